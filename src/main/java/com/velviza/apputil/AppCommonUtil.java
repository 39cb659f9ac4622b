package com.velviza.apputil;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.velviza.cases.CaseConstants;
import com.velviza.estimates.R;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.DropDown;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandlerAsync;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.interfaces.OnAppClick;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.LayoutGeneration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {

	private static Context context;
	private MessageLogger logger;
	private DefaultConstants defaultConstants;
	private ConnectionList params;
	public List<Long> implementedObjects;
	private OnAppClick onAppClickCallBack;
	private Dialog dialog = null;
	public HashMap<String, String> objectIdToAppNameMap = new HashMap<String, String>();
	public Map<String, String> appNameToObjectIdMap;
	private String addExpenseTag;
	public LayoutGeneration layoutGeneration;
	private String selectedObjectId;
	private String selectedObjectRefId;
	private String previousPlanCode;
	private String url;
	private boolean isFromOtherApp = false;
	private Long objectId;


	public AppCommonUtil(Context applicationContext) {
		context = applicationContext;
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		logger = MessageLogger.getLoggerInstance();
		allAppsList();
		implementedObjects = new ArrayList<Long>();
		// Only estimates starts out in the implemented object list.
		implementedObjects.add(AppConstants.OBJECT_ESTIMATES);
	}

	public void allAppsList() {
		objectIdToAppNameMap.put("2", "contacts");
		objectIdToAppNameMap.put("3", "customers");
		objectIdToAppNameMap.put("4", "leads");
		objectIdToAppNameMap.put("8", "employee");
		objectIdToAppNameMap.put("11", "opportunities");
		objectIdToAppNameMap.put("12", "orders");
		objectIdToAppNameMap.put("13", "items");
		objectIdToAppNameMap.put("14", "investor leads");
		objectIdToAppNameMap.put("16", "expensereports");
		objectIdToAppNameMap.put("17", "pricing");
		objectIdToAppNameMap.put("19", "targets");
		objectIdToAppNameMap.put("21", "promotions");
		objectIdToAppNameMap.put("27", "ideas");
		objectIdToAppNameMap.put("28", "patents");
		objectIdToAppNameMap.put("33", "invoices");
		objectIdToAppNameMap.put("34", "salesreceipts");
		objectIdToAppNameMap.put("37", "suppliers");
		objectIdToAppNameMap.put("43", "receivables");
		objectIdToAppNameMap.put("46", "campaigns");
		objectIdToAppNameMap.put("49", "departments");
		objectIdToAppNameMap.put("57", "workorders");
		objectIdToAppNameMap.put("58", "task");
		objectIdToAppNameMap.put("59", "cases");
		objectIdToAppNameMap.put("70", "ledger");
		objectIdToAppNameMap.put("76", "holidays");
		objectIdToAppNameMap.put("84", "requirements");
		objectIdToAppNameMap.put("85", "documents");
		objectIdToAppNameMap.put("88", "projects");
		objectIdToAppNameMap.put("91", "teams");
		objectIdToAppNameMap.put("121", "timesheets");
		objectIdToAppNameMap.put("134", "recruitment");
		objectIdToAppNameMap.put("135", "candidates");
		objectIdToAppNameMap.put("139", "distributors");
		objectIdToAppNameMap.put("141", "loyaltymanagement");
		objectIdToAppNameMap.put("149", "milestone");
		objectIdToAppNameMap.put("155", "fundraising");
		// A later put with the same key replaces the earlier one. After this method runs, "155"
		// maps to "estimates" and "169" and "176" map to their spaced names, so the order of these
		// lines decides the result.
		objectIdToAppNameMap.put("155", "estimates");
		objectIdToAppNameMap.put("157", "credit notes");
		objectIdToAppNameMap.put("160", "properties");
		objectIdToAppNameMap.put("162", "purchase orders");
		objectIdToAppNameMap.put("163", "supplierinvoices");
		objectIdToAppNameMap.put("164", "payables");
		objectIdToAppNameMap.put("168", "answers");
		objectIdToAppNameMap.put("169", "licensetracker");
		objectIdToAppNameMap.put("169", "license tracker");
		objectIdToAppNameMap.put("171", "receiving");
		objectIdToAppNameMap.put("172", "shipping");
		objectIdToAppNameMap.put("173", "inventorymanagement");
		objectIdToAppNameMap.put("174", "kit orders");
		objectIdToAppNameMap.put("175", "kittingworkorders");
		objectIdToAppNameMap.put("176", "insurancetracker");
		objectIdToAppNameMap.put("176", "insurance tracker");
		objectIdToAppNameMap.put("200", "testimonials");
	}

	/**
	 * This reverse map is built by hand, apart from objectIdToAppNameMap. Keys must match the
	 * caller's spelling exactly, and a change in one map does not carry over to the other.
	 */
	private void getAppList() {
		// assigning value to map for app name to object Id mapping;
		appNameToObjectIdMap = new HashMap<String, String>();
		appNameToObjectIdMap.put("contacts", "2");
		appNameToObjectIdMap.put("customers", "3");
		appNameToObjectIdMap.put("leads", "4");
		appNameToObjectIdMap.put("employees", "8");
		appNameToObjectIdMap.put("opportunities", "11");
		appNameToObjectIdMap.put("orders", "12");
		appNameToObjectIdMap.put("items", "13");
		appNameToObjectIdMap.put("fundraising", "14");
		appNameToObjectIdMap.put("expensereports", "16");
		appNameToObjectIdMap.put("pricing", "17");
		appNameToObjectIdMap.put("targets", "19");
		appNameToObjectIdMap.put("promotions", "21");
		appNameToObjectIdMap.put("ideas", "27");
		appNameToObjectIdMap.put("patents", "28");
		appNameToObjectIdMap.put("invoices", "33");
		appNameToObjectIdMap.put("salesreceipts", "34");
		appNameToObjectIdMap.put("suppliers", "37");
		appNameToObjectIdMap.put("receivables", "43");
		appNameToObjectIdMap.put("campaigns", "46");
		appNameToObjectIdMap.put("departments", "49");
		appNameToObjectIdMap.put("workorders", "57");
		appNameToObjectIdMap.put("task", "58");
		appNameToObjectIdMap.put("cases", "59");
		appNameToObjectIdMap.put("ledger", "70");
		appNameToObjectIdMap.put("holidays", "76");
		appNameToObjectIdMap.put("requirements", "84");
		appNameToObjectIdMap.put("documents", "85");
		appNameToObjectIdMap.put("projects", "88");
		appNameToObjectIdMap.put("teams", "91");
		appNameToObjectIdMap.put("timesheets", "121");
		appNameToObjectIdMap.put("recruitment", "134");
		appNameToObjectIdMap.put("candidates", "135");
		appNameToObjectIdMap.put("distributors", "139");
		appNameToObjectIdMap.put("loyaltymanagement", "141");
		appNameToObjectIdMap.put("milestone", "149");
		appNameToObjectIdMap.put("estimates", "155");
		appNameToObjectIdMap.put("credit notes", "157");
		appNameToObjectIdMap.put("properties", "160");
		appNameToObjectIdMap.put("purchaseorders", "162");
		appNameToObjectIdMap.put("supplierinvoices", "163");
		appNameToObjectIdMap.put("payables", "164");
		appNameToObjectIdMap.put("answers", "156");
		appNameToObjectIdMap.put("licensetracker", "169");
		appNameToObjectIdMap.put("receiving", "171");
		appNameToObjectIdMap.put("shipping", "172");
		appNameToObjectIdMap.put("inventorymanagement", "173");
		appNameToObjectIdMap.put("kitorders", "174");
		appNameToObjectIdMap.put("kittingworkorders", "175");
		appNameToObjectIdMap.put("insurancetracker", "176");
		appNameToObjectIdMap.put("testimonials", "200");
	}


	/**
	 * 
	 * @param id
	 *            id of the drop down value to compare
	 * @param name
	 *            name of the drop down value to compare
	 * @param list
	 *            original drop down List
	 * @return id of the enabled entry with the same id but a changed name,
	 *         or null if there is none
	 */
	public String getUpdatedSetting(String id, String name,
			List<DropDown> list) {
		// Stays null when the list is null, no id matches, the name is unchanged, or the entry is
		// disabled.
		String updatedValue = null;
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				DropDown object = (DropDown) list.get(i);
				// The loop does not stop at a match, so with repeated ids the last enabled,
				// renamed entry wins. A null id or name throws on the equals calls.
				if (id.equals(object.getId())) {
					if (!name.equals(object.getName())) {
						if (object.isEnabled()) {
							updatedValue = object.getId();

						}
					}
				}
			}
		}
		return updatedValue;
	}

	/**
	 * 
	 *            
	 *            This method is used to update select box values every time
	 *            user clicks on the select box for the updated values 
	 *
	 */
	public static void updateSelectListValues(ViewGroup view,
			List<DropDown> options) {

		ViewGroup vgValueContainer = (ViewGroup) view
				.findViewById(R.id.rl_value_container);
		// The options list is kept as the tag of the value container, and passing null clears it.
		vgValueContainer.setTag(options);
	}

	public void setDefaultDataForSelectFields(String id,
			List<DropDown> enabledList, TextView valueField,
			ImageView ivRemove) {
		if (enabledList != null && enabledList.size() > 0) {
			for (int index = 0; index < enabledList.size(); index++) {
				DropDown object = enabledList.get(index);
				if (object != null) {
					String objectId = object.getId();
					// Every entry with a matching id is applied, so the last match decides the
					// shown text and tag. The remove icon is disabled, so the default cannot be
					// cleared.
					if (id.equals(objectId)) {
						valueField.setTag(object);
						valueField.setText(object.getName());
						ivRemove.setClickable(false);
						ivRemove.setEnabled(false);
					}
				}
			}
		}
	}

	/**
	 * 
	 * @param vgContainer
	 *            view group which contains the select fields enabled drop down
	 *            List
	 *            This method is used to set default value for all select fields
	 */
	public void setDefaultValueToSelectField(ViewGroup vgContainer,
			List<DropDown> options) {
		TextView tvValue = (TextView) vgContainer.findViewById(R.id.tv_value);
		ImageView ivRemove = (ImageView) vgContainer.findViewById(R.id.iv_remove);
		// A default is applied only while the value text is empty. It never overwrites a chosen
		// value, and it always takes the first option.
		if (options != null && (options.size() > 0) && tvValue != null
				&& "".equals(tvValue.getText().toString())) {
			DropDown object = options.get(0);
			tvValue.setTag(object);
			tvValue.setText(object.getName());
			ivRemove.setClickable(false);
			ivRemove.setEnabled(false);
		}

	}


	public void setAssociateValue(ViewGroup vgContainer, boolean isFromCasesApp) {
		TextView tvValue = (TextView) vgContainer.findViewById(R.id.tv_value);
		ImageView ivRemove = (ImageView) vgContainer.findViewById(R.id.iv_remove);
		String employeeId = null;
		// An empty employee id is treated like a missing one and leaves employeeId null.
		if(defaultConstants.getUserData().getEmployeeId() != null && !"".equals(defaultConstants.getUserData().getEmployeeId())){
			employeeId = defaultConstants.getUserData().getEmployeeId();
		}
		DropDown employee = new DropDown();
		if(isFromCasesApp){
			// Any failure here is only logged. The partly filled employee is still set as the tag
			// below, and the remove icon is still enabled.
			try{
				CaseConstants caseConstants = CaseConstants.getInstance();
				JSONArray assignees = caseConstants.getAssignees();
				// The first assignee is used when the list has entries. Otherwise the single
				// assignee fields held in CaseConstants are used.
				if (assignees != null && assignees.length() > 0) {
					JSONObject assign = (JSONObject) assignees.getJSONObject(0);
					employee.setId(assign.optString("objectRefId"));
					employee.setName(assign.optString("objectRefName"));
					employee.setDependentId(assign.optString("objectId"));
					tvValue.setText(assign.optString("objectRefName"));
				} else {
					employee.setId(caseConstants.getAssigneeObjectRefId());
					employee.setName(caseConstants.getAssigneeObjectRefName());
					employee.setDependentId(caseConstants.getAssigneeObjectId());
					tvValue.setText(caseConstants.getAssigneeObjectRefName());
				}

			}catch(Exception e){
				Log.d("AppcomonUtil", "setAssociateValue: "+e.getMessage());
			}
		}else{
			employee.setId(employeeId);
			// "8" is the object id that objectIdToAppNameMap maps to "employee"; it marks the
			// value as an employee reference.
			employee.setDependentId("8");
			employee.setName((defaultConstants.getUserData().getEmployeeName()));
			tvValue.setText(defaultConstants.getUserData().getEmployeeName());
		}

		tvValue.setTag(employee);
		ivRemove.setClickable(true);
		ivRemove.setImageResource(R.drawable.ic_action_remove);
	}

	/**
	 * 
	 * @param segmentName
	 * @param segmentId
	 * @param marketName
	 * @param marketId
	 * @param vgSegment
	 * @param vgMarket
	 *            Updates market and segment value if any change detected and
	 *            also refresh select view values
	 */
	public void updateMarketAndSegmentValues(String segmentName,
			String segmentId, String marketName, String marketId,
			ViewGroup vgSegment, ViewGroup vgMarket) {
		DefaultConstants defaultConstants = DefaultConstants
				.getDefaultConstantsInstance();

		// The market listener is registered before the market field is populated. If populating
		// changes the market text, the listener clears the segment. The segment block below runs
		// afterwards, so the restored segment value is written last.
		handleMarketDependency(vgMarket, vgSegment);

		if (vgMarket != null) {
			String response = getUpdatedSetting(marketId, marketName,
					defaultConstants.getMarketList());
			// If the enabled market's name changed, its id is selected. Otherwise marketId is used
			// as it came in.
			if (response != null) {
				DataPopulation.populateSelectField(vgMarket,
						defaultConstants.getMarketList(), response, true);
			} else {
				DataPopulation.populateSelectField(vgMarket,
						defaultConstants.getMarketList(), marketId, true);
			}

		}
		if (vgSegment != null) {
			DropDown valueObject = null;
			List<DropDown> segmentList = defaultConstants.getSegmentList();
			DropDown dropDown;
			List<DropDown> segmentDropDown = new ArrayList<DropDown>();

			for (int i = 0; i < segmentList.size(); i++) {
				DropDown segmentdropDown = segmentList.get(i);
				if (segmentdropDown.getDependentId().equals(marketId)) {
					dropDown = new DropDown();
					dropDown.setId(segmentdropDown.getId());
					dropDown.setName(segmentdropDown.getName());
					dropDown.setDependentId(segmentdropDown.getDependentId());
					// A segment counts as selected if segmentId matches either its id or its type
					// code. segmentId must not be null.
					if (segmentId.equals(segmentdropDown.getId()) || segmentId.equals(segmentdropDown.getTypeCode())) {
						valueObject = dropDown;
					}
					segmentDropDown.add(dropDown);
				}
			}
			// Options are set to null only when there is no market and no matching segment.
			// Otherwise the possibly empty filtered list is stored.
			if("".equals(marketId) && segmentDropDown.size() <= 0){
				updateSelectListValues(vgSegment, null);
			}else{
				updateSelectListValues(vgSegment, segmentDropDown);
			}
			TextView tvValueField = (TextView) vgSegment.findViewById(R.id.tv_value);
			ImageView ivRemove = (ImageView) vgSegment.findViewById(R.id.iv_remove);
			if (valueObject != null) {
				tvValueField.setText(valueObject.getName());
				tvValueField.setTag(valueObject);
				// The remove icon is switched back on only if it is still enabled, so a field
				// locked by a default value stays locked.
				if (ivRemove.isEnabled()) {
					ivRemove.setImageResource(R.drawable.ic_action_remove);
					ivRemove.setClickable(true);
				}
			}
		}
	}

	public void handleMarketDependency(ViewGroup vgMarket, ViewGroup vgSegment) {
		if (vgMarket != null) {
			updateSelectListValues(vgMarket,
					defaultConstants.getMarketsEnabled());
			if (vgSegment != null) {
				final TextView tvMarketValue = (TextView) vgMarket
						.findViewById(R.id.tv_value);
				final TextView tvSegmentValue = (TextView) vgSegment
						.findViewById(R.id.tv_value);
				final ImageView ivSegmentValue = (ImageView) vgSegment
						.findViewById(R.id.iv_remove);
				// Rebuilds the segment options and clears the segment value whenever the market changes
				tvMarketValue.addTextChangedListener(new TextWatcher() {

					// The segment value and its tag are always cleared, whatever the new market
					// is. With no market tag, marketId stays null and the segment options become
					// null rather than an empty list.
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						List<DropDown> segmentList = defaultConstants
								.getSegmentList();
						Object tag = tvMarketValue.getTag();
						DropDown dropDown;
						String marketId = null;
						if (tag != null) {
							DropDown market = (DropDown) tag;
							marketId = market.getId();
						}
						List<DropDown> segmentDropDown = null;
						if (marketId != null) {
							segmentDropDown = new ArrayList<DropDown>();
							for (int i = 0; i < segmentList.size(); i++) {
								DropDown segmentdropDown = segmentList.get(i);
								if (segmentdropDown.getDependentId().equals(
										marketId)) {
									dropDown = new DropDown();
									dropDown.setId(segmentdropDown.getId());
									dropDown.setName(segmentdropDown.getName());
									dropDown.setDependentId(segmentdropDown
											.getDependentId());
									segmentDropDown.add(dropDown);
								}
							}
						}
						ivSegmentValue.setClickable(false);
						ivSegmentValue.setImageResource(R.drawable.ic_action_next_item);
						tvSegmentValue.setTag(null);
						tvSegmentValue.setText("");
						updateSelectListValues(vgSegment, segmentDropDown);
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

			}
		}
	}

	public List<String> getImplementedAppList() {
		List<String> implementedApps = new ArrayList<String>();
		implementedApps.add("Customers");
		implementedApps.add("Contacts");
		implementedApps.add("Leads");
		implementedApps.add("Opportunities");
		return implementedApps;
	}

	public String getObjectToApp(String objectId) {
		String name = "";
		// A null objectId gets past this check, but containsKey then finds nothing, so both null
		// and an unknown id return "".
		if (!"".equals(objectId)) {
			Map<String, String> objectToApp = new HashMap<String, String>();
			objectToApp.put(AppConstants.OBJECT_CONTACTS.toString(),
					"Contacts");
			objectToApp.put(AppConstants.OBJECT_CUSTOMERS.toString(),
					"Customers");
			objectToApp.put(AppConstants.OBJECT_LEADS.toString(),
					"Leads");
			objectToApp.put(AppConstants.OBJECT_OPPORTUNITIES.toString(),
					"Opportunities");

			if (objectToApp.containsKey(objectId)) {
				name = objectToApp.get(objectId);
			}
		}
		return name;
	}

	/**
	 * Builds a new array and leaves jArray unchanged. An index outside 0..length-1 just yields a
	 * full copy.
	 */
	public static JSONArray removeObjectAt(JSONArray jArray, int index) {
		JSONArray removedList = new JSONArray();
		for (int i = 0; i < jArray.length(); i++) {
			if (index != i) {
				removedList.put(jArray.opt(i));
			}
		}
		return removedList;
	}

	//EXECUTE HTTPCALL
	public String executeHttpCall(Context context, String url,
			ConnectionList params, OnHttpResponse returnObject,
			String requestType, String fromObject, boolean isBlocking) {
		// Passes isCreateEdit false, which then reaches the 120000 connection timeout overload.
		return executeHttpCall(context, url, params, returnObject, requestType,
				fromObject, isBlocking, false);
	}

	public String executeHttpCall(Context context, String url,
			ConnectionList params, OnHttpResponse returnObject,
			String requestType, String fromObject, boolean isBlocking,
			int connectionTimeOut) {
		return executeHttpCall(context, url, params, returnObject, requestType,
				fromObject, isBlocking, false, connectionTimeOut);
	}

	public String executeHttpCall(Context pageContext, String url,
			ConnectionList params, OnHttpResponse returnObject,
			String requestType, String fromObject, boolean isBlocking,
			boolean isCreateEdit, int connectionTimeOut) {
		String response = null;
		String sessionKey = "";
		for (VelvizaNameValuePair nvp : params) {
			String name = nvp.getName();
			if ("sessionKey".equals(name)) {
				sessionKey = nvp.getValue();
			}
		}
		// Requests are sent only when the params carry a non-empty "sessionKey", and the last such
		// pair wins. Without one, no request is made, an info alert is shown with this class as
		// its callback, and null is returned.
		if (sessionKey != null && !"".equals(sessionKey)) {
			String requestUrl = "https://api2.crm-service.example/app/" + url;
			// The url argument is appended as given and is followed by "&v=1", so callers pass a
			// path that already holds its query string.
			requestUrl += "&v=1";
			if (defaultConstants.isAddsettingsUpdated())
				requestUrl += "&actionType=settingsUpdated";
			HttpRequest httpRequest = new HttpRequest();
			httpRequest.setContext(pageContext);
			httpRequest.setUrl(requestUrl);
			httpRequest.setParam(params);
			httpRequest.setCallBack(returnObject);
			httpRequest.setCallBackReferenceName(fromObject);
			httpRequest.setIsBlocking(isBlocking);
			httpRequest.setIsCreateEdit(isCreateEdit);
			httpRequest.setConnectionTimeOut(connectionTimeOut);
			// Any request type other than "POST", ignoring case, is sent as GET.
			if ("POST".equalsIgnoreCase(requestType))
				httpRequest.setHttpRequestType(HttpRequestType.POST);
			else
				httpRequest.setHttpRequestType(HttpRequestType.GET);
			response = new HTTPHandlerAsync().execute(httpRequest);
		} else {
			AlertDialogUtil alert = new AlertDialogUtil();
			alert.alertDialogBuilder(pageContext, "Info",
					"Due to device memory limitations, Sample CRM has been reset to the home page.",
					1, this,
					"memoryCleared", 0, null);
		}
		return response;
	}


	public String executeHttpCall(Context context, String url,
			ConnectionList params, OnHttpResponse returnObject,
			String requestType, String fromObject, boolean isBlocking,
			boolean isCreateEdit) {
		// The default connection timeout for session calls is 120000, the same as in
		// callApiWithoutSession.
		return executeHttpCall(context, url, params, returnObject, requestType,
				fromObject, isBlocking, isCreateEdit,
				120000);
	}

	/**
	 * Builds the same URL as executeHttpCall but skips the session key check. isCreateEdit is
	 * never set on this request.
	 */
	public String callApiWithoutSession(Context context, String url,
			ConnectionList params, OnHttpResponse returnObject,
			String requestType, String fromObject, boolean isBlocking,
			int connectionTimeOut) {
		String requestUrl = "https://api2.crm-service.example/app/" + url;
		requestUrl += "&v=1";
		if (defaultConstants.isAddsettingsUpdated())
			requestUrl += "&actionType=settingsUpdated";
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(requestUrl);
		httpRequest.setParam(params);
		httpRequest.setCallBack(returnObject);
		httpRequest.setCallBackReferenceName(fromObject);
		httpRequest.setIsBlocking(isBlocking);
		httpRequest.setConnectionTimeOut(connectionTimeOut);
		if ("POST".equalsIgnoreCase(requestType))
			httpRequest.setHttpRequestType(HttpRequestType.POST);
		else
			httpRequest.setHttpRequestType(HttpRequestType.GET);
		return new HTTPHandlerAsync().execute(httpRequest);
	}

	public String callApiWithoutSession(Context context, String url,
			ConnectionList params, OnHttpResponse returnObject,
			String requestType, String fromObject, boolean isBlocking) {
		return callApiWithoutSession(context, url, params, returnObject,
				requestType, fromObject, isBlocking, 120000);
	}

}
