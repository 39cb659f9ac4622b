/*
 * Evaluates conditional form rules against the live view tree and applies visibility, mandatory
 * marks and allowed values to the dependent fields. Each public entry point first checks isActive
 * and then collects the rule keys to run: visibility and value rules are reached through their
 * driving maps, while every mandatory rule is run. Each key is expanded to concrete field keys by
 * getFieldKeys, the container is found by tag through findField, and the rule is evaluated by
 * evaluate. evaluate reads each driver's current values through getDrivingValues and readValues,
 * compares them with isSameValue, and returns a RuleResult that the apply methods turn into view
 * changes. The maps are read but never replaced; attributes and view tags are written in place.
 */
package com.velviza.dependency;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.velviza.estimates.R;
import com.velviza.estimates.data.AppComCountry;
import com.velviza.estimates.data.Attribute;
import com.velviza.estimates.data.DropDown;
import com.velviza.estimates.data.States;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Applies the conditional rules that LayoutGeneration stores while it builds a form: a field is
 * shown, made mandatory or limited to certain values while the fields it depends on hold given
 * values.
 * <p>
 * A rule is a criteria array: [{joinCondition, groups: [{joinCondition, condition:
 * {drivingAttribute: {id}, selectedDrivingValues: [...], selectedAttrDrivingValues: [...]}}]}].
 * A condition holds when the driving field's value is one of selectedDrivingValues (an empty
 * list asks for any value). Groups of a criterion, and the criteria of a rule, are joined in
 * order: joinCondition true joins with AND, false with OR. For value rules,
 * selectedAttrDrivingValues lists the values the dependent field may take while its condition
 * holds.
 * <p>
 * Keys follow LayoutGeneration: "attrId", "attrId~rowId" in table rows and "attrId~~addressId"
 * for address fields. Drivers of table rows are stored as "driverId~rowId", their dependents by
 * bare id, so a dependent's key is rebuilt from the driver's row suffix.
 */
public class DependencyUtil {

    /**
     * Used only to resolve the gray label colour when a field stops being mandatory.
     */
    private Context context;
    /**
     * Root searched with findViewWithTag for every dependent and driver; isActive requires it.
     */
    private ViewGroup pageContainer;
    /**
     * Its keys decide which field keys exist for getFieldKeys, and containerTagName is the view
     * tag findField and getDrivingValues search for.
     */
    private Map<String, JSONObject> attributeIdToTagName;
    /**
     * Gives the mandatory flag to update and, for value rules, the attribute type and custom
     * options; may be null, in which case attributes are treated as absent.
     */
    private Map<String, Attribute> attrIdToAttribute;
    /**
     * Driver keys may carry a row suffix after '~'; the arrays hold bare dependent ids that
     * getDependentKeys rebuilds into rule keys.
     */
    private Map<String, JSONArray> drivingAttrIdToAttrId;
    private Map<String, JSONArray> drivingAttrIdToValueAttrId;
    /**
     * Read only in readValues.
     */
    private boolean isFromRemove;
    /**
     * Compared with "AdvancedSearch" in isActive; any other value, null included, lets the rules
     * run.
     */
    private String isFrom;

    /**
     * @param context                    the screen's context
     * @param pageContainer              the page holding the fields
     * @param attributeIdToTagName       key to {containerTagName, tagType}
     * @param attrIdToAttribute          key to attribute
     * @param drivingAttrIdToAttrId      driving attribute to the attributes whose visibility it
     *                                   drives
     * @param drivingAttrIdToValueAttrId driving attribute to the attributes whose values it
     *                                   drives
     * @param isFromRemove               true when a select value is being cleared: the select
     *                                   whose remove icon carries its container tag counts as
     *                                   empty
     * @param isFrom                     the form's mode; no rules run in advanced search
     */
    public DependencyUtil(Context context, ViewGroup pageContainer, Map<String, JSONObject> attributeIdToTagName,
                          Map<String, Attribute> attrIdToAttribute, Map<String, JSONArray> drivingAttrIdToAttrId,
                          Map<String, JSONArray> drivingAttrIdToValueAttrId, boolean isFromRemove, String isFrom) {
        // References are stored, not copied, so entries the form builder adds later are seen by
        // later calls.
        this.context = context;
        this.pageContainer = pageContainer;
        this.attributeIdToTagName = attributeIdToTagName;
        this.attrIdToAttribute = attrIdToAttribute;
        this.drivingAttrIdToAttrId = drivingAttrIdToAttrId;
        this.drivingAttrIdToValueAttrId = drivingAttrIdToValueAttrId;
        this.isFromRemove = isFromRemove;
        this.isFrom = isFrom;
    }

