/*
 * Abstract form for records with item lines, built on ObjectCreate; subclasses supply the tax
 * codes and the tags of their amount fields. The calculators run in a fixed order: sub-total and
 * discount first, then tax, then total. Each step reads the amounts the step before wrote into the
 * form on screen. When editing, setDefaultData hooks the header amount fields so these steps run
 * again as the user changes them.
 */
package com.velviza.common;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.estimates.data.Section;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The form of a record with item lines, tax and totals (estimates, invoices, work orders), and the
 * calculators of it that LayoutGeneration and the option list run while it is filled in:
 * sub-total, discount, tax by the tax codes of the object's settings, total, the resets after a
 * line is removed, the currency of the amount fields, the tax code options and the contact. They
 * are run on instances made for the purpose too, so they work on the form on screen through
 * ObjectCreate.pageContainer and the sections they are given.
 */
public abstract class LineItemsCreate extends ObjectCreate {

    /** Header amount fields, whose currency follows the form's currency. */
    private final String[] headerAmountTags;

    /** Line amount fields, whose currency follows the form's currency. */
    private final String[] lineAmountTags;

    /**
     * Both tag arrays are stored as given and handed to resetCurrencyFields on every currency
     * reset.
     */
    protected LineItemsCreate(String[] headerAmountTags, String[] lineAmountTags) {
        this.headerAmountTags = headerAmountTags;
        this.lineAmountTags = lineAmountTags;
    }

    /**
     * The tax codes of the object's settings by tax id, as last loaded.
     */
    protected abstract Map<String, JSONObject> getTaxCodes();

    /**
     * Besides the base defaults, the totals follow a typed discount or the discount type and
     * value, and the amounts show the form's currency.
     */
    @Override
    public ViewGroup setDefaultData(boolean isEdit) {
        // Watchers are added only when editing, and only when the base built a container.
        ViewGroup vgContainer = super.setDefaultData(isEdit);
        if (vgContainer != null && isEdit) {
            // Fixes the context the anonymous watchers use to the one current when they are set
            // up.
            final Context activityContext = context;
            // The first runnable works out the discount and then the tax, each ending in a total,
            // so the final total includes the new tax. The second runnable shows the amounts in
            // the form's currency, converting them.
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
     * Sub-total (the sum of the lines) and the discount, then the total.
     */
    public void discountCalculation(Context context, List<Section> sections) {
        calculateSubTotalAndDiscount(sections, false);
        totalAmountCalculation();
    }

    /**
     * The tax by the object's tax codes, then the total. Not worked out in advanced search.
     */
    public void taxAmountCalculation(Context context, List<Section> sections, JSONObject indexObject,
                                     String isFrom) {
        // In advanced search the amount fields are left as they are: no tax and no total are
        // worked out.
        if ("AdvancedSearch".equals(isFrom)) {
            return;
        }
        // Uses the tax codes as the subclass last loaded them, applied to the lines currently on
        // the form.
        calculateTax(sections, getTaxCodes());
        totalAmountCalculation();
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
        // Sub-total and discount are refreshed first so that the tax step, which ends with the
        // total, works on the remaining lines. For example, with lines of 100 and 50, removing the
        // 50 makes the sub-total 100 before tax and total.
        calculateSubTotalAndDiscount(sections, false);
        taxAmountCalculation(context, sections, null, isFrom);
    }

    /**
     * Shows the form's currency on its amount fields, converting them when isChangeAmount.
     */
    public void resetCurrencyFieldVal(Context context, List<Section> sections, boolean isChangeAmount) {
        resetCurrencyFields(context, sections, isChangeAmount, headerAmountTags, lineAmountTags);
    }

    /**
     * Empties the contact field, whose contact belonged to the customer that was removed.
     */
    public void clearContactField(Context context) {
        // The field is found by its "contactName" tag in the page on screen, not in the sections
        // list.
        clearSearchSelectField(findFieldContainer(pageContainer, "contactName", null));
    }

    /**
     * Offers the object's tax codes in a tax code field: single-tax codes for "SINGLE_TAX", all
     * codes otherwise.
     */
    public void setTaxCode(LinearLayout attributeField, String taxationType) {
        // The options are rebuilt from getTaxCodes on each call, so they follow the codes as last
        // loaded.
        AppCommonUtil.updateSelectListValues(attributeField, getTaxCodeOptions(getTaxCodes(), taxationType));
    }
}
