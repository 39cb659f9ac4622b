/*
 * The receiver may throw JSON or date parse errors while handling the body, and whoever calls it
 * must deal with them.
 */
package com.velviza.apputil;

import org.json.JSONException;

import java.text.ParseException;

/**
 * Receives the body of an asynchronous request, with the reference name the request was sent
 * under.
 */
public interface OnHttpResponse {
    void onHttpResponse(String response, String fromObject) throws JSONException, ParseException;
}
