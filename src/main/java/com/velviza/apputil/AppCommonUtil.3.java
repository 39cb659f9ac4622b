package com.velviza.apputil;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.estimates.R;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.DropDown;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {

    private static Context context;
    private DefaultConstants defaultConstants;
    private Long objectId;

    /**
     * This method is used to set the Focus to field and for keyword display.
     *
     * @param view It holds the view to focus.
     */
    public static void setFocusToField(final View view) {
        if (view != null) {
            // Clearing first lets a view that already has focus take it again.
            view.clearFocus();
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocusFromTouch();
            if (view instanceof EditText && view.isEnabled()) {
                ((EditText) view).setSelection(((EditText) view).getText().length());
                // The keyboard is requested in a posted runnable 50 ms later, after the focus
                // request has been handled.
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
        // Only TableLayout and TableRow are searched. TextViews inside any other ViewGroup get no
        // listener.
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
                        // When offline, a tap shows a confirmation instead of loading the letter's
                        // data.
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
        // Inflated without a parent, so the caller must add the returned view to a layout.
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
        SharedPreferences userPreferences = context.getSharedPreferences(
                "USER_PREFERENCE", Context.MODE_PRIVATE);
        SharedPreferences.Editor userData = userPreferences.edit();
        // The session is set to an empty string rather than removed. commit() writes
        // synchronously, so the values are stored before this returns.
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
        long time = System.currentTimeMillis();
        // Gives 0 to 9998, since Math.random() is below 1. Two calls in the same millisecond can
        // give the same string.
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
        String url = "dao/activitiesservlet?a=getAllEmployeeIdsByRole";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        // This call is sent as a POST, while getAvailableSearchInObjects uses GET.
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
        String url = "dao/activitiesservlet?a=getAvailableSearchInObjects";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        // The isFrom parameter is sent only for call-log searches. Otherwise it is absent.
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
        DateFormat formatter = new SimpleDateFormat(dateFormat);
        // Non-numeric input throws NumberFormatException. The result uses the device default time
        // zone and locale.
        long milisec = Long.parseLong(milliSeconds);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milisec);
        return formatter.format(calendar.getTime());
    }

    /**
     * This method is used to get the current date.
     *
     * @param dateFormat It holds the format string.
     * @return It holds the current date.
     */
    public String getCurrentDate(String dateFormat) {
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
        double amountValue = Double.parseDouble(amount);
        // Always two decimals, with no forced leading digit: 5 becomes "5.00", 0.5 becomes ".50",
        // and 1234.567 becomes "1234.57".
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
        // Nothing is filled when the user has no date format.
        if (defaultConstants.getUserData().getDateFormat() != null) {
            // These formatters keep the device default time zone, unlike setDefaultDateTime, which
            // formats in the user's zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat(defaultConstants
                    .getUserData().getDateFormat());
            // 12-hour clock with an AM/PM marker, upper-cased before display.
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
            // An end date view without an end time view is left untouched.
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
        if (defaultConstants.getUserData().getDateFormat() != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(defaultConstants
                    .getUserData().getDateFormat());
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
            String userTimeZoneCode = defaultConstants.getUserData().getTimeZoneCode();
            TimeZone userTimeZone = TimeZone.getTimeZone(userTimeZoneCode);
            // Both formatters use the user's time zone, so the printed fields match the calendar
            // built in that zone rather than the device zone.
            dateFormat.setTimeZone(userTimeZone);
            timeFormat.setTimeZone(userTimeZone);
            Calendar userPreferenceTime = Calendar.getInstance(userTimeZone);
            if (updateTime) {
                // Rounds up to the next half hour: 10:05 becomes 10:30, 10:30 stays 10:30, and
                // 10:45 becomes 11:00. Seconds are left as they are, since only hours and minutes
                // are shown.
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
                // The end is the same calendar moved 30 minutes on, so a 10:30 PM start ends at
                // 11:00 PM. A start rounded up from 11:45 PM lands on 12:00 AM the next day and
                // ends at 12:30 AM.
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
        for (int advSrchContentIndex = 0; advSrchContentIndex < container.getChildCount(); advSrchContentIndex++) {
            View view = container.getChildAt(advSrchContentIndex);

            // Order matters. EditText and CheckBox are TextView subclasses and must be matched
            // before the TextView branches. FlowLayout must come before the generic ViewGroup
            // branch, or its children would be cleared one by one instead of removed.
            if (view instanceof EditText) {
                ((EditText) view).setText("");
            } else if (view instanceof Spinner) {
                ((Spinner) view).setSelection(0);
            } else if (view instanceof TextView && (view.getId() == R.id.tv_value || view.getId() == R.id.tv_to_value)) {
                ((TextView) view).setText("");
                // Clearing the tag also drops the selected value stored with the field, not only
                // the shown text.
                view.setTag(null);
            } else if (view instanceof ImageView && view.getId() == R.id.iv_remove) {
                ((ImageView) view).setImageResource(R.drawable.ic_action_next_item);
            } else if (view instanceof FlowLayout) {
                ((FlowLayout) view).removeViews(0, ((FlowLayout) view).getChildCount() - 1);
            } else if (view instanceof CheckBox) {
                ((CheckBox) view).setChecked(false);
            } else if (view instanceof TextView && view.getTag() != null && view.getTag().toString().endsWith("~value")) {
                ((TextView) view).setText("");
                // A tag such as "status~value" points to its remove icon tagged "status~remove".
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
                // Rows with an empty or lone "." duration are skipped. Any other row needs its
                // spinner to be present.
                if (!"".equals(duration) && !".".equals(duration)) {
                    // Strips leading zeros but keeps one digit: "007" becomes "7", "000" becomes
                    // "0", and "0.5" becomes ".5".
                    duration = duration.replaceFirst("^0+(?!$)", "");
                    JSONObject reminderObject = new JSONObject();
                    reminderObject.put("reminderType", "Pop-up");
                    reminderObject.put("duration", duration);
                    // The type is saved in upper case, such as "HOURS". renderReminderView matches
                    // it back without regard to case.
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
        JSONArray removeLabels = new JSONArray();
        if (removedList != null) {
            for (Map.Entry<String, DropDown> e : removedList.entrySet()) {
                DropDown tag = e.getValue();
                String id = tag.getId();
                String name = tag.getName();
                String objectLabelId = tag.getTypeCode();
                JSONObject label = new JSONObject();
                label.put("id", id);
                // The id is sent both as a string and as an int. A non-integer id throws
                // NumberFormatException.
                label.put("labelId", Integer.parseInt(id));
                label.put("labelName", name);

                // objectLabelId is included only when the tag has a non-empty type code.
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
        if (tagsContainer != null) {
            for (int tagsIndex = 0; tagsIndex < tagsContainer.getChildCount() - 1; tagsIndex++) {
                View view = tagsContainer.getChildAt(tagsIndex);
                View tagText = view.findViewById(R.id.text);
                DropDown tagObject = (DropDown) tagText.getTag();
                // Only tags without a type code are reported as added. Each counted child must
                // hold a view with id text.
                if (tagObject != null && ("".equals(tagObject.getTypeCode()) || tagObject.getTypeCode() == null)) {
                    JSONObject tagsObject = new JSONObject();
                    tagsObject.put("id", tagObject.getId());
                    tagsObject.put("labelId", Integer.parseInt(tagObject.getId()));
                    tagsObject.put("labelName", tagObject.getName());
                    // org.json removes the key when put is given null, so objectLabelId is left
                    // out of the object.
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
        // The id is kept on the instance and read by the boolean overload, so it stays in effect
        // for later calls on this object.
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
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The container supplies layout params, and the row is added explicitly on the next line.
        final LinearLayout llRemindMe = (LinearLayout) layoutInflater.inflate(R.layout.activities_create_remindme, llRemindMeContainer, false);
        llRemindMeContainer.addView(llRemindMe);
        final Spinner sp_timePeriod = (Spinner) llRemindMe.findViewById(R.id.sp_timePeriod);
        final EditText et_time = (EditText) llRemindMe.findViewById(R.id.et_time);
        ImageView iv_deleteRemindMe = (ImageView) llRemindMe.findViewById(R.id.iv_addorDelete);
        // The default of 10 stays when no reminder object is given or it has no duration.
        et_time.setText("10");
        et_time.setSelection(et_time.getText().length());

        // The list order sets the spinner positions that the durationType lookup below searches.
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
            // A blank duration shows as "0". A whole number such as "15.0" shows as "15", and
            // "1.5" is kept. Any other non-numeric text throws NumberFormatException.
            if ("".equals(duration.trim())) {
                duration = "0";
            } else if (Double.compare(Double.parseDouble(duration), Math.floor(Double.parseDouble(duration))) == 0) {
                duration = "" + (int) Double.parseDouble(duration);
            }
            et_time.setText(duration);
            et_time.setSelection(et_time.getText().length());
            // If no entry matches, the spinner keeps its first entry, "Minutes".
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
    public JSONObject retrieveTagData(JSONObject appData, ViewGroup tagsContainer, boolean isFromEamil)
            throws JSONException {
        if (tagsContainer != null) {
            // Outside email, the last child of the container is not a tag.
            int tagCount = tagsContainer.getChildCount() - 1;
            // Email containers have no trailing non-tag child, so every child is counted.
            if (isFromEamil) {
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
                        // As above, putting null leaves objectLabelId out rather than storing a
                        // JSON null.
                        tagsObject.put("objectLabelId", null);
                    }
                    if (objectId == AppConstants.OBJECT_INVOICE) {
                        JSONArray label = new JSONArray();
                        // Invoice labels also carry the object id, a checked flag and an empty
                        // labels array.
                        tagsObject.put("objectId", objectId);
                        tagsObject.put("isChecked", true);
                        tagsObject.put("labels", label);
                    }
                    labels.put(tagsObject);
                }
            }
            // Replaces any existing labels entry. A null container leaves appData unchanged.
            appData.put("labels", labels);
        }
        return appData;
    }
}
