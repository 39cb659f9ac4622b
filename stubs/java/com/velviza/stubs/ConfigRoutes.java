/*
 * The replacement server's settings calls: each object's getConfigData (estimates, invoices, work
 * orders, timesheets, contacts) and the activity settings by object id (tasks, call logs,
 * follow-ups, notes), answered from the files of stubs/data/config. Each answer is the object's
 * settings with the common settings of common.json, and the web layout as JSON text; the
 * timesheet settings also carry the signed-in employee's details and the timesheet period of
 * today. updateConfigData changes an object's settings as the web settings page does: a session
 * that already fetched them is answered "Settings Updated" once on its next fetch, and gets the
 * new settings after that. The states of a country, which the forms' address blocks ask for when
 * a country is chosen, come from states.json.
 */
package com.velviza.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class ConfigRoutes {
    private static final String SETTINGS_UPDATED = "Settings Updated";
    private static final long OBJECT_CONTACTS = 2L;
    private static final long ACTIVITY_NOTE = 7L;
    private static final long ACTIVITY_TASK = 30L;
    private static final long ACTIVITY_CALLLOG = 413L;
    private static final long ACTIVITY_FOLLOWUP = 414L;
    private static final long OBJECT_INVOICE = 33L;
    private static final long OBJECT_WORKORDERS = 57L;
    private static final long OBJECT_TIMESHEETS = 121L;
    private static final long OBJECT_ESTIMATES = 155L;

    private final JSONObject common;
    private final JSONArray states;
    private final Map<Long, JSONObject> settings = new HashMap<>();
    /** Per object, the sessions that fetched its settings since they last changed. */
    private final Map<Long, Set<String>> fetchedBy = new HashMap<>();
    /** Per object, the sessions to be told once that its settings changed. */
    private final Map<Long, Set<String>> updatedFor = new HashMap<>();

    private ConfigRoutes(StubServer server) throws IOException, JSONException {
        common = new JSONObject(server.read("config/common.json"));
        states = new JSONArray(server.read("states.json"));
        settings.put(OBJECT_CONTACTS, new JSONObject(server.read("config/contacts.json")));
        settings.put(ACTIVITY_TASK, new JSONObject(server.read("config/task.json")));
        settings.put(ACTIVITY_CALLLOG, new JSONObject(server.read("config/calllog.json")));
        settings.put(ACTIVITY_FOLLOWUP, new JSONObject(server.read("config/followup.json")));
        settings.put(ACTIVITY_NOTE, new JSONObject(server.read("config/note.json")));
        settings.put(OBJECT_INVOICE, new JSONObject(server.read("config/invoice.json")));
        settings.put(OBJECT_WORKORDERS, new JSONObject(server.read("config/workorders.json")));
        settings.put(OBJECT_TIMESHEETS, new JSONObject(server.read("config/timesheets.json")));
        settings.put(OBJECT_ESTIMATES, new JSONObject(server.read("config/estimates.json")));
    }

    public static void register(StubServer server) throws IOException, JSONException {
        ConfigRoutes routes = new ConfigRoutes(server);
        server.route("dao/v6/estimates", "getConfigData", request -> routes.getConfigData(request, OBJECT_ESTIMATES));
        server.route("dao/v6/invoice", "getConfigData", request -> routes.getConfigData(request, OBJECT_INVOICE));
        server.route("dao/v6/workorders", "getConfigData", request -> routes.getConfigData(request, OBJECT_WORKORDERS));
        server.route("dao/v6/timesheets", "getConfigData", request -> routes.getConfigData(request, OBJECT_TIMESHEETS));
        server.route("dao/v6/contacts", "getConfigData", request -> routes.getConfigData(request, OBJECT_CONTACTS));
        server.route("dao/activitiesservlet", "getAllConfigData",
                request -> routes.getConfigData(request, Long.parseLong(request.param("objectId"))));
        server.route("dao/v6/appsettings", "updateConfigData", routes::updateConfigData);
        server.route("commonservlet", "getAllStatesByCountryId", routes::statesByCountry);
    }

    /**
     * The states of the country countryId under "responseObject", each with its stateId,
     * stateCode, stateName and appComCountry {countryId}; an empty array for a country without
     * states.
     */
    private String statesByCountry(StubServer.Request request) throws JSONException {
        String countryId = request.param("countryId");
        JSONArray countryStates = new JSONArray();
        for (int i = 0; i < states.length(); i++) {
            JSONObject state = states.getJSONObject(i);
            if (state.optString("countryId").equals(countryId)) {
                JSONObject reply = new JSONObject(state.toString());
                reply.put("appComCountry", new JSONObject().put("countryId", reply.remove("countryId")));
                countryStates.put(reply);
            }
        }
        return new JSONObject().put("responseObject", countryStates).toString();
    }

    private synchronized String getConfigData(StubServer.Request request, long objectId) throws JSONException {
        JSONObject objectSettings = settings.get(objectId);
        if (objectSettings == null)
            throw new IllegalArgumentException("No settings for object " + objectId);
        String sessionKey = request.param("sessionKey");
        if (sessions(updatedFor, objectId).remove(sessionKey))
            return SETTINGS_UPDATED;
        sessions(fetchedBy, objectId).add(sessionKey);
        JSONObject reply = new JSONObject(common.toString());
        for (Iterator<String> keys = objectSettings.keys(); keys.hasNext(); ) {
            String key = keys.next();
            reply.put(key, objectSettings.get(key));
        }
        // The app reads the layout as JSON text.
        reply.put("webLayout", reply.get("webLayout").toString());
        if (objectId == OBJECT_TIMESHEETS)
            addEmployeeSettings(reply, request.user.getJSONObject("userData"));
        return reply.toString();
    }

    /**
     * Replaces the given keys of an object's settings (params objectId and configData, a JSON
     * object of the keys to replace).
     */
    private synchronized String updateConfigData(StubServer.Request request) throws JSONException {
        long objectId = Long.parseLong(request.param("objectId"));
        JSONObject objectSettings = settings.get(objectId);
        if (objectSettings == null)
            throw new IllegalArgumentException("No settings for object " + objectId);
        JSONObject changes = new JSONObject(request.param("configData"));
        for (Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            objectSettings.put(key, changes.get(key));
        }
        sessions(updatedFor, objectId).addAll(sessions(fetchedBy, objectId));
        sessions(fetchedBy, objectId).clear();
        return "{\"status\":\"SUCCESS\"}";
    }

    private static Set<String> sessions(Map<Long, Set<String>> sessionsByObject, long objectId) {
        return sessionsByObject.computeIfAbsent(objectId, id -> new HashSet<>());
    }

    /**
     * The signed-in employee's number, location and approver (from "employees" by employee id)
     * and name; the current timesheet period as "START - END" in the user's date pattern, weeks
     * starting on Monday; and the holidays ("MM-dd" in "holidayDates") of this year and the next
     * as "EEE dd MMM".
     */
    private static void addEmployeeSettings(JSONObject reply, JSONObject userData) throws JSONException {
        JSONObject employees = (JSONObject) reply.remove("employees");
        JSONObject employee = employees == null ? null : employees.optJSONObject(userData.optString("employeeId"));
        if (employee != null) {
            for (Iterator<String> keys = employee.keys(); keys.hasNext(); ) {
                String key = keys.next();
                reply.put(key, employee.get(key));
            }
        }
        reply.put("employeeName", userData.optString("fullName"));

        TimeZone timeZone = TimeZone.getTimeZone(userData.optString("timezoneShortCode", "UTC"));
        SimpleDateFormat userFormat = new SimpleDateFormat(userData.optString("datePattern", "MM/dd/yyyy"), Locale.US);
        userFormat.setTimeZone(timeZone);
        Calendar start = Calendar.getInstance(timeZone, Locale.US);
        Calendar end = (Calendar) start.clone();
        if ("3".equals(reply.optString("timesheetPeriod"))) {
            start.set(Calendar.DAY_OF_MONTH, 1);
            end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        } else {
            while (start.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
                start.add(Calendar.DAY_OF_MONTH, -1);
            end = (Calendar) start.clone();
            end.add(Calendar.DAY_OF_MONTH, "2".equals(reply.optString("timesheetPeriod")) ? 13 : 6);
        }
        reply.put("timesheetRange", userFormat.format(start.getTime()) + " - " + userFormat.format(end.getTime()));

        JSONArray holidayDates = (JSONArray) reply.remove("holidayDates");
        if (holidayDates != null) {
            SimpleDateFormat holidayFormat = new SimpleDateFormat("EEE dd MMM", Locale.ENGLISH);
            holidayFormat.setTimeZone(timeZone);
            JSONArray holidays = new JSONArray();
            for (int year = start.get(Calendar.YEAR); year <= start.get(Calendar.YEAR) + 1; year++) {
                for (int i = 0; i < holidayDates.length(); i++) {
                    String[] monthDay = holidayDates.getString(i).split("-");
                    Calendar holiday = Calendar.getInstance(timeZone, Locale.US);
                    holiday.clear();
                    holiday.set(year, Integer.parseInt(monthDay[0]) - 1, Integer.parseInt(monthDay[1]));
                    holidays.put(holidayFormat.format(holiday.getTime()));
                }
            }
            reply.put("holidays", holidays);
        }
    }
}
