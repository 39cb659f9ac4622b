package com.velviza.invoice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.InvoiceConfigData;
import com.velviza.estimates.R;
import com.velviza.estimates.data.DropDown;
import com.velviza.estimates.data.Section;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONObject;

/**
 * The <code>InvoiceCreate</code> is the invoice form (a new invoice, or the edit of one opened from
 * its view page), and holds the invoice calculators that LayoutGeneration and the option list run
 * while it is filled in: line amount (quantity × unit price), sub-total, discount, tax by the tax
 * codes of the invoice settings, total, amount due and balance, the applied credits, the due date
 * from the payment term, the item of a line, and the resets after a line is removed. They are run
 * on instances made for the purpose, so they work on the form on screen through
 * ObjectCreate.pageContainer and the sections they are given.
 */
public class InvoiceCreate extends ObjectCreate {

    /** Header amount fields, whose currency follows the form's currency. */
    private static final String[] HEADER_AMOUNT_TAGS = {"subTotal", "discountAmount", "taxAmount",
            "shippingAndHandling", "total", "creditsApplied", "amountDue", "paidAmount", "balance"};

    /** Line amount fields, whose currency follows the form's currency. */
    private static final String[] LINE_AMOUNT_TAGS = {"unitPrice", "itemAmount", "serviceAmount"};

    /**
     * Sets the invoice helper and the invoices object id before the base initialisation.
     */
    @Override
    public void initObjectCreate(Context context, FragmentManager fm, Bundle args) {
        setRenderHelper(new InvoiceHelper(context));
        args.putLong("objectId", AppConstants.OBJECT_INVOICE);
        super.initObjectCreate(context, fm, args);
    }

