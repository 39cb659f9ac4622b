/*
 * A single-method callback carrying one message string about the change.
 */
package com.velviza.apputil;

/**
 * Told when the object's settings changed on the web while a form was open.
 */
public interface OnSettingUpdated {
    void onSettingsUpdated(String message);
}
