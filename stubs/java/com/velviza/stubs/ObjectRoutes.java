/*
 * The replacement server's record calls: estimates and timesheets (lists with their tabs, saved
 * searches, text and advanced search, paged by startIndex/numRecords; save, update, getById,
 * delete, restore, void, archive, the follow-up, the send-email details; the timesheet submit
 * flow, holidays and project tasks), the contact save, the getById of the other objects a view page fetches, the
 * pickers of projects, tasks, customers, contacts and employees, the access check and the plan
 * history, and the signed-in user's activities. Records are kept in memory, seeded from the files of stubs/data; every change goes to
 * that store. Statuses are those of the objects' settings (stubs/data/config).
 */
package com.velviza.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class ObjectRoutes {
    private static final long OBJECT_ESTIMATES = 155L;
    private static final long OBJECT_TIMESHEETS = 121L;
    private static final int PAGE_SIZE = 50;
    private static final String ACTIVE = "ACTIVE";
    private static final String DELETED = "DELETED";
    private static final String ARCHIVED = "ARCHIVED";

    /** Parameters that steer a list call rather than filter its records. */
    private static final Set<String> CONTROL_PARAMS = new HashSet<>(Arrays.asList("a", "v", "ac", "sessionKey",
            "actionType", "resType", "objectId", "numRecords", "startIndex", "iDisplayLength", "iDisplayStart",
            "sortDir", "tab"));

    /** The privilege that opens each object's records (commonservlet hasAccessToObject). */
    private static final Map<Long, String> ACCESS_PRIVILEGES = new HashMap<>();

    static {
        ACCESS_PRIVILEGES.put(2L, "CRM_ACCESS_CONTACTS");
        ACCESS_PRIVILEGES.put(3L, "CRM_ACCESS_ACCOUNTS");
        ACCESS_PRIVILEGES.put(4L, "CRM_ACCESS_LEADS");
        ACCESS_PRIVILEGES.put(11L, "CRM_ACCESS_OPPORTUNITIES");
        ACCESS_PRIVILEGES.put(16L, "ACCESS_EXPENSE_REPORTS");
        ACCESS_PRIVILEGES.put(33L, "INVOICE_ACCESS_INVOICES");
        ACCESS_PRIVILEGES.put(57L, "FIN_VIEW_WORKORDERS");
        ACCESS_PRIVILEGES.put(59L, "CSM_ACCESS_CASES");
        ACCESS_PRIVILEGES.put(OBJECT_TIMESHEETS, "PRJ_ACCESS_TIMESHEETS");
        ACCESS_PRIVILEGES.put(OBJECT_ESTIMATES, "FIN_VIEW_ESTIMATES");
    }

    /** The records of one object by id, in the order they were added. */
    private static class Store {
        final String idKey;
        final Map<String, JSONObject> records = new LinkedHashMap<>();
        long lastId;

        Store(String idKey, JSONArray seed) throws JSONException {
            this.idKey = idKey;
            for (int i = 0; i < seed.length(); i++) {
                JSONObject record = seed.getJSONObject(i);
                String id = record.getString(idKey);
                records.put(id, record);
                try {
                    lastId = Math.max(lastId, Long.parseLong(id));
                } catch (NumberFormatException e) {
                    // ids that are not numbers take no part in numbering new records
                }
            }
        }

        JSONObject get(String id) {
            return id == null ? null : records.get(id.trim());
        }

        List<JSONObject> all() {
            return new ArrayList<>(records.values());
        }

        JSONObject add(JSONObject record) throws JSONException {
            lastId++;
            record.put(idKey, lastId);
            records.put(String.valueOf(lastId), record);
            return record;
        }
    }

    private final Store estimates;
    private final Store timesheets;
    private final Store customers;
    private final Store contacts;
    private final Store leads;
    private final Store opportunities;
    private final Store cases;
    private final Store expenseReports;
    private final Store invoices;
    private final Store workOrders;
    private final Store projects;
    private final Store tasks;
    private final Store employees;
    private final Store activities;
    private final JSONObject holidays;
    private final JSONArray savedSearches;
    private final JSONObject planHistory;
    private final JSONArray estimateStatuses;
    private final JSONArray timesheetStatuses;

    private ObjectRoutes(StubServer server) throws IOException, JSONException {
        estimates = new Store("id", new JSONArray(server.read("estimates.json")));
        timesheets = new Store("timesheetId", new JSONArray(server.read("timesheets.json")));
        customers = new Store("customerId", new JSONArray(server.read("customers.json")));
        contacts = new Store("contactId", new JSONArray(server.read("contacts.json")));
        leads = new Store("leadId", new JSONArray(server.read("leads.json")));
        opportunities = new Store("opportunityId", new JSONArray(server.read("opportunities.json")));
        cases = new Store("caseId", new JSONArray(server.read("cases.json")));
        expenseReports = new Store("id", new JSONArray(server.read("expense_reports.json")));
        invoices = new Store("id", new JSONArray(server.read("invoices.json")));
        workOrders = new Store("id", new JSONArray(server.read("workorders.json")));
        projects = new Store("projectId", new JSONArray(server.read("projects.json")));
        tasks = new Store("taskId", new JSONArray(server.read("tasks.json")));
        employees = new Store("employeeId", new JSONArray(server.read("employees.json")));
        activities = new Store("activityId", new JSONArray(server.read("activities.json")));
        holidays = new JSONObject(server.read("holidays.json"));
        savedSearches = new JSONArray(server.read("saved_searches.json"));
        planHistory = new JSONObject(server.read("plan_history.json"));
        estimateStatuses = new JSONObject(server.read("config/estimates.json")).getJSONArray("statuses");
        timesheetStatuses = new JSONObject(server.read("config/timesheets.json")).getJSONArray("statuses");
    }

    public static void register(StubServer server) throws IOException, JSONException {
        ObjectRoutes routes = new ObjectRoutes(server);

        String estimatePath = "dao/v6/estimates";
        routes.routeRecords(server, estimatePath, routes.estimates, OBJECT_ESTIMATES, "estimateId");
        server.route(estimatePath, "save", routes::saveEstimate);
        server.route(estimatePath, "update", routes::updateEstimate);
        server.route(estimatePath, "deleteEstimate", request -> routes.changeStatus(routes.estimates,
                routes.estimateIds(request, "estimateIds"), DELETED, ACTIVE, ARCHIVED));
        server.route(estimatePath, "deleteForever", request -> routes.deleteForever(routes.estimates,
                split(request.param("selectEstimateIds"))));
        server.route(estimatePath, "restore", request -> routes.changeStatus(routes.estimates,
                split(request.param("estimateIds")), ACTIVE, DELETED));
        server.route(estimatePath, "archiveEstimates", request -> routes.changeStatus(routes.estimates,
                routes.estimateIds(request, "estimateIds"), ARCHIVED, ACTIVE));
        server.route(estimatePath, "voidEstimate", routes::voidEstimate);
        server.route(estimatePath, "getSendEstimateDetails", routes::sendEstimateDetails);
        server.route(estimatePath, "updateFollowUpStatus", routes::estimateFollowUp);
        server.route("commonservlet", "getReminderListByObjectId", routes::reminders);

        String timesheetPath = "dao/v6/timesheets";
        routes.routeRecords(server, timesheetPath, routes.timesheets, OBJECT_TIMESHEETS, "timesheetId");
        server.route(timesheetPath, "save", routes::saveTimesheet);
        server.route(timesheetPath, "update", routes::updateTimesheet);
        server.route(timesheetPath, "deleteTimesheet", request -> routes.changeStatus(routes.timesheets,
                split(request.param("timesheetId")), DELETED, ACTIVE));
        server.route(timesheetPath, "submitTimesheet", routes::submitTimesheet);
        server.route(timesheetPath, "autoApprove", routes::autoApprove);
        server.route(timesheetPath, "updateApproverName", routes::updateApproverName);
        server.route(timesheetPath, "getHolidaysList", routes::employeeHolidays);
        server.route("dao/timesheet", "getTimeseheetSubmitData", routes::submitData);
        server.route("dao/timesheet", "getCustomerHolidays", routes::customerHolidays);
        server.route("dao/timesheet", "getAllProjectTasksByStartDateEndDate", routes::projectTasks);
        server.route("dao/timesheet", "getAllTasksByProjectIdSearchText", routes::taskPicker);
        server.route("dao/timesheet", "getAllProjectsBySearchText", routes::projectPicker);
        server.route("dao/employee", "getEmployeeByEmployeeId", routes::employee);
        server.route("dao/employee", "getAllEmployeesBySearchText", routes::employeePicker);
        server.route("dao/v6/customers", "getAllBySearchText", routes::customerPicker);
        server.route("dao/v6/contacts", "getAllBySearchText", routes::contactPicker);
        server.route("dao/v6/contacts", "save", routes::saveContact);

        server.route("dao/v6/customers", "getById", request -> routes.bare(routes.customers, request.param("customerId")));
        server.route("dao/v6/contacts", "getById", request -> routes.bare(routes.contacts, request.param("contactId")));
        server.route("dao/v6/leads", "getById", request -> routes.lead(request.param("leadId")));
        server.route("dao/v6/opportunities", "getById", request -> routes.bare(routes.opportunities, request.param("opportunityId")));
        server.route("dao/v6/cases", "getById", request -> routes.bare(routes.cases, request.param("caseId")));
        server.route("dao/v6/expensereports", "getById", request -> routes.bare(routes.expenseReports, request.param("expenseReportId")));
        server.route("dao/v6/invoice", "getById", request -> routes.wrapped(routes.invoices, request.param("id")));
        server.route("dao/v6/workorders", "getById", request -> routes.wrapped(routes.workOrders, request.param("workOrderId")));
        server.route("commonservlet", "hasAccessToObject", routes::hasAccess);
        server.route("dao/appsservlet", "getPlanHistoryList", routes::planHistory);
        server.route("dao/activities", "getUpcomingActivities", routes::userActivities);
    }

    /** The list, the saved, text and advanced searches and the getById (by idParam) of an object's path. */
    private void routeRecords(StubServer server, String path, Store store, long objectId, String idParam) {
        server.route(path, "getAll", request -> list(request, store));
        server.route(path, "getAllBySearchId", request -> savedSearch(request, store, objectId));
        server.route(path, "getAllBySearchText", request -> textSearch(request, store));
        server.route(path, "getAllByAdvancedSearch", request -> advancedSearch(request, store));
        server.route(path, "getById", request -> wrapped(store, request.param(idParam)));
    }

    // ---------------------------------------------------------------- lists and searches

    /**
     * A page of the list. tab "show-all" (the default) lists the active records, "by-tag" those
     * carrying the label labelId, "deleted" and "archived" those so marked; any other tab lists
     * the active records of statusId ("-1" or none for every status).
     */
    private synchronized String list(StubServer.Request request, Store store) throws JSONException {
        String tab = value(request.param("tab"), "show-all");
        Predicate<JSONObject> filter;
        if ("deleted".equals(tab)) {
            filter = record -> DELETED.equals(record.optString("objectStatus"));
        } else if ("archived".equals(tab)) {
            filter = record -> ARCHIVED.equals(record.optString("objectStatus"));
        } else if ("by-tag".equals(tab)) {
            String labelId = value(request.param("labelId"), "");
            filter = record -> isActive(record) && hasLabel(record, labelId);
        } else if ("show-all".equals(tab)) {
            filter = ObjectRoutes::isActive;
        } else {
            String statusId = value(request.param("statusId"), "-1");
            filter = record -> isActive(record) && ("-1".equals(statusId) || statusId.equals(record.optString("statusId")));
        }
        return page(request, select(store, filter), "data");
    }

    /** A page of the active records matching a saved search's criteria (reportId). */
    private synchronized String savedSearch(StubServer.Request request, Store store, long objectId) throws JSONException {
        JSONObject criteria = null;
        for (int i = 0; i < savedSearches.length(); i++) {
            JSONObject search = savedSearches.getJSONObject(i);
            if (search.optLong("objectId") == objectId && search.optString("reportId").equals(request.param("reportId")))
                criteria = search.getJSONObject("criteria");
        }
        if (criteria == null)
            return failure("No such saved search.");
        Map<String, Object> savedCriteria = flatten(criteria);
        return page(request, select(store, record -> isActive(record) && matchesAll(record, savedCriteria, null)), "data");
    }

    /** A page of the active records having the search text in one of their values. */
    private synchronized String textSearch(StubServer.Request request, Store store) throws JSONException {
        String searchText = value(request.param("searchText"), "").toLowerCase(Locale.ROOT);
        return page(request, select(store, record -> isActive(record) && containsText(record, searchText)), "data");
    }

    /**
     * A page of the active records matching every criterion sent: each parameter other than the
     * paging and session ones, a JSON object (such as advSearchData) standing for its keys. A
     * name ending in From or To bounds the field without the suffix (numbers, dates in the user's
     * pattern, else text); an array (such as statusIds) lists the allowed values of the field
     * named without the final s; other values must equal the field or be part of it, ignoring
     * case. Empty values are no criterion. sortDir "desc" reverses the order.
     */
    private synchronized String advancedSearch(StubServer.Request request, Store store) throws JSONException {
        Map<String, Object> criteria = new LinkedHashMap<>();
        for (Map.Entry<String, String> param : request.params.entrySet()) {
            if (!CONTROL_PARAMS.contains(param.getKey()))
                criteria.putAll(flatten(param.getKey(), param.getValue()));
        }
        String datePattern = datePattern(request);
        List<JSONObject> found = select(store, record -> isActive(record) && matchesAll(record, criteria, datePattern));
        if ("desc".equalsIgnoreCase(request.param("sortDir")))
            Collections.reverse(found);
        return page(request, found, "data");
    }

    private String page(StubServer.Request request, List<JSONObject> records, String arrayKey) throws JSONException {
        int startIndex = Math.max(0, request.intParam("startIndex", request.intParam("iDisplayStart", 0)));
        int numRecords = request.intParam("numRecords", request.intParam("iDisplayLength", PAGE_SIZE));
        JSONArray data = new JSONArray();
        for (int i = startIndex; i < records.size() && i < startIndex + numRecords; i++)
            data.put(records.get(i));
        JSONObject reply = new JSONObject();
        reply.put("status", "SUCCESS");
        reply.put(arrayKey, data);
        reply.put("totalRecords", records.size());
        reply.put("iTotalRecords", records.size());
        return reply.toString();
    }

    private static List<JSONObject> select(Store store, Predicate<JSONObject> filter) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : store.all()) {
            if (filter.test(record))
                found.add(record);
        }
        return found;
    }

    private static boolean isActive(JSONObject record) {
        return ACTIVE.equals(record.optString("objectStatus", ACTIVE));
    }

    private static boolean hasLabel(JSONObject record, String labelId) {
        JSONArray labels = record.optJSONArray("labels");
        for (int i = 0; labels != null && i < labels.length(); i++) {
            JSONObject label = labels.optJSONObject(i);
            if (label != null && labelId.equals(label.optString("labelId")))
                return true;
        }
        return false;
    }

    private static boolean containsText(JSONObject record, String searchText) {
        if (searchText.isEmpty())
            return true;
        for (Iterator<String> keys = record.keys(); keys.hasNext(); ) {
            Object value = record.opt(keys.next());
            if ((value instanceof String || value instanceof Number)
                    && String.valueOf(value).toLowerCase(Locale.ROOT).contains(searchText))
                return true;
        }
        return false;
    }

    /** The criteria of one parameter: its value, or the keys of a JSON object value. */
    private static Map<String, Object> flatten(String name, String value) throws JSONException {
        Map<String, Object> criteria = new LinkedHashMap<>();
        String trimmed = value == null ? "" : value.trim();
        if (trimmed.startsWith("{")) {
            criteria.putAll(flatten(new JSONObject(trimmed)));
        } else if (trimmed.startsWith("[")) {
            criteria.put(name, new JSONArray(trimmed));
        } else if (!trimmed.isEmpty()) {
            criteria.put(name, trimmed);
        }
        return criteria;
    }

    private static Map<String, Object> flatten(JSONObject object) throws JSONException {
        Map<String, Object> criteria = new LinkedHashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = object.get(key);
            if (value instanceof JSONArray) {
                criteria.put(key, value);
            } else if (value instanceof JSONObject) {
                criteria.putAll(flatten((JSONObject) value));
            } else if (value != JSONObject.NULL && !String.valueOf(value).trim().isEmpty()) {
                criteria.put(key, String.valueOf(value).trim());
            }
        }
        return criteria;
    }

    private static boolean matchesAll(JSONObject record, Map<String, Object> criteria, String datePattern) {
        for (Map.Entry<String, Object> criterion : criteria.entrySet()) {
            if (!matches(record, criterion.getKey(), criterion.getValue(), datePattern))
                return false;
        }
        return true;
    }

    private static boolean matches(JSONObject record, String name, Object value, String datePattern) {
        if (value instanceof JSONArray) {
            JSONArray allowed = (JSONArray) value;
            if (allowed.length() == 0)
                return true;
            String field = record.has(name) ? name : name.replaceAll("s$", "");
            String actual = record.optString(field);
            for (int i = 0; i < allowed.length(); i++) {
                if (actual.equals(allowed.optString(i)))
                    return true;
            }
            return false;
        }
        String bound = String.valueOf(value);
        if (name.endsWith("From") && !record.has(name))
            return compare(record.optString(name.substring(0, name.length() - 4)), bound, datePattern) >= 0;
        if (name.endsWith("To") && !record.has(name))
            return compare(record.optString(name.substring(0, name.length() - 2)), bound, datePattern) <= 0;
        if (!record.has(name))
            return false;
        String actual = record.optString(name).toLowerCase(Locale.ROOT);
        return actual.contains(bound.toLowerCase(Locale.ROOT));
    }

    /** Compares as numbers, else as dates in the user's pattern, else as text; an empty field is below all. */
    private static int compare(String actual, String bound, String datePattern) {
        if (actual.isEmpty())
            return -1;
        try {
            return Double.compare(Double.parseDouble(actual), Double.parseDouble(bound));
        } catch (NumberFormatException e) {
            // not numbers
        }
        if (datePattern != null) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(datePattern, Locale.US);
                format.setLenient(false);
                return format.parse(actual).compareTo(format.parse(bound));
            } catch (ParseException e) {
                // not dates
            }
        }
        return actual.compareToIgnoreCase(bound);
    }

    // ---------------------------------------------------------------- estimates

    /** Saves estimateData as a new active estimate, numbered and with its status named. */
    private synchronized String saveEstimate(StubServer.Request request) throws JSONException {
        JSONObject estimate = new JSONObject(value(request.param("estimateData"), "{}"));
        estimate.remove("id");
        if (estimate.optString("estimateNumber").isEmpty())
            estimate.put("estimateNumber", String.format(Locale.US, "EST-%04d", estimates.records.size() + 1));
        if (estimate.optString("statusId").isEmpty())
            estimate.put("statusId", "1");
        nameStatus(estimate, estimateStatuses);
        nameCustomer(estimate);
        addEstimateTotals(estimate);
        estimate.put("isFollowupCompleted", value(estimate.optString("isFollowupCompleted"), "N"));
        estimate.put("objectStatus", ACTIVE);
        stampCreated(estimate, request);
        estimates.add(estimate);
        return success("data", estimate);
    }

    /** Changes the estimate (estimateId, else the id in estimateData) by the keys of estimateData. */
    private synchronized String updateEstimate(StubServer.Request request) throws JSONException {
        JSONObject changes = new JSONObject(value(request.param("estimateData"), "{}"));
        JSONObject estimate = estimates.get(value(request.param("estimateId"), changes.optString("id")));
        if (estimate == null)
            return failure("This Estimate is not available.");
        applyChanges(estimate, changes, request.param("attributeName"));
        nameStatus(estimate, estimateStatuses);
        nameCustomer(estimate);
        addEstimateTotals(estimate);
        stampUpdated(estimate, request);
        return success("data", estimate);
    }

    private synchronized String voidEstimate(StubServer.Request request) throws JSONException {
        JSONObject estimate = estimates.get(estimateId(request));
        if (estimate == null || !isActive(estimate))
            return failure("This Estimate is not available.");
        estimate.put("statusId", "");
        estimate.put("statusCode", "VOID");
        estimate.put("statusName", "Void");
        stampUpdated(estimate, request);
        return success("data", estimate);
    }

    /** What the e-mail of an estimate is made of: its recipient, subject and text. */
    private synchronized String sendEstimateDetails(StubServer.Request request) throws JSONException {
        JSONObject estimate = estimates.get(estimateId(request));
        if (estimate == null)
            return failure("This Estimate is not available.");
        JSONObject contact = contacts.get(estimate.optString("contactId"));
        JSONObject customer = customers.get(estimate.optString("customerId"));
        String toEmailId = contact != null && !contact.optString("email").isEmpty() ? contact.optString("email")
                : customer != null ? customer.optString("emailAddress") : "";
        String addressee = contact != null ? contact.optString("contactName") : estimate.optString("customerName");
        JSONObject details = new JSONObject();
        details.put("estimateId", estimate.get("id"));
        details.put("estimateNumber", estimate.optString("estimateNumber"));
        details.put("customerName", estimate.optString("customerName"));
        details.put("toEmailIds", new JSONArray().put(toEmailId));
        details.put("fromEmailId", request.user.getJSONObject("userData").optString("emailId"));
        details.put("subject", "Estimate " + estimate.optString("estimateNumber"));
        details.put("body", "Dear " + addressee + ",\n\nPlease find estimate " + estimate.optString("estimateNumber")
                + " for " + estimate.optString("total") + " " + estimate.optString("currencyCode") + " attached.\n\n"
                + request.user.getJSONObject("userData").optString("fullName"));
        return success("data", details);
    }

    /** Completes the estimate's follow-up (estimateId, else id). */
    private synchronized String estimateFollowUp(StubServer.Request request) throws JSONException {
        JSONObject estimate = estimates.get(value(request.param("estimateId"), request.param("id")));
        if (estimate == null)
            return failure("This Estimate is not available.");
        estimate.put("isFollowupCompleted", "Y");
        stampUpdated(estimate, request);
        JSONObject reply = new JSONObject();
        reply.put("status", "SUCCESS");
        reply.put("isFollowupCompleted", "Y");
        reply.put("followUpDateStr", estimate.optString("followUpDate"));
        reply.put("followUpDescription", estimate.optString("followUpDescription"));
        return reply.toString();
    }

    /** The reminders set on the active records of objectId, one row each. */
    private synchronized String reminders(StubServer.Request request) throws JSONException {
        long objectId = Long.parseLong(value(request.param("objectId"), "0"));
        Store store = objectId == OBJECT_ESTIMATES ? estimates : objectId == OBJECT_TIMESHEETS ? timesheets : null;
        JSONArray data = new JSONArray();
        for (JSONObject record : store == null ? new ArrayList<JSONObject>() : select(store, ObjectRoutes::isActive)) {
            JSONArray reminders = record.optJSONArray("reminders");
            for (int i = 0; reminders != null && i < reminders.length(); i++) {
                JSONObject row = new JSONObject(reminders.getJSONObject(i).toString());
                row.put("objectrefid", record.get(store.idKey));
                row.put("objectId", objectId);
                row.put("objectRefName", objectId == OBJECT_ESTIMATES ? record.optString("estimateNumber")
                        : record.optString("name"));
                data.put(row);
            }
        }
        return success("data", data);
    }

    /** The estimate ids of a request: the list under listParam, else estimateId, else id. */
    private List<String> estimateIds(StubServer.Request request, String listParam) {
        String ids = request.param(listParam);
        return split(ids != null && !ids.isEmpty() ? ids : estimateId(request));
    }

    private static String estimateId(StubServer.Request request) {
        return value(request.param("estimateId"), request.param("id"));
    }

    /** Line amounts, sub-total and total the estimate lacks, from its lines ("items", as the app reads them). */
    private void addEstimateTotals(JSONObject estimate) throws JSONException {
        JSONArray lines = estimate.optJSONArray("items");
        if (lines == null)
            return;
        double subTotal = 0;
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.optJSONObject(i);
            if (line == null)
                continue;
            if (line.optString("itemAmount").isEmpty())
                line.put("itemAmount", money(number(line.optString("quantity")) * number(line.optString("unitPrice"))));
            subTotal += number(line.optString("itemAmount"));
        }
        if (estimate.optString("subTotal").isEmpty())
            estimate.put("subTotal", money(subTotal));
        if (estimate.optString("total").isEmpty())
            estimate.put("total", money(number(estimate.optString("subTotal")) - number(estimate.optString("discountAmount"))
                    + number(estimate.optString("taxAmount"))));
    }

    private void nameCustomer(JSONObject record) throws JSONException {
        JSONObject customer = customers.get(record.optString("customerId"));
        if (customer != null && record.optString("customerName").isEmpty())
            record.put("customerName", customer.optString("customerName"));
    }

    // ---------------------------------------------------------------- timesheets

    /** Saves timesheetData as a new draft of the signed-in employee, named and totalled. */
    private synchronized String saveTimesheet(StubServer.Request request) throws JSONException {
        JSONObject timesheet = new JSONObject(value(request.param("timesheetData"), "{}"));
        timesheet.remove("timesheetId");
        JSONObject userData = request.user.getJSONObject("userData");
        JSONObject employee = employees.get(value(timesheet.optString("employeeId"), userData.optString("employeeId")));
        if (timesheet.optString("employeeId").isEmpty())
            timesheet.put("employeeId", userData.optString("employeeId"));
        if (timesheet.optString("employeeName").isEmpty())
            timesheet.put("employeeName", employee != null ? employee.optString("employeeName") : userData.optString("fullName"));
        if (employee != null && timesheet.optString("employeeNumber").isEmpty())
            timesheet.put("employeeNumber", employee.optString("employeeNumber"));
        if (timesheet.optString("name").isEmpty())
            timesheet.put("name", timesheet.optString("employeeName") + " " + timesheet.optString("startDate") + " - "
                    + timesheet.optString("endDate"));
        if (timesheet.optString("statusId").isEmpty())
            timesheet.put("statusId", "1");
        nameStatus(timesheet, timesheetStatuses);
        nameCustomer(timesheet);
        addWorkLogData(timesheet);
        addTimesheetTotals(timesheet);
        timesheet.put("isFollowupCompleted", value(timesheet.optString("isFollowupCompleted"), "N"));
        timesheet.put("objectStatus", ACTIVE);
        timesheet.put("firmId", "1");
        stampCreated(timesheet, request);
        timesheets.add(timesheet);
        return success("data", timesheet);
    }

    /**
     * Changes the timesheet (timesheetId, else the one in timesheetData) by the keys attributeName
     * lists ("followupCompleted" meaning isFollowupCompleted), or by every key of timesheetData
     * without it. The answer holds the record under "data" and, as JSON text, under "timesheet".
     */
    private synchronized String updateTimesheet(StubServer.Request request) throws JSONException {
        JSONObject changes = new JSONObject(value(request.param("timesheetData"), "{}"));
        JSONObject timesheet = timesheets.get(value(request.param("timesheetId"), changes.optString("timesheetId")));
        if (timesheet == null)
            return failure("This Timesheet is not available.");
        applyChanges(timesheet, changes, request.param("attributeName"));
        nameStatus(timesheet, timesheetStatuses);
        nameCustomer(timesheet);
        addWorkLogData(timesheet);
        addTimesheetTotals(timesheet);
        stampUpdated(timesheet, request);
        JSONObject reply = new JSONObject();
        reply.put("status", "SUCCESS");
        reply.put("data", timesheet);
        reply.put("timesheet", timesheet.toString());
        return reply.toString();
    }

    /**
     * Who approves the timesheet. Its project (the header's, else its first task's) says whether
     * the project manager, the customer's contact or nobody (auto-approve) approves; without a
     * project the employee's manager does, unless the timesheet is for a customer or the employee
     * has no manager: then the user chooses (the customer or the manager).
     */
    private synchronized String submitData(StubServer.Request request) throws JSONException {
        JSONObject timesheet = timesheets.get(request.param("timesheetId"));
        if (timesheet == null)
            return failure("This Timesheet is not available.");
        JSONObject reply = new JSONObject();
        reply.put("status", "SUCCESS");
        JSONObject employee = employees.get(timesheet.optString("employeeId"));
        JSONObject manager = employee == null ? null : employees.get(employee.optString("managerId"));
        reply.put("employeeManagerId", manager == null ? "" : manager.optString("employeeId"));
        reply.put("employeeManagerName", manager == null ? "" : manager.optString("employeeName"));
        reply.put("employeeManagerEmailId", manager == null ? "" : manager.optString("emailId"));
        JSONObject customer = customers.get(timesheet.optString("customerId"));
        reply.put("timesheetCustomerId", customer == null ? "" : customer.optString("customerId"));
        reply.put("timesheetCustomerEmailId", customer == null ? "" : customer.optString("emailAddress"));
        reply.put("showPopup", "N");
        reply.put("showEmailPopup", "N");
        reply.put("showContactCreatePopup", "N");

        JSONObject project = projects.get(projectIdOf(timesheet));
        String approverType = project != null ? project.optString("timesheetApprover")
                : manager != null && customer == null ? "EMPLOYEE_MANAGER" : "";
        reply.put("approverType", approverType);
        reply.put("projectId", project == null ? "" : project.optString("projectId"));
        if ("PROJECT_MANAGER".equals(approverType) || "EMPLOYEE_MANAGER".equals(approverType)) {
            JSONObject approver = "PROJECT_MANAGER".equals(approverType)
                    ? employees.get(project.optString("projectManagerId")) : manager;
            reply.put("approverObjectId", "8");
            reply.put("approverObjectRefId", approver == null ? "" : approver.optString("employeeId"));
            reply.put("emailId", approver == null ? "" : approver.optString("emailId"));
        } else if ("CUSTOMER_MANAGER".equals(approverType)) {
            JSONObject contact = firstContact(project.optString("customerId"));
            reply.put("approverObjectId", "2");
            if (contact == null) {
                reply.put("showPopup", "Y");
                reply.put("showContactCreatePopup", "Y");
            } else if (contact.optString("email").isEmpty()) {
                reply.put("showPopup", "Y");
                reply.put("showEmailPopup", "Y");
                reply.put("contactId", contact.optString("contactId"));
            } else {
                reply.put("contactId", contact.optString("contactId"));
                reply.put("approverObjectRefId", contact.optString("contactId"));
                reply.put("emailId", contact.optString("email"));
            }
        } else if (approverType.isEmpty()) {
            reply.put("showPopup", "Y");
        }
        return reply.toString();
    }

    /**
     * Submits a draft or rejected timesheet to the given approver: a rejected one becomes
     * resubmitted, a draft submitted. The e-mail given may be kept on the customer or contact.
     */
    private synchronized String submitTimesheet(StubServer.Request request) throws JSONException {
        JSONObject timesheet = timesheets.get(request.param("timesheetId"));
        if (timesheet == null)
            return failure("This Timesheet is not available.");
        String statusCode = timesheet.optString("statusCode");
        if (!"DRAFT".equals(statusCode) && !"REJECTED".equals(statusCode))
            return submitAnswer(timesheet, "FAILURE", "Only a draft or rejected timesheet can be submitted.");
        setStatus(timesheet, "REJECTED".equals(statusCode) ? "RESUBMITTED" : "SUBMITTED");
        String approverObjectId = value(request.param("approverObjectId"), "");
        String approverObjectRefId = value(request.param("approverObjectRefId"), "");
        String emailId = value(request.param("emailId"), "");
        timesheet.put("approverType", value(request.param("approverType"), ""));
        timesheet.put("approvedByObjectId", approverObjectId);
        timesheet.put("approvedByObjectRefId", approverObjectRefId);
        timesheet.put("approverEmailId", emailId);
        timesheet.put("approverName", approverName(approverObjectId, approverObjectRefId, emailId));
        if ("true".equals(request.param("isAssociateEmailToCustomer"))) {
            JSONObject customer = customers.get(value(request.param("customerId"), timesheet.optString("customerId")));
            if (customer != null && customer.optString("emailAddress").isEmpty() && !emailId.isEmpty())
                customer.put("emailAddress", emailId);
        }
        if ("true".equals(request.param("isAssociateEmailToContact"))) {
            JSONObject contact = contacts.get(request.param("contactId"));
            if (contact != null && contact.optString("email").isEmpty() && !emailId.isEmpty()) {
                contact.put("email", emailId);
                contact.put("emailAddresses", new JSONArray().put(new JSONObject().put("emailAddress", emailId)));
            }
        }
        stampUpdated(timesheet, request);
        return submitAnswer(timesheet, "SUCCESS", null);
    }

    /** Approves a draft or rejected timesheet at once. */
    private synchronized String autoApprove(StubServer.Request request) throws JSONException {
        JSONObject timesheet = timesheets.get(request.param("timesheetId"));
        if (timesheet == null)
            return failure("This Timesheet is not available.");
        String statusCode = timesheet.optString("statusCode");
        if (!"DRAFT".equals(statusCode) && !"REJECTED".equals(statusCode))
            return submitAnswer(timesheet, "FAILURE", "Only a draft or rejected timesheet can be approved.");
        setStatus(timesheet, "APPROVED");
        timesheet.put("approverType", "AUTO_APPROVE");
        stampUpdated(timesheet, request);
        return submitAnswer(timesheet, "SUCCESS", null);
    }

    /**
     * Makes the contact (contactId) the timesheet's approver; a contact without a customer becomes
     * one of the project's (projectId) customer.
     */
    private synchronized String updateApproverName(StubServer.Request request) throws JSONException {
        JSONObject timesheet = timesheets.get(request.param("timesheetId"));
        JSONObject contact = contacts.get(request.param("contactId"));
        if (timesheet == null || contact == null)
            return failure("The timesheet or the contact is not available.");
        JSONObject project = projects.get(request.param("projectId"));
        if (project != null && contact.optString("customerId").isEmpty()) {
            contact.put("customerId", project.optString("customerId"));
            contact.put("customerName", project.optString("customerName"));
        }
        timesheet.put("approverName", contact.optString("contactName"));
        timesheet.put("approvedByObjectId", "2");
        timesheet.put("approvedByObjectRefId", contact.optString("contactId"));
        stampUpdated(timesheet, request);
        JSONObject reply = new JSONObject();
        reply.put("status", "SUCCESS");
        reply.put("approverName", contact.optString("contactName"));
        return reply.toString();
    }

    private String submitAnswer(JSONObject timesheet, String status, String message) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("timesheetId", timesheet.get("timesheetId"));
        data.put("statusCode", timesheet.optString("statusCode"));
        data.put("statusName", timesheet.optString("statusName"));
        JSONObject reply = new JSONObject();
        reply.put("status", status);
        if (message != null)
            reply.put("message", message);
        reply.put("data", data);
        return reply.toString();
    }

    private String approverName(String approverObjectId, String approverObjectRefId, String emailId) {
        JSONObject approver = "8".equals(approverObjectId) ? employees.get(approverObjectRefId)
                : "2".equals(approverObjectId) ? contacts.get(approverObjectRefId)
                : "3".equals(approverObjectId) ? customers.get(approverObjectRefId) : null;
        if (approver == null)
            return emailId;
        return value(approver.optString("employeeName"), value(approver.optString("contactName"),
                approver.optString("customerName")));
    }

    private static String projectIdOf(JSONObject timesheet) {
        String projectId = timesheet.optString("projectId");
        JSONArray taskList = timesheet.optJSONArray("taskList");
        if (projectId.isEmpty() && taskList != null && taskList.length() > 0 && taskList.optJSONObject(0) != null)
            projectId = taskList.optJSONObject(0).optString("projectId");
        return projectId;
    }

    private JSONObject firstContact(String customerId) {
        for (JSONObject contact : contacts.all()) {
            if (!customerId.isEmpty() && customerId.equals(contact.optString("customerId")))
                return contact;
        }
        return null;
    }

    private void setStatus(JSONObject timesheet, String statusCode) throws JSONException {
        for (int i = 0; i < timesheetStatuses.length(); i++) {
            JSONObject status = timesheetStatuses.getJSONObject(i);
            if (statusCode.equals(status.optString("statusCode"))) {
                timesheet.put("statusId", status.optString("statusId"));
                timesheet.put("statusName", status.optString("statusName"));
            }
        }
        timesheet.put("statusCode", statusCode);
    }

    /**
     * totalHours from the hours per task and day: taskHoursList (one "h,h,..." per task) when
     * given, else every workLogDuration of the tasks' workLogData.
     */
    private static void addTimesheetTotals(JSONObject timesheet) throws JSONException {
        double total = 0;
        JSONArray taskHoursList = timesheet.optJSONArray("taskHoursList");
        JSONArray taskList = timesheet.optJSONArray("taskList");
        if (taskHoursList != null && taskHoursList.length() > 0) {
            for (int i = 0; i < taskHoursList.length(); i++)
                total += sumHours(taskHoursList.optString(i));
        } else if (taskList != null) {
            for (int i = 0; i < taskList.length(); i++) {
                JSONArray workLogData = taskList.optJSONObject(i) == null ? null
                        : taskList.optJSONObject(i).optJSONArray("workLogData");
                for (int j = 0; workLogData != null && j < workLogData.length(); j++)
                    total += sumHours(workLogData.optJSONObject(j) == null ? ""
                            : workLogData.optJSONObject(j).optString("workLogDuration"));
            }
        } else {
            return;
        }
        timesheet.put("totalHours", total);
        timesheet.put("totalHoursStr", String.format(Locale.US, "%.2f", total));
    }

    /**
     * Each task's workLogData (workLogDate as "EEE dd MMM", workLogDuration), as the records
     * hold them, from the hours per day the app sends: taskWorkLogList, one list per task in the
     * order of the days in "periods". Days without hours are left out.
     */
    private static void addWorkLogData(JSONObject timesheet) throws JSONException {
        JSONArray taskList = timesheet.optJSONArray("taskList");
        JSONArray workLogs = timesheet.optJSONArray("taskWorkLogList");
        JSONArray periods = timesheet.optJSONArray("periods");
        for (int i = 0; taskList != null && workLogs != null && periods != null && i < taskList.length(); i++) {
            JSONArray days = workLogs.optJSONArray(i);
            JSONArray workLogData = new JSONArray();
            for (int day = 0; days != null && day < days.length() && day < periods.length(); day++) {
                String hours = days.getJSONObject(day).optString("durations");
                if (number(hours) != 0)
                    workLogData.put(new JSONObject().put("workLogDate", periods.getJSONObject(day).optString("name"))
                            .put("workLogDuration", hours));
            }
            taskList.getJSONObject(i).put("workLogData", workLogData);
        }
    }

    private static double sumHours(String hours) {
        double sum = 0;
        for (String value : hours.split(","))
            sum += number(value);
        return sum;
    }

    // ---------------------------------------------------------------- holidays, projects, tasks, employees

    /** The employee holidays from startDate to endDate, as "EEE dd MMM", under "data". */
    private String employeeHolidays(StubServer.Request request) throws JSONException {
        return success("data", holidayDates(request, holidays.getJSONArray("employee")));
    }

    /** The holidays of the customer (customerId) from startDate to endDate, a bare array. */
    private String customerHolidays(StubServer.Request request) throws JSONException {
        JSONArray customerHolidays = holidays.getJSONObject("customers").optJSONArray(value(request.param("customerId"), ""));
        return holidayDates(request, customerHolidays == null ? new JSONArray() : customerHolidays).toString();
    }

    private JSONArray holidayDates(StubServer.Request request, JSONArray yearlyHolidays) throws JSONException {
        Set<String> monthDays = new HashSet<>();
        for (int i = 0; i < yearlyHolidays.length(); i++)
            monthDays.add(yearlyHolidays.getJSONObject(i).getString("date"));
        JSONArray dates = new JSONArray();
        SimpleDateFormat monthDay = new SimpleDateFormat("MM-dd", Locale.US);
        SimpleDateFormat shown = new SimpleDateFormat("EEE dd MMM", Locale.US);
        for (Calendar day : days(request)) {
            if (monthDays.contains(monthDay.format(day.getTime())))
                dates.put(shown.format(day.getTime()));
        }
        return dates;
    }

    /**
     * The tasks of the project (projectId; all projects without one), limited to taskIds
     * ({"id":[...]}) when given, each with its planned hours per day from startDate to endDate
     * ("taskHours", comma-separated, 0 on the employee's holidays).
     */
    private synchronized String projectTasks(StubServer.Request request) throws JSONException {
        String projectId = value(request.param("projectId"), "");
        Set<String> taskIds = new HashSet<>();
        String taskIdsParam = value(request.param("taskIds"), "");
        if (!taskIdsParam.isEmpty()) {
            JSONArray ids = new JSONObject(taskIdsParam).optJSONArray("id");
            for (int i = 0; ids != null && i < ids.length(); i++)
                taskIds.add(ids.optString(i));
        }
        Set<String> holidayDays = new HashSet<>();
        JSONArray holidayList = holidayDates(request, holidays.getJSONArray("employee"));
        for (int i = 0; i < holidayList.length(); i++)
            holidayDays.add(holidayList.getString(i));
        SimpleDateFormat shown = new SimpleDateFormat("EEE dd MMM", Locale.US);
        List<Calendar> days = days(request);
        JSONArray taskList = new JSONArray();
        for (JSONObject task : tasks.all()) {
            if ((!projectId.isEmpty() && !projectId.equals(task.optString("projectId")))
                    || (!taskIds.isEmpty() && !taskIds.contains(task.optString("taskId"))))
                continue;
            JSONArray dailyHours = task.getJSONArray("dailyHours");
            List<String> hours = new ArrayList<>();
            for (Calendar day : days) {
                double planned = holidayDays.contains(shown.format(day.getTime())) ? 0
                        : number(dailyHours.optString(day.get(Calendar.DAY_OF_WEEK) - 1));
                hours.add(String.format(Locale.US, "%.2f", planned));
            }
            taskList.put(taskRow(task).put("taskHours", String.join(",", hours)));
        }
        return success("taskList", taskList);
    }

    /** Task picker: the tasks of projectId whose name has searchText. */
    private synchronized String taskPicker(StubServer.Request request) throws JSONException {
        String projectId = value(request.param("projectId"), "");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject task : tasks.all()) {
            if ((projectId.isEmpty() || projectId.equals(task.optString("projectId"))) && nameHas(task, "taskName", request))
                found.add(taskRow(task));
        }
        return page(request, found, "aaData");
    }

    /** A task as the project task calls send it: its id and name, and its project's. */
    private JSONObject taskRow(JSONObject task) throws JSONException {
        JSONObject project = projects.get(task.optString("projectId"));
        JSONObject row = new JSONObject();
        row.put("taskId", task.get("taskId"));
        row.put("taskName", task.optString("taskName"));
        row.put("projectId", task.optString("projectId"));
        row.put("projectName", project == null ? "" : project.optString("projectName"));
        return row;
    }

    /** Project picker: the projects (of customerId, when given) whose name has searchText. */
    private synchronized String projectPicker(StubServer.Request request) throws JSONException {
        String customerId = value(request.param("customerId"), "");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject project : projects.all()) {
            if ((customerId.isEmpty() || customerId.equals(project.optString("customerId")))
                    && nameHas(project, "projectName", request)) {
                JSONObject row = new JSONObject(project.toString());
                row.put("id", project.get("projectId"));
                row.put("name", project.optString("projectName"));
                found.add(row);
            }
        }
        return page(request, found, "aaData");
    }

    /** Customer picker: the active customers whose name has searchText. */
    private synchronized String customerPicker(StubServer.Request request) throws JSONException {
        return page(request, select(customers, record -> isActive(record) && nameHas(record, "customerName", request)), "aaData");
    }

    /** Contact picker: the contacts (of customerId, when given) whose name has searchText. */
    private synchronized String contactPicker(StubServer.Request request) throws JSONException {
        String customerId = value(request.param("customerId"), "");
        return page(request, select(contacts, record -> (customerId.isEmpty() || customerId.equals(record.optString("customerId")))
                && nameHas(record, "contactName", request)), "aaData");
    }

    /** Saves contactData as a new contact, named, its e-mail also under emailAddresses. */
    private synchronized String saveContact(StubServer.Request request) throws JSONException {
        JSONObject contact = new JSONObject(value(request.param("contactData"), "{}"));
        contact.remove("contactId");
        contact.put("contactName", (contact.optString("firstName") + " " + contact.optString("lastName")).trim());
        String email = contact.optString("email");
        if (!contact.has("emailAddresses"))
            contact.put("emailAddresses", email.isEmpty() ? new JSONArray()
                    : new JSONArray().put(new JSONObject().put("emailAddress", email)));
        nameCustomer(contact);
        stampCreated(contact, request);
        contacts.add(contact);
        return success("data", contact);
    }

    /** Employee picker: the employees whose name has searchText. */
    private synchronized String employeePicker(StubServer.Request request) throws JSONException {
        return page(request, select(employees, record -> nameHas(record, "employeeName", request)), "aaData");
    }

    /** The employee (employeeId) with location and manager, names under "emplyeeName" as the app reads them. */
    private synchronized String employee(StubServer.Request request) throws JSONException {
        JSONObject employee = employees.get(request.param("employeeId"));
        if (employee == null)
            return "{}";
        JSONObject reply = new JSONObject();
        reply.put("employeeId", employee.optString("employeeId"));
        reply.put("employeeNumber", employee.optString("employeeNumber"));
        reply.put("emplyeeName", employee.optString("employeeName"));
        reply.put("emailId", employee.optString("emailId"));
        reply.put("appHrLocation", employee.optJSONObject("appHrLocation"));
        JSONObject manager = employees.get(employee.optString("managerId"));
        if (manager != null) {
            reply.put("manager", new JSONObject().put("employeeId", manager.optString("employeeId"))
                    .put("emplyeeName", manager.optString("employeeName")));
        }
        return new JSONObject().put("employee", reply).toString();
    }

    private static boolean nameHas(JSONObject record, String nameKey, StubServer.Request request) {
        String searchText = value(request.param("searchText"), "").toLowerCase(Locale.ROOT);
        return record.optString(nameKey).toLowerCase(Locale.ROOT).contains(searchText);
    }

    /** Every day from startDate to endDate (the user's date pattern); none when either is missing. */
    private static List<Calendar> days(StubServer.Request request) throws JSONException {
        List<Calendar> days = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat(datePattern(request), Locale.US);
        try {
            Calendar day = Calendar.getInstance(Locale.US);
            day.setTime(format.parse(value(request.param("startDate"), "")));
            Calendar end = Calendar.getInstance(Locale.US);
            end.setTime(format.parse(value(request.param("endDate"), "")));
            while (!day.after(end)) {
                days.add((Calendar) day.clone());
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        } catch (ParseException e) {
            // no range, no days
        }
        return days;
    }

    // ---------------------------------------------------------------- other objects, access, plan

    /** The record as it is, or {} when there is none. */
    private synchronized String bare(Store store, String id) {
        JSONObject record = store.get(id);
        return record == null ? "{}" : record.toString();
    }

    /** The record under "data", or {} when there is none. */
    private synchronized String wrapped(Store store, String id) throws JSONException {
        JSONObject record = store.get(id);
        return record == null ? "{}" : new JSONObject().put("data", record).toString();
    }

    private synchronized String lead(String leadId) throws JSONException {
        JSONObject lead = leads.get(leadId);
        return lead == null ? "{}" : new JSONObject().put("lead", lead).toString();
    }

    /** The activities of the signed-in employee (their "employeeId"), under "data". */
    private synchronized String userActivities(StubServer.Request request) throws JSONException {
        String employeeId = request.user.getJSONObject("userData").optString("employeeId");
        return page(request, select(activities, activity -> employeeId.equals(activity.optString("employeeId"))),
                "data");
    }

    /** "Y" (a JSON string) when the user holds the privilege that opens the object's records. */
    private String hasAccess(StubServer.Request request) throws JSONException {
        String privilege = ACCESS_PRIVILEGES.get(Long.parseLong(value(request.param("objectId"), "0")));
        JSONObject privileges = request.user.getJSONObject("userData").optJSONObject("userPrivilegeMap");
        boolean hasAccess = privilege != null && privileges != null && "Y".equals(privileges.optString(privilege));
        return hasAccess ? "\"Y\"" : "\"N\"";
    }

    /** The user's plan history, paged by iDisplayStart/iDisplayLength, under "aaData". */
    private String planHistory(StubServer.Request request) throws JSONException {
        JSONArray history = planHistory.optJSONArray(request.user.optString("userName"));
        List<JSONObject> entries = new ArrayList<>();
        for (int i = 0; history != null && i < history.length(); i++)
            entries.add(history.getJSONObject(i));
        return page(request, entries, "aaData");
    }

    // ---------------------------------------------------------------- shared changes

    /**
     * Moves the records of the ids whose objectStatus is one of fromStatuses to toStatus. The
     * count moved is "numSuccess", the others "numFailure".
     */
    private synchronized String changeStatus(Store store, List<String> ids, String toStatus, String... fromStatuses)
            throws JSONException {
        int moved = 0;
        List<String> from = Arrays.asList(fromStatuses);
        for (String id : ids) {
            JSONObject record = store.get(id);
            if (record != null && from.contains(record.optString("objectStatus", ACTIVE))) {
                record.put("objectStatus", toStatus);
                moved++;
            }
        }
        return counts(moved, ids.size() - moved);
    }

    /** Removes for good the deleted records of the ids. */
    private synchronized String deleteForever(Store store, List<String> ids) throws JSONException {
        int removed = 0;
        for (String id : ids) {
            JSONObject record = store.get(id);
            if (record != null && DELETED.equals(record.optString("objectStatus"))) {
                store.records.remove(id.trim());
                removed++;
            }
        }
        return counts(removed, ids.size() - removed);
    }

    private static String counts(int numSuccess, int numFailure) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("status", numSuccess > 0 ? "SUCCESS" : "FAILURE");
        reply.put("numSuccess", numSuccess);
        reply.put("numFailure", numFailure);
        return reply.toString();
    }

    /** Copies the changed keys into the record: those attributeName lists, or all of changes. */
    private static void applyChanges(JSONObject record, JSONObject changes, String attributeName) throws JSONException {
        List<String> keys = new ArrayList<>();
        if (attributeName != null && attributeName.trim().startsWith("[")) {
            JSONArray names = new JSONArray(attributeName);
            for (int i = 0; i < names.length(); i++)
                keys.add("followupCompleted".equals(names.optString(i)) ? "isFollowupCompleted" : names.optString(i));
        } else {
            for (Iterator<String> names = changes.keys(); names.hasNext(); )
                keys.add(names.next());
        }
        for (String key : keys) {
            if (changes.has(key) && !key.equals("id") && !key.equals("timesheetId"))
                record.put(key, changes.get(key));
        }
    }

    private static void nameStatus(JSONObject record, JSONArray statuses) throws JSONException {
        for (int i = 0; i < statuses.length(); i++) {
            JSONObject status = statuses.getJSONObject(i);
            if (status.optString("statusId").equals(record.optString("statusId"))) {
                record.put("statusName", status.optString("statusName"));
                record.put("statusCode", status.optString("statusCode"));
            }
        }
    }

    private static void stampCreated(JSONObject record, StubServer.Request request) throws JSONException {
        JSONObject userData = request.user.getJSONObject("userData");
        record.put("createdBy", userData.optString("employeeId"));
        record.put("createdByName", userData.optString("fullName"));
        record.put("lastUpdatedBy", userData.optString("employeeId"));
        record.put("lastUpdatedByName", userData.optString("fullName"));
        record.put("version", "1");
    }

    private static void stampUpdated(JSONObject record, StubServer.Request request) throws JSONException {
        JSONObject userData = request.user.getJSONObject("userData");
        record.put("lastUpdatedBy", userData.optString("employeeId"));
        record.put("lastUpdatedByName", userData.optString("fullName"));
        record.put("version", String.valueOf((long) number(record.optString("version")) + 1));
    }

    private static String success(String key, Object value) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("status", "SUCCESS");
        reply.put(key, value);
        return reply.toString();
    }

    private static String failure(String message) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("status", "FAILURE");
        reply.put("message", message);
        return reply.toString();
    }

    private static String datePattern(StubServer.Request request) throws JSONException {
        return request.user.getJSONObject("userData").optString("datePattern", "MM/dd/yyyy");
    }

    private static List<String> split(String ids) {
        List<String> list = new ArrayList<>();
        for (String id : value(ids, "").split(",")) {
            if (!id.trim().isEmpty())
                list.add(id.trim());
        }
        return list;
    }

    private static String value(String value, String fallback) {
        return value == null || value.trim().isEmpty() ? fallback : value;
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}
