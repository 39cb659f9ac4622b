/*
 * The case edit form. It plugs the cases object id, layout, id key and messages into the shared
 * ObjectCreate flow, which builds and saves the form.
 */
package com.velviza.cases;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.velviza.apputil.AppConstants;
import com.velviza.common.ObjectCreate;

/**
 * The <code>CaseCreate</code> is the case form, opened from a case's view page to edit it. Cases
 * have no render helper, so the layout and the record's keys come from CaseConstants; it saves
 * through ObjectCreate.
 */
public class CaseCreate extends ObjectCreate {

    /**
     * Sets the cases object id before the base initialisation.
     */
    @Override
    public void initObjectCreate(Context context, FragmentManager fm, Bundle args) {
        // Must run before super so that the base initialisation already sees the cases object id;
        // args must not be null here.
        args.putLong("objectId", AppConstants.OBJECT_CASES);
        super.initObjectCreate(context, fm, args);
    }

    /** The cases layout, read from the cases settings. */
    @Override
    protected String getObjectWebLayout() {
        // Fetched through CaseConstants on each call rather than kept, so the form follows the
        // current cases settings.
        return CaseConstants.getInstance().getUpdatedWebLayout(context);
    }

    /** "caseId". */
    @Override
    protected String getObjectRefIdKey() {
        return CaseConstants.getInstance().getObjectRefIdKey();
    }

    /** A case goes to the server as "caseData". */
    @Override
    protected String getIndexObjectKey() {
        return "case";
    }

    @Override
    protected String getUpdateSuccessMessage() {
        return "Case updated.";
    }

    @Override
    protected String getAppName() {
        return "Cases";
    }
}
