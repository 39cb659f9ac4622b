package com.velviza.apputil;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.estimates.R;
import com.velviza.estimates.SignIn;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.DropDown;
import com.velviza.expensereport.ExpenseAttendees;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.sms.SendingSMS;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utility shared by many screens. The context is static, so every instance uses whichever context
 * was stored last. The instance fields hold the last dialog and the last tapped association
 * between a click and its callback.
 */
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse,
        OnAppClick {
    /**
     * Only alertSMSOrCall assigns this here. showToast, showConfirmation, isValidDate, getTagsView
     * and the HTTP helpers all read it, so they use the context of the most recent alertSMSOrCall
     * call.
     */
    private static Context context;
    private Dialog dialog = null;
    private DefaultConstants defaultConstants;
    private MessageLogger logger;


    /**
     * This function is used to hide soft keyboard.
     *
     * @param context context of the calling activity
     */
    public static void hideSoftKeyboard(Context context, View view) {
        if (view != null) {
            // Any view attached to the window works, because only its window token is used.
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
        if (editText != null) {
            editText.requestFocus();
            // Places the cursor after the existing text before the keyboard opens.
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
        // The pattern matches every character except digits and '+'.
        String dialNumber = replaceAllCharacters(number, "[^0-9+]", "");
        // The origin object and number are stored before the dialer is started, so they stay set
        // even when no dialer exists.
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
        return isConnectingToInternet(context);
    }

    /**
     * This function is used check whether app is connected to internet or not.
     *
     * @return boolean if connected to internet ture else false
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                // Returns true as soon as any network reports CONNECTED, whether or not it
                // actually reaches the internet.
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
        // The stored context must be an Activity, or this cast throws ClassCastException.
        ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity)context, 0, null, "", false);
        AlertDialogUtil alert = AlertDialogUtil.getInstance(context);
        alert.alertDialogBuilder(context, "Info",
                "Unable to connect. Try again after enabling the network connection. ", 2, this, "NetworkError", 1, view);
    }

    /**
     * This function is used to check for session key. If exists the users access token, if it does not exists logout the app
     */
    public void checkSession(Context context) {
        if (VelvizaGlobalConfigData.sessionKey == null) {
            // The sign-in screen is scheduled about 200 ms ahead through AlarmManager, because the
            // alarm outlives the process killed on the next line. The alarm must be set before
            // exit, since nothing runs after System.exit.
            PendingIntent intent = PendingIntent.getActivity(context, 0,
                    new Intent(context, SignIn.class), 0);
            AlarmManager mgr = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, intent);
            // Exits with status 2 only when no session key is present. Otherwise the method does
            // nothing.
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
        // Defaults to read. A null or empty array returns true, and a single "Unread" entry for
        // this employee makes it false. employeeId must be non-null and every array element must
        // be an object.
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
        // Overwrites the static context for every instance, which later calls to showToast and the
        // HTTP helpers then use.
        AppCommonUtil.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.alert_callorsms, null);
        builder.setView(dialogView);
        // The click listeners dismiss whatever dialog this field holds when tapped, which is the
        // latest one built by this instance.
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
                if (hasCallPrivilege) {
                    // The call type is stored before dialing so it is already set when the dialer
                    // opens.
                    defaultConstants.setCallType("isFromVelviza");
                    outgoingDiallerPad(phoneNumber, objectId, objectRefId,
                            objectRefName, context);
                } else {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning), 1, null, null,0, null);
                }
            }
        });
        dialog.show();
    }

    public void showToast(String message) {
        // Empty messages are skipped.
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
        // Despite its name, the result is in pixels: 16 dp at density 2.0 gives 32 px.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float dp = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics);
        return dp;
    }

    /**
     * This function is used to convert the string to date object
     *
     * @param date string of the date object
     * @return returns Date format
     * @throws ParseException
     */
    public Date getFormatedDate(String date) throws ParseException {
        // The single-letter h, m and s also accept two digits. Month and AM/PM names follow the
        // default locale, and a new formatter per call keeps no state shared between threads.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "MMM d, yyyy h:m:s a");
        Date parsedDate = formatter.parse(date);
        return parsedDate;
    }

    public boolean isValidDate(String userDateFormat, String dateFrom,
                               String dateTo, String tagName) {
        SimpleDateFormat formater = new SimpleDateFormat(userDateFormat);
        try {
            // The check is skipped when either date is empty. Equal dates pass because only a
            // strictly earlier end is rejected.
            if (!"".equals(dateFrom) && !"".equals(dateTo)) {
                Date startdate = formater.parse(dateFrom);
                Date enddate = formater.parse(dateTo);
                if (enddate.before(startdate)) {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Mandatory", tagName
                                    + ": To date should not be less than From date.", 1, null,
                            null, 0, null);
                    return false;
                }
            }

        } catch (ParseException e) {
            // An unparseable date is logged and the method still returns true.
            logger.log("AppCommonUtil", "compareDate", e.getMessage()
            );
        }
        return true;
    }

    public void updateTagsView(ViewGroup tagsContainer,
                               List<DropDown> addedList, final Map<String, DropDown> removedList) {
        updateTagsView(tagsContainer, addedList, removedList, null, "Tags");
    }

    public void updateTagsView(ViewGroup tagsContainer,
                               List<DropDown> addedList, final Map<String, DropDown> removedList,
                               OnTagRemoved ontagRemoved, String fromObject) {
        // Tags are matched to views by id through findViewWithTag. An existing view gets its text
        // and tag refreshed in place, and a new one is inserted before the container's last child.
        for (int addedIndex = 0; addedIndex < addedList.size(); addedIndex++) {
            DropDown tag = addedList.get(addedIndex);
            View tagView = tagsContainer.findViewWithTag(tag.getId());
            if (tagView == null) {
                tagView = getTagsView(tagsContainer, tag, removedList,
                        addedList, ontagRemoved, fromObject);
                // With an empty container the index is -1, which ViewGroup treats as append.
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

        // Removals run after additions, so an id present in both collections ends up without a
        // view.
        for (Map.Entry<String, DropDown> entry : removedList.entrySet()) {
            DropDown tag = entry.getValue();
            View tagView = tagsContainer.findViewWithTag(tag.getId());
            if (tagView != null) {
                tagsContainer.removeView(tagView);
            }
        }
    }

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
        // The container carries the id for findViewWithTag lookups. The text view carries the
        // DropDown itself.
        container.setTag(tag.getId());
        text.setTag(tag);
        text.setText(tag.getName());
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On delete, the keyboard is hidden and focus moved before the view goes away. The
                // tag is then unchecked and moved from addedList into removedList by id.
                hideSoftKeyboard(context, tagsContainer);
                setFocusToField(tagsContainer);
                tagsContainer.removeView(container);
                tag.setChecked(false);
                if (addedList != null && addedList.contains(tag)) {
                    addedList.remove(tag);
                }
                if (removedList != null) {
                    // removedList is keyed by id, so removing the same id twice keeps only the
                    // latest DropDown.
                    removedList.put(tag.getId(), tag);
                }
                if (ontagRemoved != null) {
                    // The listener gets a null DropDown here, so only the source name identifies
                    // what changed.
                    ontagRemoved.onRemoveTag(fromObject, null);
                }
            }
        });

        return container;
    }

    public void populateTagsData(JSONArray tagsArray, ViewGroup tagsContainer,
                                 List<DropDown> addedList, Map<String, DropDown> removedList) {
        if (tagsArray != null) {
            for (int i = 0; i < tagsArray.length(); i++) {
                JSONObject objectsJson = tagsArray.optJSONObject(i);
                String labelId = objectsJson.optString("labelId");
                DropDown editObject = new DropDown();
                editObject.setName(objectsJson.optString("labelName"));
                editObject.setTypeCode(objectsJson.optString("objectLabelId"));
                editObject.setId(labelId);
                editObject.setChecked(true);
                // Each entry is added checked and appended without looking for the same id already
                // in addedList.
                addedList.add(editObject);
                View view = getTagsView(tagsContainer, editObject, removedList,
                        addedList, null, "Tags");
                tagsContainer.addView(view, tagsContainer.getChildCount() - 1);
            }
        }
    }

    /**
     * The placeholder has only its name set, and it is appended to the end of the given list.
     */
    public static void getEmptyData(List<DropDown> dropDownData, String text) {
        DropDown dropDown = new DropDown();
        dropDown.setName(text);
        dropDownData.add(dropDown);
    }

    public void markAsComplete(String activityId, String objectId,
                               String objectRefId, OnHttpResponse callBack) {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("objectId", objectId));
        params.add(new VelvizaNameValuePair("objectRefId", objectRefId));
        params.add(new VelvizaNameValuePair("followUpActivityId", activityId));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));
        executeHttpCall(context, "dao/activities?a=completeFollowUpActivity",
                params, callBack, "post", "markAsComplete", false);
    }

    private boolean isFromOtherApp = false;
    private String selectedObjectId, selectedObjectRefId;
    private Long objectId;
    public List<Long> implementedObjects;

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
            // Names become links only on read-only cards or email associations. An email
            // association also needs its DropDown enabled before it uses the dependent id.
            if (!create || "email_Association".equals(isFrom)) {
                String objectId = null;
                if ("email_Association".equals(isFrom) && dropDownObj.isEnabled()) {
                    objectId = dropDownObj.getDependentId();
                } else if (!"email_Association".equals(isFrom)) {
                    objectId = dropDownObj.getDependentId();
                }
                // implementedObjects must be set before this runs, and the dependent id must be
                // numeric. A link is added only when the object type is in that list and the card
                // has a non-empty id.
                if (objectId != null && !"".equals(objectId)
                        && implementedObjects.contains(Long.parseLong(objectId))
                        && dropDownObj.getId() != null
                        && !"".equals(dropDownObj.getId())) {
                    text.setTextColor(Color.BLUE);
                    text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isConnectingToInternet()) {
                                // Every card row (a LinearLayout child) has its second child
                                // disabled for 200 ms, so a quick second tap cannot open the
                                // overview twice. Each such row's child at index 1 must be a
                                // TextView.
                                for (int i = 0; i < view.getChildCount(); i++) {
                                    View associateChild = view.getChildAt(i);
                                    if (associateChild instanceof LinearLayout) {
                                        associateChild = (ViewGroup) associateChild;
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
                                // The field is written again at click time because a later
                                // updateAttendeesAndAssociations call may have overwritten it
                                // since this card was built.
                                AppCommonUtil.this.isFromOtherApp = isFromOtherApp;
                                selectedObjectId = dropDownObj.getDependentId();
                                selectedObjectRefId = dropDownObj.getId();
                                // The dependent id must parse as a long, or NumberFormatException
                                // is thrown inside the click.
                                String responseString = checkAccessForObject(Long.parseLong(selectedObjectId));
                                // A missing entry in the access map comes back as null, which is
                                // handled the same as "N".
                                if (responseString != null && "Y".equals(responseString)) {
                                    // Access is restricted when the user data does not require
                                    // role checks.
                                    boolean restrictAccess = !defaultConstants.getUserData().isCheckRoles();
                                    showAppOverviewPage(selectedObjectRefId, Long.parseLong(selectedObjectId), null, context.getResources().getString(R.string.no_app_access_warning), AppCommonUtil.this, restrictAccess);
                                } else {
                                    AlertDialogUtil alert = new AlertDialogUtil();
                                    alert.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.no_app_access_warning), 1, null, null, 0, null);
                                    ProgressOverlay.removeProgress();
                                }
                            } else {
                                // While offline, the tapped view stops taking clicks and the
                                // connection alert receives the view.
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
                    if (!"email_Association".equals(isFrom)) {
                        hideSoftKeyboard(context, view);
                        setFocusToField(view);
                    }
                    // The inflated card root must be a LinearLayout with the delete icon as its
                    // direct child, because that parent is what gets removed.
                    LinearLayout parent = (LinearLayout) delete.getParent();
                    if (onRemoveObject != null) {
                        if (onRemoveObject instanceof OnUpdateAssociate) {
                            // Only Assignee (and OnUpdateAssociate with any other isFrom) falls
                            // through to remove the card here. The association and email_Tags
                            // branches return, which leaves removal to the callback.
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


                    // For "Assigned To", a card is removed only when more than two children exist.
                    // With one card plus the trailing child that create inserts before, the count
                    // is 2 and removal is refused.
                    if ("Assigned To".equals(isFrom)) {
                        boolean deleteCheck;
                        if (view.getChildCount() > 2) {
                            deleteCheck = true;
                        } else {
                            deleteCheck = false;
                        }
                        if (deleteCheck) {
                            view.removeView(parent);
                        } else {
                            AlertDialogUtil alert = new AlertDialogUtil();
                            alert.alertDialogBuilder(context, "Error", "Assignee can't be removed, at least one assignee must be present.", 1, null, "", 0, null);
                        }
                    } else {
                        view.removeView(parent);
                    }

                    // After any removal the attendee count is recalculated, but only when both a
                    // row id and a target container were given.
                    if (rowId != null && addAttendeesContainer != null) {
                        expenseAttendees.noOfAttendeesCalculation(view, addAttendeesContainer, rowId);
                    }
                }
            });
            if (create) {
                // Editable cards go before the container's last child. Read-only cards are
                // appended at the end.
                view.addView(container, view.getChildCount() - 1);
            } else {
                view.addView(container, view.getChildCount());
            }
            if (rowId != null && addAttendeesContainer != null) {
                expenseAttendees.noOfAttendeesCalculation(view, addAttendeesContainer, rowId);
            }
        }
        // This fires whether or not dropDownObj was null.
        if (onSettingUpdated != null && isSettingsUpdated) {
            onSettingUpdated
                    .onSettingsUpdated("The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.");
        }
    }

    public void updateAttendeesAndAssociations(final Context context, final DropDown dropDownObj, final ViewGroup view, int imageResource, boolean create, final Object onRemoveObject, final String isFrom, OnSettingUpdated onSettingUpdated, boolean isSettingsUpdated, boolean isFromOtherApp) {

        updateAttendeesAndAssociations(context, dropDownObj, view, imageResource, create, onRemoveObject, isFrom, onSettingUpdated, isSettingsUpdated, isFromOtherApp, null, null);
    }

    /**
     * This function is to check whether the user has app access or not for a particular object using object id.
     *
     * @param objectId object id for which we have to check for access.
     * @return
     */
    public String checkAccessForObject(long objectId) {
        Map<Long, String> checkAccessForObject = defaultConstants.getCheckAccessForObject();
        // "N" is returned only when no access map exists. A map without this id yields null.
        String isAccess = "N";
        if (checkAccessForObject != null) {
            isAccess = checkAccessForObject.get(objectId);
        }
        return isAccess;
    }

    public void updateActivityWithMarkAsComplete(String activityId,
                                                 OnHttpResponse callBack) {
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
        // The back stack must hold at least one entry. With a count of 0 this asks for index -1
        // and throws.
        int count = fragmentManager.getBackStackEntryCount();
        String fragmentName = fragmentManager.getBackStackEntryAt(count - 1)
                .getName();
        // The last back stack entry's name is looked up as a fragment tag, so fragments must be
        // added with a tag equal to their back stack name. The hide is only queued, and the caller
        // still has to commit the transaction.
        Fragment lastFragment = fragmentManager.findFragmentByTag(fragmentName);
        fragmentTransaction.hide(lastFragment);
    }
}
