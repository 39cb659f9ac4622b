package com.velviza.layoutgeneration;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.estimates.R;
import com.velviza.estimates.data.Attribute;
import com.velviza.estimates.data.DefaultConstants;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * attributeIdToTagName and attrIdToAttribute must be non-null before getSectionSelectInputField
 * runs, since it writes to them directly.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse {
    /**
     * The Activity Instance.
     */
    protected Context context;
    /**
     * the variable attributeIdToTagName holds the values like relCusAddressId and with its tag name.
     */
    public Map<String, JSONObject> attributeIdToTagName;
    /**
     * the variable attrIdToAttribute   holds the values like relCusAddressId and with its Attribute Object.
     */
    public Map<String, Attribute> attrIdToAttribute;

    /**
     * This method is called when creating the fields in advanced search fields.
     * The common method which is used the call the advanced search type of fields .
     *
     * @param attribute The Attribute object which is used to add the field in Advance search.
     * @param isFrom is this field is called from advanced search.
     * @param rowId    this is the row ID.
     * @param isTableSection is boolean value shows table or section is true/false
     * @return The LinearLayout object with required field in it.
     */
    private LinearLayout getSelectInputAdvancedSearchField(Attribute attribute, String isFrom, String rowId,boolean isTableSection) {
        // With a null root, the layout's own layout_* attributes are not applied until the caller
        // adds the view to a parent.
        LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.advanced_search_input_field, null, false);
        TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
        Spinner selectValue = (Spinner) attributeField.findViewById(R.id.sp_value);
        EditText valueFieldFrom = (EditText) attributeField.findViewById(R.id.et_from_value);
        EditText valueFieldTo = (EditText) attributeField.findViewById(R.id.et_to_value);
        // A null attribute still returns the inflated layout, with no label, tags or adapter.
        if (attribute != null) {
            String label = attribute.getModifiedLabel();
            labelField.setText(label);
            valueFieldFrom.setHint("From");
            valueFieldTo.setHint("To");
            attribute.setAttributeView(attributeField);
            valueFieldFrom.setEnabled(!attribute.isDisabledField());
            valueFieldTo.setEnabled(!attribute.isDisabledField());
            // Needs at least one right entry. Its tag name prefixes every child tag, and the
            // From/To fields get it with the suffixes "From" and "To".
            Attribute.Right rightObj = attribute.getRightData().get(0);
            String tagValue = rightObj.getTagName();
            labelField.setTag(tagValue + "~label");
            selectValue.setTag(tagValue);
            if (isTableSection && rowId != null) {
                attributeField.setTag(tagValue + "~container~" + rowId);
            } else {
                attributeField.setTag(tagValue + "~container");
            }
            valueFieldFrom.setTag(tagValue + "From");
            valueFieldTo.setTag(tagValue + "To");
            List<String> dropdownValues;
            if ("discountType".equals(tagValue)) {
                dropdownValues = new ArrayList<>();
                dropdownValues.add("selectOne");
                dropdownValues = AppCommonUtil.getDiscountSpinnerFileds(isFrom);
                // Creating adapter for spinner
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, dropdownValues);
                // Drop down layout style - list view with radio button
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // attaching data adapter to spinner
                selectValue.setAdapter(dataAdapter);
                // Decimal keypad without the signed flag, so the keyboard offers no minus sign.
                valueFieldFrom.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                valueFieldTo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }


        }
        return attributeField;

    }


    /**
     * This method is used to Inflate the select input field in section.
     * This method is called when the field from the layout is of select-input type.
     *
     * @param attribute The Attribute object which is to be inflated.
     * @param isFrom    The String Value shows from where we call this ex.Edit,new,advancedSearch,Edit
     * @param isTableSection   which is boolean value shows table or section is true/false
     * @param rowId        the row id appended to the tags of table section rows
     * @return The LinearLayout which contains the inflated field.
     */
    private LinearLayout getSectionSelectInputField(Attribute attribute, String isFrom, String rowId,boolean isTableSection) {
        LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.create_select_input, null, false);
        TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
        Spinner selectValue = (Spinner) attributeField.findViewById(R.id.sp_value);
        EditText valueField = (EditText) attributeField.findViewById(R.id.et_value);
        View viewMandatory = attributeField.findViewById(R.id.view_mandatory);
        View separator = attributeField.findViewById(R.id.separator);
        LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);
        LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);
        if (attribute != null) {
            String label = attribute.getModifiedLabel();
            labelField.setText(label);
            valueField.setHint(label);
            attribute.setAttributeView(attributeField);
            valueField.setEnabled(!attribute.isDisabledField());
            List<Attribute.Right> rightList = attribute.getRightData();
            // Needs at least two right entries. The first names the spinner and container tags,
            // and the second names the tag of the free-text value field.
            Attribute.Right rightObj = rightList.get(0);
            Attribute.Right rightObj2 = rightList.get(1);
            String tagValue = rightObj.getTagName();
            String tagValue2 = rightObj2.getTagName();
            labelField.setTag(tagValue + "~label");
            viewMandatory.setTag(tagValue + "~view");
            separator.setTag(tagValue + "~separator~view");
            labelLayout.setTag(tagValue + "~label~layout");
            valueLayout.setTag(tagValue + "~value~layout");
            selectValue.setTag(tagValue);
            // Both a table section and a non-null rowId are needed for the row suffix. Otherwise
            // the plain container tag is used, which must stay unique within the layout.
            if (isTableSection && rowId != null) {
                attributeField.setTag(tagValue + "~container~" + rowId);
            } else {
                attributeField.setTag(tagValue + "~container");
            }
            // Register the container tag and tag type so the field can be looked up by attribute id
            try {
                JSONObject tagObject = new JSONObject();
                // This must build the same container tag as the one set on attributeField above,
                // because the map entry is used to find that view again.
                if (isTableSection && rowId != null) {
                    tagObject.put("containerTagName", tagValue + "~container~" + rowId);
                } else {
                    tagObject.put("containerTagName", tagValue + "~container");
                }
                tagObject.put("tagType", rightObj.getTagType());
                if (isTableSection && rowId != null) {
                    // Table rows get the row id in the key, so one attribute can appear in many
                    // rows. Putting the same key again replaces the earlier tag object and
                    // attribute.
                    attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, tagObject);
                    attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
                } else {
                    attributeIdToTagName.put(attribute.getAttributeId(), tagObject);
                    attrIdToAttribute.put(attribute.getAttributeId(), attribute);
                }
            } catch (JSONException e) {
                // On failure the field is still returned, but it is not registered in either map.
                Log.d("LayoutGeneration :: ", "getSectionSelectInputField :: " + e.getMessage());
            }
            valueField.setTag(tagValue2);
            List<String> dropdownValues;
            // The discount spinner and decimal input apply only when the pair is exactly
            // discountType plus discountValue. Other pairs keep an empty spinner and default
            // input.
            if ("discountType".equals(tagValue) && "discountValue".equals(tagValue2)) {
                dropdownValues = AppCommonUtil.getDiscountSpinnerFileds(isFrom);
                // Creating adapter for spinner
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, dropdownValues);
                // Drop down layout style - list view with radio button
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // attaching data adapter to spinner
                selectValue.setAdapter(dataAdapter);
                valueField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // Replaces the label hint set earlier, so discount values show "0.00" instead.
                valueField.setHint("0.00");
            }
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
            isHasEditPrivilege(attributeField, attribute, isFrom);
            setVisibilityData(attribute, attributeField, isFrom, attribute.getVisibleObject(), rowId, isTableSection);
            setMandatoryData(attribute, attributeField, isFrom, attribute.getMandatoryObject(), rowId, isTableSection);
            setValueData(attribute, attributeField, isFrom, attribute.getValueObject(), rowId, isTableSection);
        }

        return attributeField;
    }

    /**
     * this method is used to display the currency fields in advance search field. when the field from layout is of currency type.
     * it sets the value in currency container. ex.fromValue ,To Value, CurrencyCode
     *
     * @param attribute the Attribute Object to be inflated.
     * @return the ViewGroup which contains the currencyFields in it.
     */
    protected ViewGroup getSectionAdvancedSearchCurrencyField(Attribute attribute) {
        ViewGroup attributeField = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.search_currency, null, false);
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
        View vValueContainer = attributeField.findViewById(R.id.ll_value_container);
        EditText etFromValue = (EditText) attributeField.findViewById(R.id.et_value);
        EditText etToValue = (EditText) attributeField.findViewById(R.id.et_to_value);
        TextView tvCurrency = (TextView) attributeField.findViewById(R.id.tv_currency);
        Spinner spCurrency = (Spinner) attributeField.findViewById(R.id.sp_currency);
        labelField.setText(attribute.getModifiedLabel());
        // Here the attribute view is the value container, not the whole field as in the other
        // builders.
        attribute.setAttributeView(vValueContainer);
        List<Attribute.Right> rightList = attribute.getRightData();
        String maxLength = null, tagValue = null;
        // Without right data tagValue stays null, and the concatenations below yield tags such as
        // "null~FromValue".
        if (rightList != null && rightList.size() > 0) {
            Attribute.Right rightObj = rightList.get(0);
            maxLength = rightObj.getMaxLength();
            tagValue = rightObj.getTagName();
            attributeField.setTag(tagValue + "~container");
        }
        // The three sentinel values skip the numeric parse. Only the empty string gets the default
        // 15-character limit; "MAX_LENGTH" and "undefined" leave both fields with no length
        // filter.
        if ("MAX_LENGTH".equals(maxLength) || "".equals(maxLength) || "undefined".equals(maxLength)) {
            if ("".equals(maxLength)) {
                etFromValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                etToValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            }
        } else {
            // maxLength must be a decimal integer here. Any other value, including null when there
            // is no right data, makes Integer.parseInt throw NumberFormatException.
            int length = Integer.parseInt(maxLength);
            etFromValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
            etToValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
        etFromValue.setHint("From");
        etFromValue.setTag(tagValue + "~FromValue");
        etToValue.setHint("To");
        etToValue.setTag(tagValue + "~ToValue");
        tvCurrency.setText(defaultConstants.getUserData().getCurrencyCode());
        // Hours totals reuse the currency layout, so the currency code is replaced by the hours
        // label.
        if ("totalHoursStr".equals(tagValue)) {
            tvCurrency.setText(R.string.hours_string);
        }
        // The currency is fixed to the user's currency code, so the selector is hidden.
        spCurrency.setVisibility(View.GONE);
        // This builder takes no isFrom, so it always passes the advanced-search context.
        advancedSearchMandatory(attribute.getSearchObject(), attributeField, "AdvancedSearch");
        return attributeField;
    }


}
