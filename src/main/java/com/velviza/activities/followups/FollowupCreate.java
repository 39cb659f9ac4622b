/*
 * Reschedules an existing follow-up. onCreateView reads the arguments, fills the description, and
 * splits the stored server timestamp into a date text in the user's date format and a 12-hour time
 * text; the date and time pickers overwrite those texts. saveFollowUp parses both texts back with
 * the same formats, joins them into one timestamp in the server format and hands the params to
 * ActivityForm.send, whose answer handling closes the screen. The user's date format must be the
 * same when showing and when saving, or the shown date no longer parses.
 */
package com.velviza.activities.followups;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velviza.activities.ActivityForm;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.TimePicker;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.estimates.R;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Screen that reschedules a follow-up of a record to a new date and time, with its description.
 * Arguments: followUpActivityId, the follow-up as JSON in "activityObject" (its followUpDate as
 * "yyyy-MM-dd HH:mm:ss" and followUpDescription fill the screen), objectId, objectRefId,
 * objectRefName and associationType of the record. Saved with POST
 * dao/activities?a=updateFollowUpActivity (sessionKey, followUpActivityId, followUpDate,
 * followUpDescription, objectId, objectRefId, associationType, actionType), answered with
 * {"status": "SUCCESS"} or {"status": "FAILURE", "message": ...}; on success the screen closes.
 */
public class FollowupCreate extends ActivityForm {
    /**
     * Server timestamp, always parsed and formatted with Locale.US so digits and separators do not
     * follow the device language.
     */
    private static final String SERVER_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    /**
     * 12-hour clock with an AM/PM marker, used with Locale.US both when showing and when reading
     * back, so the text written by showFollowUpDate parses again in saveFollowUp.
     */
    private static final String TIME_PATTERN = "hh:mm a";

    private TextView tvDate;
    private TextView tvTime;
    private EditText etDescription;
    /**
     * The ids stay 0 when the arguments lack them, since Bundle.getLong defaults to 0, and are
     * then sent as "0".
     */
    private long followUpActivityId;
    private long objectId;
    private long objectRefId;
    private String associationType;
    private String actionType;

