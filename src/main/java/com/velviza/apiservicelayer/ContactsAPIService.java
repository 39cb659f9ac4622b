/*
 * Contacts' side of the per-object API. The list and search calls build paging params with
 * getPagingParams, add their filter or criteria, post them synchronously through getRequest and
 * HTTPHandler.execute, and pass the answer through AppUtil.checkForSettingUpdate; only list
 * answers are cached in the local database. The save, update, follow-up and delete calls hand off
 * to AppCommonUtil.executeHttpCall and return at once, each answer coming back under its own tag.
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
 * The server calls of contacts, on the pattern of TimeSheetsAPIService: the contact form's save
 * (ContactCreate, e.g. the approver contact of a timesheet's customer) and the list, search,
 * update, follow-up and delete calls every object has, at the contacts URLs of URLConstants.
 */
public class ContactsAPIService extends APIService {

    /** Each name of fieldNamesList goes out with the value at the same position of fieldValueList. */
    @Override
    public Bundle getListObjects(Context context, long objectId, String fromView, int index,
                                 List<String> fieldNamesList, List<String> fieldValueList) {
        // The objectId sent is always the contacts id from getPagingParams; the objectId argument
        // only picks the cache tables below.
        ConnectionList listParams = getPagingParams(index);
        for (int i = 0; fieldNamesList != null && i < fieldNamesList.size(); i++) {
            // fieldValueList must hold at least as many entries as fieldNamesList, or get(i)
            // throws IndexOutOfBoundsException.
            listParams.add(new VelvizaNameValuePair(fieldNamesList.get(i), fieldValueList.get(i)));
        }
        // A reportId among the names selects the saved-search URL; unlike the timesheet list, no
        // default tab is added.
        String url = fieldNamesList != null && fieldNamesList.contains("reportId")
                ? URLConstants.CONTACTS_BY_SEARCH_ID : URLConstants.CONTACT_LIST;
        HttpRequest httpRequest = getRequest(context, url, listParams);
        Bundle responseBundle = AppUtil.checkForSettingUpdate(HTTPHandler.execute(httpRequest), httpRequest);
        // Only a successful answer is cached, under fromView with records keyed by contactId; a
        // null or failed answer is returned uncached.
        if (responseBundle != null && responseBundle.getInt("response_code") == AppConstants.RESULT_SUCCESS) {
            new ObjectDBHelper(context).saveObjectData(responseBundle, index, "data", objectId, "contactId", fromView,
                    ListHelper.getContentListUri(objectId), ListHelper.getContentDetailUri(objectId),
                    ListHelper.getListTableName(objectId));
        }
        return responseBundle;
    }

    @Override
    public Bundle getObjectListBySearchText(Context context, int index, String searchText) {
        ConnectionList searchTextParams = getPagingParams(index);
        // Search results go back to the caller uncached.
        searchTextParams.add(new VelvizaNameValuePair("searchText", searchText));
        HttpRequest request = getRequest(context, URLConstants.CONTACT_BY_SEARCH_TEXT, searchTextParams);
        return AppUtil.checkForSettingUpdate(HTTPHandler.execute(request), request);
    }

    /** The criteria are copied, so the caller's list stays as it was. */
    @Override
    public Bundle getObjectListByAdvancedSearch(Context context, int startIndex, ConnectionList searchParams) {
        ConnectionList advancedSearchParams = getPagingParams(startIndex);
        // Paging comes first, then the caller's criteria, then sortDir=asc.
        advancedSearchParams.addAll(searchParams);
        advancedSearchParams.add(new VelvizaNameValuePair("sortDir", "asc"));
        HttpRequest request = getRequest(context, URLConstants.CONTACT_BY_ADVANCED_SEARCH, advancedSearchParams);
        return AppUtil.checkForSettingUpdate(HTTPHandler.execute(request), request);
    }

    /** The answer, the saved contact under "data", comes back under fromView, the form's action. */
    @Override
    public void createObject(Context context, ConnectionList createObjectParams, OnHttpResponse accessCode,
                             String fromView) {
        // Posts to CONTACT_CREATE and tags the answer with fromView, so the calling form can
        // recognise its own answer.
        new AppCommonUtil(context).executeHttpCall(context, URLConstants.CONTACT_CREATE, createObjectParams,
                accessCode, "POST", fromView, false, true);
    }

    @Override
    public void updateObject(Context context, ConnectionList updateObjectParams, OnHttpResponse accessCode,
                             String fromView) {
        // The answer is always tagged ObjectUpdate.
        new AppCommonUtil(context).executeHttpCall(context, URLConstants.CONTACT_EDIT, updateObjectParams,
                accessCode, "POST", "ObjectUpdate", false, true);
    }

    @Override
    public void updateFollowUpStatus(Context context, ConnectionList updateObjectParams, OnHttpResponse accessCode) {
        // Contacts have their own follow-up status URL, whereas timesheets go through their update
        // URL.
        new AppCommonUtil(context).executeHttpCall(context, URLConstants.CONTACT_UPDATE_FOLLOWUP_STATUS,
                updateObjectParams, accessCode, "POST", "updateFollowUpStatus", false, true);
    }

    @Override
    public void deleteObject(Context context, ConnectionList deleteObjectParams, OnHttpResponse accessCode,
                             String actionType) {
        // Uses the seven-argument executeHttpCall, without the trailing flag the other calls pass.
        new AppCommonUtil(context).executeHttpCall(context, URLConstants.CONTACT_DELETE, deleteObjectParams,
                accessCode, "POST", "deleteObject", false);
    }

    /** Contacts have no third side-menu action. */
    @Override
    public void sideMenuActionThree(Context context, ConnectionList sideMenuParams, OnHttpResponse accessCode) {
        // Callers get UnsupportedOperationException here, as with the base defaults.
        throw new UnsupportedOperationException(getClass().getSimpleName() + " offers no third side-menu action");
    }

    /** The session key and one page of NUM_RECORDS_APP contacts from index on. */
    private ConnectionList getPagingParams(int index) {
        // A new list on each call, so one request's entries never reach another. For example,
        // index 40 sends startIndex 40 with numRecords NUM_RECORDS_APP and resType mobile.
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CONTACTS.toString()));
        params.add(new VelvizaNameValuePair("numRecords", String.valueOf(AppConstants.NUM_RECORDS_APP)));
        params.add(new VelvizaNameValuePair("startIndex", String.valueOf(index)));
        params.add(new VelvizaNameValuePair("resType", "mobile"));
        return params;
    }
}
