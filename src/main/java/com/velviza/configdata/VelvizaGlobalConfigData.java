/*
 * Keeps the session and the per-object settings holders as static fields and makes the server
 * requests those holders need. The static initializer creates everything on first use,
 * setSessionKey recreates whatever clearInstance dropped, and each getAll method builds a
 * parameter list and hands it to fetchConfig. fetchConfig adds the session key and version flag,
 * then either runs the request and waits, moving it off the main thread when needed, or passes it
 * with a callback to an asynchronous handler.
 */
package com.velviza.configdata;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.constants.URLConstants;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HTTPHandlerAsync;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.httpmanager.VelvizaNameValuePair;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The signed-in session, shared by every request: the session key handed out at sign-in, and the
 * holders of the settings of each object (timesheets, tasks, estimates, invoices, work orders,
 * contacts) together with the common settings they share. The holders exist from the first use
 * of this class and again from each sign-in; clearInstance drops them all at sign-out. This
 * class also fetches the settings JSON of each object from the server.
 */
public class VelvizaGlobalConfigData {

    /**
     * Host of the app's own calls (AppCommonUtil.executeHttpCall), to which the relative
     * URLConstants paths are joined.
     */
    private static final String APP_URL = "https://api2.crm-service.example/app/";

    /**
     * Static and public, so any code can read or replace it; fetchConfig reads it through
     * getSessionKey on every request.
     */
    public static String sessionKey;

    /**
     * Null after clearInstance until the next getVelvizaGlobalConfigDataInstance call, for example
     * one made from setSessionKey.
     */
    public static VelvizaGlobalConfigData velvizaGlobalConfigData;

    /**
     * Shared by all object holders; dropped and rebuilt together with them.
     */
    public static CommonConfigData commonConfigData;

    public static ObjectConfigData objectConfigData;

    public static ContactConfigData contactConfigData;

    public static TimeSheetsConfigData timeSheetsConfigData;

    public static TaskConfigData taskConfigData;

    public static EstimateConfigData estimateConfigData;

    public static InvoiceConfigData invoiceConfigData;

    public static WorkOrderConfigData workOrderConfigData;

