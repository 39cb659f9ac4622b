/*
 * Drives the form used to create, duplicate, edit and advanced-search time sheets, on top of the
 * generic ObjectCreate form. The init method installs a TimeSheetsHelper and the shared
 * TimeSheetsConstants before delegating to the base class. setDefaultData or
 * setDuplicateOrConvertData then fill the container and show or hide fields, and
 * handleSearchSelectClickEvent wires the pickers and date watchers. Date edits, predefined-period
 * picks and search selections flow through shared state (startDate, endDate, pageContainer,
 * etApproverName) into resetTableView and setPeriod. Create and edit requests go out through
 * apiService, and onHttpResponse dispatches on the objectRef string to finish creation, submission
 * or the employee lookup.
 */
package com.velviza.timesheet;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.SalesRep;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.estimates.VelvizaHomePage;
import com.velviza.estimates.R;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.DropDown;
import com.velviza.estimates.data.UserData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The <code>TimeSheetsCreate</code> has method to view or modify view based on condition while creating the
 * Time Sheets.
 */
public class TimeSheetsCreate extends ObjectCreate {

    /**
     * Created in initObjectCreate and registered with the base class through setRenderHelper. Read
     * for the multi-project flags ("N" checks), the enabled status list and, in the
     * employee-lookup response, the index object.
     */
    private TimeSheetsHelper renderHelper;
    /**
     * Value field of the approver container. It is captured by setDefaultData or
     * setDuplicateOrConvertData, and stays null if neither has run or the container is absent.
     * onObjectSelect writes customer or project picks into it, so its text and "<id>||<object id>"
     * tag can change after the form is built.
     */
    private EditText etApproverName;
    /**
     * Id of the time sheet just created with "createandSubmit", read from the create response. The
     * later "getTimeseheetSubmitData" response hands it to submitTimeSheet. It stays 0 when the
     * response has no timesheetId, because optLong defaults to 0.
     */
    private long objectRefId;
    /**
     * Location container kept as a field; both setup methods assign it, while the employee-lookup
     * response uses its own local lookup instead.
     */
    private ViewGroup vgEmployeeLocation;
    /**
     * Last start and end date text read from the date fields by the watchers, or written by
     * setEndDateBasedOnStartDate. resetTableView builds the period text from these, so while both
     * are still "" the period becomes " - ". setStartEndDate takes same-named parameters and does
     * not update these fields.
     */
    private String startDate = "", endDate = "";
    /**
     * Set by a touch listener and cleared in afterTextChanged, so only a text change that follows
     * a user touch on the start date runs the recalculation. Programmatic setText calls, such as
     * setStartEndDate or the warning reset, find the flag false and pass through.
     */
    private boolean isStartDateTouch = false;
    /**
     * Same touch-then-change gate as the start date flag, for the end date field.
     */
    private boolean isEndDateTouch = false;
    /**
     * Touch gate for the predefined-period selector. Only a value change after the user touches it
     * resets the table and applies the chosen period's dates.
     */
    private boolean isPredefinedTouch = false;
    /**
     * Singleton holding the period type, period setting, default dates, range text, default
     * approver, templates, enabled periods and statuses. Every layout decision in this class reads
     * it.
     */
    private TimeSheetsConstants timeSheetsConstants;


    /**
     * Init time sheet create.
     *
     * @param context An Instance for context.
     * @param fm      A Fragment Manager instance.
     * @param args    A bundle containing data's which are passed to the current class
     */
    @Override
    public void initObjectCreate(Context context, FragmentManager fm, Bundle args) {
        // The helper, tag name, util and constants are all set before super.initObjectCreate runs
        // at the end, so any callback the base setup makes into this class finds them in place.
        renderHelper = new TimeSheetsHelper(context);
        setRenderHelper(renderHelper);
        // Forces the object id to the time sheets object, overwriting any value the caller put in
        // the bundle, before the bundle reaches the base class.
        args.putLong("objectId", AppConstants.OBJECT_TIMESHEETS);
        // The tag name picks the creation mode. This class compares it with "from_project",
        // "from_another_timesheet", "from_timesheet_template" and "New_Timesheet". A missing key
        // gives null, which matches none of them, so the plain-create paths apply.
        tagName = args.getString("tagName", null);
        commonUtil = new AppCommonUtil(context);
        timeSheetsConstants = TimeSheetsConstants.getTimeSheetConstantsInstance();
        super.initObjectCreate(context, fm, args);
    }

