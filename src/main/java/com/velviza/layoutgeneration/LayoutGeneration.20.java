package com.velviza.layoutgeneration;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.estimates.VelvizaHomePage;
import com.velviza.estimates.R;
import com.velviza.estimates.data.DropDown;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.timesheet.LoadTasksHoursView;
import com.velviza.timesheet.TimeSheetsHelper;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutGeneration implements OnHttpResponse, OnObjectSelect,
        OnAlertResponse {
    private String optionIsFrom;
    private String createTagName = null;
    private TimeSheetsHelper timeSheetHelper = null;
    /**
     * Define the instance of application context.
     */
    protected Context context;
    protected AppCommonUtil commonUtil;

    /**
     * This method is used to open the task hours screen for the given timesheet row.
     *
     * @param view          - The timesheet row view.
     * @param vgPageContainer - The view group.
     */
    private void timeSheetRowPopulation(View view, ViewGroup vgPageContainer) {
        // get the remove view from the row view.
        ImageView removeView = (ImageView) view
                .findViewById(R.id.iv_remove);
        // the instance of LoadTasksHoursView class.
        LoadTasksHoursView renderTimeSheetTaskHour = new LoadTasksHoursView();
        // to get the startDate from time sheet page
        String startDateString = null;
        String endDateString = null;
        LinearLayout startDateContainer = (LinearLayout) ObjectCreate.pageContainer
                .findViewWithTag("startDate~container");
        if (startDateContainer != null) {
            TextView tvStartDate = (TextView) startDateContainer
                    .findViewById(R.id.tv_value);
            if (tvStartDate != null) {
                startDateString = tvStartDate.getText().toString().trim();
            }
        }
        // to get the endDate from time sheet page
        LinearLayout endDateContainer = (LinearLayout) ObjectCreate.pageContainer
                .findViewWithTag("endDate~container");
        if (endDateContainer != null) {
            TextView tvEndDate = (TextView) endDateContainer
                    .findViewById(R.id.tv_value);
            if (tvEndDate != null) {
                endDateString = tvEndDate.getText().toString().trim();
            }
        }
        // get the selected customer id.
        String customerId ="";
        ViewGroup vgCustomer = (ViewGroup) ObjectCreate.pageContainer
                .findViewWithTag("customerName~container");

        if (null != vgCustomer) {
            TextView tvCustomer = (TextView) vgCustomer
                    .findViewById(R.id.tv_value);

            if(null !=tvCustomer) {
                Object customerObj = tvCustomer.getTag();

                if(customerObj instanceof DropDown) {
                    customerId = ((DropDown) customerObj).getId();
                }
            }
        }
        // Every path calls initTaskHour exactly once: here for any tag other than
        // "from_another_timesheet" (null included), and further down for that tag, once the real
        // tag has been worked out.
        if (!"from_another_timesheet".equals(createTagName)
                ) {
            renderTimeSheetTaskHour.initTaskHour(this, vgPageContainer,
                    "Edit", createTagName, ObjectCreate.pageContainer);
        }
        Bundle bundle = new Bundle();
        bundle.putString("startDate", startDateString);
        bundle.putString("endDate", endDateString);
        // rowId comes from the remove icon's tag and data from the row view's tag, so both tags
        // must be set before a row can be opened.
        bundle.putString("rowId", removeView.getTag().toString());
        bundle.putString("data", view.getTag().toString());
        // customerId is sent only when the customer field holds a DropDown with a non-empty id.
        if(!"".equals(customerId)) {
            bundle.putString("customerId", customerId);
        }
        // For "from_project", isMultiProject stays "N" unless optionIsFrom is exactly "Create" or
        // "Edit".
        if ("from_project".equals(createTagName)) {
            String isMultiProject = "N";
            if ("Create".equals(optionIsFrom)) {
                isMultiProject = timeSheetHelper
                        .getIsCreateMultiProject();
            } else if ("Edit".equals(optionIsFrom)) {
                isMultiProject = timeSheetHelper.getIsEditMultiProject();
            }
            bundle.putString("isMultiProject", isMultiProject);
        } else if ("from_another_timesheet".equals(createTagName)
               ) {
            // Rows copied from another timesheet always use the edit-mode flag.
            String isMultiProject = timeSheetHelper
                    .getIsEditMultiProject();

            String tagName = "from_another_timesheet";
            // With "N", the screen opens as "from_project" only when the index object is a single
            // project. Otherwise it stays "from_another_timesheet" and no isMultiProject argument
            // is sent.
            if ("N".equals(isMultiProject)) {
                String type = commonUtil
                        .isFromProject(timeSheetHelper.getIndexObject());

                if ("singleProject".equals(type)) {
                    bundle.putString("isMultiProject", isMultiProject);
                    tagName = "from_project";
                }
            } else {
                bundle.putString("isMultiProject", isMultiProject);
                tagName = "from_project";
            }

            renderTimeSheetTaskHour.initTaskHour(this, vgPageContainer,
                    "Edit", tagName, ObjectCreate.pageContainer);
        }
        // Arguments are attached after initTaskHour and before switchFragment, so they are in
        // place when the screen opens.
        renderTimeSheetTaskHour.setArguments(bundle);
        // Switch to the task hours screen.

        VelvizaHomePage velvizaHomePage = (VelvizaHomePage)context;
        AppCommonUtil.hideSoftKeyboard(context,view);
        velvizaHomePage.switchFragment(renderTimeSheetTaskHour,"populateTask");

    }

    /**
     * The key for each date is its first three characters. Dates ["Mon 01","Tue 02","Wed 03"] with
     * values {"Mon":"8","Wed":"2"} give taskHoursList "8,,2" and durations "8", "", "2". A date
     * shorter than three characters throws from substring.
     */
    private JSONObject formHoursObject(List<String> dateList,
                                       JSONObject valueObject) {
        JSONObject hourObject = new JSONObject();
        JSONArray taskWorkLogList = new JSONArray();
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // get each date and retrieves the hour.
            for (int index = 0; index < dateList.size(); index++) {
                //get the date.
                String date = dateList.get(index).substring(0, 3);
                //get the hour for each date.
                stringBuilder.append(valueObject.optString(date));
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("durations",
                        valueObject.optString(date));
                // Every entry built here has workLogId "0" and an empty description.
                jsonObject.put("workLogId", "0");
                jsonObject.put("description", "");
                taskWorkLogList.put(jsonObject);
                // Commas go only between entries. An empty dateList gives "" and an empty
                // taskWorkLogList.
                if (index != dateList.size() - 1) {
                    stringBuilder.append(",");
                }
            }
            String taskHoursList = stringBuilder.toString();

            hourObject.put("taskHoursList", taskHoursList);

            hourObject.put("taskWorkLogList", taskWorkLogList);
        } catch (JSONException e) {
            Log.d("LoadTasksHoursView",
                    "retrieveDateAndHours: " + e.getMessage());
        }
        return hourObject;
    }

    /**
     * The durations follow dateList. With "8,,2" and four dates they come out as 8, 0.00, 2, 0.00,
     * and any values beyond the last date are dropped.
     */
    private JSONObject formHoursObject(List<String> dateList,
                                       String valueObject) {

        String[] taskList = valueObject.split(",");
        JSONObject hourObject = new JSONObject();
        JSONArray taskWorkLogList = new JSONArray();
        try {
            // get each date and retrieves the hour.
            for (int index = 0; index < dateList.size(); index++) {
                JSONObject jsonObject = new JSONObject();
                String duration ="0.00";

                // split drops trailing empty entries, so missing ones keep the default duration.
                if(index < taskList.length && !"".equals(taskList[index])){
                   duration =taskList[index];

                }

                jsonObject.put("durations",duration);
                jsonObject.put("workLogId", "0");
                jsonObject.put("description", "");
                taskWorkLogList.put(jsonObject);
            }

            // The raw string is stored as-is, so taskHoursList can differ from the filled-in
            // durations.
            hourObject.put("taskHoursList", valueObject);

            hourObject.put("taskWorkLogList", taskWorkLogList);
        } catch (JSONException e) {
            Log.d("LoadTasksHoursView",
                    "retrieveDateAndHours: " + e.getMessage());
        }
        return hourObject;
    }

    /**
     * This method is used to populate the project details.
     *
     * @param data - JSONString which has the project details.
     */
    private void populateProjectDetails(String data) {
        // If data is not valid JSON, the parse fails before any view is touched, and the screen
        // stays as it was.
        try {
            JSONObject projectData = new JSONObject(data);
            String projectId = projectData.optString("id");
            String projectName = projectData.optString("name");
            String timesheetApprovalObjectId = projectData
                    .optString("timesheetApprovalObjectId");
            String timesheetApprovalObjectRefId = projectData
                    .optString("timesheetApprovalObjectRefId");
            String timesheetApprovalObjectRefName = projectData
                    .optString("timesheetApprovalObjectRefName");
            String customerName = projectData.optString("customerName");
            String customerId = projectData.optString("customerId");
            // Removes the time entries.
            ViewGroup vgTimeSheetTable = (ViewGroup) ObjectCreate.pageContainer
                    .findViewWithTag("task_hour_view");
            // The old task rows and total are cleared first, because the tasks are reloaded below
            // for the newly chosen project.
            if (vgTimeSheetTable != null) {
                LinearLayout tableContainer = (LinearLayout) vgTimeSheetTable
                        .findViewById(R.id.ll_task_container);
                if (tableContainer != null) {
                    tableContainer.removeAllViews();

                }
                EditText etTotal = (EditText) vgTimeSheetTable.findViewById(R.id.et_total);
                if (etTotal != null) {
                    etTotal.setText(R.string.default_currency_value);

                }
            }

            // Project details.
            ViewGroup vgProjectName = (ViewGroup) ObjectCreate.pageContainer
                    .findViewWithTag("projectName~container");
            if (vgProjectName != null) {

                DataPopulation.updateSearchSelectValue(vgProjectName, projectName, projectId, null);
                // The remove icon becomes a non-clickable next icon, so the chosen project cannot
                // be cleared from this field.
                ImageView ivNextItem = (ImageView) vgProjectName
                        .findViewById(R.id.iv_remove);
                ivNextItem.setImageResource(R.drawable.ic_action_next_item);
                ivNextItem.setClickable(false);
            }

            // Approver details.
            ViewGroup vgApproverName = (ViewGroup) ObjectCreate.pageContainer
                    .findViewWithTag("approverName~container");
            if (vgApproverName != null) {

                EditText etApproverName = (EditText) vgApproverName
                        .findViewById(R.id.et_value);
                if (etApproverName != null) {
                    etApproverName.setText(timesheetApprovalObjectRefName);
                    // The approver tag has the form "<refId>||<objectId>".
                    etApproverName.setTag(timesheetApprovalObjectRefId + "||"
                            + timesheetApprovalObjectId);
                    etApproverName.setTextColor(Color.BLACK);
                }
            }

            // Customer details.
            ViewGroup vgCustomerName = (ViewGroup) ObjectCreate.pageContainer.findViewWithTag("customerName~container");

            if(null !=vgCustomerName){

                // The customer is replaced only when both id and name are non-empty. Otherwise the
                // customer already on screen is kept.
                if((null!=customerId)&&(null != customerName)&&(!"".equals(customerId))&&(!"".equals(customerName))) {

                    DataPopulation.updateSearchSelectValue(vgCustomerName, customerName, customerId, null);
                }
            }


            // get the start date and end date from TimeSheet screen.
            String startDateString = null;
            String endDateString = null;
            // Each date is the trimmed text of its on-screen field, or null when that field is
            // missing.
            LinearLayout startDateContainer = (LinearLayout) ObjectCreate.pageContainer
                    .findViewWithTag("startDate~container");
            if (startDateContainer != null) {
                TextView tvStartDate = (TextView) startDateContainer. findViewById(R.id.tv_value);
                        if (tvStartDate != null) {
                            startDateString = tvStartDate.getText().toString().trim();
                        }
            }
            LinearLayout endDateContainer = (LinearLayout) ObjectCreate.pageContainer
                    .findViewWithTag("endDate~container");
            if (endDateContainer != null) {
                TextView tvEndDate = (TextView) endDateContainer
                        .findViewById(R.id.tv_value);
                if (tvEndDate != null) {
                    endDateString = tvEndDate
                            .getText().toString().trim();
                }
            }

            //get all tasks for the project.

            ConnectionList params = new ConnectionList();
            params.add(new VelvizaNameValuePair("sessionKey",
                    VelvizaGlobalConfigData.getSessionKey()));
            params.add(new VelvizaNameValuePair("endDate", endDateString));
            params.add(new VelvizaNameValuePair("startDate",
                    startDateString));
            params.add(new VelvizaNameValuePair("projectId", projectId));
            // The response comes back to this object's HTTP callback under the tag
            // "getTasksByProject".
            commonUtil.executeHttpCall(context,
                    "dao/timesheet?a=getAllProjectTasksByStartDateEndDate",
                    params, this, "post", "getTasksByProject", false, true);
        } catch (JSONException e) {
            Log.d("LoadTasksHoursView",
                    "populateProjectDetails: " + e.getMessage());
        }
    }
}
