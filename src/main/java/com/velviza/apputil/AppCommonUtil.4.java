package com.velviza.apputil;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.velviza.cases.CaseConstants;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.estimate.EstimateConstants;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.DropDown;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.timesheet.TimeSheetsConstants;
import com.velviza.workorder.WorkOrderConstants;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common helper methods shared by the apps:
 * Expense Reports, Leads, Opportunities, Cases, Contacts, Customers and others.
 *
 */
public class AppCommonUtil implements OnHttpResponse,OnAlertResponse, OnAppClick{

	/**
	 * This is static and shared by every instance. The HTTP calls and alerts below use it, so it
	 * must be set before they run.
	 */
	private static Context context ;

	private String selectedObjectId;
	public Map<String, String> appNameToObjectIdMap;
	private String selectedObjectRefId ;
	private DefaultConstants defaultConstants;
	private Long objectId;
	private OnAppClick onAppClickCallBack;
	private String addExpenseTag;

	/**
	 * Stores the user's privileges per app and the user's role names.
	 * @param userPrivilege JSON object whose keys are the privilege names
	 * @param userRoles JSON array of role names
	 * @throws JSONException
	 */
	public void setUserData(String userPrivilege, String userRoles) throws JSONException {

		// setActivityViews, setActivitiesTags and showAppOverviewPage read defaultConstants
		// without a null check, so they depend on it having been set, as it is here on the first
		// call.
		if (defaultConstants == null) {
			defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		}

		if (userPrivilege != null) {
			JSONObject userPrivilege1 = new JSONObject(userPrivilege);

			// names() returns null for an empty JSON object, so "{}" leaves the previously stored
			// access map and flags unchanged.
			JSONArray userPrivilegeMapList = userPrivilege1.names();
			if (userPrivilegeMapList != null) {
				List<String> userPrivilegeList = new ArrayList<String>();
				for (int i = 0; i < userPrivilegeMapList.length(); i++) {
					userPrivilegeList.add(userPrivilegeMapList.getString(i));
				} 
				// This map is rebuilt on every call and replaces the stored one, but the per-app
				// access and manage flags below are only ever set to true and never cleared. A
				// privilege missing from a later call still stays true in those constants.
				HashMap<Long,String> checkAccessForObject =new HashMap<Long,String>();

				if( userPrivilegeList != null && (userPrivilegeList.contains("CRM_ACCESS_ACCOUNTS"))){
					checkAccessForObject.put(AppConstants.OBJECT_CUSTOMERS,"Y");

					CustomerConstants customerConstants =CustomerConstants.getCustomerConstantsInstance();
					customerConstants .setHasAccessPrivilege(true);
					// The manage flag is nested under the access key, so a manage privilege
					// without its matching access privilege is ignored.
					if(userPrivilegeList.contains("CRM_MANAGE_ACCOUNTS")){
						customerConstants .setHasManagePrivilege(true);
					}
				}
				if( userPrivilegeList != null && userPrivilegeList.contains("CRM_ACCESS_CONTACTS")){
					checkAccessForObject.put(AppConstants.OBJECT_CONTACTS,"Y");

					ContactConstants contactConstants =ContactConstants.getContactConstantsInstance();
					contactConstants.setHasAccessPrivilege(true);
					if(userPrivilegeList.contains("CRM_MANAGE_CONTACTS")){
						contactConstants.setHasManagePrivilege(true);
					}
				}

				if( userPrivilegeList != null && userPrivilegeList.contains("CRM_ACCESS_LEADS")){
					checkAccessForObject.put(AppConstants.OBJECT_LEADS,"Y");

					LeadConstants leadConstants=LeadConstants.getLeadConstantsInstance();
					leadConstants.setHasAccessPrivilege(true);
					if(userPrivilegeList.contains("CRM_MANAGE_LEADS")){
						leadConstants .setHasManagePrivilege(true);
					}
				}
				// For this and the apps that follow, only the manage flag is set; access is
				// recorded in checkAccessForObject alone.
				if( userPrivilegeList != null && userPrivilegeList.contains("CRM_ACCESS_OPPORTUNITIES")){
					checkAccessForObject.put(AppConstants.OBJECT_OPPORTUNITIES,"Y");

					OpportunityConstants opportunityConstants =OpportunityConstants.getOpportunityConstantsInstance();
					if(userPrivilegeList .contains("CRM_MANAGE_OPPORTUNITIES")){
						opportunityConstants .setHasManagePrivilege(true);
					}
				}
				if( userPrivilegeList != null &&  userPrivilegeList.contains("CSM_ACCESS_CASES")){
					checkAccessForObject.put(AppConstants.OBJECT_CASES,"Y");

					CaseConstants caseConstants =CaseConstants.getInstance();
					if(userPrivilegeList.contains("CSM_MANAGE_CASES")){
						caseConstants.setHasManagePrivilege(true);
					}
				}
				if( userPrivilegeList != null &&  userPrivilegeList.contains("ACCESS_EXPENSE_REPORTS")){
					checkAccessForObject.put(AppConstants.OBJECT_EXPENSE_REPORT,"Y");

					ExpenseReportConstants expenseReportConstants =ExpenseReportConstants.getExpenseReportConstantsInstance();
					if(userPrivilegeList.contains("MANAGE_EXPENSE_REPORTS")){
						expenseReportConstants .setHasManagePrivilege(true);
					}
				}
				if( userPrivilegeList != null &&  userPrivilegeList.contains("INVOICE_ACCESS_INVOICES")){
					checkAccessForObject.put(AppConstants.OBJECT_INVOICE,"Y");

					InvoiceConstants invoiceConstants =InvoiceConstants.getInvoiceConstantsInstance();
					if(userPrivilegeList.contains("INVOICE_MANAGE_INVOICES")){
						invoiceConstants .setHasManagePrivilege(true);
					}
				}
				if( userPrivilegeList != null &&  userPrivilegeList.contains("FIN_VIEW_ESTIMATES")){
					checkAccessForObject.put(AppConstants.OBJECT_ESTIMATES,"Y");

					EstimateConstants estimateConstants =EstimateConstants.getEstimateConstantsInstance();
					if(userPrivilegeList.contains("FIN_MANAGE_ESTIMATES")){
						estimateConstants .setHasManagePrivilege(true);
					}
				}
				if( userPrivilegeList != null &&  userPrivilegeList.contains("FIN_VIEW_WORKORDERS")){
					checkAccessForObject.put(AppConstants.OBJECT_WORKODERS,"Y");

					WorkOrderConstants workOrderConstants =WorkOrderConstants.getWorkOrderConstantsInstance();
					if(userPrivilegeList.contains("FIN_MANAGE_WORKORDERS")){
						workOrderConstants .setHasManagePrivilege(true);
					}
				}
				if( userPrivilegeList != null &&  userPrivilegeList.contains("PRJ_ACCESS_TIMESHEETS")){
					checkAccessForObject.put(AppConstants.OBJECT_TIMESHEETS,"Y");

					TimeSheetsConstants timeSheetsConstants =TimeSheetsConstants.getTimeSheetConstantsInstance();
					if(userPrivilegeList.contains("PRJ_MANAGE_TIMESHEETS")){
						timeSheetsConstants .setHasManagePrivilege(true);
					}
				}
				defaultConstants.setCheckAccessForObject(checkAccessForObject);
			}
		}
		if (userRoles != null) {
			JSONArray userRolesList = new JSONArray(userRoles);

			List<String> roleNames = new ArrayList<String>();
			for(int index = 0; index < userRolesList.length();index ++){
				// optString turns non-string entries into their text form.
				roleNames.add(userRolesList.optString(index));
			}
			defaultConstants.getUserData().setUserRoles(roleNames);
		}
	}

