/*
 * Writes a stored record back into the views of a generated form. populateSectionAttribute first
 * indexes the record's custom values by attribute id, then sends each attribute down the address,
 * contact or plain-field path. Each path finds its views through DataRetrieval's lookups, so
 * reading and writing agree on tags, suffixes and id keys. A plain field's kind is chosen by which
 * value view its container holds. Select and spinner items are matched by id, type code or name,
 * and a state is filled only after its country. When the rows or blocks already shown run out,
 * LayoutGeneration adds more for the extra phone, email and address entries.
 */
package com.velviza.layoutgeneration;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnUpdateState;
import com.velviza.estimates.R;
import com.velviza.estimates.data.AppComCountry;
import com.velviza.estimates.data.Attribute;
import com.velviza.estimates.data.DropDown;
import com.velviza.estimates.data.States;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fills a form rendered by LayoutGeneration with a record's values, the reverse of
 * DataRetrieval: fields are found by their tags and the record is read with the same keys (tag
 * name, the picked id under the id key, "customAttributes", "phoneNumbers", "emailAddresses",
 * "addresses"). Values are set on the views only, so the dependency rules that a user change
 * would run are left to the caller.
 */
public class DataPopulation {

    /**
     * Held for the object's life and used only by populateState, once a state spinner has a States
     * item selected.
     */
    private OnUpdateState onUpdateStateCallBack;
    /**
     * Drives two object-specific branches: the currency spinner of expense reports in
     * populateText, and skipping deliveryInstructions for contacts in fillAddressBlock.
     */
    private long objectId;

    /**
     * @param onUpdateStateCallBack told when a state spinner got its value, may be null
     * @param objectId              object of the form being filled
     */
    public DataPopulation(OnUpdateState onUpdateStateCallBack, long objectId) {
        this.onUpdateStateCallBack = onUpdateStateCallBack;
        this.objectId = objectId;
    }

    /**
     * Fills the fields of the given attributes that are inside the container.
     *
     * @param context          context for rows and blocks added for extra phones, emails and
     *                         addresses
     * @param container        the section container, or the table row to fill
     * @param attributes       the attributes of the section
     * @param data             the record (or one line of it)
     * @param customAttributes the record's custom values, {attributeId, value}
     * @param isFrom           the form's mode, given to the phone and email rows added here
     * @param phoneTypes       options of the phone type spinner of added phone rows
     * @param emailTypes       options of the email type spinner of added email rows
     * @param layoutGeneration the form's builder, needed to add address blocks for extra
     *                         addresses; null fills only the blocks already shown
     * @param rowTag           the row tag when the container is a table row, else null
     */
    public void populateSectionAttribute(Context context, ViewGroup container, List<Attribute> attributes,
                                         JSONObject data, JSONArray customAttributes, String isFrom,
                                         List<DropDown> phoneTypes, List<DropDown> emailTypes,
                                         LayoutGeneration layoutGeneration, String rowTag) {
        // A missing container, attribute list or record makes the whole call a no-op. Context and
        // the type lists are not checked here, since they are only used when rows or blocks are
        // added.
        if (container == null || attributes == null || data == null) {
            return;
        }
        // Custom values are keyed by their attributeId string, and non-object entries are skipped.
        // When two entries share an id, the later one wins.
        Map<String, JSONObject> customValues = new HashMap<>();
        if (customAttributes != null) {
            for (int index = 0; index < customAttributes.length(); index++) {
                JSONObject customValue = customAttributes.optJSONObject(index);
                if (customValue != null) {
                    customValues.put(customValue.optString("attributeId"), customValue);
                }
            }
        }
        // A table row remembers the stored line id, so DataRetrieval can send it back.
        String lineId = data.optString("id");
        if (rowTag != null && rowTag.equals(container.getTag()) && !"".equals(lineId)) {
            container.setTag(R.string.record_id_tag, lineId);
        }
        // Attributes are filled in list order. The try is per attribute, so a JSONException from
        // one attribute is logged and the loop goes on with the next.
        for (int index = 0; index < attributes.size(); index++) {
            Attribute attribute = attributes.get(index);
            try {
                // The address check comes first, so an address attribute whose name type is
                // "contact" still takes the address path.
                if (attribute.isAddressAttribute()) {
                    populateAddressAttribute(context, container, attribute, data, isFrom, layoutGeneration, rowTag);
                } else if ("contact".equals(attribute.getAttributeNameType())) {
                    populateContactField(context, container, attribute, data, isFrom, phoneTypes, emailTypes, rowTag);
                } else {
                    populateField(context, container, attribute, data, customValues, rowTag);
                }
            } catch (JSONException e) {
                Log.d("DataPopulation", "populateSectionAttribute: " + e.getMessage());
            }
        }
    }

