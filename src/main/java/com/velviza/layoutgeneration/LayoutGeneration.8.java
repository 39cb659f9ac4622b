package com.velviza.layoutgeneration;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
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
 * Builds the input rows of a create, edit or advanced-search screen from Attribute metadata and
 * records each row in attrIdToAttribute and attributeIdToTagName so it can be found again by key.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect,
		OnAlertResponse {
	private InvoiceHelper invoiceHelper = null;
	private EstimateHelper estimateHelper = null;
	private InvoiceCreate invoiceCreate = null;
	private EstimateCreate estimateCreate = null;
	private WorkOrderCreate workOrderCreate = null;
	private WorkOrderHelper workOrderHelper = null;
	/**
	 * This map will hold all the objects of {@link Attribute}, with the key as
	 * attribute id.
	 */
	public Map<String, Attribute> attrIdToAttribute;
	/**
	 * This map will hold the key as attribute Id as in {@link Attribute} and
	 * tagName as in {@link com.velviza.estimates.data.Attribute.Right}.
	 */
	public Map<String, JSONObject> attributeIdToTagName;
	/**
	 * This context is used to get the context of the current screen.
	 */
	protected Context context;
	/**
	 * objectId which holds the reference for current object.
	 */
	protected long objectId;

	/**
	 * This list will hold the reference of {@link Section}.
	 */
	private List<Section> sections;
	protected AppCommonUtil commonUtil;

	/**
	 * This method is to populate the field value , places the fields based on
	 * the right object's index and creates the dynamic view of the create fields.
	 * 
	 * @param attribute
	 *            input field {@link Attribute}
	 * @param isFrom
	 *            Create, Edit or AdvancedSearch.
	 * @param rowId
	 *            table row id value.
	 * @param isTableSection
	 *            is table section or not.
	 * @return attributeField {@link LinearLayout}
	 */
	private LinearLayout getSectionInputField(Attribute attribute,
			String isFrom, String rowId, boolean isTableSection, ViewGroup pageContainer,
			Section section) {

		/**
		 *
		 *  This layout will have views to hold the label field and value(inputField).
		 */
		LinearLayout attributeField;
		/**
		 *
		 *  This attributeLabel will used to display the attribute name of the input field.
		 */
		TextView labelField;
		/**
		 *  This valueField is used as an input field for the create screen.
		 */
		EditText valueField;
		TextView tvCaseSla;
		View viewMandatory, separator;
		LinearLayout labelLayout, valueLayout;
		// Inflated without a parent, so the caller must add the row to a container. Without an
		// attribute the row comes back empty and unregistered.
		attributeField = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.create_input, null, false);
		labelField = (TextView) attributeField.findViewById(R.id.tv_label);
		valueField = (EditText) attributeField.findViewById(R.id.et_value);
		tvCaseSla = (TextView) attributeField.findViewById(R.id.tv_case_sla);
		viewMandatory = (View) attributeField.findViewById(R.id.view_mandatory);
		separator = attributeField.findViewById(R.id.separator);
		labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);
		valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);
		DefaultConstants defaultConstants = DefaultConstants
				.getDefaultConstantsInstance();
		ExpenseReportHelper expenseReportHelper = new ExpenseReportHelper(context);


		// If the attribute is present, build the row based on its right
		// field value.
		if (attribute != null) {
			String attributeLabel = attribute.getModifiedLabel();
			labelField.setText(attributeLabel);
			// This is the only place a field is enabled. Every later step in this method can only
			// disable it, so their order does not matter for enablement.
			valueField.setEnabled(!attribute.isDisabledField());
			attribute.setAttributeView(valueField);
			List<Attribute.Right> rightData = attribute.getRightData();
			if (rightData != null && rightData.size() > 0) {
				Attribute.Right right = rightData.get(0);
				String tagName = right.getTagName();
				// These tags all start with the tag name, so sibling views of one field can be
				// found by tag without holding references.
				labelField.setTag(R.string.label_tag, tagName + "~" + "label");
				labelField.setTag(R.string.attribute_tag, attribute);
				viewMandatory.setTag(tagName + "~" + "view");
				separator.setTag(tagName+"~separator~view");
				labelLayout.setTag(tagName + "~label~layout");
				valueLayout.setTag(tagName + "~value~layout");
				valueField.setTag(tagName);
				JSONObject tagObject;
				try {
					tagObject = new JSONObject();
					// In table sections the row id ends every container name, so the same field in
					// different rows gets distinct names.
					if (isTableSection && rowId != null) {
						if ("email".equals(right.getTagType())
								|| "phone".equals(right.getTagType())) {
							// Email and phone containers are keyed by attribute id, not tag name.
							tagObject.put("containerTagName",
									attribute.getAttributeId() + "~"
											+ "container" + "~" + rowId);
						} else if (attribute.getAddressAttributeId() != null
								&& !attribute.getAddressAttributeId()
										.startsWith("addMoreAttributeId")
								&& ("addressLine1".equals(tagName)
										|| "addressLine2".equals(tagName)
										|| "city".equals(tagName)
										|| "state".equals(tagName)
										|| "zipCode".equals(tagName) || "deliveryInstructions".equals(tagName))) {
							tagObject.put("containerTagName", tagName + "~"
									+ attribute.getAddressAttributeId() + "~"
									+ "container" + "~" + rowId);
						} else if (attribute.getAddressAttributeId() != null
								&& !attribute.getAddressAttributeId()
										.startsWith("addMoreAttributeId")) {
							tagObject.put("containerTagName", tagName + "~"
									+ "container" + "~" + rowId);
						}
					} else {
						if ("email".equals(right.getTagType())
								|| "phone".equals(right.getTagType())) {
							tagObject.put("containerTagName",
									attribute.getAttributeId() + "~"
											+ "container");
						} else if (attribute.getAddressAttributeId() != null
								&& !attribute.getAddressAttributeId()
										.startsWith("addMoreAttributeId")
								&& ("addressLine1".equals(tagName)
										|| "addressLine2".equals(tagName)
										|| "city".equals(tagName)
										|| "state".equals(tagName)
										|| "zipCode".equals(tagName) || "deliveryInstructions".equals(tagName))) {
							tagObject.put("containerTagName", tagName + "~"
									+ attribute.getAddressAttributeId() + "~"
									+ "container");
						} else if (attribute.getAddressAttributeId() != null
								&& !attribute.getAddressAttributeId()
										.startsWith("addMoreAttributeId")) {
							tagObject.put("containerTagName", tagName + "~"
									+ "container");
						}
					}

					// tagType is stored even when no containerTagName was set.
					tagObject.put("tagType", right.getTagType());
					if (isTableSection && rowId != null) {
						if ("addressLine1".equals(tagName)
								|| "addressLine2".equals(tagName)
								|| "city".equals(tagName)
								|| "state".equals(tagName)
								|| "zipCode".equals(tagName)
								|| "deliveryInstructions".equals(tagName)) {
							// Address parts are keyed by attribute id, row id and address
							// attribute id, so several addresses in one row stay apart. For
							// example, attribute a1 in row 3 of address ad7 gives "a1~3~~ad7".
							attributeIdToTagName.put(
									attribute.getAttributeId() + "~" + rowId
											+ "~~"
											+ attribute.getAddressAttributeId(),
									tagObject);
							attrIdToAttribute.put(
									attribute.getAttributeId() + "~" + rowId
											+ "~~"
											+ attribute.getAddressAttributeId(),
									attribute);
						} else {
							attributeIdToTagName.put(
									attribute.getAttributeId() + "~" + rowId,
									tagObject);
							attrIdToAttribute.put(
									attribute.getAttributeId() + "~" + rowId,
									attribute);
						}
					} else {
						if ("addressLine1".equals(tagName)
								|| "addressLine2".equals(tagName)
								|| "city".equals(tagName)
								|| "state".equals(tagName)
								|| "zipCode".equals(tagName)
								|| "deliveryInstructions".equals(tagName)) {
							attributeIdToTagName.put(
									attribute.getAttributeId()
											+ "~~"
											+ attribute.getAddressAttributeId(),
									tagObject);
							attrIdToAttribute.put(
									attribute.getAttributeId()
											+ "~~"
											+ attribute.getAddressAttributeId(),
									attribute);
						} else {
							attributeIdToTagName.put(
									attribute.getAttributeId(), tagObject);
							attrIdToAttribute.put(attribute.getAttributeId(),
									attribute);
						}

					}
				} catch (JSONException e) {
					Log.d("LayoutGeneration :: ",
							"getSectionInputField :: " + e.getMessage());
				}
				if ("number".equals(right.getTagType())) {
					valueField.setInputType(InputType.TYPE_CLASS_NUMBER
							| InputType.TYPE_NUMBER_FLAG_DECIMAL);
					if("probability".equals(tagName)){
						// Six characters is enough for a value like "100.00".
						valueField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
					}
				} else if ("link".equals(right.getTagType()) || "website".equals(tagName)) {
					valueField.setInputType(InputType.TYPE_CLASS_TEXT);
				} else if ("email".equals(right.getTagType())) {
					valueField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				}
				
				if("district".equals(tagName)) {
					attributeField.setVisibility(View.GONE);
				}
				
				if("caseEmail".equals(tagName)) {
					valueField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				}

				// Approver fields are hidden on Create and AdvancedSearch and read-only on Edit.
				// Work orders are the exception.
				if (tagName != null
						&& ("approverObjectRefName".equals(tagName) || "currentApprover"
								.equals(tagName))
						&& objectId != AppConstants.OBJECT_WORKODERS.longValue()) {
					if ("Create".equals(isFrom)
							|| "AdvancedSearch".equals(isFrom)) {
						attributeField.setVisibility(View.GONE);
					} else if ("Edit".equals(isFrom)) {
						valueField.setEnabled(false);
					}
				} else if (tagName != null
						&& "bouncedReason".equals(tagName)
						&& "AdvancedSearch".equals(isFrom)) {
					attributeField.setVisibility(View.GONE);
				}
				// The text watcher takes the part after the last "~" of this tag as the row id, so
				// rowId must stay last. For example, "quantity~container~4" gives "4".
				if (isTableSection && rowId != null) {
					if ("email".equals(right.getTagType())
							|| "phone".equals(right.getTagType())) {
						attributeField.setTag(attribute.getAttributeId() + "~"
								+ "container" + "~" + rowId);
					} else if ("addressLine1".equals(tagName)
							|| "addressLine2".equals(tagName)
							|| "city".equals(tagName)
							|| "state".equals(tagName)
							|| "zipCode".equals(tagName)
							|| "deliveryInstructions".equals(tagName)) {
						attributeField.setTag(tagName + "~"
								+ attribute.getAddressAttributeId() + "~"
								+ "container" + "~" + rowId);
					} else {
						attributeField.setTag(tagName + "~" + "container" + "~"
								+ rowId);
					}
				} else {
					if ("email".equals(right.getTagType())
							|| "phone".equals(right.getTagType())) {
						attributeField.setTag(attribute.getAttributeId() + "~"
								+ "container");
					} else if ("addressLine1".equals(tagName)
							|| "addressLine2".equals(tagName)
							|| "city".equals(tagName)
							|| "state".equals(tagName)
							|| "zipCode".equals(tagName)
							|| "deliveryInstructions".equals(tagName)) {
						attributeField.setTag(tagName + "~"
								+ attribute.getAddressAttributeId() + "~"
								+ "container");
					} else {
						attributeField.setTag(tagName + "~" + "container");
					}

				}
				// This hint is a fallback. unitPrice and quantity replace it with "0.00" below,
				// and setPlaceHolder may replace it again for numeric fields.
				if (right.getPlaceHolder() != null
						&& !"".equals(right.getPlaceHolder())) {
					valueField.setHint(right.getPlaceHolder());
				} else {
					valueField.setHint(attributeLabel);
				}
				// From here on the attribute's view is the TextView, not the EditText, so readers
				// of getAttributeView get a read-only label.
				if ("span".equals(right.getTagType())
						|| ("label".equals(right.getTagType()) && "slaName"
								.equals(tagName))) {
					valueField.setVisibility(View.GONE);
					attribute.setAttributeView(tvCaseSla);
					tvCaseSla.setTag(tagName);
					tvCaseSla.setVisibility(View.VISIBLE);
				}

				if ("label".equals(right.getTagType())
						|| ("expenseQuantity".equals(tagName) && "number"
								.equals(right.getTagType()))) {
					// Prefills from the current user or expense data. These values can still be
					// overwritten by the default data below.
					if ("employeeName".equals(tagName)
							&& !"AdvancedSearch".equals(isFrom)) {
						valueField
								.setText(defaultConstants.getUserData()
										.getEmployeeName());
					} else if ("departmentName".equals(tagName)
							&& !"AdvancedSearch".equals(isFrom)) {
						valueField.setText(expenseReportHelper
								.getDepartmentName());
						valueField.setTag(expenseReportHelper.getDepartmentId());
					} else if ("approverObjectRefName".equals(tagName)
							&& !"AdvancedSearch".equals(isFrom)) {
						valueField.setText(expenseReportHelper.getManagerName());
					}
					valueField.setEnabled(false);
				}
				if (("expenseNote".equals(tagName)
						|| "serviceNote".equals(tagName) || "itemNote"
							.equals(tagName))
						&& "simpleTextarea".equals(right.getTagType())) {
					attributeField.setVisibility(View.GONE);
				} else if ("expenseQuantity".equals(tagName)
						&& "number".equals(right.getTagType())) {
					attributeField.setVisibility(View.GONE);
				} else if ("daysPastDue".equals(tagName)
						&& !"Edit".equals(isFrom)) {
					attributeField.setVisibility(View.GONE);
				} else if ("salesRepName".equals(tagName)
						|| "itemCode".equals(tagName)
						|| "daysPastDue".equals(tagName)) {
					valueField.setEnabled(false);
				}
				if ("externalRefId".equals(tagName) && "Edit".equals(isFrom)) {
					valueField.setEnabled(false);
				}
				if ("unitPrice".equals(tagName)) {
					// Unit price is locked when item pricing is off for invoices or estimates, or
					// multi-currency is off for work orders.
					if (("N".equals(invoiceHelper.getIsItemPricingEnabled()) && AppConstants.OBJECT_INVOICE.longValue() == objectId)
							|| ("N".equals(estimateHelper
							.getIsItemPricingEnabled()) && AppConstants.OBJECT_ESTIMATES.longValue() == objectId)
							|| (AppConstants.OBJECT_WORKODERS.longValue() == objectId && "N".equals(workOrderHelper.getIsMultiCurrency()))) {
						valueField.setEnabled(false);
					}
					valueField.setInputType(InputType.TYPE_CLASS_NUMBER
							| InputType.TYPE_NUMBER_FLAG_DECIMAL);
					valueField.setHint("0.00");
				} else if ("quantity".equals(tagName)) {
					valueField.setHint("0.00");
					valueField.setInputType(InputType.TYPE_CLASS_NUMBER
							| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				}

				if ("employeeName".equals(tagName)
						&& objectId == AppConstants.OBJECT_TIMESHEETS.longValue()) {
					valueField.setEnabled(false);
				}
				if (("subTotal".equals(tagName)
						|| "discountAmount".equals(tagName)
						|| "taxAmount".equals(tagName) || "total"
							.equals(tagName))
						&& (objectId == AppConstants.OBJECT_ESTIMATES.longValue() || objectId == AppConstants.OBJECT_WORKODERS.longValue())
						&& "AdvancedSearch".equals(isFrom)) {
					valueField.setInputType(InputType.TYPE_CLASS_NUMBER
							| InputType.TYPE_NUMBER_FLAG_DECIMAL);
					valueField.setText("");
				}
				if (!commonUtil.isAttributeEnabled(objectId, tagName, isFrom)) {
					valueField.setEnabled(false);
				}
				// Runs after the prefills above, so default data wins on Create. It is never
				// applied on Edit or AdvancedSearch.
				if (attribute.getDefaultData() != null
						&& !"Edit".equals(isFrom)
						&& !"AdvancedSearch".equals(isFrom)) {
					valueField.setText(attribute.getDefaultData());
				}
				if (("number".equals(right.getTagType())
						|| "formula".equals(right.getTagType())
						|| ("unitPrice".equals(tagName) && "referenceField"
								.equals(right.getTagType())))
						&& !"AdvancedSearch".equals(isFrom)) {
					setPlaceHolder(valueField, attribute);
				}

				valueField.addTextChangedListener(new TextWatcher() {
					// This holds the text length from before each change. It lets the decimal
					// point be added only while typing forward, not while deleting.
					int len = 0;

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						String str = valueField.getText().toString();
						len = str.length();
					}

					@Override
					public void afterTextChanged(Editable s) {
						final String scaleValue = attribute.getScale();
						final String precisionValue = attribute.getPrecision();

						// -1 means the attribute gave no value.
						int scale = -1, precision = -1, fullPrecision = -1;
						if (("number".equals(right.getTagType())
								|| "formula".equals(right.getTagType()) || ("unitPrice"
									.equals(tagName) && "referenceField"
									.equals(right.getTagType())))
								&& !"AdvancedSearch".equals(isFrom)) {
							if (precisionValue != null
									&& !"".equals(precisionValue)) {
								precision = Integer.parseInt(precisionValue);
							}
							if (scaleValue != null && !"".equals(scaleValue)) {
								scale = Integer.parseInt(scaleValue);
							}
							if (precision > 0) {
								setPrecisionValue(precision, valueField);
							}
							if (precision > 0 && scale > 0) {
								fullPrecision = precision - scale;
								Editable value = valueField.getText();
								// Insert the decimal point once the integer digits are filled.
								if (value.length() == fullPrecision
										&& len < value.length()) {
									value.append(".");
								}
							}

							if (precision > 0 && scale > 0
									&& fullPrecision > 0) {
								setScaleValue(valueField, precision, scale,
										fullPrecision);
							} else if (scale > 0) {
								precision = 20;
								fullPrecision = precision - scale;
								setScaleValue(valueField, precision, scale,
										fullPrecision);
							}
							// Scale 0 still limits the integer digits: to the given precision, or
							// to 20 when none is set.
							if (scale == 0) {
								if (precision <= 0) {
									precision = 20;
								}
								fullPrecision = precision - scale;
								setScaleValue(valueField, precision, scale,
										fullPrecision);
							}

						}
						if ("expenseQuantity".equals(tagName)
								&& objectId == AppConstants.OBJECT_EXPENSE_REPORT.longValue()
								&& !"AdvancedSearch".equals(isFrom)) {
							// The tag is the container name set above, so its last "~" part is the
							// row id passed to the line calculation.
							String attributeFieldTag = (String) attributeField
									.getTag();
							ExpenseReportCreate expenseReportCreate = new ExpenseReportCreate();
							expenseReportCreate.expenseAmountCalculations(context,
									pageContainer, attributeFieldTag.split("~")[attributeFieldTag.split("~").length - 1],
									section, "quantityTracked",
									null);

						} else if (("quantity".equals(tagName) || "unitPrice"
								.equals(tagName))
								&& (objectId == AppConstants.OBJECT_INVOICE.longValue()
										|| objectId == AppConstants.OBJECT_ESTIMATES.longValue() || objectId == AppConstants.OBJECT_WORKODERS.longValue())
								&& !"AdvancedSearch".equals(isFrom)) {
							String attributeFieldTag = (String) attributeField
									.getTag();
							if (objectId == AppConstants.OBJECT_INVOICE.longValue()) {
								invoiceCreate.invoiceLineLevelCalculation(context,
										pageContainer,
										attributeFieldTag.split("~")[attributeFieldTag
												.split("~").length-1], sections);
							} else if(objectId == AppConstants.OBJECT_ESTIMATES.longValue()) {
								estimateCreate.estimateLineLevelCalculation(context,
										pageContainer,
										attributeFieldTag.split("~")[attributeFieldTag
												.split("~").length-1], sections);
							} else if(objectId == AppConstants.OBJECT_WORKODERS.longValue()) {
								workOrderCreate.workOrderLineLevelCalculation(context,
										pageContainer,
										attributeFieldTag.split("~")[attributeFieldTag
												.split("~").length-1], sections);
							}
						}

					}
				});
				valueField
						.setOnFocusChangeListener(new View.OnFocusChangeListener() {

							// Rounding method and scale are read once, when the field is built, so
							// later changes to the attribute are not seen here.
							String roundingMethodValue = attribute
									.getRoundingMethod(), scaleValue = attribute
									.getScale();

							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if (!hasFocus
										&& (("number".equals(right.getTagType())
												|| "formula".equals(right
														.getTagType()) || ("unitPrice"
												.equals(tagName) && "referenceField"
												.equals(right.getTagType())))
												&& !"AdvancedSearch"
														.equals(isFrom))) {
									// A scale left unset rounds to 2 decimals when the field loses
									// focus.
									int scale = 2;
									if (scaleValue != null
											&& !"".equals(scaleValue)) {
										scale = Integer.parseInt(scaleValue);
									}
									if (scale > 0) {
										setRoundingMethod(valueField,
												roundingMethodValue, scale,
												right.getTagType());
									} else {
										// Drop a trailing decimal point when no scale is allowed.
										String value = valueField.getText()
												.toString();
										// With no decimals allowed, a trailing point is dropped.
										// For example, "12." becomes "12".
										if (value.endsWith(".")) {
											value = (value.substring(0,
													value.length() - 1));
											valueField.setText(value);
										}

									}
								}
							}
						});
			}
			// Setting label, mandatory, visibility, readOnly and search for the search layout.
			setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
			// These steps run even when the attribute has no right data.
			advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
			isHasEditPrivilege(attributeField, attribute, isFrom);
			// Visibility, mandatory and value rules apply only to attributes with an address
			// attribute id that does not start with "addMoreAttributeId".
			if (attribute.getAddressAttributeId() != null
					&& !attribute.getAddressAttributeId().startsWith(
							"addMoreAttributeId")) {
				setVisibilityData(attribute, attributeField, isFrom,
						attribute.getVisibleObject(), rowId, isTableSection);
				setMandatoryData(attribute, attributeField, isFrom,
						attribute.getMandatoryObject(), rowId, isTableSection);
				setValueData(attribute,attributeField, isFrom,
						attribute.getValueObject(), rowId, isTableSection);
			}
		}

		return attributeField;
	}

}
