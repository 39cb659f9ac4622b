/*
 * Two removal callbacks, one for each card kind, each handing back the removed DropDown.
 */
package com.velviza.apputil;

import com.velviza.estimates.data.DropDown;

/**
 * Told when an assignee or an association card is removed.
 */
public interface OnUpdateAssociate {
    void deleteAssignee(DropDown assignee);

    void deleteAssociate(DropDown associate);
}
