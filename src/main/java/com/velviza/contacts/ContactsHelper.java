/*
 * Adapts CrmRenderHelper to contacts. The constructor binds it to the contacts singleton and
 * object id, and the overrides give the names, keys and messages the shared screens show.
 */
package com.velviza.contacts;

import android.content.Context;

import com.velviza.apputil.AppConstants;
import com.velviza.common.CrmRenderHelper;
import com.velviza.estimates.R;
import com.velviza.estimates.data.DropDown;

import java.util.List;

/**
 * Contact rendering settings for the shared RenderHelper screens and the contact form's select
 * fields. The values come from the ContactConstants singleton.
 */
public class ContactsHelper extends CrmRenderHelper<ContactConstants> {

    public ContactsHelper(Context context) {
        // The singleton is taken once, here, so a helper made before clearInstance keeps reading
        // the old instance.
        super(context, ContactConstants.getContactConstantsInstance(),
                AppConstants.OBJECT_CONTACTS);
    }

    /** Enabled contact types, for the "contactTypeName" field. */
    public List<DropDown> getContactTypeEnabledList() {
        return constants.getTypeEnabled();
    }

    @Override
    public String getAppName() {
        return "Contacts";
    }

    @Override
    public String getEmptyMessage() {
        // Read from the app resources through the context given at construction.
        return context.getResources().getString(R.string.no_contacts_found);
    }

    @Override
    public String getAssociationType() {
        return "contacts";
    }

    @Override
    public String getIndexObjectKey() {
        return "contact";
    }

    @Override
    public String getUpdateSuccessMessage() {
        return "Contact updated.";
    }
}
