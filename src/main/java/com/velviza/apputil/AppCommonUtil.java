/*
 * Gathers the helpers that the CRM screens share: it maps object ids to app names, fills select,
 * tag, reminder and attendee views, formats dates, amounts and taxes, and sends server requests.
 * Every request goes through executeHttpCall, which sends nothing unless the parameters carry a
 * non-empty sessionKey. The class is itself an OnHttpResponse, so the record fetches
 * (getCustomerById and the other get...ById methods, haveAccessToObjectId) come back to
 * onHttpResponse, which dispatches on the fromObject tag. onHttpResponse then passes the JSON to
 * onAppClickCallBack; when that callback is this instance, onAppClick opens the record through
 * loadObjectViewPage. The static context is replaced by every constructor call and by
 * alertSMSOrCall. Fields such as selectedObjectId, onAppClickCallBack, addExpenseTag and
 * previousPlanCode carry state from a request to its response, so a second request made before the
 * first response arrives overwrites them.
 */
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
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.estimates.SignIn;
import com.velviza.expensereport.ExpenseAttendees;
import com.velviza.sms.SendingSMS;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import org.json.JSONException;
import org.jsoup.Jsoup;
import android.content.pm.PackageManager;
import com.velviza.contacts.ContactConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.estimate.EstimateConstants;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.timesheet.TimeSheetsConstants;
import com.velviza.workorder.WorkOrderConstants;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import com.velviza.common.ViewObject;
import com.velviza.estimates.AppFragment;
import com.velviza.estimates.VelvizaHomePage;
import java.io.Serializable;
import android.content.ContentValues;
import android.database.Cursor;
import com.velviza.dbhelper.SubOrdinatesHelper;
import com.velviza.dbhelper.UserDataDBHelper;
import com.velviza.estimates.CommonActivities;
import com.velviza.estimates.data.HierarchyItem;
import android.os.Environment;
import android.view.Menu;
import android.view.SubMenu;
import android.widget.ArrayAdapter;
import com.velviza.common.ConfigHelper;
import com.velviza.common.ObjectCreate;
import com.velviza.contacts.ContactCreate;
import java.io.File;
import com.velviza.configdata.EstimateConfigData;
import com.velviza.configdata.InvoiceConfigData;
import com.velviza.configdata.WorkOrderConfigData;
import com.velviza.estimate.EstimateHelper;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.workorder.WorkOrderHelper;
import java.math.BigDecimal;
import java.util.Arrays;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import com.velviza.estimates.data.Section;
import com.velviza.opportunities.OpportunitiesHelper;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import android.annotation.SuppressLint;
import android.support.v7.widget.AppCompatRadioButton;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import com.velviza.activities.followups.FollowupCreate;
import com.velviza.activities.notes.NoteCreate;
import com.github.mrengineer13.snackbar.SnackBar;
import android.os.AsyncTask;
import android.widget.CheckedTextView;
import com.velviza.estimates.data.AppComCountry;
import com.velviza.estimates.data.States;
import com.velviza.estimates.data.TimeZones;
import com.velviza.httpmanager.HTTPHandler;

