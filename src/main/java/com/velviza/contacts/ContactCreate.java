package com.velviza.contacts;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.velviza.apputil.AppConstants;
import com.velviza.common.ObjectCreate;

/**
 * The <code>ContactCreate</code> is the contact form: opened from a contact's view page to edit it,
 * and by AppCommonUtil (actionType "AddContact") to add the contact of a timesheet's project. It
 * draws the contact layout of the ContactsHelper and saves through ObjectCreate.
 */
public class ContactCreate extends ObjectCreate {

    /**
     * Sets the contact helper and object id before the base initialisation.
     */
    @Override
    public void initObjectCreate(Context context, FragmentManager fm, Bundle args) {
        setRenderHelper(new ContactsHelper(context));
        args.putLong("objectId", AppConstants.OBJECT_CONTACTS);
        super.initObjectCreate(context, fm, args);
    }
}
