/*
 * Extends the generic object form for expense reports: it sets up the report helper and object id,
 * records which expense each line holds, and can add one given expense as a new line. The
 * calculators form a chain: quantity × rate gives the amount, the amount times the conversion rate
 * of its currency gives the actual amount, and every actual-amount update recomputes the report
 * total from all lines of the section. A line's fields are found by field tag name plus row
 * suffix, first in the section and then on the page, and amounts are read and written through the
 * base helpers.
 */
package com.velviza.expensereport;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velviza.apputil.AppConstants;
import com.velviza.common.ObjectCreate;
import com.velviza.estimates.R;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.Section;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The <code>ExpenseReportCreate</code> is the expense report form (opened from a report's view page
 * to edit it, also to add an expense to it), and holds the expense calculators that
 * LayoutGeneration and the expense screens run on a line: the amount of a quantity-tracked
 * expense (quantity × rate), the actual amount in the user's currency (amount × conversion rate of
 * the line's currency), the report total and the resets when a category is removed. They are run
 * on instances made for the purpose, so they work on the form on screen through the page and
 * section they are given, or ObjectCreate.pageContainer.
 * <p>
 * A line is named by its row suffix: the row tag in a table section, "container" on the single
 * expense form ("New_Expense").
 */
public class ExpenseReportCreate extends ObjectCreate {

    /**
     * The expenses already on the report's lines, as "<expenseId>-<row tag>", so an expense is not
     * added twice.
     */
    public static List<String> itemId = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Sets the expense report helper and the object id before the base initialisation; a new
     * form starts with no expenses on its lines.
     */
    @Override
    public void initObjectCreate(Context context, FragmentManager fm, Bundle args) {
        setRenderHelper(new ExpenseReportHelper(context));
        args.putLong("objectId", AppConstants.OBJECT_EXPENSE_REPORT);
        // The list is static and shared, so it is cleared here to drop the expenses of any report
        // opened earlier.
        itemId.clear();
        super.initObjectCreate(context, fm, args);
    }

    /**
     * Fills the report's lines and remembers their expenses; with the argument addExpense
     * "fromExpenseReport" the expense in "expenseData" is then added as a new line.
     */
    @Override
    public ViewGroup setDuplicateOrConvertData() {
        // A null container from the base means no form was built, so nothing is recorded and
        // nothing is added.
        ViewGroup vgContainer = super.setDuplicateOrConvertData();
        if (vgContainer == null) {
            return null;
        }
        Section expenseSection = null;
        for (int index = 0; index < sections.size(); index++) {
            Section section = sections.get(index);
            LinearLayout sectionContainer = section.getSectionContainer();
            // Only sections whose container is tagged "<sectionId>~container" hold expense lines.
            if (sectionContainer != null && (section.getId() + "~container").equals(sectionContainer.getTag())) {
                // Only the first such section is kept as the target for a passed expense.
                expenseSection = expenseSection == null ? section : expenseSection;
                for (int child = 0; child < sectionContainer.getChildCount(); child++) {
                    View row = sectionContainer.getChildAt(child);
                    // A row carries its expense id under R.string.record_id_tag and its row suffix
                    // as its plain tag, so id 42 on row "r1" is stored as "42-r1".
                    Object lineId = row.getTag(R.string.record_id_tag);
                    if (lineId != null && row.getTag() instanceof String) {
                        itemId.add(lineId + "-" + row.getTag());
                    }
                }
            }
        }
        Bundle args = getArguments();
        String expenseData = args != null ? args.getString("expenseData") : null;
        // All three are needed: an expense section, the expense JSON and addExpense set to
        // "fromExpenseReport". args is not null whenever expenseData is set.
        if (expenseSection != null && expenseData != null && "fromExpenseReport".equals(args.getString("addExpense"))) {
            try {
                JSONObject expense = new JSONObject(expenseData);
                // An expense that a line already holds is not added a second time.
                if (isExpenseOnReport(expense.optString("id"))) {
                    return vgContainer;
                }
                // Passes the expense id and its JSON to the layout generation, with the first
                // expense section and its container as the target.
                layoutGeneration.searchAndSelectExpense(expense.optString("id"), expenseData, layoutGeneration,
                        vgContainer, expenseSection, getFragmentManager(), expenseSection.getSectionContainer(),
                        getAddressTypes(), null, null, getFormMode(), false, tagName);
            } catch (JSONException e) {
                Log.d("ExpenseReportCreate", "setDuplicateOrConvertData: " + e.getMessage());
            }
        }
        return vgContainer;
    }

