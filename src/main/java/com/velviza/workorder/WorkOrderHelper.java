package com.velviza.workorder;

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
 * Work order rendering settings for the shared RenderHelper screens and the work order form. The
 * values come from the WorkOrderConstants singleton, filled from the work order settings.
 */
public class WorkOrderHelper extends RenderHelper {

    private WorkOrderConstants workOrderConstants;

    public WorkOrderHelper(Context context) {
        super(context);
        workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
    }

    /** The work order web layout, loading the settings when they are not loaded yet. */
    @Override
    public String getObjectWebLayout() {
        return workOrderConstants.getUpdatedWebLayout(context);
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
        return "Work orders";
    }

    @Override
    public String getSearchHint() {
        return workOrderConstants.getSearchTextHint();
    }

    @Override
    public String getEmptyMessage() {
        return context.getResources().getString(R.string.no_work_orders_found);
    }

    @Override
    public int getEmptyDataIcon() {
        return workOrderConstants.getNoDataIcon();
    }

    @Override
    public List<DropDown> getAddressTypes() {
        return workOrderConstants.getAddressTypeEnabled();
    }

    @Override
    public List<DropDown> getTagsList() {
        return workOrderConstants.getTags();
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return workOrderConstants.getEmailTemplates();
    }

    /** The work order settings JSON, loading it when it is not loaded yet. */
    @Override
    public String getConfigData() {
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.workOrderConfigData.getWorkOrderConfigData(context);
    }

    @Override
    public List<DropDown> getTeams() {
        return workOrderConstants.getTeamList();
    }

    /** Work orders have no list row descriptor; the list screen uses its default row. */
    @Override
    public List<ListHelper> getListLayout() {
        return null;
    }

    @Override
    public JSONArray getQuickLinks() {
        return workOrderConstants.getQuickLinks();
    }

    @Override
    public JSONArray getCollaborationArray() {
        return workOrderConstants.getCollaborationArray();
    }

    @Override
    public List<String> getCollaborationOptions() {
        return workOrderConstants.getCollaborationOptions();
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return workOrderConstants.getCollaborationOptionsMap();
    }

    @Override
    public String getObjectRefIdKey() {
        return workOrderConstants.getObjectRefIdKey();
    }

    @Override
    public List<DropDown> getStatusList() {
        return workOrderConstants.getStatusesEnabled();
    }

    /** The association type the view page of a work order is opened with. */
    @Override
    public String getAssociationType() {
        return "WorkOrder";
    }

    @Override
    public Bundle getPrivilegeInfo() {
        return workOrderConstants.getPrivilegeInfo();
    }

    @Override
    public String getDefaultHomePage() {
        return workOrderConstants.getDefaultHomePage();
    }

    @Override
    public String getDefaultHomePageMenuId() {
        return workOrderConstants.getDefaultMenuId();
    }

    @Override
    public String getIndexObjectKey() {
        return "workOrder";
    }

    @Override
    public String getIsHashTagEnable() {
        return workOrderConstants.getIsHashTagEnable();
    }

    @Override
    public String getUpdateSuccessMessage() {
        return "Work Order updated.";
    }

    /** The work order being shown or edited. */
    public JSONObject getIndexObject() {
        return workOrderConstants.getIndexObject();
    }

    /** "NO_TAX", or the kind of tax work order amounts carry. */
    public String getTaxationType() {
        return workOrderConstants.getTaxationType();
    }

    /** "HEADER_LEVEL" or "LINE_LEVEL": where the tax code of a work order is chosen. */
    public String getTaxationLevel() {
        return workOrderConstants.getTaxationLevel();
    }

    /** "N" keeps work orders in the firm's currency, which also locks a line's unit price. */
    public String getIsMultiCurrency() {
        return workOrderConstants.getIsMultiCurrency();
    }

    /** "Y" when work orders go to an approver. */
    public String getApproverEnabled() {
        return workOrderConstants.getApproverEnabled();
    }

    /** Who approves a work order, e.g. "CUSTOMER_MANAGER". */
    public String getApproverType() {
        return workOrderConstants.getApproverType();
    }
}
