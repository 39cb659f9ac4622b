/*
 * An immutable name and value; HTTPHandler skips a pair whose name is null and sends a null value
 * as empty.
 */
package com.velviza.httpmanager;

/**
 * One request parameter: a name and its value, sent as a form field or a query parameter.
 */
public class VelvizaNameValuePair {
    private final String name;
    private final String value;

    public VelvizaNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