    /**
     * Whether a line of the report already holds the expense.
     */
    private static boolean isExpenseOnReport(String expenseId) {
        // Iterating over a synchronizedList needs its lock held; otherwise a concurrent add could
        // break the iteration.
        synchronized (itemId) {
            for (String entry : itemId) {
                // Compares only the text before the first "-", so the entry "42-r1" matches the id
                // "42".
                if (entry.split("-")[0].equals(expenseId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A field of the line: looked up in the section first, since a new row may not be on the page
     * yet, then on the page.
     */
    private static ViewGroup findLineField(ViewGroup page, Section section, String fieldTagName, String rowSuffix) {
        ViewGroup field = section != null
                ? findFieldContainer(section.getSectionContainer(), fieldTagName, rowSuffix) : null;
        return field != null ? field : findFieldContainer(page, fieldTagName, rowSuffix);
    }

    /**
     * The report total: the sum of the actual amounts of the section's lines, into totalAmount.
     */
    public void expenseCalculations(Context context, ViewGroup pageContainer, Section section) {
        List<Section> expenseSections = new ArrayList<Section>();
        expenseSections.add(section);
        // The section is wrapped in a list so that getTableRows returns the table rows of this one
        // section.
        List<ViewGroup> rows = getTableRows(expenseSections);
        BigDecimal total = BigDecimal.ZERO;
        // With no table rows this is the single expense form, so the total is its one actual
        // amount under "container"; for example 12.50 gives a total of 12.50.
        if (rows.isEmpty()) {
            total = getFieldAmount(findLineField(pageContainer, section, "expenseActualAmount", "container"));
        }
        for (int index = 0; index < rows.size(); index++) {
            ViewGroup row = rows.get(index);
            // Each row uses its own tag as its suffix; rows of 10.00 and 5.25 give a total of
            // 15.25.
            total = total.add(getFieldAmount(findFieldContainer(row, "expenseActualAmount", (String) row.getTag())));
        }
        // totalAmount is looked up on the whole page with no row suffix, because the report has
        // only one total.
        setFieldAmount(findFieldContainer(pageContainer, "totalAmount", null), total);
    }

    /**
     * The amount of a quantity-tracked line: its quantity times the rate (the given one, else the
     * line's expenseRate). Its watcher then works out the actual amount.
     *
     * @param trackingMode the category's tracking mode; only "quantityTracked" is worked out
     * @param rate         the rate per unit, or null to take the line's expenseRate
     */
    public void expenseAmountCalculations(Context context, ViewGroup pageContainer, String rowId, Section section,
                                          String trackingMode, String rate) {
        // For any other tracking mode the amount is left as the user typed it.
        if (!CategorizedExpenses.TRACKING_QUANTITY.equals(trackingMode)) {
            return;
        }
        BigDecimal quantity = getFieldAmount(findLineField(pageContainer, section, "expenseQuantity", rowId));
        // A given rate takes the place of the line's rate field; quantity 3 with rate "12.50"
        // gives an amount of 37.50.
        BigDecimal unitRate = rate != null ? parseAmount(rate)
                : getFieldAmount(findLineField(pageContainer, section, "expenseRate", rowId));
        setFieldAmount(findLineField(pageContainer, section, "expenseAmount", rowId), quantity.multiply(unitRate));
    }

    /**
     * The actual amount of a line in the user's currency: its amount times the conversion rate of
     * the line's currency to the user's (1 for the user's own currency, or when no rate is known),
     * shown in expenseConversionRate; then the report total.
     */
    public void actualAmountCalculations(Context context, ViewGroup pageContainer, String rowSuffix, Section section) {
        ViewGroup vgAmount = findLineField(pageContainer, section, "expenseAmount", rowSuffix);
        // When the line has no amount field, nothing is worked out, not even the total.
        if (vgAmount == null) {
            return;
        }
        // An amount of 100 in a currency whose rate is 0.8 shows 0.8 as the rate and 80 as the
        // actual amount.
        BigDecimal rate = getConversionRate(getLineCurrency(vgAmount));
        setFieldAmount(findLineField(pageContainer, section, "expenseConversionRate", rowSuffix), rate);
        setFieldAmount(findLineField(pageContainer, section, "expenseActualAmount", rowSuffix),
                getFieldAmount(vgAmount).multiply(rate));
        // The total is recomputed after each actual-amount change, so it follows every change to a
        // line.
        expenseCalculations(context, pageContainer, section);
    }

    /**
     * The currency the line's amount is in: the one picked in its currency spinner, else the
     * user's.
     */
    private static String getLineCurrency(ViewGroup vgAmount) {
        View spinner = vgAmount.findViewById(R.id.sp_currency);
        // A hidden spinner, or one with nothing selected, falls back to the user's currency.
        if (spinner instanceof Spinner && spinner.getVisibility() == View.VISIBLE
                && ((Spinner) spinner).getSelectedItem() != null) {
            return ((Spinner) spinner).getSelectedItem().toString();
        }
        return DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();
    }

    /**
     * The rate from a currency to the user's, from the common content's
     * "selectedCurrencyToBaseCurrencyMap"; 1 for the user's currency or an unknown one.
     */
    private static BigDecimal getConversionRate(String currency) {
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        String baseCurrency = defaultConstants.getUserData().getCurrencyCode();
        String commonContent = defaultConstants.getAppCommonContent();
        // The lookup is skipped for the user's own currency, for a null currency and when there is
        // no common content.
        if (currency != null && !currency.equals(baseCurrency) && commonContent != null && !"".equals(commonContent)) {
            try {
                JSONObject rates = new JSONObject(commonContent).optJSONObject("selectedCurrencyToBaseCurrencyMap");
                // optDouble gives NaN for a missing or non-numeric entry, so such a currency falls
                // back to a rate of 1.
                double rate = rates != null ? rates.optDouble(currency) : Double.NaN;
                if (!Double.isNaN(rate)) {
                    // BigDecimal.valueOf uses the double's shortest string form, so 0.8 stays 0.8
                    // rather than its full binary expansion.
                    return BigDecimal.valueOf(rate);
                }
            } catch (JSONException e) {
                Log.d("ExpenseReportCreate", "getConversionRate: " + e.getMessage());
            }
        }
        return BigDecimal.ONE;
    }

    /**
     * The itemized amounts of a line take the line's currency, shown as their hint.
     */
    public void resetItemizedCurrencyField(Context context, ViewGroup pageContainer, String rowSuffix) {
        // Only the page is searched here, not the section.
        ViewGroup vgAmount = findFieldContainer(pageContainer, "expenseAmount", rowSuffix);
        if (vgAmount == null) {
            return;
        }
        String currency = getLineCurrency(vgAmount);
        ViewGroup itemizedContainer = null;
        ViewParent parent = vgAmount.getParent();
        // Walks up from the amount field and checks each ancestor's direct children for one whose
        // tag ends in "~itemizedConatiner"; the nearest match wins.
        while (itemizedContainer == null && parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            for (int index = 0; index < group.getChildCount() && itemizedContainer == null; index++) {
                Object tag = group.getChildAt(index).getTag();
                if (tag instanceof String && ((String) tag).endsWith("~itemizedConatiner")) {
                    itemizedContainer = (ViewGroup) group.getChildAt(index);
                }
            }
            parent = group.getParent();
        }
        for (int index = 0; itemizedContainer != null && index < itemizedContainer.getChildCount(); index++) {
            // Each itemized value field gets a hint such as "0.00 EUR" for a line in EUR.
            View amountView = itemizedContainer.getChildAt(index).findViewById(R.id.et_value);
            if (amountView instanceof TextView) {
                ((TextView) amountView).setHint("0.00 " + currency);
            }
        }
    }

    /**
     * Empties the amount, quantity, conversion rate and actual amount of a line whose category was
     * removed; the amount's watcher then works the report total out again.
     */
    public void resetAmountQuantityFields(String rowId, boolean isTableSection, Section section, String createTagName) {
        // A table row's own tag is used, except on the single "New_Expense" form or outside a
        // table, where the fields carry "container".
        String rowSuffix = isTableSection && rowId != null && !"New_Expense".equals(createTagName)
                ? rowId : "container";
        String[] fieldTagNames = {"expenseQuantity", "expenseConversionRate", "expenseActualAmount", "expenseAmount"};
        for (int index = 0; index < fieldTagNames.length; index++) {
            // The amount is cleared last, after the actual amount is already empty, so the total
            // its watcher recomputes no longer counts this line. This uses the inherited
            // pageContainer rather than a parameter.
            setFieldText(findLineField(pageContainer, section, fieldTagNames[index], rowSuffix), "");
        }
    }
}
