/*
 * Fills in the invoice-specific parts of the shared line item form. The constructor names which
 * header and line fields hold amounts. initObjectCreate sets the invoice helper and object id
 * before the base builds the form, and getTaxCodes supplies the tax rates. The remaining methods
 * work out the due date, line amounts, totals and credits on fields found in pageContainer, and
 * leave the line work itself to LineItemsCreate.
 */
package com.velviza.invoice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.common.LineItemsCreate;
import com.velviza.configdata.InvoiceConfigData;
import com.velviza.estimates.R;
import com.velviza.estimates.data.DropDown;
import com.velviza.estimates.data.Section;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The <code>InvoiceCreate</code> is the invoice form (a new invoice, or the edit of one opened from
 * its view page), with the calculators of LineItemsCreate on the tax codes of the invoice
 * settings, and those LayoutGeneration and the option list also run on it: line amount (quantity ×
 * unit price), amount due and balance with the total, the applied credits, the due date from the
 * payment term and the item of a line.
 */
public class InvoiceCreate extends LineItemsCreate {

    /** Header amount fields, whose currency follows the form's currency. */
    private static final String[] HEADER_AMOUNT_TAGS = {"subTotal", "discountAmount", "taxAmount",
            "shippingAndHandling", "total", "creditsApplied", "amountDue", "paidAmount", "balance"};

    /** Line amount fields, whose currency follows the form's currency. */
    private static final String[] LINE_AMOUNT_TAGS = {"unitPrice", "itemAmount", "serviceAmount"};

    public InvoiceCreate() {
        super(HEADER_AMOUNT_TAGS, LINE_AMOUNT_TAGS);
    }

    /**
     * Sets the invoice helper and the invoices object id before the base initialisation.
     */
    @Override
    public void initObjectCreate(Context context, FragmentManager fm, Bundle args) {
        // Both must be in place before super.initObjectCreate builds the form; args is changed in
        // place, so the caller's Bundle also receives the invoice object id.
        setRenderHelper(new InvoiceHelper(context));
        args.putLong("objectId", AppConstants.OBJECT_INVOICE);
        super.initObjectCreate(context, fm, args);
    }

    @Override
    protected Map<String, JSONObject> getTaxCodes() {
        // A static map from the invoice settings, keyed by tax id.
        return InvoiceConfigData.taxesIdToTaxesRateObject;
    }

    /**
     * Besides the defaults of LineItemsCreate, a new invoice is due after the days of its payment
     * term, also when the invoice date changes.
     */
    @Override
    public ViewGroup setDefaultData(boolean isEdit) {
        ViewGroup vgContainer = super.setDefaultData(isEdit);
        // Runs only for a new invoice: the base must have built the container, the form must be
        // editable and its mode must be "Create". An invoice opened for editing keeps its stored
        // due date.
        if (vgContainer != null && isEdit && "Create".equals(getFormMode())) {
            // Captured in a final local for the listener below.
            final Context activityContext = context;
            updateDueDate(activityContext);
            ViewGroup vgInvoiceDate = findFieldContainer(vgContainer, "invoiceDate", null);
            if (vgInvoiceDate != null) {
                // Recomputes the due date whenever the invoice date text changes, after the first
                // computation above.
                addAfterTextChanged((TextView) vgInvoiceDate.findViewById(R.id.tv_value), new Runnable() {
                    @Override
                    public void run() {
                        updateDueDate(activityContext);
                    }
                });
            }
        }
        return vgContainer;
    }

    /**
     * The due date is the invoice date plus the days (the subject) of the chosen payment term.
     */
    private void updateDueDate(Context activityContext) {
        DropDown paymentTerm = getSelectedValue(findFieldContainer(pageContainer, "paymentTermName", null));
        String days = paymentTerm != null ? paymentTerm.getSubject() : null;
        // Only a plain count of days is used: a subject of " 30 " gives getDueDate(30, invoice
        // date), while "Net 30" or no term leaves the due date as it is.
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
        // context is not passed on; the base calculation receives the container, the row id and
        // the sections.
        calculateLineAmount(pageContainer, rowId, sections);
    }

    /**
     * total = sub-total − discount + tax + shipping and handling; the amount due is the total less
     * the applied credits, the balance the total less the paid amount.
     */
    @Override
    public void totalAmountCalculation() {
        BigDecimal total = calculateTotal();
        ViewGroup vgPaidAmount = findFieldContainer(pageContainer, "paidAmount", null);
        // Example: total 500, credits applied 100 and paid amount 200 give an amount due of 400
        // and a balance of 300, because each field subtracts a different deduction.
        setFieldAmount(findFieldContainer(pageContainer, "amountDue", null),
                total.subtract(getFieldAmount(findFieldContainer(pageContainer, "creditsApplied", null))));
        setFieldAmount(findFieldContainer(pageContainer, "balance", null),
                total.subtract(getFieldAmount(vgPaidAmount)));
    }

    /**
     * After a line was removed the applied credits can be at most the credit limit and the
     * total; the amount due follows.
     */
    public void resetCreditField(Context context, ViewGroup pageContainer, List<Section> sections, String isFrom) {
        ViewGroup vgCreditsApplied = findFieldContainer(pageContainer, "creditsApplied", null);
        // Nothing changes on an advanced search form or on a form without a credits field.
        if (vgCreditsApplied == null || "AdvancedSearch".equals(isFrom)) {
            return;
        }
        BigDecimal total = getFieldAmount(findFieldContainer(pageContainer, "total", null));
        // Credits are capped at the total (or at zero when the total is negative), then at the
        // credit limit when the form has one. For example, applied 150, total 100 and limit 80
        // give 80 in credits and 20 due.
        BigDecimal creditsApplied = getFieldAmount(vgCreditsApplied).min(total.max(BigDecimal.ZERO));
        ViewGroup vgCreditLimit = findFieldContainer(pageContainer, "creditLimit", null);
        if (vgCreditLimit != null) {
            creditsApplied = creditsApplied.min(getFieldAmount(vgCreditLimit));
        }
        setFieldAmount(vgCreditsApplied, creditsApplied);
        setFieldAmount(findFieldContainer(pageContainer, "amountDue", null), total.subtract(creditsApplied));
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