    /**
     * Shows every conditionally visible field whose rule holds and hides the others.
     *
     * @param attrIdToVisibleCriteriaArray key to visibility criteria
     */
    public void getVisibilityCriteriaByAttId(Map<String, JSONArray> attrIdToVisibleCriteriaArray) {
        // Returns without change when the rule map, the page or the tag map is missing, or when
        // the form is in advanced search, so callers need no null checks.
        if (!isActive(attrIdToVisibleCriteriaArray)) {
            return;
        }
        // Only rules reachable from a registered driver are evaluated; a visibility rule that no
        // driver lists keeps whatever visibility its field already has.
        Set<String> keys = getDependentKeys(attrIdToVisibleCriteriaArray, drivingAttrIdToAttrId);
        for (String key : keys) {
            List<String> fieldKeys = getFieldKeys(key);
            for (int index = 0; index < fieldKeys.size(); index++) {
                // A key with no registered tag, or with no matching view in the page, is skipped.
                View field = findField(fieldKeys.get(index));
                if (field != null) {
                    RuleResult result = evaluate(attrIdToVisibleCriteriaArray.get(key), fieldKeys.get(index));
                    // GONE rather than INVISIBLE, so a hidden field frees its space in the layout.
                    field.setVisibility(result.isMet ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Marks every conditionally mandatory field as mandatory while its rule holds. Mandatory
     * rules register no driver, so every rule in the map is evaluated.
     *
     * @param attrIdToMandatoryCriteriaArray key to mandatory criteria
     */
    public void getMandatoryCriteriaByAttId(Map<String, JSONArray> attrIdToMandatoryCriteriaArray) {
        if (!isActive(attrIdToMandatoryCriteriaArray)) {
            return;
        }
        List<String> keys = new ArrayList<>(attrIdToMandatoryCriteriaArray.keySet());
        for (int index = 0; index < keys.size(); index++) {
            List<String> fieldKeys = getFieldKeys(keys.get(index));
            for (int keyIndex = 0; keyIndex < fieldKeys.size(); keyIndex++) {
                // A rule stored by a bare address key is applied once per address block found by
                // getFieldKeys, and each block is evaluated against its own drivers.
                applyMandatory(fieldKeys.get(keyIndex), attrIdToMandatoryCriteriaArray.get(keys.get(index)));
            }
        }
    }

    /**
     * Shows the field's mandatory mark (or a red label) while the rule holds and records the
     * state on the attribute.
     */
    private void applyMandatory(String key, JSONArray criteria) {
        View field = findField(key);
        // Only containers are handled, because the marker and the label are looked up inside them.
        if (field instanceof ViewGroup) {
            boolean isMandatory = evaluate(criteria, key).isMet;
            Attribute attribute = attrIdToAttribute != null ? attrIdToAttribute.get(key) : null;
            if (attribute != null) {
                // Stored as the strings "true" or "false" on the attribute, so later mandatory
                // checks see the rule's current outcome.
                attribute.setIsMandatory(isMandatory ? "true" : "false");
            }
            View marker = field.findViewById(R.id.view_mandatory);
            if (marker != null) {
                marker.setVisibility(isMandatory ? View.VISIBLE : View.GONE);
            } else {
                View label = field.findViewById(R.id.tv_label);
                if (label instanceof TextView) {
                    ((TextView) label).setTextColor(isMandatory ? Color.RED
                            : context.getResources().getColor(R.color.lable_color_gray));
                }
            }
        }
    }

    /**
     * Limits every value-driven field to the values its rule allows while the rule holds: option
     * fields show only those options (a single allowed option is picked), other fields take the
     * first value. While the rule does not hold, custom option fields offer nothing, as they are
     * built.
     *
     * @param attrIdToValueCriteriaArray key to value criteria
     */
    public void getValueCriteriaByAttId(Map<String, JSONArray> attrIdToValueCriteriaArray) {
        if (!isActive(attrIdToValueCriteriaArray)) {
            return;
        }
        // Uses the value-driving map, so a field's visibility rules and value rules can be reached
        // through different drivers.
        Set<String> keys = getDependentKeys(attrIdToValueCriteriaArray, drivingAttrIdToValueAttrId);
        for (String key : keys) {
            List<String> fieldKeys = getFieldKeys(key);
            for (int index = 0; index < fieldKeys.size(); index++) {
                View field = findField(fieldKeys.get(index));
                // The attribute may be null; applyValues then treats the field as not custom.
                if (field instanceof ViewGroup) {
                    RuleResult result = evaluate(attrIdToValueCriteriaArray.get(key), fieldKeys.get(index));
                    Attribute attribute = attrIdToAttribute != null ? attrIdToAttribute.get(fieldKeys.get(index)) : null;
                    applyValues((ViewGroup) field, attribute, result);
                }
            }
        }
    }

    private boolean isActive(Map<String, JSONArray> criteriaMap) {
        // Only the presence of these maps is checked; the driving maps may still be null, which
        // getDependentKeys handles by returning no keys.
        return criteriaMap != null && !criteriaMap.isEmpty() && pageContainer != null
                && attributeIdToTagName != null && !"AdvancedSearch".equals(isFrom);
    }

    /**
     * Keys of the rules reached through the driving map, in driver order.
     */
    private Set<String> getDependentKeys(Map<String, JSONArray> criteriaMap, Map<String, JSONArray> drivingMap) {
        // LinkedHashSet drops duplicates when several drivers list the same dependent, so each
        // rule runs once per call, in first-seen order.
        Set<String> keys = new LinkedHashSet<>();
        if (drivingMap == null) {
            return keys;
        }
        for (Map.Entry<String, JSONArray> driver : drivingMap.entrySet()) {
            String driverKey = driver.getKey();
            int separator = driverKey.indexOf('~');
            // Everything after the first '~' is kept as the suffix. For example, driver "12~3"
            // with dependent "15" gives "15~3", and address driver "12~~4" gives the suffix "~4"
            // and so "15~~4".
            String rowSuffix = separator > 0 ? driverKey.substring(separator + 1) : null;
            JSONArray dependents = driver.getValue();
            for (int index = 0; dependents != null && index < dependents.length(); index++) {
                String dependentKey = rowSuffix != null
                        ? dependents.optString(index) + "~" + rowSuffix : dependents.optString(index);
                // An exact rule key is taken; the scan below also takes address rules stored as
                // "dependent~~addressId", so one driver reaches the dependent in every address
                // block, e.g. "15~~4" and "15~~9".
                if (criteriaMap.containsKey(dependentKey)) {
                    keys.add(dependentKey);
                }
                for (String criteriaKey : criteriaMap.keySet()) {
                    // The "~~" in the prefix keeps dependent "15" from matching rules of "150".
                    if (criteriaKey.startsWith(dependentKey + "~~")) {
                        keys.add(criteriaKey);
                    }
                }
            }
        }
        return keys;
    }

    /**
     * Field keys a rule key stands for: itself, or, when no field is registered under it, the
     * address fields registered as "key~~addressId" (mandatory and value rules of address fields
     * are stored by the bare key, one per address block).
     */
    private List<String> getFieldKeys(String key) {
        List<String> fieldKeys = new ArrayList<>();
        // An exact registration wins; expansion to address keys happens only when the bare key has
        // no field.
        if (attributeIdToTagName.containsKey(key)) {
            fieldKeys.add(key);
            return fieldKeys;
        }
        for (String fieldKey : attributeIdToTagName.keySet()) {
            // For example, key "15" with fields "15~~4" and "15~~9" registered expands to both,
            // and "150" is not matched.
            if (fieldKey.startsWith(key + "~~")) {
                fieldKeys.add(fieldKey);
            }
        }
        return fieldKeys;
    }

    /**
     * The container of the field stored under the key.
     */
    private View findField(String key) {
        JSONObject tagObject = attributeIdToTagName.get(key);
        if (tagObject == null) {
            return null;
        }
        String containerTagName = tagObject.optString("containerTagName");
        // optString gives "" for a missing tag name, which is treated as no field instead of a
        // search for an empty tag.
        if ("".equals(containerTagName)) {
            return null;
        }
        // findViewWithTag returns the first match it finds under the page, so a duplicated
        // container tag resolves to only one of the fields.
        return pageContainer.findViewWithTag(containerTagName);
    }

    /**
     * Whether the rule holds, and the values allowed by the conditions that hold within the
     * criteria that hold.
     */
    private static class RuleResult {
        /**
         * Stays false when the criteria array is null or every entry is skipped.
         */
        boolean isMet;
        /**
         * Filled only from conditions that held inside criteria that held, and may be non-empty
         * while isMet ends false.
         */
        List<String> values = new ArrayList<>();
    }

    private RuleResult evaluate(JSONArray criteria, String dependentKey) {
        RuleResult result = new RuleResult();
        if (criteria == null) {
            // No rule counts as not met: visibility hides the field and the mandatory state is
            // cleared.
            return result;
        }
        for (int criteriaIndex = 0; criteriaIndex < criteria.length(); criteriaIndex++) {
            JSONObject criteriaObject = criteria.optJSONObject(criteriaIndex);
            if (criteriaObject == null) {
                continue;
            }
            JSONArray groups = criteriaObject.optJSONArray("groups");
            // A criterion without groups, or with no readable groups, stays not met but still
            // takes part in the criteria join.
            boolean isCriteriaMet = false;
            List<String> criteriaValues = new ArrayList<>();
            for (int groupIndex = 0; groups != null && groupIndex < groups.length(); groupIndex++) {
                JSONObject group = groups.optJSONObject(groupIndex);
                if (group == null) {
                    continue;
                }
                JSONObject condition = group.optJSONObject("condition");
                // A group without a condition counts as false but still joins with the running
                // result.
                boolean isConditionMet = condition != null && isConditionMet(condition, dependentKey);
                if (isConditionMet) {
                    criteriaValues.addAll(toStrings(condition.optJSONArray("selectedAttrDrivingValues")));
                }
                // Joins fold left to right with no precedence, and the first group's joinCondition
                // is ignored. For example, A=true, then B=false joined by OR, then C=false joined
                // by AND, gives (true or false) and false, which is false.
                isCriteriaMet = groupIndex == 0 ? isConditionMet
                        : join(group.optBoolean("joinCondition"), isCriteriaMet, isConditionMet);
            }
            // Values from a criterion that failed as a whole are dropped, even when some of its
            // conditions held.
            if (isCriteriaMet) {
                result.values.addAll(criteriaValues);
            }
            // The same left fold applies across criteria. For example, a met first criterion
            // joined by AND with a failed second one gives false, yet the first criterion's values
            // stay in result.values; applyValues drops them because isMet is false.
            result.isMet = criteriaIndex == 0 ? isCriteriaMet
                    : join(criteriaObject.optBoolean("joinCondition"), result.isMet, isCriteriaMet);
        }
        return result;
    }

    private static boolean join(boolean isAnd, boolean left, boolean right) {
        return isAnd ? left && right : left || right;
    }

    private boolean isConditionMet(JSONObject condition, String dependentKey) {
        JSONObject drivingAttribute = condition.optJSONObject("drivingAttribute");
        if (drivingAttribute == null) {
            return false;
        }
        // The dependent key is passed so that a driver inside the same address block is preferred.
        List<String> currentValues = getDrivingValues(drivingAttribute.optString("id"), dependentKey);
        List<String> expectedValues = toStrings(condition.optJSONArray("selectedDrivingValues"));
        if (expectedValues.isEmpty()) {
            // With no expected values, the condition holds whenever the driver has any value, and
            // an empty field fails it.
            return !currentValues.isEmpty();
        }
        // Any one pair matching is enough. For example, current values 7, RED and Red colour
        // against expected red match on RED, since case is ignored.
        for (int currentIndex = 0; currentIndex < currentValues.size(); currentIndex++) {
            for (int expectedIndex = 0; expectedIndex < expectedValues.size(); expectedIndex++) {
                if (isSameValue(currentValues.get(currentIndex), expectedValues.get(expectedIndex))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Values compare without case; option strings "id||label||..." also match by their id.
     */
    private static boolean isSameValue(String current, String expected) {
        if (current.equalsIgnoreCase(expected)) {
            return true;
        }
        // Splitting on "||" and keeping the first part gives the id; for example "7||Red" and
        // "7||Rouge" match on 7.
        String currentId = current.split("\\|\\|")[0].trim();
        String expectedId = expected.split("\\|\\|")[0].trim();
        // An empty id never matches, so "||Red" and "||Blue" stay different.
        return !"".equals(currentId) && currentId.equalsIgnoreCase(expectedId);
    }

    /**
     * Strings of a values array; an object entry gives its id and its name.
     */
    private static List<String> toStrings(JSONArray array) {
        List<String> values = new ArrayList<>();
        for (int index = 0; array != null && index < array.length(); index++) {
            // An object entry adds up to two strings, so an expected {id: 7, name: Red} matches a
            // driver holding either 7 or Red.
            JSONObject object = array.optJSONObject(index);
            if (object != null) {
                addValue(values, object.optString("id"));
                addValue(values, object.optString("name"));
            } else {
                addValue(values, array.optString(index));
            }
        }
        return values;
    }

    private static void addValue(List<String> values, String value) {
        // Null and blank values are dropped and the rest trimmed, so an empty field yields an
        // empty list.
        if (value != null && !"".equals(value.trim())) {
            values.add(value.trim());
        }
    }

    /**
     * The driving field's current values. A driver in a table row is stored with the row
     * suffix; one outside the table, or an address part of the dependent's address block, is
     * found by its bare id or with the block's suffix.
     */
    private List<String> getDrivingValues(String drivingId, String dependentKey) {
        List<String> candidates = new ArrayList<>();
        // The base id drops everything from the first '~'; for example "12~3" gives "12".
        String baseId = drivingId.contains("~") ? drivingId.substring(0, drivingId.indexOf('~')) : drivingId;
        int addressSeparator = dependentKey.indexOf("~~");
        // Only address dependents try the block's copies first. For example, dependent "15~~4"
        // with driver "12" tries "12~~4" twice and then "12" twice; the repeats are harmless.
        if (addressSeparator > 0) {
            String addressId = dependentKey.substring(addressSeparator + 2);
            candidates.add(drivingId + "~~" + addressId);
            candidates.add(baseId + "~~" + addressId);
        }
        candidates.add(drivingId);
        candidates.add(baseId);
        // The first candidate with a registered tag whose container exists in the page wins; a tag
        // whose view is missing falls through to the next candidate.
        for (int index = 0; index < candidates.size(); index++) {
            JSONObject tagObject = attributeIdToTagName.get(candidates.get(index));
            if (tagObject == null) {
                continue;
            }
            View field = pageContainer.findViewWithTag(tagObject.optString("containerTagName"));
            if (field instanceof ViewGroup) {
                return readValues((ViewGroup) field);
            }
        }
        // A driver that cannot be found gives no values, which makes every condition on it fail.
        return new ArrayList<>();
    }

    /**
     * The values a field holds: ids, codes and names of the picked options, the switch state, or
     * the typed text.
     */
    private List<String> readValues(ViewGroup field) {
        List<String> values = new ArrayList<>();
        View view;
        // The branches are tried in this order, and the first element found decides how the field
        // is read, so a field with a select container is read as a select even if it holds other
        // inputs.
        if ((view = field.findViewById(R.id.rl_value_container)) instanceof ViewGroup) {
            ImageView removeView = (ImageView) view.findViewById(R.id.iv_remove);
            // LayoutGeneration puts the container tag on the remove icon of the select being
            // cleared while the rules run.
            if (isFromRemove && removeView != null && removeView.getTag() != null
                    && removeView.getTag().equals(field.getTag())) {
                // The select being cleared reads as empty, so the rules already see the value
                // removed.
                return values;
            }
            View valueView = view.findViewById(R.id.tv_value);
            Object tag = valueView != null ? valueView.getTag() : null;
            if (tag instanceof DropDown) {
                addDropDownValues(values, (DropDown) tag);
            } else if (tag instanceof String && !((String) tag).endsWith("~value")) {
                addValue(values, (String) tag);
            }
        } else if ((view = field.findViewById(R.id.sw_value)) instanceof CompoundButton) {
            boolean isChecked = ((CompoundButton) view).isChecked();
            // A switch yields four spellings of its state, so rules written as true/false,
            // VALUE_1/VALUE_0, Yes/No or Y/N all match through isSameValue, which ignores case.
            values.add(isChecked ? "true" : "false");
            values.add(isChecked ? "VALUE_1" : "VALUE_0");
            values.add(isChecked ? "Yes" : "No");
            values.add(isChecked ? "Y" : "N");
        } else if ((view = field.findViewById(R.id.rg_value_container)) instanceof RadioGroup) {
            RadioGroup radioGroup = (RadioGroup) view;
            for (int index = 0; index < radioGroup.getChildCount(); index++) {
                View child = radioGroup.getChildAt(index);
                if (child instanceof RadioButton && ((RadioButton) child).isChecked()) {
                    // A checked radio button gives both its tag and its visible text, so a rule
                    // may name either.
                    addValue(values, child.getTag() != null ? child.getTag().toString() : null);
                    addValue(values, ((RadioButton) child).getText().toString());
                }
            }
        } else if (!findCheckBoxes(field).isEmpty()) {
            List<CheckBox> checkBoxes = findCheckBoxes(field);
            for (int index = 0; index < checkBoxes.size(); index++) {
                CheckBox checkBox = checkBoxes.get(index);
                if (checkBox.isChecked()) {
                    addValue(values, checkBox.getTag() != null ? checkBox.getTag().toString() : null);
                    addValue(values, checkBox.getText().toString());
                }
            }
        } else {
            // In this fallback the spinner and the text inputs are read independently, so a field
            // holding both contributes the values of both.
            if ((view = field.findViewById(R.id.sp_value)) instanceof Spinner) {
                Spinner spinner = (Spinner) view;
                Object selected = spinner.getSelectedItem();
                if (selected instanceof DropDown) {
                    addDropDownValues(values, (DropDown) selected);
                } else if (selected instanceof AppComCountry && !"-1".equals(((AppComCountry) selected).getCountryId())) {
                    addValue(values, ((AppComCountry) selected).getCountryId());
                    addValue(values, ((AppComCountry) selected).getCountryCode());
                    addValue(values, ((AppComCountry) selected).getCountryName());
                } else if (selected instanceof States && spinner.getSelectedItemPosition() > 0) {
                    addValue(values, ((States) selected).getStateCode());
                    addValue(values, ((States) selected).getStateName());
                } else if (selected instanceof String && !"Select One".equalsIgnoreCase((String) selected)) {
                    addValue(values, (String) selected);
                }
            }
            if ((view = field.findViewById(R.id.et_value)) instanceof EditText) {
                addValue(values, ((EditText) view).getText().toString());
            } else if ((view = field.findViewById(R.id.tv_value)) instanceof TextView) {
                addValue(values, ((TextView) view).getText().toString());
            }
        }
        return values;
    }

    /** Picked options: the "Select One" placeholder has no id or code and counts as empty. */
    private static void addDropDownValues(List<String> values, DropDown dropDown) {
        // All three tests must hold, so an option named Select One that does carry an id or a type
        // code is still read as a value.
        if ((dropDown.getId() == null || "".equals(dropDown.getId()))
                && (dropDown.getTypeCode() == null || "".equals(dropDown.getTypeCode()))
                && "Select One".equalsIgnoreCase(dropDown.getName())) {
            return;
        }
        addValue(values, dropDown.getId());
        addValue(values, dropDown.getTypeCode());
        addValue(values, dropDown.getName());
    }

    /** Check boxes of a check group: the boxes themselves or rows holding cb_value. */
    private static List<CheckBox> findCheckBoxes(ViewGroup field) {
        List<CheckBox> checkBoxes = new ArrayList<>();
        View valueContainer = field.findViewById(R.id.ll_value_container);
        if (!(valueContainer instanceof ViewGroup)) {
            return checkBoxes;
        }
        ViewGroup group = (ViewGroup) valueContainer;
        // Only direct children are scanned: a box is either a child itself or sits as cb_value
        // inside a child row.
        for (int index = 0; index < group.getChildCount(); index++) {
            View child = group.getChildAt(index);
            if (child instanceof CheckBox) {
                checkBoxes.add((CheckBox) child);
            } else if (child instanceof ViewGroup && child.findViewById(R.id.cb_value) instanceof CheckBox) {
                checkBoxes.add((CheckBox) child.findViewById(R.id.cb_value));
            }
        }
        return checkBoxes;
    }

    private static boolean isAllowed(List<String> allowedValues, String value) {
        // An empty allowed list allows nothing, so every option test below fails when the rule did
        // not hold.
        for (int index = 0; index < allowedValues.size(); index++) {
            if (isSameValue(value, allowedValues.get(index))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies a value rule's outcome to the dependent field.
     */
    private void applyValues(ViewGroup field, Attribute attribute, RuleResult result) {
        // A null attribute counts as not custom.
        boolean isCustom = attribute != null && "Custom".equals(attribute.getType());
        // When the rule fails, the allowed list is emptied even if some criteria added values, so
        // a failing rule allows nothing.
        List<String> allowed = result.isMet ? result.values : new ArrayList<String>();
        View view;
        if ((view = field.findViewById(R.id.rl_value_container)) instanceof ViewGroup) {
            applySelectValues((ViewGroup) view, attribute, isCustom, result.isMet, allowed);
        } else if ((view = field.findViewById(R.id.rg_value_container)) instanceof RadioGroup) {
            RadioGroup radioGroup = (RadioGroup) view;
            List<RadioButton> shown = new ArrayList<>();
            for (int index = 0; index < radioGroup.getChildCount(); index++) {
                View child = radioGroup.getChildAt(index);
                if (!(child instanceof RadioButton)) {
                    continue;
                }
                RadioButton radioButton = (RadioButton) child;
                // Untagged options are never allowed. While the rule fails, standard options are
                // all shown again, but custom options stay hidden because nothing is allowed.
                boolean isShown = child.getTag() != null && isAllowed(allowed, child.getTag().toString());
                if (!isCustom && !result.isMet) {
                    isShown = true;
                }
                radioButton.setVisibility(isShown ? View.VISIBLE : View.GONE);
                // A hidden option is unchecked so that its value does not remain selected out of
                // sight.
                if (!isShown) {
                    radioButton.setChecked(false);
                } else {
                    shown.add(radioButton);
                }
            }
            // A single remaining option is checked automatically, but only while the rule holds.
            if (result.isMet && shown.size() == 1) {
                shown.get(0).setChecked(true);
            }
        } else if (!findCheckBoxes(field).isEmpty()) {
            List<CheckBox> checkBoxes = findCheckBoxes(field);
            for (int index = 0; index < checkBoxes.size(); index++) {
                CheckBox checkBox = checkBoxes.get(index);
                boolean isShown = checkBox.getTag() != null && isAllowed(allowed, checkBox.getTag().toString());
                if (!isCustom && !result.isMet) {
                    isShown = true;
                }
                checkBox.setVisibility(isShown ? View.VISIBLE : View.GONE);
                if (!isShown) {
                    checkBox.setChecked(false);
                }
            }
        } else if ((view = field.findViewById(R.id.sw_value)) instanceof CompoundButton) {
            // Only the first allowed value is used, and anything other than the listed true
            // spellings turns the switch off; for example N unchecks it.
            if (result.isMet && !allowed.isEmpty()) {
                String value = allowed.get(0);
                ((CompoundButton) view).setChecked("true".equalsIgnoreCase(value) || "VALUE_1".equals(value)
                        || "Y".equalsIgnoreCase(value) || "Yes".equalsIgnoreCase(value));
            }
        } else if ((view = field.findViewById(R.id.sp_value)) instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            // A spinner is set only when exactly one value is allowed; its items are never
            // filtered, and no match leaves the current selection.
            if (result.isMet && allowed.size() == 1 && spinner.getAdapter() != null) {
                for (int position = 0; position < spinner.getAdapter().getCount(); position++) {
                    Object item = spinner.getAdapter().getItem(position);
                    // Non-DropDown items compare by their String.valueOf text, DropDown items by
                    // id.
                    String itemValue = item instanceof DropDown ? ((DropDown) item).getId() : String.valueOf(item);
                    if (itemValue != null && isSameValue(itemValue, allowed.get(0))) {
                        spinner.setSelection(position);
                        break;
                    }
                }
            }
        } else if ((view = field.findViewById(R.id.et_value)) instanceof EditText) {
            // Only the first allowed value is written; a failing rule leaves the text as it is.
            if (result.isMet && !allowed.isEmpty()) {
                ((EditText) view).setText(allowed.get(0));
            }
        }
    }

    /**
     * A custom select keeps its options string on the value container: while the rule holds it
     * holds only the allowed options, otherwise none. A standard select picks the allowed
     * option from its option list when only one is allowed.
     */
    private void applySelectValues(ViewGroup valueContainer, Attribute attribute, boolean isCustom,
                                   boolean isMet, List<String> allowed) {
        TextView valueView = (TextView) valueContainer.findViewById(R.id.tv_value);
        ImageView removeView = (ImageView) valueContainer.findViewById(R.id.iv_remove);
        // Without a value text view there is nothing to show or clear, so the container is left as
        // it is.
        if (valueView == null) {
            return;
        }
        if (isCustom) {
            JSONArray allowedOptions = new JSONArray();
            List<Attribute.Right> rights = attribute.getRightData();
            // Custom options come from the first right-data entry, as a JSON array of option
            // strings in the "id||label" form that isSameValue understands.
            String options = rights != null && !rights.isEmpty() ? rights.get(0).getOptions() : null;
            if (isMet && options != null) {
                try {
                    JSONArray optionArray = new JSONArray(options);
                    for (int index = 0; index < optionArray.length(); index++) {
                        String option = optionArray.optString(index).trim();
                        if (isAllowed(allowed, option)) {
                            allowedOptions.put(option);
                        }
                    }
                } catch (JSONException e) {
                    Log.d("DependencyUtil", "applySelectValues: " + e.getMessage());
                }
            }
            // While the rule fails, the container tag becomes null, which is what the javadoc's
            // custom select with nothing to offer relies on.
            valueContainer.setTag(isMet ? allowedOptions.toString() : null);
            Object current = valueView.getTag();
            boolean isCurrentAllowed = false;
            // The current pick is kept if it matches any allowed option, by its full text or by
            // its id.
            for (int index = 0; index < allowedOptions.length() && current instanceof String; index++) {
                if (isSameValue((String) current, allowedOptions.optString(index))) {
                    isCurrentAllowed = true;
                }
            }
            // One allowed option with a non-matching pick selects that option and shows its label,
            // the part after the first "||" read as HTML; for example "7||Red &amp; Blue" shows
            // "Red & Blue".
            if (allowedOptions.length() == 1 && !isCurrentAllowed) {
                String option = allowedOptions.optString(0);
                String[] parts = option.split("\\|\\|");
                valueView.setTag(option);
                valueView.setText(Html.fromHtml(parts.length > 1 ? parts[1] : parts[0]).toString());
                if (removeView != null) {
                    removeView.setClickable(true);
                    removeView.setImageResource(R.drawable.ic_action_remove);
                }
            } else if (!isCurrentAllowed) {
                clearSelect(valueView, removeView);
            }
            return;
        }
        // A standard select reacts only to exactly one allowed value and only when its container
        // tag holds an option list; otherwise the current pick stays.
        if (!isMet || allowed.size() != 1 || !(valueContainer.getTag() instanceof List)) {
            return;
        }
        for (Object option : (List<?>) valueContainer.getTag()) {
            if (option instanceof DropDown) {
                DropDown dropDown = (DropDown) option;
                // An option matches by id through isSameValue or by name ignoring case, and the
                // first match is applied.
                if ((dropDown.getId() != null && isSameValue(dropDown.getId(), allowed.get(0)))
                        || (dropDown.getName() != null && dropDown.getName().equalsIgnoreCase(allowed.get(0)))) {
                    valueView.setTag(dropDown);
                    valueView.setText(dropDown.getName());
                    if (removeView != null) {
                        removeView.setClickable(true);
                        removeView.setImageResource(R.drawable.ic_action_remove);
                    }
                    return;
                }
            }
        }
    }

    private static void clearSelect(TextView valueView, ImageView removeView) {
        // Restores the empty look: no tag and no text, and the remove icon is swapped for the
        // next-item icon and made unclickable.
        valueView.setTag(null);
        valueView.setText("");
        if (removeView != null) {
            removeView.setClickable(false);
            removeView.setImageResource(R.drawable.ic_action_next_item);
        }
    }
}