    /**
     * Shows the option with the given id (or type code) as the value of a select field.
     *
     * @param field       the field's container ("tagName~container")
     * @param options     the field's options
     * @param selectedId  id or type code of the option to show
     * @param isRemovable true lets the user clear the value with the remove icon
     */
    public static void populateSelectField(ViewGroup field, List<DropDown> options, String selectedId,
                                           boolean isRemovable) {
        // Null arguments return silently. An id that matches no option's id or type code leaves
        // the field unchanged, because findOption gets no name to fall back on.
        if (field == null || options == null || selectedId == null) {
            return;
        }
        DropDown selected = findOption(options, selectedId, null);
        if (selected != null) {
            setSelectValue(field, selected, isRemovable);
        }
    }

    /**
     * Shows a picked record as the value of a search-select field and lets the user clear it.
     *
     * @param field       the field's container ("tagName~container")
     * @param name        the record's name shown in the field
     * @param id          the record's id
     * @param dependentId the record's object id (for example "8" for an employee), may be null
     */
    public static void updateSearchSelectValue(ViewGroup field, String name, String id, String dependentId) {
        // Name and id are not checked; a null name shows as empty text.
        if (field == null) {
            return;
        }
        // The DropDown is built from the given values rather than looked up, so the field shows
        // whatever name is passed.
        DropDown value = new DropDown();
        value.setId(id);
        value.setName(name);
        value.setDependentId(dependentId);
        setSelectValue(field, value, true);
    }

    /**
     * Puts the value in tv_value (text and DropDown tag) and turns the icon into an active remove
     * icon, as the option list does when the user picks.
     */
    private static void setSelectValue(ViewGroup field, DropDown value, boolean isRemovable) {
        // A field without tv_value is left untouched.
        TextView valueView = (TextView) field.findViewById(R.id.tv_value);
        if (valueView == null) {
            return;
        }
        // The DropDown goes into the tag, where the picked option is kept, and the text is the
        // name with HTML removed by Html.fromHtml; for example "A &amp; B" shows as "A & B".
        valueView.setTag(value);
        valueView.setText(value.getName() != null ? Html.fromHtml(value.getName()).toString() : "");
        ImageView removeView = (ImageView) field.findViewById(R.id.iv_remove);
        // When the field is not removable, the icon keeps whatever state it already had.
        if (removeView != null && isRemovable) {
            removeView.setClickable(true);
            removeView.setEnabled(true);
            removeView.setImageResource(R.drawable.ic_action_remove);
        }
    }

    /**
     * Two passes. The first matches the id against each option's id or type code. Only if that
     * finds nothing and a non-empty name is given does the second pass match the name exactly. A
     * null or empty id skips the first pass, so options [{id "3", name "Open"}] with id "" and
     * name "Open" return that option through the name pass.
     */
    private static DropDown findOption(List<DropDown> options, String id, String name) {
        for (int index = 0; index < options.size(); index++) {
            DropDown option = options.get(index);
            if (option != null && id != null && !"".equals(id)
                    && (id.equals(option.getId()) || id.equals(option.getTypeCode()))) {
                return option;
            }
        }
        if (name != null && !"".equals(name)) {
            for (int index = 0; index < options.size(); index++) {
                DropDown option = options.get(index);
                if (option != null && name.equals(option.getName())) {
                    return option;
                }
            }
        }
        return null;
    }

