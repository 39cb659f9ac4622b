package com.velviza.layoutgeneration;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.common.ObjectCreate;
import com.velviza.estimates.VelvizaHomePage;
import com.velviza.estimates.R;
import com.velviza.estimates.data.Attribute;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.DropDown;
import com.velviza.timesheet.TimeSheetsCreate;
import com.velviza.workorder.WorkOrderCreate;
import com.velviza.workorder.WorkOrderHelper;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds form fields from attribute definitions and records each one in two lookup maps. Views are
 * found again later through string tags of the form tagName + suffix, so the tag formats set here
 * must stay in step with those lookups.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse {

    private String createTagName = null;

    private String invoiceRowId = null;

    private TimeSheetsCreate timeSheetsCreate;
    /**
     * Static, so it is shared by every instance; the last search-select click on any instance
     * decides which page container it holds.
     */
    private static ViewGroup optionPageContainer;

    private WorkOrderCreate workOrderCreate = null;

    private WorkOrderHelper workOrderHelper = null;

    protected Context context;

    /**
     * CommonUtil to hold application related methods and variables.
     */
    protected AppCommonUtil commonUtil;

    protected long objectId;

    /**
     * A map that holds attribute Object against attribute Id
     */
    public Map<String, Attribute> attrIdToAttribute;


    /**
     * A map that holds attribute Id against tagName of fields.
     */
    public Map<String, JSONObject> attributeIdToTagName;

    /**
     * A method that returns an attribute field of type search select.
     */
    private LinearLayout getSectionSearchSelectField(final Attribute attribute,
                                                     final String isFrom, final String rowId,
                                                     final boolean isTableSection, final ViewGroup pageContainer) {

        // Inflated without a parent, so the caller must add the returned layout to a container
        // itself.
        LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.search_select, null, false);


        final TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
        final TextView valueField = (TextView) attributeField.findViewById(R.id.tv_value);
        final View viewMandatory = attributeField.findViewById(R.id.view_mandatory);
        final View separator = attributeField.findViewById(R.id.separator);
        final LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);

        final LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);


        if (attribute != null) {

            String attributeLabel = attribute.getModifiedLabel();

            labelField.setText(attributeLabel);
            valueField.setHint("Select one");

            // A disabled attribute still gets the remove icon and the click handlers below; only
            // the value text is disabled.
            valueField.setEnabled(!attribute.isDisabledField());
            // Here the attribute view is the value TextView; getInputButtonField stores the whole
            // field layout instead.
            attribute.setAttributeView(valueField);
            final List<Attribute.Right> rightData = attribute.getRightData();
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                String tagName = right.getTagName();

                // Uses keyed tags so the label can carry both its tag string and the Attribute
                // object.
                labelField.setTag(R.string.label_tag, tagName + "~label");
                labelField.setTag(R.string.attribute_tag, attribute);
                viewMandatory.setTag(tagName + "~view");
                separator.setTag(tagName + "~separator~view");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");
                valueField.setTag(tagName + "~value");
                // Table rows append the row id so repeated fields stay distinct, e.g. tagName
                // "itemName" and rowId "3" give "itemName~container~3".
                if (isTableSection && rowId != null) {
                    attributeField.setTag(tagName + "~container~" + rowId);
                } else {
                    attributeField.setTag(tagName + "~container");
                }


                // The entry is written to both maps only if the put calls succeed; on a
                // JSONException neither map gets it and the error is only logged.
                try {
                    JSONObject tagObject = new JSONObject();
                    if (isTableSection && rowId != null) {
                        tagObject.put("containerTagName", tagName + "~container~" + rowId);
                    } else {
                        tagObject.put("containerTagName", tagName + "~container");
                    }
                    tagObject.put("tagType", right.getTagType());

                    if (isTableSection && rowId != null) {
                        // Row fields are keyed as attributeId + "~" + rowId, matching the
                        // container tag suffix, so the same attribute can appear once per row.
                        attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, tagObject);
                        attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
                    } else {
                        attributeIdToTagName.put(attribute.getAttributeId(), tagObject);
                        attrIdToAttribute.put(attribute.getAttributeId(), attribute);
                    }
                } catch (JSONException e) {
                    Log.d("LayoutGeneration :: ", "getSectionSearchSelectField :: " + e.getMessage());
                }

                final ImageView ivRemove = (ImageView) attributeField.findViewById(R.id.iv_remove);
                ivRemove.setTag(tagName + "~remove");
                ivRemove.setVisibility(View.VISIBLE);

                // The same drawable is used both before and after clearing.
                ivRemove.setImageResource(R.drawable.ic_action_next_item);
                ivRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        valueField.setText("");
                        valueField.setTag(null);
                        ivRemove.setClickable(false);
                        ivRemove.setImageResource(R.drawable.ic_action_next_item);

                        // This is this field's own tag name plus "~remove", set above, so it tells
                        // which field was cleared.
                        String projectRemoveTag = (String) ivRemove.getTag();

                        if (projectRemoveTag != null && "projectName~remove".equals(projectRemoveTag)) {
                            if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {

                                // Both the customerName and contactName containers must be on the
                                // page for expense reports; there is no null check before the
                                // casts and lookups.
                                ViewGroup vgValueContainer = (ViewGroup) ((ViewGroup) pageContainer.findViewWithTag("customerName~container"))
                                        .findViewById(R.id.rl_value_container);

                                TextView vgValueField = (TextView) vgValueContainer.findViewById(R.id.tv_value);
                                // This local ivRemove shadows the outer one and refers to the
                                // customer field's icon. The customer field is left clickable so a
                                // new customer can be picked, while contact is disabled.
                                ImageView ivRemove = (ImageView) vgValueContainer.findViewById(R.id.iv_remove);

                                vgValueField.setText("");
                                vgValueField.setTag(null);
                                ivRemove.setClickable(true);
                                vgValueContainer.setClickable(true);
                                ivRemove.setImageResource(R.drawable.ic_action_next_item);

                                vgValueContainer = (ViewGroup) ((ViewGroup) pageContainer.findViewWithTag("contactName~container"))
                                        .findViewById(R.id.rl_value_container);

                                vgValueField = (TextView) vgValueContainer.findViewById(R.id.tv_value);
                                ivRemove = (ImageView) vgValueContainer.findViewById(R.id.iv_remove);

                                vgValueField.setText("");
                                vgValueField.setTag(null);
                                ivRemove.setClickable(false);
                                ivRemove.setImageResource(R.drawable.ic_action_next_item);


                            }
                        } else if (projectRemoveTag != null && "customerName~remove".equals(projectRemoveTag)) {

                            if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {

                                // Clearing the customer also clears the dependent contact for
                                // expense reports.
                                ViewGroup vgValueContainer = (ViewGroup) ((ViewGroup) pageContainer.findViewWithTag("contactName~container"))
                                        .findViewById(R.id.rl_value_container);

                                TextView valueField = (TextView) vgValueContainer.findViewById(R.id.tv_value);
                                ImageView ivRemove = (ImageView) vgValueContainer.findViewById(R.id.iv_remove);

                                valueField.setText("");
                                valueField.setTag(null);
                                ivRemove.setClickable(false);
                                ivRemove.setImageResource(R.drawable.ic_action_next_item);

                            }

                        }

                        // Here ivRemove is again the outer icon of the field that was clicked,
                        // since the shadowing locals are out of scope.
                        if (ivRemove.getTag() != null
                                && "customerName~remove".equals(ivRemove.getTag())
                                && (objectId == AppConstants.OBJECT_INVOICE
                                || objectId == AppConstants.OBJECT_ESTIMATES
                                || objectId == AppConstants.OBJECT_WORKODERS
                                || objectId == AppConstants.OBJECT_TIMESHEETS)) {

                            ViewGroup vgContactName = (ViewGroup) pageContainer.findViewWithTag("contactName~container");
                            if (vgContactName != null) {
                                ViewGroup vgValueContainer = (ViewGroup) vgContactName.findViewById(R.id.rl_value_container);

                                TextView vgValueField = (TextView) vgValueContainer.findViewById(R.id.tv_value);
                                ImageView ivRemove = (ImageView) vgValueContainer.findViewById(R.id.iv_remove);
                                vgValueField.setText("");
                                vgValueField.setTag(null);
                                ivRemove.setClickable(false);
                                ivRemove.setImageResource(R.drawable.ic_action_next_item);
                            }

                            // Advanced search keeps address data; create and edit forms clear it
                            // along with the customer.
                            if (!"AdvancedSearch".equals(isFrom)) {
                                commonUtil.clearAddressData(pageContainer, context, objectId);
                            }


                            if (objectId == AppConstants.OBJECT_WORKODERS) {

                                // The approver is cleared only when approval is enabled, the
                                // approver is the customer's manager and the form is not advanced
                                // search. The sale order is reset in every work order case.
                                if ("Y".equals(workOrderHelper.getApproverEnabled()) && !"AdvancedSearch".equals(isFrom)) {
                                    if ("CUSTOMER_MANAGER".equals(workOrderHelper.getApproverType())) {
                                        workOrderCreate.clearApproverField(context);
                                    }
                                }
                                workOrderCreate.resetSaleOrder();
                            }

                            // The timesheet approver is kept when the form was opened from a
                            // project.
                            if (objectId == AppConstants.OBJECT_TIMESHEETS && timeSheetsCreate != null && !"from_project".equals(createTagName)) {
                                timeSheetsCreate.clearApproverField(context, createTagName);


                            }
                        }


                    }
                });
                // The icon starts unclickable, and clearing a value also makes it unclickable
                // again.
                ivRemove.setClickable(false);
                // The && operators bind before ||. So itemName always gets a click handler, while
                // projectName gets one only on timesheets outside advanced search.
                if ("itemName".equals(tagName) || "projectName".equals(tagName) && objectId == AppConstants.OBJECT_TIMESHEETS && !"AdvancedSearch".equals(isFrom)) {
                    valueLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Recreated on every click, replacing the instance held in the field.
                            commonUtil = new AppCommonUtil(context);
                            if (commonUtil.isConnectingToInternet()) {

                                if ("itemName".equals(tagName)) {
                                    CommonSearchSelect commonListFragment = null;
                                    commonListFragment = (CommonSearchSelect) new CommonSearchSelect();
                                    // Remembers the row and page container of the clicked item
                                    // field; optionPageContainer is static, see above.
                                    invoiceRowId = rowId;
                                    optionPageContainer = pageContainer;
                                    // Any object other than estimates or work orders falls back to
                                    // the invoice title.
                                    String fromObject = "Select Invoice Item";
                                    if (objectId == AppConstants.OBJECT_INVOICE) {
                                        fromObject = "Select Invoice Item";
                                    } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                                        fromObject = "Select Estimate Item";
                                    } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                                        fromObject = "Select Workorder Item";
                                    }
                                    commonListFragment.initCommonSearchSelect(LayoutGeneration.this, fromObject, true);

                                    Bundle bundle = new Bundle();
                                    // The context must be an VelvizaHomePage, or this cast throws
                                    // ClassCastException.
                                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                                    //Hiding SoftKeyboard
                                    AppCommonUtil.hideSoftKeyboard(context, v);
                                    commonListFragment.setArguments(bundle);
                                    // The back-stack tag combines the object id, e.g. objectId 5
                                    // gives "5_CommonSearchSelect".
                                    velvizaHomePage.switchFragment(commonListFragment, String.valueOf(objectId) + "_CommonSearchSelect");
                                } else if ("projectName".equals(tagName) && !"Edit".equals(isFrom)) {
                                    CommonSearchSelect commonListFragment = null;
                                    commonListFragment = (CommonSearchSelect) new CommonSearchSelect();
                                    // Reads the customer from ObjectCreate.pageContainer, not from
                                    // the pageContainer argument.
                                    ViewGroup vgCustomer = (ViewGroup) ObjectCreate.pageContainer.findViewWithTag("customerName~container");
                                    String fromObject = "Select TimeSheet Project";
                                    if (vgCustomer != null) {
                                        TextView tvCustomer = (TextView) vgCustomer.findViewById(R.id.tv_value);

                                        if (tvCustomer != null) {
                                            Object tag = tvCustomer.getTag();
                                            // With a selected customer the key carries its id,
                                            // e.g. id "42" gives "Select Customer Project_42".
                                            // Without one, all timesheet projects are offered.
                                            if (tag instanceof DropDown) {
                                                String customerId = ((DropDown) tag).getId();

                                                fromObject = "Select Customer Project_" + customerId;
                                            }
                                        }
                                    }
                                    // Passes false here, unlike the item search above, which
                                    // passes true.
                                    commonListFragment.initCommonSearchSelect(LayoutGeneration.this, fromObject, false);


                                    Bundle bundle = new Bundle();
                                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                                    //Hiding SoftKeyboard
                                    AppCommonUtil.hideSoftKeyboard(context, v);
                                    commonListFragment.setArguments(bundle);
                                    velvizaHomePage.switchFragment(commonListFragment, String.valueOf(objectId) + "_CommonSearchSelect");

                                }
                                ivRemove.setImageResource(R.drawable.ic_action_next_item);
                            } else {
                                // When offline, no search screen is opened; only a confirmation is
                                // shown.
                                commonUtil.showConfirmation(v);
                            }


                        }
                    });
                }

            }

            // These run for every non-null attribute, even without right data. The value rules are
            // applied last, after visibility, mandatory and privilege settings.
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
     * Returns an input field with an apply button, used for plain and currency values. The
     * attribute must have at least one Right entry, because rightData.get(0) is not guarded.
     */
    private LinearLayout getInputButtonField(Attribute attribute,
                                             final String isFrom, final String rowId, boolean isTableSection) {

        LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.create_input_button, null, false);
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();

        TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
        EditText valueField = (EditText) attributeField.findViewById(R.id.et_value);
        TextView currencySymbolText = (TextView) attributeField.findViewById(R.id.tv_currency);
        Button btApply = (Button) attributeField.findViewById(R.id.apply_action);
        View viewMandatory = attributeField.findViewById(R.id.view_mandatory);

        View separator = attributeField.findViewById(R.id.separator);
        LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);

        LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);

        if (attribute != null) {


            String attributeLabel = attribute.getModifiedLabel();
            attribute.setAttributeView(attributeField);
            labelField.setText(attributeLabel);

            List<Attribute.Right> rightData = attribute.getRightData();

            Attribute.Right right = rightData.get(0);
            String tag = right.getTagType();
            String tagName = right.getTagName();
            // Currency fields accept decimal numbers and show the user's currency code beside the
            // input; other types use the label as hint.
            if ("currency".equals(tag)) {
                valueField.setHint("0.00");
                valueField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                currencySymbolText.setVisibility(View.VISIBLE);
                currencySymbolText.setEnabled(false);
                currencySymbolText.setText(defaultConstants.getUserData().getCurrencyCode());
            } else {
                valueField.setHint(attributeLabel);
            }

            labelField.setTag(tagName + "~label");
            viewMandatory.setTag(tagName + "~view");
            separator.setTag(tagName + "~separator~view");
            labelLayout.setTag(tagName + "~label~layout");
            valueLayout.setTag(tagName + "~value~layout");
            // The apply button carries the bare tag name, without a suffix, so a handler can tell
            // which field it belongs to.
            btApply.setTag(tagName);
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

                if (isTableSection && rowId != null) {
                    attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, tagObject);
                    attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
                } else {
                    attributeIdToTagName.put(attribute.getAttributeId(), tagObject);
                    attrIdToAttribute.put(attribute.getAttributeId(), attribute);
                }
            } catch (JSONException e) {
                Log.d("LayoutGeneration :: ", "getInputButtonField :: " + e.getMessage());
            }

            // Credits applied is shown read-only: both the input and its apply button are
            // disabled.
            if ("creditsApplied".equals(tagName)) {
                valueField.setEnabled(false);
                btApply.setEnabled(false);
            }

            // This object- and form-specific visibility check runs before the attribute's own
            // visibility rules in setVisibilityData.
            boolean isVisible = commonUtil.isAttributeVisible(objectId, tagName, isFrom);
            if (!isVisible) {
                attributeField.setVisibility(View.GONE);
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

}
