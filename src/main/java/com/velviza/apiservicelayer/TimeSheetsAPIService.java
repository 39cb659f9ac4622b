/*
 * Timesheets' side of the per-object API. The list and both searches build their params, post them
 * synchronously through getRequest and HTTPHandler.execute, and filter the answer through
 * AppUtil.checkForSettingUpdate, so they must run off the main thread; only list pages are saved
 * by ObjectDBHelper. Create, update, follow-up completion, delete and the submit-data fetch start
 * async calls through AppCommonUtil.executeHttpCall, and the caller tells the answers apart by
 * tag. Follow-up completion reuses the update URL, so the tag is the only difference.
 */
package com.velviza.apiservicelayer;

import android.content.Context;
import android.os.Bundle;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.dbhelper.ObjectDBHelper;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.VelvizaNameValuePair;

import java.util.List;

/**
 * The server calls of timesheets, on the pattern of EstimatesAPIService: the list (cached
 * locally), text search, advanced search, create, update, the follow-up update, delete and the
 * submit data of a new timesheet.
 */
public class TimeSheetsAPIService extends APIService {

    /**
     * Each name of fieldNamesList goes out with the value at the same position of fieldValueList.
     * A "reportId" asks for a saved search; without a "tab" the whole list ("show-all") is asked
     * for. An HTTP 200 answer is cached under fromView, its records keyed by "timesheetId".
     */
    @Override
    public Bundle getListObjects(Context context, long objectId, String fromView, int index,
                                 List<String> fieldNamesList, List<String> fieldValueList) {
        ConnectionList listParams = getPagingParams(index);
        // Here the objectId argument is what the server gets, besides choosing the cache tables.
        listParams.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        String getObjectListUrl = URLConstants.TIME_SHEETS_LIST;
        if (fieldNamesList != null) {
            for (int i = 0; i < fieldNamesList.size(); i++) {
                // Pairs go out by position, so fieldValueList must be at least as long as
                // fieldNamesList.
                listParams.add(new VelvizaNameValuePair(fieldNamesList.get(i), fieldValueList.get(i)));
            }
            // A reportId switches to the saved-search URL while keeping every filter pair.
            if (fieldNamesList.contains("reportId")) {
                getObjectListUrl = URLConstants.TIME_SHEETS_BY_SEARCH_ID;
            }
        }
        // Adds tab=show-all only when the caller gave no tab, so a request never carries two tab
        // entries. For example, names [reportId] get the saved-search URL plus tab=show-all, while
        // names [tab] send only the caller's tab.
        if (fieldNamesList == null || !fieldNamesList.contains("tab")) {
            listParams.add(new VelvizaNameValuePair("tab", "show-all"));
        }
        HttpRequest httpRequest = getRequest(context, getObjectListUrl, listParams);
        // Blocks until the server answers.
        Bundle responseBundle = HTTPHandler.execute(httpRequest);
        responseBundle = AppUtil.checkForSettingUpdate(responseBundle, httpRequest);
        // A null answer, or any code but RESULT_SUCCESS, skips the cache; the bundle is returned
        // as it is either way.
        if (responseBundle != null && responseBundle.getInt("response_code") == AppConstants.RESULT_SUCCESS) {
            ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
            // The records under data are stored against fromView, keyed by timesheetId, through
            // the object's list and detail content URIs and the list table from ListHelper.
            objectDBHelper.saveObjectData(responseBundle, index, "data", objectId, "timesheetId", fromView,
                    ListHelper.getContentListUri(objectId), ListHelper.getContentDetailUri(objectId),
                    ListHelper.getListTableName(objectId));
        }
        return responseBundle;
    }

