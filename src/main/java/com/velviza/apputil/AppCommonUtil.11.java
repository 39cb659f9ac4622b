package com.velviza.apputil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.velviza.activities.followups.FollowupCreate;
import com.velviza.activities.notes.NoteCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.estimates.VelvizaHomePage;
import com.velviza.estimates.R;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.github.mrengineer13.snackbar.SnackBar;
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
 * <p>
 * AppCommonUtil Class is used for commonly used methods and Objects.
 * </p>
 */
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {

  /**
   * This field is static, so every instance shares the last stored context. The click handlers
   * cast it to Activity and to VelvizaHomePage.
   */
  private static Context context;
  private ConnectionList params;
  private Dialog dialog = null;
  private DefaultConstants defaultConstants;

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
    View invoiceActionPopup =
        LayoutInflater.from(context).inflate(R.layout.longclcik_popup, null, false);
    // The popup matches the anchor's width, and -2 is WRAP_CONTENT for its height.
    final PopupWindow actionsPopup =
        new PopupWindow(invoiceActionPopup, view.getWidth(), -2);
    actionsPopup.setOutsideTouchable(true);
    actionsPopup.setFocusable(true);
    actionsPopup.setBackgroundDrawable(context.getResources()
        .getDrawable(android.R.drawable.picture_frame));
    actionsPopup.showAsDropDown(view, 0, -10);
    // handle background change action dismiss.
    actionsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        // Resets the row to 0 (transparent), not to the background it had before the long click.
        view.setBackgroundColor(0);
      }
    });

    try {
      TextView tvReschedule = (TextView) invoiceActionPopup.findViewById(R.id.tv_print);
      TextView tvAddNote = (TextView) invoiceActionPopup.findViewById(R.id.tv_send);
      TextView tvArchiveApprove = (TextView) invoiceActionPopup.findViewById(R.id.tv_archive);
      TextView tvVoidReject = (TextView) invoiceActionPopup.findViewById(R.id.tv_void);
      TextView tvRecordSubmit = (TextView) invoiceActionPopup.findViewById(R.id.tv_record);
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
      // If detailData is not valid JSON, parsing throws here. The popup is already showing at that
      // point, with Add Note visible but no click handlers.
      final JSONObject followupObject = new JSONObject(detailData);
      final long activityId = followupObject.optLong("activityId");
      JSONArray associatedObjects = followupObject.optJSONArray("associatedObjects");
      long objectId = 0, objectRefId = 0;
      String objectName = null, objectRefName = null;
      // Only the first associated object is used. With an empty array the ids stay 0 and the names
      // stay null.
      if (associatedObjects.length() > 0) {
        JSONObject associateObjects = associatedObjects.optJSONObject(0);
        objectId = associateObjects.optLong("objectId");
        objectRefId = associateObjects.optLong("objectRefId");
        objectName = associateObjects.optString("objectName");
        objectRefName = associateObjects.optString("objectRefName");
      }
      String status = followupObject.optString("statusCode");
      // Reschedule stays hidden when statusCode is "4".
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
            // Here associationType carries the associated object's name, while the Reschedule path
            // passes the caller's associationType.
            bundle.putString("associationType", finalObjectName);
            // The caller's isFrom goes under isFromFollowups, and isFrom itself is fixed to
            // "Followups".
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
            // The same followup JSON is passed under both indexData and activityObject.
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

      // clear() wipes the time fields and set() restores only year, month and day, so the time of
      // day in the inputs never changes the count.
      dateStart.clear();
      dateStart.set(startYear, startMonth, startDay);
      dateEnd.clear();
      dateEnd.set(endYear, endMonth, endDay);

      // Both calendars hold midnight of their dates, so the difference is whole days apart from a
      // daylight saving hour. For example, the 1st to the 3rd of a month gives 172,800,000 ms,
      // which is 2 days. An end date before the start date gives a negative count.
      long diff = dateEnd.getTimeInMillis() - dateStart.getTimeInMillis();
      // Rounded so that daylight saving shifts do not drop a day.
      dayCount = Math.round(diff / (float) (1000 * 60 * 60 * 24));

    } catch (ParseException e) {
      Log.d("AppCommonUtil::", "getCountOfDays: " + e.getMessage());
    }

    // If either date fails to parse, the count stays 0.
    return (int) dayCount;
  }

  /**
   * A negative day count moves the date back. Month and year roll over as needed, so 3 days after
   * the 30th of a 31-day month is the 2nd of the next month.
   */
  @SuppressLint("SimpleDateFormat")
  public static String getAddDateString(int days, Date date1, String format) {
    DateFormat dateFormat = new SimpleDateFormat(format);
    Calendar calendar = Calendar.getInstance();
    // create a calendar
    calendar.setTime(date1);
    // set the calendar date.
    calendar.add(Calendar.DATE, days);
    // add the given number of days to the date/calendar.
    Date date2 = calendar.getTime();
    return dateFormat.format(date2);
  }

  /**
   * Sums comma-separated numbers, so "1.5,2,0.25" gives "3.75". A segment that is not a number
   * throws NumberFormatException, which this method does not catch.
   */
  @SuppressLint("DefaultLocale")
  public String calculateSubTotal(String hoursValue) {
    // split hours values.
    String[] hoursArray = hoursValue.split(",");
    float subTotalHours = 0;
    for (String hour : hoursArray) {
      subTotalHours += Float.parseFloat(hour);
    }
    // %.2f uses the default locale, so the decimal separator follows the device setting.
    return String.format("%.2f", subTotalHours);
  }

  /**
   * This method is to get the maximum number of day in month, minus one.
   *
   * @param startDate - Date within the month.
   * @param dateFormatValue - Format of the date.
   * @return days - maximum day of the month minus one.
   */
  public int getMaximumDayOfMonth(String startDate, String dateFormatValue) {
    SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatValue);
    int days = 0;
    try {
      Date dateValue = dateFormat.parse(startDate);
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(dateValue);
      // Only year and month matter for the maximum, so the day is pinned to 1.
      calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
      days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    } catch (ParseException e) {
      Log.d("AppCommonUtill::", "getMaximumDayOfMonth: " + e.getMessage());
    }
    // A 30-day month returns 29. A parse failure returns -1.
    return days - 1;
  }

  /**
   * Appends to the caller's list and returns that same list. If the start date fails to parse, the
   * list comes back unchanged.
   */
  public List<String> getDateList(List<String> dateList, String startDate, String endDate,
      String userDateFormat, String targetDateFormat) {
    SimpleDateFormat dateFormat = new SimpleDateFormat(userDateFormat);
    try {

      Date date = dateFormat.parse(startDate);
      // getCountOfDays runs again on every pass. The +1 makes both ends inclusive: the same start
      // and end day give one entry, and the 1st to the 3rd gives three. An end date before the
      // start date adds nothing.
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
   * @param submitionObject - JsonObject.
   * @param callBack - OnHttpResponse Object, this instance is used when null.
   */
  public void submitTimeSheet(final Context context, final long objectRefId,
      final JSONObject submitionObject, OnHttpResponse callBack) {
    //Validate the context and objectId before proceed.
    if (context != null && objectRefId != 0 && submitionObject != null) {
      if (callBack == null) {
        callBack = this;
      }
      //Get the approverType from the submissionObject.
      String showContactCreatePopup = submitionObject.optString("showContactCreatePopup");
      String showEmailPopup = submitionObject.optString("showEmailPopup");
      String showPopup = submitionObject.optString("showPopup");
      String approverType = submitionObject.optString("approverType");
      String emailId = submitionObject.optString("emailId");
      String approverObjectId = submitionObject.optString("approverObjectId");
      String approverObjectRefId = submitionObject.optString("approverObjectRefId");
      //If approverType is "EMPLOYEE_MANAGER" then go for following flow.
      //If approverType is "PROJECT_MANAGER" then go for following flow.
      if (("EMPLOYEE_MANAGER".equals(approverType) || ("PROJECT_MANAGER".equals(approverType)))) {
        //Submit directly only when no popup is required.
        if ("N".equals(showPopup)) {
          // For these approver types, any showPopup value other than "N" ends the call with no
          // request and no dialog.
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
        // The checks run in this order: showPopup "N" submits directly, else showEmailPopup "Y"
        // shows the contact alert, else showContactCreatePopup "Y" asks for a contact. If none
        // match, nothing happens.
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
          String contactId = submitionObject.optString("contactId");
          showContactAlert(objectRefId, contactId);
        } else if ("Y".equals(showContactCreatePopup)) {
          String projectId = submitionObject.optString("projectId");
          // The alert tag joins the timesheet and project ids with underscores, so objectRefId 42
          // and projectId 7 give "projectContact_42_7".
          AlertDialogUtil alert = new AlertDialogUtil();
          //Display an alert when the customer does not have a contact.
          alert.alertDialogBuilder(context, "Info",  "Customer does not have contact. Please create a contact now to submit Timesheet.",
              1, this, "projectContact_" + objectRefId + "_" + projectId,
              0, null);

        }
      } else if ("AUTO_APPROVE".equals(approverType)) {
        // AUTO_APPROVE ignores every popup flag.
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("timesheetId", String.valueOf(objectRefId)));
        executeHttpCall(context, "dao/v6/timesheets?a=autoApprove", params, callBack, "GET",
            "autoApproveTimesheet", false);
      } else if ("Y".equals(showPopup)) {
        // Reached only when approverType matches none of the four names and showPopup is "Y".
        // optString returns "" for a missing key, so an absent approverType also lands here.
        alertTimeSheetApprove(context, objectRefId, submitionObject, callBack);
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
   * @param submitionObject - JSONObject about the Alert.
   * @param callBack - OnHttpResponse Object.
   */

  private void alertTimeSheetApprove(final Context context, final long objectRefId,
      JSONObject submitionObject, final OnHttpResponse callBack) {
    final String employeeManagerEmailId = submitionObject.optString("employeeManagerEmailId");
    submitionObject.optString("employeeManagerName");
    final String employeeManagerId = submitionObject.optString("employeeManagerId");
    final String timesheetCustomerEmailId = submitionObject.optString("timesheetCustomerEmailId");
    final String timesheetCustomerId = submitionObject.optString("timesheetCustomerId");
    final String loggedInEmailId = defaultConstants.getUserData().getEmployeeEmailid();
    
    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
    LayoutInflater inflater = LayoutInflater.from(context);
    View dialogView = inflater.inflate(R.layout.alert_timesheet_submit, null);
    builder.setView(dialogView);
    // Kept in a field so the submit handler can cancel it. A second call replaces the reference.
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
    // The labels "Select one" and "Enter Email Address" are matched by text in the selection
    // listener and in the submit handler, so all three places must keep identical strings.
    emailAddress.add("Select one");
    // The customer's email is offered only when it is non-blank.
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
      // The Employee Manager option appears only when a manager id is present and the manager's
      // email differs from the logged-in user's.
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
            // Resetting to index 0 brings back "Select one", so rechecking the customer option
            // starts with no choice made.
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
          // The customer radio button is added to the group first, so child 0 is always that
          // option; adding any view before it would make this read a different button.
          RadioButton customerRadio = (RadioButton) radioGroup.getChildAt(0);
          if (customerRadio.isChecked()) {
            isCustomerManager = true;
          }
        }
        boolean isValidEmail = true;
        // On the customer path, a visible email field must be non-empty; otherwise the customer's
        // email is used. Leaving "Select one" selected fails the check either way.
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
          // The employee-manager path skips the spinner checks, so only the Validation call below
          // tests this email.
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
          // approverType is sent as CUSTOMER_MANAGER for both radio choices; approverObjectId and
          // approverObjectRefId tell them apart.
          params.add(new VelvizaNameValuePair("approverType", "CUSTOMER_MANAGER"));
          params.add(new VelvizaNameValuePair("customerId", timesheetCustomerId));
          params.add(new VelvizaNameValuePair("emailId", emailId));
          params.add(new VelvizaNameValuePair("isAssociateEmailToCustomer", "true"));
          //Timesheet Id.
          params.add(new VelvizaNameValuePair("timesheetId", String.valueOf(objectRefId)));
          executeHttpCall(context, "dao/v6/timesheets?a=submitTimesheet", params, callBack,
              "GET", "submitTimesheet", false, true);
          // The dialog closes only after a request is sent. After an invalid email it stays open
          // while the error alert shows.
          dialog.cancel();
        } else {
          AlertDialogUtil alert = new AlertDialogUtil();
          alert.alertDialogBuilder(context, "Error", "Please enter a valid email address.",
              1, AppCommonUtil.this, "Error", 0,
              null);
        }
      }
    });

  }

}