    /**
     * Fill the layout with the data of the time sheet being duplicated or edited.
     *
     * @return ViewGroup returns the container the data is set to, or null without an index object.
     */
    @Override
    public ViewGroup setDuplicateOrConvertData() {
        // All containers start null so that each block below can skip a field the generated layout
        // does not contain.
        ViewGroup vgEmployeeName = null;
        ViewGroup vgEmployeeNumber = null;
        ViewGroup vgStartDate = null;
        ViewGroup vgStatusName = null;
        ViewGroup vgCustomer = null;
        ViewGroup vgPeriod = null;
        ViewGroup vgEndDate = null;
        ViewGroup vgProjectName = null;
        ViewGroup vgApproverName = null;
        ViewGroup vgTemplate = null;
        JSONObject jsonObject = getIndexObject();

        // Without an index object there is nothing to copy, so the method returns before the base
        // fill runs at all.
        if (null == jsonObject) {
            return null;
        }

        // The base class fills the container from the index data first. Everything below then
        // overrides visibility, colours, tags and enabled state. A null container from the base
        // skips all of it and is returned as is.
        ViewGroup vgContainer = super.setDuplicateOrConvertData();
        if (null != vgContainer) {
            // Field containers are located by the tag convention "<fieldName>~container". The
            // value views inside them are then found by the shared ids et_value, tv_value and
            // rl_value_container.
            vgProjectName = (ViewGroup) vgContainer.findViewWithTag("projectName~container");
            vgEmployeeNumber = (ViewGroup) vgContainer.findViewWithTag("employeeNumber~container");
            vgStartDate = (ViewGroup) vgContainer.findViewWithTag("startDate~container");
            vgEmployeeLocation = (ViewGroup) vgContainer.findViewWithTag("location~container");
            vgEmployeeName = (ViewGroup) vgContainer.findViewWithTag("employeeName~container");
            vgEndDate = (ViewGroup) vgContainer.findViewWithTag("endDate~container");
            vgStatusName = (ViewGroup) vgContainer.findViewWithTag("statusName~container");
            vgCustomer = (ViewGroup) vgContainer.findViewWithTag("customerName~container");
            vgPeriod = (ViewGroup) vgContainer.findViewWithTag("period~container");
            vgApproverName = (ViewGroup) vgContainer.findViewWithTag("approverName~container");
            vgTemplate = (ViewGroup) vgContainer.findViewWithTag("templateName~container");

            // Captured into the field so that onObjectSelect can later overwrite the approver when
            // a customer or project is picked.
            if (null != vgApproverName) {
                etApproverName = (EditText) vgApproverName.findViewById(R.id.et_value);
            }

            // Hidden by default. Only the "from_another_timesheet" branch with a "PRE-DEFINED"
            // period type shows it again below, in place of the two date fields.
            ViewGroup vgPreDefinedPeriod = (ViewGroup) vgContainer.findViewWithTag("predefinedPeriod~container");
            if (null != vgPreDefinedPeriod) {
                vgPreDefinedPeriod.setVisibility(View.GONE);
            }

            // The project field is hidden first and shown only when all three tests hold. The tag
            // is "from_project" or "from_another_timesheet", the helper's edit-multi-project flag
            // is "N", and isFromProject does not return "noProject" for the index object. For
            // example, a duplicate from a project-linked sheet with flag "N" shows the field
            // prefilled with projectName and projectId.
            if (null != vgProjectName) {
                vgProjectName.setVisibility(View.GONE);

                if (("from_project".equals(tagName) || "from_another_timesheet".equals(tagName))
                        && "N".equals(renderHelper.getIsEditMultiProject()) && !"noProject".equals(commonUtil
                        .isFromProject(jsonObject))) {
                    vgProjectName.setVisibility(View.VISIBLE);
                    String projectName = jsonObject.optString("projectName");
                    String projectId = jsonObject.optString("projectId");
                    DataPopulation.updateSearchSelectValue(vgProjectName, projectName, projectId, null);
                }
            }

            // The template selector is never shown when duplicating or editing; only
            // setDefaultData can reveal it.
            if (null != vgTemplate) {
                vgTemplate.setVisibility(View.GONE);
            }

            if (null != vgEmployeeNumber) {
                EditText etEmployeeNumber = (EditText) vgEmployeeNumber.findViewById(R.id.et_value);
                if (null != etEmployeeNumber) {
                    etEmployeeNumber.setTextColor(Color.BLACK);
                }
            }
            // Employee name text comes from the index object. The tag is built as
            // "<employeeId>||<employee object id>" even when employeeId is empty, which gives "||"
            // followed by the object id.
            if (null != vgEmployeeName) {
                EditText etEmployeeName = (EditText) vgEmployeeName.findViewById(R.id.et_value);
                String employeeName = jsonObject.optString("employeeName");
                String employeeId = jsonObject.optString("employeeId");
                if (null != etEmployeeName) {
                    if (null != employeeName) {
                        etEmployeeName.setText(employeeName);
                    }
                    etEmployeeName.setTag(employeeId + "||" + AppConstants.OBJECT_EMPLOYEE);
                    etEmployeeName.setTextColor(Color.BLACK);
                }
            }

            // Both text and hint are set to the stored location, which defaults to "". A later
            // employee-lookup response can replace them.
            if (null != vgEmployeeLocation) {
                EditText etEmployeeLocValue = (EditText) vgEmployeeLocation.findViewById(R.id.et_value);
                String employeeLocation = jsonObject.optString("location", "");
                if (null != etEmployeeLocValue) {
                    if (null != employeeLocation) {
                        etEmployeeLocValue.setText(employeeLocation);
                        etEmployeeLocValue.setHint(employeeLocation);
                    }
                    etEmployeeLocValue.setTextColor(Color.BLACK);
                }
            }

            if (null != vgPeriod) {
                EditText etPeriod = (EditText) vgPeriod.findViewById(R.id.et_value);
                if (null != etPeriod) {
                    etPeriod.setTextColor(Color.BLACK);
                }
            }
            // The approver tag is replaced only when both ids are non-empty, in the order
            // "<approvedByObjectRefId>||<approvedByObjectId>". Otherwise the tag the base fill
            // left stays in place.
            if (null != vgApproverName) {
                EditText etApprover = (EditText) vgApproverName.findViewById(R.id.et_value);
                String approvedByObjectId = jsonObject.optString("approvedByObjectId");
                String approvedByObjectRefId = jsonObject.optString("approvedByObjectRefId");
                if (null != etApprover) {
                    etApprover.setTextColor(Color.BLACK);
                    if (null != approvedByObjectId && !"".equals(approvedByObjectId) && null != approvedByObjectRefId && !"".equals(approvedByObjectRefId)) {
                        etApprover.setTag(approvedByObjectRefId + "||" + approvedByObjectId);
                    }
                }
            }
            // Status is hidden for duplicates; the Edit branch below shows it again as a read-only
            // field.
            if (null != vgStatusName) {
                vgStatusName.setVisibility(View.GONE);
            }
            // The customer is filled only when its name has non-whitespace text, so a blank name
            // leaves the base fill untouched.
            if (null != vgCustomer) {
                String customerName = jsonObject.optString("customerName");
                String customerId = jsonObject.optString("customerId");
                if (null != customerName && !"".equals(customerName.trim())) {
                    DataPopulation.updateSearchSelectValue(vgCustomer, customerName, customerId, null);
                }
            }
            // update Layout for Edit option
            if ("Edit".equals(actionType)) {
                if (null != vgStartDate) {
                    TextView tvStartDate = (TextView) vgStartDate.findViewById(R.id.tv_value);
                    tvStartDate.setEnabled(false);
                }
                if (null != vgEndDate) {
                    TextView tvEndDate = (TextView) vgEndDate.findViewById(R.id.tv_value);
                    tvEndDate.setEnabled(false);
                }
                if (null != vgCustomer) {
                    ViewGroup vgValueContainer = (ViewGroup) vgCustomer.findViewById(R.id.rl_value_container);
                    TextView textView = (TextView) vgValueContainer.findViewById(R.id.tv_value);
                    ImageView ivRemove = (ImageView) vgValueContainer.findViewById(R.id.iv_remove);
                    ivRemove.setVisibility(View.GONE);
                    // Hiding and disabling the remove icon, together with the value container,
                    // keeps the user from both clearing and re-picking the customer.
                    vgValueContainer.setEnabled(false);
                    textView.setEnabled(false);
                    ivRemove.setEnabled(false);
                }
                if (null != vgProjectName) {
                    ViewGroup vgValueContainer = (ViewGroup) vgProjectName.findViewById(R.id.rl_value_container);
                    TextView textView = (TextView) vgValueContainer.findViewById(R.id.tv_value);
                    ImageView ivRemove = (ImageView) vgValueContainer.findViewById(R.id.iv_remove);
                    ivRemove.setVisibility(View.GONE);
                    vgValueContainer.setClickable(false);
                    textView.setEnabled(false);
                    ivRemove.setEnabled(false);
                }
                // In edit mode the status is shown read-only. getUpdatedSetting maps the stored
                // statusId and statusName against the enabled statuses. When it returns a non-null
                // name, that entry is selected; otherwise the raw statusId is passed to
                // populateSelectField.
                if (null != vgStatusName) {
                    vgStatusName.setVisibility(View.VISIBLE);
                    String statusId = jsonObject.optString("statusId");
                    String statusValue = jsonObject.optString("statusName");
                    String updatedSettingName = commonUtil.getUpdatedSetting(statusId, statusValue, renderHelper.getStatusesEnabled());

                    if (null != updatedSettingName) {
                        DataPopulation.populateSelectField(vgStatusName, renderHelper.getStatusesEnabled(), updatedSettingName, false);
                    } else {
                        DataPopulation.populateSelectField(vgStatusName, renderHelper.getStatusesEnabled(), statusId, false);
                    }

                    ViewGroup vgValueContainer = (ViewGroup) vgStatusName.findViewById(R.id.rl_value_container);
                    TextView textView = (TextView) vgValueContainer.findViewById(R.id.tv_value);
                    ImageView ivRemove = (ImageView) vgValueContainer.findViewById(R.id.iv_remove);
                    // The mandatory marker is hidden because the field can no longer be changed by
                    // the user.
                    View vwMandatoryField = vgStatusName.findViewById(R.id.view_mandatory);
                    vwMandatoryField.setVisibility(View.GONE);
                    ivRemove.setVisibility(View.GONE);
                    vgValueContainer.setClickable(false);
                    textView.setEnabled(false);
                    ivRemove.setEnabled(false);

                }
            } else if ("from_another_timesheet".equals(tagName)) {
                // The end date is copied from the source sheet, but not on the advanced-search
                // form, whose date fields hold ranges instead.
                if (null != vgEndDate && !"AdvancedSearch".equals(actionType)) {
                    TextView tvEndDate = (TextView) vgEndDate.findViewById(R.id.tv_value);
                    String endDate = jsonObject.optString("endDate");
                    if (null != endDate) {
                        tvEndDate.setText(endDate);
                    }

                    // When the period type is "STANDARD" and the period setting is neither "4" nor
                    // "MANUAL", the end date is hidden. In that case the start date watcher
                    // derives the end date from the start date. The same test appears in
                    // setDefaultData and in the watcher, and all three must stay in step.
                    if ("STANDARD".equals(timeSheetsConstants.getPeriodType()) && !"4".equals(timeSheetsConstants.getTimeSheetPeriod())
                            && !"MANUAL".equals(timeSheetsConstants.getTimeSheetPeriod())) {
                        vgEndDate.setVisibility(View.GONE);
                    }
                }

                // Copies the source sheet's period text; the colour is set even when the field
                // stays empty.
                if (null != vgPeriod) {
                    EditText etPeriod = (EditText) vgPeriod.findViewById(R.id.et_value);
                    if (null != etPeriod) {
                        String period = jsonObject.optString("period");
                        if (null != period) {
                            etPeriod.setText(period);
                        }
                        etPeriod.setTextColor(Color.BLACK);
                    }
                }
                // With a "PRE-DEFINED" period type, both dates give way to a dropdown of enabled
                // periods. The base util fills the dropdown and then selects its default entry.
                if ("PRE-DEFINED".equals(timeSheetsConstants.getPeriodType())) {
                    if (null != vgStartDate) {
                        vgStartDate.setVisibility(View.GONE);
                    }
                    if (null != vgEndDate) {
                        vgEndDate.setVisibility(View.GONE);
                    }
                    if (null != vgPreDefinedPeriod) {
                        vgPreDefinedPeriod.setVisibility(View.VISIBLE);
                        List<DropDown> tsPeriodList = timeSheetsConstants.getTimeSheetPeriodsListEnabled();
                        AppCommonUtil.updateSelectListValues(vgPreDefinedPeriod, tsPeriodList);
                        commonUtil.setDefaultValueToSelectField(vgPreDefinedPeriod, tsPeriodList);
                    }
                }
            }
        }
        return vgContainer;
    }

