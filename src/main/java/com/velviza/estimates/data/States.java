/*
 * Holds one state option whose id, code and name are set separately; the id has no getter, so only
 * the code and the name are read back.
 */
package com.velviza.estimates.data;

/**
 * One option of the state spinner in an address block. The selected option is kept as the
 * spinner's tag, and its code is what is saved.
 */
public class States {
    private String stateId;
    private String stateCode;
    private String stateName;

    public void setStateId(String stateId) {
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
}
