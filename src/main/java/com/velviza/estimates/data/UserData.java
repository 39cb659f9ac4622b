/*
 * Plain mutable holder for the signed-in user's profile, access and locale settings. Every field
 * starts null or false, which is exactly what DefaultConstants hands out when the user data table
 * has no row. Flags such as isSuperUser are kept as text, so callers compare them as strings.
 * userRoles and employeeProfileImageUrl can be set but are not read back here.
 */
package com.velviza.estimates.data;

import java.util.List;

/**
 * The signed-in user's details, as saved by AppCommonUtil.saveUserData and read back from the
 * user data table by UserDataDBHelper. DefaultConstants keeps the current instance.
 */
public class UserData {
    private String employeeId;
    private String employeeName;
    private String employeeEmailid;
    /**
     * Null until saved; the pattern text goes to SimpleDateFormat, which throws on a null or
     * malformed pattern.
     */
    private String dateFormat;
    /**
     * TimeZone.getTimeZone falls back to GMT for an id it does not recognise.
     */
    private String timeZoneCode;
    private String currencyCode;
    private String countryCode;
    /**
     * Held as text rather than a boolean.
     */
    private String isSuperUser;
    private String planCode;
    private String firmId;
    /**
     * False in an empty UserData, so access is then not checked by roles.
     */
    private boolean checkRoles;
    private List<String> userRoles;
    /**
     * Null, not empty, when no privileges were loaded, so callers must check before iterating.
     */
    private List<String> userPrivilegeList;
    private String employeeProfileImageUrl;

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    /** The user's full name. */
    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getEmployeeEmailid() {
        return employeeEmailid;
    }

    public void setEmployeeEmailid(String employeeEmailid) {
        this.employeeEmailid = employeeEmailid;
    }

    /** The user's date pattern, in SimpleDateFormat form, e.g. "MM/dd/yyyy". */
    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    /** The user's time zone id, as TimeZone.getTimeZone takes it. */
    public String getTimeZoneCode() {
        return timeZoneCode;
    }

    public void setTimeZoneCode(String timeZoneCode) {
        this.timeZoneCode = timeZoneCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /** "true" for a super user. */
    public String getIsSuperUser() {
        return isSuperUser;
    }

    public void setIsSuperUser(String isSuperUser) {
        this.isSuperUser = isSuperUser;
    }

    public String getPlanCode() {
        return planCode;
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }

    /** The id of the user's firm as a numeric string, or null when it is not known. */
    public String getFirmId() {
        return firmId;
    }

    public void setFirmId(String firmId) {
        this.firmId = firmId;
    }

    /** Whether the user's access is checked by roles. */
    public boolean isCheckRoles() {
        return checkRoles;
    }

    public void setCheckRoles(boolean checkRoles) {
        this.checkRoles = checkRoles;
    }

    public void setUserRoles(List<String> userRoles) {
        this.userRoles = userRoles;
    }

    /** The names of the privileges the user holds, or null when none were loaded. */
    public List<String> getUserPrivilegeList() {
        return userPrivilegeList;
    }

    public void setUserPrivilegeList(List<String> userPrivilegeList) {
        this.userPrivilegeList = userPrivilegeList;
    }

    public void setEmployeeProfileImageUrl(String employeeProfileImageUrl) {
        this.employeeProfileImageUrl = employeeProfileImageUrl;
    }
}
