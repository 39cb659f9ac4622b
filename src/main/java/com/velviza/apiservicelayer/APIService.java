/*
 * Base of the per-object server calls. The list and search methods block on HTTPHandler.execute
 * with a request built by getRequest and return the answer Bundle. Create, update, follow-up,
 * delete and the side-menu actions start an async call whose answer reaches the OnHttpResponse.
 * Delete forever, restore and the first two side-menu actions default to throwing, so a subclass
 * overrides only those its object offers.
 */
package com.velviza.apiservicelayer;

import android.content.Context;
import android.os.Bundle;

import com.velviza.apputil.OnHttpResponse;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;

import java.util.List;

/**
 * The server calls an object's screens make, one subclass per object (EstimatesAPIService,
 * TimeSheetsAPIService), reached through APIServiceFactory by object id.
 * The list and search calls are synchronous and return the answer as a Bundle with the int
 * "response_code" and the body under "data", so they must run off the main thread. Every other
 * call is asynchronous and hands its answer to the given OnHttpResponse under the tag the
 * subclass documents.
 * The side-menu actions are per object: for estimates they are the send-email details, void and
 * archive, for timesheets the third one fetches the submit data.
 */
public abstract class APIService {

    /**
     * Fetches one page of the object's list from index on and caches it under fromView, the list
     * identifier; fieldNamesList and fieldValueList carry the list's filter, or null for the whole
     * list.
     */
    public abstract Bundle getListObjects(Context context, long objectId, String fromView, int index,
                                          List<String> fieldNamesList, List<String> fieldValueList);

    /** Fetches one page, from index on, of the records matching the search text. */
    public abstract Bundle getObjectListBySearchText(Context context, int index, String searchText);

    /** Fetches one page, from startIndex on, of the records matching the advanced search criteria. */
    public abstract Bundle getObjectListByAdvancedSearch(Context context, int startIndex,
                                                         ConnectionList searchParams);

    /** Saves a new record; fromView names the form the record comes from. */
    public abstract void createObject(Context context, ConnectionList createObjectParams,
                                      OnHttpResponse accessCode, String fromView);

    /** Saves an edited record. */
    public abstract void updateObject(Context context, ConnectionList updateObjectParams,
                                      OnHttpResponse accessCode, String fromView);

    /** Marks the record's follow-up completed, answering under the tag "updateFollowUpStatus". */
    public abstract void updateFollowUpStatus(Context context, ConnectionList updateObjectParams,
                                              OnHttpResponse accessCode);

    /** Deletes the record, answering under the tag "deleteObject" with the count in "numSuccess". */
    public abstract void deleteObject(Context context, ConnectionList deleteObjectParams,
                                      OnHttpResponse accessCode, String actionType);

    /**
     * Deletes the selected, already deleted records for good. An object whose server keeps no
     * deleted records has no such call.
     */
    public void deleteObjectsForever(Context context, ConnectionList deleteForeverParams,
                                     String selectedObjectStr, OnHttpResponse accessCode) {
        // Neither ContactsAPIService nor TimeSheetsAPIService overrides this, so for them the call
        // throws UnsupportedOperationException rather than reaching the server.
        throw new UnsupportedOperationException(getClass().getSimpleName() + " offers no delete forever");
    }

    /**
     * Restores the selected deleted records. An object whose server keeps no deleted records has
     * no such call.
     */
    public void restoreEnableObjects(Context context, ConnectionList restoreParams,
                                     String selectedObjectStr, String actionType,
                                     OnHttpResponse accessCode) {
        // Also not overridden by the contacts or timesheets service, so for those this throws as
        // well.
        throw new UnsupportedOperationException(getClass().getSimpleName() + " offers no restore");
    }

    /** The object's first side-menu action, where the object has one. */
    public void sideMenuActionOne(Context context, ConnectionList sideMenuParams,
                                  OnHttpResponse accessCode) {
        // Throws for contacts and timesheets, neither of which overrides it.
        throw new UnsupportedOperationException(getClass().getSimpleName() + " offers no first side-menu action");
    }

    /** The object's second side-menu action, where the object has one. */
    public void sideMenuActionTwo(Context context, ConnectionList sideMenuParams,
                                  OnHttpResponse accessCode) {
        // Likewise not overridden by the contacts or timesheets service.
        throw new UnsupportedOperationException(getClass().getSimpleName() + " offers no second side-menu action");
    }

    /** A POST of the params to the url, for the synchronous list and search calls. */
    protected static HttpRequest getRequest(Context context, String url, ConnectionList params) {
        // Only builds the request. The caller runs it with HTTPHandler.execute and passes both the
        // answer and the request to AppUtil.checkForSettingUpdate. Every request built here is a
        // POST, whatever the call.
        HttpRequest request = new HttpRequest();
        request.setContext(context);
        request.setUrl(url);
        request.setParam(params);
        request.setHttpRequestType(HttpRequestType.POST);
        return request;
    }

    /** The object's third side-menu action. */
    public abstract void sideMenuActionThree(Context context, ConnectionList sideMenuParams,
                                             OnHttpResponse accessCode);
}
