/*
 * Keeps one shared LeadConstants per process and answers the ObjectConstants questions for leads:
 * fixed id key, search hints and fragment tag, the lead lists it holds, a fresh LeadCreate for the
 * create screen, and the leads web layout read from ConfigHelper. LeadsHelper reaches the lists
 * only through getLeadConstantsInstance, so every lead screen reads the same instance until
 * clearInstance drops it and the next call builds a new one.
 */
package com.velviza.leads;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.velviza.apputil.AppConstants;
import com.velviza.common.ConfigHelper;
import com.velviza.configdata.ObjectConstants;
import com.velviza.estimates.data.DropDown;

import java.util.List;

/**
 * Process-wide holder for the leads app: the user's privileges on leads (set when the user data
 * is parsed, AppCommonUtil.setUserData), the lead lists and what every object's settings hold
 * (see ObjectConstants), read through HomeViewsObject and LeadsHelper. The collaboration values
 * start empty, not null.
 */
public class LeadConstants extends ObjectConstants {

    /**
     * The one shared instance: null before the first getLeadConstantsInstance call and again after
     * clearInstance.
     */
    private static LeadConstants leadConstants = null;

    private boolean hasAccessPrivilege = false;

    private List<DropDown> leadTypeEnabled;

    private List<DropDown> leadStatusEnabled;

    private List<DropDown> leadSourceList;

    private List<DropDown> leadRankList;

    /** Ways a lead prefers to be contacted (phone, email...). */
    private List<DropDown> bestWayToContact;


    /**
     * @return the singleton, created on first use and kept until clearInstance.
     */
    public static LeadConstants getLeadConstantsInstance() {
        // Lazy creation: the first caller builds the instance and later callers get that same
        // object, so a value stored on it is seen by every reader.
        if (leadConstants == null) {
            leadConstants = new LeadConstants();
        }
        return leadConstants;
    }

    /**
     * Drops the singleton at sign-out, so the next user starts from fresh values.
     */
    public static void clearInstance() {
        leadConstants = null;
    }

    public void setHasAccessPrivilege(boolean hasAccessPrivilege) {
        this.hasAccessPrivilege = hasAccessPrivilege;
    }

    public List<DropDown> getBestWayToContact() {
        return bestWayToContact;
    }

    /**
     * The enabled lead types.
     */
    @Override
    public List<DropDown> getTypeEnabled() {
        // Returns the stored list reference itself, so a caller that edits the list edits it for
        // every other reader too.
        return leadTypeEnabled;
    }

    @Override
    public List<DropDown> getLeadRanksEnabled() {
        return leadRankList;
    }

    @Override
    public List<DropDown> getStatusesEnabled() {
        return leadStatusEnabled;
    }

    @Override
    public List<DropDown> getLeadSourcesEnabled() {
        return leadSourceList;
    }

    @Override
    public String getObjectRefIdKey() {
        // Key name under which a lead's id is passed between screens.
        return "leadId";
    }

    @Override
    public String getSearchTextHint() {
        return "Search Leads";
    }

    @Override
    public String getSearchTextResultHint() {
        return "Leads matching";
    }

    @Override
    public String getNewObjectHint() {
        return "New Lead";
    }

    @Override
    public String getCreateFragmentTagName() {
        // Tag for the create fragment, used to tell the lead form apart from other objects' forms
        // in the fragment manager.
        return "Leads~create";
    }

    @Override
    public Fragment getCreateFragment() {
        // A new form on each call, so no field values carry over from an earlier edit.
        return new LeadCreate();
    }

    /**
     * Reads the layout from the leads settings each time, so an edit shows the current one.
     */
    @Override
    public String getUpdatedWebLayout(Context context) {
        return ConfigHelper.getWebLayout(AppConstants.OBJECT_LEADS, context);
    }
}
