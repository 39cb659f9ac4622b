/*
 * Binds the shared ObjectRenderHelper screens to work orders: the constructor passes the
 * WorkOrderConstants singleton, the overrides give the app name, empty-list text, settings JSON,
 * association type, index key and update message, and the currency and approval getters forward to
 * that singleton. The settings JSON is fetched from the global config data on each call rather
 * than kept here.
 */
package com.velviza.workorder;

import android.content.Context;

import com.velviza.common.ObjectRenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.estimates.R;

/**
 * Work order rendering settings for the shared RenderHelper screens and the work order form. The
 * values come from the WorkOrderConstants singleton, filled from the work order settings.
 */
public class WorkOrderHelper extends ObjectRenderHelper<WorkOrderConstants> {

    public WorkOrderHelper(Context context) {
        // Unlike the lead and opportunity helpers, no object id is passed here.
        super(context, WorkOrderConstants.getWorkOrderConstantsInstance());
    }

    @Override
    public String getAppName() {
        return "Work orders";
    }

    @Override
    public String getEmptyMessage() {
        // Read from string resources through the constructor's context, so the text can be
        // localised.
        return context.getResources().getString(R.string.no_work_orders_found);
    }

    /** The work order settings JSON, loading it when it is not loaded yet. */
    @Override
    public String getConfigData() {
        // Return value dropped: the call makes sure the global config data exists before its
        // workOrderConfigData field is read.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.workOrderConfigData.getWorkOrderConfigData(context);
    }

    /** The association type the view page of a work order is opened with. */
    @Override
    public String getAssociationType() {
        // Capitalised "WorkOrder", a separate value from the "workOrder" index key below.
        return "WorkOrder";
    }

    @Override
    public String getIndexObjectKey() {
        return "workOrder";
    }

    @Override
    public String getUpdateSuccessMessage() {
        return "Work Order updated.";
    }

    /** "N" keeps work orders in the firm's currency, which also locks a line's unit price. */
    public String getIsMultiCurrency() {
        return constants.getIsMultiCurrency();
    }

    /** "Y" when work orders go to an approver. */
    public String getApproverEnabled() {
        return constants.getApproverEnabled();
    }

    /** Who approves a work order, e.g. "CUSTOMER_MANAGER". */
    public String getApproverType() {
        return constants.getApproverType();
    }
}
