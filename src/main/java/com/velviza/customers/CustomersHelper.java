package com.velviza.customers;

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
 * Customer rendering settings for the shared RenderHelper screens and the customer form's select
 * fields. The values come from the CustomerConstants singleton.
 */
public class CustomersHelper extends RenderHelper {

    private CustomerConstants customerConstants;

    public CustomersHelper(Context context) {
        super(context);
        customerConstants = CustomerConstants.getCustomerConstantsInstance();
    }

    /** Customer categories, for the "customerCategory" field. */
    public List<DropDown> getCategoriesList() {
        return customerConstants.getCategoriesEnabled();
    }

    /** Enabled payment terms, for the "paymentTerm" field. */
    public List<DropDown> getPaymentTermEnabledList() {
        return customerConstants.getPaymentTermEnabledList();
    }

    /** Service level agreements, for the "slaName" field. */
    public List<DropDown> getSlaList() {
        return customerConstants.getSlaList();
    }

    @Override
    public String getObjectWebLayout() {
        return customerConstants.getUpdatedWebLayout(context);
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
        return "Customers";
    }

    @Override
    public String getSearchHint() {
        return customerConstants.getSearchTextHint();
    }

    @Override
    public String getEmptyMessage() {
        return context.getResources().getString(R.string.no_customers_found);
    }

    @Override
    public int getEmptyDataIcon() {
        return customerConstants.getNoDataIcon();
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
        return customerConstants.getTags();
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return customerConstants.getEmailTemplates();
    }

    @Override
    public String getConfigData() {
        return ConfigHelper.getConfigData(AppConstants.OBJECT_CUSTOMERS, context);
    }

    @Override
    public List<DropDown> getTeams() {
        return customerConstants.getTeamList();
    }

    /**
     * Customers have no list row descriptor; the list screen uses its default row.
     */
    @Override
    public List<ListHelper> getListLayout() {
        return null;
    }

    @Override
    public JSONArray getQuickLinks() {
        return customerConstants.getQuickLinks();
    }

    @Override
    public JSONArray getCollaborationArray() {
        return customerConstants.getCollaborationArray();
    }

    @Override
    public List<String> getCollaborationOptions() {
        return customerConstants.getCollaborationOptions();
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return customerConstants.getCollaborationOptionsMap();
    }

    @Override
    public String getObjectRefIdKey() {
        return customerConstants.getObjectRefIdKey();
    }

    @Override
    public List<DropDown> getStatusList() {
        return customerConstants.getStatusesEnabled();
    }

    @Override
    public String getAssociationType() {
        return "customers";
    }

    /**
     * Call and email privileges, derived from the customers collaboration settings.
     */
    @Override
    public Bundle getPrivilegeInfo() {
        return new AppCommonUtil(context).checkEmailAndCallPrivillege(
                customerConstants.getCollaborationArray());
    }

    @Override
    public String getDefaultHomePage() {
        return customerConstants.getDefaultHomePage();
    }

    @Override
    public String getDefaultHomePageMenuId() {
        return customerConstants.getDefaultMenuId();
    }

    @Override
    public String getIndexObjectKey() {
        return "customer";
    }

    @Override
    public String getIsHashTagEnable() {
        return customerConstants.getIsHashTagEnable();
    }

    @Override
    public String getUpdateSuccessMessage() {
        return "Customer updated.";
    }
}
