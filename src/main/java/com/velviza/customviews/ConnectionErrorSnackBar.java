/*
 * Builds and shows a SnackBar alert only when the activity is live and the device is offline. The
 * one static method checks these conditions, picks the message and duration, and adds an action
 * button only when a listener is given.
 */
package com.velviza.customviews;

import android.app.Activity;
import android.text.TextUtils;

import com.github.mrengineer13.snackbar.SnackBar;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.estimates.R;

/**
 * The bar at the bottom of a screen telling the user the device is offline. It is shown only while
 * no network is connected, so callers may ask for it before any work that needs the server; with a
 * click listener it carries an action button (Retry unless another text is given).
 */
public class ConnectionErrorSnackBar {

    /**
     * Shows the offline bar over the activity when no network is connected; does nothing otherwise.
     *
     * @param activity      activity the bar is shown in
     * @param messageId     string resource of the message, or 0 for the default offline message
     * @param clickListener told when the action button is pressed; null for a bar without action
     * @param actionMessage text of the action button; empty for the default "Retry"
     * @param isPermanent   true to keep the bar until the next one replaces it, false to let it
     *                      go after a while
     */
    public static void showConnectionErrorSnackBar(Activity activity, int messageId,
                                                   SnackBar.OnMessageClickListener clickListener,
                                                   String actionMessage, boolean isPermanent) {
        // A missing or finishing activity gets no bar, and while the network is up nothing is
        // reported, so callers need not check connectivity first.
        if (activity == null || activity.isFinishing()
                || AppCommonUtil.isConnectingToInternet(activity)) {
            return;
        }
        // 0 selects the default text; any other value must be an existing string resource, or
        // getString throws.
        String message = activity.getString(messageId != 0 ? messageId : R.string.connection_error_message);
        SnackBar.Builder builder = new SnackBar.Builder(activity)
                .withMessage(message)
                .withStyle(SnackBar.Style.ALERT)
                .withClearQueued()
                .withDuration(isPermanent ? SnackBar.PERMANENT_SNACK : SnackBar.LONG_SNACK);
        if (clickListener != null) {
            // Without a listener no action text is set, so actionMessage is then ignored.
            builder.withOnClickListener(clickListener)
                    .withActionMessage(TextUtils.isEmpty(actionMessage)
                            ? activity.getString(R.string.connection_error_retry) : actionMessage);
        }
        builder.show();
    }
}
