/*
 * Binds the shared CrmRenderHelper screens to opportunities: the constructor passes the
 * OpportunityConstants singleton and the opportunities object id, the list and amount getters
 * forward to that singleton, and the other overrides give the app name, empty-list text,
 * association type, index key and update message. Values are read on each call, so changes on the
 * singleton show at once.
 */
package com.velviza.opportunities;

import android.content.Context;

import com.velviza.apputil.AppConstants;
import com.velviza.common.CrmRenderHelper;
import com.velviza.estimates.R;
import com.velviza.estimates.data.DropDown;

import java.util.List;

/**
 * Opportunity rendering settings for the shared RenderHelper screens and the opportunity form's
 * select fields. The values come from the OpportunityConstants singleton.
 */
public class OpportunitiesHelper extends CrmRenderHelper<OpportunityConstants> {

    public OpportunitiesHelper(Context context) {
        // All helpers share the one OpportunityConstants instance, so values stored there reach
        // every open opportunity screen.
        super(context, OpportunityConstants.getOpportunityConstantsInstance(),
                AppConstants.OBJECT_OPPORTUNITIES);
    }

    /** Enabled sales stages, for the "salesStageName" field. */
    public List<DropDown> getSalesStageEnabledList() {
        return constants.getSalesStagesEnabled();
    }

    /** Enabled lead sources, for the "leadSourceTypeName" field. */
    public List<DropDown> getLeadsSourceEnabledList() {
        return constants.getLeadSourcesEnabled();
    }

    /** Enabled opportunity types, for the "opportunityTypeName" field. */
    public List<DropDown> getOpportunityTypeEnabledList() {
        return constants.getTypeEnabled();
    }

    /**
     * "CALCULATED" when the opportunity amount is summed from its lines rather than typed.
     */
    public String getAmountCalculationType() {
        // The raw string, not a flag: callers compare it to "CALCULATED" themselves and must cope
        // with any other value.
        return constants.getAmountCalculationType();
    }

    @Override
    public String getAppName() {
        return "Opportunities";
    }

    @Override
    public String getEmptyMessage() {
        // Read from string resources through the constructor's context, so the text can be
        // localised.
        return context.getResources().getString(R.string.no_opportunities_found);
    }

    @Override
    public String getAssociationType() {
        // Lower-case plural, used as the association type of opportunity records.
        return "opportunities";
    }

    @Override
    public String getIndexObjectKey() {
        return "opportunity";
    }

    @Override
    public String getUpdateSuccessMessage() {
        return "Opportunity updated.";
    }
}
