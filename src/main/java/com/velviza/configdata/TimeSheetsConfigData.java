/*
 * Loads the timesheets configuration JSON and spreads it over the shared TimeSheetsConstants
 * instance, with address types also going to DefaultConstants. Loading works as for tasks: it
 * reads a local row keyed by the timesheets object and the firm id. Failing that, it makes up to
 * three remote fetches, skipped entirely unless the app list contains "Timesheets". A fetched
 * result is saved by update-then-insert, then cached. The parse hands the raw string to the common
 * config first. It then fills flags, views, statuses, collaboration options, templates, holidays,
 * non-working days, periods, address types, labels and email templates. getTimeSheetWebLayout
 * reaches the layout through the same load.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.DropDown;
import com.velviza.timesheet.TimeSheetsConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeSheetsConfigData {

	/**
	 * Raw config JSON cached by getTimeSheetConfigData; while null, every call to the getters
	 * loads again.
	 */
	private String timeSheetConfigData;
	private String timeSheetWebLayout;
	private Context timeSheetContext;
	/**
	 * Taken from the singleton at the start of each parse; every setter below writes into it.
	 */
	private TimeSheetsConstants timeSheetsConstants;
	DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
	
	/** Get the TimeSheet Config Data*/
	public String getTimeSheetConfigData(Context context) {
		this.timeSheetContext = context;
		if(timeSheetConfigData == null){
			String configData = null;
			int counter = 0;
			// Same load-and-store flow as for tasks, but through ConfigDBHandler and keyed by
			// OBJECT_TIMESHEETS.
			ConfigDBHandler configDbHandler = new ConfigDBHandler();
			String firmId = defaultConstants.getFirmId();
			if(firmId != null) {
				configData = configDbHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_TIMESHEETS, Long.parseLong(firmId), "config_data");
			}
			if (configData == null) {
				while((configData == null || "Settings Updated".equals(configData)) && counter < 3) {
					// When "Timesheets" is not in the app list, the loop still makes its three
					// passes with nothing fetched, so configData stays null.
					if(AppConstants.appList.contains("Timesheets")) {
						configData = VelvizaGlobalConfigData.velvizaGlobalConfigData
								.getAllTimeSheetsConfig(context,null, true);
					}
					counter++;
				} 
				// Still the marker after the last try is no config: it is neither stored nor kept.
				if ("Settings Updated".equals(configData)) {
					configData = null;
				}
				
				if (configData != null && !"".equals(configData.trim()) && firmId != null) {
					ContentValues values = new ContentValues();
					values.put("config_data", configData);
					int count = configDbHandler.updateConfigData(
							AppConstants.OBJECT_TIMESHEETS, Long.parseLong(firmId),
							values);
					if (count == 0) {
						configDbHandler.setConfigData(
								AppConstants.OBJECT_TIMESHEETS, Long.parseLong(firmId),
								configData);
					}
				}
			}
			// Caches the result even when null, so a later call retries the load.
			setTimeSheetConfigData(configData);
			setTimeSheetConfigDataValues(configData, timeSheetContext);
		}
		return timeSheetConfigData;
	}
	/** Set the TimeSheet Config Data*/
	public void setTimeSheetConfigData(String timeSheetConfigData) {
		this.timeSheetConfigData = timeSheetConfigData;
	}
	
	/** Create the Config Data values*/
	public void setTimeSheetConfigDataValues(String configData, Context timeSheetContext) {

		if (configData != null) {
			timeSheetsConstants = TimeSheetsConstants.getTimeSheetConstantsInstance();
			// The common config receives the raw string before this class parses it, so it is set
			// even if parsing below fails.
			VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(configData, timeSheetContext);
			JSONObject configDataObject;
			try {
				configDataObject = new JSONObject(configData);
				String webLayout = configDataObject.optString("webLayout");
				if (!"".equals(webLayout)) {
					setTimeSheetWebLayout(webLayout);
				}
				
				// optJSONArray returns null for a missing key, and that null is passed on as it
				// is.
				JSONArray viewSettings = configDataObject.optJSONArray("viewSettings");
				timeSheetsConstants.setViewSettingsArray(viewSettings);
				
				String defaultHomePage = configDataObject.optString("defaultHomePage");
				timeSheetsConstants.setDefaultHomePage(defaultHomePage.trim());
				
				// optString returns "" for a missing key, so this flag and the ones below become
				// "" rather than keeping an earlier value.
				String timesheetFromEntryForm = configDataObject.optString("createTimesheetFromEntryForm");
				timeSheetsConstants.setTimeSheetFromEntryForm(timesheetFromEntryForm);
				
				String timesheetFromTemplate = configDataObject.optString("createTimesheetFromTemplate");
				timeSheetsConstants.setTimeSheetFromTemplate(timesheetFromTemplate);
				
				String fromAnotherTimesheet = configDataObject.optString("createTimesheetFromAnotherTimesheet");
				timeSheetsConstants.setFromAnotherTimesheet(fromAnotherTimesheet);
				
				String createTimesheetFromProjects = configDataObject.optString("createTimesheetFromProjects");
				timeSheetsConstants.setIsEnableFromProject(createTimesheetFromProjects);
				
				String defaultMenuId = configDataObject.optString("defaultMenuId");
				timeSheetsConstants.setDefaultMenuId(defaultMenuId);
				
				// The home views are a fixed list, the same for every config.
				List<String> views = new ArrayList<String>();
				
				views.add("MY_TIMESHEETS");
				views.add("ALL_SUBMITTED_TIMESHEETS");
				views.add("BY STATUS");
				views.add("TO FOLLOW UP");
				views.add("MY EMPLOYEES TIMESHEETS");
				views.add("BY TAG");
				views.add("MY VIEWS");
				views.add("SHARED VIEWS");
				
				timeSheetsConstants.setTimeSheetsHomeViews(views);
				
				// sharedViews and myViews are each replaced only when present; each entry keeps
				// just its id and searchName.
				JSONObject userConfig = configDataObject.optJSONObject("userConfig");
				
				if(userConfig != null){
					JSONArray sharedViews = userConfig.optJSONArray("sharedViews");
					if(sharedViews != null) {
						List<DropDown> sharedViewList = new ArrayList<DropDown>();
						
						for(int count = 0 ; count < sharedViews.length();count++){
							JSONObject sharedViewData = sharedViews.getJSONObject(count);
							DropDown sharedView = new DropDown();
							sharedView.setId(sharedViewData.optString("id"));
							sharedView.setName(sharedViewData.optString("searchName"));
							
							sharedViewList.add(sharedView);
						}
						timeSheetsConstants.setSharedViews(sharedViewList);
					}
					
					JSONArray myViews = userConfig.optJSONArray("myViews");
					if(myViews != null) {
						List<DropDown> myViewList = new ArrayList<DropDown>();
						
						for(int count = 0 ; count < myViews.length();count++){
							JSONObject myViewData = myViews.getJSONObject(count);
							DropDown myView = new DropDown();
							myView.setId(myViewData.optString("id"));
							myView.setName(myViewData.optString("searchName"));
							
							myViewList.add(myView);
						}
						timeSheetsConstants.setMyViews(myViewList);
					}
				}
				
				// An option counts only when its isEnabled is "Y" and the user is a super user
				// (the string "true") or holds its privilegeCode. The LinkedHashMap keeps config
				// order; a repeated code keeps its first place but takes the last name. The
				// unfiltered array is what gets stored and checked for email and call privileges.
				JSONArray collaborationSettings = configDataObject.optJSONArray("collaborationSettings");
				if(collaborationSettings != null){
					List<String> collaborationOptions = new ArrayList<String>();
					Map<String, String> collaborationOptionsMap = new LinkedHashMap<String, String>();
					for(int count = 0; count < collaborationSettings.length(); count++){
						JSONObject collabObject = collaborationSettings.optJSONObject(count);
						String isEnabled = collabObject.optString("isEnabled");
						String privilegeCode = collabObject.optString("privilegeCode");
						if("Y".equals(isEnabled) && ("true".equals(defaultConstants.getUserData().getIsSuperUser()) || 
								(defaultConstants.getUserData().getUserPrivilegeList() != null && 
								defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode)))){
							collaborationOptions.add(collabObject.optString("name"));
							collaborationOptionsMap.put(collabObject.optString("code"), collabObject.optString("name"));
						}
					}
					timeSheetsConstants.setCollaborationOptions(collaborationOptions);
					timeSheetsConstants.setCollaborationOptionsMap(collaborationOptionsMap);
					timeSheetsConstants.setCollaborationArray(collaborationSettings);
					Bundle privilegeData = new AppCommonUtil(timeSheetContext).checkEmailAndCallPrivilege(collaborationSettings);
					timeSheetsConstants.setPrivilegeInfo(privilegeData);
				}
				
				// Each of these four flags defaults to "Y" when its key is absent.
				String isHashTagEnable = configDataObject.optString("isATagEnabled", "Y");
				timeSheetsConstants.setHashTagEnable(isHashTagEnable);
				
				String selectProjectFromList = configDataObject.optString("selectProjectFromList", "Y");
				timeSheetsConstants.setCreateProjType(selectProjectFromList);
				
				String allowCreateTask = configDataObject.optString("allowCreateTask", "Y");
				timeSheetsConstants.setAllowCreate(allowCreateTask);
				
				String allowDeleteTask = configDataObject.optString("allowDeleteTask", "Y");
				timeSheetsConstants.setAllowDelete(allowDeleteTask);
				
				JSONArray quickLinks = configDataObject.optJSONArray("quickLinks");
				timeSheetsConstants.setQuickLinks(quickLinks);
				
				// Entries with statusId "-1" are skipped. Here isEnabled defaults to "Y", and only
				// enabled statuses reach TimeSheetsConstants.
				JSONArray timeSheetStatuses = configDataObject.optJSONArray("statuses");
				if(timeSheetStatuses != null) {
					int statusesSize = timeSheetStatuses.length();
					List<DropDown> timeSheetsStatusListEnabled = new ArrayList<DropDown>();
					for(int index = 0; index < statusesSize; index++) {
						JSONObject status = timeSheetStatuses.optJSONObject(index);
						if(!"-1".equals(status.optString("statusId"))) {
							DropDown dropDown = new DropDown();
							String isEnabled = status.optString("isEnabled","Y");
							dropDown.setId(status.optString("statusId"));
							dropDown.setName(status.optString("statusName"));
							dropDown.setTypeCode(status.optString("statusCode"));
							if("Y".equals(isEnabled)) {
								dropDown.setEnabled(true);
								timeSheetsStatusListEnabled.add(dropDown);
							} else {
								dropDown.setEnabled(false);
							}
							
						}
					}
					timeSheetsConstants.setTimeSheetStatusesListEnabled(timeSheetsStatusListEnabled);
				}
				// Three fixed approval filters, identified only by name and type code.
				List<DropDown> myEmployeeTimeSheets = new ArrayList<DropDown>();
				
				DropDown pendingApprovalDropDown = new DropDown();
				pendingApprovalDropDown.setName("Pending My Approval");
				pendingApprovalDropDown.setTypeCode("PENDING_MY_APPROVAL");
				
				myEmployeeTimeSheets.add(pendingApprovalDropDown);
				
				DropDown approvedDropDown = new DropDown();
				approvedDropDown.setName("Approved");
				approvedDropDown.setTypeCode("APPROVED");
				
				myEmployeeTimeSheets.add(approvedDropDown);
				
				DropDown rejectedDropDown = new DropDown();
				rejectedDropDown.setName("Rejected");
				rejectedDropDown.setTypeCode("REJECTED");
				
				myEmployeeTimeSheets.add(rejectedDropDown);
				
				timeSheetsConstants.setEmployeeTimeSheetsList(myEmployeeTimeSheets);
				
				String timesheetRange = configDataObject.optString("timesheetRange");
				timeSheetsConstants.setTimesheetRange(timesheetRange);
				// "A - B" gives start "A" and end "B"; a range without " - " (or none) gives no end.
				String[] time = timesheetRange.split(" - ");
				// With no range key, splitting "" yields one empty element, so the start date is
				// empty as well.
				timeSheetsConstants.setStartDate(time[0]);
				timeSheetsConstants.setEndDate(time.length > 1 ? time[1] : "");
				
				String timesheetPeriod = configDataObject.optString("timesheetPeriod");
				timeSheetsConstants.setTimeSheetPeriod(timesheetPeriod);
				// optString yields "" rather than null for a missing key, so "" is stored for each
				// absent field here.
				String defaultApprover = configDataObject.optString("defaultApprover");
				if(defaultApprover != null){
					timeSheetsConstants.setDefaultApprover(defaultApprover);
				}
				String employeeNumber = configDataObject.optString("employeeNumber");
				if(employeeNumber != null){
					timeSheetsConstants.setEmployeeNumber(employeeNumber);
				}
				String employeeLocation = configDataObject.optString("employeeLocation");
				if(employeeLocation != null){
					timeSheetsConstants.setEmployeeLocation(employeeLocation);
				}
				String employeeName =  configDataObject.optString("employeeName");
				if(employeeLocation != null){
					timeSheetsConstants.setEmployeeName(employeeName);
				}
				String periodType = configDataObject.optString("periodType");
				if(periodType != null) {
					timeSheetsConstants.setPeriodType(periodType);
				}
				
				// The template list is always replaced, and is empty when the array is missing or
				// empty. It keeps only templates whose isEnabled is "Y", each carrying its tasks
				// as converted by createTemplateTask.
				JSONArray timeSheetTemplate = configDataObject.optJSONArray("timesheetTemplates");
				List<DropDown> timeSheetTemplateList = new ArrayList<DropDown>();
				
				if(timeSheetTemplate != null && timeSheetTemplate.length() > 0) {
					for(int index = 0;  index < timeSheetTemplate.length(); index++){
						DropDown dropDown = new DropDown();
						JSONObject templateObject = timeSheetTemplate.optJSONObject(index);
						dropDown.setId(templateObject.optString("templateId"));
						dropDown.setName(templateObject.optString("name"));
						String isEnabled = templateObject.optString("isEnabled");
						JSONArray timeSheetTask = templateObject.optJSONArray("templateTask");
						if("Y".equals(isEnabled)){
							dropDown.setEnabled(true);
							dropDown.setObjectArray(createTemplateTask(timeSheetTask));
							timeSheetTemplateList.add(dropDown);
						}
						
					}
					
				}
				timeSheetsConstants.setTimeSheetTemplate(timeSheetTemplateList);
				
				JSONArray holidays = configDataObject.optJSONArray("holidays");
				
				// An absent or empty holidays array leaves the earlier value in place.
				if(holidays != null && holidays.length() > 0) {
					timeSheetsConstants.setHolidaysArray(holidays);
				}
				
				// Index 0 is Sunday through index 6 for Saturday, and each "N" marks that day as
				// non-working. For example, ["N","Y","Y","Y","Y","Y","N"] gives ["Sun","Sat"].
				// Indices above 6 are ignored, and an empty result is still stored.
				JSONArray workShifts = configDataObject.optJSONArray("workShifts");
				JSONArray workShiftHoliday = new JSONArray();
				if(workShifts != null) {
					int  length = workShifts.length();
					for(int index = 0; index < length ; index++) {
						String shift = workShifts.optString(index);
						if(shift != null && "N".equals(shift) ) {
							switch (index) {
							case 0:
								workShiftHoliday.put("Sun");
								break;
							case 1:
								workShiftHoliday.put("Mon");
								break;
							case 2:
								workShiftHoliday.put("Tue");
								break;
							case 3:
								workShiftHoliday.put("Wed");
								break;
							case 4:
								workShiftHoliday.put("Thu");
								break;
							case 5:
								workShiftHoliday.put("Fri");
								break;
							case 6:
								workShiftHoliday.put("Sat");
								break;
							}
							
						}
					}
					timeSheetsConstants.setWorkShiftHoliday(workShiftHoliday);
				}
				
				// Each period stores its startDate in type and its endDate in typeCode. isEnabled
				// defaults to "Y", and only enabled periods are stored.
				JSONArray timesheetPeriods = configDataObject.optJSONArray("timesheetPeriods");
				if(timesheetPeriods != null) {
					int timesheetPeriodsSize = timesheetPeriods.length();
					List<DropDown> timesheetPeriodsListEnabled = new ArrayList<DropDown>();
					
					for(int index = 0; index < timesheetPeriodsSize; index++){
						JSONObject timesheetPeriodObject = timesheetPeriods.optJSONObject(index);
						DropDown dropDown = new DropDown();
						String isEnabled = timesheetPeriodObject.optString("isEnabled","Y");
						dropDown.setId(timesheetPeriodObject.optString("timesheetPeriodId"));
						dropDown.setName(timesheetPeriodObject.optString("name"));
						dropDown.setType(timesheetPeriodObject.optString("startDate"));
						dropDown.setTypeCode(timesheetPeriodObject.optString("endDate"));
						if("Y".equals(isEnabled)) {
							dropDown.setEnabled(true);
							timesheetPeriodsListEnabled.add(dropDown);
						} else {
							dropDown.setEnabled(false);
						}
					}
					
					timeSheetsConstants.setTimeSheetPeriodsListEnabled(timesheetPeriodsListEnabled);
				}
				
				// The full address type list goes to both DefaultConstants and
				// TimeSheetsConstants; only TimeSheetsConstants also gets the enabled subset.
				JSONArray addressType = configDataObject.optJSONArray("addressTypes");
				if(addressType != null) {
					List<DropDown> addressTypes = new ArrayList<DropDown>();
					List<DropDown> addressTypesList = new ArrayList<DropDown>();
					for (int index = 0; index < addressType.length(); index++) {
						JSONObject addressTypeObject = addressType
								.getJSONObject(index);
						String isEnabled = addressTypeObject.optString("isEnabled");
						String addressTypeText = addressTypeObject.optString("name");
						// Only the &lt; and &gt; entities are decoded; any other entity stays as
						// written.
						addressTypeText = addressTypeText.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
						DropDown dropDown = new DropDown();
						dropDown.setName(addressTypeText);
						dropDown.setTypeCode(addressTypeObject.optString("code"));
						addressTypesList.add(dropDown);
						if ("Y".equals(isEnabled)) {
							addressTypes.add(dropDown);
						}
					}
					defaultConstants.setAddressTypeList(addressTypesList);					
					timeSheetsConstants.setAddressTypeEnabled(addressTypes);
					timeSheetsConstants.setAddressTypeList(addressTypesList);
				}
				JSONArray labels = configDataObject.optJSONArray("labels");
				if(labels != null) {
					timeSheetsConstants.setLabelsList(AppUtil.getTagList(labels));
				}
				JSONArray emailTemplates = configDataObject.optJSONArray("emailTemplates");
				if(emailTemplates != null) {
					timeSheetsConstants.setEmailTemplates(AppUtil.getEmailTemplateList(emailTemplates));
				}
			} catch (JSONException e) {
				// Only a JSONException is caught. The parse stops at the failing field, and
				// everything set before it stays.
				Log.d("TimeSheetsConfigData", "setTimeSheetConfigDataValues: "+e.getMessage());
			}
		}
	}
	
	/** Get the TimeSheet Module Web Layout.*/
	public String getTimeSheetWebLayout(Context context){
		this.timeSheetContext=context;
		if(timeSheetWebLayout == null) { 
			  // If a config is already cached but had no layout, the load returns at once and null
			  // comes back.
			  getTimeSheetConfigData(context); 
		}
		return timeSheetWebLayout;
	}
	
	private void setTimeSheetWebLayout(String timeSheetWebLayout) {
		this.timeSheetWebLayout = timeSheetWebLayout;
	}
	
	/**
	 * Turns each template task into an object with its hours under "Mon" through "Sun", plus its
	 * name. A null array gives an empty result. A JSONException ends the loop and returns the
	 * tasks converted so far.
	 */
	private JSONArray createTemplateTask(JSONArray templateTask){
		JSONArray updateTemplateTask = new JSONArray();
		JSONObject object = new JSONObject();
		if(templateTask != null){
			try {
				for(int index = 0; index < templateTask.length(); index++){
					JSONObject templateObject = templateTask.optJSONObject(index);
						object.put("Mon", templateObject.optString("mondayHours"));
						object.put("Tue", templateObject.optString("tuesdayHours"));
						object.put("Wed", templateObject.optString("wednesdayHours"));
						object.put("Thu", templateObject.optString("thursdayHours"));
						object.put("Fri", templateObject.optString("fridayHours"));
						object.put("Sat", templateObject.optString("saturdayHours"));
						object.put("Sun", templateObject.optString("sundayHours"));
						object.put("name", templateObject.optString("name"));
					updateTemplateTask.put(object);
					// A fresh object for each entry keeps the array from holding the same instance
					// repeatedly, with every element showing the last task's values.
					object = new JSONObject();
				}
			} catch (JSONException e) {
				Log.d("TimSheetConfigData::", "createTemplateTask: "+e.getMessage());
			}
		}
		return updateTemplateTask;
		
	}

}
