/*
 * Keeps one shared OpportunityConstants per process and answers the ObjectConstants questions for
 * opportunities: fixed id key, search hints and fragment tag, the type, sales stage and lead
 * source lists plus the amount calculation type it holds, a fresh OpportunityCreate for the create
 * screen, and the opportunities web layout read from ConfigHelper. OpportunitiesHelper reaches it
 * only through getOpportunityConstantsInstance, so every screen sees the same values until
 * clearInstance drops the instance.
 */
package com.velviza.opportunities;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.velviza.apputil.AppConstants;
import com.velviza.common.ConfigHelper;
import com.velviza.configdata.ObjectConstants;
import com.velviza.estimates.data.DropDown;

import java.util.List;

/**
 * Process-wide holder for the opportunities app: the user's manage privilege on opportunities
 * (set when the user data is parsed, AppCommonUtil.setUserData), the opportunity lists and what
 * every object's settings hold (see ObjectConstants), read through HomeViewsObject and
 * OpportunitiesHelper. The collaboration values start empty, not null.
 */
public class OpportunityConstants extends ObjectConstants {

    /**
     * The one shared instance: null before the first getOpportunityConstantsInstance call and
     * again after clearInstance.
     */
    private static OpportunityConstants opportunityConstants = null;

    /**
     * The three lists are handed out as stored references, so an edit by one caller is seen by
     * all.
     */
    private List<DropDown> opportunityTypeEnabled;

    private List<DropDown> salesStageEnabled;

    private List<DropDown> leadSourceEnabled;

    /** "CALCULATED" when the amount is summed from the opportunity's lines. */
    private String amountCalculationType;


    /**
     * @return the singleton, created on first use and kept until clearInstance.
     */
    public static OpportunityConstants getOpportunityConstantsInstance() {
        // Lazy creation: the first caller builds the instance, later callers reuse it.
        if (opportunityConstants == null) {
            opportunityConstants = new OpportunityConstants();
        }
        return opportunityConstants;
    }

    /**
     * Drops the singleton at sign-out, so the next user starts from fresh values.
     */
    public static void clearInstance() {
        opportunityConstants = null;
    }

    public String getAmountCalculationType() {
        return amountCalculationType;
    }

    /**
     * The enabled opportunity types.
     */
    @Override
    public List<DropDown> getTypeEnabled() {
        return opportunityTypeEnabled;
    }

    @Override
    public List<DropDown> getLeadSourcesEnabled() {
        return leadSourceEnabled;
    }

    @Override
    public List<DropDown> getSalesStagesEnabled() {
        return salesStageEnabled;
    }

    @Override
    public String getObjectRefIdKey() {
        // Key name under which an opportunity's id is passed between screens.
        return "opportunityId";
    }

    @Override
    public String getSearchTextHint() {
        return "Search Opportunities";
    }

    @Override
    public String getSearchTextResultHint() {
        return "Opportunities matching";
    }

    @Override
    public String getNewObjectHint() {
        return "New Opportunity";
    }

    @Override
    public String getCreateFragmentTagName() {
        // Tag for the create fragment, keeping the opportunity form apart from other objects'
        // forms in the fragment manager.
        return "Opportunities~create";
    }

    @Override
    public Fragment getCreateFragment() {
        // A new form on each call, so nothing carries over from an earlier edit.
        return new OpportunityCreate();
    }

    /**
     * Reads the layout from the opportunities settings each time, so an edit shows the current
     * one.
     */
    @Override
    public String getUpdatedWebLayout(Context context) {
        return ConfigHelper.getWebLayout(AppConstants.OBJECT_OPPORTUNITIES, context);
    }
}