    /**
     * Fills one plain field (not an address, phone or email).
     */
    private void populateField(Context context, ViewGroup scope, Attribute attribute, JSONObject data,
                               Map<String, JSONObject> customValues, String rowTag) throws JSONException {
        // The first right carries the field's tag name; without it there is no field to find.
        List<Attribute.Right> rights = attribute.getRightData();
        if (rights == null || rights.isEmpty() || rights.get(0).getTagName() == null) {
            return;
        }
        String tagName = rights.get(0).getTagName();
        // Custom attributes read their value from customValues by attribute id, while standard
        // ones read the record under the tag name.
        boolean isCustom = "Custom".equals(attribute.getType());
        Object value;
        if (isCustom) {
            JSONObject customValue = customValues.get(attribute.getAttributeId());
            if (customValue == null) {
                return;
            }
            value = customValue.opt("value");
        } else {
            value = data.opt(tagName);
            // A standard field with no value under its tag name is still filled when the record
            // has its id key, since selects and spinners can be set from the id alone.
            if (value == null && !data.has(DataRetrieval.getIdKey(tagName))) {
                return;
            }
        }
        ViewGroup container = DataRetrieval.findFieldContainer(scope, attribute, rowTag);
        if (container == null) {
            return;
        }
        // JSON null and a missing value both become "", so the field shows empty text rather than
        // "null".
        String text = value != null && value != JSONObject.NULL ? value.toString() : "";
        // A tag field's picks are added through its own picker, so it is not filled here.
        if (container.findViewById(R.id.iv_add) != null) {
            return;
        }
        View view;
        // The checks run from the select container down to plain text, and the first value view
        // found decides the field's kind. A standard field that has only an id stops after the
        // spinner check.
        if ((view = container.findViewById(R.id.rl_value_container)) instanceof ViewGroup) {
            populateSelect(container, (ViewGroup) view, attribute, tagName, data, text, isCustom);
        } else if ((view = container.findViewById(R.id.sp_value)) instanceof Spinner) {
            populateSpinnerField((Spinner) view, container, rights, tagName, data, text);
        } else if (!isCustom && !data.has(tagName)) {
            // Only picked values can be filled from their id alone.
            return;
        } else if ((view = container.findViewById(R.id.sw_value)) instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(isTrue(text));
        } else if ((view = container.findViewById(R.id.ll_upload_container)) instanceof ViewGroup) {
            // Documents are added only when the value is an array. Each element is passed to
            // LayoutGeneration.setDocumentView with the upload container, which is not cleared
            // first.
            if (value instanceof JSONArray) {
                JSONArray documents = (JSONArray) value;
                for (int index = 0; index < documents.length(); index++) {
                    LayoutGeneration.setDocumentView(context, documents.optJSONObject(index), (ViewGroup) view);
                }
            }
        } else if ((view = container.findViewById(R.id.rg_value_container)) instanceof RadioGroup) {
            RadioGroup radioGroup = (RadioGroup) view;
            // Every radio button whose tag matches is checked. Inside a RadioGroup, checking one
            // unchecks the others, so the last match stays checked.
            for (int index = 0; index < radioGroup.getChildCount(); index++) {
                View child = radioGroup.getChildAt(index);
                if (child instanceof RadioButton && child.getTag() != null
                        && matchesOption(child.getTag().toString(), text)) {
                    ((RadioButton) child).setChecked(true);
                }
            }
        } else if ((view = container.findViewById(R.id.ll_value_container)) instanceof ViewGroup
                && !DataRetrieval.findCheckBoxes((ViewGroup) view).isEmpty()) {
            // findCheckBoxes is called twice: once to test for boxes and once to get the list that
            // is filled.
            populateCheckBoxes(DataRetrieval.findCheckBoxes((ViewGroup) view), value, text, isCustom);
        } else {
            // Any field without one of the views above is treated as a text field.
            populateText(container, tagName, data, text, isCustom);
        }
    }

    /**
     * Standard selects show the record's name and keep its id; the option with that id is used
     * when the field holds its option list. Custom selects keep the whole option string.
     */
    private void populateSelect(ViewGroup container, ViewGroup valueContainer, Attribute attribute, String tagName,
                                JSONObject data, String text, boolean isCustom) {
        // The custom option list comes from the value container's tag when that is a String,
        // otherwise from the first right's options.
        if (isCustom) {
            String options = valueContainer.getTag() instanceof String
                    ? (String) valueContainer.getTag() : attribute.getRightData().get(0).getOptions();
            String option = findCustomOption(options, text);
            if (option != null) {
                TextView valueView = (TextView) valueContainer.findViewById(R.id.tv_value);
                if (valueView != null) {
                    // For the option "VALUE_1||Yes|| || ||true" the label "Yes" is shown, while an
                    // option without "||" is shown whole. The tag keeps the full option string.
                    String[] parts = option.split("\\|\\|");
                    valueView.setTag(option);
                    valueView.setText(Html.fromHtml(parts.length > 1 ? parts[1] : parts[0]).toString());
                    ImageView removeView = (ImageView) valueContainer.findViewById(R.id.iv_remove);
                    if (removeView != null) {
                        removeView.setClickable(true);
                        removeView.setImageResource(R.drawable.ic_action_remove);
                    }
                }
            }
            return;
        }
        // A standard select reads the stored id under its id key, and the displayed name is text.
        String id = data.optString(DataRetrieval.getIdKey(tagName));
        // When both id and name are empty, the field stays as rendered.
        if ("".equals(id) && "".equals(text)) {
            return;
        }
        DropDown selected = null;
        // When the container's tag holds the option list, non-DropDown entries are dropped. The
        // name is used for matching only when no id is stored, so a stored id that matches nothing
        // does not fall back to the name.
        if (valueContainer.getTag() instanceof List) {
            List<DropDown> options = new ArrayList<>();
            for (Object option : (List<?>) valueContainer.getTag()) {
                if (option instanceof DropDown) {
                    options.add((DropDown) option);
                }
            }
            selected = findOption(options, id, "".equals(id) ? text : null);
        }
        // Without a matching option, or without an option list, a DropDown built from the stored
        // id and name is shown. The record's own name therefore appears even for options that are
        // not in the list.
        if (selected == null) {
            selected = new DropDown();
            selected.setId(id);
            selected.setName(text);
        }
        // The whole field container is passed, so tv_value and iv_remove are found anywhere inside
        // it.
        setSelectValue(container, selected, true);
    }