public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {

	/**
	 * Static, so one value is shared by every instance, and the most recent constructor or
	 * alertSMSOrCall call decides it for all of them. Static helpers such as setFocusToField read
	 * it, so an instance must have been created first. Several methods cast it to Activity,
	 * FragmentActivity or VelvizaHomePage, so it has to be such an activity whenever those methods
	 * run.
	 */
	private static Context context;
	private MessageLogger logger;
	private DefaultConstants defaultConstants;
	private ConnectionList params;
	/**
	 * Object ids whose cards get a blue, clickable name in updateAttendeesAndAssociations. The
	 * constructor puts only OBJECT_ESTIMATES in this list, and other code may add more because the
	 * field is public.
	 */
	public List<Long> implementedObjects;
	/**
	 * Receives the fetched record in onHttpResponse. Each get...ById method and
	 * showAppOverviewPage replace it, so when two fetches overlap, both responses go to whichever
	 * callback was stored last.
	 */
	private OnAppClick onAppClickCallBack;
	/**
	 * Shared by alertSMSOrCall, alertTimeSheetApprove and showContactAlert. Each of them replaces
	 * it, and their click handlers dismiss or cancel whatever dialog the field holds at the moment
	 * of the click.
	 */
	private Dialog dialog = null;
	/**
	 * Keys are object ids written as decimal strings, so a lookup must use the string form, for
	 * example "57" rather than the number 57. Some values contain spaces, such as "credit notes".
	 */
	public HashMap<String, String> objectIdToAppNameMap = new HashMap<String, String>();
	/**
	 * Stays null until getAppList runs, which only setActivityViews does. Its keys are lower-case
	 * names without spaces, matching the normalized server names that setActivityViews looks up.
	 */
	public Map<String, String> appNameToObjectIdMap;
	/**
	 * Set by the four-argument showOverviewPage. When it is "createExpenseReport" or
	 * "fromExpenseReport", onHttpResponse appends it to the expense report's indexData.
	 */
	private String addExpenseTag;
	public LayoutGeneration layoutGeneration;
	/**
	 * Set together with selectedObjectRefId just before the server access check is sent. They are
	 * read back when the HAS_ACCESS_TO_OBJECTID response arrives, to decide which record to fetch.
	 */
	private String selectedObjectId;
	private String selectedObjectRefId;
	/**
	 * Reset to "" by getPlanHistoryList and filled by the "getPlanHistory" response.
	 * getPreviousPlanCode returns "" until that response has been handled.
	 */
	private String previousPlanCode;
	private String url;
	private boolean isFromOtherApp = false;
	/**
	 * Written only by the retrieveTagData overload that takes a Long, and read by the boolean
	 * overload to add invoice-only tag fields. It is null until that first call.
	 */
	private Long objectId;


	/**
	 * The constructor fills objectIdToAppNameMap through allAppsList and seeds implementedObjects
	 * with estimates only. DefaultConstants and MessageLogger come from their own
	 * getInstance-style accessors, so they are shared with the rest of the app.
	 */
	public AppCommonUtil(Context applicationContext) {
		context = applicationContext;
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		logger = MessageLogger.getLoggerInstance();
		allAppsList();
		implementedObjects = new ArrayList<Long>();
		implementedObjects.add(AppConstants.OBJECT_ESTIMATES);
	}

	/**
	 * Public and callable again. Re-running it puts the same pairs into the HashMap, so the map's
	 * contents stay the same.
	 */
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
	 * Builds a new map on each call, replacing the previous one. Keys are written the way
	 * setActivityViews normalizes server names: spaces removed and lower-cased. For example, a
	 * server name "Work Orders" becomes "workorders", which maps to "57".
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
		// Every entry is checked, so if several match, the last one wins. The value returned is
		// the entry's id, which equals the id passed in, so the result works as a flag: non-null
		// means the stored entry with this id is enabled and now has a different name. Example: id
		// "5", name "Old", and the list holds {id "5", name "New", enabled} gives "5". The same
		// entry named "Old", or a disabled one, gives null. id and name must be non-null because
		// equals is called on them.
		String updatedValue = null;
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				DropDown object = list.get(i);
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

		// Stores the options as the view tag of rl_value_container instead of giving them to an
		// adapter; the select field reads that tag back when it is opened. Passing null clears the
		// options. The container must exist inside view, or the setTag call throws.
		ViewGroup vgValueContainer = (ViewGroup) view
				.findViewById(R.id.rl_value_container);
		vgValueContainer.setTag(options);
	}

	public void setDefaultDataForSelectFields(String id,
			List<DropDown> enabledList, TextView valueField,
			ImageView ivRemove) {
		// Every enabled entry whose id equals id is applied, so with duplicate ids the last one
		// stays. The tag is set before the text because a TextWatcher such as the one in
		// handleMarketDependency reads the tag while the text changes. The remove icon is disabled
		// so this default cannot be cleared from the card.
		if (enabledList != null && enabledList.size() > 0) {
			for (int index = 0; index < enabledList.size(); index++) {
				DropDown object = enabledList.get(index);
				if (object != null) {
					String objectId = object.getId();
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
		// The field is filled only when its text is empty, so a value the user already chose is
		// kept. The first option becomes the default and, as in setDefaultDataForSelectFields, the
		// remove icon is disabled. ivRemove must exist when the other conditions hold, because it
		// is not null-checked.
		TextView tvValue = (TextView) vgContainer.findViewById(R.id.tv_value);
		ImageView ivRemove = (ImageView) vgContainer.findViewById(R.id.iv_remove);
		if (options != null && (options.size() > 0) && tvValue != null
				&& "".equals(tvValue.getText().toString())) {
			DropDown object = options.get(0);
			tvValue.setTag(object);
			tvValue.setText(object.getName());
			ivRemove.setClickable(false);
			ivRemove.setEnabled(false);
		}

	}


	/**
	 * Pre-fills an assignee select field. For the cases app it uses the first entry of
	 * CaseConstants' assignees array, falling back to the single assignee fields when the array is
	 * empty. Otherwise it uses the logged-in employee with dependent id "8", the id that
	 * objectIdToAppNameMap names "employee". Unlike the default setters above, it leaves the
	 * remove icon clickable so this value can be cleared.
	 */
	public void setAssociateValue(ViewGroup vgContainer, boolean isFromCasesApp) {
		TextView tvValue = (TextView) vgContainer.findViewById(R.id.tv_value);
		ImageView ivRemove = (ImageView) vgContainer.findViewById(R.id.iv_remove);
		String employeeId = null;
		// An empty employee id is turned into null, so the DropDown tag never carries "".
		if(defaultConstants.getUserData().getEmployeeId() != null && !"".equals(defaultConstants.getUserData().getEmployeeId())){
			employeeId = defaultConstants.getUserData().getEmployeeId();
		}
		DropDown employee = new DropDown();
		if(isFromCasesApp){
			try{
				CaseConstants caseConstants = CaseConstants.getInstance();
				JSONArray assignees = caseConstants.getAssignees();
				if (assignees != null && assignees.length() > 0) {
					JSONObject assign = assignees.getJSONObject(0);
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
		// The local defaultConstants shadows the field but reads the same shared instance.
		// handleMarketDependency runs first, so the market options and its text watcher are in
		// place before the market field is populated; if populating changes the market text, the
		// watcher clears the segment. The segment block runs afterwards, so the segment value it
		// sets is the one that remains.
		DefaultConstants defaultConstants = DefaultConstants
				.getDefaultConstantsInstance();

		// Each call adds one more TextWatcher to the market text view, because
		// addTextChangedListener keeps the earlier watchers.
		handleMarketDependency(vgMarket, vgSegment);

		if (vgMarket != null) {
			// A non-null result means the stored market with this id has been renamed and is still
			// enabled. In either branch the market select is repopulated from the full market
			// list.
			String response = getUpdatedSetting(marketId, marketName,
					defaultConstants.getMarketList());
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

			// Keeps only segments whose dependentId equals marketId, and copies them so the view
			// tags are separate from the stored list. The current segment is matched by id or by
			// typeCode. Example: segmentId "S1" selects the entry whose typeCode is "S1" even if
			// its id is "7". segmentList, every dependentId and segmentId must be non-null.
			for (int i = 0; i < segmentList.size(); i++) {
				DropDown segmentdropDown = segmentList.get(i);
				if (segmentdropDown.getDependentId().equals(marketId)) {
					dropDown = new DropDown();
					dropDown.setId(segmentdropDown.getId());
					dropDown.setName(segmentdropDown.getName());
					dropDown.setDependentId(segmentdropDown.getDependentId());
					if (segmentId.equals(segmentdropDown.getId()) || segmentId.equals(segmentdropDown.getTypeCode())) {
						valueObject = dropDown;
					}
					segmentDropDown.add(dropDown);
				}
			}
			// With no market and no segments, the segment field gets null options instead of an
			// empty list, which clears its tag.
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
				// The icon switches to the remove image only when it is enabled, so a value made
				// fixed by a default setter stays non-removable.
				if (ivRemove.isEnabled()) {
					ivRemove.setImageResource(R.drawable.ic_action_remove);
					ivRemove.setClickable(true);
				}
			}
		}
	}

	/**
	 * Sets the market options to the enabled markets and, when a segment field exists, watches the
	 * market text. The watcher runs in onTextChanged and reads the market from the text view's
	 * tag, so callers must set the tag before the text; otherwise the previous market's id, or
	 * none, is used. Nothing happens when vgMarket is null.
	 */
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

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						List<DropDown> segmentList = defaultConstants
								.getSegmentList();
						Object tag = tvMarketValue.getTag();
						DropDown dropDown;
						String marketId = null;
						// With no market tag, marketId stays null, segmentDropDown stays null, and
						// the segment field is left with no options.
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
						// On every market change the segment value, its tag and its remove icon
						// are reset, so a segment from the old market cannot stay selected.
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
		// Returns a fixed list of four display names. They are the same names getObjectToApp
		// returns for the four object ids it knows.
		List<String> implementedApps = new ArrayList<String>();
		implementedApps.add("Customers");
		implementedApps.add("Contacts");
		implementedApps.add("Leads");
		implementedApps.add("Opportunities");
		return implementedApps;
	}

	public String getObjectToApp(String objectId) {
		// Returns "" for an empty id or an id outside the four known apps. A null id also gives
		// "", because "".equals(null) is false and containsKey(null) finds nothing. Keys are the
		// constants' toString forms, so the id must be passed as a decimal string.
		String name = "";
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

	public static JSONArray removeObjectAt(JSONArray jArray, int index) {
		// Builds a new array without the element at index; the input array is left unchanged.
		// Example: [a, b, c] with index 1 gives [a, c]. An index outside 0..length-1 copies every
		// element.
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
		// Overload chain: this form passes isCreateEdit false to the eight-argument form, which
		// adds the 120000 timeout and reaches the nine-argument form that builds the request.
		return executeHttpCall(context, url, params, returnObject, requestType,
				fromObject, isBlocking, false);
	}

	/**
	 * Keeps isCreateEdit false while letting the caller choose the timeout.
	 */
	public String executeHttpCall(Context context, String url,
			ConnectionList params, OnHttpResponse returnObject,
			String requestType, String fromObject, boolean isBlocking,
			int connectionTimeOut) {
		return executeHttpCall(context, url, params, returnObject, requestType,
				fromObject, isBlocking, false, connectionTimeOut);
	}

	/**
	 * If several sessionKey pairs are present, the last one is used. Without a non-empty key no
	 * request is sent, null is returned, and an alert tagged "memoryCleared" appears;
	 * onAlertResponse then opens SignIn. The path is appended after the fixed base address and the
	 * version and settings flags are joined with "&", so url must already hold its "?" query, as
	 * in "dao/activities?a=completeFollowUpActivity". params must not be null because it is
	 * iterated.
	 */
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
		if (sessionKey != null && !"".equals(sessionKey)) {
			String requestUrl = "https://api2.crm-service.example/app/" + url;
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
			// The method name is compared without regard to case, so "post" and "POST" both send a
			// POST; any other value, including null, sends a GET.
			if ("POST".equalsIgnoreCase(requestType))
				httpRequest.setHttpRequestType(HttpRequestType.POST);
			else
				httpRequest.setHttpRequestType(HttpRequestType.GET);
			// The return value is whatever HTTPHandlerAsync.execute gives back. The fetch callers
			// in this class ignore it and wait for the callback instead.
			response = new HTTPHandlerAsync().execute(httpRequest);
		} else {
			AlertDialogUtil alert = new AlertDialogUtil();
			alert.alertDialogBuilder(pageContext, "Info",
					"Due to device memory limitations, Sample CRM has been reset to the home page.",
					AlertDialogUtil.BUTTON_COUNT_1, this,
					"memoryCleared", AlertDialogUtil.ALERT_TYPE_OK_CANCEL, null);
		}
		return response;
	}


	/**
	 * Keeps the default timeout of 120000 while letting the caller set isCreateEdit.
	 */
	public String executeHttpCall(Context context, String url,
			ConnectionList params, OnHttpResponse returnObject,
			String requestType, String fromObject, boolean isBlocking,
			boolean isCreateEdit) {
		return executeHttpCall(context, url, params, returnObject, requestType,
				fromObject, isBlocking, isCreateEdit,
				120000);
	}

	/**
	 * Builds the same address as executeHttpCall but never checks for a sessionKey, so it suits
	 * calls made before sign-in. It does not call setIsCreateEdit, so that flag keeps
	 * HttpRequest's own default.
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

	/**
	 * Uses the same 120000 timeout value as the session-checked overloads.
	 */
	public String callApiWithoutSession(Context context, String url,
			ConnectionList params, OnHttpResponse returnObject,
			String requestType, String fromObject, boolean isBlocking) {
		return callApiWithoutSession(context, url, params, returnObject,
				requestType, fromObject, isBlocking, 120000);
	}


    /**
     * This function is used to hide soft keyboard.
     *
     * @param context context of the calling activity
     */
    public static void hideSoftKeyboard(Context context, View view) {
        // Uses the view's window token, so any view attached to the window works. A null view does
        // nothing.
        if (view != null) {
            final InputMethodManager inputManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view
                            .getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * This function is used to show soft keyboard for the given edit text.
     *
     * @param editText edit text that gets the focus
     * @param context  context of the calling activity
     */
    public void showSoftKeyboard(EditText editText, Context context) {
        // Focus and caret move first, so the keyboard opens with the caret after the last
        // character. SHOW_IMPLICIT lets the system decline the request.
        if (editText != null) {
            editText.requestFocus();
            editText.setSelection(editText.getText().length());
            InputMethodManager inputManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * This function is used to open outgoing dailler pad with phone number supplied.
     *
     * @param number        phoneNumber of the person
     * @param objectId      object id from which this method is called
     * @param objectRefId   objectRefId of that object
     * @param objectRefName objectRefNAme of that object
     * @param context       context off calling activity
     */
    public void outgoingDiallerPad(String number, long objectId,
                                   long objectRefId, String objectRefName, Context context) {
        // Removes every character except digits and '+'. Example: "+1 (234) 567" becomes
        // "+1234567". The number and the record it came from are stored in DefaultConstants for
        // later code to read. ACTION_DIAL only fills in the dialler and does not place the call; a
        // device without a dialler gets a toast and a log entry instead of a crash.
        String dialNumber = replaceAllCharacters(number, "[^0-9+]", "");
        defaultConstants.setFromObjectId(String.valueOf(objectId));
        defaultConstants.setFromObjectRefId(String.valueOf(objectRefId));
        defaultConstants.setFromObjectRefName(objectRefName);
        defaultConstants.setPhoneNumber(dialNumber);
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + dialNumber));
        callIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            context.startActivity(callIntent);
        } catch (ActivityNotFoundException activityException) {
            Toast.makeText(context, "This feature not available for your device.", Toast.LENGTH_LONG).show();
            logger.log("App Common Util", "Out Going Dialler Pad", activityException.getMessage());
        }
    }

    /**
     * This method is used get the connecting to internet connection.
     * @return true if connected to internet else false.
     */
    public boolean isConnectingToInternet() {
        // Uses the static context, so it answers for whichever context was stored last.
        return isConnectingToInternet(context);
    }

    /**
     * This function is used check whether app is connected to internet or not.
     *
     * @return boolean if connected to internet ture else false
     */
    public static boolean isConnectingToInternet(Context context) {
        // Returns true as soon as any network reports CONNECTED. It returns false when the service
        // or the network list is missing or when none is connected. Connected only means the
        // device has a link; the server may still be unreachable.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * This function is used to show alert dialog to the user when there is no internet connection.
     * @param view
     */
    public void showConfirmation(View view) {
        // Casts the static context to Activity for the snackbar, so it must run while that context
        // is an activity. The view goes with the "NetworkError" alert so that onAlertResponse can
        // re-enable it and, on the positive button, click it again.
        ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity)context, 0, null, "", false);
        AlertDialogUtil alert = AlertDialogUtil.getInstance(context);
        alert.alertDialogBuilder(context, "Info",
                "Unable to connect. Try again after enabling the network connection. ", AlertDialogUtil.BUTTON_COUNT_2, this, "NetworkError", AlertDialogUtil.ALERT_TYPE_YES_NO, view);
    }

    /**
     * This function is used to check for session key. If exists the users access token, if it does not exists logout the app
     */
    public void checkSession(Context context) {
        // When no session key is held, it schedules SignIn through AlarmManager about 200 ms later
        // and then ends the process with System.exit, so nothing after this call runs. When a key
        // is held it does nothing.
        if (VelvizaGlobalConfigData.sessionKey == null) {
            PendingIntent intent = PendingIntent.getActivity(context, 0,
                    new Intent(context, SignIn.class), 0);
            AlarmManager mgr = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, intent);
            System.exit(2);
        }
    }

    /**
     * This function is used to get whether mail is read or not.
     *
     * @param emailListArray JSONArray of emails
     * @param employeeId     Employee id of the currently logged in user
     * @return returns boolean value. if read returns true else false.
     */
    public boolean isEmailRead(JSONArray emailListArray, String employeeId) {
        // A message counts as unread only when an entry has this employee's objectRefId and
        // readStatus "Unread". A null or empty array gives true. employeeId must be non-null, and
        // every entry must be an object or optString is called on null.
        boolean isRead = true;
        if (emailListArray != null) {
            for (int emailIndex = 0; emailIndex < emailListArray.length(); emailIndex++) {
                JSONObject emailObject = emailListArray.optJSONObject(emailIndex);
                String objectRefId = emailObject.optString("objectRefId");
                String isReadStatus = emailObject.optString("readStatus");
                if (employeeId.equals(objectRefId)
                        && "Unread".equals(isReadStatus)) {
                    isRead = false;
                }
            }
        }
        return isRead;
    }

    /**
     * This function is used to show alert saying "SMS or Call"
     *
     * @param hasCallPrivilege privilege to make a call
     * @param phoneNumber      phone number to make call
     * @param objectId         Object id of the calling class
     * @param objectRefId      Object ref id of the calling class
     * @param objectRefName    Object ref name of the calling class
     * @param context          context of the calling class
     */
    public void alertSMSOrCall(boolean hasCallPrivilege,
                               final String phoneNumber, final long objectId,
                               final long objectRefId, final String objectRefName,
                               final Context context) {
        // Replaces the static context for every instance, because the click handlers and later
        // helpers use it. The dialog offers two actions: SMS opens SendingSMS with the number and
        // the record ids as extras; call either opens the dialler or, without the privilege, shows
        // a warning.
        AppCommonUtil.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.alert_callorsms, null);
        builder.setView(dialogView);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        TextView tv_title = (TextView) dialogView.findViewById(R.id.alert_title);
        TextView tv_sms = (TextView) dialogView.findViewById(R.id.tv_sms);
        TextView tv_callLog = (TextView) dialogView.findViewById(R.id.tv_calllog);
        tv_title.setTypeface(null, Typeface.BOLD);

        tv_sms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                Intent intent = new Intent(context, SendingSMS.class);
                intent.putExtra("phoneNumber", phoneNumber);
                intent.putExtra("objectId", objectId);
                intent.putExtra("objectRefId", objectRefId);
                intent.putExtra("objectRefName", objectRefName);
                context.startActivity(intent);

            }
        });

        tv_callLog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The privilege is the value passed in when the dialog was built, not one read at
                // click time. The call type is recorded before dialling so later code can read it
                // from DefaultConstants.
                if (hasCallPrivilege) {
                    defaultConstants.setCallType("isFromVelviza");
                    outgoingDiallerPad(phoneNumber, objectId, objectRefId,
                            objectRefName, context);
                } else {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning), AlertDialogUtil.BUTTON_COUNT_1, null, null,AlertDialogUtil.ALERT_TYPE_OK_CANCEL, null);
                }
            }
        });
        dialog.show();
    }

    public void showToast(String message) {
        // Skips empty messages only. A null message passes this check and reaches Toast.
        if (!"".equals(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This function is used to design the view in the code level based on the density original view.
     *
     * @param context context of the calling activity
     * @param value   value of density of the system.
     * @return
     */
    public float convertDpValueToPx(Context context, float value) {
        // The result is in pixels: 16 dp at density 2.0 gives 32 px.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // COMPLEX_UNIT_DIP tells applyDimension to scale by the display density.
        return TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics);
    }

    /**
     * This function is used to convert the string to date object
     *
     * @param date string of the date object
     * @return returns Date format
     * @throws ParseException
     */
    public Date getFormattedDate(String date) throws ParseException {
        // Uses a fixed pattern in the device's default locale, so month names must match that
        // locale. An unparseable string throws ParseException to the caller.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "MMM d, yyyy h:m:s a");
        Date parsedDate = formatter.parse(date);
        return parsedDate;
    }

    public boolean isValidDate(String userDateFormat, String dateFrom,
                               String dateTo, String tagName) {
        // Returns false and shows the alert only when both strings are non-empty and the end date
        // falls strictly before the start date; equal dates pass. A parse failure is logged and
        // the dates count as valid. tagName only prefixes the alert text.
        SimpleDateFormat formatter = new SimpleDateFormat(userDateFormat);
        try {
            if (!"".equals(dateFrom) && !"".equals(dateTo)) {
                Date startdate = formatter.parse(dateFrom);
                Date enddate = formatter.parse(dateTo);
                if (enddate.before(startdate)) {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Mandatory", tagName
                                    + ": To date should not be less than From date.", AlertDialogUtil.BUTTON_COUNT_1, null,
                            null, AlertDialogUtil.ALERT_TYPE_OK_CANCEL, null);
                    return false;
                }
            }

        } catch (ParseException e) {
            logger.log("AppCommonUtil", "compareDate", e.getMessage()
            );
        }
        return true;
    }

    public void updateTagsView(ViewGroup tagsContainer,
                               List<DropDown> addedList, final Map<String, DropDown> removedList) {
        // Passes no removal callback and "Tags" as the source name.
        updateTagsView(tagsContainer, addedList, removedList, null, "Tags");
    }

    public void updateTagsView(ViewGroup tagsContainer,
                               List<DropDown> addedList, final Map<String, DropDown> removedList,
                               OnTagRemoved ontagRemoved, String fromObject) {
        // Each tag card is found by its view tag, which is the DropDown id, so ids must be unique
        // within the container. New cards go in before the container's last child, which is kept
        // at the end. Existing cards only get their text and DropDown updated. Removals run after
        // additions, so an id present in both lists ends up removed.
        for (int addedIndex = 0; addedIndex < addedList.size(); addedIndex++) {
            DropDown tag = addedList.get(addedIndex);
            View tagView = tagsContainer.findViewWithTag(tag.getId());
            if (tagView == null) {
                tagView = getTagsView(tagsContainer, tag, removedList,
                        addedList, ontagRemoved, fromObject);
                tagsContainer.addView(tagView, tagsContainer.getChildCount() - 1);
            } else {
                TextView text = (TextView) tagView.findViewById(R.id.text);
                if (text != null) {
                    String name = tag.getName();
                    text.setTag(tag);
                    text.setText(name);
                }
            }
        }

        for (Map.Entry<String, DropDown> entry : removedList.entrySet()) {
            DropDown tag = entry.getValue();
            View tagView = tagsContainer.findViewWithTag(tag.getId());
            if (tagView != null) {
                tagsContainer.removeView(tagView);
            }
        }
    }

    /**
     * The card's own tag is the DropDown id, used by findViewWithTag; the text view's tag is the
     * DropDown, which retrieveAddedTags and retrieveTagData read. Deleting a card moves the tag
     * from addedList to removedList, keyed by id so repeated removals collapse into one entry. The
     * callback is then told with a null DropDown.
     */
    public View getTagsView(final ViewGroup tagsContainer,
                            final DropDown tag, final Map<String, DropDown> removedList,
                            final List<DropDown> addedList, final OnTagRemoved ontagRemoved,
                            final String fromObject) {
        final View container = LayoutInflater.from(context).inflate(
                R.layout.attendees_and_association, null, false);
        ImageView appIcon = (ImageView) container.findViewById(R.id.app_icon);
        TextView text = (TextView) container.findViewById(R.id.text);
        ImageView delete = (ImageView) container.findViewById(R.id.remove);
        appIcon.setVisibility(View.GONE);
        container.setTag(tag.getId());
        text.setTag(tag);
        text.setText(tag.getName());
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftKeyboard(context, tagsContainer);
                setFocusToField(tagsContainer);
                tagsContainer.removeView(container);
                tag.setChecked(false);
                if (addedList != null && addedList.contains(tag)) {
                    addedList.remove(tag);
                }
                if (removedList != null) {
                    removedList.put(tag.getId(), tag);
                }
                if (ontagRemoved != null) {
                    ontagRemoved.onRemoveTag(fromObject, null);
                }
            }
        });

        return container;
    }

    public void populateTagsData(JSONArray tagsArray, ViewGroup tagsContainer,
                                 List<DropDown> addedList, Map<String, DropDown> removedList) {
        // Tags loaded from the server store objectLabelId as typeCode. retrieveAddedTags skips
        // tags that have a typeCode, so these already-saved tags are not sent again as new. Cards
        // go in before the last child, and duplicates are not checked, so calling this twice with
        // the same array shows every tag twice.
        if (tagsArray != null) {
            for (int i = 0; i < tagsArray.length(); i++) {
                JSONObject objectsJson = tagsArray.optJSONObject(i);
                String labelId = objectsJson.optString("labelId");
                DropDown editObject = new DropDown();
                editObject.setName(objectsJson.optString("labelName"));
                editObject.setTypeCode(objectsJson.optString("objectLabelId"));
                editObject.setId(labelId);
                editObject.setChecked(true);
                addedList.add(editObject);
                View view = getTagsView(tagsContainer, editObject, removedList,
                        addedList, null, "Tags");
                tagsContainer.addView(view, tagsContainer.getChildCount() - 1);
            }
        }
    }

    /**
     * Appends a DropDown that has only a name and no id, for example a placeholder row at the top
     * of a list.
     */
    public static void getEmptyData(List<DropDown> dropDownData, String text) {
        DropDown dropDown = new DropDown();
        dropDown.setName(text);
        dropDownData.add(dropDown);
    }

    public void markAsComplete(String activityId, String objectId,
                               String objectRefId, OnHttpResponse callBack) {
        // Response tag "markAsComplete"; the answer goes to callBack, not to this class.
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("objectId", objectId));
        params.add(new VelvizaNameValuePair("objectRefId", objectRefId));
        params.add(new VelvizaNameValuePair("followUpActivityId", activityId));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));
        executeHttpCall(context, "dao/activities?a=completeFollowUpActivity",
                params, callBack, "post", "markAsComplete", false);
    }

    /**
     * This function is used to update the assignee, attendees, associations view. Card view will be added dynamically.
     *
     * @param context           context of the calling activity
     * @param dropDownObj       dropdown object that to be added
     * @param view              ViewGroup to which the card has to be added.
     * @param imageResource     Image Resource of the card.
     * @param create            Boolean to identify whether to add remove button in the card.
     * @param onRemoveObject    UpdateAssigneeAsociate object.
     */
    public void updateAttendeesAndAssociations(final Context context,
                                               final DropDown dropDownObj, final ViewGroup view,
                                               int imageResource, boolean create,
                                               final Object onRemoveObject,
                                               final String isFrom,
                                               OnSettingUpdated onSettingUpdated,
                                               boolean isSettingsUpdated, boolean isFromOtherApp,
                                               final String rowId,
                                               final LinearLayout addAttendeesContainer) {
        // Stores the flag in the field as well, because the link's click handler reads it back.
        // Each call inflates one card for dropDownObj, adds a link and a delete handler, and
        // places the card in view. It also recalculates the attendee count when rowId and
        // addAttendeesContainer are given. A null dropDownObj adds nothing, but the settings
        // message at the end can still be sent.
        this.isFromOtherApp = isFromOtherApp;
        final ExpenseAttendees expenseAttendees = new ExpenseAttendees();
        if (dropDownObj != null) {
            View container = LayoutInflater.from(context).inflate(
                    R.layout.attendees_and_association, null, false);
            ImageView appIcon = (ImageView) container
                    .findViewById(R.id.app_icon);
            TextView text = (TextView) container.findViewById(R.id.text);
            ImageView delete = (ImageView) container.findViewById(R.id.remove);
            text.setTextColor(Color.BLACK);
            if (imageResource != 0) {
                appIcon.setImageResource(imageResource);
            } else {
                appIcon.setVisibility(View.GONE);
            }
            if (!create) {
                delete.setVisibility(View.GONE);
            }
            // Read-only cards, and email associations in any mode, can become links. For email
            // associations only an enabled DropDown qualifies. The dependent id must parse as a
            // long and be listed in implementedObjects, and the DropDown must have a non-empty id;
            // otherwise the name stays plain black text.
            if (!create || "email_Association".equals(isFrom)) {
                String objectId = null;
                if ("email_Association".equals(isFrom) && dropDownObj.isEnabled()) {
                    objectId = dropDownObj.getDependentId();
                } else if (!"email_Association".equals(isFrom)) {
                    objectId = dropDownObj.getDependentId();
                }
                if (objectId != null && !"".equals(objectId)
                        && implementedObjects.contains(Long.parseLong(objectId))
                        && dropDownObj.getId() != null
                        && !"".equals(dropDownObj.getId())) {
                    text.setTextColor(Color.BLUE);
                    text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isConnectingToInternet()) {
                                // For 200 ms after a tap, the name text of every card in the
                                // container is disabled, so a quick second tap cannot start a
                                // second access check. Each card's text is assumed to be its child
                                // at index 1.
                                for (int i = 0; i < view.getChildCount(); i++) {
                                    View associateChild = view.getChildAt(i);
                                    if (associateChild instanceof LinearLayout) {
                                        final TextView associates = (TextView) ((ViewGroup) associateChild).getChildAt(1);
                                        associates.setEnabled(false);
                                        associates.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // enable
                                                // attendees/associate
                                                // when check the click
                                                // after 200 milliseconds
                                                associates.setEnabled(true);
                                            }
                                        }, 200);
                                    }
                                }
                                // The flag and the selected ids are stored again at click time,
                                // because other calls may have changed these shared fields since
                                // the card was built.
                                AppCommonUtil.this.isFromOtherApp = isFromOtherApp;
                                selectedObjectId = dropDownObj.getDependentId();
                                selectedObjectRefId = dropDownObj.getId();
                                // "Y" in the local access map opens the record. The server access
                                // check is skipped when the user's checkRoles setting is off,
                                // because restrictAccess is passed as skipAccessCheck. A missing
                                // entry gives null here and is treated like "N".
                                String responseString = checkAccessForObject(Long.parseLong(selectedObjectId));
                                if (responseString != null && "Y".equals(responseString)) {
                                    boolean restrictAccess = !defaultConstants.getUserData().isCheckRoles();
                                    showAppOverviewPage(selectedObjectRefId, Long.parseLong(selectedObjectId), null, context.getResources().getString(R.string.no_app_access_warning), AppCommonUtil.this, restrictAccess);
                                } else {
                                    AlertDialogUtil alert = new AlertDialogUtil();
                                    alert.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.no_app_access_warning), AlertDialogUtil.BUTTON_COUNT_1, null, null, AlertDialogUtil.ALERT_TYPE_OK_CANCEL, null);
                                    ProgressOverlay.removeProgress();
                                }
                            } else {
                                // Offline, the tapped view stops taking clicks until the network
                                // alert is answered; onAlertResponse then makes it clickable
                                // again.
                                v.setClickable(false);
                                showConfirmation(v);
                            }
                        }
                    });
                }
            }

            container.setTag(dropDownObj.getId());
            text.setTag(dropDownObj);
            text.setText(dropDownObj.getName());
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Email associations keep the current focus and keyboard. Other sources hide
                    // the keyboard and move focus to the container.
                    if (!"email_Association".equals(isFrom)) {
                        hideSoftKeyboard(context, view);
                        setFocusToField(view);
                    }
                    LinearLayout parent = (LinearLayout) delete.getParent();
                    if (onRemoveObject != null) {
                        if (onRemoveObject instanceof OnUpdateAssociate) {
                            // For the three association sources and for "email_Tags", the callback
                            // handles the change and the method returns before the card is removed
                            // here. For "Assignee", the card is removed below after
                            // deleteAssignee. A callback that implements only OnTagRemoved is
                            // told, and then the card is removed here.
                            if ("Assignee".equalsIgnoreCase(isFrom)) {
                                ((OnUpdateAssociate) onRemoveObject)
                                        .deleteAssignee(dropDownObj);
                            } else if ("TaskAssociation"
                                    .equalsIgnoreCase(isFrom)) {
                                ((OnUpdateAssociate) onRemoveObject)
                                        .deleteAssociate(dropDownObj);
                                return;
                            } else if ("Association".equalsIgnoreCase(isFrom)) {
                                ((OnUpdateAssociate) onRemoveObject)
                                        .deleteAssociate(dropDownObj);
                                return;
                            } else if ("email_Association"
                                    .equalsIgnoreCase(isFrom)) {
                                ((OnUpdateAssociate) onRemoveObject)
                                        .deleteAssociate(dropDownObj);
                                return;
                            } else if ("email_Tags".equalsIgnoreCase(isFrom)) {
                                if (onRemoveObject instanceof OnTagRemoved) {
                                    ((OnTagRemoved) onRemoveObject)
                                            .onRemoveTag(isFrom, dropDownObj);
                                }
                                return;
                            }
                        } else if (onRemoveObject instanceof OnTagRemoved) {
                            ((OnTagRemoved) onRemoveObject).onRemoveTag(isFrom,
                                    dropDownObj);
                        }
                    }


                    if ("Assigned To".equals(isFrom)) {
                        boolean deleteCheck;
                        // With one card plus the container's trailing child the count is 2 and
                        // removal is refused, so at least one assignee card stays. Three or more
                        // children allow the removal.
                        if (view.getChildCount() > 2) {
                            deleteCheck = true;
                        } else {
                            deleteCheck = false;
                        }
                        if (deleteCheck) {
                            view.removeView(parent);
                        } else {
                            AlertDialogUtil alert = new AlertDialogUtil();
                            alert.alertDialogBuilder(context, "Error", "Assignee can't be removed, at least one assignee must be present.", AlertDialogUtil.BUTTON_COUNT_1, null, "", AlertDialogUtil.ALERT_TYPE_OK_CANCEL, null);
                        }
                    } else {
                        view.removeView(parent);
                    }

                    // After removal the attendee count for that expense row is recalculated.
                    if (rowId != null && addAttendeesContainer != null) {
                        expenseAttendees.noOfAttendeesCalculation(view, addAttendeesContainer, rowId);
                    }
                }
            });
            // In create mode the card goes in before the trailing child. In view mode it is
            // appended at the end.
            if (create) {
                view.addView(container, view.getChildCount() - 1);
            } else {
                view.addView(container, view.getChildCount());
            }
            if (rowId != null && addAttendeesContainer != null) {
                expenseAttendees.noOfAttendeesCalculation(view, addAttendeesContainer, rowId);
            }
        }
        // The settings-updated message goes out even when no card was added, as long as a listener
        // and the flag are present.
        if (onSettingUpdated != null && isSettingsUpdated) {
            onSettingUpdated
                    .onSettingsUpdated("The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.");
        }
    }

    public void updateAttendeesAndAssociations(final Context context, final DropDown dropDownObj, final ViewGroup view, int imageResource, boolean create, final Object onRemoveObject, final String isFrom, OnSettingUpdated onSettingUpdated, boolean isSettingsUpdated, boolean isFromOtherApp) {

        // Passes null rowId and container, so no attendee count is recalculated.
        updateAttendeesAndAssociations(context, dropDownObj, view, imageResource, create, onRemoveObject, isFrom, onSettingUpdated, isSettingsUpdated, isFromOtherApp, null, null);
    }

    /**
     * This function is to check whether the user has app access or not for a particular object using object id.
     *
     * @param objectId object id for which we have to check for access.
     * @return
     */
    public String checkAccessForObject(long objectId) {
        // Returns "N" when no access map has been stored yet. When a map exists but has no entry
        // for this id, the result is null, and callers must treat null as no access.
        Map<Long, String> checkAccessForObject = defaultConstants.getCheckAccessForObject();
        String isAccess = "N";
        if (checkAccessForObject != null) {
            isAccess = checkAccessForObject.get(objectId);
        }
        return isAccess;
    }

    public void updateActivityWithMarkAsComplete(String activityId,
                                                 OnHttpResponse callBack) {
        // Response tag "updateActivityWithMarkAsComplete"; the answer goes to callBack.
        String url = "dao/activities?a=updateActivityWithMarkAsComplete&ac=common";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("activityId", activityId));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));
        executeHttpCall(context, url, params, callBack, "post",
                "updateActivityWithMarkAsComplete", false);
    }

    public void hideFragment(FragmentManager fragmentManager,
                             FragmentTransaction fragmentTransaction) {
        // The top back-stack entry's name is used as the fragment tag, so fragments must be added
        // with a tag equal to their back-stack name. It only adds a hide to the given transaction,
        // and the caller must commit it. An empty back stack makes getBackStackEntryAt(-1) throw.
        int count = fragmentManager.getBackStackEntryCount();
        String fragmentName = fragmentManager.getBackStackEntryAt(count - 1)
                .getName();
        Fragment lastFragment = fragmentManager.findFragmentByTag(fragmentName);
        fragmentTransaction.hide(lastFragment);
    }

    /**
     * This method is used to set the Focus to field and for keyword display.
     *
     * @param view It holds the view to focus.
     */
    public static void setFocusToField(final View view) {
        // Static, but it reads the static context, so an instance must exist first. For an enabled
        // EditText the caret goes to the end and the keyboard request is posted 50 ms later, after
        // the focus request has been handled. Any other view gets a hide request through its
        // window token.
        if (view != null) {
            view.clearFocus();
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocusFromTouch();
            if (view instanceof EditText && view.isEnabled()) {
                ((EditText) view).setSelection(((EditText) view).getText().length());
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 50);
            } else {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromInputMethod(view.getApplicationWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
    }

    /**
     * Walks the directory grid and attaches a click listener to every letter text view.
     */
    private void directoryClick(ViewGroup view, final OnLetterSelected onletterselected) {
        // Goes down into TableLayout and TableRow children, so every TextView in the grid gets a
        // listener. The tapped view's text, its letter, is passed to listData. When offline the
        // network alert is shown instead. Other kinds of child are ignored.
        for (int viewIndex = 0; viewIndex < view.getChildCount(); viewIndex++) {
            View child = view.getChildAt(viewIndex);
            if (child instanceof TableLayout) {
                directoryClick((ViewGroup) child, onletterselected);
            } else if (child instanceof TableRow) {
                directoryClick((ViewGroup) child, onletterselected);
            } else if (child instanceof TextView) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isConnectingToInternet()) {
                            onletterselected.listData(((TextView) v).getText().toString());
                        } else {
                            showConfirmation(v);
                        }
                    }
                });
            }
        }
    }

    /**
     * This method is used to display the Directory View.
     *
     * @param context          It holds the value of Context.
     * @param onletterselected It holds the value of OnLetterSelected.
     */
    public View getDirectoryList(Context context, OnLetterSelected onletterselected) {
        // Inflates the letter grid and wires its letters. The view with id container must be a
        // ViewGroup.
        View directoryGrid = LayoutInflater.from(context).inflate(R.layout.directory_item, null, false);
        ViewGroup container = directoryGrid.findViewById(R.id.container);
        directoryClick(container, onletterselected);
        return directoryGrid;
    }

    /**
     * This method is used to clear the user details which are stored in the
     * cache.
     *
     * @param context It holds the value of Context.
     */
    public void clearUserCache(Context context) {
        // Blanks the stored session and clears the custom config flag. commit writes synchronously
        // before returning.
        SharedPreferences userPreferences = context.getSharedPreferences(
                "USER_PREFERENCE", Context.MODE_PRIVATE);
        SharedPreferences.Editor userData = userPreferences.edit();
        userData.putString("VelvizaSession", "");
        userData.putBoolean("isCustomAppConFig", false);
        userData.commit();
    }

    /**
     * This method give random number as a String.
     *
     * @return It holds the random number.
     */
    public String getRandomNumber() {
        // The result has the form "_<current millis>_<n>", where n is 0 to 9998 because
        // floor(random() * 9999) never reaches 9999. Two calls in the same millisecond can return
        // the same value.
        long time = System.currentTimeMillis();
        int randomNumber = (int) Math.floor(Math.random() * 9999);
        String number = "_" + time + "_" + randomNumber;
        return number;
    }

    /**
     * This method is used to call the API for getting all employees ids by role.
     *
     * @param returnObj It holds the value of OnHttpResponse.
     */
    public void getAllEmployeeIdsByRole(OnHttpResponse returnObj) {
        // Response tag "getAllEmployeeIdsByRole"; the answer goes to returnObj.
        String url = "dao/activitiesservlet?a=getAllEmployeeIdsByRole";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, url, params, returnObj,
                "post", "getAllEmployeeIdsByRole", false);
    }

    /**
     * This method is used to call the API for getting the available objects in
     * search.
     *
     * @param returnObj     It holds the value of OnHttpResponse.
     * @param isFromCallLog It hold the value of isFromCallLog.
     */
    public void getAvailableSearchInObjects(OnHttpResponse returnObj,
                                            boolean isFromCallLog) {
        // Adds isFrom "Call Log" only for the call-log screen. The request is a GET tagged
        // "getAvailableSearchInObjects".
        String url = "dao/activitiesservlet?a=getAvailableSearchInObjects";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        if (isFromCallLog) {
            params.add(new VelvizaNameValuePair("isFrom", "Call Log"));
        }
        executeHttpCall(context, url, params, returnObj, "get",
                "getAvailableSearchInObjects", false);
    }

    /**
     * This method is used to parse the milliseconds and give the date in the
     * required format.
     *
     * @param milliSeconds It holds the value of milliSeconds.
     * @param dateFormat   It holds the value of dateFormat.
     * @return It holds the value of Date and Time following the format in the
     * String format.
     */
    public String getDate(String milliSeconds, String dateFormat) {
        // milliSeconds must be a decimal long string, or parseLong throws. The date is formatted
        // in the device's default time zone.
        DateFormat formatter = new SimpleDateFormat(dateFormat);
        long millis = Long.parseLong(milliSeconds);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return formatter.format(calendar.getTime());
    }

    /**
     * This method is used to get the current date.
     *
     * @param dateFormat It holds the format string.
     * @return It holds the current date.
     */
    public String getCurrentDate(String dateFormat) {
        // Formats the current time in the device's default zone and locale.
        DateFormat formatter = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        return formatter.format(calendar.getTime());
    }

    /**
     * This method is used to decimal format the amount.
     *
     * @param amount It holds the value of amount.
     * @return It holds the formatted amount.
     */
    public String decimalFormat(String amount) {
        // "##.00" keeps exactly two decimals and no leading zero: "0.5" gives ".50" and "1234.5"
        // gives "1234.50". Rounding is DecimalFormat's default, half-even. The default locale's
        // separators are used. An empty or non-numeric amount throws from parseDouble.
        double amountValue = Double.parseDouble(amount);
        DecimalFormat decimalFormat = new DecimalFormat("##.00");
        return decimalFormat.format(amountValue);
    }

    /**
     * Fills the given start and end date/time views from the given milliseconds,
     * using the user's date format.
     */
    public void setStartAndEndTime(long startTimeInMilliseconds,
                                   long endTimeInMilliseconds, TextView tv_startDate,
                                   TextView tv_startTime, TextView tv_endDate, TextView tv_endTime) {
        // Nothing is written when the user has no date format. Both times are formatted in the
        // device's default zone. The start fills whichever of its date and time views exist. The
        // end date is written only together with the end time; an end time view alone gets just
        // the time. Times are upper-cased, so "09:30 am" becomes "09:30 AM".
        if (defaultConstants.getUserData().getDateFormat() != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(defaultConstants
                    .getUserData().getDateFormat());
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
            Calendar start = Calendar
                    .getInstance(java.util.Locale.getDefault());
            start.setTimeInMillis(startTimeInMilliseconds);
            Calendar end = Calendar.getInstance(java.util.Locale.getDefault());
            end.setTimeInMillis(endTimeInMilliseconds);
            String endTime, endDate, startTime, startDate;
            if (tv_startDate != null && tv_startTime != null) {
                startDate = dateFormat.format(start.getTime());
                startTime = timeFormat.format(start.getTime());
                tv_startDate.setText(startDate);
                tv_startTime.setText(startTime.toUpperCase(Locale.getDefault()));
            } else if (tv_startDate != null) {
                startDate = dateFormat.format(start.getTime());
                tv_startDate.setText(startDate);
            } else if (tv_startTime != null) {
                startTime = timeFormat.format(start.getTime());
                tv_startTime.setText(startTime.toUpperCase(Locale.getDefault()));
            }
            if (tv_endDate != null && tv_endTime != null) {
                endDate = dateFormat.format(end.getTime());
                endTime = timeFormat.format(end.getTime());
                tv_endDate.setText(endDate);
                tv_endTime.setText(endTime.toUpperCase(Locale.getDefault()));
            } else if (tv_endTime != null) {
                endTime = timeFormat.format(end.getTime());
                tv_endTime.setText(endTime.toUpperCase(Locale.getDefault()));
            }
        }
    }

    /**
     * This method is used to set the default date for the start and end date
     * textviews.
     *
     * @param tv_startDate It holds the value of tv_startDate.
     * @param tv_startTime It holds the value of tv_startTime.
     * @param tv_endDate   It holds the value of tv_endDate.
     * @param tv_endTime   It holds the value of tv_endTime.
     */
    public void setDefaultDateTime(TextView tv_startDate, TextView tv_startTime,
                                   TextView tv_endDate, TextView tv_endTime) {
        // Rounds the start time, as updateTime true does in the overload below.
        setDefaultDateTime(tv_startDate, tv_startTime, tv_endDate, tv_endTime, true);
    }

    /**
     * This method is used to set the default date for the start and end date
     * textviews.
     *
     * @param tv_startDate It holds the value of tv_startDate.
     * @param tv_startTime It holds the value of tv_startTime.
     * @param tv_endDate   It holds the value of tv_endDate.
     * @param tv_endTime   It holds the value of tv_endTime.
     * @param updateTime   It hold the value of updateTime.
     */
    public void setDefaultDateTime(TextView tv_startDate, TextView tv_startTime,
                                   TextView tv_endDate, TextView tv_endTime, boolean updateTime) {
        // Times are taken in the user's stored time zone; an unknown zone id gives GMT. When
        // updateTime is true, minutes up to 30 round to :30 and later minutes go to the next hour.
        // Example: 10:12 gives 10:30 to 11:00, 10:45 gives 11:00 to 11:30, and 10:30 stays.
        // Seconds are not cleared. The end is always the start plus 30 minutes.
        if (defaultConstants.getUserData().getDateFormat() != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(defaultConstants
                    .getUserData().getDateFormat());
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
            String userTimeZoneCode = defaultConstants.getUserData().getTimeZoneCode();
            TimeZone userTimeZone = TimeZone.getTimeZone(userTimeZoneCode);
            dateFormat.setTimeZone(userTimeZone);
            timeFormat.setTimeZone(userTimeZone);
            Calendar userPreferenceTime = Calendar.getInstance(userTimeZone);
            if (updateTime) {
                if (userPreferenceTime.get(Calendar.MINUTE) <= 30) {
                    userPreferenceTime.set(Calendar.MINUTE, 30);
                } else {
                    userPreferenceTime.add(Calendar.HOUR, 1);
                    userPreferenceTime.set(Calendar.MINUTE, 0);
                }
            }
            String endTime, endDate, startTime, startDate;
            if (tv_startDate != null && tv_startTime != null) {
                startDate = dateFormat.format(userPreferenceTime.getTime());
                startTime = timeFormat.format(userPreferenceTime.getTime());
                tv_startDate.setText(startDate);
                tv_startTime.setText(startTime.toUpperCase(Locale.getDefault()));
            } else if (tv_startDate != null) {
                startDate = dateFormat.format(userPreferenceTime.getTime());
                tv_startDate.setText(startDate);
            } else if (tv_startTime != null) {
                startTime = timeFormat.format(userPreferenceTime.getTime());
                tv_startTime.setText(startTime.toUpperCase(Locale.getDefault()));
            }
            if (tv_endDate != null && tv_endTime != null) {
                // The same Calendar is moved forward, so the end must be computed after the start
                // has been formatted.
                userPreferenceTime.add(Calendar.MINUTE, 30);
                endDate = dateFormat.format(userPreferenceTime.getTime());
                endTime = timeFormat.format(userPreferenceTime.getTime());
                tv_endDate.setText(endDate);
                tv_endTime.setText(endTime.toUpperCase(Locale.getDefault()));
            } else if (tv_endTime != null) {
                userPreferenceTime.add(Calendar.MINUTE, 30);
                endTime = timeFormat.format(userPreferenceTime.getTime());
                tv_endTime.setText(endTime.toUpperCase(Locale.getDefault()));
            }
        }
    }

    /**
     * This method is used to clear advancedsearch data
     *
     * @param container It hold the value of container.
     */
    public void clearAllSearchData(ViewGroup container) {
        // The order of the instanceof checks matters. EditText and CheckBox are TextView
        // subclasses, and RadioGroup is a ViewGroup, so each must be tested before the broader
        // type would catch it. Select values (tv_value or tv_to_value) lose both text and tag.
        // Containers tagged "<name>~value" also reset the "<name>~remove" icon. Flow and tag
        // containers keep only their last child. Any other ViewGroup is cleared the same way, one
        // level deeper.
        for (int advSrchContentIndex = 0; advSrchContentIndex < container.getChildCount(); advSrchContentIndex++) {
            View view = container.getChildAt(advSrchContentIndex);

            if (view instanceof EditText) {
                ((EditText) view).setText("");
            } else if (view instanceof Spinner) {
                ((Spinner) view).setSelection(0);
            } else if (view instanceof TextView && (view.getId() == R.id.tv_value || view.getId() == R.id.tv_to_value)) {
                ((TextView) view).setText("");
                view.setTag(null);
            } else if (view instanceof ImageView && view.getId() == R.id.iv_remove) {
                ((ImageView) view).setImageResource(R.drawable.ic_action_next_item);
            } else if (view instanceof FlowLayout) {
                ((FlowLayout) view).removeViews(0, ((FlowLayout) view).getChildCount() - 1);
            } else if (view instanceof CheckBox) {
                ((CheckBox) view).setChecked(false);
            } else if (view instanceof TextView && view.getTag() != null && view.getTag().toString().endsWith("~value")) {
                ((TextView) view).setText("");
                String[] tagName = view.getTag().toString().split("~");
                ImageView remove = container.findViewWithTag(tagName[0] + "~" + "remove");
                if (remove != null) {
                    remove.setImageResource(R.drawable.ic_action_next_item);
                }
            } else if (view instanceof RadioGroup) {
                ((RadioGroup) view).clearCheck();
            } else if (view instanceof ViewGroup && view.getTag() != null && view.getTag().equals("tags~valueContainer")) {
                ((ViewGroup) view).removeViews(0, ((ViewGroup) view).getChildCount() - 1);
            } else if (view instanceof ViewGroup) {
                clearAllSearchData((ViewGroup) view);
            }
        }
    }

    /**
     * This method is used to retrieve remind me data
     *
     * @throws JSONException
     */
    public JSONArray retrieveReminderData(LinearLayout llay_remindMeContainer) throws JSONException {
        // Each child row gives one reminder. A row whose duration is empty or just "." is skipped.
        // Leading zeros are stripped but a single "0" is kept: "007" gives "7", "0" stays "0", and
        // "0.5" gives ".5". The period name is upper-cased, so "Minutes" becomes "MINUTES". Every
        // row must hold the sp_timePeriod spinner.
        JSONArray reminders = new JSONArray();
        if (llay_remindMeContainer != null) {
            for (int i = 0; i < llay_remindMeContainer.getChildCount(); i++) {
                View view = llay_remindMeContainer.getChildAt(i);
                Spinner sp_duration = (Spinner) view.findViewById(R.id.sp_timePeriod);
                EditText et_duration = (EditText) view.findViewById(R.id.et_time);
                String duration = "";
                if (et_duration != null) {
                    duration = et_duration.getText().toString().trim();
                }
                if (!"".equals(duration) && !".".equals(duration)) {
                    duration = duration.replaceFirst("^0+(?!$)", "");
                    JSONObject reminderObject = new JSONObject();
                    reminderObject.put("reminderType", "Pop-up");
                    reminderObject.put("duration", duration);
                    reminderObject.put("durationType", sp_duration.getSelectedItem().toString().toUpperCase(Locale.getDefault()));
                    reminders.put(reminderObject);
                }
            }
        }
        return reminders;
    }

    /**
     * This method is used to convert html string to plain text.
     *
     * @param html It holds the HTML string.
     * @return It holds the plain text.
     */
    public static String convertHtmlToText(String html) {
        // Jsoup drops the tags, decodes entities and collapses whitespace. Example: "<b>Hi</b>
        // &amp; bye" gives "Hi & bye".
        return Jsoup.parse(html).text();
    }

    /**
     * This method is used to retrieve the removed tags id and tag name.
     *
     * @return It holds the value of JSONArray.
     * @throws NumberFormatException
     * @throws JSONException
     */
    public JSONArray retrieveRemovedTags(Map<String, DropDown> removedList)
            throws NumberFormatException, JSONException {
        // Each removed tag becomes one label object. The id must be numeric because it is also
        // sent as an int labelId; otherwise NumberFormatException is thrown. objectLabelId is sent
        // only when the tag came from the server with one.
        JSONArray removeLabels = new JSONArray();
        if (removedList != null) {
            for (Map.Entry<String, DropDown> e : removedList.entrySet()) {
                DropDown tag = e.getValue();
                String id = tag.getId();
                String name = tag.getName();
                String objectLabelId = tag.getTypeCode();
                JSONObject label = new JSONObject();
                label.put("id", id);
                label.put("labelId", Integer.parseInt(id));
                label.put("labelName", name);

                if (objectLabelId != null && !objectLabelId.isEmpty()) {
                    label.put("objectLabelId", objectLabelId);
                }

                removeLabels.put(label);
            }
        }
        return removeLabels;
    }

    /**
     * This method is used to retrieve added tags object.
     *
     * @throws JSONException
     */
    public JSONArray retrieveAddedTags(ViewGroup tagsContainer)
            throws JSONException {
        // The last child of the container is not a tag, so it is skipped.
        JSONArray labels = new JSONArray();
        // Only tags without a typeCode are collected, meaning tags added in this session, since
        // populateTagsData gives saved tags their objectLabelId as typeCode. Putting null with
        // org.json's put leaves objectLabelId out of the object. Every card, other than the last
        // child, must contain a text view with id text.
        if (tagsContainer != null) {
            for (int tagsIndex = 0; tagsIndex < tagsContainer.getChildCount() - 1; tagsIndex++) {
                View view = tagsContainer.getChildAt(tagsIndex);
                View tagText = view.findViewById(R.id.text);
                DropDown tagObject = (DropDown) tagText.getTag();
                if (tagObject != null && ("".equals(tagObject.getTypeCode()) || tagObject.getTypeCode() == null)) {
                    JSONObject tagsObject = new JSONObject();
                    tagsObject.put("id", tagObject.getId());
                    tagsObject.put("labelId", Integer.parseInt(tagObject.getId()));
                    tagsObject.put("labelName", tagObject.getName());
                    tagsObject.put("objectLabelId", null);
                    labels.put(tagsObject);
                }
            }
        }
        return labels;
    }

    /**
     * This method is used to retrieve tags object.
     *
     * @param appData It holds the value of AppData.
     * @return It holds the value of AppData.
     * @throws JSONException
     */
    public JSONObject retrieveTagData(JSONObject appData, ViewGroup tagsContainer, Long objectId)
            throws JSONException {
        // Stores the object id in a field that the boolean overload reads, then collects tags the
        // non-email way, skipping the last child.
        this.objectId = objectId;
        return retrieveTagData(appData, tagsContainer, false);
    }

    /**
     * This method is used to render the remindme layout based on the available reminders.
     *
     * @param llRemindMeContainer
     * @param reminderObject
     * @throws JSONException
     */
    public void renderReminderView(final LinearLayout llRemindMeContainer, JSONObject reminderObject) throws JSONException {
        // Adds one reminder row at the end of the container, with a duration of "10". The delete
        // icon removes that row and blanks its time field; retrieveReminderData reads only rows
        // still in the container, so a removed row is never sent. The row's period spinner offers
        // Minutes, Hours, Days and Weeks.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout llRemindMe = (LinearLayout) layoutInflater.inflate(R.layout.activities_create_remindme, llRemindMeContainer, false);
        llRemindMeContainer.addView(llRemindMe);
        final Spinner sp_timePeriod = (Spinner) llRemindMe.findViewById(R.id.sp_timePeriod);
        final EditText et_time = (EditText) llRemindMe.findViewById(R.id.et_time);
        ImageView iv_deleteRemindMe = (ImageView) llRemindMe.findViewById(R.id.iv_addorDelete);
        et_time.setText("10");
        et_time.setSelection(et_time.getText().length());

        List<String> timePeriodList = new ArrayList<String>();
        timePeriodList.add("Minutes");
        timePeriodList.add("Hours");
        timePeriodList.add("Days");
        timePeriodList.add("Weeks");

        AppCommonUtil.FillCustomDropDown timePeriodAdapter = new AppCommonUtil.FillCustomDropDown(context,
                android.R.layout.simple_spinner_item, timePeriodList);
        sp_timePeriod.setAdapter(timePeriodAdapter);

        iv_deleteRemindMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < llRemindMe.getChildCount(); i++) {
                    llRemindMeContainer.removeView(llRemindMe);
                    et_time.setText("");
                }
            }
        });
        // Fills the row from a saved reminder. A missing duration stays "10", and a blank one
        // becomes "0". Whole numbers lose their decimals, so "15.0" shows "15" while "1.5" is
        // kept. A non-numeric duration throws NumberFormatException. The period is matched without
        // regard to case, so "HOURS" selects "Hours"; an unknown period leaves the first entry
        // selected.
        if (reminderObject != null) {
            String duration, durationType;
            if (reminderObject.has("duration")) {
                duration = reminderObject.getString("duration");
            } else {
                duration = "10";
            }
            if (reminderObject.has("durationType")) {
                durationType = reminderObject.getString("durationType");
            } else {
                durationType = "";
            }
            if ("".equals(duration.trim())) {
                duration = "0";
            } else if (Double.compare(Double.parseDouble(duration), Math.floor(Double.parseDouble(duration))) == 0) {
                duration = "" + (int) Double.parseDouble(duration);
            }
            et_time.setText(duration);
            et_time.setSelection(et_time.getText().length());
            for (int durationTypeIndex = 0; durationTypeIndex < sp_timePeriod.getCount(); durationTypeIndex++) {
                String type = (String) sp_timePeriod.getItemAtPosition(durationTypeIndex);
                if (durationType.equalsIgnoreCase(type)) {
                    sp_timePeriod.setSelection(durationTypeIndex);
                    break;
                }
            }
        }
    }

    /**
     * This method is used to retrieve tags object.
     *
     * @param appData It holds the value of AppData.
     * @return It holds the value of AppData.
     * @throws JSONException
     */
    public JSONObject retrieveTagData(JSONObject appData, ViewGroup tagsContainer, boolean isFromEmail)
            throws JSONException {
        // Writes the tags into appData under "labels" and returns the same object. A null
        // container returns appData unchanged. In email mode every child is a tag. Each tag's id
        // must be numeric, because it is also sent as an int labelId.
        if (tagsContainer != null) {
            // Outside email, the last child of the container is not a tag.
            int tagCount = tagsContainer.getChildCount() - 1;
            if (isFromEmail) {
                tagCount = tagsContainer.getChildCount();
            }
            JSONArray labels = new JSONArray();
            for (int tagsIndex = 0; tagsIndex < tagCount; tagsIndex++) {
                View view = tagsContainer.getChildAt(tagsIndex);
                View tagText = view.findViewById(R.id.text);
                DropDown tagObject = (DropDown) tagText.getTag();
                if (tagObject != null) {
                    JSONObject tagsObject = new JSONObject();
                    tagsObject.put("id", tagObject.getId());
                    tagsObject.put("labelId", Integer.parseInt(tagObject.getId()));
                    tagsObject.put("labelName", tagObject.getName());
                    if (!"".equals(tagObject.getTypeCode()) && tagObject.getTypeCode() != null) {
                        tagsObject.put("objectLabelId", tagObject.getTypeCode());
                    } else {
                        tagsObject.put("objectLabelId", null);
                    }
                    // Invoices also send the object id, a checked flag and an empty labels array
                    // with each tag. objectId comes from the last call of the Long overload, so a
                    // direct call of this overload uses whatever that call stored.
                    if (objectId == AppConstants.OBJECT_INVOICE) {
                        JSONArray label = new JSONArray();
                        tagsObject.put("objectId", objectId);
                        tagsObject.put("isChecked", true);
                        tagsObject.put("labels", label);
                    }
                    labels.put(tagsObject);
                }
            }
            appData.put("labels", labels);
        }
        return appData;
    }

