/*
 * Copies one table row into the row just added after it. The constructor only stores the form's
 * pieces. populateCopyRow then finds the new row with getNewRow and the source line's JSON with
 * findLine. It fills the new row and its enabled inner sections from a copy of that line, and for
 * expense reports draws and fills the itemized lines. Rows are matched by view tags that start
 * with DataRetrieval.ROW_TAG_PREFIX and equal the line's rowTag. The form's dependency rules run
 * last, over the whole page.
 */
package com.velviza.layoutgeneration;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velviza.apputil.AppConstants;
import com.velviza.dependency.DependencyUtil;
import com.velviza.estimates.R;
import com.velviza.estimates.data.DropDown;
import com.velviza.estimates.data.Section;
import com.velviza.expensereport.CategorizedExpenses;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Copies a table row (an invoice, estimate or work order line, an expense) into the row just
 * added below it. The source row's values come from DataRetrieval's "copyRow" data, where every
 * line carries its row tag; the copy gets no stored line id, so it is saved as a new line.
 */
public class CopyRow {

    private Context context;
    private long objectId;
    private Section section;
    private String sectionId;
    private JSONObject indexObject;
    private ViewGroup pageContainer;
    private LinearLayout sectionContainer;
    /**
     * The preferred source tag; tableContainer's own tag is used only when this is null.
     */
    private Object rowTag;
    /**
     * Used only when its tag is the new row's tag plus the itemized suffix; otherwise the
     * container is looked up inside the new row.
     */
    private LinearLayout itemizedContainer;
    private DataPopulation dataPopulation;
    private LayoutGeneration layoutGeneration;
    private LinearLayout tableContainer;
    private String tagName;
    private List<DropDown> phoneTypes;
    private List<DropDown> emailTypes;

    /**
     * @param context           the screen's context
     * @param objectId          object of the form
     * @param section           the table section of the row
     * @param sectionId         the section's id, the line key when the section has no line type
     * @param indexObject       DataRetrieval's "copyRow" data of the section
     * @param pageContainer     the page
     * @param sectionContainer  the section container holding the rows; the new row is its last
     * @param rowTag            tag of the row being copied
     * @param itemizedContainer itemized lines container of the new row
     * @param dataPopulation    fills the new row
     * @param layoutGeneration  the form's builder (lookup maps, expense tracking fields)
     * @param tableContainer    the row being copied
     * @param tagName           the form's create tag
     * @param phoneTypes        phone type options
     * @param emailTypes        email type options
     */
    public CopyRow(Context context, long objectId, Section section, String sectionId, JSONObject indexObject,
                   ViewGroup pageContainer, LinearLayout sectionContainer, Object rowTag,
                   LinearLayout itemizedContainer, DataPopulation dataPopulation, LayoutGeneration layoutGeneration,
                   LinearLayout tableContainer, String tagName, List<DropDown> phoneTypes,
                   List<DropDown> emailTypes) {
        this.context = context;
        this.objectId = objectId;
        this.section = section;
        this.sectionId = sectionId;
        this.indexObject = indexObject;
        this.pageContainer = pageContainer;
        this.sectionContainer = sectionContainer;
        this.rowTag = rowTag;
        this.itemizedContainer = itemizedContainer;
        this.dataPopulation = dataPopulation;
        this.layoutGeneration = layoutGeneration;
        this.tableContainer = tableContainer;
        this.tagName = tagName;
        this.phoneTypes = phoneTypes;
        this.emailTypes = emailTypes;
    }

    /**
     * Fills the last row of the section with the values of the copied row, including its inner
     * sections and, for expenses, the category's itemized lines; then runs the form's dependency
     * rules so the new row's dependent fields match its values.
     */
    public void populateCopyRow() {
        String sourceTag = rowTag != null ? rowTag.toString()
                : (tableContainer != null && tableContainer.getTag() != null ? tableContainer.getTag().toString() : null);
        ViewGroup targetRow = getNewRow(sourceTag);
        // Nothing is copied when no source tag, no newly added row or no copyRow data is found.
        if (sourceTag == null || targetRow == null || indexObject == null) {
            return;
        }
        JSONObject sourceLine = findLine(sourceTag);
        if (sourceLine == null) {
            return;
        }
        // getNewRow only returns rows whose tag is a String, so this cast holds.
        String targetTag = (String) targetRow.getTag();
        try {
            // Works on a copy made by serialising and parsing again, so removing keys leaves the
            // line in indexObject intact and the same row can be copied again.
            JSONObject line = new JSONObject(sourceLine.toString());
            // Drops the source row's tag and line id before the values reach the new row.
            line.remove("rowTag");
            line.remove("id");
            JSONArray customAttributes = line.optJSONArray("customAttributes");
            dataPopulation.populateSectionAttribute(context, targetRow, section.getAttributes(), line,
                    customAttributes, null, phoneTypes, emailTypes, layoutGeneration, targetTag);
            List<Section> innerSections = section.getInnerSections();
            if (innerSections != null) {
                for (int index = 0; index < innerSections.size(); index++) {
                    Section innerSection = innerSections.get(index);
                    // Each inner section container is tagged with the section id, a tilde and the
                    // row tag, so it is found here by its id followed by ~ and targetTag. Sections
                    // whose isEnabled is not the string true are skipped.
                    View innerContainer = targetRow.findViewWithTag(innerSection.getId() + "~" + targetTag);
                    if ("true".equals(innerSection.getIsEnabled()) && innerContainer instanceof ViewGroup) {
                        dataPopulation.populateSectionAttribute(context, (ViewGroup) innerContainer,
                                innerSection.getAttributes(), line, customAttributes, null, phoneTypes, emailTypes,
                                layoutGeneration, targetTag);
                    }
                }
            }
            // Only expense report rows carry itemized lines.
            if (objectId == AppConstants.OBJECT_EXPENSE_REPORT.longValue()) {
                copyItemizedLines(targetRow, targetTag, line);
            }
        } catch (JSONException e) {
            Log.d("CopyRow", "populateCopyRow: " + e.getMessage());
        }
        // Runs even when filling stopped on a JSON error, so visibility, mandatory and value rules
        // apply to whatever values the new row now holds.
        if (layoutGeneration != null) {
            DependencyUtil dependencyUtil = new DependencyUtil(context, pageContainer,
                    layoutGeneration.attributeIdToTagName, layoutGeneration.attrIdToAttribute,
                    layoutGeneration.drivingAttrIdToAttrId, layoutGeneration.drivingAttrIdToValueAttrId,
                    false, null);
            dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
            dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
            dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
        }
    }