    /**
     * Finds in a custom options array ("VALUE_1||Yes|| || ||true", ...) the option whose id part
     * equals the value.
     */
    private static String findCustomOption(String options, String value) {
        // An empty value never matches, so an unset custom select stays empty.
        if (options == null || value == null || "".equals(value)) {
            return null;
        }
        try {
            // A malformed options string is logged and counts as no match.
            JSONArray optionArray = new JSONArray(options);
            for (int index = 0; index < optionArray.length(); index++) {
                // Each element is trimmed before comparing, so surrounding spaces in the stored
                // array do not stop a match.
                String option = optionArray.optString(index).trim();
                if (matchesOption(option, value)) {
                    return option;
                }
            }
        } catch (JSONException e) {
            Log.d("DataPopulation", "findCustomOption: " + e.getMessage());
        }
        return null;
    }

    /** An option tag "id||label..." matches its id or the whole tag. */
    private static boolean matchesOption(String optionTag, String value) {
        // For example, the tag "VALUE_2||No" matches the value "VALUE_2" and the value
        // "VALUE_2||No". The id part is trimmed; the value is not.
        return optionTag.equals(value) || optionTag.split("\\|\\|")[0].trim().equals(value);
    }

    /**
     * "true", "Y" and "yes" are matched without regard to case, while "VALUE_1" and "1" must match
     * exactly. Any other text, including an empty one, is false.
     */
    private static boolean isTrue(String value) {
        return "true".equalsIgnoreCase(value) || "Y".equalsIgnoreCase(value)
                || "yes".equalsIgnoreCase(value) || "VALUE_1".equals(value) || "1".equals(value);
    }

    /**
     * Spinner fields, and the type spinner plus amount pair (discount type and value).
     */
    private void populateSpinnerField(Spinner spinner, ViewGroup container, List<Attribute.Right> rights,
                                      String tagName, JSONObject data, String text) {
        View valueView = container.findViewById(R.id.et_value);
        // The pair layout is recognised by a second right together with an et_value in the same
        // container. The spinner is matched with the value as both id and name. The amount comes
        // from the second right's tag name and is set only when the record has that key.
        if (rights.size() > 1 && valueView instanceof EditText) {
            selectSpinnerItem(spinner, text, text);
            String secondTag = rights.get(1).getTagName();
            if (secondTag != null && data.has(secondTag)) {
                ((EditText) valueView).setText(data.optString(secondTag));
            }
            return;
        }
        // A single spinner is matched by the stored id under the id key, and by the displayed text
        // as name.
        selectSpinnerItem(spinner, data.optString(DataRetrieval.getIdKey(tagName)), text);
    }

