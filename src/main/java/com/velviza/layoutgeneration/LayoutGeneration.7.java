package com.velviza.layoutgeneration;
import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.dependency.DependencyUtil;
import com.velviza.estimates.R;
import com.velviza.estimates.data.Attribute;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.DropDown;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the field views for one layout section and records, per attribute, its container tag and
 * its attribute so dependency rules can find and update related fields when a value changes.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse {

    protected Context context;
    protected AppCommonUtil commonUtil;
    /**
     * Set by the touch listeners on the generated checkboxes and radio buttons; the change
     * listeners act only while the matching flag is true, so setting a value from code before any
     * touch does not trigger dependency evaluation.
     */
    private boolean isCheckBoxTouch;
    private boolean isRadioTouch;
   /**
    * Lookup tables shared with DependencyUtil; they are filled while fields are built and passed
    * by reference whenever a change is evaluated.
    */
   public Map<String, JSONArray> drivingAttrIdToAttrId;
    public Map<String, JSONArray> drivingAttrIdToValueAttrId;
    public  Map<String, JSONObject> attributeIdToTagName;
    public Map<String, Attribute>  attrIdToAttribute;
    public Map<String, JSONArray> attrIdToVisibleCriteriaArray;
    public Map<String, JSONArray> attrIdToMandatoryCriteriaArray;
    public Map<String, JSONArray> attrIdToValueCriteriaArray;
    /**
     * Builds a checkbox group for the attribute. Returns the inflated layout even when attribute
     * is null, in which case it has no label, options or tags.
     */
    private LinearLayout getSectionCheckGroup(final ViewGroup parentContainer, final Attribute attribute,
                                              final String isFrom, String rowId, boolean isTableSection) {
        LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.create_checkbox, null, false);
        TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
        final LinearLayout valueField = (LinearLayout) attributeField.findViewById(R.id.ll_value_container);
        View separator = attributeField.findViewById(R.id.separator);
        View viewMandatory = attributeField.findViewById(R.id.view_mandatory);
        LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);
        LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);
        if (attribute != null) {
            String attributeLabel = attribute.getModifiedLabel();
            labelField.setText(attributeLabel);
            valueField.setEnabled(!attribute.isDisabledField());

            // Registers the container holding the checkboxes, so later reads of this attribute
            // find its boxes there.
            attribute.setAttributeView(valueField);

            List<Attribute.Right> rightData = attribute.getRightData();
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                // The first right's tag name names the whole field; every child tag is that name
                // plus a fixed suffix.
                String tagName = right.getTagName();
                labelField.setTag(tagName + "~label");
                viewMandatory.setTag(tagName + "~view");
                separator.setTag(tagName + "~separator~view");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");
                valueField.setTag(attribute.getAttributeId() + "~value");
                // Table rows append "~" plus the row id, so the same attribute repeated across
                // rows gets distinct container tags.
                if (isTableSection && rowId != null) {
                    attributeField.setTag(tagName + "~container~" + rowId);
                } else {
                    attributeField.setTag(tagName + "~container");
                }

              try {
                    JSONObject tagObject = new JSONObject();
                    if (isTableSection && rowId != null) {
                        tagObject.put("containerTagName", tagName + "~container~" + rowId);
                    } else {
                        tagObject.put("containerTagName", tagName + "~container");
                    }
                    tagObject.put("tagType", right.getTagType());
                    // Table-row entries are keyed "attributeId~rowId"; other fields use the bare
                    // attribute id. A second field with the same key replaces the earlier entry.
                    if(isTableSection && rowId != null) {
                        attributeIdToTagName.put(attribute.getAttributeId() + "~" +rowId,  tagObject);
                        attrIdToAttribute.put(attribute.getAttributeId() + "~" +rowId,  attribute);

                    } else {
                        attributeIdToTagName.put(attribute.getAttributeId(),  tagObject);
                        attrIdToAttribute.put(attribute.getAttributeId(),  attribute);
                    }

                } catch (JSONException e){
                    Log.d("LayoutGeneration :: ", "getSectionCheckGroup :: " + e.getMessage());
                }
                String sort = null;
                List<DropDown> dropDownList = new ArrayList<>();
                JSONObject dataTableObject = attribute.getDataTableColumn();
                if (dataTableObject != null) {
                     // optString gives "" rather than null for a missing key, so sort stays null
                     // only when there is no data-table column.
                     sort = dataTableObject.optString("sort");
                }
                for (int count = 0; count < rightData.size(); count++) {
                    View check = LayoutInflater.from(context).inflate(R.layout.create_check_row, null, false);
                    final CheckBox checkBox = (CheckBox) check.findViewById(R.id.cb_value);
                    Attribute.Right right1 = rightData.get(count);
                    DropDown dropDown = new DropDown();
                    JSONArray rightOptions = null;
                    try {
                        rightOptions = new JSONArray(right1.getOptions());
                    } catch (JSONException e) {
                        Log.d("LayoutGeneration", "getSectionCheckGroup : " + e.getLocalizedMessage());
                    }
                   String rightValue = "";
                    if(rightOptions != null) {
                        // Each pass overwrites rightValue, so the shown label is the last entry of
                        // the options array. Empty or unparsable options leave it empty.
                        for (int optionCount = 0; optionCount < rightOptions.length(); optionCount++) {
                           rightValue = rightOptions.optString(optionCount).trim();
                        }
                    }
                    // Decodes HTML entities and drops markup, so "A &amp; B" is shown as "A & B".
                    rightValue = Html.fromHtml(rightValue).toString();
                    // Custom options are only collected here and added after sorting; other types
                    // are added to the container in source order.
                    if("Custom".equals(attribute.getType())){
                        dropDown.setId(right1.getTagId());
                        dropDown.setName(rightValue);
                        dropDownList.add(dropDown);
                    } else{
                        checkBox.setText(rightValue);
                        checkBox.setTag(right1.getTagId());
                        valueField.addView(check);
                    }
                    checkBox.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            // Set on touch, before the checked-change callback fires, so only
                            // user-driven toggles rerun the dependency rules below; returning
                            // false leaves the touch unconsumed so the box still toggles.
                            isCheckBoxTouch = true;
                            return false;
                        }
                    });
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if(isCheckBoxTouch) {
                            // Visibility, then mandatory, then value criteria are evaluated, all
                            // against the shared lookup maps filled while building each field.
                            DependencyUtil dependencyUtil = new DependencyUtil(context, parentContainer,
                                    attributeIdToTagName, attrIdToAttribute, drivingAttrIdToAttrId,
                                    drivingAttrIdToValueAttrId, false, isFrom);
                            dependencyUtil.getVisibilityCriteriaByAttId(attrIdToVisibleCriteriaArray);
                            dependencyUtil.getMandatoryCriteriaByAttId(attrIdToMandatoryCriteriaArray);
                            dependencyUtil.getValueCriteriaByAttId(attrIdToValueCriteriaArray);
                            }
                        }
                    });
                }
                // Custom options are appended in sorted order when a sort key exists, otherwise in
                // the order of the right data.
                if(dropDownList.size() > 0 && "Custom".equals(attribute.getType())){
                    if (sort != null) {
                        dropDownList = commonUtil.sortValues(dropDownList, sort);
                    }
                    for (int sortCount = 0; sortCount < dropDownList.size(); sortCount++) {
                        DropDown option = dropDownList.get(sortCount);
                        View check = LayoutInflater.from(context).inflate(R.layout.create_check_row, null, false);
                        final CheckBox checkBox = (CheckBox) check.findViewById(R.id.cb_value);
                        checkBox.setTag(option.getId());
                        checkBox.setText(option.getName());
                        valueField.addView(checkBox);
                        checkBox.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                isCheckBoxTouch = true;
                                return false;
                            }
                        });
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if(isCheckBoxTouch) {
                                    DependencyUtil dependencyUtil = new DependencyUtil(context, parentContainer,
                                            attributeIdToTagName, attrIdToAttribute, drivingAttrIdToAttrId,
                                            drivingAttrIdToValueAttrId, false, isFrom);
                                    dependencyUtil.getVisibilityCriteriaByAttId(attrIdToVisibleCriteriaArray);
                                    dependencyUtil.getMandatoryCriteriaByAttId(attrIdToMandatoryCriteriaArray);
                                    dependencyUtil.getValueCriteriaByAttId(attrIdToValueCriteriaArray);
                                }
                            }
                        });
                    }
                }
            }
            // These run even when the attribute has no right data; the field then has a label but
            // no options and no tags.
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);

            /**
             * Check the Attribute is enable or disable
             */
            isHasEditPrivilege(attributeField, attribute, isFrom);
            // Runs after edit privilege is applied; visibility, mandatory and value settings are
            // applied in that order, each with the row id for table rows.
            setVisibilityData(attribute, attributeField, isFrom, attribute.getVisibleObject(),rowId, isTableSection);
            setMandatoryData(attribute, attributeField, isFrom, attribute.getMandatoryObject(),rowId, isTableSection);
            setValueData(attribute, attributeField, isFrom, attribute.getValueObject(),rowId, isTableSection);
        }
        return attributeField;
    }

    /**
     * Builds a radio group for the attribute, one button per enabled option; a null attribute
     * yields the bare inflated layout.
     */
    private LinearLayout getSectionRadioGroup(final ViewGroup parentContainer, final Attribute attribute,
                                              final String isFrom, String rowId, boolean isTableSection) {
        LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.create_radio, null, false);
        TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
        final RadioGroup valueField = (RadioGroup) attributeField.findViewById(R.id.rg_value_container);
        View separator = attributeField.findViewById(R.id.separator);
        View viewMandatory = attributeField.findViewById(R.id.view_mandatory);
        LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);
        LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);
        if (attribute != null) {
            String attributeLabel = attribute.getModifiedLabel();
            labelField.setText(attributeLabel);
            valueField.setEnabled(!attribute.isDisabledField());

            // The RadioGroup itself is registered, so the checked button can be read from it
            // later.
            attribute.setAttributeView(valueField);

            List<Attribute.Right> rightData = attribute.getRightData();
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                String tagName = right.getTagName();
                labelField.setTag(tagName + "~label");
                viewMandatory.setTag(tagName + "~view");
                separator.setTag(tagName + "~separator~view");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");
                valueField.setTag(attribute.getAttributeId() + "~value");

                if (isTableSection && rowId != null) {
                    attributeField.setTag(tagName + "~container~" + rowId);
                } else {
                    attributeField.setTag(tagName + "~container");
                }
                try {
                    JSONObject tagObject = new JSONObject();
                    if (isTableSection && rowId != null) {
                        tagObject.put("containerTagName", tagName + "~container~" + rowId);
                    } else {
                        tagObject.put("containerTagName", tagName + "~container");
                    }
                    tagObject.put("tagType", right.getTagType());
                    if(isTableSection && rowId != null) {
                        attributeIdToTagName.put(attribute.getAttributeId() + "~" +rowId,  tagObject);
                        attrIdToAttribute.put(attribute.getAttributeId() + "~" +rowId,  attribute);

                    } else {
                        attributeIdToTagName.put(attribute.getAttributeId(),  tagObject);
                        attrIdToAttribute.put(attribute.getAttributeId(),  attribute);
                    }

                } catch (JSONException e) {
                    Log.d("LayoutGeneration :: ", "getSectionRadioGroup :: " + e.getMessage());
                }
                String sort = null;
                List<DropDown> dropDownList = new ArrayList<>();
                JSONObject dataTableObject = attribute.getDataTableColumn();
                if (dataTableObject != null) {
                    sort = dataTableObject.optString("sort");
                }
                for (int count = 0; count < rightData.size(); count++) {
                    Attribute.Right right1 = rightData.get(count);
                    DropDown dropDown = new DropDown();
                    // Options whose enabled flag is the string "false" get no button at all,
                    // whether Custom or not.
                    if (!"false".equals(right1.isEnabled())) {
                        RadioButton radioButton = new AppCompatRadioButton(context);
                        // The tag joins tag id and tag name with "||"; the Custom path below
                        // builds the same string, so sorted buttons carry identical tags.
                        radioButton.setTag(right1.getTagId() + "||" + right1.getTagName());
                        JSONArray rightOptions = null;
                        try {
                            rightOptions = new JSONArray(right1.getOptions());
                        } catch (JSONException e) {
                            Log.d("LayoutGeneration", "getSectionRadioGroup : " + e.getLocalizedMessage());
                        }
                        String  rightValue = "";
                        if(rightOptions != null) {
                            int optionLength = rightOptions.length();
                            for (int optionCount = 0; optionCount < optionLength; optionCount++) {
                                // As in the checkbox group, only the last option entry survives as
                                // the button label.
                                rightValue = rightOptions.optString(optionCount).trim();
                            }
                        }
                        rightValue = Html.fromHtml(rightValue).toString();
                        if("Custom".equals(attribute.getType())){
                            dropDown.setId(right1.getTagId() + "||" + right1.getTagName());
                            dropDown.setName(rightValue);
                            dropDownList.add(dropDown);
                        }  else{
                            radioButton.setText(rightValue);
                            valueField.addView(radioButton);
                        }
                        radioButton.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                isRadioTouch = true;
                                return false;
                            }
                        });
                    }
                    // Registered again on every pass; each call replaces the previous one and all
                    // are identical, so the group ends up with one listener.
                    valueField.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            if(isRadioTouch) {
                                DependencyUtil dependencyUtil = new DependencyUtil(context, parentContainer,
                                        attributeIdToTagName, attrIdToAttribute, drivingAttrIdToAttrId,
                                        drivingAttrIdToValueAttrId, false, isFrom);
                                dependencyUtil.getVisibilityCriteriaByAttId(attrIdToVisibleCriteriaArray);
                                dependencyUtil.getMandatoryCriteriaByAttId(attrIdToMandatoryCriteriaArray);
                                dependencyUtil.getValueCriteriaByAttId(attrIdToValueCriteriaArray);
                            }
                        }
                    });
                }
                if(dropDownList.size() > 0 && "Custom".equals(attribute.getType())){
                    if (sort != null) {
                        dropDownList = commonUtil.sortValues(dropDownList, sort);
                    }
                    for (int sortCount = 0; sortCount < dropDownList.size(); sortCount++) {
                        DropDown option = dropDownList.get(sortCount);
                        RadioButton radioButton = new AppCompatRadioButton(context);
                        radioButton.setTag(option.getId());
                        radioButton.setText(option.getName());
                        valueField.addView(radioButton);
                        radioButton.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                isRadioTouch = true;
                                return false;
                            }
                        });
                    }
                }
            }
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);

            /**
             * Check the Attribute is enable or disable
             */
            isHasEditPrivilege(attributeField, attribute, isFrom);
            setVisibilityData(attribute, attributeField, isFrom, attribute.getVisibleObject(),rowId, isTableSection);
            setMandatoryData(attribute, attributeField, isFrom, attribute.getMandatoryObject(),rowId, isTableSection);
            setValueData(attribute, attributeField, isFrom, attribute.getValueObject(),rowId, isTableSection);
        }
        return attributeField;
    }

    /**
     * Builds a From/To range input pair for advanced search, with both currency views hidden.
     * Unlike the group builders, this registers nothing in the lookup maps.
     */
    private ViewGroup getSectionAdvancedSearchInputField(Attribute attribute, String isFrom) {
        ViewGroup attributeField = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.search_currency, null, false);
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
        View vValueContainer = attributeField.findViewById(R.id.ll_value_container);
        EditText etFromValue = (EditText) attributeField.findViewById(R.id.et_value);
        EditText etToValue = (EditText) attributeField.findViewById(R.id.et_to_value);
        TextView tvCurrency = (TextView) attributeField.findViewById(R.id.tv_currency);
        Spinner spCurrency = (Spinner) attributeField.findViewById(R.id.sp_currency);
        tvCurrency.setVisibility(View.GONE);
        spCurrency.setVisibility(View.GONE);
        labelField.setText(attribute.getModifiedLabel());
        attribute.setAttributeView(vValueContainer);
        String maxValue = null;
        String tagName = null;
        List<Attribute.Right> rightData = attribute.getRightData();
        if (rightData != null && rightData.size() > 0) {
            Attribute.Right right = rightData.get(0);
            maxValue = right.getMaxLength();
            tagName = right.getTagName();
            // Without right data the container keeps no tag and tagName stays null, so the inputs
            // below are tagged "null~FromValue" and "null~ToValue".
            attributeField.setTag(tagName + "~container");
        }
        setMaxLength(maxValue, etFromValue, isFrom);
        setMaxLength(maxValue, etToValue, isFrom);
        etFromValue.setHint("From");
        etFromValue.setTag(tagName + "~FromValue");
        etToValue.setHint("To");
        etToValue.setTag(tagName + "~ToValue");
        // The currency code is filled in even though both currency views are hidden above.
        tvCurrency.setText(defaultConstants.getUserData().getCurrencyCode());
        spCurrency.setVisibility(View.GONE);
        advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
        return attributeField;
    }

    /**
     * Applies a character limit from a string maximum length; isFrom is not used here.
     */
    protected void setMaxLength(String maxValue, EditText etField, String isFrom) {
        // Only a numeric string sets a limit; null, "", "MAX_LENGTH" and "undefined" leave the
        // field unlimited. Any other non-numeric text throws NumberFormatException.
        if (maxValue != null && !"MAX_LENGTH".equals(maxValue) && !"".equals(maxValue) && !"undefined".equals(maxValue)) {
            int maxLength = Integer.parseInt(maxValue);
            // Replaces any filters already on the field; "50" caps input at 50 characters.
            etField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

}
