package com.velviza.invoice;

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
 * Invoice rendering settings for the shared RenderHelper screens and the invoice form. The
 * values come from the InvoiceConstants singleton, filled from the invoice settings.
 */
public class InvoiceHelper extends RenderHelper {

    private InvoiceConstants invoiceConstants;

    public InvoiceHelper(Context context) {
        super(context);
        invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
    }

    /** The invoice web layout, loading the settings when they are not loaded yet. */
    @Override
    public String getObjectWebLayout() {
        return invoiceConstants.getUpdatedWebLayout(context);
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
        return "Invoices";
    }

    @Override
    public String getSearchHint() {
        return invoiceConstants.getSearchTextHint();
    }

    @Override
    public String getEmptyMessage() {
        return context.getResources().getString(R.string.no_invoices_found);
    }

    @Override
    public int getEmptyDataIcon() {
        return invoiceConstants.getNoDataIcon();
    }

    @Override
    public List<DropDown> getAddressTypes() {
        return invoiceConstants.getAddressTypeEnabled();
    }

    @Override
    public List<DropDown> getTagsList() {
        return invoiceConstants.getTags();
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return invoiceConstants.getEmailTemplates();
    }

    /** The invoice settings JSON, loading it when it is not loaded yet. */
    @Override
    public String getConfigData() {
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.invoiceConfigData.getInvoiceConfigData(context);
    }

    @Override
    public List<DropDown> getTeams() {
        return invoiceConstants.getTeamList();
    }

    /** Invoices have no list row descriptor; the list screen uses its default row. */
    @Override
    public List<ListHelper> getListLayout() {
        return null;
    }

    @Override
    public JSONArray getQuickLinks() {
        return invoiceConstants.getQuickLinks();
    }

    @Override
    public JSONArray getCollaborationArray() {
        return invoiceConstants.getCollaborationArray();
    }

    @Override
    public List<String> getCollaborationOptions() {
        return invoiceConstants.getCollaborationOptions();
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return invoiceConstants.getCollaborationOptionsMap();
    }

    @Override
    public String getObjectRefIdKey() {
        return invoiceConstants.getObjectRefIdKey();
    }

    @Override
    public List<DropDown> getStatusList() {
        return invoiceConstants.getStatusesEnabled();
    }

    /** The association type the view page of an invoice is opened with. */
    @Override
    public String getAssociationType() {
        return "Invoice";
    }

    @Override
    public Bundle getPrivilegeInfo() {
        return invoiceConstants.getPrivilegeInfo();
    }

    @Override
    public String getDefaultHomePage() {
        return invoiceConstants.getDefaultHomePage();
    }

    @Override
    public String getDefaultHomePageMenuId() {
        return invoiceConstants.getDefaultMenuId();
    }

    @Override
    public String getIndexObjectKey() {
        return "invoice";
    }

    @Override
    public String getIsHashTagEnable() {
        return invoiceConstants.getIsHashTagEnable();
    }

    @Override
    public String getUpdateSuccessMessage() {
        return "Invoice updated.";
    }

    /** The invoice being shown or edited. */
    public JSONObject getIndexObject() {
        return invoiceConstants.getIndexObject();
    }

    /** "NO_TAX", or the kind of tax invoice amounts carry. */
    public String getTaxationType() {
        return invoiceConstants.getTaxationType();
    }

    /** "HEADER_LEVEL" or "LINE_LEVEL": where the tax code of an invoice is chosen. */
    public String getTaxationLevel() {
        return invoiceConstants.getTaxationLevel();
    }

    /** "N" locks the unit price of a line to the item's price. */
    public String getIsItemPricingEnabled() {
        return invoiceConstants.getIsItemPricingEnabled();
    }

    /** "N" hides the customer's paid amount and total. */
    public String getIsPaymentSummaryEnable() {
        return invoiceConstants.getIsPaymentSummaryEnable();
    }

    /** "N" hides the customer's existing balance. */
    public String getIsExistingBalanceEnable() {
        return invoiceConstants.getIsExistingBalanceEnable();
    }

    /** The payment terms offered on an invoice; a term's subject is its days until due. */
    public List<DropDown> getPaymentTearmList() {
        return invoiceConstants.getPaymentTermsEnabled();
    }
}