    /**
     * Selects the first item whose id, type code or name (country id, state code) matches.
     * Returns the selected position, or -1.
     */
    private static int selectSpinnerItem(Spinner spinner, String id, String name) {
        // Without an adapter nothing can be selected, and the caller gets -1.
        Adapter adapter = spinner.getAdapter();
        if (adapter == null) {
            return -1;
        }
        // The first matching position wins. isSame ignores null and empty values, so an empty id
        // never matches. Example: DropDown items [{id "1"}, {id "2", typeCode "USD"}] with id
        // "USD" select position 1.
        for (int position = 0; position < adapter.getCount(); position++) {
            Object item = adapter.getItem(position);
            boolean isMatch = false;
            if (item instanceof DropDown) {
                DropDown option = (DropDown) item;
                isMatch = isSame(id, option.getId()) || isSame(id, option.getTypeCode())
                        || isSame(name, option.getName()) || isSame(name, option.getTypeCode());
            } else if (item instanceof AppComCountry) {
                AppComCountry country = (AppComCountry) item;
                isMatch = isSame(id, country.getCountryId()) || isSame(name, country.getCountryName())
                        || isSame(name, country.getCountryCode());
            } else if (item instanceof States) {
                States state = (States) item;
                isMatch = isSame(id, state.getStateCode()) || isSame(name, state.getStateName());
            } else if (item != null) {
                // Items of any other type compare their toString with the name, then with the id.
                isMatch = isSame(name, item.toString()) || isSame(id, item.toString());
            }
            if (isMatch) {
                // On no match the loop ends with -1 and the spinner keeps its current selection.
                spinner.setSelection(position);
                return position;
            }
        }
        return -1;
    }

    /**
     * A null or empty value never counts as a match, even against an equal candidate.
     */
    private static boolean isSame(String value, String candidate) {
        return value != null && !"".equals(value) && value.equals(candidate);
    }

    /**
     * Checks the boxes whose tag (option id) is in the value: an array, a comma list, or a
     * true/false value for a single standard box.
     */
    private static void populateCheckBoxes(List<CheckBox> checkBoxes, Object value, String text, boolean isCustom) {
        // A lone standard box is a yes/no field, so its state comes from isTrue and not from its
        // tag.
        if (checkBoxes.size() == 1 && !isCustom) {
            checkBoxes.get(0).setChecked(isTrue(text));
            return;
        }
        Set<String> checkedIds = new HashSet<>();
        // An array value gives the ids directly. Any other value is split from text as a comma
        // list, so "VALUE_1, VALUE_3" gives {"VALUE_1", "VALUE_3"} after trimming.
        if (value instanceof JSONArray) {
            JSONArray ids = (JSONArray) value;
            for (int index = 0; index < ids.length(); index++) {
                checkedIds.add(ids.optString(index).trim());
            }
        } else {
            String[] ids = text.split(",");
            for (int index = 0; index < ids.length; index++) {
                checkedIds.add(ids[index].trim());
            }
        }
        // Every box is set, so boxes missing from the value are unchecked. A box matches on its
        // whole tag or on the untrimmed part before its first "||".
        for (int index = 0; index < checkBoxes.size(); index++) {
            CheckBox checkBox = checkBoxes.get(index);
            Object tag = checkBox.getTag();
            checkBox.setChecked(tag != null && (checkedIds.contains(tag.toString())
                    || checkedIds.contains(tag.toString().split("\\|\\|")[0])));
        }
    }

    /**
     * Inputs, text areas, dates, times and amounts. An input that carries a picked record in its
     * tag (department, employee, approver) gets the record's id back in the tag. The expense
     * amount's currency spinner takes the record's currency.
     */
    private void populateText(ViewGroup container, String tagName, JSONObject data, String text, boolean isCustom) {
        // The view to write is found with DataRetrieval.findTextView; a field without one is
        // skipped.
        TextView textView = DataRetrieval.findTextView(container);
        if (textView == null) {
            return;
        }
        textView.setText(text);
        // Custom fields and non-editable text views get only the text; the id tag and the currency
        // apply to standard inputs.
        if (isCustom || !(textView instanceof EditText)) {
            return;
        }
        Object tag = textView.getTag();
        String id = data.optString(DataRetrieval.getIdKey(tagName));
        // An input whose String tag differs from the tag name holds a picked record. When an id is
        // stored, the tag becomes the id, or "id||objectRefId" when the object key has a value;
        // for example, id "42" with object id "8" gives "42||8".
        if (tag instanceof String && !tagName.equals(tag) && !"".equals(id)) {
            String objectRefId = data.optString(DataRetrieval.getObjectIdKey(tagName));
            textView.setTag("".equals(objectRefId) ? id : id + "||" + objectRefId);
        }
        View currencySpinner = container.findViewById(R.id.sp_currency);
        String currencyCode = data.optString(tagName + "CurrencyCode");
        // The currency is chosen only on expense reports, only when the currency spinner is
        // visible and the record has tagName + "CurrencyCode". The code is tried as id, type code
        // and name.
        if (objectId == AppConstants.OBJECT_EXPENSE_REPORT.longValue() && currencySpinner instanceof Spinner
                && currencySpinner.getVisibility() == View.VISIBLE && !"".equals(currencyCode)) {
            selectSpinnerItem((Spinner) currencySpinner, currencyCode, currencyCode);
        }
    }

