package com.velviza.estimate;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.estimates.R;
import com.velviza.estimates.data.DropDown;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Estimate rendering settings for the shared RenderHelper screens and the estimate form. The
 * values come from the EstimateConstants singleton, filled from the estimate settings.
 */
public class EstimateHelper extends RenderHelper {

    private EstimateConstants estimateConstants;

    public EstimateHelper(Context context) {
        super(context);
        estimateConstants = EstimateConstants.getEstimateConstantsInstance();
    }

    /** The estimate web layout, loading the settings when they are not loaded yet. */
    @Override
    public String getObjectWebLayout() {
        return estimateConstants.getUpdatedWebLayout(context);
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
        return "Estimates";
    }

    @Override
    public String getSearchHint() {
        return estimateConstants.getSearchTextHint();
    }

    @Override
    public String getEmptyMessage() {
        return context.getResources().getString(R.string.no_estimates_found);
    }

    @Override
    public int getEmptyDataIcon() {
        return estimateConstants.getNoDataIcon();
    }

    @Override
    public List<DropDown> getAddressTypes() {
        return estimateConstants.getAddressTypeEnabled();
    }

    @Override
    public List<DropDown> getTagsList() {
        return estimateConstants.getTags();
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return estimateConstants.getEmailTemplates();
    }

    /** The estimate settings JSON, loading it when it is not loaded yet. */
    @Override
    public String getConfigData() {
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.estimateConfigData.getEstimateConfigData(context);
    }

    @Override
    public List<DropDown> getTeams() {
        return estimateConstants.getTeamList();
    }

    /** Estimates have no list row descriptor; the list screen uses its default row. */
    @Override
    public List<ListHelper> getListLayout() {
        return null;
    }

    @Override
    public JSONArray getQuickLinks() {
        return estimateConstants.getQuickLinks();
    }

    @Override
    public JSONArray getCollaborationArray() {
        return estimateConstants.getCollaborationArray();
    }

    @Override
    public List<String> getCollaborationOptions() {
        return estimateConstants.getCollaborationOptions();
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return estimateConstants.getCollaborationOptionsMap();
    }

    @Override
    public String getObjectRefIdKey() {
        return estimateConstants.getObjectRefIdKey();
    }

    @Override
    public List<DropDown> getStatusList() {
        return estimateConstants.getStatusesEnabled();
    }

    /** The association type the view page of an estimate is opened with. */
    @Override
    public String getAssociationType() {
        return "Estimate";
    }

    @Override
    public Bundle getPrivilegeInfo() {
        return estimateConstants.getPrivilegeInfo();
    }

    @Override
    public String getDefaultHomePage() {
        return estimateConstants.getDefaultHomePage();
    }

    @Override
    public String getDefaultHomePageMenuId() {
        return estimateConstants.getDefaultMenuId();
    }

    @Override
    public String getIndexObjectKey() {
        return "estimate";
    }

    @Override
    public String getIsHashTagEnable() {
        return estimateConstants.getIsHashTagEnable();
    }

    @Override
    public String getUpdateSuccessMessage() {
        return "Estimate updated.";
    }

    /** The estimate being shown or edited. */
    public JSONObject getIndexObject() {
        return estimateConstants.getIndexObject();
    }

    /** "NO_TAX", or the kind of tax estimate amounts carry. */
    public String getTaxationType() {
        return estimateConstants.getTaxationType();
    }

    /** "HEADER_LEVEL" or "LINE_LEVEL": where the tax code of an estimate is chosen. */
    public String getTaxationLevel() {
        return estimateConstants.getTaxationLevel();
    }

    /** "Y" shows the supplier section of a new estimate's lines. */
    public String showSupplierItemPrice() {
        return estimateConstants.getShowSupplierItemPrice();
    }

    /** "N" locks the unit price of a line to the item's price. */
    public String getIsItemPricingEnabled() {
        return estimateConstants.getIsItemPricingEnabled();
    }

    /** The payment terms offered on an estimate; a term's subject is its days until due. */
    public List<DropDown> getPaymentTearmList() {
        return estimateConstants.getPaymentTermsEnabled();
    }
}