    /**
     * Builds advanced-search request parameters from the stored "AdvancedSearch" form data.
     * Returns null when no data is stored or when any filled date range fails
     * compareDataForInvalidSearch.
     */
    @Override
    public ConnectionList getAdvancedSearchParams() {
        ConnectionList connectionList = null;
        JSONObject jsonObject = retrieveData("AdvancedSearch");
        if (null != jsonObject) {
            JSONObject jsonData = jsonObject.optJSONObject("data");
            // All range values are read before the keys are removed below. optString yields "" for
            // a missing key, so every parameter added later is at worst an empty string.
            String startDateFrom = jsonData.optString("startDate");
            String startDateTo = jsonData.optString("startDateTo");
            String endDateFrom = jsonData.optString("endDate");
            String endDateTo = jsonData.optString("endDateTo");
            String followUpDateFrom = jsonData.optString("followUpDate");
            String followUpDateTo = jsonData.optString("followUpDateTo");
            String statusId = jsonData.optString("statusId");
            String totalHoursFrom = jsonData.optString("totalHoursStrFrom");
            String totalHoursTo = jsonData.optString("totalHoursStrTo");
            JSONArray statusIds = new JSONArray();
            try {
                // A single status becomes a one-element statusIds array; for example, statusId "3"
                // gives statusIds ["3"]. An empty status gives an empty array, so the key is
                // always present in advSearchData.
                if (null != statusId && !"".equals(statusId)) {
                    statusIds.put(statusId);
                    jsonData.put("statusIds", statusIds);
                } else {
                    jsonData.put("statusIds", new JSONArray());
                }
                // The range and single-status keys are stripped so that they travel only as the
                // separate parameters. The contact and follow-up-completed keys are dropped from
                // the JSON too, so advSearchData carries just the remaining criteria.
                jsonData.remove("startDate");
                jsonData.remove("startDateTo");
                jsonData.remove("endDate");
                jsonData.remove("endDateTo");
                jsonData.remove("statusId");
                jsonData.remove("phoneNumbers");
                jsonData.remove("emailAddresses");
                jsonData.remove("isFollowupCompleted");
                jsonData.remove("followUpDate");
                jsonData.remove("followUpDateTo");
                jsonData.remove("totalHoursStrFrom");
                jsonData.remove("totalHoursStrTo");
            } catch (JSONException e) {
                // A JSON error is only logged. Execution continues, so the request can still be
                // built with whatever keys were changed before the failure.
                Log.d("TimeSheetsCreate", "getAdvancedSearchParams: " + e.getMessage());
            }

            // Validation reads the date pairs from the on-screen fields, not from the JSON above.
            // A reversed range there makes the method return null and no request is built.
            if (compareDataForInvalidSearch()) {
                connectionList = new ConnectionList();
                // All eight range parameters are always sent, including empty ones, in from/to
                // pairs, followed by the reduced JSON as advSearchData.
                connectionList.add(new VelvizaNameValuePair("startDateFrom", startDateFrom));
                connectionList.add(new VelvizaNameValuePair("startDateTo", startDateTo));
                connectionList.add(new VelvizaNameValuePair("endDateFrom", endDateFrom));
                connectionList.add(new VelvizaNameValuePair("endDateTo", endDateTo));
                connectionList.add(new VelvizaNameValuePair("totalHoursFrom", totalHoursFrom));
                connectionList.add(new VelvizaNameValuePair("totalHoursTo", totalHoursTo));
                connectionList.add(new VelvizaNameValuePair("followUpDateFrom", followUpDateFrom));
                connectionList.add(new VelvizaNameValuePair("followUpDateTo", followUpDateTo));
                connectionList.add(new VelvizaNameValuePair("advSearchData", jsonData.toString()));
            }
        }
        return connectionList;
    }

