package com.velviza.layoutgeneration;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.cases.CaseConstants;
import com.velviza.estimates.R;
import com.velviza.estimates.data.Attribute;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.DropDown;
import com.google.gson.internal.LinkedHashTreeMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse {
    public Map<String, JSONObject> attributeIdToTagName;
    public Map<String, Attribute> attrIdToAttribute;
    private CaseConstants caseConstants = CaseConstants.getInstance();
    protected AppCommonUtil commonUtil;
    protected Context context;
    protected long objectId;

    /**
     * Builds the From/To date pair used in advanced search for a date attribute. Both pickers are
     * created with future dates allowed.
     */
    protected ViewGroup getSectionAdvancedSearchDateField(final Attribute attribute, final FragmentManager fragmentManager) {
        final ViewGroup attributeField = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.search_date, null, false);
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        View llFromContainer = attributeField.findViewById(R.id.ll_container);
        View llToContainer = attributeField.findViewById(R.id.ll_to_container);
        final TextView tvFromValue = (TextView) attributeField.findViewById(R.id.tv_value);
        final TextView tvToValue = (TextView) attributeField.findViewById(R.id.tv_to_value);

        TextView tvFromLabel = (TextView) llFromContainer.findViewById(R.id.tv_label);
        TextView tvToLabel = (TextView) llToContainer.findViewById(R.id.tv_label);

        String attributeLabel = attribute.getModifiedLabel();
        tvFromLabel.setText(attributeLabel + " From");
        tvToLabel.setText(attributeLabel + " To");

        // The user's date format is lowercased for the hint, for example "MM/dd/yyyy" becomes
        // "mm/dd/yyyy".
        tvFromValue.setHint(defaultConstants.getUserData().getDateFormat().toLowerCase(Locale.getDefault()));
        tvToValue.setHint(defaultConstants.getUserData().getDateFormat().toLowerCase(Locale.getDefault()));

        tvFromValue.setEnabled(!attribute.isDisabledField());
        tvToValue.setEnabled(!attribute.isDisabledField());

        // The whole container is registered as the attribute's view, not a single text field.
        attribute.setAttributeView(attributeField);

        List<Attribute.Right> rightData = attribute.getRightData();
        // Only the first right entry is used. With null or empty right data no tags or click
        // listeners are set, so the From/To fields never open a picker.
        if (rightData != null && rightData.size() > 0) {
            Attribute.Right right = rightData.get(0);
            String tagName = right.getTagName();
            // The tag names are built from the first right's tagName, for example "dueFrom",
            // "dueTo", "due~container". Both fields and the container can then be found by tag.
            tvFromLabel.setTag(tagName + "~fromLabel");
            tvFromValue.setTag(tagName + "From");
            tvToValue.setTag(tagName + "To");
            attributeField.setTag(tagName + "~container");

            tvFromValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvFromValue.setEnabled(false);
                    DialogFragment newFragment = new DatePicker(tvFromValue, true, null);
                    newFragment.show(fragmentManager, "datePicker");
                    // Disabling the field while the picker opens keeps a quick second tap from
                    // stacking a second "datePicker" dialog. The field is turned back on 100 ms
                    // later on the thread that handled the click.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvFromValue.setEnabled(true);
                        }
                    }, 100);
                }
            });
            tvToValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvToValue.setEnabled(false);
                    DialogFragment newFragment = new DatePicker(tvToValue, true, null);
                    newFragment.show(fragmentManager, "datePicker");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvToValue.setEnabled(true);
                        }
                    }, 100);
                }
            });
        }
        // Mandatory handling runs whether or not right data was present.
        advancedSearchMandatory(attribute.getSearchObject(), attributeField, "AdvancedSearch");

        return attributeField;
    }

    /**
     * Generate dynamic attribute field for a date attribute of Case object.
     *
     * @param attribute      - attribute which is used to get the required details.
     * @param fragmentManager - fragment manger is used to called by DatePicker.
     * @return - returns generated dynamic attribute filed.
     */
    private ViewGroup getSectionAdvancedSearchCasesDateField(Attribute attribute, final FragmentManager fragmentManager) {
        ViewGroup attributeField = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.cases_advancedsearch_date,
                null, false);
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        View spContainer = attributeField.findViewById(R.id.sp_container);
        final View fromContainer = attributeField.findViewById(R.id.ll_container);
        final View durationTypeContainer = attributeField.findViewById(R.id.durationType_container);
        final View toContainer = attributeField.findViewById(R.id.ll_to_container);
        final View hrContainer = attributeField.findViewById(R.id.hr_container);
        final TextView tvhrValue = (TextView) attributeField.findViewById(R.id.hrtv_value);
        final Spinner modifiedOnSpinner = (Spinner) attributeField.findViewById(R.id.sp_value);
        final Spinner durationSpinner = (Spinner) attributeField.findViewById(R.id.duration_spinner_value);
        final TextView tvFromValue = (TextView) attributeField.findViewById(R.id.tv_value);
        final TextView tvToValue = (TextView) attributeField.findViewById(R.id.tv_to_value);

        TextView tvSpLabel = (TextView) spContainer.findViewById(R.id.tv_label);
        TextView tvFromLabel = (TextView) fromContainer.findViewById(R.id.tv_label);
        TextView tvToLabel = (TextView) toContainer.findViewById(R.id.tv_label);
        TextView tvHrLabel = (TextView) hrContainer.findViewById(R.id.tv_label);
        TextView tvSp1Label = (TextView) durationTypeContainer.findViewById(R.id.tv_label);

        String attributeLabel = attribute.getModifiedLabel();
        tvSpLabel.setText(attributeLabel);
        tvFromLabel.setText(R.string.from_date);
        tvToLabel.setText(R.string.to_date);

        tvHrLabel.setText(R.string.duration_string);
        tvSp1Label.setText(R.string.duration_type);

        tvFromValue.setHint(defaultConstants.getUserData().getDateFormat().toLowerCase(Locale.getDefault()));
        tvToValue.setHint(defaultConstants.getUserData().getDateFormat().toLowerCase(Locale.getDefault()));

        tvFromValue.setEnabled(!attribute.isDisabledField());
        tvToValue.setEnabled(!attribute.isDisabledField());

        tvhrValue.setEnabled(!attribute.isDisabledField());
        modifiedOnSpinner.setEnabled(!attribute.isDisabledField());

        durationSpinner.setEnabled(!attribute.isDisabledField());

        attribute.setAttributeView(attributeField);

        List<Attribute.Right> rightData = attribute.getRightData();
        // With null or empty right data both spinners stay without adapters and the date fields
        // get no click listeners. Only the mandatory handling below still runs.
        if (rightData != null && rightData.size() > 0) {
            Attribute.Right right = rightData.get(0);
            String tagName = right.getTagName();

            attributeField.setTag(tagName + "~container");

            Map<String, DropDown> dateRange = new LinkedHashTreeMap<>();
            dateRange.put("Date Range", fillList("Date Range", "1", "Range"));
            dateRange.put("Last", fillList("Last", "2", "Range"));
            dateRange.put("Next", fillList("Next", "3", "Range"));
            // These two tags offer only "Date Range" and "Last". This leaves the spinner two
            // entries instead of three, and the map stored in caseConstants matches it.
            if ("lastUpdateDate".equals(tagName) || "creationDate".equals(tagName)) {
                dateRange.remove("Next");
            }
            // The map stored here is the same instance that fills the spinner, so its order and
            // size match the spinner positions.
            caseConstants.setDateRangeList(dateRange);
            List<String> list = new ArrayList<>();
            // Spinner positions follow the map's insertion order, so position 0 is always "Date
            // Range". The onItemSelected check for position 0 depends on "Date Range" being put
            // first.
            Iterator<String> dateRangeIterator = dateRange.keySet().iterator();
            while (dateRangeIterator.hasNext()) {
                String key = dateRangeIterator.next();
                DropDown value = dateRange.get(key);
                list.add(value.getName());
            }
            ArrayAdapter<String> dateRangeAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, list);
            dateRangeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            modifiedOnSpinner.setAdapter(dateRangeAdapter);

            Map<String, DropDown> durationType = new LinkedHashTreeMap<>();
            // "Please Choose" carries an empty id and sits at position 0. Every mode switch resets
            // the duration spinner to this entry.
            durationType.put("Please Choose", fillList("Please Choose", "", "Duration"));
            durationType.put("Hour(s)", fillList("Hour(s)", "H", "Duration"));
            durationType.put("Day(s)", fillList("Day(s)", "D", "Duration"));
            durationType.put("Week(s)", fillList("Week(s)", "W", "Duration"));
            durationType.put("Month(s)", fillList("Month(s)", "M", "Duration"));
            durationType.put("Year(s)", fillList("Year(s)", "Y", "Duration"));
            caseConstants.setDurationList(durationType);
            List<String> list1 = new ArrayList<>();
            Iterator<String> durationIterator = durationType.keySet().iterator();
            while (durationIterator.hasNext()) {
                String key = durationIterator.next();
                DropDown value = durationType.get(key);
                list1.add(value.getName());
            }
            ArrayAdapter<String> durationAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item,
                    list1);
            durationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            durationSpinner.setAdapter(durationAdapter);

            modifiedOnSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Position 0 ("Date Range") shows the From/To pickers. Any other choice
                    // ("Last", "Next") shows the duration inputs instead. Each switch clears the
                    // inputs of the mode being hidden, so a stale value is never left in a hidden
                    // field.
                    if (position == 0) {
                        fromContainer.setVisibility(View.VISIBLE);
                        toContainer.setVisibility(View.VISIBLE);
                        durationTypeContainer.setVisibility(View.GONE);
                        hrContainer.setVisibility(View.GONE);
                        tvhrValue.setText("");
                        durationSpinner.setSelection(0);
                        AppCommonUtil.hideSoftKeyboard(context, selectedItemView);
                    } else {
                        fromContainer.setVisibility(View.GONE);
                        toContainer.setVisibility(View.GONE);
                        durationTypeContainer.setVisibility(View.VISIBLE);
                        hrContainer.setVisibility(View.VISIBLE);
                        tvFromValue.setText("");
                        tvToValue.setText("");
                        tvhrValue.setText("");
                        durationSpinner.setSelection(0);
                        AppCommonUtil.hideSoftKeyboard(context, selectedItemView);

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                    fromContainer.setVisibility(View.VISIBLE);
                    toContainer.setVisibility(View.VISIBLE);
                    durationTypeContainer.setVisibility(View.GONE);
                    hrContainer.setVisibility(View.GONE);
                    tvhrValue.setText("");
                    durationSpinner.setSelection(0);
                    AppCommonUtil.hideSoftKeyboard(context, parentView);
                }
            });

            tvFromValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvFromValue.setEnabled(false);
                    DialogFragment newFragment = new DatePicker(tvFromValue, true, null);
                    newFragment.show(fragmentManager, "datePicker");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvFromValue.setEnabled(true);
                        }
                    }, 100);
                }
            });
            tvToValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvToValue.setEnabled(false);
                    DialogFragment newFragment = new DatePicker(tvToValue, true, null);
                    newFragment.show(fragmentManager, "datePicker");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvToValue.setEnabled(true);
                        }
                    }, 100);
                }
            });
        }
        advancedSearchMandatory(attribute.getSearchObject(), attributeField, "AdvancedSearch");
        return attributeField;
    }

    /**
     * Builds one drop-down entry. The name doubles as the map key and the spinner label, and the
     * id is the code kept alongside it, for example "H" for "Hour(s)".
     */
    private DropDown fillList(String name, String id, String type) {
        DropDown dropDown = new DropDown();
        dropDown.setId(id);
        dropDown.setName(name);
        dropDown.setType(type);
        return dropDown;
    }

    /**
     * Generate dynamic attribute field for a date attribute.
     *
     * @param attribute      - attribute which is used to get the required details.
     * @param fragmentManager - fragment manger is used to called by DatePicker.
     * @return - returns generated dynamic attribute filed.
     */
    private LinearLayout getSectionDateField(Attribute attribute, final FragmentManager fragmentManager,
                                             final String isFrom, final String rowId, final boolean isTableSection) {
        LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.create_date, null,
                false);
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
        final TextView valueField = (TextView) attributeField.findViewById(R.id.tv_value);
        View viewMandatory = attributeField.findViewById(R.id.view_mandatory);
        View separator = attributeField.findViewById(R.id.separator);
        final LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);
        final LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);
        // A null attribute returns the bare inflated layout with no label, tags, listeners or map
        // entries.
        if (attribute != null) {
            String attributeLabel = attribute.getModifiedLabel();
            labelField.setText(attributeLabel);
            valueField.setHint(defaultConstants.getUserData().getDateFormat().toLowerCase(Locale.getDefault()));
            valueField.setEnabled(!attribute.isDisabledField());
            // Here the value TextView itself is registered as the attribute's view, unlike the
            // advanced-search variants, which register the container.
            attribute.setAttributeView(valueField);
            List<Attribute.Right> rightData = attribute.getRightData();
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                final String tagName = right.getTagName();

                labelField.setTag(tagName + "~label");
                viewMandatory.setTag(tagName + "~view");
                separator.setTag(tagName + "~separator~view");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");
                valueField.setTag(tagName);
                if (isTableSection) {
                    // Table sections can repeat one attribute per row. Adding rowId keeps each
                    // row's container tag distinct, for example tag "due" with row "3" gives
                    // "due~container~3". A null rowId falls back to the plain "~container" tag.
                    if (rowId != null) {
                        attributeField.setTag(tagName + "~container~" + rowId);
                    } else {
                        attributeField.setTag(tagName + "~container");
                    }
                } else {
                    attributeField.setTag(tagName + "~container");
                }
                // A follow-up date cannot be changed when editing.
                if ("Edit".equals(isFrom) && "followUpDate".equals(tagName)) {
                    valueField.setEnabled(false);
                }
                // Approval dates are hidden on Create and shown read-only on Edit.
                if (tagName != null && ("approvedOn".equals(tagName) || "approvedDate".equals(tagName))) {
                    if ("Create".equals(isFrom)) {
                        attributeField.setVisibility(View.GONE);
                    } else if ("Edit".equals(isFrom)) {
                        valueField.setEnabled(false);
                    }
                }
                try {
                    JSONObject tagObject = new JSONObject();

                    if (isTableSection) {
                        if (rowId != null) {
                            tagObject.put("containerTagName", tagName + "~container~" + rowId);
                        } else {
                            tagObject.put("containerTagName", tagName + "~container");
                        }
                    } else {
                        tagObject.put("containerTagName", tagName + "~container");
                    }

                    tagObject.put("tagType", right.getTagType());

                    // The lookup keys use the same row suffix as the container tag. For example,
                    // attribute "A1" in row "3" is stored under "A1~3", so rows do not overwrite
                    // each other's entries.
                    if (isTableSection) {
                        if (rowId != null) {
                            attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, tagObject);
                            attrIdToAttribute.put((attribute.getAttributeId() + "~" + rowId), attribute);
                        } else {
                            attributeIdToTagName.put(attribute.getAttributeId(), tagObject);
                            attrIdToAttribute.put(attribute.getAttributeId(), attribute);

                        }
                    } else {
                        attributeIdToTagName.put(attribute.getAttributeId(), tagObject);
                        attrIdToAttribute.put(attribute.getAttributeId(), attribute);
                    }

                } catch (JSONException e) {
                    Log.d("LayoutGeneration :: ", "getSectionDateField :: " + e.getMessage());
                }
                valueField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        valueField.setEnabled(false);
                        boolean isFutureDateEnabled = true;
                        // Date of birth is the only tag whose picker is opened with future dates
                        // turned off.
                        if ("dateOfBirth".equals(tagName)) {
                            isFutureDateEnabled = false;
                        }
                        DialogFragment newFragment;
                        // Invoice recurring charge start and end dates use the four-argument
                        // picker with an extra false flag. All other date fields use the
                        // three-argument form.
                        if (objectId == AppConstants.OBJECT_INVOICE.longValue() && ("recurringChargeStartDate".equals(tagName) ||
                                "recurringChargeEndDate".equals(tagName))) {
                            newFragment = new DatePicker(valueField, isFutureDateEnabled, null, false);
                        } else {
                            newFragment = new DatePicker(valueField, isFutureDateEnabled, null);
                        }

                        newFragment.show(fragmentManager, "datePicker");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                valueField.setEnabled(true);
                            }
                        }, 100);
                    }
                });
                // These dates start with the current date. A due date is also locked right after,
                // so on this path it keeps that default unless a later call changes it.
                if ("invoiceDate".equals(tagName) || "dueDate".equals(tagName) || "estimateDate".equals(tagName) || "reportedDate".equals(tagName)) {
                    valueField.setText(commonUtil.getCurrentDate());
                }
                if ("dueDate".equals(tagName)) {
                    valueField.setEnabled(false);
                }
            }
            // The label, mandatory, privilege, visibility, mandatory-data and value setup run even
            // when the attribute has no right data. In that case the views carry no tags.
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);

            isHasEditPrivilege(attributeField, attribute, isFrom);

            setVisibilityData(attribute, attributeField, isFrom, attribute.getVisibleObject(), rowId, isTableSection);
            setMandatoryData(attribute, attributeField, isFrom, attribute.getMandatoryObject(), rowId, isTableSection);
            setValueData(attribute, attributeField, isFrom, attribute.getValueObject(), rowId, isTableSection);
        }
        return attributeField;
    }

}
