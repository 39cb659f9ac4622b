package com.velviza.invoice;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.velviza.configdata.ObjectConstants;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.estimates.data.DropDown;

import java.util.List;

/**
 * Process-wide holder of the invoice settings, read by the invoice view and edit screens through
 * the HomeViewsObject interface and by InvoiceHelper: what every object's settings hold (see
 * ObjectConstants) plus the payment terms, item pricing and payment summary flags. Filled by
 * InvoiceConfigData. This app makes no new invoices, so it names no create screen and no search
 * or new-invoice hints.
 */
public class InvoiceConstants extends ObjectConstants {

    private static InvoiceConstants invoiceConstants = null;

    private List<DropDown> paymentTermsEnabled;

    private String isItemPricingEnabled;

    private String isPaymentSummaryEnable;

    private String isExistingBalanceEnable;

    /**
     * @return - The Singleton Instance.
     */
    public static InvoiceConstants getInvoiceConstantsInstance() {
        if (invoiceConstants == null) {
            invoiceConstants = new InvoiceConstants();
        }
        return invoiceConstants;
    }

    @Override
    public String getSearchTextHint() {
        return null;
    }

    @Override
    public String getSearchTextResultHint() {
        return null;
    }

    @Override
    public String getNewObjectHint() {
        return null;
    }

    @Override
    public String getCreateFragmentTagName() {
        return null;
    }

    @Override
    public Fragment getCreateFragment() {
        return null;
    }

    /** The invoice web layout, loading the settings when they are not loaded yet. */
    @Override
    public String getUpdatedWebLayout(Context context) {
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.invoiceConfigData.getInvoiceWebLayout(context);
    }

    /** The enabled payment terms; each one's subject is its number of days until due. */
    public List<DropDown> getPaymentTermsEnabled() {
        return paymentTermsEnabled;
    }

    public void setPaymentTermsEnabled(List<DropDown> paymentTermsEnabled) {
        this.paymentTermsEnabled = paymentTermsEnabled;
    }

    /** "N" locks the unit price of a line to the item's price. */
    public String getIsItemPricingEnabled() {
        return isItemPricingEnabled;
    }

    public void setIsItemPricingEnabled(String isItemPricingEnabled) {
        this.isItemPricingEnabled = isItemPricingEnabled;
    }

    /** "N" hides the customer's paid amount and total. */
    public String getIsPaymentSummaryEnable() {
        return isPaymentSummaryEnable;
    }

    public void setIsPaymentSummaryEnable(String isPaymentSummaryEnable) {
        this.isPaymentSummaryEnable = isPaymentSummaryEnable;
    }

    /** "N" hides the customer's existing balance. */
    public String getIsExistingBalanceEnable() {
        return isExistingBalanceEnable;
    }

    public void setIsExistingBalanceEnable(String isExistingBalanceEnable) {
        this.isExistingBalanceEnable = isExistingBalanceEnable;
    }
}
