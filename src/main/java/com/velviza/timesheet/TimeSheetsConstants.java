/*
 * Holds timesheet settings in one lazily created, process-wide instance that callers fill through
 * setters and read back through getters or the HomeViewsObject methods. The first call to
 * getTimeSheetConstantsInstance creates it, and every later call returns that same object, so
 * values stored by one caller are seen by all others. TimeSheetsHelper reads most of its list,
 * privilege and flag data from here. Interface members with no timesheet data behind them return
 * null, or 0 for the icon, and setContext keeps nothing.
 */
package com.velviza.timesheet;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.estimates.data.DropDown;
import com.velviza.interfaces.HomeViewsObject;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeSheetsConstants implements HomeViewsObject {

	/**
	 * Holds the one shared instance. It stays null until the first call to
	 * getTimeSheetConstantsInstance.
	 */
	private static TimeSheetsConstants timeSheetsConstants = null;

	private List<String> timeSheetHomeViews;

	private String defaultHomePage;

	private String defaultMenuId;

	private List<DropDown> timeSheetsStatusListEnabled;

	/**
	 * Starts false, so isHasManagePrivilege reports no manage privilege until
	 * setHasManagePrivilege stores true.
	 */
	private boolean hasManagePrivilege = false;

	private List<DropDown> tagList;

	private List<DropDown> teamsList;

	private List<DropDown> myViews;

	private List<DropDown> sharedViews;

	/**
	 * The JSON arrays and lists below are kept as the references passed to their setters, so a
	 * caller that later changes the same object changes what every reader sees.
	 */
	private JSONArray viewSettingsArray;
	
	private JSONArray quickLinks;
	
	private List<DropDown> emailTemplates = null;
	
	private JSONArray collaborationArray;
	
	private JSONArray holidaysArray;
	
	private JSONArray workShiftHoliday;

	private List<String> collaborationOptions;

	private Map<String, String> collaborationOptionsMap;

	private Bundle privilegeInfo;

	private List<DropDown> myEmployeeTimeSheets;

	private String timesheetRange;

	private String employeeNumber;

	private String employeeLocation;

	private String employeeName;

	private String defaultApprover;
	
	/**
	 * Stays null until setIndexObject runs; TimeSheetsHelper.getIndexObject hands this object out
	 * unchanged.
	 */
	private JSONObject indexObject = null;
	
	/**
	 * The period and date values are stored exactly as the strings passed in, with no parsing or
	 * checking here, and stay null until set.
	 */
	private String timeSheetPeriod = null; 
	
	private String periodType = null;
	
	private String startDate = null; 
	
	private String endDate = null;

	private List<DropDown> timeSheetTemplate;

	private List<DropDown> timeSheetPeriodsListEnabled;
	
	private String isHashTagEnable;
	
	private String createTimesheetFromTemplate;
	
	private String fromAnotherTimesheet;
	
	private String timesheetFromEntryForm;
	
	private List<DropDown> addressTypeEnabled = null;
	
	private List<DropDown> addressTypeList = null;
	
	/**
	 * These flags are text rather than booleans, and this class never interprets them.
	 * isCreateMultiProject and isEditMultiProject are read through getCreateProjType and
	 * getEditProjType, whose names differ from the fields.
	 */
	private String isEnableFromProject;
	private String isCreateMultiProject;
	private String isEditMultiProject;
	private String allowCreate;
	private String allowDelete;
     /**
     * 
     * @return - The Singleton Instance.
     */
	public static TimeSheetsConstants getTimeSheetConstantsInstance() {
		// Builds the instance on the first call only. Later calls skip this branch and return the
		// object already stored.
		if (timeSheetsConstants == null) {
			timeSheetsConstants = new TimeSheetsConstants();
		}
		return timeSheetsConstants;
	}

	/**
	 * The context is ignored and no reference to it is kept.
	 */
	@Override
	public void setContext(Context context) {
		
	}

	/**
	 * Returns null because this object keeps no category list.
	 */
	@Override
	public List<DropDown> getCategoriesEnabled() {
		return null;
	}

	@Override
	public List<DropDown> getMyViews() {
		return myViews;
	}

	@Override
	public List<DropDown> getSharedViews() {
		return sharedViews;
	}

	public String getTimesheetRange() {
		return timesheetRange;
	}
	
	public String getEmployeeNumber() {
		return employeeNumber;
	}

	public String getEmployeeName() {
		return employeeName;
	}

	public String getEmployeeLocation() {
		return employeeLocation;
	}
	
	public String getDefaultApprover() {
		return defaultApprover;
	}

	@Override
	public List<DropDown> getTypeEnabled() {
		return null;
	}

	@Override
	public List<DropDown> getLeadRanksEnabled() {
		return null;
	}

	/**
	 * Returns the list stored by setTimeSheetStatusesListEnabled. TimeSheetsHelper serves this
	 * same list from both getStatusesEnabled and getStatusList.
	 */
	@Override
	public List<DropDown> getStatusesEnabled() {
		return timeSheetsStatusListEnabled;
	}

	@Override
	public List<DropDown> getLeadSourcesEnabled() {
		return null;
	}

	@Override
	public List<DropDown> getSalesStagesEnabled() {
		return null;
	}

	/**
	 * Returns the list stored by setLabelsList; no setter named after tags exists.
	 */
	@Override
	public List<DropDown> getTags() {
		return tagList;
	}

	@Override
	public List<DropDown> getTeamList() {
		return teamsList;
	}

	@Override
	public List<DropDown> getPrioritiesEnabled() {
		return null;
	}
	
	@Override
	public List<String> getCollaborationOptions() {
		return collaborationOptions;
	}

	@Override
	public Map<String, String> getCollaborationOptionsMap() {
		return collaborationOptionsMap;
	}

	@Override
	public String getObjectRefIdKey() {
		return null;
	}

	@Override
	public String getSearchTextHint() {
		return null;
	}

	@Override
	public String getSearchTextResultHint() {
		return null;
	}

	@Override
	public String getNewObjectHint() {
		return null;
	}

	@Override
	public String getCreateFragmentTagName() {
		return null;
	}

	/**
	 * Returns 0, meaning no icon resource is given.
	 */
	@Override
	public int getNoDataIcon() {
		return 0;
	}

	@Override
	public boolean isHasManagePrivilege() {
		return hasManagePrivilege;
	}

	/**
	 * Returns a new TimeSheetsCreate on every call, so no fragment is shared between callers.
	 */
	@Override
	public Fragment getCreateFragment() {
		return new TimeSheetsCreate();
	}

	/**
	 * Delegates to the static timeSheetsConfigData held by VelvizaGlobalConfigData and passes the
	 * caller's context, because this object keeps no context of its own.
	 */
	@Override
	public String getUpdatedWebLayout(Context context) {
		return VelvizaGlobalConfigData.timeSheetsConfigData.getTimeSheetWebLayout(context);
	}

	@Override
	public JSONArray getQuickLinks() {
		return quickLinks;
	}

	@Override
	public JSONArray getCollaborationArray() {
		return collaborationArray;
	}

	@Override
	public List<DropDown> getCustomViews() {
		return null;
	}

	@Override
	public JSONArray getPrivilegeSetting() {
		return null;
	}
	
	public Bundle getPrivilegeInfo() {
		return privilegeInfo;
	}
	
	/**
	 * The setter's name has an extra "s" compared with getTimeSheetHomeViews, but both work on the
	 * timeSheetHomeViews field.
	 */
	public void setTimeSheetsHomeViews ( List<String> timeSheetHomeViews) {
		this.timeSheetHomeViews = timeSheetHomeViews;
	}

	public List<String> getTimeSheetHomeViews ( ) {
		return timeSheetHomeViews;
	}

	public String getDefaultHomePage() {
		return defaultHomePage;
	}

	public JSONArray getViewSettingsArray() {
		return viewSettingsArray;
	}

	public void setViewSettingsArray(JSONArray viewSettingsArray) {
		this.viewSettingsArray = viewSettingsArray;
	}

	public void setDefaultHomePage(String defaultHomePage) {
		this.defaultHomePage = defaultHomePage;
	}

	public String getDefaultMenuId() {
		return defaultMenuId;
	}

	public void setDefaultMenuId(String defaultMenuId) {
		this.defaultMenuId = defaultMenuId;
	}

	public void setHasManagePrivilege(boolean hasManagePrivilege) {
		this.hasManagePrivilege = hasManagePrivilege;
	}

	public void setTimeSheetStatusesListEnabled(List<DropDown> timeSheetsStatusListEnabled) {
		this.timeSheetsStatusListEnabled=timeSheetsStatusListEnabled;
	}

	/**
	 * Stores the list that getTags returns and that TimeSheetsHelper.getTagsList passes on.
	 */
	public void setLabelsList(List<DropDown> tagList) {
		this.tagList=tagList;
	}

	public void setTeamList(List<DropDown> teamsList) {
		this.teamsList=teamsList;
	}

	public List<DropDown> getMyEmployeeTimeSheets() {
		return myEmployeeTimeSheets;
	}

	/**
	 * Its matching getter is getMyEmployeeTimeSheets.
	 */
	public void setEmployeeTimeSheetsList(List<DropDown> myEmployeeTimeSheets) {
		this.myEmployeeTimeSheets=myEmployeeTimeSheets;
	}

	public void setTimesheetRange(String timesheetRange) {
		this.timesheetRange=timesheetRange;
	}

	public void setMyViews(List<DropDown> myViews) {
		this.myViews = myViews;
	}

	public void setSharedViews(List<DropDown> sharedViews) {
		this.sharedViews = sharedViews;
	}

	public void setQuickLinks(JSONArray quickLinks) {
		this.quickLinks = quickLinks;
	}

	public void setCollaborationArray(JSONArray collaborationArray) {
		this.collaborationArray = collaborationArray;
	}

	public void setCollaborationOptions(List<String> collaborationOptions) {
		this.collaborationOptions = collaborationOptions;
	}

	public void setCollaborationOptionsMap(Map<String, String> collaborationOptionsMap) {
		this.collaborationOptionsMap = collaborationOptionsMap;
	}

	public void setPrivilegeInfo(Bundle privilegeInfo) {
		this.privilegeInfo = privilegeInfo;
	}

	/**
	 * The parameter is named approver, but the value is kept as defaultApprover and read through
	 * getDefaultApprover.
	 */
	public void setDefaultApprover(String approver) {
		this.defaultApprover = approver;		
	}

	public void setEmployeeNumber(String employeeNumber) {
		this.employeeNumber = employeeNumber;
	}

	public void setEmployeeLocation(String employeeLocation) {
		this.employeeLocation = employeeLocation;
	}

	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}


	public JSONObject getIndexObject() {
		return indexObject;
	}

	public void setIndexObject(JSONObject indexObject) {
		this.indexObject = indexObject;
	}

	public String getPeriodType() {
		return periodType;
	}

	public void setPeriodType(String periodType) {
		this.periodType = periodType;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getTimeSheetPeriod() {
		return timeSheetPeriod;
	}

	public void setTimeSheetPeriod(String timeSheetPeriod) {
		this.timeSheetPeriod = timeSheetPeriod;
	}

	public List<DropDown> getTimeSheetTemplate() {
		return timeSheetTemplate;
	}

	public void setTimeSheetTemplate(List<DropDown> timeSheetTemplate) {
		this.timeSheetTemplate = timeSheetTemplate;
	}

	public JSONArray getHolidaysArray() {
		return holidaysArray;
	}

	public void setHolidaysArray(JSONArray holidaysArray) {
		this.holidaysArray = holidaysArray;
	}

	public JSONArray getWorkShiftHoliday() {
		return workShiftHoliday;
	}

	public void setWorkShiftHoliday(JSONArray workShiftHoliday) {
		this.workShiftHoliday = workShiftHoliday;
	}

	public List<DropDown> getTimeSheetPeriodsListEnabled() {
		return timeSheetPeriodsListEnabled;
	}

	public void setTimeSheetPeriodsListEnabled (List<DropDown> timeSheetPeriodsListEnabled) {
		this.timeSheetPeriodsListEnabled = timeSheetPeriodsListEnabled;
	}

	/**
	 * Returns the value stored by setHashTagEnable; TimeSheetsHelper.getIsHashTagEnable passes it
	 * on.
	 */
	public String  getIsHashTagEnable() {
		return isHashTagEnable;
	}
	public void setHashTagEnable(String isHashTagEnable) {
		this.isHashTagEnable = isHashTagEnable;
	}
	
	public List<DropDown> getEmailTemplates() {
		return emailTemplates;
	}

	public void setEmailTemplates(List<DropDown> emailTemplates) {
		this.emailTemplates = emailTemplates;
	}

	/**
	 * Stores createTimesheetFromTemplate, which is read back through
	 * getCreateTimesheetFromTemplate.
	 */
	public void setTimeSheetFromTemplate(String createTimesheetFromTemplate){
		this.createTimesheetFromTemplate = createTimesheetFromTemplate;
	}
	
	public String getCreateTimesheetFromTemplate(){
		return createTimesheetFromTemplate;
	}

	public void setFromAnotherTimesheet(String fromAnotherTimesheet) {
		this.fromAnotherTimesheet = fromAnotherTimesheet;
	}

	public String getFromAnotherTimesheet() {
		return fromAnotherTimesheet;
	}

	/**
	 * Stores the value read by getTimesheetFromEntryForm.
	 */
	public void setTimeSheetFromEntryForm(String timesheetFromEntryForm) {
		this.timesheetFromEntryForm = timesheetFromEntryForm;
		
	}
	

	public String getTimesheetFromEntryForm() {
		return timesheetFromEntryForm;
	}
	
	/**
	 * This enabled list, not addressTypeList, is what TimeSheetsHelper.getAddressTypes returns.
	 */
	public List<DropDown> getAddressTypeEnabled() {
		return addressTypeEnabled;
	}

	public void setAddressTypeEnabled(List<DropDown> addressTypeEnabled) {
		this.addressTypeEnabled = addressTypeEnabled;
	}

	public List<DropDown> getAddressTypeList() {
		return addressTypeList;
	}

	public void setAddressTypeList(List<DropDown> addressTypeList) {
		this.addressTypeList = addressTypeList;
	}

	public String getIsEnableFromProject() {
		return isEnableFromProject;
	}

	public void setIsEnableFromProject(String isEnableFromProject) {
		this.isEnableFromProject = isEnableFromProject;
	}
	
	/**
	 * Reads isCreateMultiProject, the field that setCreateProjType writes.
	 */
	public String getCreateProjType(){
		return isCreateMultiProject;
	}
	
	/**
	 * Stored in isCreateMultiProject. TimeSheetsHelper exposes this value as
	 * getIsCreateMultiProject.
	 */
	public void setCreateProjType(String createProjType){
		this.isCreateMultiProject = createProjType;
	}
	
	/**
	 * Reads isEditMultiProject, the field that setEditProjType writes. TimeSheetsHelper exposes it
	 * as getIsEditMultiProject.
	 */
	public String getEditProjType(){
		return isEditMultiProject;
	}
	
	public void setEditProjType(String editProjType){
		this.isEditMultiProject=editProjType;
	}
	
	/**
	 * Returns the allowCreate text stored by setAllowCreate; TimeSheetsHelper.getIsAllowCreate
	 * passes it on.
	 */
	public String getIsAllowCreate(){
		return allowCreate;
	}
	
	public void setAllowCreate(String allowCreate){
		this.allowCreate=allowCreate;
	}
	
	/**
	 * Returns the allowDelete text stored by setAllowDelete; TimeSheetsHelper.getIsAllowDelete
	 * passes it on.
	 */
	public String getIsAllowDelete(){
		return allowDelete;
	}
	
	public void setAllowDelete(String allowDelete){
		this.allowDelete=allowDelete;
	}

}
