/*
 * Holds a time zone's name and offset text; it has only getters, so both fields stay null unless
 * they are set by other means.
 */
package com.velviza.estimates.data;

/**
 * A time zone option as the server sends it: its name and its offset from GMT in milliseconds,
 * as text.
 */
public class TimeZones {
    private String name;
    private String gmtOffset;

    public String getName() {
        return name;
    }

    /** The offset from GMT in milliseconds, e.g. "19800000" for GMT +5.50. */
    public String getGmtOffset() {
        return gmtOffset;
    }
}
