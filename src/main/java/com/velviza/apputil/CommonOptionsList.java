/*
 * Runs a pick list for one form field. An init overload stores the field, its value container and,
 * for most callers, the form's rule maps; onCreateView then reads the arguments, builds the rows
 * and filters them as the user types. Options come from a JSON array of custom option strings,
 * from a DropDown list, or from a standard list chosen by tag. A pick closes the screen first and
 * writes the choice into the field's tag and text. It then either lays out an expense category, or
 * updates the driven field, reruns the rules and recalculates amounts. An init overload must be
 * called before the view is created, because loading reads the stored fields.
 */
package com.velviza.apputil;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.contacts.ContactsHelper;
import com.velviza.customers.CustomersHelper;
import com.velviza.dependency.DependencyUtil;
import com.velviza.estimate.EstimateCreate;
import com.velviza.estimate.EstimateHelper;
import com.velviza.estimates.CommonActivities;
import com.velviza.estimates.R;
import com.velviza.estimates.VelvizaHomePage;
import com.velviza.estimates.data.Attribute;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.DropDown;
import com.velviza.estimates.data.Section;
import com.velviza.expensereport.CategorizedExpenses;
import com.velviza.expensereport.ExpenseAttendees;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.layoutgeneration.LayoutGeneration;
import com.velviza.leads.LeadsHelper;
import com.velviza.opportunities.OpportunitiesHelper;
import com.velviza.workorder.WorkOrderCreate;
import com.velviza.workorder.WorkOrderHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Screen that lists the options of a select field and puts the picked one into the field. The
 * options are those kept on the field's value container: the options string of a custom attribute
 * ("<id>||<text>||...||<enabled>" entries), or a list of DropDowns. A standard field with no list
 * gets the list its tag names (segments follow the market in "dependentId").
 * <p>
 * A picked DropDown goes into the value field's tag (a custom option keeps its whole option string
 * as the tag), its name is shown and the remove icon is made active. Then the field's consequences
 * run: the value of a driven field (a case priority's SLA, a sales stage's probability), the
 * visibility, mandatory and value rules of the form, the tax totals and due date of invoices,
 * estimates and work orders, and for an expense category its tracking mode (itemized lines,
 * quantity) and, for a category that tracks attendees, the attendee screen.
 * <p>
 * Arguments: tagName, rowId, isTableSection, dependentId, originalLabel, modifiedLabel, isFrom,
 * objectId.
 */
public class CommonOptionsList extends Fragment {
    private Context context;
    private Attribute attribute;
    /**
     * The field the picked option drives. It is null except after the driving-field init, and
     * while null, updateDrivenField does nothing.
     */
    private ViewGroup drivenContainer;
    private TextView valueField;
    private ImageView ivRemove;
    /**
     * Either a JSON array string of custom option strings or a List of DropDowns. Anything else
     * means the standard list named by tagName is used.
     */
    private Object options;
    private ViewGroup pageContainer;
    private Map<String, JSONObject> attributeIdToTagName;
    private Map<String, Attribute> attrIdToAttribute;
    private Map<String, JSONArray> attrIdToVisibleCriteriaArray;
    private Map<String, JSONArray> attrIdToMandatoryCriteriaArray;
    private Map<String, JSONArray> attrIdToValueCriteriaArray;
    private Map<String, JSONArray> drivingAttrIdToAttrId;
    private Map<String, JSONArray> drivingAttrIdToValueAttrId;
    /**
     * Set by init and overridden by a non-null "isFrom" argument. "AdvancedSearch" skips the
     * amount and expense category work.
     */
    private String isFrom;
    private List<Section> sections;
    /**
     * Only "asc" and "desc" change the order of custom options; only the custom attribute init
     * sets it.
     */
    private String sort;
    /**
     * True only after the expense category init. It makes a pick copy the category and lay out its
     * tracking mode, instead of running the driven field, rules and amounts.
     */
    private boolean isExpenseCategory;
    private LayoutGeneration layoutGeneration;
    private ViewGroup sectionContainer;
    private ViewGroup itemizedContainer;
    private Section section;

