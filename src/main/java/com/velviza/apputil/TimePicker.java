/*
 * Lets the user pick a time for a text field with the platform TimePickerDialog, this fragment
 * acting as both the dialog's factory and its callback. onCreateDialog reads the field's text to
 * choose the starting hour and minute, and onTimeSet writes the choice back into the same field.
 * The field is the only state the two share, and the text pattern is what ties them together.
 */
package com.velviza.apputil;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time picker dialog for a time field. It opens on the time the field shows (now when the field is
 * empty or unreadable) and writes the picked time back as "hh:mm a", the form the activity screens
 * read their start and end times in.
 */
public class TimePicker extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    /**
     * A 12-hour clock with an AM/PM marker; hh runs from 01 to 12, so "12:15 AM" means 00:15.
     */
    private static final String TIME_PATTERN = "hh:mm a";
    private TextView targetField;

    public TimePicker(TextView targetField) {
        this.targetField = targetField;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Starts at the current time, which stays when the field is empty or unreadable.
        Calendar calendar = Calendar.getInstance();
        String shownTime = targetField.getText().toString().trim();
        if (!"".equals(shownTime)) {
            try {
                // Locale.US keeps the AM/PM markers in English on any device, as onTimeSet writes
                // them. The parsed Date carries only a time, so only its hour and minute are
                // copied below; for example "07:30 PM" gives 19 and 30.
                Date time = new SimpleDateFormat(TIME_PATTERN, Locale.US).parse(shownTime);
                if (time != null) {
                    Calendar shown = Calendar.getInstance();
                    shown.setTime(time);
                    calendar.set(Calendar.HOUR_OF_DAY, shown.get(Calendar.HOUR_OF_DAY));
                    calendar.set(Calendar.MINUTE, shown.get(Calendar.MINUTE));
                }
            } catch (ParseException e) {
                Log.d("TimePicker", "onCreateDialog: " + e.getMessage());
            }
        }
        // The dialog's 12- or 24-hour display follows the device setting, but the text written
        // back is always in TIME_PATTERN.
        return new TimePickerDialog(getActivity(), this, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
        Calendar picked = Calendar.getInstance();
        picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
        picked.set(Calendar.MINUTE, minute);
        // Only the hour and minute matter here; for example, 19:05 is written as "07:05 PM".
        targetField.setText(new SimpleDateFormat(TIME_PATTERN, Locale.US).format(picked.getTime()));
    }
}
