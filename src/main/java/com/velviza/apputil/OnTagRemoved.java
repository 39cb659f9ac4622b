/*
 * Passes back the removed tag as a DropDown, together with an isFrom string.
 */
package com.velviza.apputil;

import com.velviza.estimates.data.DropDown;

/**
 * Told when a tag chip or card is removed.
 */
public interface OnTagRemoved {
    void onRemoveTag(String isFrom, DropDown tag);
}
