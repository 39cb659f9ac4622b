package com.velviza.leads;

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
 * Lead rendering settings for the shared RenderHelper screens and the lead form's select
 * fields. The values come from the LeadConstants singleton.
 */
public class LeadsHelper extends RenderHelper {

    private LeadConstants leadConstants;

    public LeadsHelper(Context context) {
        super(context);
        leadConstants = LeadConstants.getLeadConstantsInstance();
    }

    /** Enabled lead statuses, for the "leadStatusMeaning" field. */
    public List<DropDown> getLeadStatusEnabled() {
        return leadConstants.getStatusesEnabled();
    }

    /** Preferred ways of reaching a lead, for the "wayToContact" field. */
    public List<DropDown> getBestWayToContact() {
        return leadConstants.getBestWayToContact();
    }

    /** Lead sources, for the "leadSourceMeaning" field. */
    public List<DropDown> getLeadSourceList() {
        return leadConstants.getLeadSourcesEnabled();
    }

    /** Lead ranks, for the "leadRankMeaning" field. */
    public List<DropDown> getLeadRankList() {
        return leadConstants.getLeadRanksEnabled();
    }

    /** Enabled lead types, for the "leadTypeName" field. */
    public List<DropDown> getLeadTypeEnabled() {
        return leadConstants.getTypeEnabled();
    }

    @Override
    public String getObjectWebLayout() {
        return leadConstants.getUpdatedWebLayout(context);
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
        return "Leads";
    }

    @Override
    public String getSearchHint() {
        return leadConstants.getSearchTextHint();
    }

    @Override
    public String getEmptyMessage() {
        return context.getResources().getString(R.string.no_leads_found);
    }

    @Override
    public int getEmptyDataIcon() {
        return leadConstants.getNoDataIcon();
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
        return leadConstants.getTags();
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return leadConstants.getEmailTemplates();
    }

    @Override
    public String getConfigData() {
        return ConfigHelper.getConfigData(AppConstants.OBJECT_LEADS, context);
    }

    @Override
    public List<DropDown> getTeams() {
        return leadConstants.getTeamList();
    }

    /**
     * Leads have no list row descriptor; the list screen uses its default row.
     */
    @Override
    public List<ListHelper> getListLayout() {
        return null;
    }

    @Override
    public JSONArray getQuickLinks() {
        return leadConstants.getQuickLinks();
    }

    @Override
    public JSONArray getCollaborationArray() {
        return leadConstants.getCollaborationArray();
    }

    @Override
    public List<String> getCollaborationOptions() {
        return leadConstants.getCollaborationOptions();
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return leadConstants.getCollaborationOptionsMap();
    }

    @Override
    public String getObjectRefIdKey() {
        return leadConstants.getObjectRefIdKey();
    }

    @Override
    public List<DropDown> getStatusList() {
        return leadConstants.getStatusesEnabled();
    }

    @Override
    public String getAssociationType() {
        return "leads";
    }

    /**
     * Call and email privileges, derived from the leads collaboration settings.
     */
    @Override
    public Bundle getPrivilegeInfo() {
        return new AppCommonUtil(context).checkEmailAndCallPrivillege(
                leadConstants.getCollaborationArray());
    }

    @Override
    public String getDefaultHomePage() {
        return leadConstants.getDefaultHomePage();
    }

    @Override
    public String getDefaultHomePageMenuId() {
        return leadConstants.getDefaultMenuId();
    }

    @Override
    public String getIndexObjectKey() {
        return "lead";
    }

    @Override
    public String getIsHashTagEnable() {
        return leadConstants.getIsHashTagEnable();
    }

    @Override
    public String getUpdateSuccessMessage() {
        return "Lead updated.";
    }
}
