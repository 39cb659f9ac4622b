/*
 * Keeps one shared WorkOrderConstants per process, created on first use by
 * getWorkOrderConstantsInstance. WorkOrderConfigData stores the currency, approval and PDF
 * template values through the setters, and WorkOrderHelper reads them back. The web layout is not
 * held here: getUpdatedWebLayout makes sure the global config data exists and then asks its work
 * order settings for the current layout.
 */
package com.velviza.workorder;

import android.content.Context;

import com.velviza.configdata.ObjectConstants;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.estimates.data.DropDown;

import java.util.List;

/**
 * Process-wide holder of the work order settings, read by the work order view and edit screens
 * through the HomeViewsObject interface and by WorkOrderHelper: what every object's settings hold
 * (see ObjectConstants) plus the currency, approval and PDF template settings. Filled by
 * WorkOrderConfigData. This app makes no new work orders, so it names no create screen and no
 * search or new-work-order hints.
 */
public class WorkOrderConstants extends ObjectConstants {

    /**
     * The one shared instance, null until the first getWorkOrderConstantsInstance call.
     */
    private static WorkOrderConstants workOrderConstants = null;

    /**
     * The currency and approval values are kept as text, and callers compare them to "Y" or "N"
     * themselves.
     */
    private String isMultiCurrency;

    private String approverEnabled;

    private String approverType;

    private List<DropDown> pdfTemplatesList;

    /**
     * @return - The Singleton Instance.
     */
    public static WorkOrderConstants getWorkOrderConstantsInstance() {
        // Lazy creation: the first caller builds the instance, later callers reuse it.
        if (workOrderConstants == null) {
            workOrderConstants = new WorkOrderConstants();
        }
        return workOrderConstants;
    }

    /** The work order web layout, loading the settings when they are not loaded yet. */
    @Override
    public String getUpdatedWebLayout(Context context) {
        // Return value dropped: the call is made so the global config data exists before its
        // static workOrderConfigData field is read.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.workOrderConfigData.getWorkOrderWebLayout(context);
    }

    /** "N" keeps work orders in the firm's currency, which also locks a line's unit price. */
    public String getIsMultiCurrency() {
        return isMultiCurrency;
    }

    public void setIsMultiCurrency(String isMultiCurrency) {
        this.isMultiCurrency = isMultiCurrency;
    }

    /** "Y" when work orders go to an approver. */
    public String getApproverEnabled() {
        return approverEnabled;
    }

    public void setApproverEnabled(String approverEnabled) {
        this.approverEnabled = approverEnabled;
    }

    /** Who approves: "CUSTOMER_MANAGER" (the customer's manager) or "EMPLOYEE_MANAGER". */
    public String getApproverType() {
        return approverType;
    }

    public void setApproverType(String approverType) {
        this.approverType = approverType;
    }

    /** The enabled PDF templates: id, name, and the template version ("v4"...) as type code. */
    public List<DropDown> getPdfTemplatesList() {
        // Returns the stored reference, so edits by a caller are seen by every reader.
        return pdfTemplatesList;
    }

    public void setPdfTemplatesList(List<DropDown> pdfTemplatesList) {
        this.pdfTemplatesList = pdfTemplatesList;
    }
}