    /**
     * Fills the phone or email rows from "phoneNumbers" or "emailAddresses", adding rows for the
     * entries beyond the rows shown. Each row's remove icon keeps the entry's id, so removing a
     * stored entry only hides its row.
     */
    private void populateContactField(Context context, ViewGroup scope, Attribute attribute, JSONObject data,
                                      String isFrom, List<DropDown> phoneTypes, List<DropDown> emailTypes,
                                      String rowTag) {
        List<Attribute.Right> rights = attribute.getRightData();
        if (rights == null || rights.isEmpty()) {
            return;
        }
        // The first right's tag name tells phone ("phoneType") from email ("emailType"); any other
        // contact attribute is skipped.
        boolean isPhone = "phoneType".equals(rights.get(0).getTagName());
        if (!isPhone && !"emailType".equals(rights.get(0).getTagName())) {
            return;
        }
        JSONArray entries = data.optJSONArray(isPhone ? "phoneNumbers" : "emailAddresses");
        // The list is found by the tag "phone" or "email" plus the suffix from
        // DataRetrieval.getContainerSuffix, so a table row's list is looked up apart from the
        // section's.
        View containerView = scope.findViewWithTag((isPhone ? "phone" : "email")
                + DataRetrieval.getContainerSuffix(rowTag));
        if (entries == null || !(containerView instanceof LinearLayout)) {
            return;
        }
        LinearLayout container = (LinearLayout) containerView;
        List<View> rows = new ArrayList<>();
        // Only children that have both an et_value EditText and an sp_value Spinner count as
        // existing rows.
        for (int index = 0; index < container.getChildCount(); index++) {
            View child = container.getChildAt(index);
            if (child.findViewById(R.id.et_value) instanceof EditText && child.findViewById(R.id.sp_value) instanceof Spinner) {
                rows.add(child);
            }
        }
        // Rows added here get an id made from the second right's tag id (or the attribute id), "_"
        // and a random number.
        String rowIdPrefix = rights.size() > 1 ? rights.get(1).getTagId() : attribute.getAttributeId();
        AppCommonUtil commonUtil = new AppCommonUtil(context);
        int rowIndex = 0;
        // Deleted entries are skipped and use up no row. Three entries with the second one deleted
        // therefore fill the first two rows. Rows beyond the last entry are neither cleared nor
        // removed.
        for (int index = 0; index < entries.length(); index++) {
            JSONObject entry = entries.optJSONObject(index);
            if (entry == null || entry.optBoolean("isDeleted", false)) {
                continue;
            }
            View row;
            if (rowIndex < rows.size()) {
                row = rows.get(rowIndex);
            } else {
                // renderContactView receives the list container and the mode, and the row it
                // returns is filled like an existing one.
                row = LayoutGeneration.renderContactView(attribute, context,
                        rowIdPrefix + "_" + commonUtil.getRandomNumber(), isPhone ? "Phone" : "Email", container,
                        View.VISIBLE, isPhone ? phoneTypes : emailTypes, isFrom);
            }
            rowIndex++;
            EditText valueView = (EditText) row.findViewById(R.id.et_value);
            valueView.setText(entry.optString(isPhone ? "phoneNumber" : "emailAddress"));
            String typeKey = isPhone ? "phoneType" : "emailType";
            // The type spinner matches the stored type code as id and its name as name.
            selectSpinnerItem((Spinner) row.findViewById(R.id.sp_value), entry.optString(typeKey),
                    entry.optString(typeKey + "Name"));
            View removeView = row.findViewById(R.id.iv_remove);
            // Only stored entries, those with an id, have that id put in the remove icon's tag.
            if (removeView != null && !"".equals(entry.optString("id"))) {
                removeView.setTag(entry.optString("id"));
            }
        }
    }

