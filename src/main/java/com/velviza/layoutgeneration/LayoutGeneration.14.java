package com.velviza.layoutgeneration;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.estimate.EstimateCreate;
import com.velviza.estimate.EstimateHelper;
import com.velviza.estimates.R;
import com.velviza.estimates.data.Attribute;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.Section;
import com.velviza.expensereport.ExpenseReportCreate;
import com.velviza.expensereport.ExpenseReportHelper;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.workorder.WorkOrderCreate;
import com.velviza.workorder.WorkOrderHelper;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds field views for layout sections. It also receives HTTP responses, object selections and
 * alert responses.
 */
public class LayoutGeneration implements OnHttpResponse,
        OnObjectSelect, OnAlertResponse {

    protected Context context;
    protected long objectId;
    private List<Section> sections;
    protected AppCommonUtil commonUtil;
    /**
     * Keyed by attribute id, or "attributeId~rowId" for table-section rows. Must be non-null
     * before fields with right data are built.
     */
    public Map<String,Attribute> attrIdToAttribute;
    
    /**
     * Same keys as attrIdToAttribute. Each value holds the container tag name and the tag type.
     */
    public Map<String, JSONObject> attributeIdToTagName;
    
    private String createTagName = null;
    private InvoiceHelper invoiceHelper = null;
    private EstimateHelper estimateHelper = null;
    private JSONObject indexObject = null;
    private InvoiceCreate invoiceCreate = null;
    private EstimateCreate estimateCreate = null;
    private WorkOrderCreate workOrderCreate = null;
    private WorkOrderHelper workOrderHelper = null;

	
	/**
     * To get the detail form of currency data type field and returns the UI of
     * currency field.
     * 
     * @return the currency field view.
     */
    protected ViewGroup getSectionCurrencyField(final ViewGroup pageContainer, final Attribute attribute,
                                                final String isFrom, final String rowId, boolean isTableSection,
                                                final Section section) {
        // Builds the currency field for one attribute, tags its views by tag name, registers it in
        // both lookup maps and wires recalculation and rounding. Returns the field view.
        ViewGroup attributeField = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.create_currency_code, null, false);
        
        final DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        TextView labelField;
        View vValueContainer;
        final EditText valueField;
        final TextView currencySymbolText;
        final Spinner currencySymbolSpinner;
        labelField = (TextView) attributeField.findViewById(R.id.tv_label);
        vValueContainer = attributeField.findViewById(R.id.ll_value_container);
        valueField = (EditText) attributeField.findViewById(R.id.et_value);
        currencySymbolText = (TextView) attributeField.findViewById(R.id.tv_currency);
        currencySymbolSpinner = (Spinner) attributeField.findViewById(R.id.sp_currency);

        View viewMandatory = attributeField.findViewById(R.id.view_mandatory);

        View separator = attributeField.findViewById(R.id.separator);

        final LinearLayout labelLayout = (LinearLayout) attributeField
                .findViewById(R.id.label_layout);
        final LinearLayout valueLayout = (LinearLayout) attributeField
                .findViewById(R.id.value_layout);

        // A null attribute returns the inflated layout with nothing filled in or tagged.
        if (attribute != null) {
        	String attributeLabel = attribute.getModifiedLabel();
            
            labelField.setText(attributeLabel);
            valueField.setHint("0.00");

            // The value container is registered as the attribute's view. Duration fields replace
            // this with the whole field below.
            attribute.setAttributeView(vValueContainer);

            currencySymbolText.setText(defaultConstants.getUserData().getCurrencyCode());
            valueField.setEnabled(!attribute.isDisabledField());
            List<Attribute.Right> rightData = attribute.getRightData();
            // Only the first right entry is used. With no right data, the field gets no tags, no
            // map entries and no listeners.
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                String tagName = right.getTagName();
                String tag = right.getTagType();
                if("number".equals(right.getTagType()) && "amount".equals(tagName)){
                    // Limits number-typed amount fields to 20 characters.
                    valueField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
                }

                if("duration".equals(right.getTagType())){
                    attribute.setAttributeView(attributeField);
                }

                labelField.setTag(R.string.label_tag, tagName + "~label");
                labelField.setTag(R.string.attribute_tag, attribute);
                viewMandatory.setTag(tagName + "~view");
                separator.setTag(tagName + "~separator~view");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");
                valueField.setTag(tagName);
                currencySymbolSpinner.setTag(tagName + "~currencyCode");
                // Table rows carry the row id in the container tag so each row's field can be told
                // apart.
                if (isTableSection && rowId != null) {
                    attributeField.setTag(tagName + "~container~" + rowId);
                } else {
                    attributeField.setTag(tagName + "~container");
                }

                try {

                    JSONObject tagObject = new JSONObject();

                    if (isTableSection && rowId != null) {
                        tagObject.put("containerTagName", tagName+"~container~"+rowId);
                    }else {
                        tagObject.put("containerTagName", tagName+"~container");
                    }

                    tagObject.put("tagType", right.getTagType());
                    if (isTableSection && rowId != null) {
                        // In table sections the key is "attributeId~rowId", so the same attribute
                        // in several rows keeps one entry per row instead of overwriting.
                        attributeIdToTagName.put(attribute.getAttributeId()+"~"+rowId, tagObject);
                        attrIdToAttribute.put(attribute.getAttributeId()+"~"+rowId,attribute);
                    } else {
                        attributeIdToTagName.put(attribute.getAttributeId(), tagObject);
                        attrIdToAttribute.put(attribute.getAttributeId(),attribute);
                    }
                } catch (JSONException e) {
                    Log.d("LayoutGeneration :: ","getSectionCurrencyField :: "+e.getMessage());
                }

                if ("formula".equals(right.getTagType())) {
                    valueField.setEnabled(false);
                    if ("expenseConversionRate".equals(tagName)) {
                        currencySymbolText.setVisibility(View.GONE);
                    }
                }

                // invoiceHelper is dereferenced for every field with right data, whatever the
                // object type, so it must be set before this method runs. estimateHelper below has
                // the same requirement.
                if (("customerPaidAmount".equals(tagName) || "customerTotal".equals(tagName))
                        && "N".equals(invoiceHelper.getIsPaymentSummaryEnable())) {
                    attributeField.setVisibility(View.GONE);
                }

                if ("customerBalance".equals(tagName)
                        && "N".equals(invoiceHelper.getIsExistingBalanceEnable())) {
                    attributeField.setVisibility(View.GONE);
                }
                // Re-enables a Fixed_Estimate subtotal that the formula rule above disabled. The
                // privilege check that follows runs later and can still disable it.
                if ("Fixed_Estimate".equals(createTagName) && "subTotal".equals(tagName)) {
                    valueField.setEnabled(true);
                    currencySymbolText.setVisibility(View.GONE);
                }

                // The configured enable and visibility checks run after the type-specific rules,
                // so they can hide or lock a field those rules left open.
                boolean isEnabled = commonUtil.isAttributeEnabled(objectId, tagName, isFrom);
                if (!isEnabled){
                    valueField.setEnabled(false);
                }

                boolean isVisible = commonUtil.isAttributeVisible(objectId, tagName, isFrom);
                if (!isVisible){
                    attributeField.setVisibility(View.GONE);
                }

                // Tax amount is hidden on a new invoice with NO_TAX taxation. It stays visible in
                // Edit mode and when creating from another invoice.
                if("NO_TAX".equals(invoiceHelper.getTaxationType()) && "taxAmount".equals(tagName) && !"Edit".equals(isFrom)
                        && !"From_Another_Invoice".equals(createTagName) && objectId == AppConstants.OBJECT_INVOICE){
                    attributeField.setVisibility(View.GONE);
                }

                if("NO_TAX".equals(estimateHelper.getTaxationType()) && "taxAmount".equals(tagName) && !"Edit".equals(isFrom)
                        && !"Fixed_Estimate".equals(createTagName) && objectId == AppConstants.OBJECT_ESTIMATES){
                    attributeField.setVisibility(View.GONE);
                }

                // Fixed estimates never show a tax amount, whether fixed comes from the create tag
                // or from the index object's estimateType.
                if("taxAmount".equals(tagName) && ("Fixed_Estimate".equals(createTagName) ||
                        (indexObject != null && "FIXED".equals(indexObject.optString("estimateType")))) &&
                        objectId == AppConstants.OBJECT_ESTIMATES){
                    attributeField.setVisibility(View.GONE);
                }

                if("expenseAmount".equals(tagName) && "currency".equals(right.getTagType())
                        && objectId == AppConstants.OBJECT_EXPENSE_REPORT){
                    ExpenseReportHelper renderHelper = new ExpenseReportHelper(context);
                    if("Y".equals(renderHelper.getIsMultiCurrency())){
                        AppCommonUtil.FillCustomDropDown amountAdapter = new AppCommonUtil.FillCustomDropDown(
                                context, android.R.layout.simple_spinner_item,
                                renderHelper.getCurrenciesEnabledList());

                        currencySymbolSpinner.setAdapter(amountAdapter);
                        int currencySize = currencySymbolSpinner.getCount();
                        String currencyCode = defaultConstants.getUserData().getCurrencyCode();
                        currencySymbolSpinner.setVisibility(View.VISIBLE);
                        currencySymbolText.setVisibility(View.GONE);
                        // Preselects the user's currency code. If the list does not contain it,
                        // the spinner keeps its initial item.
                        for (int currencyIndex = 0; currencyIndex < currencySize; currencyIndex++) {
                            if (currencyCode.equals(currencySymbolSpinner
                                    .getItemAtPosition(currencyIndex))) {
                                currencySymbolSpinner.setSelection(currencyIndex);
                                break;
                            }
                        }
                    } else {
                        currencySymbolSpinner.setVisibility(View.GONE);
                        currencySymbolText.setVisibility(View.VISIBLE);
                        currencySymbolText.setText(defaultConstants.getUserData().getCurrencyCode());
                    }
                    // The currency listener is attached only outside advanced search. Each
                    // selection recalculates the actual amount and resets the itemized currency
                    // field for this row.
                    if(!"AdvancedSearch".equals(isFrom)) {
                        currencySymbolSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                String selectedItem = (String) currencySymbolSpinner.getSelectedItem();
                                // The field tag ends in the row id for table rows and in
                                // "container" otherwise. For example, "amount~container~3" gives
                                // "3" and "amount~container" gives "container". That last "~"
                                // segment is what the recalculation receives.
                                String attributeFieldTag = (String) attributeField.getTag();
                                ExpenseReportCreate expenseReportCreate = new ExpenseReportCreate();
                                expenseReportCreate.actualAmountCalculations(context,pageContainer,
                                        attributeFieldTag.split("~")[attributeFieldTag.split("~").length-1],section);
                                expenseReportCreate.resetItemizedCurrencyField(context,pageContainer,
                                        attributeFieldTag.split("~")[attributeFieldTag.split("~").length-1]);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }
                }

                String scaleValue = attribute.getScale();
                // Scale defaults to 2 when blank. It is stored on the label so other code can read
                // it from the view.
                String scale = "2";
                if (scaleValue != null && !"".equals(scaleValue)){
                    scale = scaleValue;
                }
                labelField.setTag(R.string.scale_tag, scale);
                setPlaceHolder(valueField,attribute);
                valueField.addTextChangedListener(new TextWatcher() {
                    // Holds the text length from just before each edit. The decimal point is
                    // appended only when the text grew, so deleting back down to the integer-digit
                    // count does not add it again.
                    int len=0;

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                            int count, int after) {
                        String str = valueField.getText().toString();
                        len = str.length();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Scale and precision are read again on every edit, so later changes to
                        // the attribute take effect. A non-numeric value makes Integer.parseInt
                        // throw here.
                        String scaleValue = attribute.getScale();
                        String precisionValue = attribute.getPrecision();
                        int scale = 2;
                        int precision = -1;
                        int numberDigits = -1;
                        if (precisionValue != null && !"".equals(precisionValue)) {
                            precision = Integer.parseInt(precisionValue);
                        }
                        if (scaleValue != null && !"".equals(scaleValue)){
                            scale = Integer.parseInt(scaleValue);
                        }

                        if(!"AdvancedSearch".equals(isFrom) && !"duration".equals(tagName)){

                            if (precisionValue != null && !"".equals(precisionValue)) {
                                precision = Integer.parseInt(precisionValue);
                            }
                            if (scaleValue != null && !"".equals(scaleValue)){
                                scale = Integer.parseInt(scaleValue);
                            }

                            
                            if (precision > 0) {
                                setPrecisionValue(precision, valueField);
                            }

                            // Append the decimal point once the integer digits are filled
                            if (precision > 0 && scale > 0) {
                                // Example: precision 10 and scale 2 give 8 integer digits. Typing
                                // the eighth digit turns "12345678" into "12345678.".
                                numberDigits = precision - scale;
                                Editable value = valueField.getText();
                                if (value.length() == numberDigits && len < value.length()) {
                                    value.append(".");
                                }
                            }
                            // When precision is unset or not larger than scale, a precision of 20
                            // is assumed. With scale 2 that allows 18 integer digits. A negative
                            // scale reaches none of these branches.
                            if (precision > 0 && scale > 0 && numberDigits > 0){
                                setScaleValue(valueField, precision, scale, numberDigits);
                            } else if (scale > 0){
                                precision = 20;
                                numberDigits = precision - scale;
                                setScaleValue(valueField, precision, scale, numberDigits);
                            }
                            // Scale 0 means whole numbers. Precision falls back to 20 when unset,
                            // and all of it goes to integer digits.
                            if(scale == 0){
                                if (precision <= 0){
                                    precision = 20;
                                }
                                numberDigits = precision - scale;
                                setScaleValue(valueField, precision, scale, numberDigits);
                            }
                        }

                        // Recalculation depends on the tag name. The create object for the current
                        // object type (invoiceCreate, estimateCreate or workOrderCreate) must be
                        // set for these branches.
                        if("expenseAmount".equals(tagName)
                                && objectId == AppConstants.OBJECT_EXPENSE_REPORT
                                && !"AdvancedSearch".equals(isFrom)){
                            String attributeFieldTag = (String) attributeField.getTag();
                            ExpenseReportCreate expenseReportCreate = new ExpenseReportCreate();
                            expenseReportCreate.actualAmountCalculations(context,pageContainer,
                                    attributeFieldTag.split("~")[attributeFieldTag.split("~").length-1],section);
                        } else if (("quantity".equals(tagName) || "unitPrice".equals(tagName)) &&
                                (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES
                                        || objectId == AppConstants.OBJECT_WORKODERS) && !"AdvancedSearch".equals(isFrom)) {
                            String attributeFieldTag = (String) attributeField.getTag();
                            if (objectId == AppConstants.OBJECT_INVOICE) {
                                invoiceCreate.invoiceLineLevelCalculation(context, pageContainer,
                                        attributeFieldTag.split("~")[attributeFieldTag.split("~").length - 1], sections);
                            } else if (objectId == AppConstants.OBJECT_ESTIMATES){
                                estimateCreate.estimateLineLevelCalculation(context, pageContainer,
                                        attributeFieldTag.split("~")[attributeFieldTag.split("~").length - 1], sections);
                            } else if (objectId == AppConstants.OBJECT_WORKODERS){
                                workOrderCreate.workOrderLineLevelCalculation(context, pageContainer,
                                        attributeFieldTag.split("~")[attributeFieldTag.split("~").length - 1], sections);
                            }

                            // Re-checked after every edit. A unitPrice from a reference field is
                            // locked when item pricing is off for invoices or estimates, or when
                            // multi-currency is off for work orders.
                            if ("referenceField".equals(tag) && "unitPrice".equals(tagName) &&
                                    ("N".equals(invoiceHelper.getIsItemPricingEnabled()) && AppConstants.OBJECT_INVOICE == objectId ||
                                            "N".equals(estimateHelper.getIsItemPricingEnabled()) && AppConstants.OBJECT_ESTIMATES == objectId ||
                                            AppConstants.OBJECT_WORKODERS == objectId && "N".equals(workOrderHelper.getIsMultiCurrency()))) {
                                valueField.setEnabled(false);
                            }
                        }  else if ( ("serviceAmount".equals(tagName) ||  "itemAmount".equals(tagName)) &&
                                (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES ||
                                        objectId == AppConstants.OBJECT_WORKODERS)){
                            // For each object type, discount is recalculated first, then tax from
                            // a newly built helper's index object. The local helpers shadow the
                            // fields of the same name.
                            if (objectId == AppConstants.OBJECT_INVOICE) {
                                invoiceCreate.discountCalculation(context, sections);
                                InvoiceHelper invoiceHelper = new InvoiceHelper(context);
                                invoiceCreate.taxAmountCalculation(context, sections, invoiceHelper.getIndexObject(),isFrom);
                            } else if (objectId == AppConstants.OBJECT_ESTIMATES){
                                estimateCreate.discountCalculation(context, sections,createTagName,estimateHelper.getIndexObject());
                                EstimateHelper estimateHelper = new EstimateHelper(context);
                                estimateCreate.taxAmountCalculation(context, sections,estimateHelper.getIndexObject(),isFrom);
                            } else if (objectId == AppConstants.OBJECT_WORKODERS){
                                workOrderCreate.discountCalculation(context, sections);
                                WorkOrderHelper workOrderHelper = new WorkOrderHelper(context);
                                workOrderCreate.taxAmountCalculation(context,sections,workOrderHelper.getIndexObject(),isFrom);
                            }
                        } else if ("shippingAndHandling".equals(tagName) && (objectId == AppConstants.OBJECT_INVOICE
                                || objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS)) {
                            if (objectId == AppConstants.OBJECT_ESTIMATES){
                                estimateCreate.totalAmountCalculation();
                            } else if (objectId == AppConstants.OBJECT_INVOICE){
                                invoiceCreate.totalAmountCalculation();
                            } else if (objectId == AppConstants.OBJECT_WORKODERS){
                                workOrderCreate.totalAmountCalculation();
                            }
                        }else if ("subTotal".equals(tagName) && objectId == AppConstants.OBJECT_ESTIMATES &&
                                (("Fixed_Estimate".equals(createTagName) && "Create".equals(isFrom)) ||
                                        ("Edit".equals(isFrom) && indexObject != null && "FIXED".equals(indexObject.optString("estimateType"))))) {
                            estimateCreate.discountCalculation(context, sections,createTagName,estimateHelper.getIndexObject());
                        }
                    }
                });
                valueField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    // Rounding method and scale are captured once, when the listener is created,
                    // unlike the text watcher, which rereads them.
                    String roundingMethodValue = attribute.getRoundingMethod();
                    String scaleValue = attribute.getScale();
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Rounding runs only when focus leaves the field, never while typing. It
                        // is skipped for advanced search, duration fields and scale 0.
                        if (!hasFocus && !"AdvancedSearch".equals(isFrom) && !"duration".equals(right.getTagType())){
                            int scale;
                            if (scaleValue != null && !"".equals(scaleValue)){
                                scale = Integer.parseInt(scaleValue);
                            } else {
                                scale = 2;
                            }
                            if (scale > 0) {
                                setRoundingMethod(valueField, roundingMethodValue, scale, right.getTagType());
                            }
                        }
                    }
                });
            }

            // These steps run for every non-null attribute, even without right data.
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(),attributeField,isFrom);
            isHasEditPrivilege(attributeField,attribute,isFrom);
            setVisibilityData(attribute, attributeField, isFrom, attribute
                    .getVisibleObject(), rowId,isTableSection);
            setMandatoryData(attribute, attributeField, isFrom, attribute
                    .getMandatoryObject(), rowId,isTableSection);
            setValueData(attribute, attributeField, isFrom, attribute.getValueObject(), rowId,isTableSection);
        }

        return attributeField;
    }

}