    /**
     * Besides the base defaults: a new invoice is due after the days of its payment term, also
     * when the invoice date changes; the totals follow a typed discount or the discount type and
     * value, and the amounts show the invoice's currency.
     */
    @Override
    public ViewGroup setDefaultData(boolean isEdit) {
        ViewGroup vgContainer = super.setDefaultData(isEdit);
        if (vgContainer != null && isEdit) {
            final Context activityContext = context;
            if ("Create".equals(getFormMode())) {
                updateDueDate(activityContext);
                ViewGroup vgInvoiceDate = findFieldContainer(vgContainer, "invoiceDate", null);
                if (vgInvoiceDate != null) {
                    addAfterTextChanged((TextView) vgInvoiceDate.findViewById(R.id.tv_value), new Runnable() {
                        @Override
                        public void run() {
                            updateDueDate(activityContext);
                        }
                    });
                }
            }
            watchHeaderAmounts(vgContainer, new Runnable() {
                @Override
                public void run() {
                    discountCalculation(activityContext, sections);
                    taxAmountCalculation(activityContext, sections, new InvoiceHelper(activityContext).getIndexObject(),
                            actionType);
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
     * The due date is the invoice date plus the days (the subject) of the chosen payment term.
     */
    private void updateDueDate(Context activityContext) {
        DropDown paymentTerm = getSelectedValue(findFieldContainer(pageContainer, "paymentTermName", null));
        String days = paymentTerm != null ? paymentTerm.getSubject() : null;
        if (days != null && days.trim().matches("\\d+")) {
            setDueDate(new AppCommonUtil(activityContext).getDueDate(Integer.parseInt(days.trim()), getInvoiceDate()));
        }
    }

    /**
     * The invoice date shown on the form, "" when the form has none.
     */
    public String getInvoiceDate() {
        return getFieldText(findFieldContainer(pageContainer, "invoiceDate", null));
    }

    /**
     * Shows the due date on the form.
     */
    public void setDueDate(String dueDate) {
        setFieldText(findFieldContainer(pageContainer, "dueDate", null), dueDate);
    }

    /**
     * Works out the line amount of the row: quantity × unit price, less the line's discount.
     */
    public void invoiceLineLevelCalculation(Context context, ViewGroup pageContainer, String rowId,
                                            List<Section> sections) {
        calculateLineAmount(pageContainer, rowId, sections);
    }

    /**
     * Sub-total (the sum of the lines) and the discount, then the total.
     */
    public void discountCalculation(Context context, List<Section> sections) {
        calculateSubTotalAndDiscount(sections, false);
        totalAmountCalculation();
    }

    /**
     * The tax of the invoice by its tax codes, then the total. Not worked out in advanced search.
     */
    public void taxAmountCalculation(Context context, List<Section> sections, JSONObject indexObject,
                                     String isFrom) {
        if ("AdvancedSearch".equals(isFrom)) {
            return;
        }
        calculateTax(sections, InvoiceConfigData.taxesIdToTaxesRateObject);
        totalAmountCalculation();
    }

    /**
     * total = sub-total − discount + tax + shipping and handling; the amount due is the total less
     * the applied credits, the balance the total less the paid amount.
     */
    public void totalAmountCalculation() {
        BigDecimal total = calculateTotal();
        ViewGroup vgPaidAmount = findFieldContainer(pageContainer, "paidAmount", null);
        setFieldAmount(findFieldContainer(pageContainer, "amountDue", null),
                total.subtract(getFieldAmount(findFieldContainer(pageContainer, "creditsApplied", null))));
        setFieldAmount(findFieldContainer(pageContainer, "balance", null),
                total.subtract(getFieldAmount(vgPaidAmount)));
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
     * After a line was removed the applied credits can be at most the credit limit and the
     * total; the amount due follows.
     */
    public void resetCreditField(Context context, ViewGroup pageContainer, List<Section> sections, String isFrom) {
        ViewGroup vgCreditsApplied = findFieldContainer(pageContainer, "creditsApplied", null);
        if (vgCreditsApplied == null || "AdvancedSearch".equals(isFrom)) {
            return;
        }
        BigDecimal total = getFieldAmount(findFieldContainer(pageContainer, "total", null));
        BigDecimal creditsApplied = getFieldAmount(vgCreditsApplied).min(total.max(BigDecimal.ZERO));
        ViewGroup vgCreditLimit = findFieldContainer(pageContainer, "creditLimit", null);
        if (vgCreditLimit != null) {
            creditsApplied = creditsApplied.min(getFieldAmount(vgCreditLimit));
        }
        setFieldAmount(vgCreditsApplied, creditsApplied);
        setFieldAmount(findFieldContainer(pageContainer, "amountDue", null), total.subtract(creditsApplied));
    }

    /**
     * Shows the invoice's currency on its amount fields, converting them when isChangeAmount.
     */
    public void resetCurrencyFieldVal(Context context, List<Section> sections, boolean isChangeAmount) {
        resetCurrencyFields(context, sections, isChangeAmount, HEADER_AMOUNT_TAGS, LINE_AMOUNT_TAGS);
    }

    /**
     * Empties the contact field, whose contact belonged to the customer that was removed.
     */
    public void clearContactField(Context context) {
        clearSearchSelectField(findFieldContainer(pageContainer, "contactName", null));
    }

    /**
     * Offers the invoice tax codes in a tax code field: single-tax codes for "SINGLE_TAX", all
     * codes otherwise.
     */
    public void setTaxCode(LinearLayout attributeField, String taxationType) {
        AppCommonUtil.updateSelectListValues(attributeField,
                getTaxCodeOptions(InvoiceConfigData.taxesIdToTaxesRateObject, taxationType));
    }

    /**
     * Fills the line of rowId from the picked item or, with fromPriceList, from its customer price
     * list entry, and works out the line amount.
     */
    public void populateItemValue(String itemId, String itemJson, String rowId, ViewGroup pageContainer,
                                  List<Section> sections, String isFrom, boolean fromPriceList) {
        fillItemLine(itemId, itemJson, rowId, pageContainer, sections, isFrom, fromPriceList);
    }
}
