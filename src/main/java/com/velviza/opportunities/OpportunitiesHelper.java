package com.velviza.opportunities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.common.ConfigHelper;
import com.velviza.common.RenderHelper;
import com.velviza.contentproviders.ListHelper;
import com.velviza.estimates.R;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.DropDown;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Opportunity rendering settings for the shared RenderHelper screens and the opportunity form's
 * select fields. The values come from the OpportunityConstants singleton.
 */
public class OpportunitiesHelper extends RenderHelper {

    private OpportunityConstants opportunityConstants;

    public OpportunitiesHelper(Context context) {
        super(context);
        opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
    }

    /** Enabled sales stages, for the "salesStageName" field. */
    public List<DropDown> getSalesStageEnabledList() {
        return opportunityConstants.getSalesStagesEnabled();
    }

    /** Enabled lead sources, for the "leadSourceTypeName" field. */
    public List<DropDown> getLeadsSourceEnabledList() {
        return opportunityConstants.getLeadSourcesEnabled();
    }

    /** Enabled opportunity types, for the "opportunityTypeName" field. */
    public List<DropDown> getOpportunityTypeEnabledList() {
        return opportunityConstants.getTypeEnabled();
    }

    /**
     * "CALCULATED" when the opportunity amount is summed from its lines rather than typed.
     */
    public String getAmountCalculationType() {
        return opportunityConstants.getAmountCalculationType();
    }

    @Override
    public String getObjectWebLayout() {
        return opportunityConstants.getUpdatedWebLayout(context);
    }

    @Override
    public int getListTopRightColor() {
        return Color.BLACK;
    }

    @Override
    public int getListBottomLeftColor() {
        return Color.BLACK;
    }

    @Override
    public int getListBottomRightColor() {
        return Color.BLACK;
    }

    @Override
    public boolean getListTopRightItemVisibility() {
        return true;
    }

    @Override
    public String getAppName() {
        return "Opportunities";
    }

    @Override
    public String getSearchHint() {
        return opportunityConstants.getSearchTextHint();
    }

    @Override
    public String getEmptyMessage() {
        return context.getResources().getString(R.string.no_opportunities_found);
    }

    @Override
    public int getEmptyDataIcon() {
        return opportunityConstants.getNoDataIcon();
    }

    /**
     * The firm's address types, as stored in DefaultConstants by the settings parsers.
     */
    @Override
    public List<DropDown> getAddressTypes() {
        return DefaultConstants.getDefaultConstantsInstance().getAddressTypeList();
    }

    @Override
    public List<DropDown> getTagsList() {
        return opportunityConstants.getTags();
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return opportunityConstants.getEmailTemplates();
    }

    @Override
    public String getConfigData() {
        return ConfigHelper.getConfigData(AppConstants.OBJECT_OPPORTUNITIES, context);
    }

    @Override
    public List<DropDown> getTeams() {
        return opportunityConstants.getTeamList();
    }

    /**
     * Opportunities have no list row descriptor; the list screen uses its default row.
     */
    @Override
    public List<ListHelper> getListLayout() {
        return null;
    }

    @Override
    public JSONArray getQuickLinks() {
        return opportunityConstants.getQuickLinks();
    }

    @Override
    public JSONArray getCollaborationArray() {
        return opportunityConstants.getCollaborationArray();
    }

    @Override
    public List<String> getCollaborationOptions() {
        return opportunityConstants.getCollaborationOptions();
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return opportunityConstants.getCollaborationOptionsMap();
    }

    @Override
    public String getObjectRefIdKey() {
        return opportunityConstants.getObjectRefIdKey();
    }

    @Override
    public List<DropDown> getStatusList() {
        return opportunityConstants.getStatusesEnabled();
    }

    @Override
    public String getAssociationType() {
        return "opportunities";
    }

    /**
     * Call and email privileges, derived from the opportunities collaboration settings.
     */
    @Override
    public Bundle getPrivilegeInfo() {
        return new AppCommonUtil(context).checkEmailAndCallPrivillege(
                opportunityConstants.getCollaborationArray());
    }

    @Override
    public String getDefaultHomePage() {
        return opportunityConstants.getDefaultHomePage();
    }

    @Override
    public String getDefaultHomePageMenuId() {
        return opportunityConstants.getDefaultMenuId();
    }

    @Override
    public String getIndexObjectKey() {
        return "opportunity";
    }

    @Override
    public String getIsHashTagEnable() {
        return opportunityConstants.getIsHashTagEnable();
    }

    @Override
    public String getUpdateSuccessMessage() {
        return "Opportunity updated.";
    }
}
