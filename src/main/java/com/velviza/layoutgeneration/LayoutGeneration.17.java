package com.velviza.layoutgeneration;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.estimates.R;
import com.velviza.estimates.data.Attribute;
import com.velviza.estimates.data.DropDown;
import com.velviza.estimates.data.Section;
import com.velviza.expensereport.CategorizedExpenses;
import com.velviza.expensereport.ExpenseReportCreate;
import com.velviza.expensereport.ExpenseReportHelper;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * LayoutGeneration class is used to generate the fields from the attributes of the objects.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse {

    protected AppCommonUtil commonUtil;
    protected Context context;
    private ViewGroup container = null;
    /**
     * Static, so it is shared by all instances. The parameter of the same name in
     * searchAndSelectExpense shadows this field and does not assign it.
     */
    private static ViewGroup optionPageContainer;
    private String itemId;
    private List<DropDown> optionAddressTypes;
    private List<DropDown> optionPhoneTypes;
    private List<DropDown> optionEmailTypes;
    private DataPopulation dataPopulation = null;
    private LinearLayout itemizedContainer;

    /**
     * This method adds a new row for the selected expense and populates it with the expense data.
     * @param id   Id of the selected expense.
     * @param data JSON data of the selected expense.
     */
    public void searchAndSelectExpense(String id, String data,
            LayoutGeneration optionLayoutGeneration, ViewGroup optionPageContainer, Section optionSection,
            FragmentManager optionFragmentManager, LinearLayout optionSectionContainer, List<DropDown> optionAddressTypes,
            List<DropDown> optionPhoneTypes, List<DropDown> optionEmailTypes, String optionIsFrom, boolean optionIsCustomApp,
            String optionTagName) {
        try {
            JSONObject indexData = new JSONObject(data);
            JSONArray customAttributes = indexData.optJSONArray("customAttributes");
            this.renderAddNewRow(optionLayoutGeneration, context, optionPageContainer, optionSection.getAttributes(),
                    optionFragmentManager, optionSectionContainer, optionAddressTypes, optionPhoneTypes,
                    optionEmailTypes,
                    null, optionIsFrom, optionIsCustomApp, optionSection,
                    optionTagName);
            ExpenseReportHelper renderHelper = new ExpenseReportHelper(context);
            // Relies on renderAddNewRow having appended the new row as the last child of the
            // section container. The row's tag then keys every lookup below.
            ViewGroup copyRowView = (ViewGroup) optionSectionContainer.getChildAt(optionSectionContainer.getChildCount() - 1);
            Object tag = copyRowView.getTag();
            // Records the selection as "<expense id>-<row tag>".
            ExpenseReportCreate.itemId.add(id + "-" + tag.toString());
            dataPopulation.populateSectionAttribute(context, copyRowView, optionSection.getAttributes(), indexData,
                    customAttributes, null, optionPhoneTypes, optionEmailTypes, null, tag.toString());
            if (tag != null && tag instanceof String) {
                ViewGroup vgExpenseCategoryName = (ViewGroup) optionPageContainer.findViewWithTag("expenseCategoryName" + "~container~" + tag);
                if (vgExpenseCategoryName != null) {
                    String expenseCategoryId = indexData.optString("expenseCategoryId");
                    String expenseCategoryName = indexData.optString("expenseCategoryName");
                    // optString returns "" for a missing key, so the category is set only when
                    // both the id and the name are present and non-empty.
                    if (expenseCategoryId != null && !("").equals(expenseCategoryId) && expenseCategoryName != null && !("").equals(expenseCategoryName)) {
                        // The setting returned for this id and name is preferred. If it is null,
                        // the raw category id is used to select the entry.
                        String response = commonUtil.getUpdatedSetting(expenseCategoryId, expenseCategoryName, renderHelper.getExpenseReportCategoriesListEnabled());
                        if (response != null) {
                            DataPopulation.populateSelectField(vgExpenseCategoryName, renderHelper.getExpenseReportCategoriesListEnabled(), response, true);
                        } else {
                            DataPopulation.populateSelectField(vgExpenseCategoryName, renderHelper.getExpenseReportCategoriesListEnabled(), expenseCategoryId, true);
                        }
                    }
                }
                JSONArray itemizedExpenseLines = indexData.optJSONArray("itemizedExpenseLines");
                // The suffix is matched literally, so it must keep the spelling used when the
                // itemized container is tagged.
                this.itemizedContainer = (LinearLayout) optionPageContainer.findViewWithTag(copyRowView.getTag() + "~itemizedConatiner");
                CategorizedExpenses categorizedExpenses = new CategorizedExpenses(context, optionLayoutGeneration, optionSectionContainer, optionPageContainer,
                        itemizedContainer, optionTagName, "table".equals(optionSection.getSectionType()), (String) copyRowView.getTag());
                // Runs before the itemized amounts are filled. The loop below finds amount fields
                // by tag, so only fields that exist at that point receive a value.
                categorizedExpenses.renderTrackingModeAttributes(indexData.optString("expenseCategoryId"), optionSection, false);
                if (itemizedExpenseLines != null && itemizedExpenseLines.length() > 0) {
                    for (int i = 0; i < itemizedExpenseLines.length(); i++) {
                        JSONObject itemizedObject = itemizedExpenseLines.optJSONObject(i);
                        itemizedObject.optString("id");
                        String itemTagName = itemizedObject.optString("itemName");
                        String itemAmount = itemizedObject.optString("amount");
                        ViewGroup viewGroup = (ViewGroup) optionPageContainer.findViewWithTag(itemTagName + "~container~" + copyRowView.getTag());
                        // Itemized lines with no matching field in this row are skipped.
                        if (viewGroup != null) {
                            EditText etValue = (EditText) viewGroup.findViewById(R.id.et_value);
                            etValue.setText(itemAmount);
                        }
                    }
                }
                List<Section> innerSections = optionSection.getInnerSections();
                // sub section start
                if (innerSections != null && innerSections.size() > 0) {
                    for (int sectionIndex = 0; sectionIndex < innerSections.size(); sectionIndex++) {
                        Section innerSection = innerSections.get(sectionIndex);
                        String innerSectionEnabled = innerSection.getIsEnabled();
                        // Inner section containers are tagged "<sectionId>~<row tag>". Only
                        // sections whose isEnabled is the string "true" are populated.
                        ViewGroup innerSectionContainer = (ViewGroup) optionPageContainer.findViewWithTag(innerSection.getId() + "~" + copyRowView.getTag());
                        if ("true".equals(innerSectionEnabled)) {
                            dataPopulation.populateSectionAttribute(context, innerSectionContainer, innerSection.getAttributes(), indexData,
                                    customAttributes, null, null, null, null, (String) copyRowView.getTag());
                        }
                    }
                }
                // sub section end
            }
        } catch (Exception e) {
            // Any failure is logged at debug level and swallowed. The new row may then stay partly
            // populated.
            Log.d("LayoutGeneration", "onObjectSelect:" + e.getMessage());
        }

    }

    /**
     * Alert responses are ignored.
     */
    @Override
    public void onAlertResponse(int button, String fromObj, View view) {

    }

    /**
     * This method to display the mandatory sign for the fields in the advanced search page.
     *
     * @param searchObject  Attribute search object.
     * @param attributeField    Field that needs to show mandatory.
     * @param isFrom    Check from advanced search page.
     */
    protected void advancedSearchMandatory(JSONObject searchObject, ViewGroup attributeField, String isFrom) {
        View viewMandatory;
        if (searchObject != null && attributeField != null && "AdvancedSearch".equals(isFrom)) {
            // When a search object is given, it must contain an "advanced" object, because
            // optJSONObject returns null for a missing key.
            boolean isMandatory = searchObject.optJSONObject("advanced").optBoolean("isMandatory", false);
            if (isMandatory) {
                viewMandatory = attributeField.findViewById(R.id.view_mandatory);
                View viewMandatoryTo = attributeField.findViewById(R.id.view_mandatory_to);
                if (viewMandatory != null) {
                    viewMandatory.setVisibility(View.VISIBLE);
                    if (viewMandatoryTo != null) {
                        viewMandatoryTo.setVisibility(View.VISIBLE);
                    }
                } else {
                    TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
                    if (labelField != null) {
                        labelField.setTextColor(Color.RED);
                    }
                }
            }
        }
    }

    /**
     * This method is to check the advanced search field privilege and enabling check.
     *
     * @param attribute Attribute object.
     * @param isFrom    Advanced search is from page.
     * @return true if the privilege is pass.
     */
    protected boolean advancedSearchFieldPrivilegeEnabling(Attribute attribute, String isFrom, boolean isAddressAttribute) {
        JSONObject searchObject;
        JSONObject advancedObject;
        JSONObject searchPrivilege;
        String privilegeName;
        // Starts as true, so callers outside advanced search always get true.
        boolean advancedPrivilege = true;
        boolean isViewAndEdit;
        if ("AdvancedSearch".equals(isFrom)) {
            searchObject = attribute.getSearchObject();
            if(!isAddressAttribute){
                if (searchObject != null) {
                    advancedObject = searchObject.optJSONObject("advanced");
                    if (advancedObject.has("privilege")) {
                        searchPrivilege = advancedObject.optJSONObject("privilege");
                        privilegeName = searchPrivilege.optString("name");
                        // A name of "Select one" or an id of "-1" means no privilege is
                        // configured, so no privilege check is made.
                        if (!("Select one").equalsIgnoreCase(privilegeName) && !("-1").equals(searchPrivilege.optString("id"))) {
                            advancedPrivilege = AppUtil.checkPrivilege(privilegeName);
                        }
                    }
                    // isEnabled is read only while the privilege check has passed. A missing
                    // isEnabled key leaves the result unchanged.
                    if (advancedObject.has("isEnabled") && advancedPrivilege) {
                        advancedPrivilege = advancedObject.optBoolean("isEnabled", false);
                    }
                    // The edit privilege is evaluated as on the edit page. Without edit rights,
                    // the field is excluded from advanced search.
                    isViewAndEdit = isAllowEdit(attribute, "Edit", false);
                    if (advancedPrivilege && isViewAndEdit) {
                        advancedPrivilege = true;
                    } else {
                        advancedPrivilege = false;
                    }
                }
            } else {
                // Address attributes skip the privilege and edit checks, so only their isEnabled
                // flag applies.
                if(searchObject != null) {
                    advancedObject = searchObject.optJSONObject("advanced");
                    if (advancedObject.has("isEnabled")) {
                        advancedPrivilege = advancedObject.optBoolean("isEnabled", false);
                    }
                }
            }
        }
        return advancedPrivilege;
    }

    /**
     * This method is to hide the label field
     *
     * @param labelVisibility Label field visibility from json.
     * @param labelLayout     LabelField.
     * @param isFrom          Label is from view page.
     */
    protected void setLabelVisibility(String labelVisibility, ViewGroup labelLayout, String isFrom) {
        if ("false".equals(labelVisibility) && !"AdvancedSearch".equals(isFrom) && labelLayout != null) {
            // INVISIBLE keeps the label's space so that the value stays aligned. Labels are never
            // hidden on the advanced search page.
            labelLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This method is to check the field privilege for create fragment.
     *
     * @param privilegeObject   Privilege object.
     * @param isFrom    Create is from.
     * @param isAddressAttribute    isAddressAttribute.
     * @return  true if field has privilege.
     */
    protected boolean createFieldPrivilege(JSONObject privilegeObject, String isFrom, boolean isAddressAttribute) {
        boolean createPrivilege = true;
        String privilegeName;
        // The create privilege is checked only outside edit and advanced search, and never for
        // address attributes.
        if (!"Edit".equals(isFrom) && !"AdvancedSearch".equals(isFrom) && !isAddressAttribute) {
            if (privilegeObject != null && privilegeObject.has("name")) {
                privilegeName = privilegeObject.optString("name");
                if (!("Select one").equalsIgnoreCase(privilegeName) && !("-1").equals(privilegeObject.optString("id"))) {
                    createPrivilege = AppUtil.checkPrivilege(privilegeName);
                }
            }
        }
        return createPrivilege;
    }

    /**
     * This method is for checking whether fields have view and edit privilege.
     *
     * @param attributeField Attribute field value
     * @param attribute      Attribute object
     * @param isFrom         From edit fragment or create fragment.
     */
    protected void isHasEditPrivilege(ViewGroup attributeField, Attribute attribute, String isFrom) {
        String fieldPrivilege;
        List<Attribute.Right> rights;
        if ("Edit".equals(isFrom)) {
            fieldPrivilege = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(), attribute.getSelectedViewPrivilege());
            // The switch on a String throws if editFieldPrivilege returns null.
            switch (fieldPrivilege) {
                case "viewOnly":
                    rights = attribute.getRightData();
                    // Disables the field using the tag name of the first right, so a view-only
                    // attribute must have at least one right.
                    setFieldEnabling(attributeField, rights.get(0).getTagName());
                    break;
                case "noPrivilege":
                    // GONE removes the field from the layout entirely, unlike the INVISIBLE used
                    // for labels.
                    attributeField.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * This method is for checking whether each field can be edited.
     *
     * @param attribute attribute Object.
     * @param isFrom    is From Edit.
     * @return boolean value for isEdit.
     */
    protected boolean isAllowEdit(Attribute attribute, String isFrom, boolean isAddressAttribute) {
        String fieldPrivilege;
        boolean isEdit = true;
        if ("Edit".equals(isFrom) && !isAddressAttribute) {
            fieldPrivilege = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(), attribute.getSelectedViewPrivilege());
            switch (fieldPrivilege) {
                case "noPrivilege":
                    isEdit = false;
                    break;
                default:
                    isEdit = true;
                    break;
            }
        }
        return isEdit;
    }

    /**
     * Method to disable the value fields of an attribute.
     *
     * @param attributeField Attribute field containing the value views.
     * @param tagName        TagName of attributes will be taken for enabling.
     */
    private void setFieldEnabling(ViewGroup attributeField, String tagName) {
        View valueField;
        TextView labelField;
        LinearLayout valueLayout;
        if (attributeField != null) {
            // Phone and email type fields have only their label disabled.
            if (!("phoneType").equals(tagName) && !("emailType").equals(tagName)) {
                valueField = attributeField.findViewWithTag(tagName);
                valueLayout = (LinearLayout) attributeField.findViewWithTag(tagName + "~value~layout");
                // Title and follow-up reminder fields are disabled through their "~value~layout"
                // container instead of the value view.
                if (valueField != null && !"title".equals(tagName) && !"followupRemindar".equals(tagName)) {
                    if (valueField instanceof EditText || valueField instanceof Spinner || valueField instanceof TextView || valueField instanceof ImageView) {
                        valueField.setEnabled(false);
                    } else if (valueField instanceof LinearLayout) {
                        childViewEnabling((LinearLayout) valueField);
                    }
                } else if (valueLayout != null) {
                    childViewEnabling(valueLayout);
                }
            } else {
                labelField = (TextView) attributeField.findViewById(R.id.tv_label);
                labelField.setEnabled(false);
            }
        }
    }

    /**
     * Method to disable linear layout child views
     *
     * @param valueField LinearLayout valueField.
     */
    private void childViewEnabling(LinearLayout valueField) {
        // setEnabled on a layout does not reach its children, so nested Linear and Relative
        // layouts are walked recursively. Other view groups are disabled only at their own level.
        for (int valueIndex = 0; valueIndex < valueField.getChildCount(); valueIndex++) {
            View child = valueField.getChildAt(valueIndex);
            if (child instanceof LinearLayout) {
                childViewEnabling((LinearLayout) child);
            } else if (child instanceof RelativeLayout) {
                childViewEnabling((RelativeLayout) child);
            } else {
                child.setEnabled(false);
            }
        }
    }

    /**
     * Method to disable relative layout child views
     *
     * @param valueField RelativeLayout valueField.
     */
    private void childViewEnabling(RelativeLayout valueField) {
        for (int valueIndex = 0; valueIndex < valueField.getChildCount(); valueIndex++) {
            View child = valueField.getChildAt(valueIndex);
            // The layout itself is disabled inside the loop, so an empty RelativeLayout stays
            // enabled.
            valueField.setEnabled(false);
            if (child instanceof LinearLayout) {
                childViewEnabling((LinearLayout) child);
            } else {
                child.setEnabled(false);
            }
        }
    }

    /**
     * Method to limit the text length to the precision value
     *
     * @param precision Maximum length of the value
     * @param valueField Value field to apply precision
     */
    private void setPrecisionValue(int precision, EditText valueField) {
        InputFilter lengthFilter = new InputFilter.LengthFilter(precision);
        valueField.setFilters(new InputFilter[]{lengthFilter});
    }

    /**
     * Method to set text scale value
     *
     * @param valueField Value field to apply scale
     * @param precision  Maximum digits before the decimal point
     * @param scale      Maximum digits after the decimal point
     * @param numberDigit   Maximum digits of a whole number without decimal point
     */
    private void setScaleValue(EditText valueField, final int precision, final int scale, final int numberDigit) {
        // Accepts an optional leading minus and then either a whole number of up to numberDigit
        // digits, or up to precision digits, a point, and up to scale digits. For example, with
        // numberDigit 5, precision 3 and scale 2, "-12345" and "123.45" pass, while "1234.5" and
        // "12.345" are rejected. Partial input such as "12." also passes, because the fraction
        // part may be empty.
        final String regex = "^\\-?(\\d{0," + numberDigit + "}|\\d{0,"+ precision+"}\\.\\d{0," + scale +"})$";
        // setFilters replaces every filter already on the field. If this and setPrecisionValue are
        // both called, only the one called last stays in effect.
        valueField.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(
                            CharSequence source,
                            int start,
                            int end,
                            Spanned destination,
                            int destinationStart,
                            int destinationEnd
                    ) {
                        // Deletions have an empty source (end equals start) and are always
                        // accepted. A shortened value is never blocked by the pattern.
                        if (end > start) {
                            String destinationString = destination.toString();
                            // Builds the text as it would read after the edit, so the pattern is
                            // checked against the whole value and not only the typed characters.
                            String resultingTxt = destinationString.substring(0, destinationStart) +
                                    source.subSequence(start, end) +
                                    destinationString.substring(destinationEnd);
                            // Filter allows only number that match provided pattern.
                            if (!resultingTxt.matches(regex)) {
                                // Returning an empty string discards the typed characters.
                                // Returning null at the end keeps the edit as typed.
                                return "";
                            }
                        }
                        return null;
                    }
                }
        });
    }

    /**
     * Method to format the number with precision value.
     *
     * @param decimals Decimals can be like 2,3, etc...
     * @param number   number need to be formatted.
     * @return formatted number.
     */
    private String formatNumber(final int decimals, final double number) {
        // Builds a pattern of "#." followed by one "0" per decimal. For example, 2 gives "#.00",
        // so 0.5 formats as ".50", which is why callers prepend a "0". DecimalFormat rounds extra
        // digits with its default HALF_EVEN mode.
        StringBuilder sb = new StringBuilder(decimals + 2);
        sb.append("#.");
        for (int i = 0; i < decimals; i++) {
            sb.append("0");
        }
        DecimalFormat decimalFormat = new DecimalFormat(sb.toString());
        return decimalFormat.format(number);
    }

    /**
     * Method to set rounding method.
     *
     * @param valueField     Value field to apply scale
     * @param roundingMethod It can be blank or 0 (format only), 1 (round), 2 (ceil), 3 (floor)
     * @param scale          Number of digits after the decimal point
     * @param tag            Field type; blank rounding method does not format "number" fields
     */
    private void setRoundingMethod(EditText valueField, String roundingMethod, int scale, String tag) {
        String updatedFormattedStr;
        String value = valueField.getText().toString();
        String formattedString;
        // An empty value or a lone "." is treated as 0 so that parseDouble does not throw. Any
        // other non-numeric text throws NumberFormatException here.
        if (("").equals(value) || (".").equals(value)) {
            value = String.valueOf(0);
        }
        // A blank rounding method only formats to the scale, and it skips fields tagged "number".
        // A blank method matches none of the branches below, so the value is formatted at most
        // once.
        if (("").equals(roundingMethod) && ! ("number").equals(tag)) {
            formattedString = formatNumber(scale, Double.parseDouble(value));
            if (formattedString.startsWith(".")) {
                updatedFormattedStr = "0" + formattedString;
                valueField.setText(updatedFormattedStr);
            } else {
                valueField.setText(formattedString);
            }
        }
        if ("0".equals(roundingMethod)) {
            formattedString = formatNumber(scale, Double.parseDouble(value));
            if (formattedString.startsWith(".")) {
                updatedFormattedStr = "0" + formattedString;
                valueField.setText(updatedFormattedStr);
            } else {
                valueField.setText(formattedString);
            }
        } else if ("1".equals(roundingMethod)) {
            // The value is rounded to a whole number first and then padded to the scale. For
            // example, 2.5 with scale 2 becomes 3 and is shown as "3.00".
            double formattedValue = Math.round(Double.parseDouble(value));
            formattedString = formatNumber(scale, formattedValue);
            if (formattedString.startsWith(".")) {
                updatedFormattedStr = "0" + formattedString;
                valueField.setText(updatedFormattedStr);
            } else {
                valueField.setText(formattedString);
            }
        } else if ("2".equals(roundingMethod)) {
            // Ceil rounds toward positive infinity. For example, 2.1 becomes "3.00" with scale 2,
            // and -2.1 becomes "-2.00".
            double formattedValue = Math.ceil(Double.parseDouble(value));
            formattedString = formatNumber(scale, formattedValue);
            if (formattedString.startsWith(".")) {
                updatedFormattedStr = "0" + formattedString;
                valueField.setText(updatedFormattedStr);
            } else {
                valueField.setText(formattedString);
            }
        } else if ("3".equals(roundingMethod)) {
            // Floor rounds toward negative infinity. For example, -2.1 becomes "-3.00" with scale
            // 2.
            double formattedValue = Math.floor(Double.parseDouble(value));
            formattedString = formatNumber(scale, formattedValue);
            if (formattedString.startsWith(".")) {
                updatedFormattedStr = "0" + formattedString;
                valueField.setText(updatedFormattedStr);
            } else {
                valueField.setText(formattedString);
            }
        }
    }

    /**
     * Method is to set the uploaded file to Document widget.
     *
     * @param context    Context of the activity.
     * @param document   JSONObject contains document details.
     * @param rowId      Row tag id of Document container layout.
     * @param tagName   TagName of the document field
     */
    public static void setAttachedDocumentView(Context context, JSONObject document, String rowId, String tagName) {
        // Uses the shared static page container. If that container is not set, the document is
        // silently ignored.
        if (document != null && optionPageContainer != null) {
            View valueContainer;
            LinearLayout llAttachmentContent;
            // Rows of a repeating section are tagged "<tagName>~container~<rowId>". Single fields
            // use "<tagName>~container" with no row suffix.
            if (rowId != null && !("").equals(rowId)) {
                valueContainer = optionPageContainer.findViewWithTag(tagName + "~container~" + rowId);
            } else {
                valueContainer = optionPageContainer.findViewWithTag(tagName + "~container");
            }
            if (valueContainer != null) {
                LinearLayout llUploadCaptureContainer = (LinearLayout) valueContainer.findViewById(R.id.ll_upload_capture_container);
                llAttachmentContent = (LinearLayout) llUploadCaptureContainer.findViewById(R.id.ll_upload_container);
                setDocumentView(context, document, llAttachmentContent);
            }
        }
    }

    /**
     * Method is to set the document in view. If document widget has more than one docs then this method is to attach docs.
     *
     * @param context  Context of the activity.
     * @param document JSONObject contains document details.
     * @param llAttachmentContent Layout the document view is added to.
     */
    public static void setDocumentView(Context context, JSONObject document, final ViewGroup llAttachmentContent) {
        if (document != null && llAttachmentContent != null) {
            // Inflated without attaching so that it picks up the parent's layout params; it is
            // added explicitly below.
            final View container = LayoutInflater.from(context).inflate(R.layout.attendees_and_association, llAttachmentContent, false);
            TextView tvDocName = (TextView) container.findViewById(R.id.text);
            ImageView ivDelete = (ImageView) container.findViewById(R.id.remove);
            ImageView ivApp = (ImageView) container.findViewById(R.id.app_icon);
            ivApp.setVisibility(View.GONE);
            String documentName = document.optString("documentName");
            tvDocName.setTag(document);
            tvDocName.setText(documentName);
            tvDocName.setTextColor(Color.BLACK);
            ivDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removes only this document's row. The document JSON stays as the tag of the
                    // removed text view.
                    llAttachmentContent.removeView(container);
                }
            });
            // Inserts the document just before the container's last child, so that child stays at
            // the end. On an empty container the index is -1, which addView treats as appending.
            llAttachmentContent.addView(container, llAttachmentContent.getChildCount() - 1);
        }
    }

    /**
     * Method to set the formatted zero value as placeholder when the attribute has a scale.
     *
     * @param valueField Value field to apply scale
     * @param attribute  Attribute object.
     */
    private void setPlaceHolder(EditText valueField, Attribute attribute) {
        String scaleValue = attribute.getScale();
        int scale = 0;
        // A scale of "" or "." counts as 0 and sets no hint. Any other non-integer text throws
        // NumberFormatException.
        if (!"".equals(scaleValue) && !(".").equals(scaleValue)) {
            scale = Integer.parseInt(scaleValue);
        }
        if (scale > 0) {
            // For example, scale 2 formats 0 as ".00", and the hint becomes "0.00".
            String formattedString = formatNumber(scale, Double.parseDouble(String.valueOf(0)));
            if (formattedString.startsWith(".")) {
                String updatedFormattedStr = "0" + formattedString;
                valueField.setHint(updatedFormattedStr);
            } else {
                valueField.setHint(formattedString);
            }
        }
    }

    /**
     * Method to check Allow edit for follow up.
     *
     * @param isFrom            User is from.
     * @param objectId          ObjectId value.
     * @param attributeType     attribute type.
     * @return isAllowFollowUpEdit.
     */
    private boolean isAllowFollowUpEdit(String isFrom, long objectId, String attributeType){
        boolean isAllowFollowUpEdit = true;

        // Custom attributes of a follow-up activity are not editable when rescheduling.
        if("Reschedule".equals(isFrom) && objectId == AppConstants.ACTIVITY_FOLLOWUP.longValue() && "Custom".equals(attributeType)){
            isAllowFollowUpEdit = false;
        }

        return isAllowFollowUpEdit;
    }
}
