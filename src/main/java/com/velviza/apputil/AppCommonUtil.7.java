package com.velviza.apputil;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import com.velviza.cases.CaseConstants;
import com.velviza.common.ConfigHelper;
import com.velviza.common.ObjectCreate;
import com.velviza.common.ViewObject;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.contacts.ContactCreate;
import com.velviza.customers.CustomerConstants;
import com.velviza.dbhelper.SubOrdinatesHelper;
import com.velviza.estimates.VelvizaHomePage;
import com.velviza.estimates.R;
import com.velviza.estimates.SignIn;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.DropDown;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.layoutgeneration.LayoutGeneration;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityConstants;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the HTTP, alert and app-click listener for the screens that use it. The context field is
 * static, so every instance shares the context that was set last.
 */
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {

	/**
	 * To store the user Data
	 */
	private DefaultConstants defaultConstants;

	/**
	 * Used as the alert listener in showObjectUnavailableAlert, and only when it is a ViewObject.
	 */
	private OnAppClick onAppClickCallBack;

	/**
	 * To store context
	 */
	private static Context context;

	/**
	 * to hold whether came from other app
	 */
	private boolean isFromOtherApp = false;

	public LayoutGeneration layoutGeneration;

	/**
	 * Each supported lookup name shows its own "not available" alert. When the callback is a
	 * ViewObject it gets the dismissal under the "updateViewObject" tag; otherwise the alert has
	 * no listener.
	 */
	private void showObjectUnavailableAlert(String fromObject) {
		AlertDialogUtil alertUtil = new AlertDialogUtil();

		if ("getCustomerById".equals(fromObject)) {
			OnAlertResponse onAlertResponse = null;
			if (onAppClickCallBack instanceof ViewObject) {
				onAlertResponse = (OnAlertResponse) onAppClickCallBack;
			}
			alertUtil.alertDialogBuilder(context, "Alert",
					"This customer is not available.", 1, onAlertResponse,
					"updateViewObject", 0, null);
		} else if ("getContactByContactId".equals(fromObject)) {
			OnAlertResponse onAlertResponse = null;
			if (onAppClickCallBack instanceof ViewObject) {
				onAlertResponse = (OnAlertResponse) onAppClickCallBack;
			}
			alertUtil.alertDialogBuilder(context, "Alert",
					"This contact is not available.", 1, onAlertResponse,
					"updateViewObject", 0, null);

		} else if ("getLeadByLeadId".equals(fromObject)) {
			OnAlertResponse onAlertResponse = null;
			if (onAppClickCallBack instanceof ViewObject) {
				onAlertResponse = (OnAlertResponse) onAppClickCallBack;
			}
			alertUtil.alertDialogBuilder(context, "Alert",
					"This lead is not available.", 1, onAlertResponse,
					"updateViewObject", 0, null);
		} else if ("getOpportunityById".equals(fromObject)) {
			OnAlertResponse onAlertResponse = null;
			if (onAppClickCallBack instanceof ViewObject) {
				onAlertResponse = (OnAlertResponse) onAppClickCallBack;
			}
			alertUtil.alertDialogBuilder(context, "Alert",
					"This opportunity is not available.", 1, onAlertResponse,
					"updateViewObject", 0, null);
		} else if ("getCasesById".equals(fromObject)) {
			OnAlertResponse onAlertResponse = null;
			if (onAppClickCallBack instanceof ViewObject) {
				onAlertResponse = (OnAlertResponse) onAppClickCallBack;
			}
			alertUtil.alertDialogBuilder(context, "Alert",
					"This case is not available.", 1,
					onAlertResponse,"updateViewObject", 0, null);
		} else if ("getExpenseReportById".equals(fromObject)) {
			OnAlertResponse onAlertResponse = null;
			if (onAppClickCallBack instanceof ViewObject) {
				onAlertResponse = (OnAlertResponse) onAppClickCallBack;
			}
			alertUtil.alertDialogBuilder(context, "Alert",
					"This expense report is not available.", 1,
					onAlertResponse,"updateViewObject", 0, null);
		} else if ("getEstimatesById".equals(fromObject)) {
			OnAlertResponse onAlertResponse = null;
			if (onAppClickCallBack instanceof ViewObject) {
				onAlertResponse = (OnAlertResponse) onAppClickCallBack;
			}
			alertUtil.alertDialogBuilder(context, "Alert",
					"This Estimate is not available", 1, onAlertResponse,
					"updateViewObject", 0, null);
		}
		// Runs even when fromObject matches none of the names, so the progress overlay is always
		// removed.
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
		DefaultConstants.clearInstance();
		ContactConstants.clearInstance();
		CustomerConstants.clearInstance();
		LeadConstants.clearInstance();
		OpportunityConstants.clearInstance();
		CaseConstants.clearInstance();
	}

	/**
	 * Builds a bundle from the secure settings. An entry counts as Emails when its name or code
	 * matches, and as Call Logs likewise. Emails is tested first, so an entry matching both only
	 * sets hasEmailPrivilege.
	 */
	public Bundle checkEmailAndCallPrivillege(JSONArray comAppSecureSetting) {
		Bundle privillegeData = new Bundle();
		for (int settingIndex = 0; settingIndex < comAppSecureSetting.length(); settingIndex++) {
			JSONObject activity = comAppSecureSetting
					.optJSONObject(settingIndex);

			String name = activity.optString("name");
			String code = activity.optString("code");
			// Later matching entries overwrite earlier ones. A key is missing from the bundle when
			// no entry matched, which Bundle.getBoolean reads as false.
			if (!("Emails".equals(name)) && !("EMAILS".equals(code))
					&& !("Emails".equals(code))) {
				if ("Call Logs".equals(name) || "CALLLOGS".equals(code)
						|| "Call Logs".equals(code)) {
					String isEnabledCallLog = activity.optString("isEnabled");
					// Only the exact string "Y" enables the privilege; "y", "true" or a missing
					// value disable it.
					if ("Y".equals(isEnabledCallLog)) {
						privillegeData.putBoolean("hasCallPrivilege", true);
					} else {
						privillegeData.putBoolean("hasCallPrivilege", false);
					}
				}
			} else {
				String isEnabledEmail = activity.optString("isEnabled");
				if ("Y".equals(isEnabledEmail)) {
					privillegeData.putBoolean("hasEmailPrivilege", true);
				} else {
					privillegeData.putBoolean("hasEmailPrivilege", false);
				}
			}
		}
		return privillegeData;
	}

	/**
	 * render the actions menu for the view pages
	 */
	public void renderActionsMenu(Menu menu, List<String> menuItems) {
		Menu mainMenu = menu;
		SubMenu actionMenu = mainMenu.findItem(R.id.action_menu).getSubMenu();
		// Item ids are itemId + itemIndex, and itemIndex also sets the order. For example,
		// ["Notes", "Tasks"] gives "Add Note" id 1 and "Add Task" id 2. Names not listed here add
		// no item but still use up their index.
		int itemId = 1;
		for (int itemIndex = 0; itemIndex < menuItems.size(); itemIndex++) {

			String settingName = menuItems.get(itemIndex);
			// Each setting matches in both its upper-case code form and its display-name form.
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
				actionMenu.add(0, itemId, itemIndex, "Add Event").setIcon(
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

	@Override
	public void onAlertResponse(int button, String fromObj, View view) {
		if ("MandatoryCheck".equals(fromObj) && view != null) {
			setFocusToField(view);
		} else if ("NetworkError".equals(fromObj)) {
			// -1 is DialogInterface.BUTTON_POSITIVE. That button re-enables the view and clicks it
			// again to retry; any other button only re-enables it.
			if (button == -1 && view != null) {
				view.setClickable(true);
				view.setEnabled(true);
				view.performClick();
			} else if (view != null) {
				view.setClickable(true);
				view.setEnabled(true);
			}
		} else if ("memoryCleared".equals(fromObj)) {
			// CLEAR_TOP drops activities above an existing SignIn in the task.
			Intent intent = new Intent(context, SignIn.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}else if (fromObj.contains("projectContact") && button == -1) {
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
								.getString(R.string.privilege_warning), 1, null,
						null, 0, null);
				ProgressOverlay.removeProgress();
			}
		}
	}

	@Override
	public void onAppClick(List<String> indexData, long appObjectId)
			throws JSONException {
		// Once set, the flag stays true for this instance.
		isFromOtherApp = true;
		loadObjectViewPage(appObjectId, indexData, isFromOtherApp);
	}

	/*
	 * Checks whether the logged in user may edit the given object, based on
	 * the contact config edit access level
	 */
	public boolean editSecurityLevel(JSONObject objectData) {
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
					// Edit is allowed when the logged-in employee's id appears in employee_id of
					// the parent subordinates.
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
						// With assigneeObjectId "8", assigneeObjectRefId must equal the logged-in
						// employee id. With "91", it must equal the id of a team in the config's
						// teams. Any other assigneeObjectId denies.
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
								// Reached once no team matched. A missing or empty teams array
								// also ends in false below.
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
		ConnectionList params = new ConnectionList();
		// The session key is read when the request is built, so it reflects the current login.
		params.add(new VelvizaNameValuePair("id", activityId));
		params.add(new VelvizaNameValuePair("resType", "mobileApp"));
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

		// This instance receives the response, and "getDownloadFile" identifies the request.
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
	public static List<String> getDiscountSpinnerFileds(String isFrom) {

		List<String> discountList = new ArrayList<String>();
		// "Please Choose" is added only for AdvancedSearch, so there "%" and "Fixed" sit at
		// indices 1 and 2 rather than 0 and 1.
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
		// Parses and formats with the user's date format, so the result comes back in the same
		// format as the input.
		DateFormat dateFormat = new SimpleDateFormat(defaultConstants
				.getUserData().getDateFormat());
		Calendar calendar = Calendar.getInstance();
		try {
			// If parsing fails the calendar keeps the current time, and the due date counts from
			// now.
			calendar.setTime(dateFormat.parse(invoiceDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Adding to DAY_OF_YEAR rolls past month and year ends. For example, 5 days from the 28th
		// of a 30-day month gives the 3rd of the next month. Negative days move backward.
		calendar.add(Calendar.DAY_OF_YEAR, days);
		Date newDate = calendar.getTime();
		return dateFormat.format(newDate);
	}



	public void clearAddressData(ViewGroup pageContainer, Context context,
			long objectId) {
		Spinner spBillingAddress = (Spinner) pageContainer
				.findViewWithTag("Billing Address");
		Spinner spShippingAddress = (Spinner) pageContainer
				.findViewWithTag("Shipping Address");
		Spinner spServiceAddress = null, spPhoneNumber = null, spEmailAddress = null;
		// Invoice and estimate layouts use different tags for phone and email ("phoneNumber"
		// versus "phoneNumbers"). Object ids other than invoice, estimates and work orders clear
		// nothing.
		if (objectId == AppConstants.OBJECT_INVOICE) {
			spPhoneNumber = (Spinner) pageContainer.findViewWithTag("phoneNumber");
			spEmailAddress = (Spinner) pageContainer.findViewWithTag("emailAddress");
		} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
			spPhoneNumber = (Spinner) pageContainer.findViewWithTag("phoneNumbers");
			spEmailAddress = (Spinner) pageContainer.findViewWithTag("emailAddresses");
		} else if (objectId == AppConstants.OBJECT_WORKODERS) {
			spServiceAddress = (Spinner) pageContainer
					.findViewWithTag("service Location Address");
		}

		// Invoice spinners get an empty adapter, so they show no entry at all.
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
			// Estimates and work orders instead get a single "Select One" entry. One list is
			// shared by all the adapters built from it.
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
		if (objectId == AppConstants.OBJECT_WORKODERS) {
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
}