    /**
     * Prepares a fresh form, for both a new time sheet and the advanced-search screen (actionType
     * "AdvancedSearch"). When isEdit is true it also starts the employee lookup and may switch to
     * predefined periods.
     */
    @Override
    public ViewGroup setDefaultData(boolean isEdit) {
        ViewGroup vgEmployeeName = null;
        ViewGroup vgEmployeeNumber = null;
        ViewGroup vgStartDate = null;
        ViewGroup vgStatusName = null;
        ViewGroup vgTotalHoursStr = null;
        ViewGroup vgTemplate = null;
        ViewGroup vgPeriod = null;
        ViewGroup vgEndDate = null;
        ViewGroup vgProjectName = null;
        ViewGroup vgPreDefinedPeriod = null;
        ViewGroup vgFollowUpDescription = null;
        ViewGroup vgApproverName = null;
        // The base class builds and fills the container first; each step below only adjusts it,
        // and a null container is returned untouched.
        ViewGroup vgContainer = super.setDefaultData(isEdit);
        if (null != vgContainer) {
            vgProjectName = (ViewGroup) vgContainer.findViewWithTag("projectName~container");
            vgEmployeeNumber = (ViewGroup) vgContainer.findViewWithTag("employeeNumber~container");
            vgEmployeeLocation = (ViewGroup) vgContainer.findViewWithTag("location~container");
            vgEmployeeName = (ViewGroup) vgContainer.findViewWithTag("employeeName~container");
            vgStartDate = (ViewGroup) vgContainer.findViewWithTag("startDate~container");
            vgEndDate = (ViewGroup) vgContainer.findViewWithTag("endDate~container");
            vgPeriod = (ViewGroup) vgContainer.findViewWithTag("period~container");
            vgPreDefinedPeriod = (ViewGroup) vgContainer.findViewWithTag("predefinedPeriod~container");
            vgFollowUpDescription = (ViewGroup) vgContainer.findViewWithTag("followUpDescription~container");
            vgApproverName = (ViewGroup) vgContainer.findViewWithTag("approverName~container");
            vgStatusName = (ViewGroup) vgContainer.findViewWithTag("statusName~container");
            vgTotalHoursStr = (ViewGroup) vgContainer.findViewWithTag("totalHoursStr~container");
            vgTemplate = (ViewGroup) vgContainer.findViewWithTag("templateName~container");

            // Captured into the field so that onObjectSelect and the default-approver steps below
            // can write to it.
            if (null != vgApproverName) {
                etApproverName = (EditText) vgApproverName.findViewById(R.id.et_value);
            }

            // Predefined period, status and total hours start hidden. The advanced-search block
            // shows status and total hours again, and the isEdit block can show the predefined
            // period.
            if (null != vgPreDefinedPeriod) {
                vgPreDefinedPeriod.setVisibility(View.GONE);
            }
            if (null != vgStatusName) {
                vgStatusName.setVisibility(View.GONE);
            }
            if (null != vgTotalHoursStr) {
                vgTotalHoursStr.setVisibility(View.GONE);
            }
            // The project field is hidden except on the advanced-search form. The next test shows
            // it again for "from_project" when the helper's create-multi-project flag is "N".
            if (null != vgProjectName && !"AdvancedSearch".equals(actionType)) {
                vgProjectName.setVisibility(View.GONE);
            }

            if (null != vgProjectName && "from_project".equals(tagName)
                    && "N".equals(renderHelper.getIsCreateMultiProject())) {
                vgProjectName.setVisibility(View.VISIBLE);
            }

            // Employee number and name are prefilled only on a real form. The name's tag is
            // "<current user's employeeId>||<employee object id>", the same format used elsewhere
            // in this class.
            if (null != vgEmployeeNumber && !"AdvancedSearch".equals(actionType)) {
                EditText etEmployeeNumber = (EditText) vgEmployeeNumber.findViewById(R.id.et_value);
                if (null != etEmployeeNumber) {
                    etEmployeeNumber.setText(timeSheetsConstants.getEmployeeNumber());
                    etEmployeeNumber.setTextColor(Color.BLACK);
                }
            }
            if (null != vgEmployeeName && !"AdvancedSearch".equals(actionType)) {
                EditText etEmployeeName = (EditText) vgEmployeeName.findViewById(R.id.et_value);
                if (null != etEmployeeName) {
                    etEmployeeName.setText(defaultConstants.getUserData().getEmployeeName());
                    etEmployeeName.setTag(defaultConstants.getUserData().getEmployeeId() + "||" + AppConstants.OBJECT_EMPLOYEE);
                    etEmployeeName.setTextColor(Color.BLACK);
                }
            }
            // The approver tag starts as the current user's employee id. Its text comes later from
            // getDefaultApprover, so the two come from different sources until a pick or the
            // employee lookup replaces both.
            if (null != etApproverName) {
                etApproverName.setTag(defaultConstants.getUserData().getEmployeeId()+"||"+AppConstants.OBJECT_EMPLOYEE);
            }
            // Default start and end dates come from the constants. They are skipped on the
            // advanced-search form, where these fields hold ranges.
            if (null != vgStartDate && !"AdvancedSearch".equals(actionType)) {
                TextView tvStartDate = (TextView) vgStartDate.findViewById(R.id.tv_value);
                tvStartDate.setText(timeSheetsConstants.getStartDate());
            }
            if (null != vgEndDate && !"AdvancedSearch".equals(actionType)) {
                TextView tvEndDate = (TextView) vgEndDate.findViewById(R.id.tv_value);
                tvEndDate.setText(timeSheetsConstants.getEndDate());

                // Same "STANDARD" test as in setDuplicateOrConvertData: the end date is hidden
                // when it will be derived from the start date.
                if ("STANDARD".equals(timeSheetsConstants.getPeriodType()) && !"4".equals(timeSheetsConstants.getTimeSheetPeriod())
                        && !"MANUAL".equals(timeSheetsConstants.getTimeSheetPeriod())) {
                    vgEndDate.setVisibility(View.GONE);
                }
            }

            // The period text is filled even on the advanced-search form, where the field is
            // hidden further down.
            if (null != vgPeriod) {
                EditText etPeriod = (EditText) vgPeriod.findViewById(R.id.et_value);
                if (null != etPeriod) {
                    etPeriod.setText(timeSheetsConstants.getTimesheetRange());
                    etPeriod.setTextColor(Color.BLACK);
                }
            }

            if (null != etApproverName) {
                etApproverName.setText(timeSheetsConstants.getDefaultApprover());
                etApproverName.setTextColor(Color.BLACK);
            }

            // The template selector is shown, with its list filled, only for
            // "from_timesheet_template"; every other mode hides it.
            if (null != vgTemplate) {
                if ("from_timesheet_template".equals(tagName)) {
                    AppCommonUtil.updateSelectListValues(vgTemplate, timeSheetsConstants.getTimeSheetTemplate());
                } else {
                    vgTemplate.setVisibility(View.GONE);
                }
            }

            // The advanced-search form hides approver, location and period, shows status with its
            // enabled values and total hours, and enables employee number and follow-up
            // description for typed criteria.
            if ("AdvancedSearch".equals(actionType)) {
                if (null != vgApproverName) {
                    vgApproverName.setVisibility(View.GONE);
                }
                if (null != vgEmployeeLocation) {
                    vgEmployeeLocation.setVisibility(View.GONE);
                }
                if (null != vgPeriod) {
                    vgPeriod.setVisibility(View.GONE);
                }
                if (null != vgStatusName) {
                    vgStatusName.setVisibility(View.VISIBLE);
                    AppCommonUtil.updateSelectListValues(vgStatusName, timeSheetsConstants.getStatusesEnabled());
                }
                if (null != vgTotalHoursStr) {
                    vgTotalHoursStr.setVisibility(View.VISIBLE);
                }
                if (null != vgEmployeeNumber) {
                    EditText etEmpNumberValue = (EditText) vgEmployeeNumber.findViewById(R.id.et_value);
                    if (null != etEmpNumberValue) {
                        etEmpNumberValue.setEnabled(true);
                    }
                }

                if (null != vgFollowUpDescription) {

                    EditText etFollowUpDesc = (EditText) vgFollowUpDescription.findViewById(R.id.et_value);

                    if (null != etFollowUpDesc) {
                        etFollowUpDesc.setEnabled(true);
                    }
                }
                // Tapping the project field opens the shared search-select screen titled "Select
                // Project". That title must match the case in onObjectSelect. actionType is
                // checked at click time; inside this block it is "AdvancedSearch", so the clear
                // option is off. Without a connection, only the confirmation is shown.
                if (null != vgProjectName) {
                    vgProjectName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonUtil = new AppCommonUtil(context);
                            if (commonUtil.isConnectingToInternet()) {
                                CommonSearchSelect commonListFragment = new CommonSearchSelect();
                                boolean isClearOption = true;
                                if ("AdvancedSearch".equals(actionType)) {
                                    isClearOption = false;
                                }
                                commonListFragment.initCommonSearchSelect(TimeSheetsCreate.this, "Select Project", isClearOption, vgContainer);
                                Bundle args = new Bundle();
                                VelvizaHomePage activity = (VelvizaHomePage) context;
                                AppCommonUtil.hideSoftKeyboard(context, v);
                                args.putString("analytics_screenName", "");
                                commonListFragment.setArguments(args);
                                activity.switchFragment(commonListFragment, AppConstants.OBJECT_TIMESHEETS + "_" + "CommonSearchSelect");
                            } else {
                                commonUtil.showConfirmation(v);
                            }
                        }
                    });
                }

