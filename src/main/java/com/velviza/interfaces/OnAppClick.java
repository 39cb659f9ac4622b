/*
 * A single-method callback; an implementation that parses the record JSON may pass a JSONException
 * up to its caller.
 */
package com.velviza.interfaces;

import org.json.JSONException;

import java.util.List;

/**
 * Receives a record fetched for a view page: the record's JSON as the first item of the list,
 * and the object id it belongs to.
 */
public interface OnAppClick {
    void onAppClick(List<String> indexData, long appObjectId) throws JSONException;
}
