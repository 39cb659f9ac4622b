/*
 * Work order edit form built on LineItemsCreate: the constructor names which header and line
 * amount fields follow the form's currency, initObjectCreate plugs in a WorkOrderHelper and the
 * work orders object id, and getTaxCodes feeds the base calculators the work order tax map. The
 * public methods are called from the layout and option-list code and pass straight to inherited
 * helpers: line amount, item fill, and clearing the contact, approver and sales order fields when
 * the customer changes.
 */
package com.velviza.workorder;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.velviza.apputil.AppConstants;
import com.velviza.common.LineItemsCreate;
import com.velviza.configdata.WorkOrderConfigData;
import com.velviza.estimates.data.Section;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The <code>WorkOrderCreate</code> is the work order form, with the calculators of LineItemsCreate
 * on the tax codes of the work order settings, and those LayoutGeneration and the option list
 * also run on it: line amount (quantity × unit price), the item of a line, and the fields that
 * depend on the customer (contact, approver, sales order).
 */
public class WorkOrderCreate extends LineItemsCreate {

    /** Header amount fields, whose currency follows the form's currency. */
    private static final String[] HEADER_AMOUNT_TAGS = {"subTotal", "discountAmount", "taxAmount",
            "shippingAndHandling", "total"};

    /** Line amount fields, whose currency follows the form's currency. */
    private static final String[] LINE_AMOUNT_TAGS = {"unitPrice", "itemAmount", "serviceAmount"};

    public WorkOrderCreate() {
        // Hands both tag arrays to LineItemsCreate, so adding a tag to either array makes that
        // field follow the form's currency.
        super(HEADER_AMOUNT_TAGS, LINE_AMOUNT_TAGS);
    }

    /**
     * Sets the work order helper and the work orders object id before the base initialisation.
     */
    @Override
    public void initObjectCreate(Context context, FragmentManager fm, Bundle args) {
        setRenderHelper(new WorkOrderHelper(context));
        // Written into args before super runs, so the base initialisation reads the work orders
        // object id from the bundle.
        args.putLong("objectId", AppConstants.OBJECT_WORKORDERS);
        super.initObjectCreate(context, fm, args);
    }

    @Override
    protected Map<String, JSONObject> getTaxCodes() {
        // Returns the static map itself, so the calculators see whatever WorkOrderConfigData holds
        // at the time of each call.
        return WorkOrderConfigData.taxesIdToTaxesRateObject;
    }

    /**
     * Works out the line amount of the row: quantity × unit price, less the line's discount.
     */
    public void workOrderLineLevelCalculation(Context context, ViewGroup pageContainer, String rowId,
                                              List<Section> sections) {
        // The arithmetic is in the shared calculateLineAmount, so work order lines compute the
        // same way as other line-item forms.
        calculateLineAmount(pageContainer, rowId, sections);
    }

    /**
     * Follows a change of the customer: "clearContact" empties the contact, which belonged to the
     * customer that was removed.
     */
    public void updateCustomerValue(Context context, String action) {
        // Any other action string does nothing.
        if ("clearContact".equals(action)) {
            clearContactField(context);
        }
    }

    /**
     * Empties the approver, who was the removed customer's manager.
     */
    public void clearApproverField(Context context) {
        // pageContainer is the inherited form container, not a parameter; the field is found by
        // its "approverObjectRefName" tag.
        clearSearchSelectField(findFieldContainer(pageContainer, "approverObjectRefName", null));
    }

    /**
     * Empties the sales order, which belonged to the removed customer.
     */
    public void resetSaleOrder() {
        // Found by the "salesOrderName" tag inside the inherited form container.
        clearSearchSelectField(findFieldContainer(pageContainer, "salesOrderName", null));
    }

    /**
     * Fills the line of rowId from the picked item (or its customer price list entry) and works
     * out the line amount.
     */
    public void populateItemValue(String itemId, String itemJson, String rowId, ViewGroup pageContainer,
                                  List<Section> sections, String isFrom) {
        // All work goes through the shared fillItemLine; isFrom is passed on unchanged.
        fillItemLine(itemId, itemJson, rowId, pageContainer, sections, isFrom, false);
    }
}