    /**
     * Billing, shipping and service-location spinners select the stored address id; address
     * blocks are filled from "addresses", adding a block for every further address of a
     * multi-address section.
     */
    private void populateAddressAttribute(Context context, ViewGroup scope, Attribute attribute, JSONObject data,
                                          String isFrom, LayoutGeneration layoutGeneration,
                                          String rowTag) throws JSONException {
        String groupName = attribute.getAddressGroupName();
        // An attribute whose group name has its own field (group name plus suffix) is a picker of
        // existing addresses. The stored address id is selected and nothing else is filled; when
        // no id is stored, the spinner is left as it is.
        if (groupName != null && !"".equals(groupName)) {
            View groupField = scope.findViewWithTag(groupName + DataRetrieval.getContainerSuffix(rowTag));
            if (groupField instanceof ViewGroup) {
                View spinner = groupField.findViewById(R.id.sp_value);
                String addressId = data.optString(DataRetrieval.getAddressGroupKey(groupName));
                if (spinner instanceof Spinner && !"".equals(addressId)) {
                    selectSpinnerItem((Spinner) spinner, addressId, null);
                }
                return;
            }
        }
        // Without an "addresses" array, the blocks stay as rendered.
        JSONArray addresses = data.optJSONArray("addresses");
        if (addresses == null) {
            return;
        }
        List<JSONObject> entries = new ArrayList<>();
        for (int index = 0; index < addresses.length(); index++) {
            JSONObject address = addresses.optJSONObject(index);
            if (address == null || address.optBoolean("isDeleted", false)) {
                continue;
            }
            String addressGroup = address.optString("addressGroupName");
            // An address is taken when it has no group name, when the attribute has none, or when
            // the two match. Deleted addresses are skipped before this check.
            if ("".equals(addressGroup) || groupName == null || "".equals(groupName) || groupName.equals(addressGroup)) {
                entries.add(address);
            }
        }
        List<Attribute> addressParts = attribute.getAddressData();
        // Each block id maps to that block's fields keyed by part tag. An empty map means no block
        // of this attribute is shown.
        Map<String, Map<String, ViewGroup>> blocks = DataRetrieval.findAddressBlocks(scope, addressParts);
        if (blocks.isEmpty()) {
            return;
        }
        // Block ids are used in the order the key set gives them, which decides which address
        // fills which block. firstBlock is kept to find the multi-address container when more
        // blocks are needed.
        List<String> blockIds = new ArrayList<>(blocks.keySet());
        ViewGroup firstField = blocks.get(blockIds.get(0)).values().iterator().next();
        ViewGroup firstBlock = DataRetrieval.findAddressBlock(firstField, blockIds.get(0),
                attribute.getAddressAttributeId(), scope);
        for (int index = 0; index < entries.size(); index++) {
            JSONObject address = entries.get(index);
            Map<String, ViewGroup> fields;
            ViewGroup block;
            // Entries up to the number of blocks shown fill those blocks in order. The stored
            // addressId goes into the remove icon's tag, or into the block's record id tag when
            // the block has no remove icon.
            if (index < blockIds.size()) {
                fields = blocks.get(blockIds.get(index));
                block = DataRetrieval.findAddressBlock(fields.values().iterator().next(), blockIds.get(index),
                        attribute.getAddressAttributeId(), scope);
                if (block != null && !"".equals(address.optString("addressId"))) {
                    View removeView = block.findViewById(R.id.iv_remove);
                    if (removeView != null) {
                        removeView.setTag(address.optString("addressId"));
                    } else {
                        block.setTag(R.string.record_id_tag, address.optString("addressId"));
                    }
                }
            } else {
                // Only the multi-address section (its blocks sit in "address_section~container")
                // can take more blocks.
                if (layoutGeneration == null || firstBlock == null
                        || !(firstBlock.getParent() instanceof ViewGroup)
                        || !"address_section~container".equals(((ViewGroup) firstBlock.getParent()).getTag())) {
                    return;
                }
                ViewGroup multiAddressContainer = (ViewGroup) firstBlock.getParent();
                // The new block gets the id "addMoreAttributeId" plus a random number, and its
                // fields are looked up again under that id once it is rendered. Address types are
                // copied from the first block's type spinner.
                String newAddressId = "addMoreAttributeId" + new AppCommonUtil(context).getRandomNumber();
                block = layoutGeneration.renderAddNewAddress(layoutGeneration, context, newAddressId,
                        multiAddressContainer, addressParts, null, scope, getAddressTypes(firstBlock),
                        address.optString("addressId"), isFrom, false);
                fields = DataRetrieval.findAddressBlocks(block, addressParts).get(newAddressId);
                // If the new block yields no fields under its id, that address is skipped, and
                // later addresses still get blocks.
                if (fields == null) {
                    continue;
                }
            }
            fillAddressBlock(fields, address);
        }
    }

