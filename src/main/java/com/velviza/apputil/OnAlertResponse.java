/*
 * A single-method callback, so one receiver can tell several alerts apart by the fromObject tag.
 */
package com.velviza.apputil;

import android.view.View;

/**
 * Receives the button (Dialog.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL) pressed on an
 * alert, with the tag the alert was shown under.
 */
public interface OnAlertResponse {
    void onAlertResponse(int button, String fromObject, View view);
}