    /**
     * Set by init and replaced by a non-null "tagName" argument. It names the standard list and,
     * on invoices, marks the payment term field.
     */
    private String tagName;
    /**
     * rowId, isTableSection and objectId come only from the arguments. Without an objectId
     * argument, objectId reads 0 and no amounts are recalculated.
     */
    private String rowId;
    private boolean isTableSection;
    private long objectId;

    /**
     * Every offered option after loading, in display order.
     */
    private final List<Option> allOptions = new ArrayList<Option>();
    /**
     * Backs the adapter, so it is cleared and refilled in place and never replaced.
     */
    private final List<Option> shownOptions = new ArrayList<Option>();
    private ArrayAdapter<Option> adapter;
    private ListView lvOptions;
    private TextView tvEmpty;

    /**
     * One row of the list: the text shown and the value put into the field's tag (a DropDown, or
     * the option string of a custom attribute).
     */
    private static class Option {
        /**
         * For custom options the text is already stripped of HTML; value is what the field's tag
         * receives.
         */
        final String text;
        final Object value;

        Option(String text, Object value) {
            this.text = text;
            this.value = value;
        }

        /**
         * ArrayAdapter shows each row through toString, so this is the row text.
         */
        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * For a field that drives another one (casePriority → SLA, salesStageName → probability,
     * showName → employee name).
     */
    public void initCommonOptionsList(Attribute attribute, ViewGroup drivenContainer, TextView valueField,
                                      ImageView ivRemove, Object options, String tagName, ViewGroup pageContainer,
                                      Map<String, JSONObject> attributeIdToTagName,
                                      Map<String, Attribute> attrIdToAttribute,
                                      Map<String, JSONArray> attrIdToVisibleCriteriaArray,
                                      Map<String, JSONArray> attrIdToMandatoryCriteriaArray,
                                      Map<String, JSONArray> attrIdToValueCriteriaArray,
                                      Map<String, JSONArray> drivingAttrIdToAttrId,
                                      Map<String, JSONArray> drivingAttrIdToValueAttrId, String isFrom) {
        // Only this overload sets drivenContainer. Since it sets no sections, picks made through
        // it recalculate no amounts.
        this.drivenContainer = drivenContainer;
        this.tagName = tagName;
        setField(attribute, valueField, ivRemove, options, pageContainer);
        setRules(attributeIdToTagName, attrIdToAttribute, attrIdToVisibleCriteriaArray,
                attrIdToMandatoryCriteriaArray, attrIdToValueCriteriaArray, drivingAttrIdToAttrId,
                drivingAttrIdToValueAttrId, isFrom);
    }

    /**
     * For the expense category of an expense line: the pick lays out the category's tracking mode in
     * the line's itemized container.
     */
    public void initCommonOptionsList(Attribute attribute, TextView valueField, ImageView ivRemove, Object options,
                                      LayoutGeneration layoutGeneration, ViewGroup sectionContainer,
                                      ViewGroup pageContainer, ViewGroup itemizedContainer, Section section) {
        // No rule maps are set here, which matches the expense path in pickOption returning before
        // the rules.
        setField(attribute, valueField, ivRemove, options, pageContainer);
        this.isExpenseCategory = true;
        this.layoutGeneration = layoutGeneration;
        this.sectionContainer = sectionContainer;
        this.itemizedContainer = itemizedContainer;
        this.section = section;
    }

