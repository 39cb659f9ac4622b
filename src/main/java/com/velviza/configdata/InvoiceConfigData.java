/*
 * Serves the invoice settings and web layout through ConfigDataLoader under the invoice object id.
 * Reading the settings JSON runs in a fixed order: the base applies the common settings, the
 * shared helpers fill the InvoiceConstants singleton, then the tax codes, payment terms and three
 * invoice flags are set. The tax map is static and separate from the estimate map of the same
 * name.
 */
package com.velviza.configdata;

import android.content.Context;

import com.velviza.apputil.AppConstants;
import com.velviza.invoice.InvoiceConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the invoice settings JSON and web layout, loads them once (local database first, else
 * the server's getConfigData) and spreads the parsed values into the InvoiceConstants singleton.
 */
public class InvoiceConfigData extends ConfigDataLoader {

    /**
     * The tax codes of the settings by tax id, used to tell whether a line's tax is a single or a
     * combined (multi) tax. Empty until the settings are read.
     */
    public static Map<String, JSONObject> taxesIdToTaxesRateObject = new HashMap<String, JSONObject>();

    public InvoiceConfigData() {
        super(AppConstants.OBJECT_INVOICE);
    }

    /** Get the Invoice Config Data. */
    public String getInvoiceConfigData(Context context) {
        return loadConfigData(context);
    }

    /** Get the Invoice Module Web Layout. */
    public String getInvoiceWebLayout(Context context) {
        return loadWebLayout(context);
    }

    @Override
    protected String fetchConfigData(Context context) {
        return VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllInvoiceConfig(context);
    }

    /** Reads the invoice settings into InvoiceConstants. */
    @Override
    protected void setConfigDataValues(JSONObject configDataObject, Context context) throws JSONException {
        super.setConfigDataValues(configDataObject, context);
        InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
        setObjectConstantsValues(configDataObject, invoiceConstants, context);
        // The map is replaced only when the settings carry taxCodes; otherwise the earlier map
        // stays in place.
        JSONArray taxCodes = configDataObject.optJSONArray("taxCodes");
        if (taxCodes != null) {
            taxesIdToTaxesRateObject = getTaxCodes(taxCodes);
        }
        JSONArray paymentTerms = configDataObject.optJSONArray("paymentTerms");
        // Without a paymentTerms array, the previous terms in InvoiceConstants are kept.
        if (paymentTerms != null) {
            invoiceConstants.setPaymentTermsEnabled(getPaymentTermsEnabled(paymentTerms));
        }
        // A missing key gives an empty string from optString, never null, for item pricing,
        // payment summary and existing balance alike.
        invoiceConstants.setIsItemPricingEnabled(configDataObject.optString("isItemPricingEnabled"));
        invoiceConstants.setIsPaymentSummaryEnable(configDataObject.optString("isPaymentSummaryEnable"));
        invoiceConstants.setIsExistingBalanceEnable(configDataObject.optString("isExistingBalanceEnable"));
    }
}
