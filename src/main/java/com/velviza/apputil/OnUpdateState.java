package com.velviza.apputil;

import android.widget.Spinner;

/**
 * Told when a state drop-down has been filled for the chosen country.
 */
public interface OnUpdateState {
    void onUpdateState(Spinner stateSpinner);
}
