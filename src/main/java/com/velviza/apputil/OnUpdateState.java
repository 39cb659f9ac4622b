/*
 * Hands back the state field view itself, which may be a drop-down or a text field, so receivers
 * must check its type.
 */
package com.velviza.apputil;

import android.view.View;

/**
 * Told when the state field (a drop-down, or free text where the country has no states) has been set up for the chosen country.
 */
public interface OnUpdateState {
    void onUpdateState(View stateField);
}