    /** Nothing found by a search is cached. */
    @Override
    public Bundle getObjectListBySearchText(Context context, int index, String searchText) {
        ConnectionList searchTextParams = getPagingParams(index);
        // The objectId is fixed to timesheets, since the search takes no object argument.
        searchTextParams.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_TIMESHEETS.toString()));
        searchTextParams.add(new VelvizaNameValuePair("searchText", searchText));
        HttpRequest request = getRequest(context, URLConstants.TIME_SHEETS_SEARCH_BY_TEXT, searchTextParams);
        return AppUtil.checkForSettingUpdate(HTTPHandler.execute(request), request);
    }

    /**
     * The criteria are copied, so the caller's list stays as it was and can be sent again for the
     * next page.
     */
    @Override
    public Bundle getObjectListByAdvancedSearch(Context context, int startIndex, ConnectionList searchParams) {
        ConnectionList advancedSearchParams = new ConnectionList();
        // The caller's criteria come first, then session, paging and sort. Unlike the list, only
        // startIndex and numRecords are sent, not the iDisplay pair, so startIndex 20 sends just
        // startIndex 20.
        advancedSearchParams.addAll(searchParams);
        advancedSearchParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        advancedSearchParams.add(new VelvizaNameValuePair("resType", "mobile"));
        advancedSearchParams.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_TIMESHEETS.toString()));
        advancedSearchParams.add(new VelvizaNameValuePair("numRecords", String.valueOf(AppConstants.NUM_RECORDS_APP)));
        advancedSearchParams.add(new VelvizaNameValuePair("sortDir", "asc"));
        advancedSearchParams.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        HttpRequest request = getRequest(context, URLConstants.TIME_SHEETS_BY_ADVANCED_SEARCH, advancedSearchParams);
        return AppUtil.checkForSettingUpdate(HTTPHandler.execute(request), request);
    }

    /** The answer comes back under fromView, the form's action ("Create" or "createandSubmit"). */
    @Override
    public void createObject(Context context, ConnectionList createObjectParams, OnHttpResponse accessCode,
                             String fromView) {
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        // Posts to TIME_SHEETS_CREATE, passing fromView through as the answer's tag.
        appCommonUtil.executeHttpCall(context, URLConstants.TIME_SHEETS_CREATE, createObjectParams, accessCode,
                "POST", fromView, false, true);
    }

    @Override
    public void updateObject(Context context, ConnectionList updateObjectParams, OnHttpResponse accessCode,
                             String fromView) {
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        // The answer is always tagged ObjectUpdate.
        appCommonUtil.executeHttpCall(context, URLConstants.TIME_SHEETS_UPDATE, updateObjectParams, accessCode,
                "POST", "ObjectUpdate", false, true);
    }

    /**
     * The follow-up is completed through the timesheet update, with the whole timesheet and the
     * attribute name "followupCompleted" in the params.
     */
    @Override
    public void updateFollowUpStatus(Context context, ConnectionList updateObjectParams, OnHttpResponse accessCode) {
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        // Same URL as updateObject; only the tag updateFollowUpStatus tells the two answers apart.
        appCommonUtil.executeHttpCall(context, URLConstants.TIME_SHEETS_UPDATE, updateObjectParams, accessCode,
                "POST", "updateFollowUpStatus", false, true);
    }

    @Override
    public void deleteObject(Context context, ConnectionList deleteObjectParams, OnHttpResponse accessCode,
                             String actionType) {
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        // Uses the seven-argument executeHttpCall, without the trailing flag.
        appCommonUtil.executeHttpCall(context, URLConstants.TIME_SHEETS_DELETE, deleteObjectParams, accessCode,
                "POST", "deleteObject", false);
    }

    /** Fetches what submitting the timesheet needs: its approver and whether to ask for one. */
    @Override
    public void sideMenuActionThree(Context context, ConnectionList sideMenuParams, OnHttpResponse accessCode) {
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        // A GET, unlike the other calls here. The answer arrives under the tag
        // getTimeseheetSubmitData, which the caller must match exactly as spelled.
        appCommonUtil.executeHttpCall(context, URLConstants.TIME_SHEETS_GET_SUBMIT_DATA, sideMenuParams, accessCode,
                "GET", "getTimeseheetSubmitData", false, true);
    }

    /** The session key and one page of NUM_RECORDS_APP records from index on, under both naming pairs. */
    private ConnectionList getPagingParams(int index) {
        // Built anew on each call. For example, index 40 gives startIndex and iDisplayStart 40,
        // numRecords and iDisplayLength NUM_RECORDS_APP, plus resType mobile.
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("numRecords", String.valueOf(AppConstants.NUM_RECORDS_APP)));
        params.add(new VelvizaNameValuePair("startIndex", String.valueOf(index)));
        params.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(AppConstants.NUM_RECORDS_APP)));
        params.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(index)));
        params.add(new VelvizaNameValuePair("resType", "mobile"));
        return params;
    }
}
