/*
 * Gives the contacts app its fixed texts and keys (search hints, the "contactId" record key, the
 * create form's fragment tag) and its create fragment. These come from one lazily built instance
 * shared by ContactsHelper and the screens. The state lives in a static field, so the values of
 * one user are served until clearInstance drops them.
 */
package com.velviza.contacts;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.velviza.apputil.AppConstants;
import com.velviza.common.ConfigHelper;
import com.velviza.configdata.ObjectConstants;
import com.velviza.estimates.data.DropDown;

import java.util.List;

/**
 * Process-wide holder for the contacts app: the user's privileges on contacts (set when the user
 * data is parsed, AppCommonUtil.setUserData), the contact types and what every object's settings
 * hold (see ObjectConstants), read through HomeViewsObject and ContactsHelper. The collaboration
 * values start empty, not null.
 */
public class ContactConstants extends ObjectConstants {

    private static ContactConstants contactConstants = null;

    private boolean hasAccessPrivilege = false;

    private List<DropDown> contactTypeEnabled;


    /**
     * @return the singleton, created on first use and kept until clearInstance.
     */
    public static ContactConstants getContactConstantsInstance() {
        // The instance is also rebuilt on first use after clearInstance, so the new instance
        // starts with no access privilege and no contact types.
        if (contactConstants == null) {
            contactConstants = new ContactConstants();
        }
        return contactConstants;
    }

    /**
     * Drops the singleton at sign-out, so the next user starts from fresh values.
     */
    public static void clearInstance() {
        contactConstants = null;
    }

    public void setHasAccessPrivilege(boolean hasAccessPrivilege) {
        this.hasAccessPrivilege = hasAccessPrivilege;
    }

    /**
     * The enabled contact types.
     */
    @Override
    public List<DropDown> getTypeEnabled() {
        // Null until something fills the list; callers such as ContactsHelper pass it on
        // unchanged.
        return contactTypeEnabled;
    }

    @Override
    public String getObjectRefIdKey() {
        return "contactId";
    }

    @Override
    public String getSearchTextHint() {
        return "Search Contacts";
    }

    @Override
    public String getSearchTextResultHint() {
        return "Contacts matching";
    }

    @Override
    public String getNewObjectHint() {
        return "New Contact";
    }

    @Override
    public String getCreateFragmentTagName() {
        return "Contacts~create";
    }

    @Override
    public Fragment getCreateFragment() {
        // A new form is made on each call, so no field values carry over from an earlier edit.
        return new ContactCreate();
    }

    /**
     * Reads the layout from the contacts settings each time, so an edit shows the current one.
     */
    @Override
    public String getUpdatedWebLayout(Context context) {
        return ConfigHelper.getWebLayout(AppConstants.OBJECT_CONTACTS, context);
    }
}