                // Tapping the employee name opens the SalesRep picker titled "Created By". Its
                // choice returns through onObjectSelect, where the data is split on "~~". Offline,
                // the view is made unclickable before the confirmation is shown.
                if (null != vgEmployeeName) {
                    vgEmployeeName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (commonUtil.isConnectingToInternet()) {

                                Fragment fragment = new SalesRep(TimeSheetsCreate.this, "Created By");

                                Bundle args = new Bundle();
                                VelvizaHomePage activity = (VelvizaHomePage) context;
                                AppCommonUtil.hideSoftKeyboard(context, v);
                                args.putString("analytics_screenName", "");
                                fragment.setArguments(args);
                                activity.switchFragment(fragment, objectId + "_" + "SalesRep");
                            } else {
                                v.setClickable(false);
                                commonUtil.showConfirmation(v);
                            }
                        }
                    });
                }
            }

            // For an edit-style default fill, the employee record is requested and applied later
            // in onHttpResponse. With a "PRE-DEFINED" period type, the date fields are replaced by
            // the period dropdown.
            if (isEdit) {
                getEmployeeByEmployeeId(context, tagName);
                if ("PRE-DEFINED".equals(timeSheetsConstants.getPeriodType())) {
                    if (null != vgPreDefinedPeriod) {
                        vgPreDefinedPeriod.setVisibility(View.VISIBLE);
                        List<DropDown> tsPeriodList = timeSheetsConstants.getTimeSheetPeriodsListEnabled();
                        if (null != vgStartDate) {
                            vgStartDate.setVisibility(View.GONE);
                        }
                        if (null != vgEndDate) {
                            vgEndDate.setVisibility(View.GONE);
                        }
                        if (null != vgPreDefinedPeriod) {
                            AppCommonUtil.updateSelectListValues(vgPreDefinedPeriod, tsPeriodList);
                            commonUtil.setDefaultValueToSelectField(vgPreDefinedPeriod, tsPeriodList);
                            // The first enabled period supplies the dates: getType as the start
                            // and getTypeCode as the end, converted by setStartEndDate. An empty
                            // or null list leaves the default dates untouched.
                            if (null != tsPeriodList && tsPeriodList.size() > 0) {
                                DropDown tsPeriod = tsPeriodList.get(0);
                                if (null != tsPeriod) {
                                    String startDate = tsPeriod.getType();
                                    String endDate = tsPeriod.getTypeCode();
                                    setStartEndDate(startDate, endDate);
                                }
                            }
                        }
                    }
                }
            }
        }
        return vgContainer;
    }

    /**
     * Reruns the employee lookup. Its response overwrites approver, employee name, number and
     * location from the server record, and the call also replaces the stored tagName.
     */
    public void clearApproverField(Context context, String tagName) {
        getEmployeeByEmployeeId(context, tagName);
    }

    /**
     * Handle the click events of search select.
     *
     * @param vgContainer        Viewgroup contains the value to be set.
     * @param analyticsScreenName Name for  the analytics page
     */
    @Override
    public void handleSearchSelectClickEvent(final ViewGroup vgContainer,
                                             final String analyticsScreenName, boolean isEdit) {
        ViewGroup vgCustomer = null;
        ViewGroup vgStartDate = null;
        ViewGroup vgEndDate = null;
        ViewGroup vgPreDefinedPeriod = null;

        super.handleSearchSelectClickEvent(vgContainer, analyticsScreenName, isEdit);
        vgCustomer = (ViewGroup) vgContainer.findViewWithTag("customerName~container");
        vgStartDate = (ViewGroup) vgContainer.findViewWithTag("startDate~container");
        vgEndDate = (ViewGroup) vgContainer.findViewWithTag("endDate~container");
        vgPreDefinedPeriod = (ViewGroup) vgContainer.findViewWithTag("predefinedPeriod~container");

        // The title "Select CustomerName" must match the case in onObjectSelect. The clear option
        // is turned off only on the advanced-search form.
        if (null != vgCustomer) {
            ViewGroup vgValueContainer = (ViewGroup) vgCustomer.findViewById(R.id.rl_value_container);
            vgValueContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonUtil = new AppCommonUtil(context);
                    if (commonUtil.isConnectingToInternet()) {
                        CommonSearchSelect commonListFragment = new CommonSearchSelect();
                        boolean isClearOption = true;
                        if ("AdvancedSearch".equals(actionType)) {
                            isClearOption = false;
                        }
                        commonListFragment.initCommonSearchSelect(TimeSheetsCreate.this, "Select CustomerName", isClearOption, vgContainer);
                        Bundle args = new Bundle();
                        VelvizaHomePage activity = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        args.putString("analytics_screenName", analyticsScreenName);
                        commonListFragment.setArguments(args);
                        activity.switchFragment(commonListFragment, AppConstants.OBJECT_TIMESHEETS + "_" + "CommonSearchSelect");
                    } else {
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }

        // The date watchers are attached only when both date containers exist and the form is not
        // an advanced search. The predefined-period watcher further down sits inside the same
        // condition.
        if (null != vgStartDate && null != vgEndDate && !"AdvancedSearch".equals(actionType)) {
            final TextView tvStartDate = (TextView) vgStartDate.findViewById(R.id.tv_value);
            final TextView tvEndDate = (TextView) vgEndDate.findViewById(R.id.tv_value);
            if (null != tvStartDate && null != tvEndDate) {

                // The touch listener only raises the flag and returns false, so the event is not
                // consumed and the field's normal touch handling still runs.
                tvStartDate.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        isStartDateTouch = true;
                        return false;
                    }
                });

                tvEndDate.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        isEndDateTouch = true;
                        return false;
                    }
                });
                tvStartDate.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The flag is cleared before any setText in this block. That way the reset
                        // to the end date re-enters this watcher with the flag false and does
                        // nothing.
                        if(isStartDateTouch) {
                            isStartDateTouch = false;
                            commonUtil = new AppCommonUtil(context);
                            startDate = tvStartDate.getText().toString().trim();
                            endDate = tvEndDate.getText().toString().trim();
                            // For a derived end date, the new end is computed from the start.
                            // Otherwise the start is checked against the current end. If the check
                            // fails, a warning is shown and the start text is set equal to the
                            // end, and the startDate field is updated to match.
                            if ("STANDARD".equals(timeSheetsConstants.getPeriodType()) && !"4".equals(timeSheetsConstants.getTimeSheetPeriod())
                                    && !"MANUAL".equals(timeSheetsConstants.getTimeSheetPeriod()) && !"AdvancedSearch".equals(actionType)) {
                                setEndDateBasedOnStartDate(timeSheetsConstants.getTimeSheetPeriod(), startDate, tvEndDate, commonUtil);
                            } else {
                                boolean isValid = commonUtil.isEndDateValidation(defaultConstants.getUserData().getDateFormat(),
                                        endDate, startDate, "timeSheet");
                                if (!isValid) {
                                    AlertDialogUtil alert = new AlertDialogUtil();
                                    alert.alertDialogBuilder(context,"Warning","Start date should be less than to end date.",AlertDialogUtil.BUTTON_COUNT_1,null,null,AlertDialogUtil.ALERT_TYPE_OK_CANCEL,null);
                                    tvStartDate.setText(endDate);
                                    startDate=endDate;
                                }
                            }
                            // Any handled start date change clears the task rows, total and
                            // project, and rewrites the period from the startDate and endDate
                            // fields.
                            resetTableView();
                        }
                    }
                });

                tvEndDate.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // An end date earlier than the start is rejected: a warning is shown, and
                        // both the end text and the endDate field are set to the start date.
                        // Because the flag is already false, the corrective setText does not
                        // revalidate.
                        if(isEndDateTouch) {
                            isEndDateTouch = false;
                            commonUtil = new AppCommonUtil(context);
                            commonUtil = new AppCommonUtil(context);
                            startDate = tvStartDate.getText().toString().trim();
                            endDate = tvEndDate.getText().toString().trim();
                            boolean isValid = commonUtil.isEndDateValidation(defaultConstants.getUserData().getDateFormat(),
                                    startDate, endDate, "followUp");
                            if (!isValid) {
                                AlertDialogUtil alert = new AlertDialogUtil();
                                alert.alertDialogBuilder(context,"Warning","End date should be greater than or equal to start date.",
                                        AlertDialogUtil.BUTTON_COUNT_1,null,null,AlertDialogUtil.ALERT_TYPE_OK_CANCEL,null);
                                tvEndDate.setText(startDate);
                                endDate = startDate;
                            }
                            resetTableView();
                        }
                    }
                });
            }
            // The touch on the selector's value container only raises the flag, and the text
            // change that follows applies the chosen period.
            if (null != vgPreDefinedPeriod) {
                    final    TextView tvPreDefinedPeriod = (TextView) vgPreDefinedPeriod.findViewById(R.id.tv_value);
                    ViewGroup vgValueContainer = (ViewGroup) vgPreDefinedPeriod.findViewById(R.id.rl_value_container);
                    vgValueContainer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        isPredefinedTouch = true;
                        return false;
                    }
                });

                if (null != tvPreDefinedPeriod) {
                        tvPreDefinedPeriod.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before,
                                                  int count) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // resetTableView first writes the period from the old startDate and
                            // endDate fields. setStartEndDate then overwrites the period with the
                            // chosen entry's dates, read from the DropDown stored as the view's
                            // tag. A tag of any other type leaves the dates as they were.
                            if(isPredefinedTouch) {
                                isPredefinedTouch = false;
                                resetTableView();
                                Object tag = tvPreDefinedPeriod.getTag();
                                if (tag instanceof DropDown) {
                                    String startDate = ((DropDown) tag).getType();
                                    String endDate = ((DropDown) tag).getTypeCode();
                                    setStartEndDate(startDate,endDate);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Clears everything that depends on the date range: task rows under "task_hour_view", the
     * total (reset to the default currency string), and the project text and tag. It then sets the
     * period to "<startDate> - <endDate>" from the fields. It works on pageContainer, so it acts
     * on whichever container was last assigned there.
     */
    public void resetTableView() {
        ViewGroup vgTimeSheetTable = (ViewGroup) pageContainer.findViewWithTag("task_hour_view");
        ViewGroup vgPeriod = (ViewGroup) pageContainer.findViewWithTag("period~container");
        if (null != vgTimeSheetTable) {
            LinearLayout taskContainer = (LinearLayout) vgTimeSheetTable.findViewById(R.id.ll_task_container);
            if (null != taskContainer) {
                taskContainer.removeAllViews();
            }
            EditText etTotal = (EditText) vgTimeSheetTable.findViewById(R.id.et_total);
            if (null != etTotal) {
                etTotal.setText(R.string.default_currency_value);
            }
        }

        ViewGroup vgProjectName = (ViewGroup) pageContainer.findViewWithTag("projectName~container");
        if(null!=vgProjectName) {
            TextView tvProjectValue = (TextView) vgProjectName.findViewById(R.id.tv_value);
            if (null != tvProjectValue) {
                tvProjectValue.setText("");
                tvProjectValue.setTag(null);
            }
        }
        if (null != vgPeriod) {
            EditText etPeriod = (EditText) vgPeriod.findViewById(R.id.et_value);
            String tsPeriod = startDate + " - " + endDate;
            if (null != etPeriod) {
                etPeriod.setText(tsPeriod);
                etPeriod.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Maps the period setting to a day count for getDueDate: "1" passes 6, "2" passes 13, and "3"
     * passes the maximum day of the start date's month, from getMaximumDayOfMonth in the user's
     * date format. Any other setting leaves the value "", and nothing is changed.
     */
    private void setEndDateBasedOnStartDate(String timeSheetPeriod, String startDate, TextView tvEndDate, AppCommonUtil commonUtil) {
        String endDateValue = "";
        if ("1".equals(timeSheetPeriod)) {
            endDateValue = commonUtil.getDueDate(6, startDate);
        } else if ("2".equals(timeSheetPeriod)) {
            endDateValue = commonUtil.getDueDate(13, startDate);
        } else if ("3".equals(timeSheetPeriod)) {
            int noOfDays = commonUtil.getMaximumDayOfMonth(startDate, defaultConstants.getUserData().getDateFormat());
            endDateValue = commonUtil.getDueDate(noOfDays, startDate);
        }
        // On success the end date text, the endDate field and the period all change together. The
        // end watcher stays quiet because no touch preceded this setText.
        if (null != endDateValue && !"".equals(endDateValue)) {
            tvEndDate.setText(endDateValue);
            endDate = endDateValue;
            setPeriod(startDate,endDateValue);
        }
    }

    /**
     * Deal with values which are selected from search select activity.
     *
     * @param id         returns the selected object id.
     * @param data       returns the selected data.
     * @param selectName Returns the object name of the selected data
     */
    @Override
    public void onObjectSelect(String id, String data, String selectName,
                               String objectId, boolean isSettingsUpdated, String addressData,
                               ViewGroup vgContainer) {
        // Routes a search-select result to its field by the picker title. A non-null vgContainer
        // also becomes pageContainer, so later lookups use the container the picker was opened
        // for. An unknown title leaves vgSelectField null and nothing happens.
        ViewGroup vgSelectField = null;

        if (null != vgContainer) {
            pageContainer = vgContainer;
        }

        switch (selectName) {

            case "Select CustomerName":
                vgSelectField = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
                break;
            case "Created By":
                vgSelectField = (ViewGroup) pageContainer.findViewWithTag("employeeName~container");
                break;
            case "Select Project":
                vgSelectField = (ViewGroup) pageContainer.findViewWithTag("projectName~container");
                break;
            default:
                break;
        }

        if (null != vgSelectField) {
            // Customer and project picks are written directly. Either one then also becomes the
            // approver, with the customers object id in the tag, unless the creation mode keeps
            // the existing approver.
            if (!"Sales Rep".equals(selectName) && !"Created By".equals(selectName)) {
                DataPopulation.updateSearchSelectValue(vgSelectField, data, id, null);
                if (etApproverName != null) {
                    boolean isUpdateApprover = true;
                    // When copying another sheet, the approver is kept if isFromProject returns
                    // anything other than "noProject" or "multiProject". When creating from a
                    // project with the create-multi-project flag "N", it is kept as well.
                    if ("from_another_timesheet".equals(tagName)) {
                        JSONObject jsonObject = getIndexObject();
                        if (jsonObject != null) {
                            AppCommonUtil commonUtil = new AppCommonUtil(context);
                            String fromProjectFlag = commonUtil.isFromProject(jsonObject);
                            if (!"noProject".equals(fromProjectFlag) && !"multiProject".equals(fromProjectFlag)) {
                                isUpdateApprover = false;
                            }
                        }
                    } else if ("from_project".equals(tagName) && "N".equals(renderHelper.getIsCreateMultiProject())) {
                        isUpdateApprover = false;
                    }
                    if (isUpdateApprover) {
                        etApproverName.setText(data);
                        etApproverName.setTag(id + "||" + AppConstants.OBJECT_CUSTOMERS);
                        etApproverName.setTextColor(Color.BLACK);
                    }
                }
            } else {
                // "Created By" data holds the user name before "~~". For example, "name~~rest"
                // shows "name", and data without "~~" is used whole.
                String[] splitStr = data.split("~~");
                String userName = splitStr[0];
                DataPopulation.updateSearchSelectValue(vgSelectField, userName, id, null);
            }
        }


    }

    /**
     * Sends the form data returned by the base retrieveData as timesheetData, with the session
     * key, through createObject. The action string is passed along; onHttpResponse looks for
     * "Create" or "createandSubmit" as its objectRef. The method always returns null, and any
     * exception is only logged.
     */
    @Override
    public JSONObject objectCreate(final String action) {
        try {
            JSONObject jsonObject = super.retrieveData(action);
            if (null != jsonObject) {
                ConnectionList connectionList = new ConnectionList();
                connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                connectionList.add(new VelvizaNameValuePair("timesheetData", String.valueOf(jsonObject)));
                apiService.createObject(context, connectionList, this, action);
            }
        } catch (Exception ex) {
            Log.d("TimeSheetCreate", "objectCreate: " + ex.getMessage());
        }
        return null;
    }

    /**
     * Completes the base edit data with the identity and audit fields from indexData, then sends
     * an update. It returns null, and nothing is sent when indexData is empty or the base returned
     * null.
     */
    @Override
    public JSONObject objectEdit(final String action) {
        JSONObject editData = super.objectEdit(action);
        if (null != indexData && !"".equals(indexData) && null != editData) {
            try {
                JSONObject indexDataObject = new JSONObject(indexData);
                editData.put("timesheetId",indexDataObject.optString("timesheetId"));
                editData.put("objectStatus", indexDataObject.optString("objectStatus"));
                editData.put("firmId", indexDataObject.optString("firmId"));
                editData.put("createdBy", indexDataObject.optString("createdBy"));
                editData.put("createdByName", indexDataObject.optString("createdByName"));
                editData.put("lastUpdatedBy", indexDataObject.optString("lastUpdatedBy"));
                editData.put("lastUpdatedByName", indexDataObject.optString("lastUpdatedByName"));
                editData.put("version", indexDataObject.optString("version"));

                ConnectionList connectionList = new ConnectionList();
                // The field names are taken after the eight puts above, so they include the copied
                // identity fields; names() cannot be null here. "tags" is appended only to this
                // list, not to editData. For example, keys {startDate, version} give attributeName
                // ["startDate","version","tags"].
                JSONArray jsonArrayFieldNames = editData.names();
                jsonArrayFieldNames.put("tags");
                connectionList.add(new VelvizaNameValuePair("timesheetData", String.valueOf(editData)));
                // The four phone and email flags are sent as empty strings, and the update is sent
                // with a null objectRef.
                connectionList.add(new VelvizaNameValuePair("isPhoneNumberUpdate", ""));
                connectionList.add(new VelvizaNameValuePair("isEmailAddressUpdate", ""));
                connectionList.add(new VelvizaNameValuePair("isEmailAddressDelete", ""));
                connectionList.add(new VelvizaNameValuePair("isPhoneNumberDelete", ""));
                connectionList.add(new VelvizaNameValuePair("timesheetId", indexDataObject.optString("timesheetId")));
                connectionList.add(new VelvizaNameValuePair("attributeName", jsonArrayFieldNames.toString()));
                connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                apiService.updateObject(context, connectionList, this, null);
            } catch (JSONException e) {
                Log.d("TimeSheetCreate", "objectEdit: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Deal with Http response of create Time sheet.
     *
     * @param result    Returns the http result value.
     * @param objectRef Reference object name
     * @throws JSONException
     * @throws ParseException
     */
    @Override
    public void onHttpResponse(String result, String objectRef)
            throws JSONException, ParseException {
        // The base handler runs first. Empty results and the literal "Settings Updated" are
        // ignored here, and every other result is dispatched on objectRef.
        super.onHttpResponse(result,objectRef);
        if (null != result && !"".equals(result.trim())) {
            if (!"Settings Updated".equals(result)) {
                if ("Create".equals(objectRef) || "createandSubmit".equals(objectRef)) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject timesheetData = null;
                    if (jsonObject.has("data")) {
                        timesheetData = jsonObject.optJSONObject("data");
                    }
                    // Marked as created as soon as a create response parses, even without a "data"
                    // object. onHiddenChanged then stops retitling the action bar.
                    isCreated =true;
                    // "fragmentName" names the fragment that opened this form. It gets isRefresh
                    // and isCreate flags in its arguments, and then the created record is opened
                    // through onAppClick.
                    String callBackClassValue = getArguments().getString("fragmentName", null);
                    AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_TIMESHEETS);
                    if (null != timesheetData) {
                        Toast.makeText(context, context.getResources().getString(R.string.time_sheet_string) + " " + getString(R.string.created) + ".", Toast.LENGTH_LONG).show();
                        if (null != callBackClassValue && !"".equals(callBackClassValue)) {
                            FragmentManager fm = getFragmentManager();
                            Fragment fragment = fm.findFragmentByTag(callBackClassValue);
                            List<String> indexData = new ArrayList<>();
                            if (null != fragment && fragment.getArguments() != null) {
                                fragment.getArguments().putBoolean("isRefresh", true);
                                fragment.getArguments().putBoolean("isCreate", true);
                            }
                            indexData.add(timesheetData.toString());
                            onAppClick(indexData, AppConstants.OBJECT_TIMESHEETS);
                        }
                        // For create-and-submit, the new id is stored and the submit-data request
                        // is made. The "getTimeseheetSubmitData" branch below then calls
                        // submitTimeSheet with that stored id.
                        if ("createandSubmit".equals(objectRef)) {
                            objectRefId = timesheetData.optLong("timesheetId");
                            ConnectionList connectionList = new ConnectionList();
                            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                            connectionList.add(new VelvizaNameValuePair("timesheetId", String.valueOf(objectRefId)));
                            apiService.sideMenuActionThree(context, connectionList, this);
                        }
                    }
                } else if ("getTimeseheetSubmitData".equals(objectRef)) {
                    JSONObject jsonObject = new JSONObject(result);
                    commonUtil = new AppCommonUtil(context);
                    commonUtil.submitTimeSheet(context, objectRefId, jsonObject,null);
                } else if ("getEmployeeByEmployeeId".equals(objectRef)) {
                    JSONObject jsonObject = new JSONObject(result);
                    ViewGroup vgEmployeeLocation = (ViewGroup) pageContainer.findViewWithTag("location~container");
                    ViewGroup vgEmployeeName = (ViewGroup) pageContainer.findViewWithTag("employeeName~container");
                    ViewGroup vgEmployeeNumber = (ViewGroup) pageContainer.findViewWithTag("employeeNumber~container");
                    ViewGroup vgApproverName = (ViewGroup) pageContainer.findViewWithTag("approverName~container");
                    JSONObject jsonEmployee = jsonObject.optJSONObject("employee");
                    if (null != jsonEmployee) {
                        String employeeNumber = jsonEmployee.optString("employeeNumber");
                        String employeeName = jsonEmployee.optString("emplyeeName");
                        String employeeId = jsonEmployee.optString("employeeId");

                        String approverName = employeeName;
                        String approverId = employeeId;

                        String employeeLocation = "";
                        if (jsonEmployee.has("appHrLocation")) {
                            JSONObject jsonLocation = jsonEmployee.optJSONObject("appHrLocation");
                            if (null != jsonLocation) {
                                employeeLocation = jsonLocation.optString("locationName");
                            }
                        }

                        if (null != vgEmployeeLocation) {
                            EditText etEmployeeLocValue = (EditText) vgEmployeeLocation.findViewById(R.id.et_value);
                            if (null != etEmployeeLocValue) {
                                if (null != employeeLocation) {
                                    etEmployeeLocValue.setText(employeeLocation);
                                    etEmployeeLocValue.setHint(employeeLocation);
                                }
                                etEmployeeLocValue.setTextColor(Color.BLACK);
                            }
                        }

                        if (jsonEmployee.has("manager")) {
                            JSONObject jsonApprover = jsonEmployee.optJSONObject("manager");
                            if (null != jsonApprover) {
                                approverName = jsonApprover.optString("emplyeeName");
                                approverId = jsonApprover.optString("employeeId");
                            }
                        }

                        if (null != vgEmployeeNumber) {
                            EditText etEmployeeNumber = (EditText) vgEmployeeNumber.findViewById(R.id.et_value);
                            if (null != etEmployeeNumber) {
                                // Employee number and name are overwritten only with non-empty
                                // server values, so a blank response keeps the defaults already
                                // shown.
                                if (!"".equals(employeeNumber)) {
                                    etEmployeeNumber.setText(employeeNumber);
                                }
                            }
                        }

                        if (null != vgEmployeeName) {
                            EditText etEmployeeName = (EditText) vgEmployeeName.findViewById(R.id.et_value);
                            if (null != etEmployeeName) {
                                if (!"".equals(employeeName) && !"".equals(employeeId)) {
                                    etEmployeeName.setText(employeeName);
                                    etEmployeeName.setTag(employeeId + "||" + AppConstants.OBJECT_EMPLOYEE);
                                }
                            }
                        }
                        if (null != vgApproverName) {
                            EditText etApprover = (EditText) vgApproverName.findViewById(R.id.et_value);
                            if (null != etApprover) {
                                // When copying another sheet whose index object has a customerId,
                                // the approver becomes that customer with a customers object tag;
                                // otherwise it becomes the manager or employee. A null index
                                // object leaves the approver untouched in this mode.
                                if ("from_another_timesheet".equals(tagName)) {
                                    JSONObject indexObj = renderHelper.getIndexObject();
                                    if (null != indexObj) {
                                        String customerName = indexObj.optString("customerName");
                                        String customerId = indexObj.optString("customerId");
                                        if (null != customerId && !"".equals(customerId)) {
                                            etApprover.setText(customerName);
                                            etApprover.setTag(customerId + "||" + AppConstants.OBJECT_CUSTOMERS);
                                            etApprover.setTextColor(Color.BLACK);
                                        } else {
                                            etApprover.setText(approverName);
                                            etApprover.setTag(approverId + "||" + AppConstants.OBJECT_EMPLOYEE);
                                            etApprover.setTextColor(Color.BLACK);
                                        }
                                    }
                                } else {
                                    etApprover.setText(approverName);
                                    etApprover.setTag(approverId + "||" + AppConstants.OBJECT_EMPLOYEE);
                                    etApprover.setTextColor(Color.BLACK);
                                }
                            }
                        }
                    }
                }
                // The progress overlay is removed for every non-empty response other than
                // "Settings Updated", whichever branch handled it.
                ProgressOverlay.removeProgress();
            }
        }
    }


    /**
     * Updates the action bar title when the fragment becomes visible again.
     *
     * @param hidden Returns condition of the current state of shown
     *               This specify the visible state
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // The title is only changed while the form is uncreated and becoming visible. Edit mode
        // wins over any tag name, and an unrecognised tag name leaves the title unchanged.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!isCreated) {
                VelvizaHomePage activity = (VelvizaHomePage) getActivity();
                if (null != activity) {
                    if ("Edit".equals(actionType)) {
                        activity.updateActionBarDetails(objectRefName, "Edit Timesheet");
                    } else if ("from_another_timesheet".equals(tagName)) {
                        activity.updateActionBarDetails(getResources().getString(R.string.create_from_another_time_sheet), null);
                    } else if ("from_timesheet_template".equals(tagName)) {
                        activity.updateActionBarDetails(getResources().getString(R.string.create_from_template_time_sheet), null);
                    } else if ("from_project".equals(tagName)) {
                        activity.updateActionBarDetails(getResources().getString(R.string.create_from_project_time_sheet), null);
                    } else if ("New_Timesheet".equals(tagName)) {
                        activity.updateActionBarDetails(getResources().getString(R.string.create_new_time_sheet), null);
                    }
                }
            }
        }
    }

    /**
     * Stores tagName, refreshes defaultConstants, and requests the current user's employee record.
     * The objectRef "getEmployeeByEmployeeId" must match the branch in onHttpResponse. Offline, no
     * request is made, so the fields keep their defaults.
     */
    private void getEmployeeByEmployeeId(Context context, String tagName) {
        this.tagName = tagName;
        AppCommonUtil commonUtil = new AppCommonUtil(context);
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        if (commonUtil.isConnectingToInternet()) {
            ConnectionList httpParams = new ConnectionList();
            httpParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            httpParams.add(new VelvizaNameValuePair("employeeId", defaultConstants.getUserData().getEmployeeId()));
            httpParams.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_EMPLOYEE)));
            commonUtil.executeHttpCall(context, "dao/employee?a=getEmployeeByEmployeeId", httpParams, this, "get", "getEmployeeByEmployeeId", false);
        }
    }

    /**
     * Checks the start, end and follow-up date ranges, using the two fields tv_value and
     * tv_to_value in each container. A pair is checked with isValidDate only when both ends are
     * filled, and the first failing pair returns false. Without user data, no check runs and true
     * is returned.
     */
    private boolean compareDataForInvalidSearch() {
        ViewGroup vgStartDate = (ViewGroup) pageContainer.findViewWithTag("startDate~container");
        ViewGroup vgEndDate = (ViewGroup) pageContainer.findViewWithTag("endDate~container");
        ViewGroup vgFollowUpDate = (ViewGroup) pageContainer.findViewWithTag("followUpDate~container");
        UserData userData = defaultConstants.getUserData();
        String dateFormat;
        if (null != userData) {
            dateFormat = userData.getDateFormat();
            if (null != vgStartDate) {
                TextView tvStartFromDate = (TextView) vgStartDate.findViewById(R.id.tv_value);
                TextView tvStartToDate = (TextView) vgStartDate.findViewById(R.id.tv_to_value);
                String startFromDate = tvStartFromDate.getText().toString().trim();
                String startToDate = tvStartToDate.getText().toString().trim();
                if (!"".equals(startFromDate) && !"".equals(startToDate)) {
                    boolean isValid = commonUtil.isValidDate(dateFormat, startFromDate, startToDate, "startDate");
                    if (!isValid)
                        return false;
                }
            }

            if (null != vgEndDate) {
                TextView tvEndDateFrom = (TextView) vgEndDate.findViewById(R.id.tv_value);
                TextView tvEndDateTo = (TextView) vgEndDate.findViewById(R.id.tv_to_value);
                String endDateFrom = tvEndDateFrom.getText().toString().trim();
                String endDateTo = tvEndDateTo.getText().toString().trim();
                if (!"".equals(endDateFrom) && !"".equals(endDateTo)) {
                    boolean isValid = commonUtil.isValidDate(dateFormat, endDateFrom, endDateTo, "endDate");
                    if (!isValid)
                        return false;
                }
            }
            if (null != vgFollowUpDate) {
                TextView tvFollowUpFromDate = (TextView) vgFollowUpDate.findViewById(R.id.tv_value);
                TextView tvFollowUpToDate = (TextView) vgFollowUpDate.findViewById(R.id.tv_to_value);
                String followUpFromDate = tvFollowUpFromDate.getText().toString().trim();
                String followUpToDate = tvFollowUpToDate.getText().toString().trim();
                if (!"".equals(followUpFromDate) && !"".equals(followUpToDate)) {
                    boolean isValid = commonUtil.isValidDate(dateFormat, followUpFromDate, followUpToDate, "followUpDate");
                    if (!isValid)
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * Dates that parse with the "yyyy-MM-dd h:m:s" pattern are converted to the user's date
     * format; anything else is shown as given. Both date fields are then written, except on the
     * advanced-search form, followed by the period. The touch flags are false here, so the date
     * watchers ignore these writes.
     */
    private void setStartEndDate(String startDate,String endDate) {
        ViewGroup vgStartDate = (ViewGroup) pageContainer.findViewWithTag("startDate~container");
        ViewGroup vgEndDate = (ViewGroup) pageContainer.findViewWithTag("endDate~container");
        String inputFormat = "yyyy-MM-dd h:m:s";
        if (AppUtil.isValidDate(startDate, inputFormat)) {
            startDate = AppUtil.getDateFormat(startDate, inputFormat, defaultConstants.getUserData().getDateFormat());
        }
        if (AppUtil.isValidDate(endDate, inputFormat)) {
            endDate = AppUtil.getDateFormat(endDate, inputFormat, defaultConstants.getUserData().getDateFormat());
        }
        if (null != vgStartDate && !"AdvancedSearch".equals(actionType)) {
            TextView tvStartDate = (TextView) vgStartDate.findViewById(R.id.tv_value);
            tvStartDate.setText(startDate);
        }
        if (null != vgEndDate && !"AdvancedSearch".equals(actionType)) {
            TextView tvEndDate = (TextView) vgEndDate.findViewById(R.id.tv_value);
            tvEndDate.setText(endDate);
        }

        setPeriod(startDate,endDate);

    }

    /**
     * Writes "<start> - <end>" into the period field in black. For example, "a" and "b" give "a -
     * b". Nothing happens when the period container or its value field is absent.
     */
    private void setPeriod(String startDateValue, String endDateValue) {
        ViewGroup vgPeriod = (ViewGroup) pageContainer.findViewWithTag("period~container");
        if (null != vgPeriod) {
            EditText etPeriod = (EditText) vgPeriod.findViewById(R.id.et_value);
            String tsPeriod = startDateValue + " - " + endDateValue;
            if (null != etPeriod) {
                etPeriod.setText(tsPeriod);
                etPeriod.setTextColor(Color.BLACK);
            }
        }
    }
}
