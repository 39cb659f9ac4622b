/*
 * Gives the shared ObjectRenderHelper screens the invoice labels, keys and messages. It passes the
 * invoice flags and payment terms through from the process-wide InvoiceConstants instance, and
 * getConfigData loads the invoice settings JSON from the global settings holder.
 */
package com.velviza.invoice;

import android.content.Context;

import com.velviza.common.ObjectRenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.estimates.R;
import com.velviza.estimates.data.DropDown;

import java.util.List;

/**
 * Invoice rendering settings for the shared RenderHelper screens and the invoice form. The
 * values come from the InvoiceConstants singleton, filled from the invoice settings.
 */
public class InvoiceHelper extends ObjectRenderHelper<InvoiceConstants> {

    public InvoiceHelper(Context context) {
        // Every helper wraps the same singleton, so a value set on it is seen by all invoice
        // screens.
        super(context, InvoiceConstants.getInvoiceConstantsInstance());
    }

    @Override
    public String getAppName() {
        return "Invoices";
    }

    @Override
    public String getEmptyMessage() {
        return context.getResources().getString(R.string.no_invoices_found);
    }

    /** The invoice settings JSON, loading it when it is not loaded yet. */
    @Override
    public String getConfigData() {
        // Called only so the global settings holder is fetched or created before its
        // invoiceConfigData is read; the returned instance is not kept.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.invoiceConfigData.getInvoiceConfigData(context);
    }

    /** The association type the view page of an invoice is opened with. */
    @Override
    public String getAssociationType() {
        return "Invoice";
    }

    @Override
    public String getIndexObjectKey() {
        return "invoice";
    }

    @Override
    public String getUpdateSuccessMessage() {
        return "Invoice updated.";
    }

    /** "N" locks the unit price of a line to the item's price. */
    public String getIsItemPricingEnabled() {
        return constants.getIsItemPricingEnabled();
    }

    /** "N" hides the customer's paid amount and total. */
    public String getIsPaymentSummaryEnable() {
        return constants.getIsPaymentSummaryEnable();
    }

    /** "N" hides the customer's existing balance. */
    public String getIsExistingBalanceEnable() {
        return constants.getIsExistingBalanceEnable();
    }

    /** The payment terms offered on an invoice; a term's subject is its days until due. */
    public List<DropDown> getPaymentTearmList() {
        // InvoiceCreate reads the subject of the chosen term as its number of days when it sets
        // the due date.
        return constants.getPaymentTermsEnabled();
    }
}
