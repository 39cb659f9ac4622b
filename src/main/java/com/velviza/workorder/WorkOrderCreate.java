package com.velviza.workorder;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.WorkOrderConfigData;
import com.velviza.estimates.data.Section;

import java.util.List;

import org.json.JSONObject;

/**
 * The <code>WorkOrderCreate</code> is the work order form, and holds the work order calculators
 * that LayoutGeneration and the option list run while it is filled in: line amount (quantity ×
 * unit price), sub-total, discount, tax by the tax codes of the work order settings, total, the
 * item of a line, the resets after a line is removed, and the fields that depend on the customer
 * (contact, approver, sales order). They are run on instances made for the purpose, so they work on
 * the form on screen through ObjectCreate.pageContainer and the sections they are given.
 */
public class WorkOrderCreate extends ObjectCreate {

    /** Header amount fields, whose currency follows the form's currency. */
    private static final String[] HEADER_AMOUNT_TAGS = {"subTotal", "discountAmount", "taxAmount",
            "shippingAndHandling", "total"};

    /** Line amount fields, whose currency follows the form's currency. */
    private static final String[] LINE_AMOUNT_TAGS = {"unitPrice", "itemAmount", "serviceAmount"};

    /**
     * Sets the work order helper and the work orders object id before the base initialisation.
     */
    @Override
    public void initObjectCreate(Context context, FragmentManager fm, Bundle args) {
        setRenderHelper(new WorkOrderHelper(context));
        args.putLong("objectId", AppConstants.OBJECT_WORKODERS);
        super.initObjectCreate(context, fm, args);
    }

    /**
     * Besides the base defaults, the totals follow a typed discount or the discount type and
     * value, and the amounts show the work order's currency.
     */
    @Override
    public ViewGroup setDefaultData(boolean isEdit) {
        ViewGroup vgContainer = super.setDefaultData(isEdit);
        if (vgContainer != null && isEdit) {
            final Context activityContext = context;
            watchHeaderAmounts(vgContainer, new Runnable() {
                @Override
                public void run() {
                    discountCalculation(activityContext, sections);
                    taxAmountCalculation(activityContext, sections, getIndexObject(), actionType);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    resetCurrencyFieldVal(activityContext, sections, true);
                }
            });
        }
        return vgContainer;
    }

    /**
     * Works out the line amount of the row: quantity × unit price, less the line's discount.
     */
    public void workOrderLineLevelCalculation(Context context, ViewGroup pageContainer, String rowId,
                                              List<Section> sections) {
        calculateLineAmount(pageContainer, rowId, sections);
    }

    /**
     * Sub-total (the sum of the lines) and the discount, then the total.
     */
    public void discountCalculation(Context context, List<Section> sections) {
        calculateSubTotalAndDiscount(sections, false);
        calculateTotal();
    }

    /**
     * The tax of the work order by its tax codes, then the total. Not worked out in advanced
     * search.
     */
    public void taxAmountCalculation(Context context, List<Section> sections, JSONObject indexObject,
                                     String isFrom) {
        if ("AdvancedSearch".equals(isFrom)) {
            return;
        }
        calculateTax(sections, WorkOrderConfigData.taxesIdToTaxesRateObject);
        calculateTotal();
    }

    /**
     * total = sub-total − discount + tax + shipping and handling.
     */
    public void totalAmountCalculation() {
        calculateTotal();
    }

    /**
     * Works the amounts out again after a line was removed.
     */
    public void resetAmountFields(Context context, List<Section> sections, String isFrom) {
        if ("AdvancedSearch".equals(isFrom)) {
            return;
        }
        calculateSubTotalAndDiscount(sections, false);
        taxAmountCalculation(context, sections, null, isFrom);
    }

    /**
     * Shows the work order's currency on its amount fields, converting them when isChangeAmount.
     */
    public void resetCurrencyFieldVal(Context context, List<Section> sections, boolean isChangeAmount) {
        resetCurrencyFields(context, sections, isChangeAmount, HEADER_AMOUNT_TAGS, LINE_AMOUNT_TAGS);
    }

    /**
     * Follows a change of the customer: "clearContact" empties the contact, which belonged to the
     * customer that was removed.
     */
    public void updateCustomerValue(Context context, String action) {
        if ("clearContact".equals(action)) {
            clearSearchSelectField(findFieldContainer(pageContainer, "contactName", null));
        }
    }

    /**
     * Empties the approver, who was the removed customer's manager.
     */
    public void clearApproverField(Context context) {
        clearSearchSelectField(findFieldContainer(pageContainer, "approverObjectRefName", null));
    }

    /**
     * Empties the sales order, which belonged to the removed customer.
     */
    public void resetSaleOrder() {
        clearSearchSelectField(findFieldContainer(pageContainer, "salesOrderName", null));
    }

    /**
     * Offers the work order tax codes in a tax code field: single-tax codes for "SINGLE_TAX", all
     * codes otherwise.
     */
    public void setTaxCode(LinearLayout attributeField, String taxationType) {
        AppCommonUtil.updateSelectListValues(attributeField,
                getTaxCodeOptions(WorkOrderConfigData.taxesIdToTaxesRateObject, taxationType));
    }

    /**
     * Fills the line of rowId from the picked item (or its customer price list entry) and works
     * out the line amount.
     */
    public void populateItemValue(String itemId, String itemJson, String rowId, ViewGroup pageContainer,
                                  List<Section> sections, String isFrom) {
        fillItemLine(itemId, itemJson, rowId, pageContainer, sections, isFrom, false);
    }
}