/**
 * Common helper methods shared by the apps:
 * Expense Reports, Leads, Opportunities, Cases, Contacts, Customers and others.
 *
 */

	/**
	 * Stores the user's privileges per app and the user's role names.
	 * @param userPrivilege JSON object whose keys are the privilege names
	 * @param userRoles JSON array of role names
	 * @throws JSONException
	 */
	public void setUserData(String userPrivilege, String userRoles) throws JSONException {

		// Builds the local access map used by checkAccessForObject. Each app appears only when its
		// access privilege is present, and its manage privilege then sets a flag on that app's
		// constants. The map is replaced entirely, so apps without access have no entry. Flags are
		// only ever set to true here, never back to false. Role names are stored as given.
		// Malformed JSON throws JSONException to the caller.
		if (defaultConstants == null) {
			defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		}

		if (userPrivilege != null) {
			JSONObject userPrivilegeObject = new JSONObject(userPrivilege);

			JSONArray userPrivilegeMapList = userPrivilegeObject.names();
			if (userPrivilegeMapList != null) {
				List<String> userPrivilegeList = new ArrayList<String>();
				for (int i = 0; i < userPrivilegeMapList.length(); i++) {
					userPrivilegeList.add(userPrivilegeMapList.getString(i));
				} 
				HashMap<Long,String> checkAccessForObject =new HashMap<Long,String>();

				// Customers, contacts and leads also get an access flag on their constants. The
				// other apps only get the map entry and, when allowed, the manage flag.
				if( userPrivilegeList != null && (userPrivilegeList.contains("CRM_ACCESS_ACCOUNTS"))){
					checkAccessForObject.put(AppConstants.OBJECT_CUSTOMERS,"Y");

					CustomerConstants customerConstants =CustomerConstants.getCustomerConstantsInstance();
					customerConstants .setHasAccessPrivilege(true);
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
					checkAccessForObject.put(AppConstants.OBJECT_WORKORDERS,"Y");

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
		// Fields are found by their view tags. A field that already has focus while empty gets its
		// site prefix right away, because the focus listener only fires on later focus changes.
		// Gaining focus while empty inserts the prefix. Losing focus sets the same text again. The
		// caret then moves to the end.
		final EditText et_faceBook = (EditText) view.findViewWithTag("faceBookURL");
		final EditText et_linkedIn = (EditText) view.findViewWithTag("linkedInURL");
		final EditText et_twitter = (EditText) view.findViewWithTag("twitterURL");

		if(et_faceBook != null){
			if(et_faceBook.isFocused() && "".equals(et_faceBook.getText().toString().trim())){
				et_faceBook.setText("facebook.com/");
				et_faceBook.setSelection(et_faceBook.getText().length());
			}

			et_faceBook.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View focusView, boolean hasFocus) {
					if(hasFocus && "".equals(et_faceBook.getText().toString().trim())){
						et_faceBook.setText("facebook.com/");
					}
					if(!hasFocus && !"".equals(et_faceBook.getText().toString().trim())){
						et_faceBook.setText(et_faceBook.getText().toString());
					}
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

		// Response tag "getActivityViews". The response is read by setActivityViews.
		String getActivityViewsURL = "dao/appsservlet?a=getActivityViews&ac=common";

		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(context, getActivityViewsURL, connectionList, onHttpResponse, "get", "getActivityViews", false);

	}

	/**
	 * This method is used to fetch the labels from the server.
	 * The fetched labels are used to populate the Tags list section in the side menu.
	 * and Tags list section in the Acitvity new/Edit page.
	 * @param onHttpResponse 
	 */
	public void getActivitiesTagsList(final OnHttpResponse onHttpResponse){

		// Response tag "getTags". It sends the activities object id as objectId. setActivitiesTags
		// reads the reply.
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

		// getAppList must run first, because the lookups below use appNameToObjectIdMap. The
		// stored profile image url is "" when the server sends none.
		getAppList();

		JSONObject responseObject = new JSONObject(responseString);
		// Populating the profile image url and the app list.
		if(responseObject.has("userConfigData")){
			JSONObject userConfigData =  responseObject.getJSONObject("userConfigData");

			String url = "";
			if(userConfigData.has("employeeProfileImageUrl")){
				url =  userConfigData.getString("employeeProfileImageUrl");
			}
			defaultConstants.getUserData().setEmployeeProfileImageUrl(url);
			JSONArray appsCategories = null;
			if(userConfigData.has("appsCategories")){
				appsCategories =  userConfigData.getJSONArray("appsCategories");
			}
			if(appsCategories != null) {

				HashMap<String, String> appList = new HashMap<String, String>();

				// Each server app name is normalized and mapped to an object id; the resulting map
				// goes from object id to the server's display name. Example: "Work Orders" becomes
				// "workorders", then "57", stored as "57" to "Work Orders". Names with no mapping
				// are dropped. The new map replaces the old list even when it is empty.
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
							String appName = serverAppName
									.replaceAll("\\s+", "").toLowerCase(Locale.getDefault());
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

			// The raw security settings are kept, and the Calendar, Tasks and Follow Ups entries
			// each store their enabled view types through getConfigList. Other setting names are
			// ignored.
			if(homePageSecureSettings != null ) {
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
		// Replaces the stored tag list with one DropDown per server entry. A missing labelId or
		// name becomes "". The reply must be a JSON array of objects, or JSONException is thrown.
		JSONArray tagsJsonArray = new JSONArray(responseString);
		List<DropDown> dropDowns = new ArrayList<DropDown>();

		for(int tagListIndex = 0; tagListIndex < tagsJsonArray.length(); tagListIndex++){
			JSONObject tagsJsonObject = tagsJsonArray.getJSONObject(tagListIndex);
			DropDown tagDropdownObject = new DropDown();

			tagDropdownObject.setId(tagsJsonObject.has("labelId") ? tagsJsonObject.getString("labelId") :  "");
			tagDropdownObject.setName(tagsJsonObject.has("name") ? tagsJsonObject.getString("name") :  "");

			dropDowns.add(tagDropdownObject);

		}
		defaultConstants.setActivitiesTagsList(dropDowns);
	}

	public void showOverviewPage(final String objectRefId, final long objectId,final OnAppClick onAppClickCallBack,String addExpenseTag) {
		// The tag is stored in a field because the expense report response reads it, possibly
		// after later calls have changed it.
		this.addExpenseTag = addExpenseTag;
		showOverviewPage(objectRefId,objectId,onAppClickCallBack);
	}
	
	public void showOverviewPage(final String objectRefId, final long objectId,final OnAppClick onAppClickCallBack) {

		// Starts the fetch that matches the object id; an id outside these ten does nothing. Each
		// fetch stores the callback and sends its response to onHttpResponse, which calls the
		// callback once data arrives.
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
		}else if(objectId == AppConstants.OBJECT_WORKORDERS){
			getWorkOrderById(objectRefId,onAppClickCallBack);
		}else if(objectId == AppConstants.OBJECT_TIMESHEETS){
			getTimeSheetsById(objectRefId,onAppClickCallBack);
		}
	}

	public void showAppOverviewPage(final String objectRefId, final long objectId, View appListView, String warningMsg, OnAppClick onAppClickCallBack, boolean skipAccessCheck) {
		// A null callback becomes this instance, whose onAppClick opens the record with
		// loadObjectViewPage. Offline, the network alert is shown and nothing is fetched.
		this.onAppClickCallBack = onAppClickCallBack == null ? this: onAppClickCallBack;
		if (AppCommonUtil.this.isConnectingToInternet()) {
			boolean accessGranted = false;
			List<String> appAccess = defaultConstants.getUserData().getUserPrivilegeList();
			// With no stored privilege list, nothing happens at all, not even the warning alert.
			// skipAccessCheck bypasses the local privilege test. A granted local test still goes
			// through the server check in haveAccessToObjectId before the record is fetched.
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
				} else if(AppConstants.OBJECT_WORKORDERS == objectId && appAccess.contains("FIN_VIEW_WORKORDERS")){
					accessGranted = true;
				} else if(AppConstants.OBJECT_TIMESHEETS == objectId && appAccess.contains("PRJ_ACCESS_TIMESHEETS")){
					accessGranted = true;
				} else {
					AlertDialogUtil  alert= new AlertDialogUtil();
					alert.alertDialogBuilder(context,"Error",warningMsg,AlertDialogUtil.BUTTON_COUNT_1,null,null,AlertDialogUtil.ALERT_TYPE_OK_CANCEL,null);
				}

				if(accessGranted){
					selectedObjectId = String.valueOf(objectId);
					selectedObjectRefId = objectRefId;
					haveAccessToObjectId(objectId, objectRefId);

				}
			}
		} else {
			showConfirmation(appListView);
		}
	}

	/**
	 * This method check the user access for an app and return result through handler 
	 * @param objectId 
	 * @param objectRefId 
	 */
	public void haveAccessToObjectId(long objectId, String objectRefId) {
		// Response tag "HAS_ACCESS_TO_OBJECTID". A reply equal to "Y", including its JSON quotes,
		// opens the record selected in showAppOverviewPage; anything else shows the privilege
		// warning.
		String hasAccessToObjectIdURL = "commonservlet?a=hasAccessToObject";

		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
		connectionList.add(new VelvizaNameValuePair("objectRefId", objectRefId));
		executeHttpCall(context , hasAccessToObjectIdURL, connectionList, this, "post",  "HAS_ACCESS_TO_OBJECTID", false);
	}

	public boolean isSkypeClientInstalled(Context myContext) {
		// Returns true when the named package is installed. A missing package is printed to
		// standard output and gives false.
		PackageManager myPackageMgr = myContext.getPackageManager();
		try {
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
		// Passes null for the app name and the object name, which only the generic branch uses.
		loadObjectViewPage(objectId, objectRefIds, isFromOtherApp, null, null);
	}

	public void loadObjectViewPage(long objectId, List<String> objectRefIds, boolean isFromOtherApp, String from) throws JSONException {
		// Passes a null object name.
		loadObjectViewPage(objectId, objectRefIds, isFromOtherApp, from, null);
	}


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

		// Each known object type gets an AppFragment whose bundle is built from the record JSON in
		// indexData.get(0). The fragment tag has the form "viewObject_<object id>_<record id>", so
		// opening the same record twice finds the existing fragment. indexData must be an
		// ArrayList, because it is cast for the bundle. The context must be a FragmentActivity and
		// a VelvizaHomePage.
		Fragment appFragment = new AppFragment();
		String tag = "viewObject";

		Fragment fragment = null;
		// Get the current fragment from the back stack
		int backStackCount = ((FragmentActivity) context)
				.getSupportFragmentManager().getBackStackEntryCount() - 1;
		// backStackCount is the index of the top entry and is -1 on an empty stack. When an entry
		// exists, its fragment's tag goes into the bundle as "fragmentName", the page the view
		// returns to.
		if (backStackCount >= 0) {
			String fragmentName = ((FragmentActivity) context)
					.getSupportFragmentManager()
					.getBackStackEntryAt(backStackCount).getName();
			fragment = ((FragmentActivity) context)
					.getSupportFragmentManager().findFragmentByTag(fragmentName);
		}

		Bundle bundle = null;

		if (AppConstants.OBJECT_CUSTOMERS == appObjectId) {
			
			JSONObject indexObject = new JSONObject(indexData.get(0));
			long customerRefId = indexObject.optLong("customerId");
			String customerName = indexObject.optString("customerName");
			bundle = new Bundle();
			CustomerConstants customerConstants = CustomerConstants
					.getCustomerConstantsInstance();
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
			// Leads use getLeadRefName, which falls back to the email or phone number when the
			// name is blank.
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
			// The case name is "<number> - <summary>", trimmed, so a record with neither field
			// shows "-".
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
			// A second indexData entry is the addExpense tag that onHttpResponse appends for the
			// expense report flows.
			if (indexData.size() > 1) {
				bundle.putString("addExpense", indexData.get(1));
			}
			appFragment.setArguments(bundle);
			tag += "_" + AppConstants.OBJECT_EXPENSE_REPORT + "_"
					+ expenseReportId;

			// A report without a number is tagged "New_Expense"; a numbered one is tagged
			// "New_Expense_Report".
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
		} else if (AppConstants.OBJECT_WORKORDERS == appObjectId) {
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
			bundle.putString("isFrom", appName);
			if (fragment != null) {
				bundle.putString("fragmentName", fragment.getTag());
			}
			bundle.putLong("objectRefId", workOrderId);
			bundle.putLong("objectId", AppConstants.OBJECT_WORKORDERS);
			appFragment.setArguments(bundle);
			tag += "_" + AppConstants.OBJECT_WORKORDERS + "_"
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

			// Any other object uses a generic page: ViewObject when opened from another app,
			// AppFragment otherwise. The record JSON must carry "id" and "name". The tag
			// "<appName>~view" holds one view per app, so opening a second record of that app
			// reuses it.
			if (isFromOtherApp) {
				appFragment = new ViewObject();
			}

			JSONObject indexObject = new JSONObject(indexData.get(0));
			long id = indexObject.optLong("id");
			String name = indexObject.optString("name");
			bundle = new Bundle();

			bundle.putStringArrayList("indexData", (ArrayList<String>)indexData);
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
			tag = appName + "~" + "view";
		}

		VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;

		// Reuse the fragment if it already exists in the back stack
		if (velvizaHomePage != null) {
			FragmentManager fragmentManager = ((FragmentActivity) context)
					.getSupportFragmentManager();

			Fragment fragmentObject = fragmentManager
					.findFragmentByTag(tag);
			// A new tag switches to the new fragment. An existing fragment is reused: the new
			// arguments are merged into its bundle, then the back stack is popped down to it.
			if (fragmentObject == null) {
				velvizaHomePage.switchFragment(appFragment, tag);
			} else {
				fragmentObject.getArguments().putAll(bundle);
				// A fallback ViewObject takes the new arguments through the refresh below.
				if (fragmentObject instanceof AppFragment)
					((AppFragment) fragmentObject).updateFragmentBundle();
				// Pops while more than one entry remains, stopping when the reused fragment is on
				// top; it is then marked as refreshed and shown again. Each popped fragment's
				// parent gets onBackNavigation true, unless that parent is the reused fragment.
				// Example: stack [list, viewA, edit] with viewA reused pops edit, then refreshes
				// viewA.
				while (fragmentManager.getBackStackEntryCount() > 1) {
					String fragmentName = fragmentManager
							.getBackStackEntryAt(fragmentManager.getBackStackEntryCount()-1).getName();

					Fragment backStackFragment = fragmentManager
							.findFragmentByTag(fragmentName);

					if (backStackFragment != null) {
						if (fragmentObject == backStackFragment ) {
							backStackFragment.getArguments().putBoolean("onBackNavigation",false);
							backStackFragment.getArguments().putBoolean("isRefresh",true);
							backStackFragment.getArguments().putStringArrayList("editedIndexData",(ArrayList<String>)indexData);
							backStackFragment.getArguments().putBoolean("isDuplicated",true);
							backStackFragment.onHiddenChanged(false);
							break;
						} else {
							String parentFragmentName  = null;
							if (backStackFragment.getArguments().containsKey("fragmentName")) {
								parentFragmentName = backStackFragment.getArguments().getString("fragmentName");
							}
							if (parentFragmentName != null && !"".equals(parentFragmentName)) {
								Fragment popFragment = fragmentManager.findFragmentByTag(parentFragmentName);
								if (popFragment != null && fragmentObject != popFragment) {
									popFragment.getArguments().putBoolean("onBackNavigation",true);
								}
							}
						}
					}
					fragmentManager.popBackStackImmediate();
				}
			}

		}

	}

	/**
	 * This method will get customer information by id.
	 * @param customerId customerId.
	 * @param onAppClickCallBack callback for the response.
	 */
	public void getCustomerById(String customerId, OnAppClick onAppClickCallBack) {
		// Stores the callback, then fetches the customer with a GET. A "{}" reply shows "not
		// available" through showObjectUnavailableAlert.
		this.onAppClickCallBack = onAppClickCallBack;
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("customerId", customerId));
		params.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(context, "dao/v6/customers?a=getById&ac=customers", params, this,
				"get", "getCustomerById", false);
	}

	/**
	 * This method will get contact information by id.
	 * @param contactId contactId
	 * @param onAppClickCallBack callback for the response.
	 */
	public void getContactByContactId(String contactId, OnAppClick onAppClickCallBack) {
		// Fetched with a POST, unlike customers, and tagged "getContactByContactId".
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
		// The reply holds the lead under a "lead" key; onHttpResponse passes only that part on.
		this.onAppClickCallBack = onAppClickCallBack;
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("leadId", leadId));
		params.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(context, "dao/v6/leads?a=getById&ac=leads", params, this,
				"post", "getLeadByLeadId", false);
	}


    /*
     * This method will get the opportunity object details.
     */
    public void getOpportunityById(String opportunityId, OnAppClick onAppClickCallBack) {

        // Sends the opportunities object id with the record id, as a GET tagged
        // "getOpportunityById".
        this.onAppClickCallBack = onAppClickCallBack;

        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("opportunityId", opportunityId));
        params.add(new VelvizaNameValuePair("objectId",
                String.valueOf(AppConstants.OBJECT_OPPORTUNITIES)));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        String url = "dao/v6/opportunities?a=getById&ac=opportunities";

        executeHttpCall(context, url ,
                params, this, "get", "getOpportunityById", false);
    }

    /*
     * This method will get the case object details.
     */
    public void getCasesById(String objectRefId, OnAppClick onAppClickCallBack) {

        // Sends the cases object id with the case id; the reply JSON is passed on whole.
        this.onAppClickCallBack = onAppClickCallBack;

        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("caseId", objectRefId));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_CASES)));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        executeHttpCall(context, "dao/v6/cases?a=getById&ac=cases",
                params, this, "get", "getCasesById", false);
    }

    /*
     * This method will get the expense reports object details.
     */
    public void getExpenseReportById(String objectRefId, OnAppClick onAppClickCallBack) {

        // The response appends addExpenseTag to indexData when the four-argument showOverviewPage
        // has set it.
        this.onAppClickCallBack = onAppClickCallBack;

        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("expenseReportId", objectRefId));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        executeHttpCall(context, "dao/v6/expensereports?a=getById&ac=expense_reports",
                params, this, "get", "getExpenseReportById", false);
    }

    /*
     * This method will get the invoices object details.
     */
    public void getInvoiceById(String objectRefId, OnAppClick onAppClickCallBack) {

        // Asks for customer dependency data as well. The reply is unwrapped from its "data" object
        // before being passed on, and an empty "data" passes nothing.
        this.onAppClickCallBack = onAppClickCallBack;

        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("customerDependencyData", "true"));
        params.add(new VelvizaNameValuePair("id", objectRefId));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        executeHttpCall(context, "dao/v6/invoice?a=getById",
                params, this, "get", "getInvoiceById", false);
    }

    /*
     * This method will get the estimates object details.
     */
    public void getEstimatesById(String objectRefId, OnAppClick onAppClickCallBack) {

        // Like invoices, the reply is unwrapped from "data" in onHttpResponse.
        this.onAppClickCallBack = onAppClickCallBack;

        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("estimateId", objectRefId));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        executeHttpCall(context, "dao/v6/estimates?a=getById",
                params, this, "get", "getEstimatesById", false);
    }

    /*
     * This method will get the workorders object details.
     */
    public void getWorkOrderById(String objectRefId, OnAppClick onAppClickCallBack) {

        // Like invoices, the reply is unwrapped from "data" in onHttpResponse.
        this.onAppClickCallBack = onAppClickCallBack;

        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("workOrderId", objectRefId));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        executeHttpCall(context, "dao/v6/workorders?a=getById",
                params, this, "get", "getWorkOrderById", false);
    }

    /*
     * This method will get the timesheets object details.
     */
    public void getTimeSheetsById(String objectRefId, OnAppClick onAppClickCallBack) {

        // Like invoices, the reply is unwrapped from "data". submitTimeSheet's responses also end
        // here, since they reopen the timesheet.
        this.onAppClickCallBack = onAppClickCallBack;

        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("timesheetId", objectRefId));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        executeHttpCall(context, "dao/v6/timesheets?a=getById",
                params, this, "get", "getTimeSheetsById", false);
    }

    public List<HierarchyItem> getSubOrdinatesList(SubOrdinatesHelper subOrdinatesHelper, Cursor cursor, String groupName) throws JSONException {

        // The do-while reads the current row before moving, so the caller must already have moved
        // the cursor to a valid row, for example with moveToFirst. Each employee's subordinates
        // are loaded with a new cursor and added through recursion, and that cursor is closed
        // here. The outer cursor is left open for the caller to close. Names are trimmed, so a
        // missing last name gives "Ann" rather than "Ann ".
        List<HierarchyItem> subOrdinatesItems = new ArrayList<HierarchyItem>();

        do {
            String firstName = cursor.getString(cursor.getColumnIndex("first_name"));
            String lastName = cursor.getString(cursor.getColumnIndex("last_name"));

            int employeeId = cursor.getInt(cursor.getColumnIndex("employee_id"));

            HierarchyItem hierarchy = new HierarchyItem();

            hierarchy.setId(String.valueOf(employeeId));
            hierarchy.setName((firstName + " " + lastName).trim());
            hierarchy.setGroupName(groupName);

            Cursor subListCursor = subOrdinatesHelper.getSubOrdinatesByParentId(employeeId);
            if (subListCursor != null && subListCursor.getCount() > 0) {

                List<HierarchyItem> subListItems = getSubOrdinatesList(subOrdinatesHelper, subListCursor, groupName);
                hierarchy.setHierarchItems(subListItems);

            }
            if (subListCursor != null) {
                subListCursor.close();
            }

            subOrdinatesItems.add(hierarchy);
        } while (cursor.moveToNext());

        return subOrdinatesItems;
    }

    /**
     * This method will replace every match of the given regex with the given replacement.
     */
    public static String replaceAllCharacters(String value, String regex, String formatType) {
        // regex is a regular expression. Example: the dialler passes "[^0-9+]" with "" to keep
        // only digits and '+'.
        return value.replaceAll(regex, formatType);
    }

    /**
     * This method replace occurrences of one character with another character
     */
    public String replaceOneCharacter(String value, String regex, String formatType) {
        // Despite the parameter name, String.replace matches the text literally, so "." replaces
        // only dots and every occurrence is replaced.
        return value.replace(regex, formatType);
    }

    /**
     * This method replaces first substring of this string that matches the given with the given
     * replacement.
     */
    public String replaceFirstCharacters(String value, String regex, String formatType) {
        // Only the first match of the regular expression is replaced.
        return value.replaceFirst(regex, formatType);
    }

    /**
     * This method will replace the special character to underscore example "Fax(Work") to "Fax_Work_"
     */
    public String replaceItemizedTagName(String value) {
        // Each run of non-alphanumeric characters becomes a single underscore. Example: "Phone -
        // Home" gives "Phone_Home".
        return value.replaceAll("[^a-zA-Z0-9]+", "_");
    }

    /*
     * Object conversion
     */
    public void getCustomerJSONForConversion(long fromObjectId, long fromObjectRefId, OnHttpResponse onHttpResponse) {
        // Like the other three conversion fetches, it is sent with isCreateEdit true; the reply
        // goes to the given callback under this method's name.
        String url = "dao/customers?a=getCustomerJSONForConversion&ac=customers";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("fromObjectId", String.valueOf(fromObjectId)));
        params.add(new VelvizaNameValuePair("fromObjectRefId", String.valueOf(fromObjectRefId)));
        executeHttpCall(context, url, params, onHttpResponse, "post", "getCustomerJSONForConversion", false, true);
    }

    public void getLeadsJSONForConversion(long fromObjectId, long fromObjectRefId, OnHttpResponse onHttpResponse) {
        String url = "dao/leads?a=getLeadsJsonForConversion&ac=leads";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("fromObjectId", String.valueOf(fromObjectId)));
        params.add(new VelvizaNameValuePair("fromObjectRefId", String.valueOf(fromObjectRefId)));
        executeHttpCall(context, url, params, onHttpResponse, "post", "getLeadsJSONForConversion", false, true);
    }

    public void getContactJSONForConversion(long fromObjectId, long fromObjectRefId, OnHttpResponse onHttpResponse) {
        String url = "dao/contact?a=getContactJSONForConversion&ac=contacts";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("fromObjectId", String.valueOf(fromObjectId)));
        params.add(new VelvizaNameValuePair("fromObjectRefId", String.valueOf(fromObjectRefId)));
        executeHttpCall(context, url, params, onHttpResponse, "post", "getContactJSONForConversion", false, true);
    }

    public void getOpportunityJSONForConversion(long fromObjectId, long fromObjectRefId, OnHttpResponse onHttpResponse) {
        String url = "dao/opportunities?a=getOpportunityJSONForConversion&ac=opportunities";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("fromObjectId", String.valueOf(fromObjectId)));
        params.add(new VelvizaNameValuePair("fromObjectRefId", String.valueOf(fromObjectRefId)));
        executeHttpCall(context, url, params, onHttpResponse, "post", "getOpportunityJSONForConversion", false, true);
    }

    /**
     * viewsData is itself a JSON string. An empty or malformed one throws JSONException, which
     * stops setActivityViews. Only enabled CALENDAR_VIEW and LIST_VIEW types are kept, in server
     * order.
     */
    private List<String> getConfigList(JSONObject setting) throws JSONException {
        List<String> activitySetting = new ArrayList<String>();
        String viewData = setting.optString("viewsData");
        JSONArray objectViewType = new JSONObject(viewData).optJSONArray("objectViewType");
        if (objectViewType != null) {
            for (int viewIndex = 0; viewIndex < objectViewType.length();
                 viewIndex++) {
                JSONObject typeObject = objectViewType.optJSONObject(viewIndex);
                String isEnabled = typeObject.optString("isEnabled");
                String typeName = typeObject.optString("typeName");
                if ("Y".equals(isEnabled) && ("CALENDAR_VIEW".equals(typeName) || "LIST_VIEW".equals(typeName))) {
                    activitySetting.add(typeName);
                }
            }
        }
        return activitySetting;
    }

    public void saveUserData(JSONObject responseJsonObject) {

        // The privilege map and the role names are kept as JSON text, both for setUserData and for
        // the database row. A missing part becomes null.
        String userPrivilegeMap = responseJsonObject.optJSONObject("userPrivilegeMap") != null ? responseJsonObject.optJSONObject("userPrivilegeMap").toString() : null;
        String userRoles = responseJsonObject.optJSONArray("roleNames") != null ? responseJsonObject.optJSONArray("roleNames").toString() : null;
        List<String> localUserPrivilegeList = new ArrayList<String>();
        try {
            setUserData(userPrivilegeMap, userRoles);
        } catch (JSONException e) {
            Log.d("AppcommonUtil", "SetUserData : " + e.getMessage());
        }

        ContentValues values = new ContentValues();
        // checkRoles is stored inverted: true is written as 0 and false as 1.
        values.put("check_roles", responseJsonObject.optBoolean("checkRoles") ? 0 : 1);
        values.put("country_code", responseJsonObject.optString("countryCode"));
        values.put("currency_code", responseJsonObject.optString("currencyCode"));
        values.put("date_pattern", responseJsonObject.optString("datePattern"));
        values.put("email_id", responseJsonObject.optString("emailId"));
        values.put("employee_id", responseJsonObject.optString("employeeId"));
        values.put("first_name", responseJsonObject.optString("firstName"));
        values.put("last_name", responseJsonObject.optString("lastName"));
        values.put("full_name", responseJsonObject.optString("fullName"));
        values.put("is_super_user", responseJsonObject.optString("isSuperUser"));
        values.put("timezone_short_code", responseJsonObject.optString("timezoneShortCode"));
        values.put("user_privilege_map", userPrivilegeMap);
        values.put("user_roles", userRoles);
        values.put("firm_id", responseJsonObject.optString("firmId"));

        UserDataDBHelper userDataDBHelper = new UserDataDBHelper();
        // The table is reset before the insert, so it holds only this user's row.
        userDataDBHelper.resetUserDataTable();
        userDataDBHelper.setUserData(values);
        if (defaultConstants == null)
            defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        if (userPrivilegeMap != null) {
            try {
                JSONObject userPrivilege = new JSONObject(userPrivilegeMap);
                JSONArray userPrivilegeMapList = userPrivilege.names();
                if (userPrivilegeMapList != null && userPrivilegeMapList.length() > 0) {
                    for (int index = 0; index < userPrivilegeMapList.length(); index++) {
                        localUserPrivilegeList.add(userPrivilegeMapList.getString(index));
                    }
                }
            } catch (JSONException e) {
                Log.d("AppCommonUtil", "::saveUserData::" + e.getMessage());
            }

        }
        // The privilege names go into the user data even when parsing failed, in which case the
        // list is empty.
        defaultConstants.getUserData().setUserPrivilegeList(localUserPrivilegeList);
        defaultConstants.getUserData().setPlanCode(responseJsonObject.optString("planCode"));
    }

    @Override
    public void onHttpResponse(String responseString, String fromObject)
            throws JSONException {
            // Dispatches on fromObject. Each successful fetch removes the progress overlay and
            // passes the record to onAppClickCallBack inside a one-element list. A "{}", null,
            // "null" or empty reply reaches showObjectUnavailableAlert. When invoice, estimate,
            // work order or timesheet replies have no usable "data", nothing is passed on and the
            // overlay is left in place.
            if (responseString != null && !"null".equals(responseString) && !"".equals(responseString)) {

                if ("HAS_ACCESS_TO_OBJECTID".endsWith(fromObject)) {
                    // The server answers with a JSON string, so the body includes the quotes
                    // around Y.
                    if ("\"Y\"".equals(responseString)) {
                        showOverviewPage(selectedObjectRefId, Long.parseLong(selectedObjectId), onAppClickCallBack);
                    } else {
                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(context, "Error",
                                context.getResources().getString(R.string.privilege_warning), AlertDialogUtil.BUTTON_COUNT_1, null, null, AlertDialogUtil.ALERT_TYPE_OK_CANCEL, null);
                        ProgressOverlay.removeProgress();
                    }

                } else if ("getCustomerById".equals(fromObject) && !"{}".equals(responseString)) {
                    List<String> indexData = new ArrayList<String>();
                    indexData.add(responseString);
                    ProgressOverlay.removeProgress();
                    onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_CUSTOMERS);
                } else if ("getContactByContactId".equals(fromObject) && !"{}".equals(responseString)) {
                    List<String> indexData = new ArrayList<String>();
                    indexData.add(responseString);
                    ProgressOverlay.removeProgress();
                    onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_CONTACTS);
                } else if ("getLeadByLeadId".equals(fromObject) && !"{}".equals(responseString)) {
                    JSONObject leadResponse = new JSONObject(responseString);

                    String leadData = leadResponse.has("lead") ? leadResponse.getString("lead") : null;
                    if (leadData != null) {
                        List<String> indexData = new ArrayList<String>();
                        indexData.add(leadData);
                        ProgressOverlay.removeProgress();
                        onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_LEADS);
                    }
                } else if ("getOpportunityById".equals(fromObject) && !"{}".equals(responseString)) {
                    List<String> indexData = new ArrayList<String>();
                    indexData.add(responseString);
                    ProgressOverlay.removeProgress();
                    onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_OPPORTUNITIES);
                } else if ("getCasesById".equals(fromObject) && !"{}".equals(responseString)) {
                    List<String> indexData = new ArrayList<String>();
                    indexData.add(responseString);
                    ProgressOverlay.removeProgress();
                    onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_CASES);
                } else if ("getExpenseReportById".equals(fromObject)
                        && !"{}".equals(responseString)) {
                    List<String> indexData = new ArrayList<String>();
                    indexData.add(responseString);
                    // Only these two tags are appended, so loadObjectViewPage sees a second
                    // indexData entry just in these flows.
                    if ("createExpenseReport".equals(addExpenseTag)
                            || "fromExpenseReport".equals(addExpenseTag)) {
                        indexData.add(addExpenseTag);
                    }
                    ProgressOverlay.removeProgress();
                    onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_EXPENSE_REPORT);
                } else if ("getInvoiceById".equals(fromObject) && !"{}".equals(responseString)) {
                    JSONObject responseObject = new JSONObject(responseString);
                    JSONObject data = responseObject.optJSONObject("data");
                    if (data != null && data.length() != 0) {
                        List<String> indexData = new ArrayList<String>();
                        indexData.add(data.toString());
                        ProgressOverlay.removeProgress();
                        onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_INVOICE);
                    }
                } else if ("getEstimatesById".equals(fromObject) && !"{}".equals(responseString)) {
                    JSONObject responseObject = new JSONObject(responseString);
                    JSONObject data = responseObject.optJSONObject("data");
                    if (data != null && data.length() != 0) {
                        List<String> indexData = new ArrayList<String>();
                        indexData.add(data.toString());
                        ProgressOverlay.removeProgress();
                        onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_ESTIMATES);
                    }
                } else if ("getWorkOrderById".equals(fromObject) && !"{}".equals(responseString)) {
                    JSONObject responseObject = new JSONObject(responseString);
                    JSONObject data = responseObject.optJSONObject("data");
                    if (data != null && data.length() != 0) {
                        List<String> indexData = new ArrayList<String>();
                        indexData.add(data.toString());
                        ProgressOverlay.removeProgress();
                        onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_WORKORDERS);
                    }
                } else if ("getTimeSheetsById".equals(fromObject) && !"{}".equals(responseString)) {
                    JSONObject responseObject = new JSONObject(responseString);
                    JSONObject data = responseObject.optJSONObject("data");
                    if (data != null && data.length() != 0) {
                        List<String> indexData = new ArrayList<String>();
                        indexData.add(data.toString());
                        ProgressOverlay.removeProgress();
                        onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_TIMESHEETS);
                    }
                } else if ("getDownloadFile".equalsIgnoreCase(fromObject)) {
                    // The file reply is handed to the activity's downloadFile when the context is
                    // a VelvizaHomePage or a CommonActivities; with any other context it is
                    // dropped and only the overlay is removed.
                    Activity activity = (Activity) context;
                    if (activity != null && activity instanceof VelvizaHomePage) {
                        ((VelvizaHomePage) activity).downloadFile(responseString, context);
                    } else if (activity != null && activity instanceof CommonActivities) {
                        ((CommonActivities) activity).downloadFile(responseString, context);
                    }
                    ProgressOverlay.removeProgress();
                } else if ("Payment Reminders".equals(fromObject) || "Reminders".equals(fromObject)) {
                    ProgressOverlay.removeProgress();
                } else if ("getPlanHistory".equals(fromObject)) {
                    JSONObject responseObject = new JSONObject(responseString);
                    JSONArray data = responseObject.optJSONArray("aaData");
                    String currentPlanCode = defaultConstants.getUserData().getPlanCode();
                    if (data != null) {
                        // Takes the first entry in server order whose plan code differs from the
                        // current one and whose upgrade status is UPGRADE_SUCCESS. Entries without
                        // a plan code are skipped, since optString with a null fallback returns
                        // null.
                        for (int planIndex = 0; planIndex < data.length(); planIndex++) {
                            JSONObject planData = data.getJSONObject(planIndex);
                            String planCode = planData.optString("planCode", null);
                            String upgradStatus = planData.optString("upgradStatus");
                            if (planCode != null && !planCode.equals(currentPlanCode)
                                    && upgradStatus.equals("UPGRADE_SUCCESS")) {
                                previousPlanCode = planCode;
                                break;
                            }
                        }
                    }
                    ProgressOverlay.removeProgress();
                } else if ("submitTimesheet".equals(fromObject)
                        || "autoApproveTimesheet".equals(fromObject)) {
                    JSONObject responseObject = new JSONObject(responseString);
                    String status = responseObject.optString("status");
                    JSONObject data = responseObject.optJSONObject("data");
                    // A failure without "data" names no timesheet to open, so only the server's
                    // message is shown.
                    if (data == null) {
                        ProgressOverlay.removeProgress();
                        showToast(responseObject.optString("message"));
                        return;
                    }
                    // After the toast, the timesheet view is reopened whatever the status, with
                    // this instance as the callback, so the page shows the server's current state.
                    String objectRefId = data.optString("timesheetId");
                    String timeSheetStatusCode = data.optString("statusCode");

                    if ("SUCCESS".equals(status)) {
                        if ("autoApproveTimesheet".equals(fromObject)) {
                            Toast.makeText(context, "This Timesheet has been Approved.", Toast.LENGTH_LONG).show();
                        } else if ("submitTimesheet".equals(fromObject)) {
                            String timeSheetStatus = "submitted.";
                            if ("RESUBMITTED".equals(timeSheetStatusCode)) {
                                timeSheetStatus = "resubmitted.";
                            }
                            Toast.makeText(context, context.getResources()
                                    .getString(R.string.time_sheet_string) + " " + timeSheetStatus, Toast.LENGTH_LONG).show();
                        }
                    }
                    showOverviewPage(String.valueOf(objectRefId), AppConstants.OBJECT_TIMESHEETS, this);
                } else if ("updateApproverName".equals(fromObject)) {
                    JSONObject responseObject = new JSONObject(responseString);
                    String status = responseObject.optString("status");

                } else if ("{}".equals(responseString)) {
                    showObjectUnavailableAlert(fromObject);
                }
            } else if (responseString == null || "null".equals(responseString) || "".equals(responseString)) {
                    showObjectUnavailableAlert(fromObject);
            }
    }


	/**
	 * A callback that is a ViewObject also receives the alert's answer under "updateViewObject";
	 * other callbacks receive none. Invoices, work orders and timesheets have no message here, but
	 * the overlay is still removed.
	 */
	private void showObjectUnavailableAlert(String fromObject) {
		AlertDialogUtil alertUtil = new AlertDialogUtil();

		if ("getCustomerById".equals(fromObject)) {
			OnAlertResponse onAlertResponse = null;
			if (onAppClickCallBack instanceof ViewObject) {
				onAlertResponse = (OnAlertResponse) onAppClickCallBack;
			}
			alertUtil.alertDialogBuilder(context, "Alert",
					"This customer is not available.", AlertDialogUtil.BUTTON_COUNT_1, onAlertResponse,
					"updateViewObject", AlertDialogUtil.ALERT_TYPE_OK_CANCEL, null);
		} else if ("getContactByContactId".equals(fromObject)) {
			OnAlertResponse onAlertResponse = null;
			if (onAppClickCallBack instanceof ViewObject) {
				onAlertResponse = (OnAlertResponse) onAppClickCallBack;
			}
			alertUtil.alertDialogBuilder(context, "Alert",
					"This contact is not available.", AlertDialogUtil.BUTTON_COUNT_1, onAlertResponse,
					"updateViewObject", AlertDialogUtil.ALERT_TYPE_OK_CANCEL, null);

		} else if ("getLeadByLeadId".equals(fromObject)) {
			OnAlertResponse onAlertResponse = null;
			if (onAppClickCallBack instanceof ViewObject) {
				onAlertResponse = (OnAlertResponse) onAppClickCallBack;
			}
			alertUtil.alertDialogBuilder(context, "Alert",
					"This lead is not available.", AlertDialogUtil.BUTTON_COUNT_1, onAlertResponse,
					"updateViewObject", AlertDialogUtil.ALERT_TYPE_OK_CANCEL, null);
		} else if ("getOpportunityById".equals(fromObject)) {
			OnAlertResponse onAlertResponse = null;
			if (onAppClickCallBack instanceof ViewObject) {
				onAlertResponse = (OnAlertResponse) onAppClickCallBack;
			}
			alertUtil.alertDialogBuilder(context, "Alert",
					"This opportunity is not available.", AlertDialogUtil.BUTTON_COUNT_1, onAlertResponse,
					"updateViewObject", AlertDialogUtil.ALERT_TYPE_OK_CANCEL, null);
		} else if ("getCasesById".equals(fromObject)) {
			OnAlertResponse onAlertResponse = null;
			if (onAppClickCallBack instanceof ViewObject) {
				onAlertResponse = (OnAlertResponse) onAppClickCallBack;
			}
			alertUtil.alertDialogBuilder(context, "Alert",
					"This case is not available.", AlertDialogUtil.BUTTON_COUNT_1,
					onAlertResponse,"updateViewObject", AlertDialogUtil.ALERT_TYPE_OK_CANCEL, null);
		} else if ("getExpenseReportById".equals(fromObject)) {
			OnAlertResponse onAlertResponse = null;
			if (onAppClickCallBack instanceof ViewObject) {
				onAlertResponse = (OnAlertResponse) onAppClickCallBack;
			}
			alertUtil.alertDialogBuilder(context, "Alert",
					"This expense report is not available.", AlertDialogUtil.BUTTON_COUNT_1,
					onAlertResponse,"updateViewObject", AlertDialogUtil.ALERT_TYPE_OK_CANCEL, null);
		} else if ("getEstimatesById".equals(fromObject)) {
			OnAlertResponse onAlertResponse = null;
			if (onAppClickCallBack instanceof ViewObject) {
				onAlertResponse = (OnAlertResponse) onAppClickCallBack;
			}
			alertUtil.alertDialogBuilder(context, "Alert",
					"This Estimate is not available", AlertDialogUtil.BUTTON_COUNT_1, onAlertResponse,
					"updateViewObject", AlertDialogUtil.ALERT_TYPE_OK_CANCEL, null);
		}
		ProgressOverlay.removeProgress();
	}

	/**
	 * Clear the log file and all the stored instances of the
	 * VelvizaGlobalConfigData, DefaultConstants and the object constants.
	 */
	public void clearAllInstance() {
		// clear the logfile
		File logFile = new File(Environment.getExternalStorageDirectory()
				+ "/Velviza/logfile.txt");
		// Deletes only the log file; the Velviza folder stays.
		if (logFile.exists()) {
			logFile.delete();
		}
		// clear the instance

		VelvizaGlobalConfigData.clearInstance();
		// Resets the shared singletons listed here. Instances obtained earlier, such as this
		// class's defaultConstants field, still hold their old references.
		DefaultConstants.clearInstance();
		ContactConstants.clearInstance();
		CustomerConstants.clearInstance();
		LeadConstants.clearInstance();
		OpportunityConstants.clearInstance();
		CaseConstants.clearInstance();
	}

	public Bundle checkEmailAndCallPrivilege(JSONArray comAppSecureSetting) {
		// A key appears only when a matching setting is present, so readers should use getBoolean
		// with a default. When several entries match, the last one decides. An entry counts as
		// email when either its name or its code matches; otherwise it is checked for call logs.
		Bundle privilegeData = new Bundle();
		for (int settingIndex = 0; settingIndex < comAppSecureSetting.length(); settingIndex++) {
			JSONObject activity = comAppSecureSetting
					.optJSONObject(settingIndex);

			String name = activity.optString("name");
			String code = activity.optString("code");
			if (!("Emails".equals(name)) && !("EMAILS".equals(code))
					&& !("Emails".equals(code))) {
				if ("Call Logs".equals(name) || "CALLLOGS".equals(code)
						|| "Call Logs".equals(code)) {
					String isEnabledCallLog = activity.optString("isEnabled");
					if ("Y".equals(isEnabledCallLog)) {
						privilegeData.putBoolean("hasCallPrivilege", true);
					} else {
						privilegeData.putBoolean("hasCallPrivilege", false);
					}
				}
			} else {
				String isEnabledEmail = activity.optString("isEnabled");
				if ("Y".equals(isEnabledEmail)) {
					privilegeData.putBoolean("hasEmailPrivilege", true);
				} else {
					privilegeData.putBoolean("hasEmailPrivilege", false);
				}
			}
		}
		return privilegeData;
	}

	/**
	 * render the actions menu for the view pages
	 */
	public void renderActionsMenu(Menu menu, List<String> menuItems) {
		// Item ids are the list position plus 1, and unknown names are skipped without
		// renumbering. Example: ["Emails", "Unknown", "Notes"] gives Send Email with id 1 and Add
		// Note with id 3. Handlers must map ids back through the same list. The menu must contain
		// action_menu with a submenu.
		SubMenu actionMenu = menu.findItem(R.id.action_menu).getSubMenu();
		int itemId = 1;
		for (int itemIndex = 0; itemIndex < menuItems.size(); itemIndex++) {

			String settingName = menuItems.get(itemIndex);
			switch (settingName) {
			case "EMAILS":
			case "Emails":
				actionMenu
						.add(0, itemId + itemIndex, itemIndex, "Send Email")
						.setIcon(R.drawable.ic_action_emails);
				break;
			case "CALLLOGS":
			case "Call Logs":
				actionMenu.add(0, itemId + itemIndex, itemIndex, "Log Call")
						.setIcon(R.drawable.ic_action_calllog);
				break;
			case "TASKS":
			case "Tasks":
				actionMenu.add(0, itemId + itemIndex, itemIndex, "Add Task")
						.setIcon(R.drawable.ic_action_task);
				break;
			case "Calendar":
			case "CALENDAR":
				actionMenu.add(0, itemId + itemIndex, itemIndex, "Add Event").setIcon(
						R.drawable.ic_action_calendar);
				break;
			case "NOTES":
			case "Notes":
				actionMenu.add(0, itemId + itemIndex, itemIndex, "Add Note")
						.setIcon(R.drawable.notes);
				break;
			case "Follow Ups":
			case "FOLLOWUPS":
				actionMenu.add(0, itemId + itemIndex, itemIndex,
						"Schedule Follow Up").setIcon(R.drawable.follow_up);
				break;
			case "DOCUMENTS":
			case "Documents":
				actionMenu.add(0, itemId + itemIndex, itemIndex,
						"Add Document").setIcon(R.drawable.documents);
				break;
			}
		}
	}

	/**
	 * Handles answers to the alerts this class shows, matched by their tags. NetworkError
	 * re-enables the view in both cases and clicks it again on the positive button. memoryCleared
	 * returns to SignIn. A tag of the form "projectContact_<timesheetId>_<projectId>" opens
	 * contact creation; for example "projectContact_12_34" passes timesheet 12 and project 34.
	 */
	@Override
	public void onAlertResponse(int button, String fromObj, View view) {
		if ("MandatoryCheck".equals(fromObj) && view != null) {
			setFocusToField(view);
		} else if ("NetworkError".equals(fromObj)) {
			if (button == Dialog.BUTTON_POSITIVE && view != null) {
				view.setClickable(true);
				view.setEnabled(true);
				view.performClick();
			} else if (view != null) {
				view.setClickable(true);
				view.setEnabled(true);
			}
		} else if ("memoryCleared".equals(fromObj)) {
			Intent intent = new Intent(context, SignIn.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}else if (fromObj.contains("projectContact") && button == Dialog.BUTTON_POSITIVE) {
			if (ConfigHelper.hasManagePrivilege(AppConstants.OBJECT_CONTACTS)) {
				String timesheetId = fromObj.split("_")[1];
				String projectId = fromObj.split("_")[2];
				ObjectCreate objectCreate = new ContactCreate();
				Bundle bundle = new Bundle();
				bundle.putLong("objectId", AppConstants.OBJECT_CONTACTS);
				bundle.putString("actionType", "AddContact");
				bundle.putString("projectId", projectId);
				bundle.putString("timesheetId", timesheetId);
				bundle.putString("fromObject", "fromTimesheet");
				bundle.putString("fragmentName", "ProjectContact");
				objectCreate.setArguments(bundle);

				// Needs the shared context to be an VelvizaHomePage; any other context throws
				// ClassCastException here.
				VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
				velvizaHomePage.switchFragment(
						objectCreate,
						AppConstants.OBJECT_CONTACTS + "Object_Create");
			} else {
				AlertDialogUtil alert = new AlertDialogUtil();
				alert.alertDialogBuilder(context, "Error", context
								.getResources()
								.getString(R.string.privilege_warning), AlertDialogUtil.BUTTON_COUNT_1, null,
						null, AlertDialogUtil.ALERT_TYPE_OK_CANCEL, null);
				ProgressOverlay.removeProgress();
			}
		}
	}

	/**
	 * The default callback: it marks the page as opened from another app, then shows the record
	 * using the fetched JSON.
	 */
	@Override
	public void onAppClick(List<String> indexData, long appObjectId)
			throws JSONException {
		isFromOtherApp = true;
		loadObjectViewPage(appObjectId, indexData, isFromOtherApp);
	}

	/*
	 * Checks whether the logged in user may edit the given object, based on
	 * the contact config edit access level
	 */
	public boolean editSecurityLevel(JSONObject objectData) {
		// Super users, a missing contact config, and edit level ALL all get true, and so does any
		// other level except EMPLOYEE. With EMPLOYEE, true requires that the user be listed among
		// the parent subordinate rows, be the employee assignee ("8" in objectIdToAppNameMap), or
		// have an assigned team ("91") in the config's teams. A JSON error is logged and gives
		// true.
		String loggedInEmployeeId = defaultConstants.getUserData()
				.getEmployeeId();
		if ("true".equals(defaultConstants.getUserData().getIsSuperUser())) {
			return true;
		}
		String configData = VelvizaGlobalConfigData.contactConfigData
				.getContactConfigData(context);
		if (configData != null) {
			try {
				JSONObject contactConfigData = new JSONObject(configData);
				String editAccessLevel = contactConfigData.optString("editAccessLevel");

				if ("ALL".equalsIgnoreCase(editAccessLevel)) {
					return true;
				} else if ("EMPLOYEE"
						.equalsIgnoreCase(editAccessLevel)) {
					SubOrdinatesHelper subOrdinatesHelper = new SubOrdinatesHelper();
					Cursor cursor = subOrdinatesHelper.getParentSubOrdinates();
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						for (int i = 0; i < cursor.getCount(); i++) {
							String employeeId = cursor.getString(cursor
									.getColumnIndex("employee_id"));
							if (employeeId != null
									&& loggedInEmployeeId != null
									&& loggedInEmployeeId.equals(employeeId)) {
								return true;
							}
							cursor.moveToNext();
						}
					}
					if (objectData != null) {
						String assigneeObjectId = objectData
								.optString("assigneeObjectId");
						String assigneeObjectRefId = objectData
								.optString("assigneeObjectRefId");
						if (assigneeObjectId != null
								&& "8".equals(assigneeObjectId)) {
							if (assigneeObjectRefId != null
									&& loggedInEmployeeId != null
									&& loggedInEmployeeId
											.equals(assigneeObjectRefId)) {
								return true;
							}
						} else if (assigneeObjectId != null
								&& "91".equals(assigneeObjectId)) {
							JSONArray teams = contactConfigData
									.optJSONArray("teams");
							if (teams != null && teams.length() > 0) {
								for (int i = 0; i < teams.length(); i++) {
									JSONObject teamObject = teams
											.optJSONObject(i);
									String teamId = teamObject.optString("id");
									if (teamId != null
											&& assigneeObjectRefId != null
											&& teamId
													.equals(assigneeObjectRefId)) {
										return true;
									}
								}
								// With a non-empty team list and no match the answer is false at
								// once; an empty list reaches the final false below.
								return false;
							}
						}
					}
					return false;
				}
			} catch (JSONException e) {
				Log.d("AppCommonUtil", "editSecurityLevel : " + e.getMessage());
			}
		}
		return true;
	}
	public LayoutGeneration getLayoutGeneration() {
		return layoutGeneration;
	}

	public void setLayoutGeneration(LayoutGeneration layoutGeneration) {
		this.layoutGeneration = layoutGeneration;
	}

	/**
	 * To get the download file url using documentId
	 * 
	 * @param activityId
	 *            passing the activityId
	 * 
	 */
	public void getDownloadFileById(String activityId) {
		// The reply, tagged "getDownloadFile", is handed to the current activity's downloadFile in
		// onHttpResponse.
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("id", activityId));
		params.add(new VelvizaNameValuePair("resType", "mobileApp"));
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

		executeHttpCall(context, "dao/document?a=getDocumentDownloadUrl&ac=common",
				params, this, "post", "getDownloadFile", false);
	}

	/**
	 * get the contents to be set for the discount fields spinner
	 * 
	 * @param isFrom
	 *            -tells whether the list is for advanced search or others
	 * @return returns the list of field content
	 */
	public static List<String> getDiscountSpinnerFields(String isFrom) {

		// Advanced search gets a "Please Choose" entry first, so position 0 means no choice there.
		List<String> discountList = new ArrayList<String>();
		if ("AdvancedSearch".equals(isFrom)) {
			discountList.add("Please Choose");
		}
		discountList.add("%");
		discountList.add("Fixed");
		return discountList;
	}

	/**
	 * Return the due date by adding the terms to the invoice date
	 * 
	 * @param days
	 *            Terms days
	 * @param invoiceDate
	 *            invoice date in the user's date format
	 * @return returns the due date
	 */
	public String getDueDate(int days, String invoiceDate) {
		// Adds the term days to the invoice date parsed with the user's format. A date that fails
		// to parse is only printed, and the count starts from today. Example: 30 days added to the
		// 5th of a 31-day month gives the 4th of the next month. Negative days go back in time.
		DateFormat dateFormat = new SimpleDateFormat(defaultConstants
				.getUserData().getDateFormat());
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(dateFormat.parse(invoiceDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.add(Calendar.DAY_OF_YEAR, days);
		Date newDate = calendar.getTime();
		return dateFormat.format(newDate);
	}



	/**
	 * Resets the address and contact spinners of the page. Invoices get empty adapters. Estimates
	 * and work orders get a single "Select One" placeholder, and the estimate spinners share one
	 * placeholder list. Spinners are found by view tags that differ by object: invoices use
	 * "phoneNumber" and "emailAddress", estimates use the plural forms. Missing spinners are
	 * skipped.
	 */
	public void clearAddressData(ViewGroup pageContainer, Context context,
			long objectId) {
		Spinner spBillingAddress = (Spinner) pageContainer
				.findViewWithTag("Billing Address");
		Spinner spShippingAddress = (Spinner) pageContainer
				.findViewWithTag("Shipping Address");
		Spinner spServiceAddress = null, spPhoneNumber = null, spEmailAddress = null;
		if (objectId == AppConstants.OBJECT_INVOICE) {
			spPhoneNumber = (Spinner) pageContainer.findViewWithTag("phoneNumber");
			spEmailAddress = (Spinner) pageContainer.findViewWithTag("emailAddress");
		} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
			spPhoneNumber = (Spinner) pageContainer.findViewWithTag("phoneNumbers");
			spEmailAddress = (Spinner) pageContainer.findViewWithTag("emailAddresses");
		} else if (objectId == AppConstants.OBJECT_WORKORDERS) {
			spServiceAddress = (Spinner) pageContainer
					.findViewWithTag("service Location Address");
		}

		if (objectId == AppConstants.OBJECT_INVOICE) {
			if (spBillingAddress != null) {
				ArrayAdapter<String> addressAdapter = new ArrayAdapter<String>(
						context, android.R.layout.simple_spinner_item,
						new ArrayList<String>());
				addressAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				spBillingAddress.setAdapter(addressAdapter);
			}
			if (spShippingAddress != null) {
				ArrayAdapter<String> addressAdapter = new ArrayAdapter<String>(
						context, android.R.layout.simple_spinner_item,
						new ArrayList<String>());
				addressAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spShippingAddress.setAdapter(addressAdapter);
			}
			if (spPhoneNumber != null) {
				ArrayAdapter<String> addressAdapter = new ArrayAdapter<String>(
						context, android.R.layout.simple_spinner_item,
						new ArrayList<String>());
				addressAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spPhoneNumber.setAdapter(addressAdapter);
			}
			if (spEmailAddress != null) {
				ArrayAdapter<String> addressAdapter = new ArrayAdapter<String>(
						context, android.R.layout.simple_spinner_item,
						new ArrayList<String>());
				addressAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spEmailAddress.setAdapter(addressAdapter);
			}

		}
		if (objectId == AppConstants.OBJECT_ESTIMATES) {
			List<DropDown> defaultList = new ArrayList<DropDown>();
			DropDown defaultData = new DropDown();
			defaultData.setName("Select One");
			defaultList.add(defaultData);

			if (spBillingAddress != null) {
				FillDropDownData fillDropDownData = new FillDropDownData(
						context, android.R.layout.simple_spinner_item,
						defaultList);
				spBillingAddress.setAdapter(fillDropDownData);
			}
			if (spShippingAddress != null) {
				FillDropDownData fillDropDownData = new FillDropDownData(
						context, android.R.layout.simple_spinner_item,
						defaultList);
				spShippingAddress.setAdapter(fillDropDownData);
			}
			if (spPhoneNumber != null) {
				FillDropDownData fillDropDownData = new FillDropDownData(
						context, android.R.layout.simple_spinner_item,
						defaultList);
				spPhoneNumber.setAdapter(fillDropDownData);
			}
			if (spEmailAddress != null) {
				FillDropDownData fillDropDownData = new FillDropDownData(
						context, android.R.layout.simple_spinner_item,
						defaultList);
				spEmailAddress.setAdapter(fillDropDownData);
			}
		}
		if (objectId == AppConstants.OBJECT_WORKORDERS) {
			List<DropDown> defaultList = new ArrayList<DropDown>();
			DropDown defaultData = new DropDown();
			defaultData.setName("Select One");
			defaultList.add(defaultData);
			if (spServiceAddress != null) {
				FillDropDownData fillDropDownData = new FillDropDownData(
						context, android.R.layout.simple_spinner_item,
						defaultList);
				spServiceAddress.setAdapter(fillDropDownData);
			}
		}
	}


    public boolean isAttributeVisible(long objectId,String tagName,String isFrom){
        // The invoice rules run in order, and later rules override earlier ones. Example: invoice
        // "status" is hidden by the first rule, shown again for Edit, and hidden for
        // AdvancedSearch; "creditLimit" is hidden in Edit and AdvancedSearch only. Tags not named,
        // and objects without rules, stay visible.
        boolean isVisible=true;
        if(objectId == AppConstants.OBJECT_INVOICE )
        {
            if("shippingAndHandling".equals(tagName) || "status".equals(tagName) || "serviceDiscount".equals(tagName)
                    || "delayTermName".equals(tagName) || "serviceTax".equals(tagName) || "itemDiscount".equals(tagName)
                    || "itemTax".equals(tagName) || "paidAmount".equals(tagName) || "balance".equals(tagName))
            {
                isVisible = false;
            }else if(("creditLimit".equals(tagName) || "creditsApplied".equals(tagName)) && "Edit".equals(isFrom))
            {
                isVisible = false;
            }else
            {
                isVisible = true;
            }

            if(("paidAmount".equals(tagName) || "shippingAndHandling".equals(tagName)
                    || "balance".equals(tagName) || "status"
                    .equals(tagName)) && ("Edit".equals(isFrom) || "AdvancedSearch".equals(isFrom)))
            {
                isVisible = true;
            }
            if("status".equals(tagName) && "AdvancedSearch".equals(isFrom))
            {
                isVisible = false;
            }
            if(("promotionCode".equals(tagName) || "creditLimit".equals(tagName)
                    || "creditsApplied".equals(tagName) || "amountDue".equals(tagName))
                    && "AdvancedSearch".equals(isFrom))
            {
                isVisible = false;
            }
        }else if(objectId == AppConstants.OBJECT_EXPENSE_REPORT){
            if("expenseRate".equals(tagName))
            {
                isVisible = false;
            }else
            {
                isVisible = true;
            }

        }else if(objectId == AppConstants.OBJECT_ESTIMATES){
            if("serviceDiscount".equals(tagName)
                    || "serviceTax".equals(tagName) || "itemDiscount".equals(tagName)
                    || "itemTax".equals(tagName) || "statusName".equals(tagName))
            {
                isVisible = false;
            }
            if("statusName".equals(tagName) && "Edit".equals(isFrom))
            {
                isVisible = true;
            }

        }else if(objectId == AppConstants.ACTIVITY_EVENT){
            if ("allDayEvent".equals(tagName) && "AdvancedSearch".equals(isFrom)) {
                isVisible = false;
            }else
            {
                isVisible = true;
            }

        }else if(objectId == AppConstants.OBJECT_WORKORDERS)
        {
            if("serviceDiscount".equals(tagName) || "serviceTax".equals(tagName) || "itemDiscount".equals(tagName)
                    || "itemTax".equals(tagName))
            {
                isVisible = false;
            }else
            {
                isVisible = true;
            }
        }
        return isVisible;
    }

    public boolean isAttributeEnabled(long objectId,String tagName,String isFrom){
        // Marks read-only fields: invoice totals, balances, status and credit limit, and estimate
        // status, supplier fields, description and response date. All others, including every
        // field of other objects, stay enabled.
        boolean isEnabled=true;
        if(objectId == AppConstants.OBJECT_INVOICE )
        {
            if("paidAmount".equals(tagName) || "customerBalance".equals(tagName) || "customerPaidAmount".equals(tagName)
                    || "customerTotal".equals(tagName) || "balance".equals(tagName) || "status".equals(tagName) || "creditLimit".equals(tagName))
            {
                isEnabled = false;
            }

        }else if(objectId == AppConstants.OBJECT_ESTIMATES){
            if("statusName".equals(tagName)
                    || "supplierNumber".equals(tagName) || "supplierPrice".equals(tagName)
                    || "supplierAmount".equals(tagName) || "status".equals(tagName)
                    || "description".equals(tagName) || "responseDate".equals(tagName))
            {
                isEnabled = false;
            }

        }
        return isEnabled;
    }

    /**
     * This method returns the tax code level as HeaderLevel, LineLevel or NoTax based on the values in
     * the response.
     * @param detailObject
     * @param objectId
     * @return
     */
    public String taxCodeLevel(JSONObject detailObject,long objectId){
        // A non-empty header taxId gives HeaderLevel. Otherwise a service line with a taxId, or an
        // item line with a taxId and lineTax other than "0", gives LineLevel, and anything else
        // gives NoTax. A lineTax of "0.00" still counts as taxed. Objects other than invoices,
        // estimates and work orders check no lines. Every line must be a JSON object.
        String taxLevel="NoTax";
        JSONArray serviceLines=new JSONArray();
        JSONArray itemLines=new JSONArray();
        boolean isHeaderLevel = !"".equals(detailObject.optString("taxId"));
        if(objectId == AppConstants.OBJECT_INVOICE )
        {
            serviceLines = detailObject.optJSONArray("serviceLines");
            itemLines = detailObject.optJSONArray("itemLines");
        }else if(objectId == AppConstants.OBJECT_ESTIMATES)
        {
            serviceLines = detailObject.optJSONArray("services");
            itemLines = detailObject.optJSONArray("items");
        }else if(objectId== AppConstants.OBJECT_WORKORDERS)
        {
            serviceLines = detailObject.optJSONArray("serviceList");
            itemLines = detailObject.optJSONArray("itemList");
        }

        if(isHeaderLevel) {
            taxLevel = "HeaderLevel";
        }
        else
                {
                    if (serviceLines != null && serviceLines.length() > 0) {
                        for (int index = 0; index < serviceLines.length(); index++) {
                            JSONObject serviceObject = serviceLines.optJSONObject(index);
                            String serviceTaxId = serviceObject.optString("taxId");
                            if (!"".equals(serviceTaxId)) {
                                taxLevel = "LineLevel";
                            }
                        }
                    }

                    if (itemLines != null && itemLines.length() > 0) {
                        for (int index = 0; index < itemLines.length(); index++) {
                            JSONObject itemObject = itemLines.optJSONObject(index);
                            String itemTaxId = itemObject.optString("taxId");
                            String taxAmount = itemObject.optString("lineTax");
                            if (!"".equals(itemTaxId) && !"0".equals(taxAmount)) {
                                taxLevel = "LineLevel";
                            }
                        }
                    }
                }
        return taxLevel;
    }


    /**
     * This method tells whether the tax field is shown when the tax level is NoTax,
     * based on the taxation type, the taxation level and the section type.
     * @param level
     * @param sectionType
     * @param objectId
     */
    public boolean setNoTaxValue(String level,String sectionType,long objectId)
    {
        // Only the NoTax level can return true, and only when the object's taxation type is not
        // NO_TAX. A header-level type then shows the field outside table sections, and a
        // line-level type shows it inside table sections. A new helper is created on each call to
        // read the current settings.
        boolean isView = false;
        if(objectId == AppConstants.OBJECT_INVOICE )
        {
            InvoiceHelper invoiceHelper = new InvoiceHelper(context);
            if("NoTax".equals(level))
            {
                if(!"NO_TAX".equals(invoiceHelper.getTaxationType()))
                {
                if(!"NO_TAX".equals(invoiceHelper.getTaxationType()) && "HEADER_LEVEL".equals(invoiceHelper.getTaxationLevel()) && !"table".equals(sectionType))
                {
                    isView=true;
                }else if(!"NO_TAX".equals(invoiceHelper.getTaxationType()) && "LINE_LEVEL".equals(invoiceHelper.getTaxationLevel()) && "table".equals(sectionType))
                {
                    isView = true;
                }
                }
            }
        }else if(objectId == AppConstants.OBJECT_ESTIMATES)
        {
            EstimateHelper estimateHelper = new EstimateHelper(context);
            if("NoTax".equals(level))
            {
                if(!"NO_TAX".equals(estimateHelper.getTaxationType()))
                {

                if(!"NO_TAX".equals(estimateHelper.getTaxationType()) && "HEADER_LEVEL".equals(estimateHelper.getTaxationLevel()) && !"table".equals(sectionType))
                {
                    isView=true;
                }else if(!"NO_TAX".equals(estimateHelper.getTaxationType()) && "LINE_LEVEL".equals(estimateHelper.getTaxationLevel()) && "table".equals(sectionType))
                {
                    isView = true;
                }
                }
            }
        }else if(objectId == AppConstants.OBJECT_WORKORDERS)
        {
            WorkOrderHelper workOrderHelper = new WorkOrderHelper(context);
            if("NoTax".equals(level))
            {

                if(!"NO_TAX".equals(workOrderHelper.getTaxationType()))
                {

                if(!"NO_TAX".equals(workOrderHelper.getTaxationType()) && "HEADER_LEVEL".equals(workOrderHelper.getTaxationLevel()) && !"table".equals(sectionType))
                {
                    isView=true;
                }else if(!"NO_TAX".equals(workOrderHelper.getTaxationType()) && "LINE_LEVEL".equals(workOrderHelper.getTaxationLevel()) && "table".equals(sectionType))
                {
                    isView = true;
                }
                }
            }
        }
        return  isView;
    }

    /**
     * This method returns the true or false value to set the visibility of
     * Tax Amount field based on the Taxation type NoTax or other than NoTax
     * @param level
     * @param objectId
     * @return
     */
    public boolean setTaxAmountVisibility(String level,long objectId){
        // The tax amount is hidden only when the taxation type is NO_TAX and the level is NoTax;
        // other objects always show it.
        boolean isView=true;
        if(objectId == AppConstants.OBJECT_INVOICE )
        {
            InvoiceHelper invoiceHelper = new InvoiceHelper(context);
            if("NO_TAX".equals(invoiceHelper.getTaxationType()) && level.equals("NoTax")){
                isView=false;
            }

        }else if(objectId == AppConstants.OBJECT_ESTIMATES)
        {
            EstimateHelper estimateHelper = new EstimateHelper(context);
            if("NO_TAX".equals(estimateHelper.getTaxationType()) && level.equals("NoTax")){
                isView=false;
            }
        }else if(objectId == AppConstants.OBJECT_WORKORDERS)
        {
            WorkOrderHelper workOrderHelper = new WorkOrderHelper(context);
            if("NO_TAX".equals(workOrderHelper.getTaxationType()) && level.equals("NoTax")){
                isView=false;
            }
        }
        return isView;
    }

    /**
     * This method is used enable the supplier section in the estimate detail page.
     *
     */
    public boolean supplierSectionEnabled(JSONObject detailObject)
    {
        // Returns true at the first item with a non-empty supplier name; a missing or empty items
        // array gives false.
        boolean isSupplierEnabled =false;
        if(detailObject != null){
            JSONArray itemsArray = detailObject.optJSONArray("items");
            for(int index=0;itemsArray != null && index < itemsArray.length();index++)
            {
                JSONObject itemObject = itemsArray.optJSONObject(index);
                String supplierName = itemObject.optString("supplierName");
                if(supplierName != null && !"".equals(supplierName))
                {
                    isSupplierEnabled=true;
                    return isSupplierEnabled;
                }
            }
        }
        return isSupplierEnabled;
    }



    /**
     * This method is used to set the taxation type from the tax code.
     *
     * @param taxCodeId
     * @param objectId
     * @return
     */
    public String setTaxationType(String taxCodeId ,long objectId)
    {
        // Looks the tax code up in the object's tax map: isMultiTax "N" gives SINGLE_TAX, "Y"
        // gives MULTI_TAX, and an unknown code or object gives "".
        Map<String ,JSONObject> taxCodeMap = new HashMap<String,JSONObject>();
        String taxationType = "";
        if(objectId == AppConstants.OBJECT_INVOICE)
        {
            taxCodeMap = InvoiceConfigData.taxesIdToTaxesRateObject;
        }else if (objectId == AppConstants.OBJECT_ESTIMATES)
        {
            taxCodeMap = EstimateConfigData.taxesIdToTaxesRateObject;
        }else if(objectId == AppConstants.OBJECT_WORKORDERS)
        {
            taxCodeMap = WorkOrderConfigData.taxesIdToTaxesRateObject;
        }

        JSONObject taxCodeObject = taxCodeMap.get(taxCodeId);
        if(taxCodeObject != null)
        {
            String isMultiTax = taxCodeObject.optString("isMultiTax");
            if("N".equals(isMultiTax))
            {
                taxationType = "SINGLE_TAX";
            }else if("Y".equals(isMultiTax))
            {
                taxationType = "MULTI_TAX";
            }

        }
        return taxationType;
    }

    /**
     * Starts from SINGLE_TAX. Each taxed service line replaces the result with its own type until
     * one is MULTI_TAX. Item lines are checked only while the result is still SINGLE_TAX, and the
     * first multi-tax item returns at once. A tax code missing from the map yields "", which also
     * skips the item lines.
     */
    public String getLineTaxType(JSONObject detailObject, long objectId){
        String taxType="SINGLE_TAX";
        JSONArray serviceLines=new JSONArray();
        JSONArray itemLines=new JSONArray();
        String taxCodeId ="";

        if(objectId == AppConstants.OBJECT_INVOICE )
        {
            serviceLines = detailObject.optJSONArray("serviceLines");
            itemLines = detailObject.optJSONArray("itemLines");
        }else if(objectId == AppConstants.OBJECT_ESTIMATES)
        {
            serviceLines = detailObject.optJSONArray("services");
            itemLines = detailObject.optJSONArray("items");
        }else if(objectId== AppConstants.OBJECT_WORKORDERS)
        {
            serviceLines = detailObject.optJSONArray("serviceList");
            itemLines = detailObject.optJSONArray("itemList");
        }
        if(serviceLines != null && serviceLines.length() > 0) {
                    for (int index = 0; index < serviceLines.length(); index++) {
                        JSONObject serviceObject = serviceLines.optJSONObject(index);
                        taxCodeId = serviceObject.optString("taxId");
                        if(!"".equals(taxCodeId)) {
                            taxType = setTaxationType(taxCodeId, objectId);
                        }
                        if("MULTI_TAX".equals(taxType)) {
                            break;
                        }
                    }
        }
        if("SINGLE_TAX".equals(taxType)){
        if(itemLines != null && itemLines.length() > 0){
                for(int index = 0 ; index < itemLines.length() ; index++){
                    JSONObject itemObject = itemLines.optJSONObject(index);
                    taxCodeId = itemObject.optString("taxId");
                    if(!"".equals(taxCodeId)) {
                        if(!"".equals(taxCodeId)) {
                            taxType = setTaxationType(taxCodeId, objectId);
                        }
                        if("MULTI_TAX".equals(taxType)) {
                            return taxType;
                        }
                    }
                }
            }
        }
        return taxType;
    }

    /**
     * This method returns the date according to the Date format
     * @return
     */
    public String getCurrentDate(){
        // Formats today's date with the user's format, in the device's zone.
        SimpleDateFormat date_format = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());
        Calendar calendar=Calendar.getInstance();
        return date_format.format(calendar.getTime());
    }

    /**
     * This method performs the operation of populating the data from the list item click
     */
    public void listClickPopulation(VelvizaHomePage velvizaHomePage, Bundle objectBundle,
                                    String addExpense, String expenseData, String choice){
        // Opens a create or edit form filled from a list row. The detail JSON comes from
        // AppUtil.getDetailDatafromListAPI, or from indexData at the row position when that
        // returns null. Invoices open a copy in Create mode. Expense reports from
        // "fromExpenseReport" open Edit. A timesheet made "From another timesheet" opens Create
        // with expenseData as its data. Other combinations do nothing.
        long objectId = objectBundle.getLong("objectId");
        long objectRefId = objectBundle.getLong("objectRefId");
        int position =  objectBundle.getInt("position");
        String listIdentifier = objectBundle.getString("listIdentifier");
        List<String> indexData = objectBundle.getStringArrayList("indexData");
        String tagName = objectBundle.getString("tagName");
        String fragmentTagName = objectBundle.getString("fragmentTagName");

        if(objectId == AppConstants.OBJECT_INVOICE) {
        if(velvizaHomePage!=null){
                Fragment createObject;
                createObject=AppUtil.getCreateFragment(objectId);
                Bundle bundle=new Bundle();
                bundle.putString("actionType", "Create");

                String detailData = AppUtil.getDetailDatafromListAPI(context,objectId,objectRefId,listIdentifier,position);
                if(detailData == null && indexData != null){
                    detailData = indexData.get(position);
                }
                JSONObject detailObject=null;
                String refId="";
                if(objectId == AppConstants.OBJECT_INVOICE){
                    try {
                        detailObject = new JSONObject(detailData);
                        refId = detailObject.optString("id");
                        // "items" drops the service lines, "tasks" drops the item lines, and
                        // "noSelection" drops both, zeroes the totals and leaves one blank line in
                        // each list.
                        if("items".equals(choice)){
                            detailObject.remove("serviceLines");
                            detailData = detailObject.toString();
                        }else if("tasks".equals(choice)){
                            detailObject.remove("itemLines");
                            detailData = detailObject.toString();
                        }else if("noSelection".equals(choice)){
                            detailObject.remove("serviceLines");
                            detailObject.remove("itemLines");
                            detailObject.put("subTotal","0");
                            detailObject.put("discountAmount","0");
                            detailObject.put("taxAmount","0");
                            JSONArray serviceArray = new JSONArray();
                            // serviceArray is still empty here, so it always gets one blank line.
                            // The same array object is put under both keys.
                            if(serviceArray.length() == 0){
                                JSONObject serviceObject = new JSONObject();
                                serviceObject.put("id","");
                                serviceArray.put(0,serviceObject);
                            }

                            detailObject.put("itemLines",serviceArray);
                            detailObject.put("serviceLines",serviceArray);
                            detailData = detailObject.toString();
                        }
                        bundle.putString("tagName", tagName);

                    } catch (JSONException e) {
                        Log.d("AppFragment", e.getMessage());
                    }
                }
                bundle.putLong("objectId",objectId);
                // refId must be numeric. If the JSON failed to parse, refId stays "" and parseLong
                // throws NumberFormatException.
                bundle.putLong("objectRefId",Long.parseLong(refId.trim()));
                bundle.putString("indexData", detailData);
                fragmentTagName = fragmentTagName+objectId+"_"+refId;
                bundle.putString("fragmentName", fragmentTagName);
                createObject.setArguments(bundle);
                String fragmentTag = "Invoices~create";
                velvizaHomePage.switchFragment(createObject, fragmentTag);
            }
        } else if(objectId == AppConstants.OBJECT_EXPENSE_REPORT && "fromExpenseReport".equals(addExpense)){
            if("fromExpenseReport".equals(addExpense)) {
            if(velvizaHomePage!=null){
                    Fragment createObject;
                    createObject=AppUtil.getCreateFragment(objectId);
                    Bundle bundle=new Bundle();
                    bundle.putString("actionType", "Edit");

                    JSONObject detailObject=null;
                    String detailData = AppUtil.getDetailDatafromListAPI(context,objectId,objectRefId,listIdentifier,position);
                    if(detailData == null && indexData != null){
                        detailData = indexData.get(position);
                    }
                    String refId="";

                    if(objectId == AppConstants.OBJECT_EXPENSE_REPORT){
                        try {
                            detailObject = new JSONObject(detailData);
                            refId = detailObject.optString("id");
                            bundle.putString("tagName", "New_Expense_Report");

                        } catch (JSONException e) {
                            Log.d("AppFragment", e.getMessage());
                        }
                    }
                    bundle.putLong("objectId",objectId);
                    if(detailObject != null) {
                        bundle.putString("indexData", detailData);
                    }
                    bundle.putString("expenseData",expenseData);
                    bundle.putString("addExpense",addExpense);
                    fragmentTagName = fragmentTagName+objectId+"_"+refId;
                    bundle.putString("fragmentName", fragmentTagName);
                    createObject.setArguments(bundle);
                    String fragmentTag = "Expense Report~edit";
                    if(objectId == AppConstants.OBJECT_EXPENSE_REPORT){
                        fragmentTag = "EditExpenseReport";
                    }
                    velvizaHomePage.switchFragment(createObject, fragmentTag);
                }
            }
        } else if(objectId == AppConstants.OBJECT_TIMESHEETS && "From another timesheet".equals(listIdentifier)) {
                if(velvizaHomePage != null){
                    Fragment createObject = AppUtil.getCreateFragment(objectId);
                    Bundle bundle=new Bundle();
                    bundle.putString("actionType", "Create");
                    bundle.putString("tagName", tagName);
                    bundle.putLong("objectId",objectId);
                    bundle.putString("indexData", expenseData);
                    fragmentTagName = fragmentTagName+objectId;
                    bundle.putString("fragmentName", fragmentTagName);
                    createObject.setArguments(bundle);
                    String fragmentTag = "Timesheets~create";
                    velvizaHomePage.switchFragment(createObject, fragmentTag);
                }
        }
    }


    /**
     * This method is used to change the amount fields value when change the currency.
     * @param tag - amount field tag name.
     * @param viewContainer -Parent view
     * @param rowId - row id in case of multiple line amounts
     * @param isChangeAmount - Decides Either we need to change the amounts.
     */
    public void resetAmountFieldVal(String tag, ViewGroup viewContainer, String rowId,
                                    boolean isChangeAmount) {
        // Converts one amount field when the currency changes. The previous currency is read from
        // the field's own symbol text, and the new one from the currencyCode select. Both maps
        // must be present, or the amount is left as it is. Item and service amounts are never
        // converted, but every field gets the new symbol.
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        ViewGroup valueContainer;
        Double resultAmount = 0.0;
        EditText etAmount;
        TextView itemRateLabel;
        TextView currencySymbolText;
        String previousCurrency;
        String selectedCurrency = "";
        String amountString;
        String currencyCode = defaultConstants.getUserData().getCurrencyCode();
        String commonContentStr = defaultConstants.getAppCommonContent();
        JSONObject commonContentObject = null;
        JSONObject selectedCurrencyToBaseCurrencyJSONObject = null;
        JSONObject baseCurrencyToSelectedCurrencyJSONObject = null;

        if (commonContentStr != null && !"".equals(commonContentStr)) {
            try {
                commonContentObject = new JSONObject(commonContentStr);
                //get the currency conversion maps from the common content object
                selectedCurrencyToBaseCurrencyJSONObject = commonContentObject
                        .optJSONObject("selectedCurrencyToBaseCurrencyMap");
                baseCurrencyToSelectedCurrencyJSONObject = commonContentObject
                        .optJSONObject("baseCurrencyToSelectedCurrencyMap");

            } catch (JSONException e) {
                Log.d("AppcommonUtil", "resetAmountFieldVal : " + e.getLocalizedMessage());
            }
        }
        if (viewContainer != null) {

            ViewGroup vgCurrencyCode = (ViewGroup) viewContainer.findViewWithTag("currencyCode" + "~" + "container");
            if (vgCurrencyCode != null) {
                TextView tvValue = (TextView) vgCurrencyCode.findViewById(R.id.tv_value);
                selectedCurrency = tvValue.getText().toString();
            }
            if (tag != null && rowId != null && !"".equals(rowId)) {
                valueContainer = (ViewGroup) viewContainer.findViewWithTag(tag + "~" + "container" + "~" + rowId);
            } else if (tag != null) {
                valueContainer = (ViewGroup) viewContainer.findViewWithTag(tag + "~" + "container");
            } else {
                valueContainer = null;
            }
            if (valueContainer != null) {
                etAmount = (EditText) valueContainer.findViewById(R.id.et_value);
                currencySymbolText = (TextView) valueContainer
                        .findViewById(R.id.tv_currency);
                itemRateLabel = (TextView) valueContainer
                        .findViewById(R.id.tv_label);
                if (!"itemAmount".equals(tag) && !"serviceAmount".equals(tag) && isChangeAmount) {
                    // convert the existing amount from the previous currency (shown in the amount label) to the selected currency
                    if (selectedCurrencyToBaseCurrencyJSONObject != null && baseCurrencyToSelectedCurrencyJSONObject != null && etAmount != null && currencySymbolText != null) {
                        previousCurrency = currencySymbolText.getText().toString();
                        amountString = etAmount.getText().toString();
                        if ("".equals(amountString) || ".".equals(amountString)) {
                            amountString = "0.0";
                        }
                        resultAmount = Double.parseDouble(amountString);

                        // Three cases relative to the user's base currency. Example: base USD,
                        // previous USD, selected EUR, base-to-selected rate 0.9, amount 100 gives
                        // 90. A missing rate makes optDouble return NaN, and the result is then
                        // reset to 0.
                        if ((previousCurrency.equals(currencyCode) && !selectedCurrency.equals(currencyCode))) {//currency change from base to selected
                            resultAmount = resultAmount * baseCurrencyToSelectedCurrencyJSONObject.optDouble(selectedCurrency);
                        } else if (!previousCurrency.equals(currencyCode) && selectedCurrency.equals(currencyCode)) {//currency change from selected to base
                            resultAmount = resultAmount * selectedCurrencyToBaseCurrencyJSONObject.optDouble(previousCurrency);
                        } else if (!previousCurrency.equals(currencyCode) && !selectedCurrency.equals(currencyCode)) {//currency change from one selected currency to another selected currency

                            resultAmount = resultAmount * selectedCurrencyToBaseCurrencyJSONObject.optDouble(previousCurrency) * baseCurrencyToSelectedCurrencyJSONObject.optDouble(selectedCurrency);
                        }

                        if (resultAmount.isNaN()) {
                            resultAmount = 0.0;
                        }


                        // NaN was replaced above because BigDecimal.valueOf cannot take it. The
                        // plain form avoids exponent notation for very small or large amounts.
                        String sigFigure = convertExpoToBigDecimal(resultAmount);
                        String format = (String) itemRateLabel
                                .getTag(R.string.scale_tag);

                        // The scale tag on the label holds the number of decimal places, for
                        // example "2" gives "%.2f" and 88.0 becomes "88.00", always with a "." so
                        // the next change can parse it.
                        if (format != null) {
                            sigFigure = String.format(
                                    Locale.US,
                                    "%." + format + "f",
                                    Double.parseDouble(sigFigure));

                        }
                        etAmount.setText(sigFigure);
                    }
                }
                // The symbol is updated last, so the next change reads this currency as the
                // previous one.
                if (currencySymbolText != null) {
                    currencySymbolText.setText(selectedCurrency);
                }
            }
        }

    }

    /**
     * To prepare promotionObject with promotionCode and Invoice Data .
     *
     * @return the promotion object
     */
    public JSONObject promoCodeJsonCreation(JSONObject invoiceData) {

        // Builds the request body for a promotion-code check from an invoice. The line arrays are
        // put into promoObject before they are filled; because the object holds references, the
        // lines added later appear in it. Items without an itemId are skipped. The project,
        // timesheet, work order and milestone arrays are sent empty.
        JSONObject promoObject = new JSONObject();

        if (invoiceData != null) {

            JSONArray services = new JSONArray();
            JSONArray products = new JSONArray();
            JSONArray project = new JSONArray();
            JSONArray timesheets = new JSONArray();
            JSONArray workorders = new JSONArray();
            JSONArray milestones = new JSONArray();

            String discountType = invoiceData.optString("discountType");
            String discountAmount = invoiceData.optString("discountValue");
            String invoiceSubTotal = invoiceData.optString("subTotal");
            String invoiceTotalDiscount = invoiceData.optString("discountAmount");
            String invoiceTax = invoiceData.optString("taxAmount");
            String invoiceShippingHandling = invoiceData.optString("shippingAndHandling");
            String txtPromoCode = invoiceData.optString("promotionCode");
            String invoiceTotal = invoiceData.optString("total");
            String totalCreditsAvailable = invoiceData
                    .optString("creditLimit");
            String creditsApplied = invoiceData.optString("creditsApplied");
            String existingBalance = invoiceData.optString("customerBalance");
            String invoiceDueAmount = invoiceData.optString("amountDue");

            try {

                promoObject.put("discountType", discountType);
                promoObject.put("discountAmount", discountAmount);
                promoObject.put("invoiceSubTotal", invoiceSubTotal);
                promoObject.put("invoiceTotalDiscount", invoiceTotalDiscount);
                promoObject.put("invoiceTax", invoiceTax);
                promoObject.put("invoiceShippingHandling", invoiceShippingHandling);
                promoObject.put("txtPromoCode", txtPromoCode);
                promoObject.put("invoiceTotal", invoiceTotal);
                promoObject.put("totalCreditsAvailable", totalCreditsAvailable);
                promoObject.put("creditsApplied", creditsApplied);
                promoObject.put("existingBalance", existingBalance);
                promoObject.put("invoiceDueAmount", invoiceDueAmount);
                promoObject.put("services", services);
                promoObject.put("products", products);
                promoObject.put("project", project);
                promoObject.put("timesheets", timesheets);
                promoObject.put("workorders", workorders);
                promoObject.put("milestones", milestones);

                JSONArray serviceLines = invoiceData.optJSONArray("serviceLines");
                JSONArray itemLines = invoiceData.optJSONArray("itemLines");

                //prepare serviceObject for promotionObject preparation
                if (serviceLines != null && serviceLines.length() > 0) {
                    for (int i = 0; i < serviceLines.length(); i++) {
                        JSONObject serviceLineObject = serviceLines.optJSONObject(i);
                        if (serviceLineObject != null) {
                            JSONObject serviceObject;
                            String serviceTaskHours = serviceLineObject.optString("quantity");
                            String serviceTaskRate = serviceLineObject.optString("unitPrice");
                            String serviceTaxCode = serviceLineObject.optString("taxId");
                            String serviceTaskAmount = serviceLineObject.optString("serviceAmount");

                            serviceObject = new JSONObject();
                            serviceObject.put("serviceTaskHours", serviceTaskHours);
                            serviceObject.put("serviceTaskRate", serviceTaskRate);
                            serviceObject.put("serviceTaxCode", serviceTaxCode);
                            serviceObject.put("serviceTaskAmount", serviceTaskAmount);

                            services.put(serviceObject);//created service JSON Array for promotion JSON object
                        }
                    }
                }
                //prepare productObject for promotionObject preparation

                if (itemLines != null && itemLines.length() > 0) {
                    for (int i = 0; i < itemLines.length(); i++) {
                        JSONObject itemLineObject = itemLines.optJSONObject(i);
                        if (itemLineObject != null) {
                            JSONObject productObject;
                            String productName = itemLineObject.optString("itemName");
                            String productQuantity = itemLineObject.optString("quantity");
                            String productRate = itemLineObject.optString("unitPrice");
                            String productTax = itemLineObject.optString("taxId");
                            String productAmount = itemLineObject.optString("itemAmount");
                            String productId = itemLineObject.optString("itemId");


                            productObject = new JSONObject();

                            if (productId != null && !"".equals(productId)) {
                                productObject.put("productName", productName);
                                productObject.put("hiddenproductName", productName);
                                productObject.put("productQuantity", productQuantity);
                                productObject.put("productRate", productRate);
                                productObject.put("productTax", productTax);
                                productObject.put("productAmount", productAmount);
                                productObject.put("productId", productId);
                                products.put(productObject);//created product Object for promotion JSON object
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                Log.d("AppCommUtil ", " PromoCodeJsonCreation " + e.getMessage());
            }
        }
        //return promotion Object
        return promoObject;
    }

    /**
     * this method used to check the amount field with specific TagName  .
     *
     * @param objectId
     * @param tagName
     * @return
     */
    public boolean tagNameCurrencyCode(long objectId, String tagName) {
        // The two expense report amount tags qualify only for expense reports, and the listed
        // amount tags only for invoices, estimates and work orders.
        boolean tagNameCurrencyCode = false;
        if ((("expenseActualAmount".equals(tagName) || "advancesApplied".equals(tagName)) && objectId == AppConstants.OBJECT_EXPENSE_REPORT)) {
            tagNameCurrencyCode = true;
        } else if ((("unitPrice".equals(tagName)
                || "serviceAmount".equals(tagName)
                || "itemAmount".equals(tagName)
                || "subTotal".equals(tagName)
                || "discountAmount".equals(tagName)
                || "taxAmount".equals(tagName)
                || "shippingAndHandling".equals(tagName)
                || "total".equals(tagName)
                || "creditLimit".equals(tagName)
                || "customerBalance".equals(tagName)
                || "amountDue".equals(tagName)))
                && (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKORDERS)) {
            tagNameCurrencyCode = true;
        }
        return tagNameCurrencyCode;
    }

    /**
     * This method is used to set set indexObject By ObjectId
     *
     * @param objectId    - Object Id.
     * @param indexObject - index Object which has to be set.
     */

    public void setIndexObjectByObjectId(long objectId, JSONObject indexObject) {
        // Stores the record in its object's constants. Timesheets also get edit project type "Y"
        // only for multi-project timesheets, as isFromProject decides.
        if (objectId == AppConstants.OBJECT_INVOICE) {
            InvoiceConstants invoiceConstants = InvoiceConstants
                    .getInvoiceConstantsInstance();
            invoiceConstants.setIndexObject(indexObject);
        } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
            EstimateConstants estimateConstants = EstimateConstants
                    .getEstimateConstantsInstance();
            estimateConstants
                    .setIndexObject(indexObject);
        } else if (objectId == AppConstants.OBJECT_WORKORDERS) {
            WorkOrderConstants workOrderConstants = WorkOrderConstants
                    .getWorkOrderConstantsInstance();
            workOrderConstants
                    .setIndexObject(indexObject);
        } else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
            TimeSheetsConstants timeSheetConstants = TimeSheetsConstants
                    .getTimeSheetConstantsInstance();
            timeSheetConstants
                    .setIndexObject(indexObject);
            String type = isFromProject(indexObject);
            if ("multiProject".equals(type)) {
                timeSheetConstants.setEditProjType("Y");
            } else {
                timeSheetConstants.setEditProjType("N");
            }
        }
    }

    /**
     * this method is used to check the currency code field in detail view
     * @param tagName - Tag name.
     * @param objectId
     * @return
     */
    public boolean isCurrencyFieldForViewPage(String tagName, long objectId) {
        // Only invoices have currency fields on the view page.
        boolean isCurrencyField = false;
        if (objectId == AppConstants.OBJECT_INVOICE) {
            List<String> currenciesTagName = Arrays.asList("customerTotal", "customerPaidAmount", "serviceAmount", "itemAmount", "subTotal", "discountAmount", "taxAmount", "shippingAndHandling", "total", "creditLimit", "creditsApplied", "paidAmount", "balance", "customerBalance", "amountDue");
            if (currenciesTagName.contains(tagName)) {
                isCurrencyField = true;
            }
        }
        return isCurrencyField;
    }

    /**
     * This method is used to validate End Date Validation.
     * @param format
     * @param RecurringStartDate
     * @param RecurringEndDate
     * @param isFrom
     * @return
     */
    public boolean isEndDateValidation(String format, String RecurringStartDate, String RecurringEndDate, String isFrom) {
        // Rules per source: invoiceDataRetrieval needs the end strictly after the start, followUp
        // allows equal dates, and timeSheet fails when the end is after the start. A parse failure
        // is logged and counts as valid, as does an unknown source.
        boolean isEndDateValidation = true;
        SimpleDateFormat userDateFormat = new SimpleDateFormat(format);

        try {
            Date startDate = userDateFormat.parse(RecurringStartDate);
            Date endDate = userDateFormat.parse(RecurringEndDate);
            if (RecurringStartDate != null && RecurringEndDate != null) {
                if (("invoiceDataRetrieval".equals(isFrom) && endDate.compareTo(startDate) <= 0)// End date should be greater than start date
                        || ("followUp".equals(isFrom) && endDate.compareTo(startDate) < 0)//End Date should be greater or equal to start date
                        || ("timeSheet".equals(isFrom) && endDate.compareTo(startDate) > 0)) {//Start Date should be greater than end date
                    isEndDateValidation = false;
                }
            }

        } catch (ParseException ex) {
            Log.d("AppCommUtil", "isEndDateValidation: " + ex.getMessage());
        }

        return isEndDateValidation;
    }

    /**
     * Uses this instance as the callback, so the record opens through onAppClick.
     */
    public void showOverViewPage(long objectId, long objectRefId) {
        // Overview page action
        showOverviewPage(String.valueOf(objectRefId), objectId, this);
    }

    /**
     * listIdentifier doubles as the response tag; onHttpResponse only removes the progress overlay
     * for "Payment Reminders" and "Reminders". The reminder line id is sent only for estimates.
     */
    public void updatePaymentReminders(Context context, String objectRefId, String listIdentifier, long objectId, String reminderLineId) {

        String updateReminderServiceUrl = "commonservlet?a=updateReminder";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("objectRefId", objectRefId));
        if (objectId == AppConstants.OBJECT_ESTIMATES) {
            params.add(new VelvizaNameValuePair("reminderConfigLineId", reminderLineId));
        }
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));

        executeHttpCall(context, updateReminderServiceUrl, params, this, "post", listIdentifier, false);
    }

    /**
     * Counts a fixed 30 days rather than one calendar month, formatted with the user's format.
     */
    public String getNextMonthDate() {
        DateFormat dateFormat = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());
        Calendar mycal = Calendar.getInstance();
        // add 30 days to the calendar
        mycal.add(Calendar.DAY_OF_YEAR, 30);
        return dateFormat.format(mycal.getTime());
    }

    /**
     * PLAN_10 always gets the longer warning; PLAN_25 gets it only with exactly 3 accounts and
     * PLAN_E only with exactly 5. cardNumber is shown after three masked groups, so it should hold
     * just the final digits.
     */
    public String accountDeleteValidation(String cardNumber, String currentPlanCode, int accountCount, String nextMonthDate) {
        String message = "Are you sure you want to delete your account xxxx xxxx xxxx " + cardNumber + "?";
        if (("PLAN_10".equals(currentPlanCode) || "PLAN_25".equals(currentPlanCode) || "PLAN_E".equals(currentPlanCode)) && (("PLAN_10".equals(currentPlanCode)) || ("PLAN_25".equals(currentPlanCode) && accountCount == 3) || ("PLAN_E".equals(currentPlanCode) && accountCount == 5))) {
            message = "Are you sure you want to delete your account xxxx xxxx xxxx " + cardNumber + " as you can add new account on or after " + nextMonthDate + " but this existing account can be added any time. Do you want to proceed ?";
        }
        return message;
    }

    /**
     * PLAN_10 allows one account and PLAN_25 allows three; more blocks the sync and shows the
     * matching message. The text also names the earlier plan when the previous plan was PLAN_25.
     * The alert is tagged "Validation".
     */
    public boolean accountSyncValidation(Context context, String currentPlanCode, String previousPlanCode, int accountCount) {
        boolean isSuccessSync = true;
        String msg = "";
        if (("PLAN_10".equals(currentPlanCode) && "PLAN_25".equals(previousPlanCode)) && accountCount > 1) {
            msg = "As you have downgraded from  Ultimate to Premium plan, you can have only one account. Please remove other accounts to proceed.";
            isSuccessSync = false;
        } else if (("PLAN_10".equals(currentPlanCode)) && accountCount > 1) {
            msg = "As you have downgraded to Premium plan, you can have only one account. Please remove other accounts to proceed.";
            isSuccessSync = false;
        } else if (("PLAN_25".equals(currentPlanCode)) && accountCount > 3) {
            msg = "As you have downgraded to Ultimate plan, you can have only three accounts. Please remove other accounts to proceed.";
            isSuccessSync = false;
        }

        if (!isSuccessSync) {
            AlertDialogUtil alert = new AlertDialogUtil();
            alert.alertDialogBuilder(context, msg,
                    1, this,
                    "Validation", 0, null);
        }
        return isSuccessSync;
    }

    /**
     * previousPlanCode is cleared first, so getPreviousPlanCode gives "" until the reply arrives,
     * and stays "" when no earlier successful upgrade exists. Only the first 50 history rows are
     * asked for.
     */
    public void getPlanHistoryList() {
        previousPlanCode = "";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("iDisplayStart", "0"));
        params.add(new VelvizaNameValuePair("iDisplayLength", "50"));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/appsservlet?a=getPlanHistoryList", params, this, "post", "getPlanHistory", false);
    }

    /**
     * Holds a value only after the "getPlanHistory" reply started by getPlanHistoryList has been
     * handled.
     */
    public String getPreviousPlanCode() {
        return previousPlanCode;
    }

    /**
     * This method is to check is selected value exist in spinner
     *
     * @param spType - Spinner.
     * @return
     */
    public boolean isSelectedValueExist(Spinner spType) {
        // The spinner's adapter must be a FillDropDownData, or the cast throws. The shown text is
        // compared with the name of every item, so true means the visible text names a real item.
        // A spinner with no selected view gives false.
        boolean isSelectedValue = false;

        TextView tvValue = (TextView) spType.getSelectedView();
        if (tvValue != null) {
            String spSelectedValue = tvValue.getText().toString();
            FillDropDownData fillDropDownData = (FillDropDownData) spType
                    .getAdapter();
            int selectionItem = spType.getSelectedItemPosition();

            if (fillDropDownData != null && fillDropDownData.getCount() > 0) {
                if (selectionItem >= 0) {
                    for (int i = 0; i < fillDropDownData.getCount(); i++) {
                        DropDown selectedObject = fillDropDownData
                                .getItem(i);
                        if (selectedObject != null
                                && selectedObject.getName().equals(
                                spSelectedValue)) {
                            isSelectedValue = true;
                        }
                    }
                }
            }
        }
        return isSelectedValue;
    }

    /**
     * Normalizes the URL to start with "http://" and opens it in the device's browser.
     *
     * @param url     url string
     * @param context Activity instance
     */

    public void navigateToBrowser(String url, Context context) {
        if (url.contains("http//")) {
            url = "http://" + url.replace("http//", "");
        } else if (url.contains("http/")) {
            url = "http://" + url.replace("http/", "");
        } else if (!url.contains("http")) {
            url = "http://" + url;
        }
        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        context.startActivity(i);
    }

    /**
     * Launches the installed app with the given package name.
     *
     * @param appId   -App package name.
     * @param context -Calling Activity instance.
     */

    public void navigateToOtherApp(String appId, Context context) {
        // getLaunchIntentForPackage returns null for a package that is missing or has no launcher
        // screen, and startActivity then throws, so callers should check isAppInstalled first.
        Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(appId);
        context.startActivity(LaunchIntent);
    }

    /**
     * To check is specific(Velviza) app installed in User's mobile.
     *
     * @param uri     -Velviza App Uri identifier
     * @param context -Calling Activity instance
     * @return true if the app exist in user mobile or false
     */

    public boolean isAppInstalled(String uri, Context context) {
        // The package counts as installed when getPackageInfo finds it; NameNotFoundException
        // gives false.
        PackageManager packageManager = context.getPackageManager();
        boolean appInstalled = false;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        return appInstalled;
    }

    /**
     * Method to convert Double type to BigDecimal.
     *
     * @param value Double value
     * @return String value
     */

    public static String convertExpoToBigDecimal(double value) {
        // Example: 1.0E-5 gives "0.000010" and 1.0E7 gives "10000000". NaN and infinite values
        // throw NumberFormatException.
        return BigDecimal.valueOf(value).toPlainString();
    }

    /**
     * A name "Select one" or an id of -1 counts as unset. With both set, the answer is "both",
     * "viewOnly", "editOnly" or "noPrivilege", depending on which passes AppUtil.checkPrivilege.
     * With only the view privilege set, the result is "viewOnly" when it passes, else "editOnly";
     * with only the edit privilege, the reverse. With neither set, the result is "both".
     */
    public String editFieldPrivilege(JSONObject privilege, JSONObject viewPrivJSONObject) {
        String privValue = "";
        String viewPrivValue = "";

        if (privilege != null && privilege.has("name")) {
            privValue = privilege.optString("name");
            if ("Select one".equalsIgnoreCase(privValue) || "-1".equals(privilege.optString("id"))) {
                privValue = "";
            }
        }
        if (viewPrivJSONObject != null && viewPrivJSONObject.has("name")) {
            viewPrivValue = viewPrivJSONObject.optString("name");
            if ("Select one".equalsIgnoreCase(viewPrivValue) || "-1".equals(viewPrivJSONObject.optString("id"))) {
                viewPrivValue = "";
            }
        }

        if (!"".equals(privValue) && !"".equals(viewPrivValue)) {
            if (AppUtil.checkPrivilege(viewPrivValue) && AppUtil.checkPrivilege(privValue)) {
                return "both";
            } else if (AppUtil.checkPrivilege(viewPrivValue)) {
                return "viewOnly";
            } else if (AppUtil.checkPrivilege(privValue)) {
                return "editOnly";
            } else {
                return "noPrivilege";
            }

        } else if (!"".equals(viewPrivValue) && "".equals(privValue)) {
            if (AppUtil.checkPrivilege(viewPrivValue)) {
                return "viewOnly";
            } else {
                return "editOnly";
            }

        } else if (!"".equals(privValue) && "".equals(viewPrivValue)) {
            if (AppUtil.checkPrivilege(privValue)) {
                return "editOnly";
            } else {
                return "viewOnly";
            }

        }

        return "both";
    }


    /**
     * Each option has the form "<id>||<label>" and is sorted by label without regard to case; an
     * option without "||" throws. Example: "1||beta" and "2||Alpha" in ascending order give
     * "2||Alpha", "1||beta". A sort order other than "asc" or "desc" returns an empty array.
     */
    public JSONArray sortValues(JSONArray options, String sortOrder) {
        List<String> optionValues = new ArrayList<String>();
        for (int i = 0; i < options.length(); i++) {
            optionValues.add(options.optString(i));
        }
        Collections.sort(optionValues, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return (s1.split("\\|\\|")[1].compareToIgnoreCase(s2.split("\\|\\|")[1]));
            }
        });
        JSONArray optionsArray = new JSONArray();
        try {
            if ("asc".equals(sortOrder)) {
                for (int i = 0; i < optionValues.size(); i++) {
                    optionsArray.put(i, optionValues.get(i));
                }
            } else if ("desc".equals(sortOrder)) {
                int count = 0;
                for (int i = optionValues.size(); i > 0; i--) {
                    optionsArray.put(count, optionValues.get(i - 1));
                    count++;
                }
            }

        } catch (JSONException e) {
            Log.d("AppCommonUtil", "sortValues: " + e.getMessage());
        }
        return optionsArray;
    }

    public List<DropDown> sortValues(List<DropDown> options, String sortOrder) {
        List<String> optionValues = new ArrayList<String>();
        for (int i = 0; i < options.size(); i++) {
            optionValues.add(options.get(i).getName());
        }
        List<DropDown> dropdownList;
        List<DropDown> sortedDropDown;
        // "custom" keeps the given list object in its order. Otherwise the names are sorted
        // without regard to case and the options are rebuilt by name; "desc" reverses that.
        if (!"custom".equals(sortOrder)) {
            Collections.sort(optionValues, new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    return (s1.compareToIgnoreCase(s2));
                }
            });

            sortedDropDown = new ArrayList<DropDown>();
            // sort dropdown according to the sorted value
            for (int i = 0; i < optionValues.size(); i++) {
                for (int j = 0; j < options.size(); j++) {
                    if (optionValues.get(i).equals(options.get(j).getName())) {
                        sortedDropDown.add(options.get(j));
                    }
                }
            }

            if ("desc".equals(sortOrder)) {
                dropdownList = new ArrayList<DropDown>();
                for (int i = sortedDropDown.size(); i > 0; i--) {
                    dropdownList.add(sortedDropDown.get(i - 1));
                }
            } else {
                dropdownList = sortedDropDown;
            }
        } else {
            dropdownList = options;
        }
        return dropdownList;
    }


    public void setViewOnlyTags(LinearLayout tagsContainer) {
        if (tagsContainer != null) {
            // Hide the remove icon on every tag except the last child.
            for (int i = 0; i < tagsContainer.getChildCount() - 1; i++) {
                // Only LinearLayout children are treated as tag cards, and their remove icons are
                // hidden so the tags cannot be edited.
                View child = tagsContainer.getChildAt(i);
                if (child instanceof LinearLayout) {
                    ImageView ivRemove = (ImageView) ((child).findViewById(R.id.remove));
                    if (ivRemove != null) {
                        ivRemove.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private double getAmountValue(JSONArray itemArray) {
        // Sums each item's "price", with 0 for items without one. Every element must be an object
        // and the array must not be null.
        double totalAmount = 0.0;
        for (int itemIndex = 0; itemIndex < itemArray.length(); itemIndex++) {
            double amount = itemArray.optJSONObject(itemIndex).optDouble("price", 0.0);
            totalAmount += amount;
        }
        return totalAmount;
    }

    /**
     * In CALCULATED mode the amount is first replaced by the sum of the item prices. The dates are
     * converted from the server pattern: close and follow-up dates to the user's format, the
     * others to a fixed long pattern. A date that fails to parse becomes "", because getDateFormat
     * returns "" on failure. Only "amount" is named as the updated attribute. JSON errors are
     * logged and nothing is sent.
     */
    public void updateOpportunity(String id, JSONObject response, OnHttpResponse onHttpResponse) {
        try {

            ConnectionList params = new ConnectionList();

            JSONArray itemArray = response.optJSONArray("items");

            OpportunitiesHelper opportunitiesHelper = new OpportunitiesHelper(context);
            if ("CALCULATED".equals(opportunitiesHelper.getAmountCalculationType())) {

                String amountValue = Double.toString(getAmountValue(itemArray));
                response.put("amount", amountValue);
            }

            String userDateFormat = DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat();
            // Formatting the date values.
            String closeDate = response.optString("closeDate");
            closeDate = getDateFormat(closeDate, "yyyy-MM-dd HH:mm:ss", userDateFormat);
            response.put("closeDate", closeDate);

            String followUpDate = response.optString("followUpDate");
            if (followUpDate != null && !"".equals(followUpDate)) {
                followUpDate = getDateFormat(followUpDate, "yyyy-MM-dd HH:mm:ss", userDateFormat);
                response.put("followUpDate", followUpDate);
            }

            String lastContactedDate = response.optString("lastContactedDate");
            if (lastContactedDate != null && !"".equals(lastContactedDate)) {
                lastContactedDate = getDateFormat(lastContactedDate, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy hh:mm:ss a");
                response.put("lastContactedDate", lastContactedDate);
            }

            String creationDate = response.optString("creationDate");
            creationDate = getDateFormat(creationDate, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy hh:mm:ss a");
            response.put("creationDate", creationDate);

            String lastUpdateDate = response.optString("lastUpdateDate");
            lastUpdateDate = getDateFormat(lastUpdateDate, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy hh:mm:ss a");
            response.put("lastUpdateDate", lastUpdateDate);

            String url = "dao/v6/opportunities?a=update";

            params.add(new VelvizaNameValuePair("opportunityId", id));
            params.add(new VelvizaNameValuePair("opportunityData", response.toString()));
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

            JSONArray attributeName = new JSONArray();
            attributeName.put("amount");
            params.add(new VelvizaNameValuePair("attributeName", attributeName.toString()));
            params.add(new VelvizaNameValuePair("isCustomAttributesUpdate", "false"));
            params.add(new VelvizaNameValuePair("isCustomerTerritoryUpdate", "false"));

            executeHttpCall(context, url, params, onHttpResponse, "post", "updateOpportunity", false);

        } catch (JSONException e) {
            Log.d("AppCommonUtil", "updateOpportunity: " + e.getMessage());
        }
    }

    public List<DropDown> getShowList(long objectId) {
        List<DropDown> showList = new ArrayList<DropDown>();
        List<String> list = new ArrayList<String>();

        // Each choice's id equals its display name, so selections are matched by that text. Other
        // object ids give an empty list.
        if (objectId == AppConstants.ACTIVITY_EVENT.longValue()) {
            list.add("My Events");
            list.add("All Events");
            list.add("My Team Events");
            list.add("An Employee's Events");

            for (int i = 0; i < list.size(); i++) {
                DropDown dropDown = new DropDown();
                dropDown.setName(list.get(i));
                dropDown.setId(list.get(i));
                dropDown.setEnabled(true);
                showList.add(dropDown);
            }

        } else if (objectId == AppConstants.ACTIVITY_TASK.longValue()) {
            list.add("My Tasks");
            list.add("All Tasks");
            list.add("My Team Tasks");
            list.add("An Employee's Tasks");

            for (int i = 0; i < list.size(); i++) {
                DropDown dropDown = new DropDown();
                dropDown.setName(list.get(i));
                dropDown.setId(list.get(i));
                dropDown.setEnabled(true);
                showList.add(dropDown);
            }

        } else if (objectId == AppConstants.ACTIVITY_CALLLOG.longValue()) {
            list.add("My Call Logs");
            list.add("All Call Logs");
            list.add("My Team Call Logs");
            list.add("An Employee's Call Logs");

            for (int i = 0; i < list.size(); i++) {
                DropDown dropDown = new DropDown();
                dropDown.setName(list.get(i));
                dropDown.setId(list.get(i));
                dropDown.setEnabled(true);
                showList.add(dropDown);
            }

        }


        return showList;

    }

    public static JSONArray getAdvancedSearchAttribute() {
        // Returns three fixed advanced-search fields with empty options for later filling. The
        // Employees field is shown only when Show equals "An Employee's Events", through
        // fieldDisplayDependencies. If the JSON fails to parse, an empty array is returned.
        JSONArray advancedAttribute = new JSONArray();

        String value = "[\n" +
                "        {\n" +
                "          \"attributeId\": \"adv_show_attr\",\n" +
                "          \"type\": \"Standard\",\n" +
                "          \"column\": \"two\",\n" +
                "          \"isMandatory\": false,\n" +
                "          \"isEnabled\": true,\n" +
                "          \"isDefaultDashboardColumn\": false,\n" +
                "          \"isFilterSearchExists\": false,\n" +
                "          \"filterName\": \"undefined\",\n" +
                "          \"sortColumn\": \"\",\n" +
                "          \"validateType\": \"\",\n" +
                "          \"isBooleanTag\": false,\n" +
                "          \"inAdvanceSearch\": true,\n" +
                "          \"canBulkUpdate\": false,\n" +
                "          \"attributeNameType\": \"IsDefault IsDefaultMandatory\",\n" +
                "          \"tagName\": \"showName\",\n" +
                "          \"label\": {\n" +
                "            \"originalLabel\": \"Show\",\n" +
                "            \"modifiedLabel\": \"Show\",\n" +
                "            \"labelId\": \"adv_show_lbl\",\n" +
                "            \"isMandatory\": true,\n" +
                "            \"labelCls\": \"\"\n" +
                "          },\n" +
                "          \"right\": [\n" +
                "            {\n" +
                "              \"placeHolder\": \"\",\n" +
                "              \"value\": \"\",\n" +
                "              \"tag\": \"select\",\n" +
                "              \"tagId\": \"adv_show_select\",\n" +
                "              \"tagName\": \"showName\",\n" +
                "              \"hasDefaultValue\": false,\n" +
                "              \"tagClass\": \"\",\n" +
                "              \"createTagClass\": \"\",\n" +
                "              \"viewTagClass\": \"\",\n" +
                "              \"mobileTagClass\": \"\",\n" +
                "              \"href\": \"\",\n" +
                "              \"maxLength\": \"\",\n" +
                "              \"options\": []\n" +
                "            }\n" +
                "          ]\n" +
                "          },\n" +
                "            {\n" +
                "              \"attributeId\": \"adv_show_employee_attr\",\n" +
                "              \"type\": \"Standard\",\n" +
                "              \"column\": \"two\",\n" +
                "              \"isMandatory\": false,\n" +
                "              \"isEnabled\": true,\n" +
                "              \"isDefaultDashboardColumn\": false,\n" +
                "              \"isFilterSearchExists\": false,\n" +
                "              \"filterName\": \"undefined\",\n" +
                "              \"sortColumn\": \"\",\n" +
                "              \"validateType\": \"\",\n" +
                "              \"isBooleanTag\": false,\n" +
                "              \"inAdvanceSearch\": true,\n" +
                "              \"canBulkUpdate\": false,\n" +
                "              \"attributeNameType\": \"IsDefault IsDefaultMandatory\",\n" +
                "              \"tagName\": \"employeeName\",\n" +
                "              \"label\": {\n" +
                "                \"originalLabel\": \"Employees\",\n" +
                "                \"modifiedLabel\": \"Employees\",\n" +
                "                \"labelId\": \"adv_show_employee_lbl\",\n" +
                "                \"isMandatory\": true,\n" +
                "                \"labelCls\": \"\"\n" +
                "              },\n" +
                "\t\t\t\t\t\"fieldDisplayDependencies\":\n" +
                "\t\t\t\t\t[{\n" +
                "\t\t\t\t\t\t\"dependentAttributeId\": \"adv_show_attr\",\n" +
                "\t\t\t\t\t\t\"dependentAttributeTagName\": \"showName\",\n" +
                "\t\t\t\t\t\t\"displayFieldWhen\": \"An Employee's Events\"\n" +
                "\t\t\t\t\t}],\n"+
                "              \"right\": [\n" +
                "                {\n" +
                "                  \"placeHolder\": \"\",\n" +
                "                  \"value\": \"\",\n" +
                "                  \"tag\": \"select\",\n" +
                "                  \"tagId\": \"adv_show_employee_select\",\n" +
                "                  \"tagName\": \"employeeName\",\n" +
                "                  \"hasDefaultValue\": false,\n" +
                "                  \"tagClass\": \"\",\n" +
                "                  \"createTagClass\": \"\",\n" +
                "                  \"viewTagClass\": \"\",\n" +
                "                  \"mobileTagClass\": \"\",\n" +
                "                  \"href\": \"\",\n" +
                "                  \"maxLength\": \"\",\n" +
                "                  \"options\": []\n" +
                "                }\n" +
                "              ]\n" +
                "            },\n" + "        {\n" + "          \"attributeId\": \"adv_search_in_attr\",\n" + "          \"type\": \"Standard\",\n" + "          \"column\": \"two\",\n" + "          \"isMandatory\": false,\n" + "          \"isEnabled\": true,\n" + "          \"isDefaultDashboardColumn\": false,\n" + "          \"isFilterSearchExists\": false,\n" + "          \"filterName\": \"undefined\",\n" + "          \"sortColumn\": \"\",\n" + "          \"validateType\": \"\",\n" + "          \"isBooleanTag\": false,\n" + "          \"inAdvanceSearch\": true,\n" + "          \"canBulkUpdate\": false,\n" + "          \"attributeNameType\": \"IsDefault IsDefaultMandatory\",\n" + "          \"tagName\": \"objectName\",\n" + "          \"label\": {\n" + "            \"originalLabel\": \"App\",\n" + "            \"modifiedLabel\": \"App\",\n" + "            \"labelId\": \"adv_search_in_lbl\",\n" + "            \"isMandatory\": true,\n" + "            \"labelCls\": \"\"\n" + "          },\n" + "          \"right\": [\n" + "            {\n" + "              \"placeHolder\": \"Title\",\n" + "              \"value\": \"\",\n" + "              \"tag\": \"select\",\n" + "              \"tagId\": \"app_select\",\n" + "              \"tagName\": \"objectName\",\n" + "              \"hasDefaultValue\": false,\n" + "              \"tagClass\": \"\",\n" + "              \"createTagClass\": \"\",\n" + "              \"viewTagClass\": \"\",\n" + "              \"mobileTagClass\": \"\",\n" + "              \"href\": \"\",\n" + "              \"maxLength\": \"\",\n" + "              \"options\": []\n" + "            }\n" + "          ]\n" + "        }\n" + "        ]";
        try {
            advancedAttribute = new JSONArray(value);
        } catch (JSONException e) {
            Log.d("AppcomonUtil", "getAdvancedSearchAttribute: " + e.getMessage());
        }
        return advancedAttribute;
    }

    public static String convertStringToCamelCase(String text) {
        // Underscores become spaces and each word gets a capital first letter and lower-case rest.
        // Example: "FOLLOW_UP" gives "Follow Up". An empty first word returns "".
        String result = "";
        String[] words = text.replace("_", " ").split(" ");
        StringBuilder sb = new StringBuilder();
        if (words[0].length() > 0) {

            sb.append(Character.toUpperCase(words[0].charAt(0)) + words[0].subSequence(1, words[0].length()).toString().toLowerCase());

            for (int i = 1; i < words.length; i++) {
                sb.append(" ").append(Character.toUpperCase(words[i].charAt(0)) + words[i].subSequence(1, words[i].length()).toString().toLowerCase());
            }
        }
        result = sb.toString();

        return result;
    }

    /**
     * This method is used for set the default visibility for the attributes which are not available to view already.
     */
    protected static boolean setDefaultVisibility(String tagName, long objectId) {
        // && binds tighter than ||, so taxCode, serviceTax and itemTax are visible for every
        // object, while the four other tags are visible only for timesheets.
        return ("taxCode".equals(tagName) ||
                "serviceTax".equals(tagName) || "itemTax".equals(tagName) ||
                ("statusName".equals(tagName) || "totalHoursStr".equals(tagName) ||
                        "templateName".equals(tagName) || "period".equals(tagName)) &&
                        objectId == AppConstants.OBJECT_TIMESHEETS.longValue());
    }

    /**
     * This method will check the permission was granted or not
     *
     * @param context     - Context
     * @param permissions - Permissions list
     * @return - true or false
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Before Android M, with a null context, or with null permissions, the answer is true.
        // Otherwise the first permission not granted gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }

        }
        return true;
    }


    /**
     * This method will check If the all permissions are granted or not
     *
     * @param grantResults - GrantResults
     * @return - returns true, if all the permissions were granted else returns false.
     */
    public static boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        // An empty result array gives true, since no entry was denied.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The lead's name comes first, then the first email, then the first phone number. An empty or
     * unparseable lead gives "". The name keeps its space when one part is missing, for example
     * "Ann ", so callers trim it, as loadObjectViewPage does.
     */
    public String getLeadRefName(String leadData) {
        String leadRefName = "";
        String firstName;
        String lastName;
        String emailAddress = "";
        String phoneNumber = "";
        if (leadData != null && !"".equals(leadData)) {
            try {
                JSONObject leadObject = new JSONObject(leadData);
                firstName = leadObject.optString("firstName");
                lastName = leadObject.optString("lastName");

                JSONArray emailAddresses = leadObject.optJSONArray("emailAddresses");
                if (emailAddresses != null && emailAddresses.length() > 0) {
                    JSONObject emailObject = emailAddresses.optJSONObject(0);
                    if (emailObject != null) {
                        emailAddress = emailObject.optString("emailAddress");
                    }
                }
                JSONArray phoneNumbers = leadObject.optJSONArray("phoneNumbers");
                if (phoneNumbers != null && phoneNumbers.length() > 0) {
                    JSONObject phoneObject = phoneNumbers.optJSONObject(0);
                    if (phoneObject != null) {
                        phoneNumber = phoneObject.optString("phoneNumber");
                    }
                }

                String fullName = firstName + " " + lastName;
                if (!"".equals(fullName.trim())) {
                    leadRefName = fullName;
                } else if (!"".equals(emailAddress)) {
                    leadRefName = emailAddress;
                } else if (!"".equals(phoneNumber)) {
                    leadRefName = phoneNumber;
                }
            } catch (JSONException e) {
                Log.d("AppcommonUtil", "getLeadRefName: " + e.getMessage());
            }
        }
        return leadRefName;
    }


    /**
     * templateId is present in the V4 templates list or not
     */
    public boolean checkV4Template(long objectId, String templateId) {
        // Only work orders have v4 templates. The id must match and the template's typeCode must
        // equal "v4" without regard to case.
        WorkOrderConstants workOrderConstants;
        DropDown template;
        if (objectId == AppConstants.OBJECT_WORKORDERS.longValue()) {
            workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
            List<DropDown> templateList = workOrderConstants.getPdfTemplatesList();
            if (templateList != null) {
                for (Iterator<DropDown> iterator = templateList.iterator(); iterator.hasNext(); ) {
                    template = iterator.next();
                    if (templateId.equals(template.getId()) && "v4".equalsIgnoreCase(template.getTypeCode())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Replacement for the deprecated Resources.getDrawable(int).
     *
     * @param context - Context
     * @param id      - Drawable id
     * @return - Drawable object
     */
    public static Drawable getDrawable(Context context, int id) {
        // From Android M, ContextCompat applies the context's theme; older versions use the
        // Resources call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getDrawable(context, id);
        } else {
            return context.getResources().getDrawable(id);
        }
    }

    /**
     * @param dataObject     - Data object
     * @param sections       - sections list
     * @param objectId       - Object id
     * @param actionType     - Action type -Create(QC) or modify
     * @param pageContainer  - page Container
     * @param sectionType    - Section type
     */
    public void populateItemPrice(JSONObject dataObject, List<Section> sections, long objectId, String actionType,
                                   ViewGroup pageContainer, String sectionType) {
        // Copies each line's unitPrice into the matching unit price field. Only sections allowed
        // by AppUtil whose table line type equals sectionType are filled. Rows must be
        // LinearLayouts tagged with their row id, which forms "unitPrice~container~<row id>". An
        // empty or "." price becomes "0.0".
        if (dataObject != null) {
            final JSONArray itemList = dataObject.optJSONArray(sectionType);
            if (itemList != null && itemList.length() > 0 && sections != null) {
                int sectionSize = sections.size();
                for (int sectionIndex = 0; sectionIndex < sectionSize; sectionIndex++) {
                    Section section = sections.get(sectionIndex);
                    String sectionId = section.getId();
                    boolean isAlowedSection = AppUtil.getLimitedSectionByObjectId(context, objectId, sectionId, actionType,
                            section.getType(), null, "", "");
                    if (isAlowedSection) {
                        ViewGroup sectionContainer = section.getSectionContainer();
                        if ("table".equals(section.getSectionType())) {
                            String lineType = section.getLineType();
                            if (lineType != null && sectionType.equals(lineType)) {
                                int containerLength = sectionContainer.getChildCount();
                                JSONArray lineTypeObject = dataObject.optJSONArray(lineType);
                                int startIndex = 0;
                                // The first row of a create form is not a line item.
                                if ("Create".equals(actionType)) {
                                    startIndex = 1;
                                }
                                int lineObjectIndex = 0;
                                for (int rowIndex = startIndex; rowIndex < containerLength; rowIndex++) {
                                    try {
                                        ViewGroup child = (ViewGroup) sectionContainer.getChildAt(rowIndex);
                                        lineObjectIndex = rowIndex;
                                        if ("Create".equals(actionType)) {
                                            lineObjectIndex = lineObjectIndex - 1;
                                        }
                                        JSONObject lineObject = lineTypeObject.getJSONObject(lineObjectIndex);
                                        if (child != null && (child instanceof LinearLayout)) {
                                            Object tag = child.getTag();
                                            if (tag != null && (tag instanceof String)) {
                                                ViewGroup vgAmount = (ViewGroup) pageContainer.
                                                        findViewWithTag("unitPrice~container~" + tag);
                                                if (vgAmount != null) {
                                                    EditText etAmount = (EditText) vgAmount.findViewById(R.id.et_value);
                                                    String amount = lineObject.optString("unitPrice");
                                                    if ("".equals(amount) || ".".equals(amount)) {
                                                        amount = "0.0";
                                                    }
                                                    etAmount.setText(amount);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.d("AppCommonUtil", "populateItemPrice: " + e.getMessage());
                                        break;
                                    }
                                }

                            }
                        }
                    }
                }


            }
        }
    }

/**
 * <p>
 * AppCommonUtil Class is used for commonly used methods and Objects.
 * </p>
 */

  /**
   * This method is to show long click function for followup list.
   *
   * @param view - View Object
   * @param detailData - Followup JSON data.
   * @param callBack - Snackbar click listener.
   * @param isFrom - Source of the call.
   * @param fragmentName - Fragment name.
   * @param associationType - Association type.
   */

  public void followUpLongClickListener(final View view, final String detailData,
      final SnackBar.OnMessageClickListener callBack, final String isFrom,
      final String fragmentName, final String associationType) {
    // change the view background on long click.
    view.setBackgroundColor(context.getResources().getColor(R.color.counter_text_color));
    // Inflate your view
    View actionPopupView =
        LayoutInflater.from(context).inflate(R.layout.longclcik_popup, null, false);
    // Shows the action popup at the view's width, 10 px up from its bottom edge. Its background
    // change on the row is undone when the popup is dismissed.
    final PopupWindow actionsPopup =
        new PopupWindow(actionPopupView, view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
    actionsPopup.setOutsideTouchable(true);
    actionsPopup.setFocusable(true);
    actionsPopup.setBackgroundDrawable(context.getResources()
        .getDrawable(android.R.drawable.picture_frame));
    actionsPopup.showAsDropDown(view, 0, -10);
    // handle background change action dismiss.
    actionsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        view.setBackgroundColor(Color.TRANSPARENT);
      }
    });

    try {
      TextView tvReschedule = (TextView) actionPopupView.findViewById(R.id.tv_print);
      TextView tvAddNote = (TextView) actionPopupView.findViewById(R.id.tv_send);
      TextView tvArchiveApprove = (TextView) actionPopupView.findViewById(R.id.tv_archive);
      TextView tvVoidReject = (TextView) actionPopupView.findViewById(R.id.tv_void);
      TextView tvRecordSubmit = (TextView) actionPopupView.findViewById(R.id.tv_record);
      // Disable Other Visibility.
      tvReschedule.setVisibility(TextView.GONE);
      tvArchiveApprove.setVisibility(TextView.GONE);
      tvVoidReject.setVisibility(TextView.GONE);
      tvRecordSubmit.setVisibility(TextView.GONE);
      // Set Text.
      tvAddNote.setText(context.getString(R.string.add_note));
      tvReschedule.setText(context.getString(R.string.reschedule));
      // Set Drawable Images.
      tvAddNote.setCompoundDrawablesWithIntrinsicBounds(null,
          AppCommonUtil.getDrawable(context, R.drawable.ic_ripple_action_add_note), null, null);
      tvReschedule.setCompoundDrawablesWithIntrinsicBounds(null,
          AppCommonUtil.getDrawable(context, R.drawable.ic_ripple_action_reschedule), null, null);
      // The first associated object supplies the ids passed to both forms. Without associations
      // they stay 0 and null. detailData must be valid JSON with an associatedObjects array.
      final JSONObject followupObject = new JSONObject(detailData);
      final long activityId = followupObject.optLong("activityId");
      JSONArray associatedObjects = followupObject.optJSONArray("associatedObjects");
      long objectId = 0, objectRefId = 0;
      String objectName = null, objectRefName = null;
      if (associatedObjects.length() > 0) {
        JSONObject associateObjects = associatedObjects.optJSONObject(0);
        objectId = associateObjects.optLong("objectId");
        objectRefId = associateObjects.optLong("objectRefId");
        objectName = associateObjects.optString("objectName");
        objectRefName = associateObjects.optString("objectRefName");
      }
      String status = followupObject.optString("statusCode");
      if (!"4".equalsIgnoreCase(status)) {
        tvReschedule.setVisibility(TextView.VISIBLE);
      }
      // Set Drawable Click Listeners.

      final long finalObjectId = objectId;
      final long finalObjectRefId = objectRefId;
      final String finalObjectName = objectName;
      final String finalObjectRefName = objectRefName;
      tvAddNote.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          if (actionsPopup.isShowing()) {
            actionsPopup.dismiss();
          }
          // The snackbar is shown before switching to the note form, using the static context as
          // the activity.
          ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) AppCommonUtil.context, 0,
              callBack, "", false);
          // The static context must be an VelvizaHomePage, or this cast throws ClassCastException.
          VelvizaHomePage velvizaHomePage = (VelvizaHomePage) AppCommonUtil.context;
          if (velvizaHomePage != null) {
            NoteCreate createNotes = new NoteCreate();
            Bundle bundle = new Bundle();
            bundle.putString("actionType", "Add");
            bundle.putString("objectRefName", finalObjectRefName);
            bundle.putLong("objectId", finalObjectId);
            bundle.putLong("objectRefId", finalObjectRefId);
            bundle.putString("associationType", finalObjectName);
            bundle.putString("isFromFollowups", isFrom);
            bundle.putString("isFrom", "Followups");
            bundle.putString("fragmentName", fragmentName);
            createNotes.setArguments(bundle);
            velvizaHomePage.switchFragment(createNotes, "Complete_List");
          }
        }

      });
      tvReschedule.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          if (actionsPopup.isShowing()) {
            actionsPopup.dismiss();
          }
          // Like Add Note, this needs the static context to be a VelvizaHomePage. The whole
          // follow-up JSON goes to the form both as indexData and as activityObject.
          VelvizaHomePage velvizaHomePage = (VelvizaHomePage) AppCommonUtil.context;
          if (velvizaHomePage != null) {
            FollowupCreate createFollowups = new FollowupCreate();
            Bundle bundle = new Bundle();
            // pass user value as bundle.
            bundle.putLong("objectId", finalObjectId);
            bundle.putLong("objectRefId", finalObjectRefId);
            bundle.putString("objectRefName", finalObjectRefName);
            bundle.putLong("followUpActivityId", activityId);
            bundle.putString("associationType", associationType);
            bundle.putString("indexData", followupObject.toString());
            bundle.putString("activityObject", followupObject.toString());
            bundle.putString("fragmentName", fragmentName);
            bundle.putString("isFrom", isFrom);
            bundle.putString("actionType", "Reschedule");
            createFollowups.setArguments(bundle);
            velvizaHomePage.switchFragment(createFollowups, "FollowupsReschedule");
          }
        }

      });

    } catch (JSONException e) {
      Log.d("FollowUpList", "onItemLongClick: " + e.getMessage());
    }

  }

  /**
   * Returns the number of days between the two given dates.
   *
   * @param startDateString - Start date.
   * @param EndDateString - End date.
   * @param dateFormatString - Format of both dates.
   * @return number of days.
   */
  public int getCountOfDays(String startDateString, String EndDateString, String dateFormatString) {

    // Only year, month and day are kept, so the time of day never affects the count. Example: the
    // 1st at 23:00 and the 3rd at 01:00 give 2. The result is negative when the end is before the
    // start, and 0 when either date fails to parse.
    SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString);
    float dayCount = 0;
    try {
      Date startDate = dateFormat.parse(startDateString);
      Date endDate = dateFormat.parse(EndDateString);
      Calendar startCalendar = Calendar.getInstance();
      startCalendar.setTime(startDate);
      int startYear = startCalendar.get(Calendar.YEAR);
      int startMonth = startCalendar.get(Calendar.MONTH);
      int startDay = startCalendar.get(Calendar.DAY_OF_MONTH);

      Calendar endCalendar = Calendar.getInstance();
      endCalendar.setTime(endDate);
      int endYear = endCalendar.get(Calendar.YEAR);
      int endMonth = endCalendar.get(Calendar.MONTH);
      int endDay = endCalendar.get(Calendar.DAY_OF_MONTH);

      Calendar dateStart = Calendar.getInstance();
      Calendar dateEnd = Calendar.getInstance();

      dateStart.clear();
      dateStart.set(startYear, startMonth, startDay);
      dateEnd.clear();
      dateEnd.set(endYear, endMonth, endDay);

      long diff = dateEnd.getTimeInMillis() - dateStart.getTimeInMillis();
      // Rounded so that daylight saving shifts do not drop a day.
      dayCount = Math.round(diff / (float) (1000 * 60 * 60 * 24));

    } catch (ParseException e) {
      Log.d("AppCommonUtil::", "getCountOfDays: " + e.getMessage());
    }

    return (int) dayCount;
  }

  /**
   * Adds the days to a copy of the date inside a calendar, so the Date passed in is not changed.
   * Negative days go back.
   */
  @SuppressLint("SimpleDateFormat")
  public static String getAddDateString(int days, Date date, String format) {
    DateFormat dateFormat = new SimpleDateFormat(format);
    Calendar calendar = Calendar.getInstance();
    // create a calendar
    calendar.setTime(date);
    // set the calendar date.
    calendar.add(Calendar.DATE, days);
    // add the given number of days to the date/calendar.
    Date newDate = calendar.getTime();
    return dateFormat.format(newDate);
  }

  /**
   * Sums comma-separated hours. Example: "1.5,2,0.25" gives "3.75". An empty piece, as in "1,,2",
   * makes parseFloat throw. Locale.US keeps the decimal point.
   */
  @SuppressLint("DefaultLocale")
  public String calculateSubTotal(String hoursValue) {
    // split hours values.
    String[] hoursArray = hoursValue.split(",");
    float subTotalHours = 0;
    for (String hour : hoursArray) {
      subTotalHours += Float.parseFloat(hour);
    }
    // A decimal point in every locale, as the sub-total is parsed and sent as a number.
    return String.format(Locale.US, "%.2f", subTotalHours);
  }

  /**
   * This method is to get the maximum number of day in month, minus one.
   *
   * @param startDate - Date within the month.
   * @param dateFormatValue - Format of the date.
   * @return days - maximum day of the month minus one.
   */
  public int getMaximumDayOfMonth(String startDate, String dateFormatValue) {
    // Returns the month's length minus one, as an offset from the first day: 29 for a 30-day
    // month. A parse failure gives -1.
    SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatValue);
    int days = 0;
    try {
      Date dateValue = dateFormat.parse(startDate);
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(dateValue);
      calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
      days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    } catch (ParseException e) {
      Log.d("AppCommonUtill::", "getMaximumDayOfMonth: " + e.getMessage());
    }
    return days - 1;
  }

  /**
   * Appends to the list passed in and returns it. The range includes both ends, so equal dates
   * give one entry and an end before the start gives none. The loop condition calls getCountOfDays
   * again on every pass.
   */
  public List<String> getDateList(List<String> dateList, String startDate, String endDate,
      String userDateFormat, String targetDateFormat) {
    SimpleDateFormat dateFormat = new SimpleDateFormat(userDateFormat);
    try {

      Date date = dateFormat.parse(startDate);
      for (int dateIndex = 0; dateIndex < getCountOfDays(startDate, endDate, userDateFormat) + 1;
          dateIndex++) {
        dateList.add(getAddDateString(dateIndex, date, targetDateFormat));
      }
    } catch (ParseException e) {
      Log.d("AppCommonUtil", "getDateList: " + e.getMessage());
    }
    return dateList;
  }

  /**
   * This a generic method to submit time sheet.
   * <ul>
   * <li>The flow depends on the submission object's <b>approverType</b>.</li>
   * </ul>
   * 
   * @param context - Context Object.
   * @param objectRefId - ObjectRefId.
   * @param submissionObject - JsonObject.
   * @param callBack - OnHttpResponse Object, this instance is used when null.
   */
  public void submitTimeSheet(final Context context, final long objectRefId,
      final JSONObject submissionObject, OnHttpResponse callBack) {
    //Validate the context and objectId before proceed.
    if (context != null && objectRefId != 0 && submissionObject != null) {
      // Nothing happens without a context, a non-zero id and a submission object. A null callback
      // becomes this instance, so the reply reaches onHttpResponse's "submitTimesheet" branch,
      // which reopens the timesheet.
      if (callBack == null) {
        callBack = this;
      }
      //Get the approverType from the submissionObject.
      String showContactCreatePopup = submissionObject.optString("showContactCreatePopup");
      String showEmailPopup = submissionObject.optString("showEmailPopup");
      String showPopup = submissionObject.optString("showPopup");
      String approverType = submissionObject.optString("approverType");
      String emailId = submissionObject.optString("emailId");
      String approverObjectId = submissionObject.optString("approverObjectId");
      String approverObjectRefId = submissionObject.optString("approverObjectRefId");
      //If approverType is "EMPLOYEE_MANAGER" then go for following flow.
      //If approverType is "PROJECT_MANAGER" then go for following flow.
      if (("EMPLOYEE_MANAGER".equals(approverType) || ("PROJECT_MANAGER".equals(approverType)))) {
        //Submit directly only when no popup is required.
        if ("N".equals(showPopup)) {
          ConnectionList params = new ConnectionList();
          params.add(new VelvizaNameValuePair("sessionKey",
              VelvizaGlobalConfigData.getSessionKey()));
          params.add(new VelvizaNameValuePair("approverType", approverType));
          params.add(new VelvizaNameValuePair("approverObjectId", approverObjectId));
          params.add(new VelvizaNameValuePair("approverObjectRefId", approverObjectRefId));
          params.add(new VelvizaNameValuePair("emailId", emailId));
          params.add(new VelvizaNameValuePair("timesheetId", String.valueOf(objectRefId)));
          executeHttpCall(context, "dao/v6/timesheets?a=submitTimesheet", params, callBack, "GET",
              "submitTimesheet", false);
        }
      } else if ("CUSTOMER_MANAGER".equals(approverType)) {
        // For customer approval: submit directly, ask for the contact's email through
        // showContactAlert, or ask the user to create a contact. That last alert's tag carries the
        // timesheet and project ids for onAlertResponse to split.
        if ("N".equals(showPopup)) {
          ConnectionList params = new ConnectionList();
          params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
          params.add(new VelvizaNameValuePair("approverType", approverType));
          params.add(new VelvizaNameValuePair("approverObjectId", approverObjectId));
          params.add(new VelvizaNameValuePair("approverObjectRefId", approverObjectRefId));
          params.add(new VelvizaNameValuePair("emailId", emailId));
          params.add(new VelvizaNameValuePair("timesheetId", String.valueOf(objectRefId)));
          executeHttpCall(context, "dao/v6/timesheets?a=submitTimesheet", params, callBack, "GET",
              "submitTimesheet", false);
        } else if ("Y".equals(showEmailPopup)) {
          String contactId = submissionObject.optString("contactId");
          showContactAlert(objectRefId, contactId);
        } else if ("Y".equals(showContactCreatePopup)) {
          String projectId = submissionObject.optString("projectId");
          AlertDialogUtil alert = new AlertDialogUtil();
          //Display an alert when the customer does not have a contact.
          alert.alertDialogBuilder(context, "Info",  "Customer does not have contact. Please create a contact now to submit Timesheet.",
              AlertDialogUtil.BUTTON_COUNT_1, this, "projectContact_" + objectRefId + "_" + projectId,
              AlertDialogUtil.ALERT_TYPE_OK_CANCEL, null);

        }
      } else if ("AUTO_APPROVE".equals(approverType)) {
        // Auto-approval ignores the popup flags and is tagged "autoApproveTimesheet", which shows
        // the approved toast.
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("timesheetId", String.valueOf(objectRefId)));
        executeHttpCall(context, "dao/v6/timesheets?a=autoApprove", params, callBack, "GET",
            "autoApproveTimesheet", false);
      } else if ("Y".equals(showPopup)) {
        alertTimeSheetApprove(context, objectRefId, submissionObject, callBack);
      }
    }
  }

  /**
   * <p>
   * This method is to display the alert for Approver for Timesheet Submission.
   * </p>
   *
   * @param context - Context Value.
   * @param objectRefId - Timesheet ObjectRefId value.
   * @param submissionObject - JSONObject about the Alert.
   * @param callBack - OnHttpResponse Object.
   */

  private void alertTimeSheetApprove(final Context context, final long objectRefId,
      JSONObject submissionObject, final OnHttpResponse callBack) {
    // Builds the approver chooser. The customer option is always offered and checked first. The
    // employee manager option is added only when a manager id exists and the manager's email
    // differs from the user's. Email choices are "Select one", the timesheet customer's email when
    // present, and "Enter Email Address", which reveals the email field.
    final String employeeManagerEmailId = submissionObject.optString("employeeManagerEmailId");
    submissionObject.optString("employeeManagerName");
    final String employeeManagerId = submissionObject.optString("employeeManagerId");
    final String timesheetCustomerEmailId = submissionObject.optString("timesheetCustomerEmailId");
    final String timesheetCustomerId = submissionObject.optString("timesheetCustomerId");
    final String loggedInEmailId = defaultConstants.getUserData().getEmployeeEmailid();
    
    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
    LayoutInflater inflater = LayoutInflater.from(context);
    View dialogView = inflater.inflate(R.layout.alert_timesheet_submit, null);
    builder.setView(dialogView);
    dialog = builder.create();
    dialog.setCanceledOnTouchOutside(true);
    TextView tvTitle = (TextView) dialogView.findViewById(R.id.alert_title);
    final TextView tvApproverhint = (TextView) dialogView.findViewById(R.id.approver_hint);
    TextView tvSubmit = (TextView) dialogView.findViewById(R.id.tv_submit);
    final EditText etEmail = (EditText) dialogView.findViewById(R.id.et_email);
    final Spinner emailSpinner = (Spinner) dialogView.findViewById(R.id.sp_emailAddress);
    final RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.rg_submit_to);
    tvTitle.setTypeface(null, Typeface.BOLD);
    // Initializing a String Array.
    List<String> emailAddress = new ArrayList<String>();
    emailAddress.add("Select one");
    if (timesheetCustomerEmailId != null && !"".equals(timesheetCustomerEmailId.trim())) {
      emailAddress.add(timesheetCustomerEmailId);
    }
    emailAddress.add("Enter Email Address");
    //Adding radio button options by dynamically.
    RadioButton radioCustomerManager = null;
    if (radioGroup != null) {
      radioCustomerManager = new AppCompatRadioButton(context);
      radioCustomerManager.setTag("Customer Project Manager");
      radioCustomerManager.setText("Customer Project Manager");
      radioGroup.addView(radioCustomerManager);
      if (employeeManagerId != null && !"".equals(employeeManagerId) && !loggedInEmailId.equals(employeeManagerEmailId)) {
        RadioButton radioEmployeeManager = new AppCompatRadioButton(context);
        radioEmployeeManager.setTag("Employee Manager");
        radioEmployeeManager.setText("Employee Manager");
        radioGroup.addView(radioEmployeeManager);
      }
    }
    /**
     * Check the customer manager radio button by default.
     */
    if (radioCustomerManager != null) {
      radioCustomerManager.setChecked(true);
    }
    emailSpinner.setVisibility(View.VISIBLE);
    tvApproverhint.setVisibility(View.GONE);
    /**
     * On click handling for the radio buttons.
     */
    if (radioCustomerManager != null) {
      radioCustomerManager.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if (isChecked) {
            emailSpinner.setVisibility(View.VISIBLE);
            tvApproverhint.setVisibility(View.GONE);
          } else {

            emailSpinner.setVisibility(View.GONE);
            emailSpinner.setSelection(0);
            etEmail.setVisibility(View.GONE);
            tvApproverhint.setVisibility(View.GONE);
          }
        }
      });
    }
    FillCustomDropDown spinnerAdapter = new FillCustomDropDown(context,
        android.R.layout.simple_spinner_item, emailAddress);
    emailSpinner.setAdapter(spinnerAdapter);
    emailSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String selectedItem = (String) emailSpinner.getSelectedItem();
        if ("Enter Email Address".equals(selectedItem)) {
          etEmail.setVisibility(View.VISIBLE);
          tvApproverhint.setText(R.string.approver_hint);
          tvApproverhint.setVisibility(View.VISIBLE);
        } else {
          etEmail.setVisibility(View.GONE);
          tvApproverhint.setVisibility(View.GONE);
        }
      }

      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    dialog.show();
    /**
     * On Click handling for the "Submit" button's event.
     */
    tvSubmit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String approverObjectId = "";
        String approverObjectRefId = "";
        String emailId = "";
        //Get the radio button which is selected.
        boolean isCustomerManager = false;
        if (radioGroup != null) {
          // Reads the group's first child as the customer button; this method adds that button
          // before the employee one.
          RadioButton customerRadio = (RadioButton) radioGroup.getChildAt(0);
          if (customerRadio.isChecked()) {
            isCustomerManager = true;
          }
        }
        boolean isValidEmail = true;
        // For a customer, the typed email is used when the field is visible and must not be empty;
        // otherwise the customer's email is used, and "Select one" is rejected. For the employee
        // manager, the manager's email and id are used.
        if (isCustomerManager) {
          approverObjectId = String.valueOf(AppConstants.OBJECT_CUSTOMERS);
          approverObjectRefId = timesheetCustomerId;
          //Email EditText, if it visible we will get the email from EditText, If not we will get the customer email.
          if (etEmail.getVisibility() == View.VISIBLE) {
            if (!"".equals(etEmail.getText().toString())) {
              emailId = etEmail.getText().toString();
            } else {
              isValidEmail = false;
            }
          } else {
            emailId = timesheetCustomerEmailId;
          }
          String selectedItem = (String) emailSpinner.getSelectedItem();
          if ("Select one".equals(selectedItem)) {
            isValidEmail = false;
          }
        } else {
          emailId = employeeManagerEmailId;
          approverObjectRefId = employeeManagerId;
          approverObjectId = String.valueOf(AppConstants.OBJECT_EMPLOYEE);
        }
        //Calling Email Validation
        if (isValidEmail) {
          Validation validateField = new Validation(context);
          isValidEmail = validateField.isValidEmail(emailId, null, "");
        }
        //If email is valid call the submit timesheet API.
        if (isValidEmail) {
          ConnectionList params = new ConnectionList();
          params.add(new VelvizaNameValuePair("sessionKey",
              VelvizaGlobalConfigData.getSessionKey()));
          params.add(new VelvizaNameValuePair("approverObjectId", approverObjectId));
          params.add(new VelvizaNameValuePair("approverObjectRefId", approverObjectRefId));
          params.add(new VelvizaNameValuePair("approverType",
              isCustomerManager ? "CUSTOMER_MANAGER" : "EMPLOYEE_MANAGER"));
          params.add(new VelvizaNameValuePair("customerId", timesheetCustomerId));
          params.add(new VelvizaNameValuePair("emailId", emailId));
          params.add(new VelvizaNameValuePair("isAssociateEmailToCustomer", "true"));
          //Timesheet Id.
          params.add(new VelvizaNameValuePair("timesheetId", String.valueOf(objectRefId)));
          // Sent with isCreateEdit true. The dialog closes only after a valid submit; an invalid
          // email shows an error and leaves the dialog open.
          executeHttpCall(context, "dao/v6/timesheets?a=submitTimesheet", params, callBack,
              "GET", "submitTimesheet", false, true);
          dialog.cancel();
        } else {
          AlertDialogUtil alert = new AlertDialogUtil();
          alert.alertDialogBuilder(context, "Error", "Please enter a valid email address.",
              AlertDialogUtil.BUTTON_COUNT_1, AppCommonUtil.this, "Error", AlertDialogUtil.ALERT_TYPE_OK_CANCEL,
              null);
        }
      }
    });

  }

    /**
     * Returns {"periods": [...]} with one entry per day from start to end inclusive. Each name
     * uses the pattern "EEE dd MMM": weekday abbreviation, two-digit day, month abbreviation. A
     * parse failure returns the object without periods.
     */
    public JSONObject formPeriodsArray(String startDate, String endDate, String userDateFormat) {
        JSONArray periodsArray = new JSONArray();
        JSONObject periodObject = new JSONObject();
        SimpleDateFormat dateFormat = new SimpleDateFormat(userDateFormat);
        try {
            Date date = dateFormat.parse(startDate);
            for (int dateIndex = 0; dateIndex < getCountOfDays(startDate, endDate, userDateFormat) + 1; dateIndex++) {
                String dateValue = AppCommonUtil.getAddDateString(dateIndex, date, "EEE dd MMM");
                JSONObject object = new JSONObject();
                object.put("name", dateValue);
                periodsArray.put(object);
            }
            periodObject.put("periods", periodsArray);
        } catch (ParseException | JSONException e) {
            Log.d("TimeSheetTaskRender", "getDateList: " + e.getMessage());
        }

        return periodObject;
    }

    public static int getColor(Context context, int id) {
        // From Android M, ContextCompat resolves the color with the context's theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, id);
        } else {
            return context.getResources().getColor(id);
        }
    }


    public String isFromProject(JSONObject detailObject) {
        // A header projectId gives "singleProject". Otherwise any task with a projectId gives
        // "multiProject", and anything else gives "noProject". setIndexObjectByObjectId stores "Y"
        // only for multiProject.
        String projectType = "noProject";
        if (detailObject != null) {
            boolean isHeaderLevel;
            if (!"".equals(detailObject.optString("projectId"))) {
                isHeaderLevel = true;
            } else {
                isHeaderLevel = false;
            }
            JSONArray taskList = detailObject.optJSONArray("taskList");
            if (isHeaderLevel) {
                projectType = "singleProject";
            } else if (taskList != null && taskList.length() > 0) {
                for (int index = 0; index < taskList.length(); index++) {
                    if (!"".equals(taskList.optJSONObject(index).optString("projectId"))) {
                        return "multiProject";
                    }
                }
            }
        }
        return projectType;
    }

    public void updateApproverName(JSONObject contactObject, String projectId, String timesheetId) {

        JSONObject object;
        // Sends two requests one after the other without waiting: the approver name update, then
        // either a submit using the contact's first email or, when the contact has no email, the
        // email prompt. The shared params field is replaced for each request. timesheetId must be
        // numeric for the prompt branch.
        if (contactObject != null && projectId != null && timesheetId != null) {
            params = new ConnectionList();
            String contactId = contactObject.optString("contactId");
            String emailId;
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            params.add(new VelvizaNameValuePair("contactId", contactId));
            params.add(new VelvizaNameValuePair("projectId", projectId));
            params.add(new VelvizaNameValuePair("timesheetId", timesheetId));
            executeHttpCall(context, "dao/v6/timesheets?a=updateApproverName", params, this, "GET", "updateApproverName", false, true);

            if (contactObject.has("emailAddresses") && contactObject.optJSONArray("emailAddresses").length() > 0) {
                // assign contact email address to approver email
                object = contactObject.optJSONArray("emailAddresses").optJSONObject(0);
                emailId = "";
                if (object != null) {
                    emailId = object.optString("emailAddress");
                }
                params = new ConnectionList();
                params.add(new VelvizaNameValuePair("approverObjectId", String.valueOf(AppConstants.OBJECT_CONTACTS)));
                params.add(new VelvizaNameValuePair("approverObjectRefId", contactId));
                params.add(new VelvizaNameValuePair("approverType", "CUSTOMER_MANAGER"));
                params.add(new VelvizaNameValuePair("contactId", contactId));
                params.add(new VelvizaNameValuePair("emailId", emailId));
                params.add(new VelvizaNameValuePair("isAssociateEmailToContact", "true"));
                params.add(new VelvizaNameValuePair("isAssociateEmailToCustomer", "false"));
                params.add(new VelvizaNameValuePair("timesheetId", timesheetId));
                params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                executeHttpCall(context, "dao/v6/timesheets?a=submitTimesheet", params, this, "GET", "submitTimesheet", false);
            } else {
                showContactAlert(Long.parseLong(timesheetId), contactId);
            }
        }
    }

    @SuppressLint("DefaultLocale")
    public JSONArray formWorkLogArray(JSONArray workLogData, List<String> dates) {
        JSONArray array = new JSONArray();
        try {
            for (int index = 0; index < dates.size(); index++) {
                JSONObject object = new JSONObject();
                object.put("durations", "0.0");
                object.put("date", dates.get(index));
                array.put(object);
            }

            if (workLogData.length() > 0) {
                for (int index = 0; index < workLogData.length(); index++) {
                    JSONObject object = workLogData.optJSONObject(index);
                    String date = object.optString("workLogDate");
                    date = AppCommonUtil.convertHtmlToText(date);
                    for (int innerIndex = 0; innerIndex < array.length(); innerIndex++) {
                        JSONObject innerObject = array.optJSONObject(innerIndex);
                        String innerDate = innerObject.optString("date");
                        if (innerDate.equals(date)) {
                            String workLogDuration = object.optString("workLogDuration");
                            String[] workLogHour = workLogDuration.split(",");
                            double durationHour = 0.0;
                            String durationValue = "0";
                            if (!"".equals(workLogDuration)) {
                                for (String hour : workLogHour) {
                                    if ("".equals(hour) || ".".equals(hour)) {
                                        hour = "0";
                                    }
                                    durationHour = durationHour + Double.parseDouble(hour);
                                }
                                durationValue = String.valueOf(durationHour);
                            }
                            // A decimal point in every locale, as the durations are joined with
                            // commas and parsed again.
                            durationValue = String.format(Locale.US, "%.2f", Double.parseDouble(durationValue));
                            innerObject.put("durations", durationValue);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.d("AppCommonUtil:", "formWorkLogArray: " + e.getMessage());
        }

        return array;
    }

    /**
     * Asks for the approving contact's email. A valid email submits with the contact as the
     * customer-manager approver and links the email to the contact; the dialog then closes. An
     * invalid email shows an error and leaves the dialog open.
     */
    private void showContactAlert(final long timeSheetId, final String contactId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_time_sheet_contact, null);
        builder.setView(dialogView);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        TextView tvTitle = (TextView) dialogView.findViewById(R.id.alert_title);
        TextView tvSubmit = (TextView) dialogView.findViewById(R.id.tv_submit);
        final EditText etEmail = (EditText) dialogView.findViewById(R.id.et_email);
        tvTitle.setTypeface(null, Typeface.BOLD);
        dialog.show();
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emailId = etEmail.getText().toString();
                Validation validateField = new Validation(context);
                if (validateField.isValidEmail(emailId, null, "")) {
                    ConnectionList params = new ConnectionList();
                    params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    params.add(new VelvizaNameValuePair("approverObjectId", String.valueOf(AppConstants.OBJECT_CONTACTS)));
                    params.add(new VelvizaNameValuePair("approverObjectRefId", contactId));
                    params.add(new VelvizaNameValuePair("approverType", "CUSTOMER_MANAGER"));
                    params.add(new VelvizaNameValuePair("contactId", contactId));
                    params.add(new VelvizaNameValuePair("isAssociateEmailToCustomer", "false"));
                    params.add(new VelvizaNameValuePair("isAssociateEmailToContact", "true"));
                    params.add(new VelvizaNameValuePair("emailId", emailId));
                    params.add(new VelvizaNameValuePair("timesheetId", String.valueOf(timeSheetId)));
                    executeHttpCall(context, "dao/v6/timesheets?a=submitTimesheet", params, AppCommonUtil.this, "GET", "submitTimesheet", false, true);
                    dialog.cancel();
                } else {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Error", "Please enter a valid email address.", AlertDialogUtil.BUTTON_COUNT_1, AppCommonUtil.this, "Error", AlertDialogUtil.ALERT_TYPE_OK_CANCEL, null);
                }
            }
        });
    }


    /**
     * Converts between two patterns in the default locale and zone. An unparseable date gives "",
     * so callers get an empty string rather than an exception.
     */
    public static String getDateFormat(String originalDate, String originalDateFormat, String targetDateFormat) {
        String formattedDate = "";

        DateFormat originalFormat = new SimpleDateFormat(originalDateFormat);
        DateFormat targetFormat = new SimpleDateFormat(targetDateFormat);
        Date date;
        try {
            date = originalFormat.parse(originalDate);
            formattedDate = targetFormat.format(date);
        } catch (ParseException e) {
            Log.d("AppCommonUtil", ":getDateFormat:" + e.getMessage());
        }

        return formattedDate;
    }


    /**
     * Spinner adapter for time zones. Position 0 shows only its name. Every other entry shows its
     * GMT offset in hours, computed from milliseconds with two decimals. Example: 7200000 gives
     * "(GMT +2.00) <name>", and 5400000 gives "+1.50" for 90 minutes. Negative offsets get a space
     * instead of "+". gmtOffset must be an integer string.
     */
    public class TimeZoneList extends ArrayAdapter<TimeZones> {
        List<TimeZones> timeZoneList;
        int resourceId;
        Context context;

        public TimeZoneList(Context context, int resource, List<TimeZones> timeZoneList) {
            super(context, resource, timeZoneList);
            this.timeZoneList = timeZoneList;
            this.resourceId = resource;
            this.context = context;
        }

        @Override
        public int getCount() {
            return timeZoneList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
            TextView timezone = (TextView) vi;
            TimeZones timezonePosition = timeZoneList.get(position);
            if (position == 0) {
                timezone.setText(timezonePosition.getName());
            } else {
                int timeGmtOffSet = Integer.parseInt(timezonePosition.getGmtOffset());
                String timeZoneOffset = String.format(Locale.getDefault(), "%.2f", 1.0 * timeGmtOffSet / (1000 * 60 * 60));
                String timeZoneName = "(GMT " + (timeGmtOffSet > 0 ? "+" : " ") + timeZoneOffset + ") " + timezonePosition.getName();
                timezone.setText(timeZoneName);
            }
            return vi;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            CheckedTextView time = (CheckedTextView) vi;
            TimeZones timezonePosition = timeZoneList.get(position);
            if (position == 0) {
                time.setText(timezonePosition.getName());
            } else {
                int timeGmtOffSet = Integer.parseInt(timezonePosition.getGmtOffset());
                String timeZoneOffset = String.format(Locale.getDefault(), "%.2f", 1.0 * timeGmtOffSet / (1000 * 60 * 60));
                String timeZoneName = "(GMT " + (timeGmtOffSet > 0 ? "+" : " ") + timeZoneOffset + ") " + timezonePosition.getName();
                time.setText(timeZoneName);
            }
            return vi;
        }

    }

    /**
     * Spinner adapter that shows each DropDown's name. It reuses convertView, so the layouts must
     * be single text views as in the framework's simple spinner layouts. It is static, so it can
     * be built without an AppCommonUtil instance.
     */
    public static class FillDropDownData extends ArrayAdapter<DropDown> {
        Context context;
        int resourceId;
        List<DropDown> data;

        public FillDropDownData(Context context, int resourceId, List<DropDown> data) {
            super(context, resourceId, data);
            this.context = context;
            this.resourceId = resourceId;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
            TextView values = (TextView) vi;
            DropDown dropDown = data.get(position);
            values.setText(dropDown.getName());
            return vi;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            CheckedTextView values = (CheckedTextView) vi;
            DropDown dropDown = data.get(position);
            values.setText(dropDown.getName());
            return vi;
        }

    }

    /**
     * Same as FillDropDownData but for plain strings; item ids are positions.
     */
    public static class FillCustomDropDown extends ArrayAdapter<String> {
        Context context;
        int resourceId;
        List<String> data;

        public FillCustomDropDown(Context context, int resourceId, List<String> data) {
            super(context, resourceId, data);
            this.context = context;
            this.resourceId = resourceId;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
            TextView values = (TextView) vi;
            values.setText(data.get(position));
            return vi;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            CheckedTextView values = (CheckedTextView) vi;
            values.setText(data.get(position));
            return vi;
        }

    }

    /**
     * Inner rather than static, so it can only be created through an AppCommonUtil instance. It
     * shows each country's name.
     */
    public class CountryList extends ArrayAdapter<AppComCountry> {
        List<AppComCountry> countriesList;
        Context context;
        int resourceId;

        public CountryList(Context context, int resource, List<AppComCountry> countriesList) {
            super(context, resource, countriesList);
            this.countriesList = countriesList;
            this.context = context;
            this.resourceId = resource;
        }

        @Override
        public int getCount() {
            return countriesList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
            TextView country = (TextView) vi;
            AppComCountry countryPosition = countriesList.get(position);
            country.setText(countryPosition.getCountryName());
            return vi;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            CheckedTextView country = (CheckedTextView) vi;
            AppComCountry countryPosition = countriesList.get(position);
            country.setText(countryPosition.getCountryName());
            return vi;
        }
    }

    /**
     * Static adapter that shows each state's name in the simple spinner layouts.
     */
    public static class StatesList extends ArrayAdapter<States> {
        Context context;
        int resourceId;
        List<States> statesList;

        public StatesList(Context context, int resourceId, List<States> statesList) {
            super(context, resourceId, statesList);
            this.context = context;
            this.resourceId = resourceId;
            this.statesList = statesList;
        }

        @Override
        public int getCount() {
            return statesList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
            TextView state = (TextView) vi;
            States statePosition = statesList.get(position);
            state.setText(statePosition.getStateName());
            return vi;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            CheckedTextView state = (CheckedTextView) vi;
            States statePosition = statesList.get(position);
            state.setText(statePosition.getStateName());
            return vi;
        }
    }



    /**
     * Fetches user data off the main thread with the synchronous HTTPHandler and a base address of
     * its own. It saves the data through saveUserData, which writes the database and
     * DefaultConstants on the background thread. A reply without "data" becomes "", which fails to
     * parse, so nothing is saved. The navigation drawer is refreshed on the main thread afterwards
     * in every case.
     */
    public class UserDataAsync extends AsyncTask<Void, Void, Void> {
        VelvizaHomePage velvizaHomePage;

        public UserDataAsync(VelvizaHomePage velvizaHomePage) {
            this.velvizaHomePage = velvizaHomePage;
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = "https://api.service.example/app/commonservlet?a=getUserData&ac=common";
            JSONObject userData = null;
            ConnectionList urlParams = new ConnectionList();
            VelvizaNameValuePair nameValuePair = new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey());
            urlParams.add(nameValuePair);
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setUrl(url);
            httpRequest.setContext(context);
            httpRequest.setParam(urlParams);
            httpRequest.setHttpRequestType(HttpRequestType.POST);
            Bundle response = HTTPHandler.execute(httpRequest);
            if (response != null) {
                String data;
                if (response.containsKey("data"))
                    data = response.getString("data");
                else
                    data = "";
                if (data != null) {
                    try {
                        userData = new JSONObject(data);
                    } catch (JSONException e) {
                        Log.d("AppCommonUtil", "doInBackgroud : " + e.getMessage());
                    }
                    if (userData != null) {
                        saveUserData(userData);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (velvizaHomePage != null)
                velvizaHomePage.refreshNavigationDrawer();
        }
    }

}