    /**
     * Address type options of the first block, for the blocks added here.
     */
    private static List<DropDown> getAddressTypes(ViewGroup block) {
        // When several containers' tags start with "addressType~", the last one found is used.
        View typeContainer = null;
        List<View> containers = new ArrayList<>();
        DataRetrieval.collectTaggedViews(block, "~container", containers);
        for (int index = 0; index < containers.size(); index++) {
            if (((String) containers.get(index).getTag()).startsWith("addressType~")) {
                typeContainer = containers.get(index);
            }
        }
        List<DropDown> types = new ArrayList<>();
        View spinner = typeContainer != null ? typeContainer.findViewById(R.id.sp_value) : null;
        if (spinner instanceof Spinner && ((Spinner) spinner).getAdapter() != null) {
            Adapter adapter = ((Spinner) spinner).getAdapter();
            for (int position = 0; position < adapter.getCount(); position++) {
                if (adapter.getItem(position) instanceof DropDown) {
                    types.add((DropDown) adapter.getItem(position));
                }
            }
        }
        // An empty list becomes null, which is what renderAddNewAddress then receives for the
        // types.
        return types.isEmpty() ? null : types;
    }

    /**
     * The country is set before the state: a country change makes LayoutGeneration rebuild the
     * state field, and the rebuilt field takes over the old field's tag, where the state is put.
     */
    private void fillAddressBlock(Map<String, ViewGroup> fields, JSONObject address) {
        // The type spinner matches the stored type code as id and the type name as name.
        ViewGroup typeContainer = fields.get("addressType");
        if (typeContainer != null && typeContainer.findViewById(R.id.sp_value) instanceof Spinner) {
            selectSpinnerItem((Spinner) typeContainer.findViewById(R.id.sp_value), address.optString("addressType"),
                    address.optString("addressTypeName"));
        }
        ViewGroup countryContainer = fields.get("country");
        if (countryContainer != null) {
            // The country spinner is looked up by the "country" tag first and by sp_value
            // otherwise. It matches countryId as id, and the country text as name or code.
            View countryView = countryContainer.findViewWithTag("country");
            if (!(countryView instanceof Spinner)) {
                countryView = countryContainer.findViewById(R.id.sp_value);
            }
            if (countryView instanceof Spinner) {
                selectSpinnerItem((Spinner) countryView, address.optString("countryId"), address.optString("country"));
            }
        }
        // The other parts are filled in the map's order; type and country are skipped because they
        // were set above.
        for (Map.Entry<String, ViewGroup> field : fields.entrySet()) {
            String partTag = field.getKey();
            if ("addressType".equals(partTag) || "country".equals(partTag)) {
                continue;
            }
            if ("deliveryInstructions".equals(partTag) && objectId == AppConstants.OBJECT_CONTACTS.longValue()) {
                // Contacts have no delivery instructions.
                continue;
            }
            if ("state".equals(partTag)) {
                populateState(field.getValue(), address.optString("state"), address.optString("stateName"));
            } else if (address.has(partTag)) {
                View textView = field.getValue().findViewById(R.id.et_value);
                if (textView instanceof EditText) {
                    ((EditText) textView).setText(address.optString(partTag));
                }
            }
        }
    }

    /**
     * The state field is a spinner of the country's states or a free-text field. A spinner
     * without the state yet (states still loading) keeps the code in its tag.
     */
    private void populateState(ViewGroup stateContainer, String stateCode, String stateName) {
        // The code is preferred over the name. With neither, the state field is left as it is.
        String state = !"".equals(stateCode) ? stateCode : stateName;
        if ("".equals(state)) {
            return;
        }
        // The state views are searched in the scope returned by DataRetrieval.getStateScope, not
        // only in the container passed in.
        ViewGroup scope = DataRetrieval.getStateScope(stateContainer);
        View stateView = scope.findViewById(R.id.sp_value);
        if (stateView instanceof Spinner) {
            Spinner spinner = (Spinner) stateView;
            int position = selectSpinnerItem(spinner, stateCode, stateName);
            // Only a States item matched past position 0 goes into the tag and is reported through
            // the callback. A match at position 0, a non-States item or no match stores the code
            // (or the name) string in the tag instead.
            if (position > 0 && spinner.getAdapter().getItem(position) instanceof States) {
                spinner.setTag(spinner.getAdapter().getItem(position));
                if (onUpdateStateCallBack != null) {
                    onUpdateStateCallBack.onUpdateState(spinner);
                }
            } else {
                spinner.setTag(state);
            }
            return;
        }
        stateView = scope.findViewById(R.id.et_value);
        if (stateView instanceof EditText) {
            ((EditText) stateView).setText(!"".equals(stateName) ? stateName : stateCode);
            stateView.setTag(((EditText) stateView).getText().toString().trim());
        }
    }
}
