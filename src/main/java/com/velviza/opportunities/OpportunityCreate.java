/*
 * Opportunity edit form: it plugs an OpportunitiesHelper and the opportunities object id into the
 * shared ObjectCreate setup, so the base class draws and saves an opportunity.
 */
package com.velviza.opportunities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.velviza.apputil.AppConstants;
import com.velviza.common.ObjectCreate;

/**
 * The <code>OpportunityCreate</code> is the opportunity form, opened from an opportunity's view page
 * to edit it. It draws the opportunity layout of the OpportunitiesHelper and saves through
 * ObjectCreate.
 */
public class OpportunityCreate extends ObjectCreate {

    /**
     * Sets the opportunity helper and object id before the base initialisation.
     */
    @Override
    public void initObjectCreate(Context context, FragmentManager fm, Bundle args) {
        setRenderHelper(new OpportunitiesHelper(context));
        // Written into args before super runs, so the base initialisation finds the opportunities
        // object id in the bundle.
        args.putLong("objectId", AppConstants.OBJECT_OPPORTUNITIES);
        super.initObjectCreate(context, fm, args);
    }
}