    /**
     * For a custom attribute, whose options are listed in the given sort order ("asc", "desc", or
     * as configured).
     */
    public void initCommonOptionsList(Attribute attribute, TextView valueField, ImageView ivRemove, Object options,
                                      List<Section> sections, String sort, ViewGroup pageContainer,
                                      Map<String, JSONObject> attributeIdToTagName,
                                      Map<String, Attribute> attrIdToAttribute,
                                      Map<String, JSONArray> attrIdToVisibleCriteriaArray,
                                      Map<String, JSONArray> attrIdToMandatoryCriteriaArray,
                                      Map<String, JSONArray> attrIdToValueCriteriaArray,
                                      Map<String, JSONArray> drivingAttrIdToAttrId,
                                      Map<String, JSONArray> drivingAttrIdToValueAttrId, String isFrom) {
        // sort is assigned after the delegated call. Both must happen before onCreateView, where
        // loadOptions reads it.
        initCommonOptionsList(attribute, valueField, ivRemove, options, sections, pageContainer,
                attributeIdToTagName, attrIdToAttribute, attrIdToVisibleCriteriaArray,
                attrIdToMandatoryCriteriaArray, attrIdToValueCriteriaArray, drivingAttrIdToAttrId,
                drivingAttrIdToValueAttrId, isFrom);
        this.sort = sort;
    }

    /**
     * For a standard select field.
     */
    public void initCommonOptionsList(Attribute attribute, TextView valueField, ImageView ivRemove, Object options,
                                      List<Section> sections, ViewGroup pageContainer,
                                      Map<String, JSONObject> attributeIdToTagName,
                                      Map<String, Attribute> attrIdToAttribute,
                                      Map<String, JSONArray> attrIdToVisibleCriteriaArray,
                                      Map<String, JSONArray> attrIdToMandatoryCriteriaArray,
                                      Map<String, JSONArray> attrIdToValueCriteriaArray,
                                      Map<String, JSONArray> drivingAttrIdToAttrId,
                                      Map<String, JSONArray> drivingAttrIdToValueAttrId, String isFrom) {
        // Only the overloads that take sections enable recalculateAmounts, which returns early
        // while sections is null.
        setField(attribute, valueField, ivRemove, options, pageContainer);
        this.sections = sections;
        setRules(attributeIdToTagName, attrIdToAttribute, attrIdToVisibleCriteriaArray,
                attrIdToMandatoryCriteriaArray, attrIdToValueCriteriaArray, drivingAttrIdToAttrId,
                drivingAttrIdToValueAttrId, isFrom);
    }

    private void setField(Attribute attribute, TextView valueField, ImageView ivRemove, Object options,
                          ViewGroup pageContainer) {
        this.attribute = attribute;
        this.valueField = valueField;
        this.ivRemove = ivRemove;
        this.options = options;
        this.pageContainer = pageContainer;
    }

    private void setRules(Map<String, JSONObject> attributeIdToTagName, Map<String, Attribute> attrIdToAttribute,
                          Map<String, JSONArray> attrIdToVisibleCriteriaArray,
                          Map<String, JSONArray> attrIdToMandatoryCriteriaArray,
                          Map<String, JSONArray> attrIdToValueCriteriaArray,
                          Map<String, JSONArray> drivingAttrIdToAttrId,
                          Map<String, JSONArray> drivingAttrIdToValueAttrId, String isFrom) {
        this.attributeIdToTagName = attributeIdToTagName;
        this.attrIdToAttribute = attrIdToAttribute;
        this.attrIdToVisibleCriteriaArray = attrIdToVisibleCriteriaArray;
        this.attrIdToMandatoryCriteriaArray = attrIdToMandatoryCriteriaArray;
        this.attrIdToValueCriteriaArray = attrIdToValueCriteriaArray;
        this.drivingAttrIdToAttrId = drivingAttrIdToAttrId;
        this.drivingAttrIdToValueAttrId = drivingAttrIdToValueAttrId;
        this.isFrom = isFrom;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity serves as context for the adapter, the helpers and the screens a
        // pick opens.
        context = getActivity();
        View view = inflater.inflate(R.layout.common_options_list, container, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_options_title);
        EditText etSearch = (EditText) view.findViewById(R.id.et_options_search);
        lvOptions = (ListView) view.findViewById(R.id.lv_options);
        tvEmpty = (TextView) view.findViewById(R.id.tv_options_empty);

        String dependentId = null;
        // Title order is the "modifiedLabel" argument, else "originalLabel", else the attribute's
        // modified label, else empty. Labels may hold HTML, so they are rendered with fromHtml.
        String title = attribute != null ? attribute.getModifiedLabel() : null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.getString("tagName") != null) {
                tagName = arguments.getString("tagName");
            }
            // Unlike tagName and isFrom, these always take the argument values, so a missing
            // argument resets them to null, false or 0.
            rowId = arguments.getString("rowId");
            isTableSection = arguments.getBoolean("isTableSection");
            dependentId = arguments.getString("dependentId");
            objectId = arguments.getLong("objectId");
            if (arguments.getString("isFrom") != null) {
                isFrom = arguments.getString("isFrom");
            }
            if (arguments.getString("modifiedLabel") != null) {
                title = arguments.getString("modifiedLabel");
            } else if (arguments.getString("originalLabel") != null) {
                title = arguments.getString("originalLabel");
            }
        }
        tvTitle.setText(title != null ? Html.fromHtml(title) : "");

