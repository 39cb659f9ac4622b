package com.velviza.apputil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.estimates.VelvizaHomePage;
import com.velviza.estimates.R;
import com.velviza.estimates.data.AppComCountry;
import com.velviza.estimates.data.DropDown;
import com.velviza.estimates.data.States;
import com.velviza.estimates.data.TimeZones;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.interfaces.OnAppClick;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCommonUtil implements OnHttpResponse,OnAlertResponse, OnAppClick {
    private Dialog dialog = null;
    private ConnectionList params;
    private static Context context;
    private String url;


    public JSONObject formPeriodsArray(String startDate, String endDate, String userDateFormat) {
        JSONArray periodsArray = new JSONArray();
        JSONObject periodObject = new JSONObject();
        SimpleDateFormat dateFormat = new SimpleDateFormat(userDateFormat);
        // If startDate does not match userDateFormat, the parse fails before "periods" is set, and
        // an empty object is returned.
        try {
            Date date = dateFormat.parse(startDate);
            // The bound is re-evaluated on every pass and runs getCountOfDays(...) + 1 times, so a
            // count of 6 gives 7 period entries, each labelled like "Mon 01 Jan".
            for (int dateIndex = 0; dateIndex < getCountOfDays(startDate, endDate, userDateFormat) + 1; dateIndex++) {
                String dateValue = AppCommonUtil.getAddDateString(dateIndex, date, "EEE dd MMM");
                JSONObject object = new JSONObject();
                object.put("name", dateValue);
                periodsArray.put(object);
            }
            periodObject.put("periods", periodsArray);
        } catch (ParseException | JSONException e) {
            Log.d("TimeSheetTaskRender", "getDateList: " + e.getMessage());
        }

        return periodObject;
    }

    public static int getColor(Context context, int id) {
        final int version = Build.VERSION.SDK_INT;
        // Below API 23 this falls back to Resources.getColor(int), because ContextCompat.getColor
        // is only used from API 23 up.
        if (version >= 23) {
            return ContextCompat.getColor(context, id);
        } else {
            return context.getResources().getColor(id);
        }
    }


    /**
     * Returns "singleProject" when the header has a non-empty projectId, "multiProject" when any
     * task has one, and "noProject" otherwise, including for a null object. A missing key counts
     * as empty because optString returns "" for it.
     */
    public String isFromProject(JSONObject detailObject) {
        String projectType = "noProject";
        if (detailObject != null) {
            boolean isHeaderLevel;
            if (!"".equals(detailObject.optString("projectId"))) {
                isHeaderLevel = true;
            } else {
                isHeaderLevel = false;
            }
            JSONArray taskList = detailObject.optJSONArray("taskList");
            if (isHeaderLevel) {
                projectType = "singleProject";
            } else if (taskList != null && taskList.length() > 0) {
                for (int index = 0; index < taskList.length(); index++) {
                    if (!"".equals(taskList.optJSONObject(index).optString("projectId"))) {
                        return "multiProject";
                    }
                }
            }
        }
        return projectType;
    }

    public void updateApproverName(JSONObject contactObject, String projectId, String timesheetId) {

        JSONObject object;
        // Does nothing unless all three arguments are non-null. The static context must already be
        // set, since both the requests and the dialog use it.
        if (contactObject != null && projectId != null && timesheetId != null) {
            params = new ConnectionList();
            String contactId = contactObject.optString("contactId");
            String emailId;
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            params.add(new VelvizaNameValuePair("contactId", contactId));
            params.add(new VelvizaNameValuePair("projectId", projectId));
            params.add(new VelvizaNameValuePair("timesheetId", timesheetId));
            executeHttpCall(context, "dao/v6/timesheets?a=updateApproverName", params, this, "GET", "updateApproverName", false, true);

            // Only the first email address is used. If that entry is not an object, an empty
            // emailId is still submitted.
            if (contactObject.has("emailAddresses") && contactObject.optJSONArray("emailAddresses").length() > 0) {
                // assign contact email address to approver email
                object = contactObject.optJSONArray("emailAddresses").optJSONObject(0);
                emailId = "";
                if (object != null) {
                    emailId = object.optString("emailAddress");
                }
                // A new list is built here, so the list handed to the updateApproverName request
                // is left unchanged.
                params = new ConnectionList();
                params.add(new VelvizaNameValuePair("approverObjectId", String.valueOf(AppConstants.OBJECT_CONTACTS)));
                params.add(new VelvizaNameValuePair("approverObjectRefId", contactId));
                params.add(new VelvizaNameValuePair("approverType", "CUSTOMER_MANAGER"));
                params.add(new VelvizaNameValuePair("contactId", contactId));
                params.add(new VelvizaNameValuePair("emailId", emailId));
                params.add(new VelvizaNameValuePair("isAssociateEmailToContact", "true"));
                params.add(new VelvizaNameValuePair("isAssociateEmailToCustomer", "false"));
                params.add(new VelvizaNameValuePair("timesheetId", timesheetId));
                params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                executeHttpCall(context, "dao/v6/timesheets?a=submitTimesheet", params, this, "GET", "submitTimesheet", false);
            } else {
                // With no email on the contact, the user is asked for one instead. timesheetId
                // must be numeric here, because Long.parseLong throws on anything else.
                showContactAlert(Long.parseLong(timesheetId), contactId);
            }
        }
    }

    @SuppressLint("DefaultLocale")
    public JSONArray formWorkLogArray(JSONArray workLogData, List<String> dates) {
        JSONArray array = new JSONArray();
        try {
            for (int index = 0; index < dates.size(); index++) {
                JSONObject object = new JSONObject();
                object.put("durations", "0.0");
                object.put("date", dates.get(index));
                array.put(object);
            }

            // Log dates are matched by exact string equality after HTML-to-text conversion, so
            // dates must use the same text format as workLogDate. If two logs share a date, the
            // later one overwrites the earlier one instead of adding to it.
            if (workLogData.length() > 0) {
                for (int index = 0; index < workLogData.length(); index++) {
                    JSONObject object = workLogData.optJSONObject(index);
                    String date = object.optString("workLogDate");
                    date = AppCommonUtil.convertHtmlToText(date);
                    for (int innerIndex = 0; innerIndex < array.length(); innerIndex++) {
                        JSONObject innerObject = array.optJSONObject(innerIndex);
                        String innerDate = innerObject.optString("date");
                        if (innerDate.equals(date)) {
                            String workLogDuration = object.optString("workLogDuration");
                            // Durations are comma-separated hours, and empty or "." pieces count
                            // as 0. For example, "1.5,2,." sums to 3.5 and is stored as "3.50".
                            // Any other non-numeric piece throws NumberFormatException, which is
                            // not caught here.
                            String[] workLogHour = workLogDuration.split(",");
                            double durationHour = 0.0;
                            String durationValue = "0";
                            if (!"".equals(workLogDuration)) {
                                for (String hour : workLogHour) {
                                    if ("".equals(hour) || ".".equals(hour)) {
                                        hour = "0";
                                    }
                                    durationHour = durationHour + Double.parseDouble(hour);
                                }
                                durationValue = String.valueOf(durationHour);
                            }
                            // This uses the default locale, so in locales with a decimal comma the
                            // stored value reads "3,50".
                            durationValue = String.format("%.2f", Double.parseDouble(durationValue));
                            innerObject.put("durations", durationValue);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.d("AppCommonUtil:", "formWorkLogArray: " + e.getMessage());
        }

        return array;
    }

    private void showContactAlert(final long timeSheetId, final String contactId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_time_sheet_contact, null);
        builder.setView(dialogView);
        // The dialog is kept in a field so the submit listener can close it after a valid email.
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        TextView tvTitle = (TextView) dialogView.findViewById(R.id.alert_title);
        TextView tvSubmit = (TextView) dialogView.findViewById(R.id.tv_submit);
        final EditText etEmail = (EditText) dialogView.findViewById(R.id.et_email);
        tvTitle.setTypeface(null, Typeface.BOLD);
        dialog.show();
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emailId = etEmail.getText().toString();
                Validation validateField = new Validation(context);
                // An invalid email only shows an error alert, and the contact dialog stays open
                // for another try.
                if (validateField.isValidEmail(emailId, null, "")) {
                    ConnectionList params = new ConnectionList();
                    params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    params.add(new VelvizaNameValuePair("approverObjectId", String.valueOf(AppConstants.OBJECT_CONTACTS)));
                    params.add(new VelvizaNameValuePair("approverObjectRefId", contactId));
                    params.add(new VelvizaNameValuePair("approverType", "CUSTOMER_MANAGER"));
                    params.add(new VelvizaNameValuePair("contactId", contactId));
                    params.add(new VelvizaNameValuePair("isAssociateEmailToCustomer", "false"));
                    params.add(new VelvizaNameValuePair("isAssociateEmailToContact", "true"));
                    params.add(new VelvizaNameValuePair("emailId", emailId));
                    params.add(new VelvizaNameValuePair("timesheetId", String.valueOf(timeSheetId)));
                    executeHttpCall(context, "dao/v6/timesheets?a=submitTimesheet", params, AppCommonUtil.this, "GET", "submitTimesheet", false, true);
                    dialog.cancel();
                } else {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Error", "Please enter a valid email address.", 1, AppCommonUtil.this, "Error", 0, null);
                }
            }
        });
    }


    public static String getDateFormat(String originalDate, String originalDateFormat, String targetDateFormat) {
        String formattedDate = "";

        // Both formats use the default locale. On a parse failure the method returns "" rather
        // than null.
        DateFormat originalFormat = new SimpleDateFormat(originalDateFormat);
        DateFormat targetFormat = new SimpleDateFormat(targetDateFormat);
        Date date;
        try {
            date = originalFormat.parse(originalDate);
            formattedDate = targetFormat.format(date);
        } catch (ParseException e) {
            Log.d("AppCommonUtil", ":getDateFormat:" + e.getMessage());
        }

        return formattedDate;
    }


    /**
     * This is an inner class, so each instance needs an enclosing AppCommonUtil. The stored
     * resourceId is not used for inflation; the built-in spinner layouts are used instead.
     */
    public class TimeZoneList extends ArrayAdapter<TimeZones> {
        List<TimeZones> timeZoneList;
        int resourceId;
        Context context;

        public TimeZoneList(Context context, int resource, List<TimeZones> timeZoneList) {
            super(context, resource, timeZoneList);
            this.timeZoneList = timeZoneList;
            this.resourceId = resource;
            this.context = context;
        }

        @Override
        public int getCount() {
            return timeZoneList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
            TextView timezone = (TextView) vi;
            TimeZones timezonePosition = timeZoneList.get(position);
            // Position 0 shows only the name, with no GMT offset.
            if (position == 0) {
                timezone.setText(timezonePosition.getName());
            } else {
                // gmtOffset is in milliseconds and is shown as decimal hours, not hours:minutes.
                // For example, 19800000 gives "(GMT +5.50) name", meaning 5.5 hours. A negative
                // offset gets a space instead of "+", because the minus sign comes from the
                // number, as in "(GMT  -5.00)". A non-integer offset string throws
                // NumberFormatException.
                int timeGmtOffSet = Integer.parseInt(timezonePosition.getGmtOffset());
                String timeZoneOffset = String.format(Locale.getDefault(), "%.2f", 1.0 * timeGmtOffSet / (1000 * 60 * 60));
                String timeZoneName = "(GMT " + (timeGmtOffSet > 0 ? "+" : " ") + timeZoneOffset + ") " + timezonePosition.getName();
                timezone.setText(timeZoneName);
            }
            return vi;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            // The cast relies on the recycled or inflated view being the CheckedTextView root of
            // simple_spinner_dropdown_item.
            CheckedTextView time = (CheckedTextView) vi;
            TimeZones timezonePosition = timeZoneList.get(position);
            if (position == 0) {
                time.setText(timezonePosition.getName());
            } else {
                // This uses the same millisecond-to-decimal-hour labelling as getView, so any
                // change must be made in both places.
                int timeGmtOffSet = Integer.parseInt(timezonePosition.getGmtOffset());
                String timeZoneOffset = String.format(Locale.getDefault(), "%.2f", 1.0 * timeGmtOffSet / (1000 * 60 * 60));
                String timeZoneName = "(GMT " + (timeGmtOffSet > 0 ? "+" : " ") + timeZoneOffset + ") " + timezonePosition.getName();
                time.setText(timeZoneName);
            }
            return vi;
        }

    }

    /**
     * A static adapter that shows DropDown names. Counts and items come from the list it was
     * given, so changes to that list show up after notifyDataSetChanged.
     */
    public static class FillDropDownData extends ArrayAdapter<DropDown> {
        Context context;
        int resourceId;
        List<DropDown> data;

        public FillDropDownData(Context context, int resourceId, List<DropDown> data) {
            super(context, resourceId, data);
            this.context = context;
            this.resourceId = resourceId;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
            // The cast relies on simple_spinner_item having a TextView as its root. A convertView
            // of any other type would fail here.
            TextView values = (TextView) vi;
            DropDown dropDown = data.get(position);
            values.setText(dropDown.getName());
            return vi;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            CheckedTextView values = (CheckedTextView) vi;
            DropDown dropDown = data.get(position);
            values.setText(dropDown.getName());
            return vi;
        }

    }

    /**
     * A plain-string spinner adapter. Item ids are simply the positions.
     */
    public static class FillCustomDropDown extends ArrayAdapter<String> {
        Context context;
        int resourceId;
        List<String> data;

        public FillCustomDropDown(Context context, int resourceId, List<String> data) {
            super(context, resourceId, data);
            this.context = context;
            this.resourceId = resourceId;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
            TextView values = (TextView) vi;
            values.setText(data.get(position));
            return vi;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            CheckedTextView values = (CheckedTextView) vi;
            values.setText(data.get(position));
            return vi;
        }

    }

    /**
     * This is an inner class like TimeZoneList, so it needs an enclosing AppCommonUtil instance.
     */
    public class CountryList extends ArrayAdapter<AppComCountry> {
        List<AppComCountry> countriesList;
        Context context;
        int resourceId;

        public CountryList(Context context, int resource, List<AppComCountry> countriesList) {
            super(context, resource, countriesList);
            this.countriesList = countriesList;
            this.context = context;
            this.resourceId = resource;
        }

        @Override
        public int getCount() {
            return countriesList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
            TextView country = (TextView) vi;
            AppComCountry countryPosition = countriesList.get(position);
            country.setText(countryPosition.getCountryName());
            return vi;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            CheckedTextView country = (CheckedTextView) vi;
            AppComCountry countryPosition = countriesList.get(position);
            country.setText(countryPosition.getCountryName());
            return vi;
        }
    }

    /**
     * A static adapter that shows state names from the list it was given.
     */
    public static class StatesList extends ArrayAdapter<States> {
        Context context;
        int resourceId;
        List<States> statesList;

        public StatesList(Context context, int resourceId, List<States> statesList) {
            super(context, resourceId, statesList);
            this.context = context;
            this.resourceId = resourceId;
            this.statesList = statesList;
        }

        @Override
        public int getCount() {
            return statesList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
            TextView state = (TextView) vi;
            States statePosition = statesList.get(position);
            state.setText(statePosition.getStateName());
            return vi;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            CheckedTextView state = (CheckedTextView) vi;
            States statePosition = statesList.get(position);
            state.setText(statePosition.getStateName());
            return vi;
        }
    }



    /**
     * Fetches user data off the main thread and then refreshes the home page drawer on the main
     * thread.
     */
    public class UserDataAsync extends AsyncTask<Void, Void, Void> {
        VelvizaHomePage velvizaHomePage;

        public UserDataAsync(VelvizaHomePage velvizaHomePage) {
            this.velvizaHomePage = velvizaHomePage;
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = "https://api.service.example/app/commonservlet?a=getUserData&ac=common";
            JSONObject userData = null;
            ConnectionList urlParams = new ConnectionList();
            VelvizaNameValuePair nameValuePair = new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey());
            urlParams.add(nameValuePair);
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setUrl(url);
            httpRequest.setContext(context);
            httpRequest.setParam(urlParams);
            httpRequest.setHttpRequestType(HttpRequestType.POST);
            Bundle response = HTTPHandler.execute(httpRequest);
            if (response != null) {
                String data;
                // A response without "data" becomes "". That fails JSON parsing and is only
                // logged, so nothing is saved.
                if (response.containsKey("data"))
                    data = response.getString("data");
                else
                    data = "";
                if (data != null) {
                    try {
                        userData = new JSONObject(data);
                    } catch (JSONException e) {
                        Log.d("AppCommonUtil", "doInBackgroud : " + e.getMessage());
                    }
                    // saveUserData runs on the background thread, only when the body parsed as a
                    // JSON object.
                    if (userData != null) {
                        saveUserData(userData);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The drawer is refreshed even when the request failed or nothing was saved.
            if (velvizaHomePage != null)
                velvizaHomePage.refreshNavigationDrawer();
        }
    }
}
