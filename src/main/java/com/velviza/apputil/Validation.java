/*
 * Form field checks that return a boolean and, when given the field's view, also raise an alert
 * through AlertDialogUtil, handled by a new AppCommonUtil. The context given to the constructor is
 * used for every alert, so an instance belongs to one screen.
 */
package com.velviza.apputil;

import android.content.Context;
import android.util.Patterns;
import android.view.View;

/**
 * Checks the values typed into a form. A failed check made for a field view shows an alert tagged
 * "MandatoryCheck"; AppCommonUtil answers that alert by moving the focus to the field. A check made
 * without a view only returns its result, so the caller reports the failure itself.
 */
public class Validation {

    private Context context;

    public Validation(Context context) {
        this.context = context;
    }

    /**
     * Tells whether the text is a well-formed email address, such as "ann@example.com". Leading
     * and trailing spaces are ignored; null or empty text is not valid.
     *
     * @param email     the text to check
     * @param field     the field the text came from, or null to skip the alert
     * @param fieldName the field's label used in the alert; empty means "email address"
     * @return true when the text is a valid email address
     */
    public boolean isValidEmail(String email, View field, String fieldName) {
        boolean isValid = email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
        if (!isValid && field != null) {
            // A null or blank label falls back to a generic one, so the alert never reads "Please
            // enter a valid ."
            String name = (fieldName == null || "".equals(fieldName.trim())) ? "email address" : fieldName;
            showFieldAlert("Please enter a valid " + name + ".", field);
        }
        return isValid;
    }

    /**
     * Tells whether a mandatory field has a value. Text made only of spaces counts as empty.
     *
     * @param value     the field's value
     * @param field     the field the value came from, or null to skip the alert
     * @param fieldName the field's label used in the alert
     * @return true when the value is not empty
     */
    public boolean isMandatoryFilled(String value, View field, String fieldName) {
        // "   " counts as empty once trimmed, and null counts as empty too.
        boolean isFilled = value != null && !"".equals(value.trim());
        if (!isFilled && field != null) {
            String name = (fieldName == null || "".equals(fieldName.trim())) ? "this field" : fieldName;
            showFieldAlert("Please enter " + name + ".", field);
        }
        return isFilled;
    }

    /**
     * Shows a one-button alert whose OK moves the focus to the field.
     */
    private void showFieldAlert(String message, View field) {
        // Each failure builds its own alert and handler, so several checks can run one after
        // another without sharing dialog objects.
        AlertDialogUtil alert = new AlertDialogUtil();
        alert.alertDialogBuilder(context, "Alert", message, 1, new AppCommonUtil(context),
                "MandatoryCheck", 0, field);
    }
}
