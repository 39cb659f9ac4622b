/*
 * Base of the form screens that post one request and react to its answer. A subclass sets context,
 * commonUtil and btnSave in onCreateView, builds its params and calls send. send checks the
 * connection, locks the save button and starts the async call under the call tag. onHttpResponse
 * then undoes that lock and either closes the fragment or shows an alert.
 */
package com.velviza.activities;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.httpmanager.ConnectionList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the note and follow-up screens do alike: they send what was typed with one POST, with the
 * save button off and the progress shown, and read the answer: {"status": "SUCCESS"} closes the
 * screen with the saved text as a toast; anything else shows an alert with the server's
 * "message", or else the screen's failed text.
 */
public abstract class ActivityForm extends Fragment implements OnHttpResponse {
    /**
     * Set by the subclass before send can run; send and onHttpResponse use all three without a
     * null check.
     */
    protected Context context;
    protected AppCommonUtil commonUtil;
    protected Button btnSave;

    /**
     * Tag the request goes out under; onHttpResponse drops answers carrying any other tag.
     */
    private final String call;
    private final int savedText;
    private final int failedText;

    /**
     * @param call       the name the request is sent and answered under
     * @param savedText  the toast shown once saved
     * @param failedText the alert shown when the server gives no message
     */
    protected ActivityForm(String call, int savedText, int failedText) {
        this.call = call;
        this.savedText = savedText;
        this.failedText = failedText;
    }

    /**
     * Sends the params to url, unless there is no connection (then the user is told so).
     */
    protected void send(View view, String url, ConnectionList params) {
        // Checked before anything is locked, so when offline the button stays enabled and no
        // progress is shown.
        if (!commonUtil.isConnectingToInternet()) {
            commonUtil.showConfirmation(view);
            return;
        }
        AppCommonUtil.hideSoftKeyboard(context, view);
        // Stays off until onHttpResponse runs for this tag, so a second tap cannot post the same
        // form twice.
        btnSave.setEnabled(false);
        ProgressOverlay.showProgress(context);
        commonUtil.executeHttpCall(context, url, params, this, "post", call, false, true);
    }

    @Override
    public void onHttpResponse(String response, String fromObject) {
        // getString needs an attached fragment, so an answer that arrives after the screen is gone
        // stops here.
        if (!call.equals(fromObject) || !isAdded()) {
            return;
        }
        ProgressOverlay.removeProgress();
        btnSave.setEnabled(true);
        String message = getString(failedText);
        try {
            // A null response becomes an empty string, which JSONObject rejects; it lands in the
            // catch and ends as the failedText alert.
            JSONObject result = new JSONObject(response == null ? "" : response);
            if ("SUCCESS".equals(result.optString("status"))) {
                commonUtil.showToast(getString(savedText));
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager != null) {
                    // With a back stack entry the previous screen returns; without one the
                    // fragment removes itself from its manager.
                    if (fragmentManager.getBackStackEntryCount() > 0) {
                        fragmentManager.popBackStack();
                    } else {
                        fragmentManager.beginTransaction().remove(this).commit();
                    }
                }
                return;
            }
            // optString gives an empty string for a missing key, so a failed answer without a
            // message keeps failedText.
            if (!"".equals(result.optString("message"))) {
                message = result.optString("message");
            }
        } catch (JSONException e) {
            Log.d(getClass().getSimpleName(), "onHttpResponse: " + e.getMessage());
        }
        new AlertDialogUtil().alertDialogBuilder(context, "Error", message, 1, null, call, 0, null);
    }
}
