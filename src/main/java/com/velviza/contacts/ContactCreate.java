/*
 * Contact form built on ObjectCreate. initObjectCreate picks the contact render helper and object
 * id before the base sets up the form. onHttpResponse lets the base handle every reply first, then
 * adds the timesheet step after a successful save.
 */
package com.velviza.contacts;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ObjectCreate;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;

/**
 * The <code>ContactCreate</code> is the contact form: opened from a contact's view page to edit it,
 * and by AppCommonUtil (actionType "AddContact") to add the contact of a timesheet's project. It
 * draws the contact layout of the ContactsHelper and saves through ObjectCreate. A contact saved
 * for a timesheet (fromObject "fromTimesheet") becomes its approver and the timesheet is submitted.
 */
public class ContactCreate extends ObjectCreate {

    /**
     * Sets the contact helper and object id before the base initialisation.
     */
    @Override
    public void initObjectCreate(Context context, FragmentManager fm, Bundle args) {
        // Set before super.initObjectCreate so the base initialisation already draws with the
        // contact helper; args is changed in place, so the caller's Bundle must not be null.
        setRenderHelper(new ContactsHelper(context));
        args.putLong("objectId", AppConstants.OBJECT_CONTACTS);
        super.initObjectCreate(context, fm, args);
    }

    /**
     * The save answer ("Create"), the saved contact under "data": opened for a timesheet, the
     * contact is made the approver of the timesheet (timesheetId) of the project (projectId) and
     * the form closes.
     */
    @Override
    public void onHttpResponse(String result, String objectRef) throws JSONException, ParseException {
        super.onHttpResponse(result, objectRef);
        Bundle args = getArguments();
        // Only a save reply whose body starts as a JSON object goes on; other requests and
        // non-object bodies, such as an empty reply, stop here before any parsing.
        if ("Create".equals(objectRef) && result != null && result.trim().startsWith("{")) {
            ProgressOverlay.removeProgress();
            JSONObject response = new JSONObject(result);
            // A refused save, or a form not opened from a timesheet, leaves the form open on the
            // contact.
            if (!isRefused(response) && args != null && "fromTimesheet".equals(args.getString("fromObject"))) {
                new AppCommonUtil(context).updateApproverName(response.optJSONObject("data"),
                        args.getString("projectId"), args.getString("timesheetId"));
                // The fragment may already be detached when the reply arrives, so the back stack
                // is popped only while a manager is present.
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }
            }
        }
    }
}
