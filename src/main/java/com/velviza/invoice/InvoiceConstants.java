/*
 * A lazily created singleton: getInvoiceConstantsInstance builds it on the first call and returns
 * that same object afterwards. As a result, the values set by the settings loader are the ones
 * every screen reads. Beyond the inherited fields it stores two flag strings and delegates the web
 * layout to the global invoice settings.
 */
package com.velviza.invoice;

import android.content.Context;

import com.velviza.configdata.ObjectConstants;
import com.velviza.configdata.VelvizaGlobalConfigData;

/**
 * Process-wide holder of the invoice settings, read by the invoice view and edit screens through
 * the HomeViewsObject interface and by InvoiceHelper: what every object's settings hold (see
 * ObjectConstants, with the payment terms and item pricing flag) plus the payment summary and
 * existing balance flags. Filled by InvoiceConfigData. This app makes no new invoices, so it names
 * no create screen and no search or new-invoice hints.
 */
public class InvoiceConstants extends ObjectConstants {

    /**
     * Lives for the rest of the process once created, and every caller shares its values.
     */
    private static InvoiceConstants invoiceConstants = null;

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

    /** The invoice web layout, loading the settings when they are not loaded yet. */
    @Override
    public String getUpdatedWebLayout(Context context) {
        // The returned instance is unused; the call runs first so that invoiceConfigData is read
        // only after the global settings holder has been fetched or created.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.invoiceConfigData.getInvoiceWebLayout(context);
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