    static {
        // Runs once when the class loads, so the holders exist even before any sign-in.
        getVelvizaGlobalConfigDataInstance();
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    /**
     * Keeps the key of a new session. A sign-in after a sign-out finds the settings holders
     * dropped, so they are made again here for the new user.
     */
    public static void setSessionKey(String sessionKey) {
        VelvizaGlobalConfigData.sessionKey = sessionKey;
        // Holders that survived, because no sign-out came in between, are kept, so setting a new
        // key alone does not reload any settings.
        getVelvizaGlobalConfigDataInstance();
    }

    /**
     * Returns the shared instance, first making it and every settings holder that does not
     * exist yet. Holders already made keep the settings they have loaded.
     */
    public static VelvizaGlobalConfigData getVelvizaGlobalConfigDataInstance() {
        // Each field is checked on its own, so if only some fields are null, only those holders
        // are rebuilt.
        if (velvizaGlobalConfigData == null) {
            velvizaGlobalConfigData = new VelvizaGlobalConfigData();
        }
        if (commonConfigData == null) {
            commonConfigData = new CommonConfigData();
        }
        if (objectConfigData == null) {
            objectConfigData = new ObjectConfigData();
        }
        if (contactConfigData == null) {
            contactConfigData = new ContactConfigData();
        }
        if (timeSheetsConfigData == null) {
            timeSheetsConfigData = new TimeSheetsConfigData();
        }
        if (taskConfigData == null) {
            taskConfigData = new TaskConfigData();
        }
        if (estimateConfigData == null) {
            estimateConfigData = new EstimateConfigData();
        }
        if (invoiceConfigData == null) {
            invoiceConfigData = new InvoiceConfigData();
        }
        if (workOrderConfigData == null) {
            workOrderConfigData = new WorkOrderConfigData();
        }
        return velvizaGlobalConfigData;
    }

    /**
     * Ends the session at sign-out: the session key, the instance and every settings holder with
     * the settings it loaded are dropped.
     */
    public static void clearInstance() {
        // The static initializer does not run again, so every holder field reads null until
        // setSessionKey or getVelvizaGlobalConfigDataInstance is called.
        sessionKey = null;
        velvizaGlobalConfigData = null;
        commonConfigData = null;
        objectConfigData = null;
        contactConfigData = null;
        timeSheetsConfigData = null;
        taskConfigData = null;
        estimateConfigData = null;
        invoiceConfigData = null;
        workOrderConfigData = null;
    }

    /**
     * Fetches the timesheet settings. Without a callback the call waits and returns the reply
     * body: the settings JSON, the "Settings Updated" marker, or null when no answer came. With a
     * callback the reply goes to it under "getAllTimeSheetsConfig" and null is returned at once.
     */
    public String getAllTimeSheetsConfig(Context context, OnHttpResponse callBack, boolean isBlocking) {
        // A fresh ConnectionList is passed, so fetchConfig adds only the session key to it.
        return fetchConfig(context, APP_URL + URLConstants.TIME_SHEETS_CONFIG, new ConnectionList(),
                callBack, "getAllTimeSheetsConfig", isBlocking);
    }

    /**
     * Fetches the settings of one activity type (for example ACTIVITY_TASK) by its object id.
     * Replies as getAllTimeSheetsConfig does; a callback gets the reply under fromObject.
     */
    public String getAllActivity(Context context, OnHttpResponse callBack, boolean isBlocking,
            Long objectId, String fromObject) {
        ConnectionList params = new ConnectionList();
        // String.valueOf turns a null objectId into the text "null" rather than failing.
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        // Unlike the other fetches, the URLConstants path is used as the full URL, with no APP_URL
        // prefix.
        return fetchConfig(context, URLConstants.CONFIG_ALL_CONFIG_DATA, params, callBack, fromObject,
                isBlocking);
    }

    /** Fetches the estimate settings and waits for the reply, as getAllTimeSheetsConfig does. */
    public String getAllEstimatesConfig(Context context) {
        return fetchObjectConfig(context, URLConstants.ESTIMATE_CONFIG, AppConstants.OBJECT_ESTIMATES);
    }

    /** Fetches the invoice settings and waits for the reply, as getAllTimeSheetsConfig does. */
    public String getAllInvoiceConfig(Context context) {
        return fetchObjectConfig(context, URLConstants.INVOICE_CONFIG, AppConstants.OBJECT_INVOICE);
    }

    /** Fetches the work order settings and waits for the reply, as getAllTimeSheetsConfig does. */
    public String getAllWorkOrderConfig(Context context) {
        return fetchObjectConfig(context, URLConstants.WORK_ORDER_CONFIG, AppConstants.OBJECT_WORKORDERS);
    }

    /** Fetches the contact settings and waits for the reply, as getAllTimeSheetsConfig does. */
    public String getAllContactsConfig(Context context) {
        return fetchObjectConfig(context, URLConstants.CONTACTS_CONFIG_DATA, AppConstants.OBJECT_CONTACTS);
    }

    private String fetchObjectConfig(Context context, String path, Long objectId) {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        // Every object fetch blocks and has no callback, so fetchConfig always takes its waiting
        // path here and returns the reply body or null.
        return fetchConfig(context, APP_URL + path, params, null, null, true);
    }

    /**
     * Sends a settings request with the session key, on the app's URL form (with "&v=1", and
     * "&actionType=settingsUpdated" while the server reports changed settings). Nothing is sent
     * without a session key. A reply other than HTTP 200 gives null.
     */
    private String fetchConfig(Context context, String url, ConnectionList params,
            OnHttpResponse callBack, String fromObject, boolean isBlocking) {
        String session = getSessionKey();
        // The check comes before the parameter list is touched, so a missing or empty key leaves
        // params unchanged and sends nothing.
        if (session == null || "".equals(session)) {
            return null;
        }
        params.add(new VelvizaNameValuePair("sessionKey", session));
        // Worked example: for url U the request goes to U&v=1, or to
        // U&v=1&actionType=settingsUpdated while isAddsettingsUpdated is true.
        String requestUrl = url + "&v=1";
        if (DefaultConstants.getDefaultConstantsInstance().isAddsettingsUpdated()) {
            requestUrl += "&actionType=settingsUpdated";
        }
        HttpRequest request = new HttpRequest();
        request.setContext(context);
        request.setUrl(requestUrl);
        request.setParam(params);
        request.setIsBlocking(isBlocking);
        request.setHttpRequestType(HttpRequestType.GET);
        // With a callback, the reply is handled by HTTPHandlerAsync, and this method returns
        // whatever its execute returns, not the reply body.
        if (callBack != null) {
            request.setCallBack(callBack);
            request.setCallBackReferenceName(fromObject);
            return new HTTPHandlerAsync().execute(request);
        }
        // A failed wait inside execute yields response_code -1, which, like any code other than
        // 200, becomes null here.
        Bundle response = execute(request);
        if (response.getInt("response_code") != 200) {
            return null;
        }
        // Bundle.getString gives null when the reply has no data entry.
        return response.getString("data");
    }

    /**
     * Runs the request and waits for it. The settings are asked for from screens too, and the
     * network may not be used on the main thread, so there the request runs on its own thread
     * while the caller waits.
     */
    private static Bundle execute(final HttpRequest request) {
        // Off the main thread, the request runs right here on the caller's thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return HTTPHandler.execute(request);
        }
        // On the main thread, the request runs on a new thread while task.get blocks the main
        // thread until it finishes, so the screen waits for the whole request.
        FutureTask<Bundle> task = new FutureTask<Bundle>(new Callable<Bundle>() {
            @Override
            public Bundle call() {
                return HTTPHandler.execute(request);
            }
        });
        new Thread(task).start();
        try {
            return task.get();
        } catch (InterruptedException | ExecutionException e) {
            // An interrupted wait and an exception thrown by the request both become response_code
            // -1, so fetchConfig returns null instead of throwing.
            Bundle response = new Bundle();
            response.putInt("response_code", -1);
            return response;
        }
    }
}
