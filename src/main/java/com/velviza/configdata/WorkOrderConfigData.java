/*
 * Turns the work order settings JSON into values the whole app reads. getWorkOrderConfigData and
 * getWorkOrderWebLayout hand off to the ConfigDataLoader base, which is built with the work orders
 * object id and uses fetchConfigData as its server source. When settings are parsed,
 * setConfigDataValues first lets the base fill its values, then the common object values, then the
 * work-order-only ones. All of these are written into the WorkOrderConstants singleton and the
 * static tax map.
 */
package com.velviza.configdata;

import android.content.Context;

import com.velviza.apputil.AppConstants;
import com.velviza.estimates.data.DropDown;
import com.velviza.workorder.WorkOrderConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the work order settings JSON and web layout, loads them once (local database first, else
 * the server's getConfigData) and spreads the parsed values into the WorkOrderConstants
 * singleton.
 */
public class WorkOrderConfigData extends ConfigDataLoader {

    /**
     * The tax codes of the settings by tax id, used to tell whether a line's tax is a single or a
     * combined (multi) tax. Empty until the settings are read.
     */
    public static Map<String, JSONObject> taxesIdToTaxesRateObject = new HashMap<String, JSONObject>();

    public WorkOrderConfigData() {
        super(AppConstants.OBJECT_WORKORDERS);
    }

    /** Get the Work Order Config Data. */
    public String getWorkOrderConfigData(Context context) {
        return loadConfigData(context);
    }

    /** Get the Work Order Module Web Layout. */
    public String getWorkOrderWebLayout(Context context) {
        return loadWebLayout(context);
    }

    @Override
    protected String fetchConfigData(Context context) {
        // Called through the base loader; it returns whatever the global settings holder gives for
        // work orders.
        return VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllWorkOrderConfig(context);
    }

    /** Reads the work order settings into WorkOrderConstants. */
    @Override
    protected void setConfigDataValues(JSONObject configDataObject, Context context) throws JSONException {
        super.setConfigDataValues(configDataObject, context);
        WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
        setObjectConstantsValues(configDataObject, workOrderConstants, context);
        // optJSONArray gives null when the key is missing or is not an array, so settings without
        // taxCodes keep the map from an earlier read instead of clearing it.
        JSONArray taxCodes = configDataObject.optJSONArray("taxCodes");
        if (taxCodes != null) {
            taxesIdToTaxesRateObject = getTaxCodes(taxCodes);
        }
        // optString yields an empty string for a missing key, so these three values are set to ""
        // rather than left at an earlier value.
        workOrderConstants.setIsMultiCurrency(configDataObject.optString("isMultiCurrency"));
        workOrderConstants.setApproverEnabled(configDataObject.optString("approverEnabled"));
        workOrderConstants.setApproverType(configDataObject.optString("approverType"));
        JSONArray pdfTemplates = configDataObject.optJSONArray("pdfTemplates");
        if (pdfTemplates != null) {
            // A fresh list is built on each read, so templates from earlier settings never linger;
            // when pdfTemplates is absent, the earlier list stays set.
            List<DropDown> pdfTemplatesList = new ArrayList<DropDown>();
            CommonConfigData.addDropDowns(pdfTemplates, "templateId", "templateName", "templateVersion",
                    null, pdfTemplatesList);
            workOrderConstants.setPdfTemplatesList(pdfTemplatesList);
        }
    }
}
