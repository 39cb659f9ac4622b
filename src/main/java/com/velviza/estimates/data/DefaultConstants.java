/*
 * Holds one lazily created, process-wide settings object for the signed-in user.
 * getDefaultConstantsInstance creates it on the first call and returns that same object until
 * clearInstance drops it, after which the next call starts from all-null fields. The user data is
 * loaded on demand from the user data table. Every other list and value stays null until a
 * settings parser calls its setter.
 */
package com.velviza.estimates.data;

import com.velviza.dbhelper.UserDataDBHelper;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide settings of the signed-in user: the user data, the firm, the lists shared by every
 * form (countries, markets, segments, industries, employee ranges), the app list, home page
 * settings and the details of the last call started from the app. One instance lives until
 * clearInstance is called at sign-out.
 */
public class DefaultConstants {

    /**
     * The single instance: null before the first getDefaultConstantsInstance call and again after
     * clearInstance.
     */
    private static DefaultConstants defaultConstants;

    private UserData userData;
    /**
     * Starts false on every new instance; nothing here resets it, so it keeps the last value set.
     */
    private boolean addsettingsUpdated;
    private String appCommonContent;
    private Map<Long, String> checkAccessForObject;
    /**
     * Every list and map here is null, not empty, until its setter is called, so callers must
     * check before iterating.
     */
    private List<AppComCountry> countryList;
    private List<DropDown> marketList;
    private List<DropDown> marketsEnabled;
    private List<DropDown> segmentList;
    private List<DropDown> industriesList;
    private List<DropDown> employeeRangeEnabled;
    private List<DropDown> addressTypeList;
    private List<DropDown> activitiesTagsList;
    private HashMap<String, String> appList;
    private JSONArray homePageSettings;
    private List<String> calendarConfig;
    private List<String> taskConfig;
    private List<String> followupsConfig;
    /**
     * Details of the last call started from the app; each setter overwrites the previous value.
     */
    private String fromObjectId;
    private String fromObjectRefId;
    private String fromObjectRefName;
    private String phoneNumber;
    private String callType;

    /**
     * Private, so instances come only from getDefaultConstantsInstance.
     */
    private DefaultConstants() {
    }

    /**
     * Returns the held instance, creating an empty one when none exists, for example right after
     * clearInstance.
     */
    public static DefaultConstants getDefaultConstantsInstance() {
        if (defaultConstants == null) {
            defaultConstants = new DefaultConstants();
        }
        return defaultConstants;
    }

    /** Drops the instance, so the next user starts from empty settings. */
    public static void clearInstance() {
        // Objects fetched before this call keep their old values; only later calls to
        // getDefaultConstantsInstance see the fresh instance.
        defaultConstants = null;
    }

    /**
     * The signed-in user's data. When none is held yet it is read from the user data table, and
     * when the table has no row an empty UserData is kept instead.
     */
    public UserData getUserData() {
        // The table is read only while no user data is held; once set, later calls return the
        // cached object even if the table changes.
        if (userData == null) {
            userData = new UserDataDBHelper().getUserData();
            if (userData == null) {
                // An empty UserData keeps callers from getting null here; all its fields are null
                // or false, so getFirmId then returns null.
                userData = new UserData();
            }
        }
        return userData;
    }

    /**
     * Passing null makes the next getUserData read the table again.
     */
    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    /** The user's firm id as a numeric string, or null while it is not known. */
    public String getFirmId() {
        // Goes through getUserData, so the first call can trigger the table read.
        return getUserData().getFirmId();
    }

    /** True while the server reports that the settings changed, so requests ask for them again. */
    public boolean isAddsettingsUpdated() {
        return addsettingsUpdated;
    }

    public void setAddsettingsUpdated(boolean addsettingsUpdated) {
        this.addsettingsUpdated = addsettingsUpdated;
    }

    /** JSON text with the firm's common content, such as the currency conversion maps. */
    public String getAppCommonContent() {
        return appCommonContent;
    }

    public void setAppCommonContent(String appCommonContent) {
        this.appCommonContent = appCommonContent;
    }

    /** Object id to "Y" for every app the user may access. */
    public Map<Long, String> getCheckAccessForObject() {
        return checkAccessForObject;
    }

    public void setCheckAccessForObject(Map<Long, String> checkAccessForObject) {
        this.checkAccessForObject = checkAccessForObject;
    }

    public List<AppComCountry> getCountryList() {
        return countryList;
    }

    public void setCountryList(List<AppComCountry> countryList) {
        this.countryList = countryList;
    }

    public List<DropDown> getMarketList() {
        return marketList;
    }

    public void setMarketList(List<DropDown> marketList) {
        this.marketList = marketList;
    }

    public List<DropDown> getMarketsEnabled() {
        return marketsEnabled;
    }

    public void setMarketsEnabled(List<DropDown> marketsEnabled) {
        this.marketsEnabled = marketsEnabled;
    }

    /** Segments; each one's dependentId is the id of its market. */
    public List<DropDown> getSegmentList() {
        return segmentList;
    }

    public void setSegmentList(List<DropDown> segmentList) {
        this.segmentList = segmentList;
    }

    public List<DropDown> getIndustriesList() {
        return industriesList;
    }

    public void setIndustriesList(List<DropDown> industriesList) {
        this.industriesList = industriesList;
    }

    public List<DropDown> getEmployeeRangeEnabled() {
        return employeeRangeEnabled;
    }

    public void setEmployeeRangeEnabled(List<DropDown> employeeRangeEnabled) {
        this.employeeRangeEnabled = employeeRangeEnabled;
    }

    /** The firm's address types, as the settings parsers store them. */
    public List<DropDown> getAddressTypeList() {
        return addressTypeList;
    }

    public void setAddressTypeList(List<DropDown> addressTypeList) {
        this.addressTypeList = addressTypeList;
    }

    public void setActivitiesTagsList(List<DropDown> activitiesTagsList) {
        this.activitiesTagsList = activitiesTagsList;
    }

    /** Object id (as text) to the app's display name from the server. */
    public void setAppList(HashMap<String, String> appList) {
        this.appList = appList;
    }

    public void setHomePageSettings(JSONArray homePageSettings) {
        this.homePageSettings = homePageSettings;
    }

    public void setCalendarConfig(List<String> calendarConfig) {
        this.calendarConfig = calendarConfig;
    }

    public void setTaskConfig(List<String> taskConfig) {
        this.taskConfig = taskConfig;
    }

    public void setFollowupsConfig(List<String> followupsConfig) {
        this.followupsConfig = followupsConfig;
    }

    public void setFromObjectId(String fromObjectId) {
        this.fromObjectId = fromObjectId;
    }

    public void setFromObjectRefId(String fromObjectRefId) {
        this.fromObjectRefId = fromObjectRefId;
    }

    public void setFromObjectRefName(String fromObjectRefName) {
        this.fromObjectRefName = fromObjectRefName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }
}