    /**
     * The row added for the copy: the last row of the section that is not the source row.
     */
    private ViewGroup getNewRow(String sourceTag) {
        // Scans from the bottom, skipping children that are not ViewGroups with a row-prefixed
        // String tag. The first such row is the new one, unless it is the source row itself: that
        // means no row was added, and null is returned.
        for (int index = sectionContainer.getChildCount() - 1; index >= 0; index--) {
            View child = sectionContainer.getChildAt(index);
            Object tag = child.getTag();
            if (child instanceof ViewGroup && tag instanceof String
                    && ((String) tag).startsWith(DataRetrieval.ROW_TAG_PREFIX)) {
                return tag.equals(sourceTag) ? null : (ViewGroup) child;
            }
        }
        return null;
    }

    private JSONObject findLine(String sourceTag) {
        // The section's lineType, when set, names the array of lines in indexObject; otherwise the
        // section id does.
        String lineKey = section.getLineType() != null && !"".equals(section.getLineType())
                ? section.getLineType() : sectionId;
        JSONArray lines = indexObject.optJSONArray(lineKey);
        if (lines == null) {
            return null;
        }
        for (int index = 0; index < lines.length(); index++) {
            JSONObject line = lines.optJSONObject(index);
            // optString gives an empty string for a line with no rowTag, so such a line never
            // matches; the first match wins.
            if (line != null && sourceTag.equals(line.optString("rowTag"))) {
                return line;
            }
        }
        return null;
    }

    /**
     * An expense category that tracks itemized amounts draws its fields into the row's itemized
     * container; they are drawn for the copy and given the copied amounts.
     */
    private void copyItemizedLines(ViewGroup targetRow, String targetTag, JSONObject line) {
        String expenseCategoryId = line.optString("expenseCategoryId");
        // optString gives an empty string when the line has no category, so rows without a
        // category get no itemized fields.
        if ("".equals(expenseCategoryId) || layoutGeneration == null) {
            return;
        }
        LinearLayout targetItemized = itemizedContainer;
        if (targetItemized == null
                || !(targetTag + DataRetrieval.ITEMIZED_CONTAINER_SUFFIX).equals(targetItemized.getTag())) {
            View found = targetRow.findViewWithTag(targetTag + DataRetrieval.ITEMIZED_CONTAINER_SUFFIX);
            targetItemized = found instanceof LinearLayout ? (LinearLayout) found : null;
        }
        if (targetItemized == null) {
            return;
        }
        CategorizedExpenses categorizedExpenses = new CategorizedExpenses(context, layoutGeneration,
                sectionContainer, pageContainer, targetItemized, tagName, true, targetTag);
        // The category's tracking fields must be drawn first, because the amounts below are
        // written into those fields.
        categorizedExpenses.renderTrackingModeAttributes(expenseCategoryId, section, false);
        JSONArray itemizedLines = line.optJSONArray("itemizedExpenseLines");
        if (itemizedLines == null) {
            return;
        }
        for (int index = 0; index < itemizedLines.length(); index++) {
            JSONObject itemizedLine = itemizedLines.optJSONObject(index);
            if (itemizedLine == null) {
                continue;
            }
            // Each itemized field is looked up across the whole page by item name, then
            // ~container~, then the new row's tag. A missing field, or one without an EditText
            // value view, is skipped, and a line without an amount writes an empty string.
            View itemField = pageContainer.findViewWithTag(itemizedLine.optString("itemName") + "~container~" + targetTag);
            if (itemField != null) {
                View amountView = itemField.findViewById(R.id.et_value);
                if (amountView instanceof EditText) {
                    ((EditText) amountView).setText(itemizedLine.optString("amount"));
                }
            }
        }
    }
}
