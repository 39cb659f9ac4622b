/*
 * Holds a country's id, code and name with getters and setters, except the code. The code has only
 * a getter, so it is filled only field by field, as Gson does.
 */
package com.velviza.estimates.data;

/**
 * A country as the server sends it (also read by Gson as the country of an AppComState): its id,
 * ISO code and name. The name is what the country spinner shows.
 */
public class AppComCountry {
    private String countryId;
    private String countryCode;
    private String countryName;

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
