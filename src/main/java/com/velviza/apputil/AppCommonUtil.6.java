package com.velviza.apputil;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dbhelper.SubOrdinatesHelper;
import com.velviza.dbhelper.UserDataDBHelper;
import com.velviza.estimates.VelvizaHomePage;
import com.velviza.estimates.CommonActivities;
import com.velviza.estimates.R;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.HierarchyItem;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves many request types and routes each response by the tag string given to executeHttpCall,
 * which comes back as fromObject in onHttpResponse.
 */
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {

    /**
     * Every getXById call overwrites this field, so if two requests are in flight, both responses
     * go to the listener of the later call.
     */
    private OnAppClick onAppClickCallBack;

    /**
     * This field is static, so all instances share it. It must hold an Activity for the
     * "getDownloadFile" branch, which casts it.
     */
    private static Context context;

    private String addExpenseTag;
    private String previousPlanCode;
    private DefaultConstants defaultConstants;

    /*
     * This method will get the opportunity object details.
     */
    public void getOpportunityById(String opportunityId, OnAppClick onAppClickCallBack) {

        this.onAppClickCallBack = onAppClickCallBack;

        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("opportunityId", opportunityId));
        params.add(new VelvizaNameValuePair("objectId",
                String.valueOf(AppConstants.OBJECT_OPPORTUNITIES)));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        String url = "dao/v6/opportunities?a=getById&ac=opportunities";

        executeHttpCall(context, url ,
                params, this, "get", "getOpportunityById", false);
    }

    /*
     * This method will get the case object details.
     */
    public void getCasesById(String objectRefId, OnAppClick onAppClickCallBack) {

        this.onAppClickCallBack = onAppClickCallBack;

        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("caseId", objectRefId));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_CASES)));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        executeHttpCall(context, "dao/v6/cases?a=getById&ac=cases",
                params, this, "get", "getCasesById", false);
    }

    /*
     * This method will get the expense reports object details.
     */
    public void getExpenseReportById(String objectRefId, OnAppClick onAppClickCallBack) {

        this.onAppClickCallBack = onAppClickCallBack;

        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("expenseReportId", objectRefId));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        executeHttpCall(context, "dao/v6/expensereports?a=getById&ac=expense_reports",
                params, this, "get", "getExpenseReportById", false);
    }

    /*
     * This method will get the invoices object details.
     */
    public void getInvoiceById(String objectRefId, OnAppClick onAppClickCallBack) {

        this.onAppClickCallBack = onAppClickCallBack;

        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("customerDependencyData", "true"));
        params.add(new VelvizaNameValuePair("id", objectRefId));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        executeHttpCall(context, "dao/v6/invoice?a=getById",
                params, this, "get", "getInvoiceById", false);
    }

    /*
     * This method will get the estimates object details.
     */
    public void getEstimatesById(String objectRefId, OnAppClick onAppClickCallBack) {

        this.onAppClickCallBack = onAppClickCallBack;

        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("estimateId", objectRefId));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        executeHttpCall(context, "dao/v6/estimates?a=getById",
                params, this, "get", "getEstimatesById", false);
    }

    /*
     * This method will get the workorders object details.
     */
    public void getWorkOrderById(String objectRefId, OnAppClick onAppClickCallBack) {

        this.onAppClickCallBack = onAppClickCallBack;

        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("workOrderId", objectRefId));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        executeHttpCall(context, "dao/v6/workorders?a=getById",
                params, this, "get", "getWorkOrderById", false);
    }

    /*
     * This method will get the timesheets object details.
     */
    public void getTimeSheetsById(String objectRefId, OnAppClick onAppClickCallBack) {

        this.onAppClickCallBack = onAppClickCallBack;

        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("timesheetId", objectRefId));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        executeHttpCall(context, "dao/v6/timesheets?a=getById",
                params, this, "get", "getTimeSheetsById", false);
    }

    private String selectedObjectId;
    private String selectedObjectRefId;

    /**
     * Reads the current row before advancing, so the cursor must already be on a row. A cursor
     * with no rows fails on the first read. The method recurses once per level of the hierarchy,
     * and every level gets the same groupName.
     */
    public List<HierarchyItem> getSubOrdinatesList(SubOrdinatesHelper subOrdinatesHelper, Cursor cursor, String groupName) throws JSONException {

        List<HierarchyItem> subOrdinatesItems = new ArrayList<HierarchyItem>();

        do {
            String firstName = cursor.getString(cursor.getColumnIndex("first_name"));
            String lastName = cursor.getString(cursor.getColumnIndex("last_name"));

            int employeeId = cursor.getInt(cursor.getColumnIndex("employee_id"));

            HierarchyItem hierarchy = new HierarchyItem();

            hierarchy.setId(String.valueOf(employeeId));
            // The trim drops the joining space when one part is empty, so "Ann" and "" give "Ann",
            // not "Ann ".
            hierarchy.setName((firstName + " " + lastName).trim());
            hierarchy.setGroupName(groupName);

            // Child items are attached only when this cursor has rows; otherwise the item keeps no
            // child list.
            Cursor subListCursor = subOrdinatesHelper.getSubOrdinatesByParentId(employeeId);
            if (subListCursor != null && subListCursor.getCount() > 0) {

                List<HierarchyItem> subListItems = getSubOrdinatesList(subOrdinatesHelper, subListCursor, groupName);
                hierarchy.setHierarchItems(subListItems);

            }

            subOrdinatesItems.add(hierarchy);
        } while (cursor.moveToNext());

        return subOrdinatesItems;
    }

    /**
     * This method will replace every match of the given regex with the given replacement.
     */
    public static String replaceAllCharacters(String value, String regex, String fortmatType) {
        // The regex and the replacement follow String.replaceAll rules, so "$" and "\" in the
        // replacement are special and must be escaped to be taken literally.
        return value.replaceAll(regex, fortmatType);
    }

    /**
     * This method replace occurrences of one character with another character
     */
    public String replaceOneCharacter(String value, String regex, String formatType) {
        // String.replace matches literally, not as a regex, and replaces every occurrence, not
        // just one.
        return value.replace(regex, formatType);
    }

    /**
     * This method replaces first substring of this string that matches the given with the given
     * replacement.
     */
    public String replaceFirstCharacters(String value, String regex, String formatType) {
        // The pattern is a regex, and only its first match is replaced.
        return value.replaceFirst(regex, formatType);
    }

    /**
     * This method will replace the special character to underscore example "Fax(Work") to "Fax_Work_"
     */
    public String replaceItemizedTagName(String value) {
        // A run of several special characters becomes a single underscore. For example, "Home -
        // Fax" gives "Home_Fax", because " - " counts as one run.
        return value.replaceAll("[^a-zA-Z0-9]+", "_");
    }

    /*
     * Object conversion
     */
    public void getCustomerJSONForConversion(long fromObjectId, long fromObjectRefId, OnHttpResponse onHttpResponse) {
        String url = "dao/customers?a=getCustomerJSONForConversion&ac=customers";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("fromObjectId", String.valueOf(fromObjectId)));
        params.add(new VelvizaNameValuePair("fromObjectRefId", String.valueOf(fromObjectRefId)));
        // The caller's listener gets the response directly, so these conversion calls never pass
        // through this class's onHttpResponse.
        executeHttpCall(context, url, params, onHttpResponse, "post", "getCustomerJSONForConversion", false, true);
    }

    public void getLeadsJSONForConversion(long fromObjectId, long fromObjectRefId, OnHttpResponse onHttpResponse) {
        String url = "dao/leads?a=getLeadsJsonForConversion&ac=leads";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("fromObjectId", String.valueOf(fromObjectId)));
        params.add(new VelvizaNameValuePair("fromObjectRefId", String.valueOf(fromObjectRefId)));
        executeHttpCall(context, url, params, onHttpResponse, "post", "getLeadsJSONForConversion", false, true);
    }

    public void getContactJSONForConversion(long fromObjectId, long fromObjectRefId, OnHttpResponse onHttpResponse) {
        String url = "dao/contact?a=getContactJSONForConversion&ac=contacts";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("fromObjectId", String.valueOf(fromObjectId)));
        params.add(new VelvizaNameValuePair("fromObjectRefId", String.valueOf(fromObjectRefId)));
        executeHttpCall(context, url, params, onHttpResponse, "post", "getContactJSONForConversion", false, true);
    }

    public void getOpportunityJSONForConversion(long fromObjectId, long fromObjectRefId, OnHttpResponse onHttpResponse) {
        String url = "dao/opportunities?a=getOpportunityJSONForConversion&ac=opportunities";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("fromObjectId", String.valueOf(fromObjectId)));
        params.add(new VelvizaNameValuePair("fromObjectRefId", String.valueOf(fromObjectRefId)));
        executeHttpCall(context, url, params, onHttpResponse, "post", "getOpportunityJSONForConversion", false, true);
    }

    /**
     * Only enabled entries named CALENDAR_VIEW or LIST_VIEW are kept, in the server's order. If
     * viewsData is absent, optString returns "", and parsing "" throws JSONException.
     */
    private List<String> getConfigList(JSONObject setting) throws JSONException {
        List<String> activitySetting = new ArrayList<String>();
        String viewData = setting.optString("viewsData");
        JSONArray objectViewType = new JSONObject(viewData).optJSONArray("objectViewType");
        if (objectViewType != null) {
            for (int viewIndex = 0; viewIndex < objectViewType.length();
                 viewIndex++) {
                JSONObject typeObject = objectViewType.optJSONObject(viewIndex);
                String isEnabled = typeObject.optString("isEnabled");
                String typeName = typeObject.optString("typeName");
                if ("Y".equals(isEnabled) && ("CALENDAR_VIEW".equals(typeName) || "LIST_VIEW".equals(typeName))) {
                    activitySetting.add(typeName);
                }
            }
        }
        return activitySetting;
    }

    public void saveUserData(JSONObject responseJsonObject) {

        // Stays null when the key is absent, so the database column gets null rather than an empty
        // string.
        String userPrivilegeMap = responseJsonObject.optJSONObject("userPrivilegeMap") != null ? responseJsonObject.optJSONObject("userPrivilegeMap").toString() : null;
        String userRoles = responseJsonObject.optJSONArray("roleNames") != null ? responseJsonObject.optJSONArray("roleNames").toString() : null;
        List<String> localUserPrivilegeList = new ArrayList<String>();
        // A parse failure here is only logged; the rest of the user data is still saved.
        try {
            setUserData(userPrivilegeMap, userRoles);
        } catch (JSONException e) {
            Log.d("AppcommonUtil", "SetUserData : " + e.getMessage());
        }

        ContentValues values = new ContentValues();
        // The flag is stored inverted: checkRoles true gives 0, and false or missing gives 1,
        // since optBoolean defaults to false.
        values.put("check_roles", responseJsonObject.optBoolean("checkRoles") ? 0 : 1);
        values.put("country_code", responseJsonObject.optString("countryCode"));
        values.put("currency_code", responseJsonObject.optString("currencyCode"));
        values.put("date_pattern", responseJsonObject.optString("datePattern"));
        values.put("email_id", responseJsonObject.optString("emailId"));
        values.put("employee_id", responseJsonObject.optString("employeeId"));
        values.put("first_name", responseJsonObject.optString("firstName"));
        values.put("last_name", responseJsonObject.optString("lastName"));
        values.put("full_name", responseJsonObject.optString("fullName"));
        values.put("is_super_user", responseJsonObject.optString("isSuperUser"));
        values.put("timezone_short_code", responseJsonObject.optString("timezoneShortCode"));
        values.put("user_privilege_map", userPrivilegeMap);
        values.put("user_roles", userRoles);

        UserDataDBHelper userDataDBHelper = new UserDataDBHelper();
        userDataDBHelper.resetUserDataTable();
        userDataDBHelper.setUserData(values);
        // Fetched lazily, because the "getPlanHistory" branch reads it later from this same
        // instance.
        if (defaultConstants == null)
            defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        if (userPrivilegeMap != null) {
            try {
                JSONObject userPrivilege = new JSONObject(userPrivilegeMap);
                // names() returns null for an empty object, so an empty privilege map leaves the
                // list empty.
                JSONArray userPrivilegeMapList = userPrivilege.names();
                if (userPrivilegeMapList != null && userPrivilegeMapList.length() > 0) {
                    for (int index = 0; index < userPrivilegeMapList.length(); index++) {
                        localUserPrivilegeList.add(userPrivilegeMapList.getString(index));
                    }
                }
            } catch (JSONException e) {
                Log.d("AppCommonUtil", "::saveUserData::" + e.getMessage());
            }

        }
        // Always replaces the list, so when no privilege map arrives, the previous user's
        // privileges are cleared to an empty list.
        defaultConstants.getUserData().setLocalUserPrivilegeList(localUserPrivilegeList);
        defaultConstants.getUserData().setPlanCode(responseJsonObject.optString("planCode"));
    }

    @Override
    public void onHttpResponse(String responseString, String fromObject)
            throws JSONException {
            // The literal text "null" and an empty body are treated the same as a missing
            // response.
            if (responseString != null && !"null".equals(responseString) && !"".equals(responseString)) {

                // The receiver and argument are swapped: this matches when fromObject is a suffix
                // of "HAS_ACCESS_TO_OBJECTID" (for example "OBJECTID"). A new tag that is such a
                // suffix would be caught here.
                if ("HAS_ACCESS_TO_OBJECTID".endsWith(fromObject)) {
                    // The body is a JSON string literal, so the quotes are part of the comparison.
                    if ("\"Y\"".equals(responseString)) {
                        // Needs selectedObjectId set before the access check; Long.parseLong
                        // throws NumberFormatException when it is null.
                        showOverviewPage(selectedObjectRefId, Long.parseLong(selectedObjectId), onAppClickCallBack);
                    } else {
                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(context, "Error",
                                context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
                        ProgressOverlay.removeProgress();
                    }

                } else if ("getCustomerById".equals(fromObject) && !"{}".equals(responseString)) {
                    List<String> indexData = new ArrayList<String>();
                    indexData.add(responseString);
                    // The overlay is removed before the callback, so the callback can open a new
                    // screen or overlay without it being torn down.
                    ProgressOverlay.removeProgress();
                    onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_CUSTOMERS);
                } else if ("getContactByContactId".equals(fromObject) && !"{}".equals(responseString)) {
                    List<String> indexData = new ArrayList<String>();
                    indexData.add(responseString);
                    ProgressOverlay.removeProgress();
                    onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_CONTACTS);
                } else if ("getLeadByLeadId".equals(fromObject) && !"{}".equals(responseString)) {
                    JSONObject leadResponse = new JSONObject(responseString);

                    // Only the nested "lead" object is forwarded. When it is missing, nothing is
                    // delivered and the overlay stays.
                    String string = leadResponse.has("lead") ? leadResponse.getString("lead") : null;
                    if (string != null) {
                        List<String> indexData = new ArrayList<String>();
                        indexData.add(string);
                        ProgressOverlay.removeProgress();
                        onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_LEADS);
                    }
                } else if ("getOpportunityById".equals(fromObject) && !"{}".equals(responseString)) {
                    List<String> indexData = new ArrayList<String>();
                    indexData.add(responseString);
                    ProgressOverlay.removeProgress();
                    onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_OPPORTUNITIES);
                } else if ("getCasesById".equals(fromObject) && !"{}".equals(responseString)) {
                    List<String> indexData = new ArrayList<String>();
                    indexData.add(responseString);
                    ProgressOverlay.removeProgress();
                    onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_CASES);
                } else if ("getExpenseReportById".equals(fromObject)
                        && !"{}".equals(responseString)) {
                    List<String> indexData = new ArrayList<String>();
                    indexData.add(responseString);
                    // The tag is added as a second list element only for these two values, so the
                    // listener can tell where the expense report was opened from.
                    if ("createExpenseReport".equals(addExpenseTag)
                            || "fromExpenseReport".equals(addExpenseTag)) {
                        indexData.add(addExpenseTag);
                    }
                    ProgressOverlay.removeProgress();
                    onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_EXPENSE_REPORT);
                } else if ("getInvoiceById".equals(fromObject) && !"{}".equals(responseString)) {
                    // Invoices, estimates, work orders and timesheets wrap the record in "data". A
                    // missing or empty "data" delivers nothing and leaves the overlay shown.
                    JSONObject responseObject = new JSONObject(responseString);
                    JSONObject data = responseObject.optJSONObject("data");
                    if (data != null && data.length() != 0) {
                        List<String> indexData = new ArrayList<String>();
                        indexData.add(data.toString());
                        ProgressOverlay.removeProgress();
                        onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_INVOICE);
                    }
                } else if ("getEstimatesById".equals(fromObject) && !"{}".equals(responseString)) {
                    JSONObject responseObject = new JSONObject(responseString);
                    JSONObject data = responseObject.optJSONObject("data");
                    if (data != null && data.length() != 0) {
                        List<String> indexData = new ArrayList<String>();
                        indexData.add(data.toString());
                        ProgressOverlay.removeProgress();
                        onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_ESTIMATES);
                    }
                } else if ("getWorkOrderById".equals(fromObject) && !"{}".equals(responseString)) {
                    JSONObject responseObject = new JSONObject(responseString);
                    JSONObject data = responseObject.optJSONObject("data");
                    if (data != null && data.length() != 0) {
                        List<String> indexData = new ArrayList<String>();
                        indexData.add(data.toString());
                        ProgressOverlay.removeProgress();
                        onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_WORKODERS);
                    }
                } else if ("getTimeSheetsById".equals(fromObject) && !"{}".equals(responseString)) {
                    JSONObject responseObject = new JSONObject(responseString);
                    JSONObject data = responseObject.optJSONObject("data");
                    if (data != null && data.length() != 0) {
                        List<String> indexData = new ArrayList<String>();
                        indexData.add(data.toString());
                        ProgressOverlay.removeProgress();
                        onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_TIMESHEETS);
                    }
                } else if ("getDownloadFile".equalsIgnoreCase(fromObject)) {
                    // Only these two activity types can download; for any other, the overlay is
                    // removed without a download.
                    Activity activity = (Activity) context;
                    if (activity != null && activity instanceof VelvizaHomePage) {
                        ((VelvizaHomePage) activity).downloadFile(responseString, context);
                    } else if (activity != null && activity instanceof CommonActivities) {
                        ((CommonActivities) activity).downloadFile(responseString, context);
                    }
                    ProgressOverlay.removeProgress();
                } else if ("Payment Reminders".equals(fromObject) || "Reminders".equals(fromObject)) {
                    ProgressOverlay.removeProgress();
                } else if ("getPlanHistory".equals(fromObject)) {
                    JSONObject responseObject = new JSONObject(responseString);
                    JSONArray data = responseObject.optJSONArray("aaData");
                    // Needs saveUserData to have run on this instance first, since
                    // defaultConstants is set only there.
                    String currentPlanCode = defaultConstants.getUserData().getPlanCode();
                    if (data != null) {
                        // Keeps the first entry, in the server's order, whose plan differs from
                        // the current plan and was upgraded successfully. Entries without a
                        // planCode are skipped.
                        for (int planIndex = 0; planIndex < data.length(); planIndex++) {
                            JSONObject planData = data.getJSONObject(planIndex);
                            String planCode = planData.optString("planCode", null);
                            String upgradStatus = planData.optString("upgradStatus");
                            if (planCode != null && !planCode.equals(currentPlanCode)
                                    && upgradStatus.equals("UPGRADE_SUCCESS")) {
                                previousPlanCode = planCode;
                                break;
                            }
                        }
                    }
                    ProgressOverlay.removeProgress();
                } else if ("submitTimesheet".equals(fromObject)
                        || "autoApproveTimesheet".equals(fromObject)) {
                    JSONObject responseObject = new JSONObject(responseString);
                    String status = responseObject.optString("status");
                    JSONObject data = responseObject.optJSONObject("data");
                    // Assumes "data" is present even when status is not SUCCESS; without it, this
                    // line throws NullPointerException.
                    String objectRefId = data.optString("timesheetId");
                    String timeSheetStatusCode = data.optString("statusCode");

                    if ("SUCCESS".equals(status)) {
                        if ("autoApproveTimesheet".equals(fromObject)) {
                            Toast.makeText(context, "This Timesheet has been Approved.", Toast.LENGTH_LONG).show();
                        } else if ("submitTimesheet".equals(fromObject)) {
                            String timeSheetStatus = "submitted.";
                            if ("RESUBMITTED".equals(timeSheetStatusCode)) {
                                timeSheetStatus = "resubmitted.";
                            }
                            Toast.makeText(context, context.getResources()
                                    .getString(R.string.time_sheet_string) + " " + timeSheetStatus, Toast.LENGTH_LONG).show();
                        }
                    }
                    // The overview opens whatever the status, with this instance as the listener.
                    showOverviewPage(String.valueOf(objectRefId), AppConstants.OBJECT_TIMESHEETS, this);
                } else if ("updateApproverName".equals(fromObject)) {
                    JSONObject responseObject = new JSONObject(responseString);
                    String status = responseObject.optString("status");

                } else if ("{}".equals(responseString)) {
                    showObjectUnavailableAlert(fromObject);
                }
            } else if (responseString == null || "null".equals(responseString) || "".equals(responseString)) {
                    showObjectUnavailableAlert(fromObject);
            }
    }
}
