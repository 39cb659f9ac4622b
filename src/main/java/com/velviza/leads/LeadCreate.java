/*
 * Lead edit form: it plugs a LeadsHelper and the leads object id into the shared ObjectCreate
 * setup, so the base class draws and saves a lead.
 */
package com.velviza.leads;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.velviza.apputil.AppConstants;
import com.velviza.common.ObjectCreate;

/**
 * The <code>LeadCreate</code> is the lead form, opened from a lead's view page to edit it. It draws
 * the lead layout of the LeadsHelper and saves through ObjectCreate.
 */
public class LeadCreate extends ObjectCreate {

    /**
     * Sets the lead helper and object id before the base initialisation.
     */
    @Override
    public void initObjectCreate(Context context, FragmentManager fm, Bundle args) {
        setRenderHelper(new LeadsHelper(context));
        // Written into args before super runs, so the base initialisation reads the leads object
        // id from the bundle it is given.
        args.putLong("objectId", AppConstants.OBJECT_LEADS);
        super.initObjectCreate(context, fm, args);
    }
}
