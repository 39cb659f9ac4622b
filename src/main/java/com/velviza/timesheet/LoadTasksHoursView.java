/*
 * Lets the user enter hours per day for one task over a date range, then hands the result back to
 * the calling screen. Bundle arguments supply the range, the row and section ids, an optional
 * customer id and, when editing, the saved task JSON. initTaskHour must run before the view is
 * shown, because the callback, mode, tag and page container it stores are read during view
 * creation and on save. onViewCreated builds one row per date, prefills edit values and marks
 * holidays from shared constants and from a server call. The Save action collects every row into
 * one JSON object and returns it through the stored OnObjectSelect callback.
 */
package com.velviza.timesheet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.estimates.VelvizaHomePage;
import com.velviza.estimates.R;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.DropDown;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives alert dismissals, HTTP responses keyed by a request name, and selections coming back
 * from the project and task picker screens it opens.
 */
public class LoadTasksHoursView extends Fragment implements OnAlertResponse, OnHttpResponse, OnObjectSelect {

    /**
     * llTaskHourContainer holds one inflated row per date and is the root for every
     * "hours_<index>" and "<date>~container" tag lookup; llProjectContainer is only made visible
     * in multi-project mode.
     */
    LinearLayout llTaskHourContainer, llProjectContainer;
    AppCommonUtil commonUtil;
    /**
     * Both lists cover the same start-to-end range in different display patterns; dateList entries
     * build the row tags used for holiday matching, and labelDateList entries are the visible
     * labels.
     */
    List<String> dateList, labelDateList;
    /**
     * defaultValue holds the hours copied by a row's copy button, and projectName and projectId
     * are cached by the task-picker click so they keep their last values between clicks.
     */
    String startDate, endDate, rowId, sectionId, tagName, defaultValue, projectName,
            projectId, data, isFrom, isMultiProject,customerId;
    /**
     * Set by initTaskHour; receives the saved row JSON under the "addTaskHour" name when Save
     * succeeds.
     */
    OnObjectSelect callBack;
    ViewGroup sectionContainer, pageContainer;
    /**
     * Parsed from the "data" argument; stays null when that argument is absent or is not valid
     * JSON.
     */
    JSONObject dataObject;
    DefaultConstants defaultConstants;
    EditText etTaskName;
    Context context;
    RelativeLayout rlTaskLayout, rlProjectContainer;
    TextView tvTask, tvProject;
    ImageView ivNextSearch;
    /**
     * Dates marked as holidays by exact match against each row's "<date>~container" tag.
     */
    JSONArray configHoliday;
    TimeSheetsConstants timeSheetsConstants;
    /**
     * Work-shift holiday strings compared by substring against each row date, unlike the exact tag
     * match used for the other holiday sources.
     */
    JSONArray workShiftHoliday;
    /**
     * True when a non-empty customerId is passed; it switches the holiday request to the customer
     * endpoint and turns off both local holiday sources.
     */
    boolean isCustomerPresent = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The hosting activity is kept as context and later cast to VelvizaHomePage for title
        // updates and fragment switching, so this fragment must be hosted by that activity.
        context = getActivity();

        Bundle bundle = this.getArguments();
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        timeSheetsConstants = TimeSheetsConstants.getTimeSheetConstantsInstance();
        commonUtil = new AppCommonUtil(context);
        configHoliday = timeSheetsConstants.getHolidaysArray();
        workShiftHoliday = timeSheetsConstants.getWorkShiftHoliday();

        if (bundle != null) {
            startDate = bundle.getString("startDate");
            endDate = bundle.getString("endDate");
            rowId = bundle.getString("rowId");
            sectionId = bundle.getString("sectionId");
            // customerId defaults to null, and isMultiProject defaults to "N" (single project,
            // taken from the page) when the key is missing.
            customerId = bundle.getString("customerId",null);
            data = bundle.getString("data");
            isMultiProject = bundle.getString("isMultiProject", "N");
        }
        if (customerId != null && !"".equals(customerId)) {
            isCustomerPresent = true;
        }
        // When parsing fails only dataObject stays null; data itself is still non-null, so the
        // title still reads "Edit Task".
        if (data != null) {
            try {
                dataObject = new JSONObject(data);
            } catch (JSONException e) {
                Log.d("LoadTasksHoursView", "onCreateView: " + e.getMessage());
            }
        }

        // Called directly, since onHiddenChanged does not fire on first display, so the action bar
        // title is set when the screen first opens.
        onHiddenChanged(false);

