/*
 * Rebuilds one expense line's category-dependent fields whenever its category is shown or changed.
 * renderTrackingModeAttributes looks the category up in the enabled category list, clears the
 * itemized container and shows or hides the quantity field. For an itemized category it inflates
 * one amount field per item, and their watchers keep the line's expense amount equal to the sum.
 * Fields are found by tag, first in the line's section and then in the whole form, using a suffix
 * built from the row tag. Callers must therefore pass the same tag values the line's fields were
 * created with. When the category was just changed, ExpenseReportCreate works out the amounts
 * again.
 */
package com.velviza.expensereport;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.estimates.R;
import com.velviza.estimates.data.DropDown;
import com.velviza.estimates.data.Section;
import com.velviza.layoutgeneration.LayoutGeneration;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Lays out the fields an expense category asks for on one expense line, by the category's tracking
 * mode (the category DropDown's typeCode): an itemized category (TRACKING_ITEMIZED) lists its items
 * (objectArray: item names, or objects with "itemName") as amount fields in the line's itemized
 * container, whose sum becomes the line's expense amount; a quantity-tracked category
 * (TRACKING_QUANTITY) shows the line's quantity field; a category that tracks attendees
 * (TRACKING_ATTENDEES) has its attendees picked on ExpenseAttendees. Any other category keeps the
 * plain amount.
 * <p>
 * An itemized field is tagged "<item tag>~container~<row tag>" (in a line of a table section) or
 * "<item tag>~container", with its amount in R.id.et_value, where the item tag is the item name with
 * each run of special characters turned into "_". A saved expense's itemizedExpenseLines name them
 * by that tag.
 */
public class CategorizedExpenses {
    /**
     * These values are compared with the category's typeCode; TRACKING_ATTENDEES is not acted on
     * in this class.
     */
    public static final String TRACKING_ITEMIZED = "itemized";
    public static final String TRACKING_QUANTITY = "quantityTracked";
    public static final String TRACKING_ATTENDEES = "attendeesTracked";

    private Context context;
    private LinearLayout sectionContainer;
    private ViewGroup pageContainer;
    private LinearLayout itemizedContainer;
    private String tagName;
    private boolean isTableSection;
    /**
     * Fixed for each instance; together with tagName and isTableSection it decides the tag suffix
     * of every field looked up.
     */
    private String rowTag;

    /**
     * @param layoutGeneration form builder the line was built by
     * @param sectionContainer container of the expense section the line is in, searched first for
     *                         the line's fields
     * @param pageContainer    the whole form
     * @param itemizedContainer the line's container for itemized fields
     * @param tagName          tag of the create screen ("New_Expense" for a single expense)
     * @param isTableSection   true when the line is a row of a table section
     * @param rowTag           tag of the line's row
     */
    public CategorizedExpenses(Context context, LayoutGeneration layoutGeneration, LinearLayout sectionContainer,
                               ViewGroup pageContainer, LinearLayout itemizedContainer, String tagName,
                               boolean isTableSection, String rowTag) {
        this.context = context;
        this.sectionContainer = sectionContainer;
        this.pageContainer = pageContainer;
        this.itemizedContainer = itemizedContainer;
        this.tagName = tagName;
        this.isTableSection = isTableSection;
        this.rowTag = rowTag;
    }

    /**
     * Lays out the line for the category: itemized fields in place of the old ones and the quantity
     * field shown or hidden.
     *
     * @param expenseCategoryId id of the category on the line
     * @param section           the expense section of the line
     * @param isCategoryChanged true when the user has just picked the category, so the line's
     *                          amounts are worked out again for the new layout; false when a saved
     *                          expense is being shown and keeps its amounts
     */
    public void renderTrackingModeAttributes(String expenseCategoryId, Section section, boolean isCategoryChanged) {
        // An unknown, disabled or blank category id gives null, and with it a null trackingMode:
        // the quantity field is hidden and no itemized fields are made.
        DropDown category = findCategory(expenseCategoryId);
        String trackingMode = category != null ? category.getTypeCode() : null;
        String rowSuffix = getRowSuffix();
        // For example, rowTag "row3" in a table section gives "~container~row3", while the single
        // expense form gives "~container".
        String tagSuffix = "~container" + ("container".equals(rowSuffix) ? "" : "~" + rowSuffix);

        // Cleared on every call, also when the new category is not itemized, so no item field of
        // the previous category stays; values typed into them go with the views.
        if (itemizedContainer != null) {
            itemizedContainer.removeAllViews();
        }
        View vgQuantity = findField("expenseQuantity" + tagSuffix);
        if (vgQuantity != null) {
            vgQuantity.setVisibility(TRACKING_QUANTITY.equals(trackingMode) ? View.VISIBLE : View.GONE);
        }
        // category cannot be null here, because a null category gives a null trackingMode.
        if (TRACKING_ITEMIZED.equals(trackingMode) && itemizedContainer != null) {
            renderItemizedFields(category.getObjectArray(), tagSuffix);
        }
        // Runs last, after the fields are rebuilt. When isCategoryChanged is false nothing
        // recomputes amounts, and newly inflated item fields fire no watcher, so a saved expense's
        // amounts are left as loaded.
        if (isCategoryChanged && pageContainer != null) {
            new ExpenseReportCreate().actualAmountCalculations(context, pageContainer, rowSuffix, section);
        }
    }

    /**
     * The last part of the line's field tags: the row tag in a table section, "container" on the
     * single expense form.
     */
    private String getRowSuffix() {
        // For example, tagName "New_Expense" gives "container" even when isTableSection is true,
        // and so does a null or empty rowTag.
        if ("New_Expense".equals(tagName) || !isTableSection || rowTag == null || "".equals(rowTag)) {
            return "container";
        }
        return rowTag;
    }

    /**
     * A field of the line by its tag: looked up in the line's section, then in the whole form.
     */
    private View findField(String fieldTag) {
        // The section is searched first, so a table line's lookups stay inside its own section;
        // the whole form is searched only when the section has no match.
        View field = sectionContainer != null ? sectionContainer.findViewWithTag(fieldTag) : null;
        if (field == null && pageContainer != null) {
            field = pageContainer.findViewWithTag(fieldTag);
        }
        return field;
    }

    private DropDown findCategory(String expenseCategoryId) {
        if (expenseCategoryId == null || "".equals(expenseCategoryId)) {
            return null;
        }
        // The enabled category list is fetched again on every call, so a category that is not
        // enabled is not found and is handled like no category.
        List<DropDown> categories = new ExpenseReportHelper(context).getExpenseReportCategoriesListEnabled();
        if (categories != null) {
            for (DropDown category : categories) {
                if (category != null && expenseCategoryId.equals(category.getId())) {
                    return category;
                }
            }
        }
        return null;
    }

    /**
     * One amount field per item of the category; any change sums them into the line's expense
     * amount.
     */
    private void renderItemizedFields(JSONArray items, String tagSuffix) {
        // A category without an objectArray gets no item fields.
        if (items == null) {
            return;
        }
        AppCommonUtil commonUtil = new AppCommonUtil(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int index = 0; index < items.length(); index++) {
            JSONObject itemObject = items.optJSONObject(index);
            // An element may be an object holding itemName or a plain string; optString turns any
            // other value into its text, and a blank name is skipped.
            String itemName = itemObject != null ? itemObject.optString("itemName") : items.optString(index);
            if (itemName == null || "".equals(itemName.trim())) {
                continue;
            }
            // Inflated with attachToRoot false so the container's layout params apply; the view is
            // added explicitly at the end of the loop.
            View itemField = inflater.inflate(R.layout.categorized_expenses_item, itemizedContainer, false);
            // This tag has to match the names used in a saved expense's itemizedExpenseLines.
            itemField.setTag(commonUtil.replaceItemizedTagName(itemName) + tagSuffix);
            TextView tvLabel = (TextView) itemField.findViewById(R.id.tv_categorized_expenses_item_label);
            EditText etAmount = (EditText) itemField.findViewById(R.id.et_value);
            tvLabel.setText(itemName);
            // Unsigned decimal input, so the keyboard offers no minus sign.
            etAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            etAmount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit of any item recomputes the whole sum from all item fields, so no
                    // running total has to be kept in step.
                    updateExpenseAmount(tagSuffix);
                }
            });
            itemizedContainer.addView(itemField);
        }
    }

    /**
     * Writes the sum of the itemized amounts into the line's expense amount; its own watcher then
     * works out the actual amount.
     */
    private void updateExpenseAmount(String tagSuffix) {
        BigDecimal total = BigDecimal.ZERO;
        // itemizedContainer is non-null here, because watchers exist only on fields added to it.
        for (int index = 0; index < itemizedContainer.getChildCount(); index++) {
            View itemField = itemizedContainer.getChildAt(index);
            EditText etAmount = (EditText) itemField.findViewById(R.id.et_value);
            if (etAmount != null) {
                String amount = etAmount.getText().toString().trim();
                // Only digits with at most one point count: "12.5", ".5" and "7." are added, while
                // "", "-3" or "1,000" add nothing.
                if (amount.matches("\\d*\\.?\\d+") || amount.matches("\\d+\\.")) {
                    total = total.add(new BigDecimal(amount));
                }
            }
        }
        // When the line has no expense amount field, the sum is dropped.
        View vgExpenseAmount = findField("expenseAmount" + tagSuffix);
        if (vgExpenseAmount != null) {
            EditText etExpenseAmount = (EditText) vgExpenseAmount.findViewById(R.id.et_value);
            if (etExpenseAmount != null) {
                // For example, items 12.5 and 7. give "19.50", no items give "0.00", and with
                // HALF_UP a sum of 1.005 is written as "1.01".
                etExpenseAmount.setText(total.setScale(2, RoundingMode.HALF_UP).toPlainString());
            }
        }
    }
}
