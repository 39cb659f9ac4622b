/*
 * Builds a framework date dialog for one text field and keeps the field and the dialog in the same
 * date pattern. onCreateDialog parses the field's text with the user's pattern to choose the
 * opening day, then sets the allowed range from the two flags. onDateSet formats the pick with the
 * same pattern back into the field before telling the optional listener. The pattern is read again
 * from the shared user data on every call, so a changed user format applies the next time the
 * dialog opens or a date is set.
 */
package com.velviza.apputil;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.TextView;

import com.velviza.estimates.data.DefaultConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date picker dialog for a date field. It opens on the date the field shows (today when the field
 * is empty or unreadable) and writes the picked date back into the field in the signed-in user's
 * date format. Future dates can be refused (date of birth) and so can past ones (recurring charge
 * dates).
 */
public class DatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private TextView targetField;
    private boolean isFutureDateEnabled;
    private boolean isPastDateEnabled;
    private DatePickerDialog.OnDateSetListener onDateSetListener;

    /**
     * @param targetField         field that shows the date and receives the picked one
     * @param isFutureDateEnabled false to refuse dates after today
     * @param onDateSetListener   told of the picked date after the field is updated; may be null
     */
    public DatePicker(TextView targetField, boolean isFutureDateEnabled,
                      DatePickerDialog.OnDateSetListener onDateSetListener) {
        // Past dates stay allowed unless the four-argument constructor is used.
        this(targetField, isFutureDateEnabled, onDateSetListener, true);
    }

    /**
     * @param isPastDateEnabled false to refuse dates before today
     */
    public DatePicker(TextView targetField, boolean isFutureDateEnabled,
                      DatePickerDialog.OnDateSetListener onDateSetListener, boolean isPastDateEnabled) {
        this.targetField = targetField;
        this.isFutureDateEnabled = isFutureDateEnabled;
        this.onDateSetListener = onDateSetListener;
        this.isPastDateEnabled = isPastDateEnabled;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Starts at the current date and time, and is moved only when the field's text parses.
        Calendar calendar = Calendar.getInstance();
        String shownDate = targetField.getText().toString().trim();
        if (!"".equals(shownDate)) {
            try {
                // Parsing is strict, so text with an out-of-range part, such as day 32, lands in
                // the catch below instead of rolling into the next month, and the dialog then
                // opens on today.
                Date date = getUserDateFormat().parse(shownDate);
                if (date != null) {
                    calendar.setTime(date);
                }
            } catch (ParseException e) {
                Log.d("DatePicker", "onCreateDialog: " + e.getMessage());
            }
        }
        // Calendar.MONTH is zero-based, which is what DatePickerDialog takes, so no adjustment is
        // made here or in onDateSet.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // One calendar serves both bounds; the maximum is taken before the time is zeroed below,
        // so moving the zeroing above this would make the maximum midnight today.
        Calendar today = Calendar.getInstance();
        if (!isFutureDateEnabled) {
            // The current moment is the limit, so today itself can still be picked.
            dialog.getDatePicker().setMaxDate(today.getTimeInMillis());
        }
        if (!isPastDateEnabled) {
            // Zeroing the time of day makes the lower bound the start of today, so today stays
            // allowed and only earlier days are refused.
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            dialog.getDatePicker().setMinDate(today.getTimeInMillis());
        }
        return dialog;
    }

    @Override
    public void onDateSet(android.widget.DatePicker view, int year, int month, int dayOfMonth) {
        Calendar picked = Calendar.getInstance();
        // clear() drops the time of day and milliseconds that getInstance() filled in, so the
        // picked date is built at midnight.
        picked.clear();
        picked.set(year, month, dayOfMonth);
        // The field is written before the listener runs, so a listener that reads the field sees
        // the new text.
        targetField.setText(getUserDateFormat().format(picked.getTime()));
        if (onDateSetListener != null) {
            onDateSetListener.onDateSet(view, year, month, dayOfMonth);
        }
    }

    private SimpleDateFormat getUserDateFormat() {
        String pattern = DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat();
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // Strict mode refuses text that does not fit the pattern instead of adjusting it.
        format.setLenient(false);
        return format;
    }
}
