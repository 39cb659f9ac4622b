/*
 * Serves the estimate settings and web layout through ConfigDataLoader under the estimates object
 * id. When the settings JSON is read, setConfigDataValues first lets the base apply the common
 * settings, then fills the EstimateConstants singleton through the shared helpers and adds the
 * tax-code map, the payment terms and two pricing flags. The tax map is static, so it outlives any
 * one instance and carries over between loads.
 */
package com.velviza.configdata;

import android.content.Context;

import com.velviza.apputil.AppConstants;
import com.velviza.estimate.EstimateConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the estimate settings JSON and web layout, loads them once (local database first, else
 * the server's getConfigData) and spreads the parsed values into the EstimateConstants
 * singleton.
 */
public class EstimateConfigData extends ConfigDataLoader {

    /**
     * The tax codes of the settings by tax id, used to tell whether a line's tax is a single or a
     * combined (multi) tax. Empty until the settings are read.
     */
    public static Map<String, JSONObject> taxesIdToTaxesRateObject = new HashMap<String, JSONObject>();

    public EstimateConfigData() {
        super(AppConstants.OBJECT_ESTIMATES);
    }

    /** Get the Estimate Config Data. */
    public String getEstimateConfigData(Context context) {
        return loadConfigData(context);
    }

    /** Get the Estimate Module Web Layout. */
    public String getEstimateWebLayout(Context context) {
        return loadWebLayout(context);
    }

    @Override
    protected String fetchConfigData(Context context) {
        return VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllEstimatesConfig(context);
    }

    /** Reads the estimate settings into EstimateConstants. */
    @Override
    protected void setConfigDataValues(JSONObject configDataObject, Context context) throws JSONException {
        super.setConfigDataValues(configDataObject, context);
        EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
        setObjectConstantsValues(configDataObject, estimateConstants, context);
        // Only a present taxCodes array replaces the map; when it is absent, the map from an
        // earlier load, or the empty starting map, stays.
        JSONArray taxCodes = configDataObject.optJSONArray("taxCodes");
        if (taxCodes != null) {
            taxesIdToTaxesRateObject = getTaxCodes(taxCodes);
        }
        JSONArray paymentTerms = configDataObject.optJSONArray("paymentTerms");
        // Absent payment terms leave the value already in EstimateConstants untouched.
        if (paymentTerms != null) {
            estimateConstants.setPaymentTermsEnabled(getPaymentTermsEnabled(paymentTerms));
        }
        // optString gives an empty string for a missing key, so after a load these flags are never
        // null.
        estimateConstants.setIsItemPricingEnabled(configDataObject.optString("isItemPricingEnabled"));
        estimateConstants.setShowSupplierItemPrice(configDataObject.optString("showSupplierItemPrice"));
    }
}