        // Options load before the adapter exists. The adapter wraps the still empty shownOptions,
        // which the filterOptions("") call below fills and marks.
        loadOptions(dependentId);
        adapter = new ArrayAdapter<Option>(context, android.R.layout.simple_list_item_single_choice, shownOptions);
        lvOptions.setAdapter(adapter);
        lvOptions.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                AppCommonUtil.hideSoftKeyboard(context, itemView);
                // The click position indexes shownOptions directly, because the adapter is built
                // over that same list.
                pickOption(shownOptions.get(position));
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so typing only spaces shows every option.
                filterOptions(s.toString().trim());
            }
        });
        // This must run after the adapter is set, because filtering notifies it and checks rows on
        // the list view.
        filterOptions("");
        return view;
    }

    /**
     * Reads the options handed in: the custom options string, or the DropDown list; with neither, the
     * list the field's tag stands for.
     */
    @SuppressWarnings("unchecked")
    private void loadOptions(String dependentId) {
        allOptions.clear();
        if (options instanceof String) {
            try {
                // A string that is not a JSON array is only logged, leaving no options so the
                // empty text is shown.
                JSONArray optionArray = new JSONArray((String) options);
                // A configured sort order of asc or desc is applied; any other keeps the given order.
                if ("asc".equals(sort) || "desc".equals(sort)) {
                    optionArray = new AppCommonUtil(context).sortValues(optionArray, sort);
                }
                for (int index = 0; index < optionArray.length(); index++) {
                    String option = optionArray.optString(index);
                    // Splits on the literal "||", escaped because split takes a regex. Entries
                    // with fewer than two parts are dropped, and the second part, HTML stripped,
                    // becomes the text: "3||<b>Open</b>" shows "Open".
                    String[] parts = option.split("\\|\\|");
                    // The fifth part, when present, is the enabled flag; disabled options are not
                    // offered.
                    if (parts.length >= 2 && (parts.length < 5 || !"false".equals(parts[4].trim()))) {
                        // The whole option string, not just its id, becomes the value, so
                        // isSelected compares whole strings.
                        allOptions.add(new Option(Html.fromHtml(parts[1]).toString(), option));
                    }
                }
            } catch (JSONException e) {
                Log.d("CommonOptionsList", "loadOptions: " + e.getMessage());
            }
        } else {
            // The cast is unchecked: elements are used as DropDowns, and null, disabled or
            // nameless entries are left out.
            List<DropDown> dropDowns = options instanceof List ? (List<DropDown>) options
                    : getStandardOptions(tagName, dependentId);
            if (dropDowns != null) {
                for (DropDown dropDown : dropDowns) {
                    if (dropDown != null && dropDown.isEnabled() && dropDown.getName() != null) {
                        allOptions.add(new Option(dropDown.getName(), dropDown));
                    }
                }
            }
        }
    }

    /**
     * The list a standard select field stands for when none was put on it, by its tag: the same
     * lists the form fills its defaults from. Segments are those of the market in dependentId.
     */
    private List<DropDown> getStandardOptions(String tagName, String dependentId) {
        // A null tag, or a tag not listed below, gives null, and loadOptions then offers nothing.
        if (tagName == null) {
            return null;
        }
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        switch (tagName) {
            case "segmentName":
            // Segments keep the list order and are matched to dependentId exactly. dependentId "5"
            // keeps only segments whose dependent id is "5", and a missing dependentId yields an
            // empty list.
            case "segmentId": {
                List<DropDown> segments = new ArrayList<DropDown>();
                List<DropDown> segmentList = defaultConstants.getSegmentList();
                if (segmentList != null && dependentId != null) {
                    for (DropDown segment : segmentList) {
                        if (dependentId.equals(segment.getDependentId())) {
                            segments.add(segment);
                        }
                    }
                }
                return segments;
            }
            case "contactTypeName":
                return new ContactsHelper(context).getContactTypeEnabledList();
            case "industryName":
                return defaultConstants.getIndustriesList();
            case "marketName":
            case "marketId":
                return defaultConstants.getMarketsEnabled();
            case "employeeRange":
                return defaultConstants.getEmployeeRangeEnabled();
            case "customerCategory":
                return new CustomersHelper(context).getCategoriesList();
            case "paymentTerm":
                return new CustomersHelper(context).getPaymentTermEnabledList();
            case "slaName":
                return new CustomersHelper(context).getSlaList();
            case "leadStatusMeaning":
                return new LeadsHelper(context).getLeadStatusEnabled();
            case "wayToContact":
                return new LeadsHelper(context).getBestWayToContact();
            case "leadSourceMeaning":
                return new LeadsHelper(context).getLeadSourceList();
            case "leadRankMeaning":
                return new LeadsHelper(context).getLeadRankList();
            case "leadTypeName":
                return new LeadsHelper(context).getLeadTypeEnabled();
            case "salesStageName":
                return new OpportunitiesHelper(context).getSalesStageEnabledList();
            case "leadSourceTypeName":
                return new OpportunitiesHelper(context).getLeadsSourceEnabledList();
            case "opportunityTypeName":
                return new OpportunitiesHelper(context).getOpportunityTypeEnabledList();
            default:
                return null;
        }
    }

    /**
     * Shows the options whose text contains the typed text, ignoring case, and checks the one the
     * field holds.
     */
    private void filterOptions(String text) {
        // Both sides are lowercased in the default locale, so the match ignores case; an empty
        // filter keeps every option.
        String filter = text.toLowerCase(Locale.getDefault());
        shownOptions.clear();
        for (Option option : allOptions) {
            if ("".equals(filter) || option.text.toLowerCase(Locale.getDefault()).contains(filter)) {
                shownOptions.add(option);
            }
        }
        adapter.notifyDataSetChanged();
        // Checked positions refer to the old rows, so they are cleared and the held value is found
        // again among the shown ones.
        lvOptions.clearChoices();
        Object selected = valueField != null ? valueField.getTag() : null;
        for (int index = 0; index < shownOptions.size(); index++) {
            if (isSelected(shownOptions.get(index), selected)) {
                lvOptions.setItemChecked(index, true);
            }
        }
        tvEmpty.setVisibility(shownOptions.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private boolean isSelected(Option option, Object selected) {
        // DropDowns match by id, not identity, so a copied expense category still shows as
        // checked, and a null selected id never matches. Custom options match by their whole
        // option string.
        if (selected instanceof DropDown && option.value instanceof DropDown) {
            String selectedId = ((DropDown) selected).getId();
            return selectedId != null && selectedId.equals(((DropDown) option.value).getId());
        }
        return selected instanceof String && selected.equals(option.value);
    }

    /**
     * Puts the option into the field, closes the list and runs what depends on the field.
     */
    private void pickOption(Option option) {
        // Closing happens even when there is no value field to fill; in that case the pick only
        // dismisses the list.
        closeScreen();
        if (valueField == null) {
            return;
        }
        Object value = option.value;
        if (isExpenseCategory && value instanceof DropDown) {
            // Each line gets its own copy, since its attendees are kept on the value.
            value = copyCategory((DropDown) value);
        }
        valueField.setTag(value);
        valueField.setText(option.text);
        if (ivRemove != null) {
            ivRemove.setImageResource(R.drawable.ic_action_remove);
            ivRemove.setEnabled(true);
            ivRemove.setClickable(true);
        }
        // Expense category picks stop here: no driven field, rules or amounts run for them.
        if (isExpenseCategory) {
            if (value instanceof DropDown) {
                updateExpenseCategory((DropDown) value);
            }
            return;
        }
        // The driven field is written before the rules run, and the amounts are recalculated after
        // them. A custom option string skips the driven field and the amounts but still reruns the
        // rules.
        if (value instanceof DropDown) {
            updateDrivenField((DropDown) value);
        }
        runDependencies();
        if (value instanceof DropDown) {
            recalculateAmounts((DropDown) value);
        }
    }

    /**
     * The driven field takes the picked option's dependent value: its subject as the text (and for
     * a select, its dependentId as the id).
     */
    private void updateDrivenField(DropDown picked) {
        if (drivenContainer == null) {
            return;
        }
        // A missing subject counts as "", which clears the driven field. An option with subject
        // "24" and dependentId "3" sets a driven select to a DropDown with id "3" and name "24".
        String drivenText = picked.getSubject() != null ? picked.getSubject() : "";
        // The driven container may hold a select, an input or a label view. Each one present is
        // filled, and absent ones are skipped because instanceof is false for null.
        View selectValue = drivenContainer.findViewById(R.id.tv_value);
        View inputValue = drivenContainer.findViewById(R.id.et_value);
        View labelValue = drivenContainer.findViewById(R.id.tv_case_sla);
        if (selectValue instanceof TextView) {
            DropDown drivenValue = null;
            // With an empty text the select's tag becomes null, leaving no value instead of an
            // empty DropDown.
            if (!"".equals(drivenText)) {
                drivenValue = new DropDown();
                drivenValue.setId(picked.getDependentId());
                drivenValue.setName(drivenText);
            }
            selectValue.setTag(drivenValue);
            ((TextView) selectValue).setText(drivenText);
        }
        if (inputValue instanceof EditText) {
            ((EditText) inputValue).setText(drivenText);
        }
        if (labelValue instanceof TextView) {
            ((TextView) labelValue).setText(drivenText);
        }
    }

    /**
     * Re-runs the form's visibility, mandatory and value rules, in that order, for the new value.
     */
    private void runDependencies() {
        // Overloads that set no rule maps leave attributeIdToTagName null, so no rules run for
        // them.
        if (attributeIdToTagName == null || pageContainer == null) {
            return;
        }
        DependencyUtil dependencyUtil = new DependencyUtil(context, pageContainer, attributeIdToTagName,
                attrIdToAttribute, drivingAttrIdToAttrId, drivingAttrIdToValueAttrId, false, isFrom);
        dependencyUtil.getVisibilityCriteriaByAttId(attrIdToVisibleCriteriaArray);
        dependencyUtil.getMandatoryCriteriaByAttId(attrIdToMandatoryCriteriaArray);
        dependencyUtil.getValueCriteriaByAttId(attrIdToValueCriteriaArray);
    }

    /**
     * On invoice, estimate and work order forms a new value is followed by the tax totals, and an
     * invoice payment term moves the due date by its days.
     */
    private void recalculateAmounts(DropDown picked) {
        // Skipped for advanced search and when no sections were given, which covers the
        // driven-field and expense overloads.
        if (sections == null || "AdvancedSearch".equals(isFrom)) {
            return;
        }
        // objectId is primitive, so the constants are compared by value. Any other object,
        // including 0 when no argument was given, recalculates nothing.
        if (objectId == AppConstants.OBJECT_INVOICE.longValue()) {
            InvoiceCreate invoiceCreate = new InvoiceCreate();
            String days = picked.getSubject();
            // Only a subject of digits after trimming is taken as days: " 30 " gives 30 days from
            // the invoice date, while "Net 30" or a missing subject leaves the due date as it was.
            // The tax totals are recalculated either way.
            if ("paymentTermName".equals(tagName) && days != null && days.trim().matches("\\d+")) {
                invoiceCreate.setDueDate(new AppCommonUtil(context).getDueDate(Integer.parseInt(days.trim()),
                        invoiceCreate.getInvoiceDate()));
            }
            invoiceCreate.taxAmountCalculation(context, sections, new InvoiceHelper(context).getIndexObject(), isFrom);
        } else if (objectId == AppConstants.OBJECT_ESTIMATES.longValue()) {
            new EstimateCreate().taxAmountCalculation(context, sections,
                    new EstimateHelper(context).getIndexObject(), isFrom);
        } else if (objectId == AppConstants.OBJECT_WORKORDERS.longValue()) {
            new WorkOrderCreate().taxAmountCalculation(context, sections,
                    new WorkOrderHelper(context).getIndexObject(), isFrom);
        }
    }

    /**
     * Lays out the picked category's tracking mode on the line and, for a category that tracks
     * attendees, opens the attendee screen for it.
     */
    private void updateExpenseCategory(DropDown category) {
        // In advanced search the pick only fills the value; no tracking layout or attendee screen
        // is produced.
        if ("AdvancedSearch".equals(isFrom)) {
            return;
        }
        // Containers that are not LinearLayouts are passed as null.
        CategorizedExpenses categorizedExpenses = new CategorizedExpenses(context, layoutGeneration,
                sectionContainer instanceof LinearLayout ? (LinearLayout) sectionContainer : null, pageContainer,
                itemizedContainer instanceof LinearLayout ? (LinearLayout) itemizedContainer : null, null,
                isTableSection, rowId);
        // The layout is keyed by the category id, the same id the attendee screen receives as
        // "categoryId".
        categorizedExpenses.renderTrackingModeAttributes(category.getId(), section, true);
        if (CategorizedExpenses.TRACKING_ATTENDEES.equals(category.getTypeCode())) {
            ExpenseAttendees expenseAttendees = new ExpenseAttendees();
            expenseAttendees.initExpenseAttendees(context, valueField, "Create");
            Bundle bundle = new Bundle();
            bundle.putString("categoryId", category.getId());
            expenseAttendees.setArguments(bundle);
            // Only these two host activities can show the attendee screen; under any other host it
            // is built but never shown.
            if (context instanceof VelvizaHomePage) {
                ((VelvizaHomePage) context).switchFragment(expenseAttendees, "expenseAttendees");
            } else if (context instanceof CommonActivities) {
                ((CommonActivities) context).switchFragment(expenseAttendees, "expenseAttendees");
            }
        }
    }

    /**
     * Builds a new DropDown carrying the same fields, so setting values on a line's DropDown does
     * not change the list entry it was picked from.
     */
    private DropDown copyCategory(DropDown category) {
        DropDown copy = new DropDown();
        copy.setId(category.getId());
        copy.setName(category.getName());
        copy.setDependentId(category.getDependentId());
        copy.setTypeCode(category.getTypeCode());
        copy.setSubject(category.getSubject());
        copy.setEnabled(category.isEnabled());
        copy.setObjectArray(category.getObjectArray());
        return copy;
    }

    /**
     * Goes back to the form at once, so a screen opened by the pick lands on top of it.
     */
    private void closeScreen() {
        FragmentManager fragmentManager = getFragmentManager();
        // Without a fragment manager, as when the fragment is detached, nothing is closed.
        if (fragmentManager == null) {
            return;
        }
        // With back stack entries the top one is popped at once; otherwise this fragment is
        // removed with commitNow. Either way it is gone before pickOption continues.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
        } else {
            fragmentManager.beginTransaction().remove(this).commitNow();
        }
    }
}
