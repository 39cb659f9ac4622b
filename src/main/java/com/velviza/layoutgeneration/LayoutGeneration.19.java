package com.velviza.layoutgeneration;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.velviza.estimates.R;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.timesheet.TimeSheetsHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LayoutGeneration class is generating the layout for dynamically.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse {

    private String createTagName = null;
    private TimeSheetsHelper timeSheetHelper = null;
    private DefaultConstants defaultConstants = null;
    protected AppCommonUtil commonUtil;

    /**
     * Builds or updates the timesheet task rows and the total field according to commonIsFrom:
     * "select" adds or edits one row, "populate" loads saved rows, and "template" and "project"
     * replace all rows. Any other value does nothing.
     */
    private void populateTimeSheetRow(String data, ViewGroup vgPageContainer, Context context, String commonIsFrom, JSONObject indexObject) {
        LinearLayout tableContainer = (LinearLayout) vgPageContainer.findViewById(R.id.ll_task_container);
        EditText etTotal = (EditText) vgPageContainer.findViewById(R.id.et_total);
        try {
            if ("select".equals(commonIsFrom)) {
                JSONObject dataObject = new JSONObject(data);
                String isFrom = dataObject.optString("isFrom", "Add");
                String rowId = dataObject.optString("rowId");
                View view;
                // When isFrom is missing it defaults to "Add", which appends a new row. Any other
                // value edits the row already tagged with this rowId.
                if (isFrom != null && "Add".equals(isFrom)) {
                    // Inflating with a null parent drops the layout params of the row's root; the
                    // row is attached by addView right after.
                    view = LayoutInflater.from(context).inflate(R.layout.time_sheet_task_row, null);
                    view.setTag(rowId + "~container");
                    tableContainer.addView(view);
                } else {
                    view = tableContainer.findViewWithTag(rowId + "~container");
                }
                TextView tvTaskName = (TextView) view.findViewById(R.id.tv_task_name);
                TextView tvProjectName = (TextView) view.findViewById(R.id.tv_project);
                TextView tvSubTotal = (TextView) view.findViewById(R.id.tv_sub_total);
                ImageView ivRemove = (ImageView) view.findViewById(R.id.iv_remove);
                LinearLayout llTaskContainer = (LinearLayout) view.findViewById(R.id.task_container);
                // Rows created from a project lose their delete icon only when the create setting
                // allows a single project and deletion is disallowed.
                if ("from_project".equals(createTagName)) {
                    String isMultiProject = timeSheetHelper.getIsCreateMultiProject();
                    if ("N".equals(isMultiProject)) {
                        if ("N".equals(timeSheetHelper.getIsAllowDelete()))
                            ivRemove.setVisibility(View.GONE);
                    }
                }
                String taskName = dataObject.optString("taskName");
                String subTotal = dataObject.optString("subtotal");
                JSONObject taskObject = dataObject.optJSONObject("taskObject");
                String projectId = taskObject.optString("projectId");
                String projectName = taskObject.optString("projectName");
                if (projectId != null && !"".equals(projectId)) {
                    tvProjectName.setText(projectName);
                    tvProjectName.setVisibility(View.VISIBLE);
                }
                tvTaskName.setText(taskName);
                tvSubTotal.setText(subTotal);
                double totalValue = 0;
                ivRemove.setTag(rowId);
                // The row's full JSON is kept as a string on the clickable container, and
                // timeSheetRowPopulation receives that container when the row is tapped.
                llTaskContainer.setTag(data);
                // The total is recomputed from every row's displayed sub-total, so each child must
                // be a LinearLayout row root and each sub-total text must parse as a number. For
                // example, rows of 7.5 and 8 give 15.50.
                for (int index = 0; index < tableContainer.getChildCount(); index++) {
                    LinearLayout llContainer = (LinearLayout) tableContainer.getChildAt(index);
                    TextView tvTotal = (TextView) llContainer.findViewById(R.id.tv_sub_total);
                    totalValue += Double.parseDouble(tvTotal.getText().toString());
                }
                if (etTotal != null) {
                    etTotal.setText(String.format(Locale.getDefault(), "%.2f", totalValue));
                }
                llTaskContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timeSheetRowPopulation(v, vgPageContainer);
                    }
                });
                ivRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeTimeSheetRow(v, tableContainer, vgPageContainer);
                    }
                });
            } else if ("populate".equals(commonIsFrom)) {
                // A null indexObject leaves the table and total untouched.
                if (indexObject != null) {
                    JSONArray taskWorkLogList = indexObject.optJSONArray("taskWorkLogList");
                    JSONArray taskHoursList = indexObject.optJSONArray("taskHoursList");
                    JSONArray taskList = indexObject.optJSONArray("taskList");
                    String startDateString = indexObject.optString("startDate");
                    String endDateString = indexObject.optString("endDate");
                    String userDateFormat = defaultConstants.getUserData().getDateFormat();
                    // The period array for the date range is kept on the total field's tag. The
                    // "populate", "template" and "project" branches set it, while "select" leaves
                    // it unchanged.
                    etTotal.setTag(commonUtil.formPeriodsArray(startDateString, endDateString, userDateFormat));
                    List<String> dateList = new ArrayList<>();
                    // Dates are listed in the "EEE dd MMM" pattern, and the rebuilt work logs
                    // follow this list.
                    dateList = commonUtil.getDateList(dateList, startDateString, endDateString, defaultConstants.getUserData().getDateFormat(), "EEE dd MMM");
                    if (taskList != null && taskList.length() > 0) {
                        for (int index = 0; index < taskList.length(); index++) {
                            View view = LayoutInflater.from(context).inflate(R.layout.time_sheet_task_row, null);
                            String rowId = "velviza_table_attribute_row" + commonUtil.getRandomNumber();
                            LinearLayout llTaskContainer = (LinearLayout) view.findViewById(R.id.task_container);
                            TextView tvTaskName = (TextView) view.findViewById(R.id.tv_task_name);
                            TextView tvProjectName = (TextView) view.findViewById(R.id.tv_project);
                            TextView tvSubTotal = (TextView) view.findViewById(R.id.tv_sub_total);
                            JSONArray workLogArray;
                            ImageView ivRemove = (ImageView) view.findViewById(R.id.iv_remove);
                            // The delete icon is hidden only when the source is a project or
                            // another timesheet, editing allows a single project, the timesheet is
                            // linked to a project, and deletion is disallowed.
                            if ("from_project".equals(createTagName) || "from_another_timesheet".equals(createTagName)) {
                                String isMultiProject = timeSheetHelper.getIsEditMultiProject();
                                if ("N".equals(isMultiProject)) {
                                    if (!"noProject".equals(commonUtil.isFromProject(indexObject))) {
                                        if ("N".equals(timeSheetHelper.getIsAllowDelete()))
                                            ivRemove.setVisibility(View.GONE);
                                    }
                                }
                            }
                            JSONObject taskObject = taskList.optJSONObject(index);
                            JSONObject saveObject = new JSONObject();
                            JSONObject hoursObject = new JSONObject();
                            String taskHours = "";
                            // Saved work logs are used when present. taskWorkLogList and
                            // taskHoursList are read at the same index as taskList, so the three
                            // arrays must stay aligned.
                            if (taskWorkLogList != null && taskWorkLogList.length() > 0) {
                                workLogArray = taskWorkLogList.optJSONArray(index);
                                taskHours = taskHoursList.optString(index);
                                hoursObject.put("taskHoursList", taskHours);
                                hoursObject.put("taskWorkLogList", workLogArray);
                            } else {
                                // With no saved work logs, the logs are rebuilt from the task's
                                // workLogData over the period's dates and marked as new entries:
                                // "date" is dropped, the description is emptied and workLogId is
                                // set to "0".
                                JSONArray workLogDataArray = taskObject.optJSONArray("workLogData");
                                JSONArray workLog = commonUtil.formWorkLogArray(workLogDataArray, dateList);
                                StringBuilder hoursValue = new StringBuilder();
                                for (int workLogIndex = 0; workLogIndex < workLog.length(); workLogIndex++) {
                                    JSONObject workLogObject = workLog.optJSONObject(workLogIndex);
                                    workLogObject.remove("date");
                                    workLogObject.put("description", "");
                                    workLogObject.put("workLogId", "0");
                                    String duration = workLogObject.optString("durations");
                                    // Durations are joined in date order with commas and no
                                    // trailing comma. For example, 8, 7.5 and 0 become "8,7.5,0".
                                    hoursValue.append(duration);
                                    if (workLogIndex != workLog.length() - 1) {
                                        hoursValue.append(",");
                                    }
                                }
                                taskHours = hoursValue.toString();
                                hoursObject.put("taskHoursList", taskHours);
                                hoursObject.put("taskWorkLogList", workLog);
                            }
                            String taskName = taskObject.optString("taskName");
                            String taskId = taskObject.optString("taskId");
                            JSONObject task = new JSONObject();
                            task.put("taskName", taskName);
                            task.put("taskId", taskId);
                            // Project details are stored only for these two creation sources. When
                            // multi-project is "N", a single project's name and id go on the row
                            // object and the label stays hidden. Otherwise each task carries its
                            // own project, which is shown on the row.
                            if ("from_project".equals(createTagName) || "from_another_timesheet".equals(createTagName)) {
                                String isMultiProject = timeSheetHelper.getIsEditMultiProject();
                                if ("N".equals(isMultiProject)) {
                                    if ("singleProject".equals(commonUtil.isFromProject(indexObject))) {
                                        String projectName = indexObject.optString("projectName");
                                        String projectId = indexObject.optString("projectId");
                                        saveObject.put("projectName", projectName);
                                        saveObject.put("projectId", projectId);
                                    }
                                } else {
                                    String projectName = taskObject.optString("projectName");
                                    String projectId = taskObject.optString("projectId");
                                    task.put("projectName", projectName);
                                    task.put("projectId", projectId);
                                    if (projectId != null && !"".equals(projectId)) {
                                        tvProjectName.setText(projectName);
                                        tvProjectName.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            String subTotal = commonUtil.calculateSubTotal(taskHours);
                            saveObject.put("taskObject", task);
                            saveObject.put("hoursObject", hoursObject);
                            saveObject.put("rowId", rowId);
                            saveObject.put("taskName", taskName);
                            saveObject.put("subtotal", subTotal);
                            // Only rows built from saved timesheet data are marked "populate".
                            saveObject.put("type", "populate");
                            tvTaskName.setText(taskName);
                            tvSubTotal.setText(subTotal);
                            ivRemove.setTag(rowId);
                            view.setTag(rowId + "~container");
                            // The remove icon, row root and data container all share this rowId,
                            // which is how clicks find the row again.
                            llTaskContainer.setTag(saveObject.toString());
                            tableContainer.addView(view);
                            llTaskContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    timeSheetRowPopulation(v, vgPageContainer);
                                }
                            });
                            ivRemove.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    removeTimeSheetRow(v, tableContainer, vgPageContainer);
                                }
                            });
                        }
                    }
                    // In this branch the total comes from the saved "totalHours" instead of
                    // summing rows. It must be present and numeric, because parseDouble of the
                    // empty string returned for a missing key throws NumberFormatException, which
                    // the JSONException handler does not catch.
                    String totalHours = String.format(Locale.getDefault(), "%.2f", Double.parseDouble(indexObject.optString("totalHours")));
                    etTotal.setText(totalHours);
                }
            } else if ("template".equals(commonIsFrom)) {
                String startDateString = null;
                String endDateString = null;
                // Dates are read from the shared create page's start and end fields. If a field is
                // missing, null is passed on to the date helpers.
                LinearLayout startDateContainer = (LinearLayout) ObjectCreate.pageContainer.findViewWithTag("startDate~container");
                LinearLayout endDateContainer = (LinearLayout) ObjectCreate.pageContainer.findViewWithTag("endDate~container");
                List<String> dateList = new ArrayList<>();
                // Parsing comes before removeAllViews, so malformed template data throws before
                // any existing rows are cleared.
                JSONArray templateArray = new JSONArray(data);
                // Template rows replace the current rows instead of being appended to them.
                tableContainer.removeAllViews();
                if (startDateContainer != null) {
                    TextView tvStartDate = (TextView) startDateContainer.findViewById(R.id.tv_value);
                    if (tvStartDate != null) {
                        startDateString = tvStartDate.getText().toString().trim();
                    }
                }
                if (endDateContainer != null) {
                    TextView tvEndDate = (TextView) endDateContainer.findViewById(R.id.tv_value);
                    if (tvEndDate != null) {
                        endDateString = tvEndDate.getText().toString().trim();
                    }
                }
                // This local helper shadows the commonUtil field for the rest of the branch.
                AppCommonUtil commonUtil = new AppCommonUtil(context);
                String dateFormat = defaultConstants.getUserData().getDateFormat();
                dateList = commonUtil.getDateList(dateList, startDateString, endDateString, dateFormat, "EEE dd MMM");
                double totalValue = 0;
                if (templateArray.length() > 0) {
                    for (int index = 0; index < templateArray.length(); index++) {
                        View view = LayoutInflater.from(context).inflate(R.layout.time_sheet_task_row, null);
                        String rowId = "velviza_table_attribute_row" + commonUtil.getRandomNumber();
                        LinearLayout llTaskContainer = (LinearLayout) view.findViewById(R.id.task_container);
                        TextView tvTaskName = (TextView) view.findViewById(R.id.tv_task_name);
                        TextView tvSubTotal = (TextView) view.findViewById(R.id.tv_sub_total);
                        ImageView ivRemove = (ImageView) view.findViewById(R.id.iv_remove);
                        JSONObject saveObject = new JSONObject();
                        JSONObject templateObject = templateArray.optJSONObject(index);
                        // Template rows build their hours from the whole template object, while
                        // project rows build them from the task's "taskHours" string.
                        JSONObject hoursObject = formHoursObject(dateList, templateObject);
                        String taskName = templateObject.optString("name");
                        JSONObject task = new JSONObject();
                        task.put("taskName", taskName);
                        // org.json treats put with a null value as a removal, so template rows
                        // carry no taskId key at all.
                        task.put("taskId", null);
                        String subTotal = commonUtil.calculateSubTotal(hoursObject.optString("taskHoursList"));
                        saveObject.put("taskObject", task);
                        saveObject.put("hoursObject", hoursObject);
                        saveObject.put("rowId", rowId);
                        saveObject.put("taskName", taskName);
                        saveObject.put("subtotal", subTotal);
                        // The total is summed from the sub-totals just computed, so each sub-total
                        // must parse as a number.
                        totalValue += Double.parseDouble(subTotal);
                        tvTaskName.setText(taskName);
                        tvSubTotal.setText(subTotal);
                        ivRemove.setTag(rowId);
                        view.setTag(rowId + "~container");
                        llTaskContainer.setTag(saveObject.toString());
                        tableContainer.addView(view);
                        llTaskContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timeSheetRowPopulation(v, vgPageContainer);
                            }
                        });
                        ivRemove.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                removeTimeSheetRow(v, tableContainer, vgPageContainer);
                            }
                        });
                    }
                }
                etTotal.setText(String.format(Locale.getDefault(), "%.2f", totalValue));
                String userDateFormat = defaultConstants.getUserData().getDateFormat();
                etTotal.setTag(commonUtil.formPeriodsArray(startDateString, endDateString, userDateFormat));
            } else if ("project".equals(commonIsFrom)) {
                String startDateString = null;
                String endDateString = null;
                // These steps match the template branch, except that project and task ids are kept
                // from the data.
                LinearLayout startDateContainer = (LinearLayout) ObjectCreate.pageContainer.findViewWithTag("startDate~container");
                LinearLayout endDateContainer = (LinearLayout) ObjectCreate.pageContainer.findViewWithTag("endDate~container");
                List<String> dateList = new ArrayList<>();
                JSONArray taskArray = new JSONArray(data);
                tableContainer.removeAllViews();
                if (startDateContainer != null) {
                    TextView tvStartDate = (TextView) startDateContainer.findViewById(R.id.tv_value);
                    if (tvStartDate != null) {
                        startDateString = tvStartDate.getText().toString().trim();
                    }
                }
                if (endDateContainer != null) {
                    TextView tvEndDate = (TextView) endDateContainer.findViewById(R.id.tv_value);
                    if (tvEndDate != null) {
                        endDateString = tvEndDate.getText().toString().trim();
                    }
                }
                AppCommonUtil commonUtil = new AppCommonUtil(context);
                String dateFormat = defaultConstants.getUserData().getDateFormat();
                dateList = commonUtil.getDateList(dateList, startDateString, endDateString, dateFormat, "EEE dd MMM");
                double totalValue = 0;
                if (taskArray.length() > 0) {
                    for (int index = 0; index < taskArray.length(); index++) {
                        View view = LayoutInflater.from(context).inflate(R.layout.time_sheet_task_row, null);
                        String rowId = "velviza_table_attribute_row" + commonUtil.getRandomNumber();
                        LinearLayout llTaskContainer = (LinearLayout) view.findViewById(R.id.task_container);
                        TextView tvTaskName = (TextView) view.findViewById(R.id.tv_task_name);
                        TextView tvSubTotal = (TextView) view.findViewById(R.id.tv_sub_total);
                        ImageView ivRemove = (ImageView) view.findViewById(R.id.iv_remove);
                        if ("from_project".equals(createTagName)) {
                            String isMultiProject = timeSheetHelper.getIsCreateMultiProject();
                            if ("N".equals(isMultiProject)) {
                                if ("N".equals(timeSheetHelper.getIsAllowDelete()))
                                    ivRemove.setVisibility(View.GONE);
                            }
                        }
                        JSONObject saveObject = new JSONObject();
                        JSONObject templateObject = taskArray.optJSONObject(index);
                        JSONObject hoursObject = formHoursObject(dateList, templateObject.optString("taskHours"));
                        String taskName = templateObject.optString("taskName");
                        String taskId = templateObject.optString("taskId");
                        String projectName = templateObject.optString("projectName");
                        String projectId = templateObject.optString("projectId");
                        JSONObject task = new JSONObject();
                        task.put("taskName", taskName);
                        task.put("taskId", taskId);
                        String subTotal = commonUtil.calculateSubTotal(hoursObject.optString("taskHoursList"));
                        saveObject.put("taskObject", task);
                        saveObject.put("hoursObject", hoursObject);
                        saveObject.put("rowId", rowId);
                        saveObject.put("taskName", taskName);
                        saveObject.put("subtotal", subTotal);
                        // Project rows keep the project on the row object rather than on the task,
                        // and the project label is not shown.
                        saveObject.put("projectName", projectName);
                        saveObject.put("projectId", projectId);
                        totalValue += Double.parseDouble(subTotal);
                        tvTaskName.setText(taskName);
                        tvSubTotal.setText(subTotal);
                        ivRemove.setTag(rowId);
                        view.setTag(rowId + "~container");
                        llTaskContainer.setTag(saveObject.toString());
                        tableContainer.addView(view);
                        llTaskContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timeSheetRowPopulation(v, vgPageContainer);
                            }
                        });
                        ivRemove.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                removeTimeSheetRow(v, tableContainer, vgPageContainer);
                            }
                        });
                    }
                }
                etTotal.setText(String.format(Locale.getDefault(), "%.2f", totalValue));
                String userDateFormat = defaultConstants.getUserData().getDateFormat();
                etTotal.setTag(commonUtil.formPeriodsArray(startDateString, endDateString, userDateFormat));
            }
        } catch (JSONException e) {
            Log.d("LayoutGeneration::", "populateTimeSheetRow: " + e.getMessage());
        }
    }

    /**
     * Removes the row that owns the tapped remove icon and lowers the total by that row's
     * sub-total.
     */
    private void removeTimeSheetRow(View view, LinearLayout tableContainer, ViewGroup vgPageContainer) {
        // The remove icon's tag is the bare rowId, and the row root is tagged rowId +
        // "~container"; this lookup depends on both tags being set that way in every branch of
        // populateTimeSheetRow.
        LinearLayout llView = (LinearLayout) tableContainer.findViewWithTag(view.getTag() + "~container");
        TextView tvTotal = (TextView) llView.findViewById(R.id.tv_sub_total);
        EditText etTotal = (EditText) vgPageContainer.findViewById(R.id.et_total);
        // The total is adjusted by subtracting this row's sub-total, not by re-summing the
        // remaining rows. For example, a total of 15.50 minus a row of 7.5 is written back as
        // "8.0", since String.valueOf on a float does not keep two decimals.
        float total = Float.parseFloat(etTotal.getText().toString()) - Float.parseFloat(tvTotal.getText().toString());
        etTotal.setText(String.valueOf(total));
        // The row is removed only after its sub-total has been read and subtracted.
        tableContainer.removeView(llView);
    }
}
