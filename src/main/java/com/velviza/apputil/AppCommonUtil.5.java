package com.velviza.apputil;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import com.velviza.cases.CaseConstants;
import com.velviza.common.ViewObject;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.estimate.EstimateConstants;
import com.velviza.estimates.AppFragment;
import com.velviza.estimates.VelvizaHomePage;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.timesheet.TimeSheetsConstants;
import com.velviza.workorder.WorkOrderConstants;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows object view pages and fetches customers, contacts and leads by id. It acts as its own
 * HTTP, alert and click callback.
 */
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {

	/**
	 * Shared by every instance. It must be a FragmentActivity, and an VelvizaHomePage for
	 * loadObjectViewPage, or the casts throw ClassCastException.
	 */
	private static Context context;

	

	

	/**
	 * This method will be used to show the view page of the object.
	 * 
	 * @param appObjectId
	 *            - object id for which the view page need to be shown.
	 * @param indexData
	 *            - indexData for the object
	 * @param isFromOtherApp
	 *            - check the view page of the object is from object app or from
	 *            another app.
	 * @param appName
	 *            - the app name for which the view page needs to show(It will
	 *            be used if isFromOtherApp is true).
	 * @throws JSONException
	 */
	public void loadObjectViewPage(long appObjectId, List<String> indexData,
			boolean isFromOtherApp, String appName, String objectName) throws JSONException {

		// Default view fragment. Only the fallback branch can replace it.
		Fragment appFragment = new AppFragment();
		// Per-record tag: for object id N and record id 42 the branches below build
		// "viewObject_N_42", so each record gets its own fragment. A missing id key gives 0 from
		// optLong and "viewObject_N_0".
		String tag = "viewObject";

		Fragment fragment = null;
		// Get the current fragment from the back stack
		int backStackCount = ((FragmentActivity) context)
				.getSupportFragmentManager().getBackStackEntryCount() - 1;
		// The count minus one is -1 on an empty back stack. The current fragment then stays null
		// and no "fragmentName" is passed to the new view.
		if (backStackCount >= 0) {
			String fragmentName = ((FragmentActivity) context)
					.getSupportFragmentManager()
					.getBackStackEntryAt(backStackCount).getName();
			fragment = ((FragmentActivity) context)
					.getSupportFragmentManager().findFragmentByTag(fragmentName);
		}

		// Every branch below assigns a new bundle, so it is never null when merged into a reused
		// fragment.
		Bundle bundle = null;

		if (AppConstants.OBJECT_CUSTOMERS == appObjectId) {
			
			// indexData must hold at least one element. An empty list throws
			// IndexOutOfBoundsException, and a first element that is not a JSON object throws
			// JSONException. Missing keys give 0 or "" rather than failing.
			JSONObject indexObject = new JSONObject(indexData.get(0));
			long customerRefId = indexObject.optLong("customerId");
			String customerName = indexObject.optString("customerName");
			bundle = new Bundle();
			CustomerConstants customerConstants = CustomerConstants
					.getCustomerConstantsInstance();
			// indexData must really be an ArrayList; any other List implementation throws
			// ClassCastException here.
			bundle.putStringArrayList("indexData", (ArrayList<String>)indexData);
			bundle.putStringArrayList("collaborationSetting",
					(ArrayList<String>) customerConstants
							.getCollaborationOptions());
			bundle.putSerializable("collaborationSettingMap",
					(Serializable) customerConstants
							.getCollaborationOptionsMap());
			bundle.putString("collaborationArray", customerConstants
					.getCollaborationArray().toString());
			bundle.putInt("indexPosition", 0);
			bundle.putBoolean("isFromOtherApp", isFromOtherApp);
			bundle.putString("associationType", "customers");
			bundle.putString("objectRefName", customerName);
			if (fragment != null) {
				bundle.putString("fragmentName", fragment.getTag());
			}
			bundle.putLong("objectRefId", customerRefId);
			bundle.putLong("objectId", AppConstants.OBJECT_CUSTOMERS);
			tag += "_" + AppConstants.OBJECT_CUSTOMERS + "_" + customerRefId;
			appFragment.setArguments(bundle);

		} else if (AppConstants.OBJECT_CONTACTS == appObjectId) {

			JSONObject indexObject = new JSONObject(indexData.get(0));
			long contactRefId = indexObject.optLong("contactId");
			String firstName = indexObject.optString("firstName");
			String lastName = indexObject.optString("lastName");
			// With either name missing the extra space is removed by trim below. With both missing
			// the name is "".
			String contactName = firstName + " " + lastName;
			
			bundle = new Bundle();
			ContactConstants contactConstants = ContactConstants
					.getContactConstantsInstance();
			bundle.putStringArrayList("indexData", (ArrayList<String>)indexData);
			bundle.putStringArrayList("collaborationSetting",
					(ArrayList<String>) contactConstants
							.getCollaborationOptions());
			bundle.putSerializable("collaborationSettingMap",
					(Serializable) contactConstants
							.getCollaborationOptionsMap());
			bundle.putString("collaborationArray", contactConstants
					.getCollaborationArray().toString());
			bundle.putInt("indexPosition", 0);
			bundle.putBoolean("isFromOtherApp", isFromOtherApp);
			bundle.putString("associationType", "contacts");
			bundle.putString("objectRefName", contactName.trim());
			if (fragment != null) {
				bundle.putString("fragmentName", fragment.getTag());
			}
			bundle.putLong("objectRefId", contactRefId);
			bundle.putLong("objectId", AppConstants.OBJECT_CONTACTS);
			tag += "_" + AppConstants.OBJECT_CONTACTS + "_" + contactRefId;
			appFragment.setArguments(bundle);

		} else if (AppConstants.OBJECT_LEADS == appObjectId) {

			LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
			JSONObject indexObject = new JSONObject(indexData.get(0));
			long leadRefId = indexObject.optLong("leadId");
			String leadName = getLeadRefName(indexData.get(0));

			bundle = new Bundle();
			bundle.putStringArrayList("indexData", (ArrayList<String>)indexData);
			bundle.putStringArrayList("collaborationSetting",
					(ArrayList<String>) leadConstants
							.getCollaborationOptions());
			bundle.putSerializable("collaborationSettingMap",
					(Serializable) leadConstants.getCollaborationOptionsMap());
			bundle.putString("collaborationArray",
					leadConstants.getCollaborationArray().toString());
			bundle.putInt("indexPosition", 0);
			bundle.putBoolean("isFromOtherApp", isFromOtherApp);
			bundle.putString("associationType", "leads");
			bundle.putString("objectRefName", leadName.trim());
			if (fragment != null) {
				bundle.putString("fragmentName", fragment.getTag());
			}
			bundle.putLong("objectRefId", leadRefId);
			bundle.putLong("objectId", AppConstants.OBJECT_LEADS);
			tag += "_" + AppConstants.OBJECT_LEADS + "_" + leadRefId;
			appFragment.setArguments(bundle);


		} else if (AppConstants.OBJECT_OPPORTUNITIES == appObjectId) {
			OpportunityConstants opportunityConstants = OpportunityConstants
					.getOpportunityConstantsInstance();
			
			JSONObject indexObject = new JSONObject(indexData.get(0));
			long opportunityRefId = indexObject.optLong("opportunityId");
			String opportunityName = indexObject.optString("opportunityName");
			bundle = new Bundle();
			bundle.putStringArrayList("indexData", (ArrayList<String>)indexData);
			bundle.putStringArrayList("collaborationSetting",
					(ArrayList<String>) opportunityConstants
							.getCollaborationOptions());
			bundle.putSerializable("collaborationSettingMap",
					(Serializable) opportunityConstants
							.getCollaborationOptionsMap());
			bundle.putString("collaborationArray", opportunityConstants
					.getCollaborationArray().toString());
			bundle.putInt("indexPosition", 0);
			bundle.putBoolean("isFromOtherApp", isFromOtherApp);
			bundle.putString("associationType", "opportunities");
			bundle.putString("objectRefName", opportunityName);
			if (fragment != null) {
				bundle.putString("fragmentName", fragment.getTag());
			}
			bundle.putLong("objectRefId", opportunityRefId);
			bundle.putLong("objectId", AppConstants.OBJECT_OPPORTUNITIES);
			appFragment.setArguments(bundle);
			tag += "_" + AppConstants.OBJECT_OPPORTUNITIES + "_"
					+ opportunityRefId;

		} else if (AppConstants.OBJECT_CASES == appObjectId) {
			CaseConstants caseConstants = CaseConstants.getInstance();
			
			JSONObject indexObject = new JSONObject(indexData.get(0));
			long caseId = indexObject.optLong("caseId");
			String caseNumber = indexObject.optString("caseNumber");
			String caseSummary = indexObject.optString("caseSummary");
			bundle = new Bundle();
			bundle.putStringArrayList("indexData", (ArrayList<String>)indexData);
			bundle.putStringArrayList("collaborationSetting",
					(ArrayList<String>) caseConstants.getCollaborationOptions());
			bundle.putSerializable("collaborationSettingMap",
					(Serializable) caseConstants.getCollaborationOptionsMap());
			bundle.putString("collaborationArray", caseConstants
					.getCollaborationArray().toString());
			bundle.putInt("indexPosition", 0);
			bundle.putBoolean("isFromOtherApp", isFromOtherApp);
			bundle.putString("associationType", "cases");
			// With both fields empty the name trims to "-", not "".
			bundle.putString("objectRefName", (caseNumber + " - " + caseSummary)
					.trim());
			if (fragment != null) {
				bundle.putString("fragmentName", fragment.getTag());
			}
			bundle.putLong("objectRefId", caseId);
			bundle.putLong("objectId", AppConstants.OBJECT_CASES);
			appFragment.setArguments(bundle);
			tag += "_" + AppConstants.OBJECT_CASES + "_" + caseId;

		} else if (AppConstants.OBJECT_EXPENSE_REPORT == appObjectId) {
			ExpenseReportConstants expenseReportConstants = ExpenseReportConstants
					.getExpenseReportConstantsInstance();
			
			JSONObject indexObject = new JSONObject(indexData.get(0));
			long expenseReportId = indexObject.optLong("id");
			String expenseReportNumber = indexObject.optString("expenseReportNumber");
			bundle = new Bundle();
			bundle.putStringArrayList("indexData", (ArrayList<String>)indexData);
			bundle.putStringArrayList("collaborationSetting",
					(ArrayList<String>) expenseReportConstants
							.getCollaborationOptions());
			bundle.putSerializable("collaborationSettingMap",
					(Serializable) expenseReportConstants
							.getCollaborationOptionsMap());
			bundle.putString("collaborationArray", expenseReportConstants
					.getCollaborationArray().toString());
			bundle.putInt("indexPosition", 0);
			bundle.putBoolean("isFromOtherApp", isFromOtherApp);
			bundle.putString("associationType", "Expense Reports");
			bundle.putString("objectRefName",  (expenseReportNumber).trim());
			if (fragment != null) {
				bundle.putString("fragmentName", fragment.getTag());
			}
			bundle.putLong("objectRefId", expenseReportId);
			bundle.putLong("objectId", AppConstants.OBJECT_EXPENSE_REPORT);
			// An optional second indexData element is passed on as "addExpense".
			if (indexData.size() > 1) {
				bundle.putString("addExpense", indexData.get(1));
			}
			appFragment.setArguments(bundle);
			tag += "_" + AppConstants.OBJECT_EXPENSE_REPORT + "_"
					+ expenseReportId;

			// These puts come after setArguments and still reach the fragment because it holds
			// this same Bundle. A missing expenseReportNumber also gives "" from optString, so it
			// selects "New_Expense".
			if("".equals(expenseReportNumber)) {
				bundle.putString("tagName", "New_Expense");
			} else {
				bundle.putString("tagName", "New_Expense_Report");
			}
		} else if (AppConstants.OBJECT_INVOICE == appObjectId) {
			InvoiceConstants invoiceConstants = InvoiceConstants
					.getInvoiceConstantsInstance();
		
			JSONObject indexObject = new JSONObject(indexData.get(0));
			long invoiceId = indexObject.optLong("id");
			String invoiceNumber = indexObject.optString("invoiceNumber");
			bundle = new Bundle();
			bundle.putStringArrayList("indexData", (ArrayList<String>)indexData);
			bundle.putStringArrayList("collaborationSetting",
					(ArrayList<String>) invoiceConstants.getCollaborationOptions());
			bundle.putSerializable("collaborationSettingMap",
					(Serializable) invoiceConstants.getCollaborationOptionsMap());
			bundle.putString("collaborationArray", invoiceConstants
					.getCollaborationArray().toString());
			bundle.putInt("indexPosition", 0);
			bundle.putBoolean("isFromOtherApp", isFromOtherApp);
			bundle.putString("associationType", "Invoice");
			bundle.putString("objectRefName",  (invoiceNumber).trim());
			if (fragment != null) {
				bundle.putString("fragmentName", fragment.getTag());
			}
			bundle.putLong("objectRefId", invoiceId);
			bundle.putLong("objectId", AppConstants.OBJECT_INVOICE);
			appFragment.setArguments(bundle);
			tag += "_" + AppConstants.OBJECT_INVOICE + "_"
					+ invoiceId;
		} else if (AppConstants.OBJECT_ESTIMATES == appObjectId) {
			EstimateConstants estimateConstants = EstimateConstants
					.getEstimateConstantsInstance();
		
			JSONObject indexObject = new JSONObject(indexData.get(0));
			long estimateId = indexObject.optLong("id");
			String estimateNumber = indexObject.optString("estimateNumber");
			bundle = new Bundle();
			bundle.putStringArrayList("indexData", (ArrayList<String>)indexData);
			bundle.putStringArrayList("collaborationSetting",
					(ArrayList<String>) estimateConstants.getCollaborationOptions());
			bundle.putSerializable("collaborationSettingMap",
					(Serializable) estimateConstants.getCollaborationOptionsMap());
			bundle.putString("collaborationArray", estimateConstants
					.getCollaborationArray().toString());
			bundle.putInt("indexPosition", 0);
			bundle.putBoolean("isFromOtherApp", isFromOtherApp);
			bundle.putString("associationType", "Estimate");
			bundle.putString("objectRefName",  (estimateNumber).trim());
			if (fragment != null) {
				bundle.putString("fragmentName", fragment.getTag());
			}
			bundle.putLong("objectRefId", estimateId);
			bundle.putLong("objectId", AppConstants.OBJECT_ESTIMATES);
			appFragment.setArguments(bundle);
			tag += "_" + AppConstants.OBJECT_ESTIMATES + "_"
					+ estimateId;
		} else if (AppConstants.OBJECT_WORKODERS == appObjectId) {
			WorkOrderConstants workOrderConstants = WorkOrderConstants
					.getWorkOrderConstantsInstance();
		
			JSONObject indexObject = new JSONObject(indexData.get(0));
			long workOrderId = indexObject.optLong("id");
			String workOrderNumber = indexObject.optString("workOrderNumber");
			bundle = new Bundle();
			bundle.putStringArrayList("indexData", (ArrayList<String>)indexData);
			bundle.putStringArrayList("collaborationSetting",
					(ArrayList<String>) workOrderConstants.getCollaborationOptions());
			bundle.putSerializable("collaborationSettingMap",
					(Serializable) workOrderConstants.getCollaborationOptionsMap());
			bundle.putString("collaborationArray", workOrderConstants
					.getCollaborationArray().toString());
			bundle.putInt("indexPosition", 0);
			bundle.putBoolean("isFromOtherApp", isFromOtherApp);
			bundle.putString("associationType", "WorkOrder");
			bundle.putString("objectRefName",  (workOrderNumber).trim());
			// Work orders and timesheets also pass appName as "isFrom".
			bundle.putString("isFrom", appName);
			if (fragment != null) {
				bundle.putString("fragmentName", fragment.getTag());
			}
			bundle.putLong("objectRefId", workOrderId);
			bundle.putLong("objectId", AppConstants.OBJECT_WORKODERS);
			appFragment.setArguments(bundle);
			tag += "_" + AppConstants.OBJECT_WORKODERS + "_"
					+ workOrderId;
		} else if (AppConstants.OBJECT_TIMESHEETS == appObjectId) {
			TimeSheetsConstants timeSheetConstants = TimeSheetsConstants
					.getTimeSheetConstantsInstance();
		
			JSONObject indexObject = new JSONObject(indexData.get(0));
			long timesheetId = indexObject.optLong("timesheetId");
			String timeSheetName = indexObject.optString("name");
			bundle = new Bundle();
			bundle.putStringArrayList("indexData", (ArrayList<String>)indexData);
			bundle.putStringArrayList("collaborationSetting",
					(ArrayList<String>) timeSheetConstants.getCollaborationOptions());
			bundle.putSerializable("collaborationSettingMap",
					(Serializable) timeSheetConstants.getCollaborationOptionsMap());
			bundle.putString("collaborationArray", timeSheetConstants
					.getCollaborationArray().toString());
			bundle.putInt("indexPosition", 0);
			bundle.putBoolean("isFromOtherApp", isFromOtherApp);
			bundle.putString("associationType", "TimeSheet");
			bundle.putString("objectRefName",  (timeSheetName).trim());
			bundle.putString("isFrom", appName);
			if (fragment != null) {
				bundle.putString("fragmentName", fragment.getTag());
			}
			bundle.putLong("objectRefId", timesheetId);
			bundle.putLong("objectId", AppConstants.OBJECT_TIMESHEETS);
			appFragment.setArguments(bundle);
			tag += "_" + AppConstants.OBJECT_TIMESHEETS + "_"
					+ timesheetId;
		} else {

			// Only records opened from another app use ViewObject. Otherwise the fallback still
			// shows an AppFragment.
			if (isFromOtherApp) {
				appFragment = new ViewObject();
			}

			JSONObject indexObject = new JSONObject(indexData.get(0));
			long id = indexObject.optLong("id");
			String name = indexObject.optString("name");
			bundle = new Bundle();

			bundle.putStringArrayList("indexData", (ArrayList<String>)indexData);
			// The fallback reads collaboration options from the global object config and passes no
			// collaboration map or array, unlike the named objects above.
			bundle.putStringArrayList("collaborationSetting",
					(ArrayList<String>) VelvizaGlobalConfigData.objectConfigData
							.getCollaborationOptions());

			bundle.putInt("indexPosition", 0);
			bundle.putBoolean("isFromOtherApp", isFromOtherApp);
			bundle.putString("associationType", appName);
			bundle.putString("appName", appName);
			bundle.putString("objectName", objectName);
			bundle.putString("objectRefName", name);
			if (fragment != null) {
				bundle.putString("fragmentName", fragment.getTag());
			}
			bundle.putLong("objectRefId", id);
			bundle.putLong("objectId", appObjectId);
			appFragment.setArguments(bundle);
			// The fallback tag drops the "viewObject" prefix and the record id. Only one view per
			// appName can exist, so opening a second record of the same app reuses and refreshes
			// the first view's fragment.
			tag = appName + "~" + "view";
		}

		VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;

		// Reuse the fragment if it already exists in the back stack
		if (velvizaHomePage != null) {
			FragmentManager fragmentManager = ((FragmentActivity) context)
					.getSupportFragmentManager();

			Fragment fragmentObject = fragmentManager
					.findFragmentByTag(tag);
			// No fragment carries this tag yet, so a new view page is opened.
			if (fragmentObject == null) {
				velvizaHomePage.switchFragment(appFragment, tag);
			} else {
				// An existing fragment with the same tag is reused. The new arguments are merged
				// into its existing ones rather than replacing them, so keys absent from this
				// bundle keep their old values.
				fragmentObject.getArguments().putAll(bundle);
				((AppFragment) fragmentObject).updateFragmentBundle();
				// Pops entries off the top until the reused fragment is on top, always leaving at
				// least one entry. If the fragment is never reached, for example because it sits
				// in the bottom entry, the loop ends at one entry without the refresh flags being
				// set.
				while (fragmentManager.getBackStackEntryCount() > 1) {
					String fragmentName = fragmentManager
							.getBackStackEntryAt(fragmentManager.getBackStackEntryCount()-1).getName();

					Fragment backStackFragment = fragmentManager
							.findFragmentByTag(fragmentName);

					if (backStackFragment != null) {
						// The reused fragment is now on top: it is flagged for refresh with the
						// new indexData and re-shown through onHiddenChanged(false), and the loop
						// stops without popping it.
						if (fragmentObject == backStackFragment ) {
							backStackFragment.getArguments().putBoolean("onBackNavigation",false);
							backStackFragment.getArguments().putBoolean("isRefresh",true);
							backStackFragment.getArguments().putStringArrayList("editedIndexData",(ArrayList<String>)indexData);
							backStackFragment.getArguments().putBoolean("isDuplicated",true);
							backStackFragment.onHiddenChanged(false);
							break;
						} else {
							// Each fragment popped above the target names its parent under
							// "fragmentName". That parent is marked onBackNavigation unless it is
							// the target itself, which gets onBackNavigation false above instead.
							String string  = null;
							if (backStackFragment.getArguments().containsKey("fragmentName")) {
								string = backStackFragment.getArguments().getString("fragmentName");
							}
							if (string != null && !"".equals(string)) {
								Fragment popFragment = fragmentManager.findFragmentByTag(string);
								if (popFragment != null && fragmentObject != popFragment) {
									popFragment.getArguments().putBoolean("onBackNavigation",true);
								}
							}
						}
					}
					// The immediate pop is needed because the loop re-reads the back stack count
					// and top entry on each pass. A deferred pop would leave both unchanged, and
					// the loop would never end.
					fragmentManager.popBackStackImmediate();
				}
			}

		}

	}

	/**
	 * Only one callback is held. Each getXxx call replaces it, so if a second request starts
	 * before the first answers, only the latest callback remains.
	 */
	private OnAppClick onAppClickCallBack;
	/**
	 * This method will get customer information by id.
	 * @param customerId customerId.
	 * @param onAppClickCallBack callback for the response.
	 */
	public void getCustomerById(String customerId, OnAppClick onAppClickCallBack) {
		// The callback is stored before the request is sent, so it is in place whenever the
		// response arrives.
		this.onAppClickCallBack = onAppClickCallBack;
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("customerId", customerId));
		params.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		// This lookup uses "get", while the contact and lead lookups use "post".
		executeHttpCall(context, "dao/v6/customers?a=getById&ac=customers", params, this,
				"get", "getCustomerById", false);
	}

	/**
	 * This method will get contact information by id.
	 * @param contactId contactId
	 * @param onAppClickCallBack callback for the response.
	 */
	public void getContactByContactId(String contactId, OnAppClick onAppClickCallBack) {
		this.onAppClickCallBack = onAppClickCallBack;

		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("contactId", contactId));
		params.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(context, "dao/v6/contacts?a=getById&ac=contacts", params,
				this, "post", "getContactByContactId", false);

	}

	/**
	 * This method will get lead information by id.
	 * @param leadId lead id.
	 * @param onAppClickCallBack callback for the response.
	 */
	public void getLeadByLeadId(String leadId, OnAppClick onAppClickCallBack) {
		this.onAppClickCallBack = onAppClickCallBack;
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("leadId", leadId));
		params.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(context, "dao/v6/leads?a=getById&ac=leads", params, this,
				"post", "getLeadByLeadId", false);
	}

}
