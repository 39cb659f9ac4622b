/*
 * Binds the shared CrmRenderHelper screens to leads: the constructor passes the LeadConstants
 * singleton and the leads object id, each list getter forwards to that singleton, and the
 * remaining overrides supply the app name, the empty-list text, the association type, the index
 * key and the update message. Nothing is cached here, so a list replaced on LeadConstants shows on
 * the next call.
 */
package com.velviza.leads;

import android.content.Context;

import com.velviza.apputil.AppConstants;
import com.velviza.common.CrmRenderHelper;
import com.velviza.estimates.R;
import com.velviza.estimates.data.DropDown;

import java.util.List;

/**
 * Lead rendering settings for the shared RenderHelper screens and the lead form's select
 * fields. The values come from the LeadConstants singleton.
 */
public class LeadsHelper extends CrmRenderHelper<LeadConstants> {

    public LeadsHelper(Context context) {
        // Every helper shares the one LeadConstants instance, so a list stored there reaches all
        // open lead screens.
        super(context, LeadConstants.getLeadConstantsInstance(), AppConstants.OBJECT_LEADS);
    }

    /** Enabled lead statuses, for the "leadStatusMeaning" field. */
    public List<DropDown> getLeadStatusEnabled() {
        return constants.getStatusesEnabled();
    }

    /** Preferred ways of reaching a lead, for the "wayToContact" field. */
    public List<DropDown> getBestWayToContact() {
        return constants.getBestWayToContact();
    }

    /** Lead sources, for the "leadSourceMeaning" field. */
    public List<DropDown> getLeadSourceList() {
        return constants.getLeadSourcesEnabled();
    }

    /** Lead ranks, for the "leadRankMeaning" field. */
    public List<DropDown> getLeadRankList() {
        return constants.getLeadRanksEnabled();
    }

    /** Enabled lead types, for the "leadTypeName" field. */
    public List<DropDown> getLeadTypeEnabled() {
        return constants.getTypeEnabled();
    }

    @Override
    public String getAppName() {
        return "Leads";
    }

    @Override
    public String getEmptyMessage() {
        // Read from string resources through the context given to the constructor, so the text can
        // be localised, unlike the plain literals of the other overrides.
        return context.getResources().getString(R.string.no_leads_found);
    }

    @Override
    public String getAssociationType() {
        // Lower-case plural, used as the association type of lead records.
        return "leads";
    }

    @Override
    public String getIndexObjectKey() {
        return "lead";
    }

    @Override
    public String getUpdateSuccessMessage() {
        return "Lead updated.";
    }
}
