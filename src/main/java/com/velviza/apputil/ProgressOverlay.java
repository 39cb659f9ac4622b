/*
 * Keeps at most one busy dialog in a static field. showProgress builds and shows the dialog unless
 * one is already up, and removeProgress clears the field and dismisses it. Because that field is
 * shared process-wide, calls from different screens share one overlay, and a single remove call
 * ends it for all of them.
 */
package com.velviza.apputil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The app-wide busy overlay: a dialog without a frame that holds a spinner over the current screen
 * and swallows touches until the work it covers is done. Only one overlay exists at a time; showing
 * it again while it is up keeps the one already shown.
 */
public class ProgressOverlay {
    private static Dialog progressDialog;

    /**
     * Shows the overlay over the given activity context. Nothing is shown for a finishing activity.
     */
    public static void showProgress(Context context) {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        // Skipped for a finishing activity, since its window is going away.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        // The back key and outside taps cannot close it; only removeProgress does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        // Stored only after show() returns, so a failing show leaves the field as it was.
        progressDialog = dialog;
    }

    /**
     * Takes the overlay down if it is shown. Safe to call when no overlay is up.
     */
    public static void removeProgress() {
        Dialog dialog = progressDialog;
        // The field is cleared before dismissing, so a later showProgress builds a new dialog even
        // if dismiss throws.
        progressDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window it was attached to is already gone with its activity.
                Log.d("ProgressOverlay", "removeProgress: " + e.getMessage());
            }
        }
    }
}
