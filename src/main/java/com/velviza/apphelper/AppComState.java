/*
 * Plain holder of one state's id, code, name and owning country. Every setter only assigns and
 * every getter only returns, so nothing here checks the values, and a null name or country passes
 * through unchanged.
 */
package com.velviza.apphelper;

import com.velviza.estimates.data.AppComCountry;

/**
 * A state of a country, as the server's getAllStatesByCountryId sends it (read with Gson, so the
 * field names are the JSON keys: stateId, stateCode, stateName, appComCountry.countryId) and as
 * StateDBHandler stores it. A state with no code, no name and id 0 marks a country without
 * states.
 */
public class AppComState {
    private long stateId;
    private String stateCode;
    private String stateName;
    /**
     * The state's country id is reached only through this nested object, so a state read without
     * that object has a null country here.
     */
    private AppComCountry appComCountry;

    public long getStateId() {
        return stateId;
    }

    public void setStateId(long stateId) {
        this.stateId = stateId;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public AppComCountry getAppComCountry() {
        return appComCountry;
    }

    public void setAppComCountry(AppComCountry appComCountry) {
        this.appComCountry = appComCountry;
    }
}
