/*
 * SalesRep passes false for isClear and null for container, so receivers must accept a null
 * container.
 */
package com.velviza.apputil;

import android.view.ViewGroup;

/**
 * Receives the record picked in a picker: its id and name, the picker's title, the object id,
 * and the record's data as JSON text, for the field container that opened the picker.
 */
public interface OnObjectSelect {
    void onObjectSelect(String id, String data, String fromObject, String objectId,
                        boolean isClear, String objectData, ViewGroup container);
}
