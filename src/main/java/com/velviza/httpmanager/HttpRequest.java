/*
 * Mutable request settings with defaults, filled in by the caller and read by HTTPHandler and
 * HTTPHandlerAsync.
 */
package com.velviza.httpmanager;

import android.content.Context;

import com.velviza.apputil.OnHttpResponse;

/**
 * Everything one call to the server needs: where it goes, what it sends and, for the asynchronous
 * handler, who gets the answer and under which reference name.
 */
public class HttpRequest {
    private Context context;
    private String url;
    /**
     * Starts as an empty list, so parameters can be added through getParam() without a set.
     * setParam(null) is also accepted, since encodeParams then sends no parameters.
     */
    private ConnectionList param = new ConnectionList();
    /**
     * HTTPHandlerAsync calls it on the main thread; HTTPHandler.execute does not call it.
     */
    private OnHttpResponse callBack;
    /**
     * Passed back to the callback with the body, so one callback can tell several requests apart.
     */
    private String callBackReferenceName;
    private boolean isBlocking;
    private boolean isCreateEdit;
    /**
     * In milliseconds; HTTPHandler uses it as both the connect and the read timeout, and 120000 is
     * two minutes.
     */
    private int connectionTimeOut = 120000;
    /**
     * POST by default; HTTPHandler sends every type other than GET as a form POST.
     */
    private HttpRequestType httpRequestType = HttpRequestType.POST;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ConnectionList getParam() {
        return param;
    }

    public void setParam(ConnectionList param) {
        this.param = param;
    }

    public OnHttpResponse getCallBack() {
        return callBack;
    }

    public void setCallBack(OnHttpResponse callBack) {
        this.callBack = callBack;
    }

    public String getCallBackReferenceName() {
        return callBackReferenceName;
    }

    public void setCallBackReferenceName(String callBackReferenceName) {
        this.callBackReferenceName = callBackReferenceName;
    }

    public boolean isBlocking() {
        return isBlocking;
    }

    public void setIsBlocking(boolean isBlocking) {
        this.isBlocking = isBlocking;
    }

    public boolean isCreateEdit() {
        return isCreateEdit;
    }

    public void setIsCreateEdit(boolean isCreateEdit) {
        this.isCreateEdit = isCreateEdit;
    }

    public int getConnectionTimeOut() {
        return connectionTimeOut;
    }

    public void setConnectionTimeOut(int connectionTimeOut) {
        this.connectionTimeOut = connectionTimeOut;
    }

    public HttpRequestType getHttpRequestType() {
        return httpRequestType;
    }

    public void setHttpRequestType(HttpRequestType httpRequestType) {
        this.httpRequestType = httpRequestType;
    }
}