        // Inflates the layout xml files into the fragment
        return inflater.inflate(R.layout.time_sheet_task_main, container, false);
    }

    /**
     * Must be called before the fragment is attached: isFrom "Edit" turns on prefilling, tagName
     * "from_project" switches to picker mode, and pageContainer is searched for the project row
     * and for already-added tasks.
     */
    public void initTaskHour(OnObjectSelect onObjectSelect, ViewGroup sectionContainer, String isFrom, String tagName, ViewGroup pageContainer) {
        this.callBack = onObjectSelect;
        this.sectionContainer = sectionContainer;
        this.isFrom = isFrom;
        this.tagName = tagName;
        this.pageContainer = pageContainer;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String dateFormat;
        // Both date lists are rebuilt from startDate and endDate in the user's date format, so
        // each view creation starts from fresh lists.
        if (view != null) {
            dateList = new ArrayList<>();
            labelDateList = new ArrayList();
            dateFormat = defaultConstants.getUserData().getDateFormat();
            dateList = commonUtil.getDateList(dateList, startDate, endDate, dateFormat, "EEE dd MMM");
            labelDateList = commonUtil.getDateList(labelDateList, startDate, endDate, dateFormat, "EEE, dd MMM");

            llTaskHourContainer = (LinearLayout) view.findViewById(R.id.date_hours_container);
            llProjectContainer = (LinearLayout) view.findViewById(R.id.proj_search_layout);
            rlTaskLayout = (RelativeLayout) view.findViewById(R.id.rl_task_layout);
            rlProjectContainer = (RelativeLayout) view.findViewById(R.id.rl_proj_value_container);
            tvTask = (TextView) view.findViewById(R.id.tv_task_value);
            ivNextSearch = (ImageView) view.findViewById(R.id.iv_action_next);
            tvProject = (TextView) view.findViewById(R.id.tv_proj_value);
            etTaskName = (EditText) view.findViewById(R.id.et_taskname);
            // In project mode the task comes from a picker (tvTask with a next arrow) instead of
            // free text, and multi-project mode also shows this screen's own project selector.
            if ("from_project".equals(tagName)) {
                ivNextSearch.setVisibility(View.VISIBLE);
                tvTask.setVisibility(View.VISIBLE);
                etTaskName.setVisibility(View.GONE);
                if ("Y".equals(isMultiProject)) {
                    llProjectContainer.setVisibility(View.VISIBLE);
                    View taskView = view.findViewById(R.id.task_view);
                    taskView.setVisibility(View.VISIBLE);
                }
            }

            // Rows must exist before the holiday request goes out, because its response colours
            // rows found by their tags.
            renderDateHoursView(llTaskHourContainer, dateList, dataObject, labelDateList);
            getHolidaysByDate();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so onCreateOptionsMenu runs and the Save item appears.
        setHasOptionsMenu(true);
    }

    @SuppressLint("DefaultLocale")
    private void renderDateHoursView(LinearLayout container, List<String> dateList, JSONObject data, List<String> labelDateList) {

        JSONArray taskHourList = null;
        // Edit prefill expects data to carry "hoursObject" and "taskObject" objects plus a
        // "taskName"; the task name fills both the text field and the picker label, so either mode
        // shows it.
        if ("Edit".equals(isFrom) && data != null) {
            JSONObject hoursObject = data.optJSONObject("hoursObject");
            JSONObject taskObject = data.optJSONObject("taskObject");
            // Entries of taskWorkLogList are read by position, so entry i fills the row for the
            // i-th date.
            taskHourList = hoursObject.optJSONArray("taskWorkLogList");
            String taskName = data.optString("taskName");
            String projectName = taskObject.optString("projectName");
            String projectId = taskObject.optString("projectId");
            String taskId = taskObject.optString("taskId");
            etTaskName.setText(taskName);
            tvTask.setText(taskName);
            tvTask.setTag(taskId);

            // The project label and its DropDown tag are set only for a non-empty projectId; the
            // save path and the task picker read the project back from this tag.
            if (projectId != null && !"".equals(projectId)) {
                DropDown projectObject = new DropDown();
                projectObject.setId(projectId);
                projectObject.setName(projectName);
                tvProject.setText(projectName);
                tvProject.setTag(projectObject);
            }
        }
        // The loop stops at the shorter of the two date lists, so a length mismatch drops the
        // trailing dates rather than failing.
        for (int index = 0; index < dateList.size() && index < labelDateList.size(); index++) {
            LinearLayout llRow = (LinearLayout) View.inflate(context,
                    R.layout.date_hours_row, null);
            TextView tvDate = (TextView) llRow.findViewById(R.id.tv_date);
            final EditText etHours = (EditText) llRow.findViewById(R.id.et_hours);
            final ImageView copyHours = (ImageView) llRow.findViewById(R.id.iv_copy_hours);
            String workLogDate =  dateList.get(index);
            String modifiedDate = labelDateList.get(index);
            // The row tag "<date>~container" lets holiday code find a row by date, and
            // "hours_<index>" lets the save, copy, fill and reset code reach each hours field by
            // position.
            llRow.setTag(workLogDate+"~container");
            tvDate.setText(modifiedDate);
            tvDate.setTag("date_"+index);
            etHours.setTag("hours_"+index);
            // The copy button keeps its row index as a string so the click handler knows where to
            // start filling.
            copyHours.setTag(String.valueOf(index));

            etHours.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An empty or lone "." entry counts as 0; any value above 24 is replaced with
                    // the default hours resource, so a day cannot hold more than 24 hours.
                    String hour = etHours.getText().toString().trim();
                    if ("".equals(hour) || ".".equals(hour)) {
                        hour = "0";
                    }
                    if (Float.parseFloat(hour) > 24) {
                        etHours.setText(R.string.default_hours_value);
                    }
                }
            });

            copyHours.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty tag is read as row 0. The copy runs only when this row has a real
                    // value, and it fills this row and every later row with it.
                    String tag = (String) copyHours.getTag();
                    if (tag != null && "".equals(tag)) {
                        tag = "0";
                    }
                    int indexPosition = Integer.parseInt(tag);
                    String hour = etHours.getText().toString().trim();
                    if (!"".equals(hour) && !".".equals(hour)) {
                        defaultValue = hour;
                        populateRow(indexPosition);
                    }
                }
            });

            etHours.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On losing focus the value is normalised to two decimals: "8" becomes "8.00",
                    // and 0.5 formats as ".50" under "#.00", so a "0" is prefixed to give "0.50".
                    if (!hasFocus) {
                        String hour = etHours.getText().toString().trim();
                        if ("".equals(hour) || (".".equals(hour))) {
                            hour = "0";
                        }

                        String formattedString = formatNumber(2, Double.parseDouble(hour));
                        if (formattedString.startsWith(".")) {
                            etHours.setText("0" + formattedString);
                        } else {
                            etHours.setText(formattedString);
                        }

                    }

                }
            });

            // Each saved work log may hold several comma-separated durations that are summed:
            // "2,1.5" gives 3.5, shown as "3.50". A missing entry shows "0.00".
            if ("Edit".equals(isFrom)) {
                if (taskHourList != null) {
                    JSONObject workLog = taskHourList.optJSONObject(index);
                    String durationValue = "0.0";
                    if (workLog != null) {
                        durationValue = workLog.optString("durations", "0");
                        double durationHour = 0.00;
                        if (durationValue != null && !"".equals(durationValue)) {
                            String[] workLogHour = durationValue.split(",");
                            for (String hour : workLogHour) {
                                if ("".equals(hour) || ".".equals(hour)) {
                                    hour = "0";
                                }
                                durationHour += Double.parseDouble(hour);
                            }
                            durationValue = String.valueOf(durationHour);
                        }

                    }
                    if ("".equals(durationValue) || ".".equals(durationValue)) {
                        durationValue = "0.0";
                    }
                    // Locale.US keeps a decimal point, so the value can be parsed again by the
                    // listeners and on save.
                    durationValue = String.format(Locale.US, "%.2f", Double.parseDouble(durationValue));

                    etHours.setText(durationValue);
                }

            }

            // Work-shift holidays colour a row when its date string contains the entry; this is
            // skipped entirely when a customer is present.
            if (workShiftHoliday != null) {
                if (workShiftHoliday.length() > 0 && !isCustomerPresent) {
                    for (int workShift = 0; workShift < workShiftHoliday.length(); workShift++) {
                        String shiftHoliday = workShiftHoliday.optString(workShift);
                        if (workLogDate.contains(shiftHoliday)) {
                            llRow.setBackgroundColor(AppCommonUtil.getColor(context, R.color.holiday_color));
                        }
                    }
                }
            }
            container.addView(llRow);

        }
        // Picker listeners are attached only in project mode, and a "populate" type locks both the
        // task and the project selector so the row's task cannot be changed.
        if ("from_project".equals(tagName)) {
            handleTaskandProject();
            if(data != null){
                String type = data.optString("type");
                if("populate".equals(type)) {
                    rlTaskLayout.setEnabled(false);
                    tvTask.setEnabled(false);
                    rlProjectContainer.setEnabled(false);
                    tvProject.setEnabled(false);
                }
            }

        }

        // Runs after every row is added, since it finds rows by their date tags.
        setConfigHoliday();

    }

    /**
     * Colours each configured holiday's row by exact "<date>~container" tag; dates outside the
     * rendered range find no row and are ignored.
     */
    public void setConfigHoliday() {
        if (llTaskHourContainer != null) {
            if (configHoliday != null) {
                if (configHoliday.length() > 0 && !isCustomerPresent) {
                    for (int index = 0; index < configHoliday.length(); index++) {
                        String holiday = configHoliday.optString(index);
                        ViewGroup vgHoliday = (ViewGroup) llTaskHourContainer.findViewWithTag(holiday+"~container");
                        if(vgHoliday != null) {
                            vgHoliday.setBackgroundColor(AppCommonUtil.getColor(context, R.color.holiday_color));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Reuses the shared activities menu and shows its create item as a text-only "Save"
        // action.
        inflater.inflate(R.menu.activities_menu, menu);
        MenuItem saveAction = menu.findItem(R.id.action_create);
        saveAction.setVisible(true);
        saveAction.setTitle("Save");
        saveAction.setIcon(null);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            // The cast fails with an exception if the host is another activity type; the null
            // check only covers a missing context.
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
            if (velvizaHomePage != null) {
                if (data != null) {
                    velvizaHomePage.updateActionBarDetails("Edit Task", null);
                } else {
                    velvizaHomePage.updateActionBarDetails("New Task", null);
                }
            }
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // Removes the keyboard if it is present
                AppCommonUtil.hideSoftKeyboard(context, getView());
                // Navigates to the previous page
                getActivity().onBackPressed();
                break;
            case R.id.action_create:

                // The && parts bind first: free-text mode needs a task name typed, and project
                // mode needs a task picked. Either empty case shows an alert whose "mandatory" tag
                // returns focus to etTaskName.
                if ("".equals(etTaskName.getText().toString()) && !"from_project".equals(tagName) ||
                        "".equals(tvTask.getText().toString()) && "from_project".equals(tagName)) {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Alert",
                            "Please enter valid task name."
                                    .trim(), AlertDialogUtil.BUTTON_COUNT_1, this, "mandatory", AlertDialogUtil.ALERT_TYPE_OK_CANCEL, etTaskName);

                } else {
                    // Retrieves the dates, hours for respective date from the view
                    JSONObject hoursObject = retrieveDateAndHours(llTaskHourContainer);
                    // saveObject is the full row handed back: hoursObject from the rows,
                    // taskObject with the task id, name and optional project, a subtotal, and the
                    // ids that place the row in its section.
                    JSONObject taskObject = new JSONObject();
                    JSONObject saveObject = new JSONObject();
                    try {
                        String taskName, taskId;

                        // A disabled task label means the row was opened with type "populate", so
                        // that type is kept; otherwise the row is marked "create".
                        if ("from_project".equals(tagName)) {
                            taskName = tvTask.getText().toString();
                            taskId = tvTask.getTag().toString();
                            if (tvTask.isEnabled()) {
                                saveObject.put("type","create");
                            } else {
                                saveObject.put("type","populate");
                            }

                            // Multi-project rows carry their own project id and name;
                            // single-project rows leave them out, since the project comes from the
                            // page.
                            if ("Y".equals(isMultiProject)) {
                                if (rlProjectContainer != null) {
                                    TextView tvProject = (TextView) rlProjectContainer.findViewById(R.id.tv_proj_value);
                                    if (tvProject != null) {
                                        if (tvProject.getTag() != null) {
                                            DropDown projectTag = (DropDown) tvProject.getTag();
                                            if(projectTag != null) {
                                                String projectName = projectTag.getName();
                                                String projectId = projectTag.getId();
                                                taskObject.put("projectId", projectId);
                                                taskObject.put("projectName", projectName);
                                            }
                                        }
                                    }
                                }

                            }

                        } else {
                            // Free-text tasks have no id until the server assigns one, so taskId
                            // is sent as null.
                            taskName = etTaskName.getText().toString();
                            taskId = null;
                        }
                        // When editing, the task id always comes from the original data, which
                        // overrides any id read from the picker label.
                        if ("Edit".equals(isFrom)) {
                            if (dataObject != null) {
                                JSONObject task = dataObject.optJSONObject("taskObject");
                                taskId = task.optString("taskId");
                            }

                        }
                        taskObject.put("taskId", taskId);
                        taskObject.put("taskName", taskName);
                        saveObject.put("hoursObject", hoursObject);
                        saveObject.put("taskObject", taskObject);
                        // The subtotal is computed from the comma-joined hours string, for example
                        // "8.00,0.00,4.50".
                        saveObject.put("subtotal", commonUtil.calculateSubTotal(hoursObject.optString("taskHoursList")));
                        saveObject.put("taskName", taskName);
                        saveObject.put("rowId", rowId);
                        saveObject.put("sectionId", sectionId);
                        saveObject.put("isFrom", isFrom);
                        // The screen is removed and the keyboard hidden before the callback runs,
                        // so the caller updates its own view after this fragment has left the back
                        // stack.
                        getFragmentManager().popBackStack();
                        AppCommonUtil.hideSoftKeyboard(context, getView());
                        callBack.onObjectSelect("", saveObject.toString(), "addTaskHour", "", false, "", sectionContainer);
                    } catch (JSONException e) {
                        Log.d("LoadTasksHoursView", "onOptionsItemSelected: " + e.getMessage());
                    }

                }
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Walks the rows in order and returns {"taskHoursList": comma-joined hours, "taskWorkLogList":
     * one entry per row}. Each entry has workLogId "0" and an empty description. An empty or "."
     * field is first reset to the default value resource, so the stored text and the list always
     * agree.
     */
    private JSONObject retrieveDateAndHours(LinearLayout llTaskHourContainer) {
        JSONObject hourObject = new JSONObject();
        JSONArray taskWorkLogList = new JSONArray();
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // Every child of the container is expected to hold an "hours_<index>" field; the row
            // count, not the date lists, sets how many entries are produced.
            for (int index = 0; index < llTaskHourContainer.getChildCount(); index++) {
                EditText etHour = (EditText) llTaskHourContainer.findViewWithTag("hours_" + index);
                String hour = etHour.getText().toString().trim();
                if ("".equals(hour) || ".".equals(hour)) {
                    etHour.setText(R.string.default_currency_value);
                }
                stringBuilder.append(etHour.getText().toString());
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("durations", etHour.getText().toString());
                jsonObject.put("workLogId", "0");
                jsonObject.put("description", "");
                taskWorkLogList.put(jsonObject);
                // The separator goes between entries only, so three rows give "a,b,c" with no
                // trailing comma.
                if (index != llTaskHourContainer.getChildCount() - 1) {
                    stringBuilder.append(",");
                }
            }

            hourObject.put("taskHoursList", stringBuilder.toString());
            hourObject.put("taskWorkLogList", taskWorkLogList);
        } catch (JSONException e) {
            Log.d("LoadTasksHoursView", "retrieveDateAndHours: " + e.getMessage());
        }


        return hourObject;
    }

    @Override
    public void onAlertResponse(int buttonId, String tag, View object) {
        if ("mandatory".equals(tag)) {
            AppCommonUtil.setFocusToField(object);
        }

    }

    @Override
    public void onHttpResponse(String responseString, String fromObj) throws JSONException, ParseException {
        if (responseString != null) {
            ProgressOverlay.removeProgress();
            if (!"".equals(responseString)) {
                if ("getHolidays".equals(fromObj)) {
                    JSONObject object;

                    // The customer endpoint returns a bare JSON array, so it is wrapped as
                    // {"data": [...]} and both endpoints are read through the same "data" key.
                    if(isCustomerPresent){
                        object = new JSONObject();
                        object.put("data",new JSONArray(responseString));
                    } else {
                        object  = new JSONObject(responseString);
                    }
                    JSONArray data = object.optJSONArray("data");

                    if (data.length() > 0) {
                        for (int index = 0; index < data.length(); index++) {
                            String holiday = data.optString(index);
                            // Holiday strings may contain HTML entities and are converted to text
                            // before matching. A row is coloured only when the text equals its
                            // date tag exactly.
                            holiday = AppCommonUtil.convertHtmlToText(holiday);
                            if (llTaskHourContainer != null) {
                                ViewGroup vgHoliday = (ViewGroup) llTaskHourContainer.findViewWithTag(holiday + "~container");
                                if (vgHoliday != null) {
                                    vgHoliday.setBackgroundColor(AppCommonUtil.getColor(context, R.color.holiday_color));
                                }
                            }

                        }
                    }

                } else if ("getTasksByProject".equals(fromObj)) {
                    JSONObject object = new JSONObject(responseString);
                    JSONArray taskList = object.optJSONArray("taskList");
                    if (taskList != null && taskList.length() > 0) {
                        // Only a non-empty taskList updates the hours; otherwise the rows keep
                        // their current values.
                        populateHoursDetails(taskList);
                    }
                    ProgressOverlay.removeProgress();
                }
            }
        }

    }

    /**
     * Asks the server for holidays between startDate and endDate. With a customer, the customerId
     * is added and the customer endpoint is used; the answer arrives in onHttpResponse under
     * "getHolidays".
     */
    public void getHolidaysByDate() {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("endDate", endDate));
        params.add(new VelvizaNameValuePair("startDate", startDate));
        String url;
        if(isCustomerPresent){
            params.add(new VelvizaNameValuePair("customerId",customerId));
            url = "dao/timesheet?a=getCustomerHolidays";
        } else {
            url = "dao/v6/timesheets?a=getHolidaysList";
        }
        commonUtil.executeHttpCall(context, url, params, this, "GET",
                "getHolidays", false, true);

    }

    /**
     * Fills rows from startIndex to the last row with defaultValue formatted to two decimals. For
     * example, "3" becomes "3.00". Reformatting an already formatted value leaves it unchanged, so
     * the repeat on each row is harmless.
     */
    public void populateRow(int startIndex) {
        if (llTaskHourContainer != null) {
            for (int index = startIndex; index < llTaskHourContainer.getChildCount(); index++) {
                EditText etHour = (EditText) llTaskHourContainer.findViewWithTag("hours_" + index);
                if (etHour != null) {
                    // An empty or "." copy value is treated as zero before formatting.
                    if ("".equals(defaultValue) || ".".equals(defaultValue)) {
                        defaultValue = "0.0";
                    }
                    defaultValue = String.format(Locale.US, "%.2f", Double.parseDouble(defaultValue));
                    etHour.setText(defaultValue);

                }
            }

        }
    }

    /**
     * Builds a DecimalFormat pattern with the given number of fixed decimals. For example, 2 gives
     * "#.00". Formatting uses a decimal point in every locale, as the hours are parsed and sent
     * with one.
     */
    private String formatNumber(int digits, double d) {

        StringBuilder sb = new StringBuilder(digits + 2);
        sb.append("#.");

        for (int i = 0; i < digits; i++)
            sb.append("0");
        DecimalFormat df = new DecimalFormat(sb.toString(), DecimalFormatSymbols.getInstance(Locale.US));
        return df.format(d);

    }

    /**
     * Wires the two picker rows. In multi-project mode the project row opens a project list, and
     * the task row always opens a task list for the current project, or alerts when no project is
     * known.
     */
    private void handleTaskandProject() {
        if ("Y".equals(isMultiProject)) {
            if (rlProjectContainer != null) {
                rlProjectContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonSearchSelect commonListFragment = new CommonSearchSelect();
                        // The list title "Select TimeSheet Project" also serves as the fromObject
                        // that onObjectSelect matches to route the choice to populateProjectData.
                        commonListFragment.initCommonSearchSelect(LoadTasksHoursView.this, "Select TimeSheet Project", false);

                        Bundle bundle = new Bundle();
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);

                        commonListFragment.setArguments(bundle);
                        velvizaHomePage.switchFragment(commonListFragment, AppConstants.OBJECT_TIMESHEETS + "_CommonSearchSelect");

                    }
                });
            }
        }
        if (rlTaskLayout != null) {
            rlTaskLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonSearchSelect commonListFragment = new CommonSearchSelect();
                    TextView tvProjectName = null;
                    // In single-project mode the project is read from the page's
                    // "projectName~container" row, whose value label carries a DropDown tag. If
                    // that row or tag is missing, the cached projectName and projectId from an
                    // earlier click are kept.
                    if ("N".equals(isMultiProject)) {
                        if (pageContainer != null) {
                            ViewGroup vgProjectName = (ViewGroup) pageContainer.findViewWithTag("projectName~container");
                            if (vgProjectName != null) {
                                tvProjectName = (TextView) vgProjectName.findViewById(R.id.tv_value);
                            }
                            if (tvProjectName != null && !"".equals(tvProjectName.getText().toString().trim())) {

                                if (tvProjectName.getTag() instanceof DropDown) {
                                    DropDown project = (DropDown) tvProjectName.getTag();
                                    projectName = project.getName();
                                    projectId = project.getId();
                                }
                            }
                        }

                    } else if ("Y".equals(isMultiProject)) {
                        if (rlProjectContainer != null) {
                            // In multi-project mode the project comes from this screen's own
                            // selector tag, which populateProjectData or the edit prefill set.
                            TextView tvProject = (TextView) rlProjectContainer.findViewById(R.id.tv_proj_value);
                            if (tvProject != null) {
                                if (tvProject.getTag() != null) {
                                    DropDown projectTag = (DropDown) tvProject.getTag();
                                    if(projectTag != null) {
                                        projectName = projectTag.getName();
                                        projectId = projectTag.getId();
                                    }
                                }
                            }
                        }
                    }
                    // Both the project name and id must be non-empty to open the task list;
                    // otherwise the user is asked to pick a project first.
                    if (projectName != null && projectId != null && !"".equals(projectName) && !"".equals(projectId)) {
                        // Packs the project and date range into the request name, as "Select
                        // Project Task_<projectId>_<startDate>_<endDate>". populateTaskDetails
                        // splits it on "_" and reads parts 1 to 3, so none of these values may
                        // contain an underscore.
                        String fromObject = "Select Project Task" + "_" + projectId + "_" + startDate + "_" + endDate;

                        commonListFragment.initCommonSearchSelect(LoadTasksHoursView.this, fromObject, true);
                        Bundle bundle = new Bundle();
                        bundle.putString("dependentObjectRefId", projectId);
                        bundle.putString("dependentObjectRefName", projectName);

                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);

                        commonListFragment.setArguments(bundle);
                        // The fragment name includes the project id, so each project's task list
                        // is switched to under its own name.
                        velvizaHomePage.switchFragment(commonListFragment, projectId+"_"+"Select Project Task");
                    } else {
                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(context, "Alert",
                                "Please select a project to add task."
                                        .trim(), AlertDialogUtil.BUTTON_COUNT_1, LoadTasksHoursView.this, "mandatory", AlertDialogUtil.ALERT_TYPE_OK_CANCEL, etTaskName);
                    }
                }
            });
        }
    }

    @Override
    public void onObjectSelect(String objectId, String name, String fromObject, String teamMemberId, boolean isClearedSelected, String tag, ViewGroup vgSectionContainer) {

        String modifiedFromObject = fromObject;
        if(fromObject.contains("Select Project Task")){
            modifiedFromObject = "Select Project Task";
        }
        switch (modifiedFromObject) {
            case "Select TimeSheet Project":
                populateProjectData(tag);
                break;
            case "Select Project Task":
                // A duplicate check scans the page's task table: each row's task_container tag
                // holds saved row JSON, and a matching taskId means the task is already on the
                // sheet.
                if (pageContainer != null) {
                    LinearLayout layoutContainer = (LinearLayout) pageContainer.findViewWithTag("task_hour_view");
                    boolean isAlreadyAdded = false;
                    if(layoutContainer != null) {
                        LinearLayout tableContainer = (LinearLayout) layoutContainer.findViewById(R.id.ll_task_container);
                        if (tableContainer.getChildCount() > 0) {
                            for (int index = 0; index < tableContainer.getChildCount(); index++) {
                                LinearLayout llTaskContainer = (LinearLayout) tableContainer.getChildAt(index).findViewById(R.id.task_container);
                                String saveData = (String) llTaskContainer.getTag();
                                if(saveData != null) {
                                    try {
                                        JSONObject saveObject = new JSONObject(saveData);
                                        JSONObject taskObject = saveObject.optJSONObject("taskObject");
                                        // A task row without a tag is skipped; one whose tag is
                                        // unparsable JSON is logged and skipped, so neither blocks
                                        // the selection.
                                        if (taskObject.optString("taskId").equals(objectId)) {
                                            isAlreadyAdded = true;
                                            break;
                                        }
                                    } catch (JSONException e) {
                                        Log.d("LoadTaskHoursView", "onObjectSelect: "+e.getMessage());
                                    }


                                }
                            }


                        }
                        // A duplicate shows an alert and leaves the current task unchanged;
                        // otherwise the task is applied and its hours are fetched.
                        if (isAlreadyAdded) {
                            AlertDialogUtil alert = new AlertDialogUtil();
                            alert.alertDialogBuilder(context, "Alert",
                                    "Selected task(s) already added."
                                            .trim(), AlertDialogUtil.BUTTON_COUNT_1, this, "mandatory", AlertDialogUtil.ALERT_TYPE_OK_CANCEL, null);
                        } else {
                            populateTaskDetails(objectId, fromObject, name);
                        }
                    }
                }
                break;
        }

    }

    /**
     * Reads {"id", "name"} from the picker tag. Choosing a different project from the one shown
     * clears the task and hours first, because a task belongs to its project.
     */
    private void populateProjectData(String tag) {
        try {
            if (rlProjectContainer != null) {
                JSONObject projectObject = new JSONObject(tag);
                String projectId = projectObject.optString("id");
                String projectName = projectObject.optString("name");
                TextView tvProject = (TextView) rlProjectContainer.findViewById(R.id.tv_proj_value);
                if(tvProject != null) {
                    if (tvProject.getTag() != null) {
                        DropDown previousData = (DropDown) tvProject.getTag();
                        if(previousData != null) {
                            String previousProjId = previousData.getId();
                            if (!previousProjId.equals(projectId)) {
                                resetTaskData();
                            }
                        }
                    }
                }
                DropDown valueObject = null;
                // A blank id makes no DropDown, so the previously shown project stays; the reset
                // above may still have run if that id differed.
                if(!"".equals(projectId.trim())) {
                    valueObject = new DropDown();
                    valueObject.setId(projectId);
                    valueObject.setName(projectName);
                }
                if (tvProject != null) {
                    if(valueObject != null) {
                        tvProject.setText(projectName);

                        tvProject.setTag(valueObject);

                    }
                }
            }

        } catch (JSONException e) {
            Log.d("LoadTaskHoursView", "populateProjectData: " + e.getMessage());
        }

    }

    /**
     * Shows the picked task at once, then requests its hours for the project and date range
     * encoded in fromObject; the reply is handled under "getTasksByProject".
     */
    private void populateTaskDetails(String objectId, String fromObject, String name) {
        try {
            ConnectionList params = new ConnectionList();
            if (tvTask != null) {
                tvTask.setText(name);
                tvTask.setTag(objectId);
            }
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            params.add(new VelvizaNameValuePair("projectId", fromObject.split("_")[1]));
            params.add(new VelvizaNameValuePair("startDate", fromObject.split("_")[2]));
            params.add(new VelvizaNameValuePair("endDate", fromObject.split("_")[3]));
            // The task id is sent as {"id": [taskId]}, a one-element list.
            JSONArray ids = new JSONArray();
            ids.put(objectId);
            JSONObject taskIds = new JSONObject();
            taskIds.put("id", ids);
            params.add(new VelvizaNameValuePair("taskIds", taskIds.toString()));

            commonUtil.executeHttpCall(context, "dao/timesheet?a=getAllProjectTasksByStartDateEndDate", params, this, "post", "getTasksByProject",
                    false, true);
        } catch (JSONException e) {
            Log.d("LoadTaskHoursView", "populateTaskDetails: " + e.getMessage());
        }

    }

    /**
     * Fills the rows from the first task in the reply, whose "taskHours" is a comma-separated
     * string matched to rows by position.
     */
    private void populateHoursDetails(JSONArray taskDetails) {

        String[] taskHours;

        JSONObject task = taskDetails.optJSONObject(0);


        taskHours = task.optString("taskHours").split(",");

        for (int index = 0; index < llTaskHourContainer.getChildCount(); index++) {
            EditText etHour = (EditText) llTaskHourContainer.findViewWithTag("hours_" + index);

            try {
                // Rows beyond the returned values raise an out-of-range exception that is caught
                // and set the default: with "2,3" and seven rows, rows 2 to 6 get the default
                // value.
                String hour = taskHours[index];
                if ("".equals(hour) || ".".equals(hour)) {
                    etHour.setText(R.string.default_currency_value);
                } else {
                    etHour.setText(hour);
                }
            } catch (Exception e) {
                etHour.setText(R.string.default_currency_value);
                Log.d("LoadTaskHoursView", "populateHoursDetails: " + e.getMessage());

            }

        }
    }

    /**
     * Clears the picked task and sets every hours field to "0.0", so hours from the previous
     * project's task are not saved under a new project.
     */
    private void resetTaskData(){
        if(tvTask != null){
            tvTask.setText("");
            tvTask.setTag(null);
        }
        if (llTaskHourContainer != null) {
            for (int index = 0; index < llTaskHourContainer.getChildCount(); index++) {
                EditText etHour = (EditText) llTaskHourContainer.findViewWithTag("hours_" + index);
                if(etHour != null) {
                    etHour.setText("0.0");
                }
            }
        }
    }
}