    public FollowupCreate() {
        super("updateFollowUpActivity", R.string.followup_create_saved, R.string.followup_create_failed);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both must be set before any click can reach send, which uses them.
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        View view = inflater.inflate(R.layout.followup_create, container, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_followup_create_title);
        tvDate = (TextView) view.findViewById(R.id.tv_followup_create_date);
        tvTime = (TextView) view.findViewById(R.id.tv_followup_create_time);
        etDescription = (EditText) view.findViewById(R.id.et_followup_create_description);
        btnSave = (Button) view.findViewById(R.id.btn_followup_create_save);

        String objectRefName = null;
        JSONObject followUp = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            followUpActivityId = arguments.getLong("followUpActivityId");
            objectId = arguments.getLong("objectId");
            objectRefId = arguments.getLong("objectRefId");
            objectRefName = arguments.getString("objectRefName");
            associationType = arguments.getString("associationType");
            actionType = arguments.getString("actionType");
            String activityObject = arguments.getString("activityObject");
            if (activityObject != null) {
                try {
                    // Malformed JSON leaves followUp null, so the screen opens with empty fields.
                    followUp = new JSONObject(activityObject);
                } catch (JSONException e) {
                    Log.d("FollowupCreate", "onCreateView: " + e.getMessage());
                }
            }
        }
        tvTitle.setText(objectRefName != null && !"".equals(objectRefName)
                ? getString(R.string.followup_create_title_for, objectRefName)
                : getString(R.string.followup_create_title));
        if (followUp != null) {
            etDescription.setText(followUp.optString("followUpDescription"));
            showFollowUpDate(followUp.optString("followUpDate"));
        }

        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A follow-up is moved to today or later.
                new DatePicker(tvDate, true, null, false).show(getFragmentManager(), "datePicker");
            }
        });
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever the picker writes into tvTime must read as TIME_PATTERN, or
                // saveFollowUp treats the time as missing.
                new TimePicker(tvTime).show(getFragmentManager(), "timePicker");
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFollowUp(v);
            }
        });
        return view;
    }

    private String getUserDateFormat() {
        // Read anew on each call. Showing and saving both use it, so if the format changes between
        // them, the shown date fails to parse.
        return DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat();
    }

    /**
     * Shows the follow-up's current date and time in the user's date format.
     */
    private void showFollowUpDate(String followUpDate) {
        // Null or empty leaves both fields as the layout has them, which saveFollowUp then treats
        // as missing.
        if (followUpDate == null || "".equals(followUpDate)) {
            return;
        }
        try {
            // For example, a stored value ending in 14:30:00 shows its time as 02:30 PM, while the
            // date part is shown in the user's own pattern and the device locale.
            Date date = new SimpleDateFormat(SERVER_DATE_TIME, Locale.US).parse(followUpDate);
            tvDate.setText(new SimpleDateFormat(getUserDateFormat(), Locale.getDefault()).format(date));
            tvTime.setText(new SimpleDateFormat(TIME_PATTERN, Locale.US).format(date));
        } catch (ParseException e) {
            Log.d("FollowupCreate", "showFollowUpDate: " + e.getMessage());
        }
    }

    private void saveFollowUp(View view) {
        String date = tvDate.getText().toString().trim();
        String time = tvTime.getText().toString().trim();
        String followUpDate = null;
        // Both texts are needed; an empty one leaves followUpDate null and ends in the alert
        // below.
        if (!"".equals(date) && !"".equals(time)) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat(getUserDateFormat(), Locale.getDefault());
                // Strict parsing, so a day that does not exist, such as 31 in a 30-day month,
                // fails instead of rolling into the next month.
                dateFormat.setLenient(false);
                Calendar followUp = Calendar.getInstance();
                followUp.setTime(dateFormat.parse(date));
                // Parsing only a time gives a Calendar on the epoch day, so just its hour and
                // minute are copied onto the chosen day; for example, 02:30 PM gives HOUR_OF_DAY
                // 14 and MINUTE 30.
                Calendar timeOfDay = Calendar.getInstance();
                timeOfDay.setTime(new SimpleDateFormat(TIME_PATTERN, Locale.US).parse(time));
                followUp.set(Calendar.HOUR_OF_DAY, timeOfDay.get(Calendar.HOUR_OF_DAY));
                followUp.set(Calendar.MINUTE, timeOfDay.get(Calendar.MINUTE));
                // Seconds are zeroed so the sent value ends in :00, and the format drops the
                // milliseconds.
                followUp.set(Calendar.SECOND, 0);
                followUpDate = new SimpleDateFormat(SERVER_DATE_TIME, Locale.US).format(followUp.getTime());
            } catch (ParseException e) {
                Log.d("FollowupCreate", "saveFollowUp: " + e.getMessage());
            }
        }
        // Null means a field was empty or did not parse; nothing is sent and the button stays
        // enabled.
        if (followUpDate == null) {
            new AlertDialogUtil().alertDialogBuilder(context, "Alert", getString(R.string.followup_create_no_date),
                    1, null, "mandatory", 0, null);
            return;
        }
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("followUpActivityId", String.valueOf(followUpActivityId)));
        params.add(new VelvizaNameValuePair("followUpDate", followUpDate));
        params.add(new VelvizaNameValuePair("followUpDescription", etDescription.getText().toString().trim()));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
        params.add(new VelvizaNameValuePair("associationType", associationType));
        params.add(new VelvizaNameValuePair("actionType", actionType));
        // Posts to URLConstants.FOLLOWUP_UPDATE, and the answer returns under the tag
        // updateFollowUpActivity given in the constructor.
        send(view, URLConstants.FOLLOWUP_UPDATE, params);
    }
}
