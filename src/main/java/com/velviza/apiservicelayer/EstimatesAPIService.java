/*
 * Builds request parameters for the estimates server endpoints and sends them in one of two ways.
 * The list fetches post synchronously through HTTPHandler.execute, run the response through
 * AppUtil.checkForSettingUpdate and return the Bundle. Only getListObjects also stores a
 * successful page locally through ObjectDBHelper. Create, update, delete, restore and the
 * side-menu actions instead hand a relative path, the parameters, the OnHttpResponse callback and
 * a label string to AppCommonUtil.executeHttpCall. Several methods append entries to the
 * ConnectionList the caller passed in, so that list is changed after the call.
 */
package com.velviza.apiservicelayer;

import android.content.Context;
import android.os.Bundle;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.dbhelper.ObjectDBHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;

import java.util.List;

/**
 * This is specific to the Android App which is expected to implement the API Service actions .
 * This subclass is used to perform the all required API operations for estimates.
 * This class contains implementation for APIs like getListObjects,createObject,updateObject etc.
 */
public class EstimatesAPIService extends APIService {

	/**
	 * Chooses the endpoint and parameters from fromView and the filter lists. The "Reminders" view
	 * sends only the session key and object id; every other view sends paging fields plus a tab,
	 * label, status or report filter. fieldValueList is read by position and is not matched to
	 * fieldNamesList, so callers must order the values the way the chosen branch expects.
	 */
	@Override
	public Bundle getListObjects(Context context,long objectId,String fromView,int index,List<String> fieldNamesList,List<String> fieldValueList) {
		ConnectionList listParams = new ConnectionList();
		String getObjectListUrl = null ;
		if("Reminders".equals(fromView)){
			listParams = new ConnectionList();
	   		listParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			listParams.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
			getObjectListUrl = "https://api2.vendor.example/app/commonservlet?a=getReminderListByObjectId";	
		}else{
			listParams = new ConnectionList();
			listParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			// Paging is sent under two naming schemes. startIndex and iDisplayStart both carry
			// index, and numRecords and iDisplayLength both carry NUM_RECORDS_APP (50), so index
			// 100 asks for records 100 to 149.
			listParams.add(new VelvizaNameValuePair("numRecords", String.valueOf(AppConstants.NUM_RECORDS_APP)));
			listParams.add(new VelvizaNameValuePair("startIndex", String.valueOf(index)));
			listParams.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
			listParams.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(AppConstants.NUM_RECORDS_APP)));
			listParams.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(index)));
			listParams.add(new VelvizaNameValuePair("resType", "mobile"));
			if(fieldNamesList !=null){
				// "selectedTab" is tested before "tab", so a names list holding both takes the
				// by-tag branch, with labelId taken from the first value.
				if(fieldNamesList.contains("selectedTab")){
					listParams.add(new VelvizaNameValuePair("tab", "by-tag"));
					listParams.add(new VelvizaNameValuePair("labelId",fieldValueList.get(0)));
					getObjectListUrl = "https://api2.vendor.example/app/dao/v6/estimates?a=getAll";
				} else if(fieldNamesList.contains("tab")){
					// Here the first value is the tab and the second the status id. For example,
					// names ["tab","statusId"] with values ["A","7"] send tab=A and statusId=7;
					// fieldValueList needs at least two entries or get(1) throws
					// IndexOutOfBoundsException.
					listParams.add(new VelvizaNameValuePair("tab", fieldValueList.get(0)));
					listParams.add(new VelvizaNameValuePair("statusId",fieldValueList.get(1)));
					getObjectListUrl = "https://api2.vendor.example/app/dao/v6/estimates?a=getAll";
				}else if(fieldNamesList.contains("reportId")){
					listParams.add(new VelvizaNameValuePair("reportId", fieldValueList.get(0)));
					getObjectListUrl = "https://api2.vendor.example/app/dao/v6/estimates?a=getAllBySearchId";
				}
			}else{
				 // With no filter names at all, the full list is requested under the "show-all"
				 // tab.
				 listParams.add(new VelvizaNameValuePair("tab", "show-all"));
				 getObjectListUrl = "https://api2.vendor.example/app/dao/v6/estimates?a=getAll";
			}
		}
		
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(getObjectListUrl);
		httpRequest.setParam(listParams);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		Bundle responseBundle = HTTPHandler.execute(httpRequest);
		responseBundle = AppUtil.checkForSettingUpdate(responseBundle,httpRequest);
		// Names the field in each returned row that serves as its key when stored: reminder rows
		// use "objectrefid" and all others use "id".
		String dataId = "id";
		if("Reminders".equals(fromView)){
			dataId="objectrefid";
		}
		// Only a response code equal to RESULT_SUCCESS (200) is cached. The Bundle, even a null
		// one, is returned either way, so callers must check response_code themselves.
		if (responseBundle != null && responseBundle.getInt("response_code") == AppConstants.RESULT_SUCCESS) {
			ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
			// Saves the "data" entry at offset index into the list table and content URIs that
			// ListHelper derives from objectId.
			objectDBHelper.saveObjectData(responseBundle,index,"data",objectId,dataId,fromView,ListHelper.getContentListUri(objectId),ListHelper.getContentDetailUri(objectId),ListHelper.getListTableName(objectId));
		}
		return responseBundle;
	}
	
	/**
	 * Uses the same doubled paging fields as getListObjects, fixes the object id to
	 * OBJECT_ESTIMATES and sends the free text as searchText. Unlike getListObjects, the result is
	 * not written to the local database.
	 */
	@Override
	public Bundle getObjectListBySearchText(Context context, int index, String searchText){
		ConnectionList searchTextParams = new ConnectionList();
		searchTextParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		searchTextParams.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(AppConstants.NUM_RECORDS_APP)));
		searchTextParams.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(index)));
		searchTextParams.add(new VelvizaNameValuePair("numRecords", String.valueOf(AppConstants.NUM_RECORDS_APP)));
		searchTextParams.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_ESTIMATES.toString()));
		searchTextParams.add(new VelvizaNameValuePair("searchText", searchText));
		searchTextParams.add(new VelvizaNameValuePair("startIndex",String.valueOf(index)));
		searchTextParams.add(new VelvizaNameValuePair("resType","mobile"));
		String getObjectListUrl = "https://api2.vendor.example/app/dao/v6/estimates?a=getAllBySearchText";
		HttpRequest request = new HttpRequest();
		request.setContext(context);
		request.setUrl(getObjectListUrl);
		request.setParam(searchTextParams);
		request.setHttpRequestType(HttpRequestType.POST);
		Bundle result = HTTPHandler.execute(request);
		result = AppUtil.checkForSettingUpdate(result,request);
		return result;
	}
	
	/**
	 * Default parameters added to every advanced search request.
	 * @return the default advanced search parameters
	 */
	private ConnectionList getAdvancedSearchDefaultParams() {
		// A fresh list is built on each call, so the defaults are never shared between requests.
		ConnectionList entitiesDefaultParams = new ConnectionList();
		entitiesDefaultParams.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
		entitiesDefaultParams.add(new VelvizaNameValuePair("resType", "mobile"));
		entitiesDefaultParams.add(new VelvizaNameValuePair("objectId",AppConstants.OBJECT_ESTIMATES.toString()));
		entitiesDefaultParams.add(new VelvizaNameValuePair("numRecords",String.valueOf(AppConstants.NUM_RECORDS_APP)));
		entitiesDefaultParams.add(new VelvizaNameValuePair("sortDir", "asc"));
		return entitiesDefaultParams;
	}

	
	/**
	 *Fetch the list of entities for the given advanced search parameters from the server through HTTP Call.
	 * @param context
	 * @param startIndex
	 * @param searchParams
	 * @return Bundle contains the fetched entities or error message
	 */
	@Override
	public Bundle getObjectListByAdvancedSearch(Context context, int startIndex,ConnectionList searchParams) {
		// The defaults and startIndex are appended to the caller's searchParams itself. Reusing
		// one list for a second page would therefore send duplicate keys, including two startIndex
		// values.
		ConnectionList advancedSearchParams = getAdvancedSearchDefaultParams();
		if (advancedSearchParams != null){
			searchParams.addAll(advancedSearchParams);
		}
		searchParams.add(new VelvizaNameValuePair("startIndex",String.valueOf(startIndex)));
		String getObjectListUrl = "https://api2.vendor.example/app/dao/v6/estimates?a=getAllByAdvancedSearch";
		HttpRequest request = new HttpRequest();
		request.setContext(context);
		request.setUrl(getObjectListUrl);
		request.setParam(searchParams);
		request.setHttpRequestType(HttpRequestType.POST);
		Bundle result = HTTPHandler.execute(request);
		result = AppUtil.checkForSettingUpdate(result,request);
		return result;
	}

	/**
	 * Only "New_Estimate" and "Fixed_Estimate" (both labelled "NewEstimate") and "emailEstimate"
	 * post to the save path. Any other fromView returns without a request, and accessCode is not
	 * passed anywhere.
	 */
	@Override
	public void createObject(Context context, ConnectionList createObjectParams,OnHttpResponse accessCode,String fromView) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		if("New_Estimate".equals(fromView) || "Fixed_Estimate".equals(fromView)){
			appCommonUtil.executeHttpCall(context, "dao/v6/estimates?a=save", createObjectParams, accessCode, "POST","NewEstimate", false, true);
		}else if("emailEstimate".equals(fromView)){
			appCommonUtil.executeHttpCall(context, "dao/v6/estimates?a=save", createObjectParams, accessCode, "POST","emailEstimate", false, true);
		}
	}

	@Override
	public void updateObject(Context context, ConnectionList updateObjectParams,OnHttpResponse accessCode,String fromView) {	
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		appCommonUtil.executeHttpCall(context, "dao/v6/estimates?a=update", updateObjectParams, accessCode, "POST","ObjectUpdate", false, true);		
	}

	@Override
	public void updateFollowUpStatus(Context context, ConnectionList updateObjectParams,OnHttpResponse accessCode) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		appCommonUtil.executeHttpCall(context, "dao/v6/estimates?a=updateFollowUpStatus", updateObjectParams, accessCode, "POST", "updateFollowUpStatus", false, true);
	}


	@Override
	public void deleteObject(Context context, ConnectionList deleteObjectParams,OnHttpResponse accessCode, String actionType) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		// Delete and delete-forever use the seven-argument executeHttpCall overload with lowercase
		// "post", while most other actions pass an extra true. actionType is not used here.
		appCommonUtil.executeHttpCall(context, "dao/v6/estimates?a=deleteEstimate", deleteObjectParams, accessCode, "post","deleteObject", false);
		
	}

	@Override
	public void deleteObjectsForever(Context context,ConnectionList deleteForeverParams,String selectedObjectStr, OnHttpResponse accessCode) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		// The ids go as one pre-joined string, the selection type is fixed to SELECTED, and both
		// entries are added to the caller's list.
		deleteForeverParams.add(new VelvizaNameValuePair("selectEstimateIds", selectedObjectStr));
		deleteForeverParams.add(new VelvizaNameValuePair("deleteForeverType", "SELECTED"));
		appCommonUtil.executeHttpCall(context,"dao/v6/estimates?a=deleteForever", deleteForeverParams, accessCode, "post", "deleteObjectForever", false);	
	}

	@Override
	public void restoreEnableObjects(Context context,ConnectionList restoreParams,String selectedObjectStr, String actionType,
			OnHttpResponse accessCode) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		// Adds the ids, the SELECTED type and the estimates object id to the caller's list. The
		// caller's actionType becomes the label, where the other actions use fixed labels.
		restoreParams.add(new VelvizaNameValuePair("estimateIds", selectedObjectStr));
		restoreParams.add(new VelvizaNameValuePair("restoreType", "SELECTED"));
		restoreParams.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_ESTIMATES.toString()));
		appCommonUtil.executeHttpCall(
				context,
				"dao/v6/estimates?a=restore",
				restoreParams, accessCode, "post", actionType, false);
		
	}
	
	@Override
	public void sideMenuActionOne(Context context,ConnectionList sideMenuParams,OnHttpResponse accessCode) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		appCommonUtil.executeHttpCall(context, "dao/v6/estimates?a=getSendEstimateDetails", sideMenuParams, accessCode, "POST", "sendEstimateEmail", false, true);	
	}
	
	/**
	 * This method and sideMenuActionThree send GET rather than POST, with sideMenuParams passed on
	 * unchanged.
	 */
	@Override
	public void sideMenuActionTwo(Context context, ConnectionList sideMenuParams,OnHttpResponse accessCode) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		appCommonUtil.executeHttpCall(context, "dao/v6/estimates?a=voidEstimate", sideMenuParams, accessCode, "GET", "void", false, true);			
	}

	@Override
	public void sideMenuActionThree(Context context, ConnectionList sideMenuParams,OnHttpResponse accessCode) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		appCommonUtil.executeHttpCall(context, "dao/v6/estimates?a=archiveEstimates", sideMenuParams, accessCode, "GET", "archive", false, true);	
	}

}