	/**
	 * This method handles the affects in website text box in the Edit layout screen and view profile screen.
	 * @param view
	 */
	public void setSocialBaseUrl(final ViewGroup view){
		final EditText et_faceBook = (EditText) view.findViewWithTag("faceBookURL");
		final EditText et_linkedIn = (EditText) view.findViewWithTag("linkedInURL");
		final EditText et_twitter = (EditText) view.findViewWithTag("twitterURL");

		// If the field already has focus when this runs, the listener below will not fire for that
		// focus, so the prefix is filled in right away.
		if(et_faceBook != null){
			if(et_faceBook.isFocused() && "".equals(et_faceBook.getText().toString().trim())){
				et_faceBook.setText("facebook.com/");
				et_faceBook.setSelection(et_faceBook.getText().length());
			}

			et_faceBook.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View focusView, boolean hasFocus) {
					// An empty field gets the site prefix when focused. The prefix is not removed
					// on blur, so an untouched field keeps "facebook.com/".
					if(hasFocus && "".equals(et_faceBook.getText().toString().trim())){
						et_faceBook.setText("facebook.com/");
					}
					if(!hasFocus && !"".equals(et_faceBook.getText().toString().trim())){
						et_faceBook.setText(et_faceBook.getText().toString());
					}
					// The cursor is moved to the end after every focus change, so typing continues
					// after the prefix.
					et_faceBook.setSelection(et_faceBook.getText().length());
				}
			});
		}

		if(et_linkedIn != null){
			if(et_linkedIn.isFocused() && "".equals(et_linkedIn.getText().toString().trim())){
				et_linkedIn.setText("linkedin.com/");
				et_linkedIn.setSelection(et_linkedIn.getText().length());
			}

			et_linkedIn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View focusView, boolean hasFocus) {
					if(hasFocus && "".equals(et_linkedIn.getText().toString().trim())){
						et_linkedIn.setText("linkedin.com/");
					}
					if(!hasFocus){
						et_linkedIn.setText(et_linkedIn.getText().toString());
					}
					et_linkedIn.setSelection(et_linkedIn.getText().length());
				}
			});
		}

		if(et_twitter != null){
			if(et_twitter.isFocused() && "".equals(et_twitter.getText().toString().trim())){
				et_twitter.setText("twitter.com/");
				et_twitter.setSelection(et_twitter.getText().length());
			}

			et_twitter.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View focusView, boolean hasFocus) {
					if(hasFocus && "".equals(et_twitter.getText().toString().trim())){
						et_twitter.setText("twitter.com/");
					}
					if(!hasFocus ){
						et_twitter.setText(et_twitter.getText().toString());
					}
					et_twitter.setSelection(et_twitter.getText().length());
				}
			});
		}
	}


	/**
	 * This method is used to getActivity View list through server.
	 * The List is used to populate the Activity home page tablayout.
	 * @param onHttpResponse 
	 */
	public void getActivityViews(final OnHttpResponse onHttpResponse){

		String getActivitiesTagsListURL = "dao/appsservlet?a=getActivityViews&ac=common";

		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(context, getActivitiesTagsListURL, connectionList, onHttpResponse, "get", "getActivityViews", false);

	}

	/**
	 * This method is used to fetch the labels from the server.
	 * The fetched labels are used to populate the Tags list section in the side menu.
	 * and Tags list section in the Acitvity new/Edit page.
	 * @param onHttpResponse 
	 */
	public void getActivitiesTagsList(final OnHttpResponse onHttpResponse){

		String getActivitiesTagsListURL = "commonservlet?a=getAllTaglist";

		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_ACTIVITIES.toString()));
		executeHttpCall(context, getActivitiesTagsListURL, connectionList, onHttpResponse, "get", "getTags", false);

	}

	/**
	 * This method stores the employee profile image url, the user's app list and the
	 * Calendar, Tasks and Follow Ups settings from the user config data.
	 * @param responseString
	 * @throws JSONException 
	 */
	public void setActivityViews(String responseString) throws JSONException {

		getAppList();

		JSONObject responseObject = new JSONObject(responseString);
		// Populating the profile image url and the app list.
		if(responseObject.has("userConfigData")){
			JSONObject userConfigData =  responseObject.getJSONObject("userConfigData");

			String url = "";
			if(userConfigData.has("employeeProfileImageUrl")){
				url =  userConfigData.getString("employeeProfileImageUrl");
			}
			// A missing image url is stored as "", which overwrites any earlier url.
			defaultConstants.getUserData().setEmployeeProfileImageUrl(url);
			JSONArray appsCategories = null;
			if(userConfigData.has("appsCategories")){
				appsCategories =  userConfigData.getJSONArray("appsCategories");
			}
			// Without "appsCategories" the previously stored app list is kept.
			if(appsCategories != null) {

				HashMap<String, String> appList = new HashMap<String, String>();

				for(int appsCategoryIndex = 0; appsCategoryIndex < appsCategories.length(); appsCategoryIndex++) {
					JSONObject appsCategory = appsCategories.getJSONObject(appsCategoryIndex);
					
					JSONArray apps = null;
					if(appsCategory.has("appList")){
						apps =  appsCategory.getJSONArray("appList");
					}
					
					if(apps != null) {
						
						for(int appsIndex = 0; appsIndex < apps.length(); appsIndex++) {
							JSONObject app = apps.getJSONObject(appsIndex);
							String serverAppName = app.has("appName") ? app.getString("appName") : "";
							// Whitespace is removed and the name is lower-cased so it can be
							// matched against appNameToObjectIdMap keys. For example, "Expense
							// Reports" becomes "expensereports".
							String appName = serverAppName
									.replaceAll("\\s+", "").toLowerCase(Locale.getDefault());
							// appNameToObjectIdMap must be filled before this loop, because a null
							// map throws here. Apps whose normalised name is not a key are
							// dropped. The result maps the looked-up value to the server's display
							// name, and a repeated value keeps the last app.
							appName = appNameToObjectIdMap.get(appName);
							if(appName != null) {
								appList.put(appName, serverAppName);
							}
						}
					}
			
				}
				defaultConstants.setAppList(appList);
			}	
		}
		
		// Populating the data for Calendar, Tasks and Follow Ups.
		if(responseObject.has("userConfigData")){
			JSONObject userConfigData =  responseObject.getJSONObject("userConfigData");
			JSONArray homePageSecureSettings = null;
			if(userConfigData.has("securitySetting")){
				homePageSecureSettings = userConfigData.getJSONArray("securitySetting");
			}

			if(homePageSecureSettings != null ) {
				// The whole array is stored. Only entries named exactly "Calendar", "Tasks" or
				// "Follow Ups" are split out. If a name repeats, the last entry wins.
				defaultConstants.setHomePageSettings(homePageSecureSettings);
				for (int configIndex = 0; configIndex < homePageSecureSettings.length(); configIndex ++) {
					JSONObject config = homePageSecureSettings.optJSONObject(configIndex);
					String settingName = config.optString("settingName");
					if ("Calendar".equals(settingName)) {
						List<String> calendarConfig = getConfigList(config);
						defaultConstants.setCalendarConfig(calendarConfig);
					} else if ("Tasks".equals(settingName)) {
						List<String> taskConfig = getConfigList(config);
						defaultConstants.setTaskConfig(taskConfig);
					} else if ("Follow Ups".equals(settingName)) {
						List<String> followUpsConfig = getConfigList(config);
						defaultConstants.setFollowupsConfig(followUpsConfig);
					}
				}
			}
		}	
	}

	/**
	 * This method set the activity tags in the default constants
	 * @param responseString
	 * @throws JSONException 
	 */
	public void setActivitiesTags(final String responseString) throws JSONException{
		JSONArray tagsJsonArray = new JSONArray(responseString);
		List<DropDown> dropDowns = new ArrayList<DropDown>();

		for(int tagListIndex = 0; tagListIndex < tagsJsonArray.length(); tagListIndex++){
			JSONObject tagsJsonObject = tagsJsonArray.getJSONObject(tagListIndex);
			DropDown tagDropdownObject = new DropDown();

			// A missing "labelId" or "name" becomes "". Tags keep the server's order, and the
			// stored list is replaced on every call.
			tagDropdownObject.setId(tagsJsonObject.has("labelId") ? tagsJsonObject.getString("labelId") :  "");
			tagDropdownObject.setName(tagsJsonObject.has("name") ? tagsJsonObject.getString("name") :  "");

			dropDowns.add(tagDropdownObject);

		}
		defaultConstants.setActivitiesTagsList(dropDowns);
	}

	public void showOverviewPage(final String objectRefId, final long objectId,final OnAppClick onAppClickCallBack,String addExpenseTag) {
		// The tag stays on the instance after this call. Later calls to the three-argument
		// overload still see it.
		this.addExpenseTag = addExpenseTag;
		showOverviewPage(objectRefId,objectId,onAppClickCallBack);
	}
	
	public void showOverviewPage(final String objectRefId, final long objectId,final OnAppClick onAppClickCallBack) {

		// objectId is a primitive long, so each == compares values even if the constants are
		// boxed. An objectId that matches no branch does nothing.
		if(objectId == AppConstants.OBJECT_CUSTOMERS){
			getCustomerById(objectRefId,onAppClickCallBack);
		}else if(objectId == AppConstants.OBJECT_CONTACTS){
			getContactByContactId(objectRefId,onAppClickCallBack);
		}else if(objectId == AppConstants.OBJECT_LEADS){
			getLeadByLeadId(objectRefId,onAppClickCallBack);
		}else if(objectId == AppConstants.OBJECT_OPPORTUNITIES){
			getOpportunityById(objectRefId,onAppClickCallBack);
		}else if(objectId == AppConstants.OBJECT_CASES){
			getCasesById(objectRefId,onAppClickCallBack);
		}else if(objectId == AppConstants.OBJECT_EXPENSE_REPORT){
			getExpenseReportById(objectRefId,onAppClickCallBack);
		}else if(objectId == AppConstants.OBJECT_INVOICE){
			getInvoiceById(objectRefId,onAppClickCallBack);
		}else if(objectId == AppConstants.OBJECT_ESTIMATES){
			getEstimatesById(objectRefId,onAppClickCallBack);
		}else if(objectId == AppConstants.OBJECT_WORKODERS){
			getWorkOrderById(objectRefId,onAppClickCallBack);
		}else if(objectId == AppConstants.OBJECT_TIMESHEETS){
			getTimeSheetsById(objectRefId,onAppClickCallBack);
		}
	}

	/**
	 * Both comparison orders below unbox the constant because objectId is a primitive. If objectId
	 * is changed to a Long, these checks would compare references instead of values.
	 */
	public void showAppOverviewPage(final String objectRefId, final long objectId, View appListView, String warningMsg, OnAppClick onAppClickCallBack, boolean skipAccessCheck) {
		// A null callback falls back to this instance.
		this.onAppClickCallBack = onAppClickCallBack == null ? this: onAppClickCallBack;
		if (AppCommonUtil.this.isConnectingToInternet()) {
			boolean accessGranted = false;
			// The local check reads the privilege list from the user data, not the map built in
			// setUserData. If that list is null, nothing happens: skipAccessCheck is not honoured,
			// no alert is shown and no request is sent.
			List<String> appAccess = defaultConstants.getUserData().getUserPrivilegeList();
			if (appAccess != null) {
				if (skipAccessCheck){
					accessGranted = true;
				}else if(AppConstants.OBJECT_CUSTOMERS == objectId && appAccess.contains("CRM_ACCESS_ACCOUNTS")){
					accessGranted = true;
				} else if(AppConstants.OBJECT_CONTACTS == objectId && appAccess.contains("CRM_ACCESS_CONTACTS")){
					accessGranted = true;
				} else if(AppConstants.OBJECT_LEADS == objectId && appAccess.contains("CRM_ACCESS_LEADS")){
					accessGranted = true;
				} else if(AppConstants.OBJECT_OPPORTUNITIES == objectId && appAccess.contains("CRM_ACCESS_OPPORTUNITIES")){
					accessGranted = true;
				} else if(AppConstants.OBJECT_CASES == objectId && appAccess.contains("CSM_ACCESS_CASES")){
					accessGranted = true;
				} else if(AppConstants.OBJECT_EXPENSE_REPORT == objectId && appAccess.contains("ACCESS_EXPENSE_REPORTS")){
					accessGranted = true;
				} else if(AppConstants.OBJECT_INVOICE == objectId && appAccess.contains("INVOICE_ACCESS_INVOICES")){
					accessGranted = true;
				} else if(AppConstants.OBJECT_ESTIMATES == objectId && appAccess.contains("FIN_VIEW_ESTIMATES")){
					accessGranted = true;
				} else if(AppConstants.OBJECT_WORKODERS == objectId && appAccess.contains("FIN_VIEW_WORKORDERS")){
					accessGranted = true;
				} else if(AppConstants.OBJECT_TIMESHEETS == objectId && appAccess.contains("PRJ_ACCESS_TIMESHEETS")){
					accessGranted = true;
				} else {
					AlertDialogUtil  alert= new AlertDialogUtil();
					alert.alertDialogBuilder(context,"Error",warningMsg,1,null,null,0,null);
				}

				// Passing the local check still triggers a server check. The id and ref id are
				// kept so the "HAS_ACCESS_TO_OBJECTID" response, delivered to this instance, can
				// act on them.
				if(accessGranted){
					selectedObjectId = String.valueOf(objectId);
					selectedObjectRefId = objectRefId;
					haveAccessToObjectId(objectId, objectRefId);

				}
			}
		} else {
			// When there is no connection, the confirmation is shown in place of any access check.
			showConfirmation(appListView);
		}
	}

	/**
	 * This method check the user access for an app and return result through handler 
	 * @param objectId 
	 * @param objectRefId 
	 */
	public void haveAccessToObjectId(long objectId, String objectRefId) {
		String hasAccessToObjectIdURL = "commonservlet?a=hasAccessToObject";

		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
		connectionList.add(new VelvizaNameValuePair("objectRefId", objectRefId));
		executeHttpCall(context , hasAccessToObjectIdURL, connectionList, this, "post",  "HAS_ACCESS_TO_OBJECTID", false);
	}

	public boolean isSkypeClientInstalled(Context myContext) {
		PackageManager myPackageMgr = myContext.getPackageManager();
		try {
			// Only NameNotFoundException leads to false; finding the package returns true.
			myPackageMgr.getPackageInfo("com.skype.raider", PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			System.out.println("Package--"+e);
			return (false);
		}
		return (true);
	}

	public String checkUrl(String url, String searchStr) {
		String googleSearchUrl = "http://"+searchStr+"/";
		if(url.indexOf(searchStr) >= 0)	{
			googleSearchUrl = url;
			if(!url.matches("^(http|https|ftp)://[a-zA-Z0-9\\W+]+$")) {
				googleSearchUrl = "http://"+url;
			}
		} else {
			// Strip any scheme before appending the url to the base address.
			googleSearchUrl +=  (url.matches("^(http|https|ftp)://[a-zA-Z0-9\\W+]+$") ? url.replace("https://", "").replace("http://", "").replace("https","").replace("http","") : url);
		}
		return googleSearchUrl;
	}
	
	public void loadObjectViewPage(long objectId, List<String> objectRefIds, boolean isFromOtherApp) throws JSONException {
		// The missing trailing arguments are passed as null.
		loadObjectViewPage(objectId, objectRefIds, isFromOtherApp, null, null);
	}

	public void loadObjectViewPage(long objectId, List<String> objectRefIds, boolean isFromOtherApp, String from) throws JSONException {
		loadObjectViewPage(objectId, objectRefIds, isFromOtherApp, from, null);
	}
}
