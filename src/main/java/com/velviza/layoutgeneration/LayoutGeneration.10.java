package com.velviza.layoutgeneration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.CommonOptionsList;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.common.ObjectCreate;
import com.velviza.dependency.DependencyUtil;
import com.velviza.estimate.EstimateCreate;
import com.velviza.estimate.EstimateHelper;
import com.velviza.estimates.VelvizaHomePage;
import com.velviza.estimates.CommonActivities;
import com.velviza.estimates.R;
import com.velviza.estimates.data.Attribute;
import com.velviza.estimates.data.DropDown;
import com.velviza.estimates.data.Section;
import com.velviza.expensereport.ExpenseAttendees;
import com.velviza.expensereport.ExpenseReportCreate;
import com.velviza.expensereport.ExpenseReportHelper;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.workorder.WorkOrderCreate;
import com.velviza.workorder.WorkOrderHelper;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds attribute fields for the object create, edit and advanced-search screens, and keeps the
 * attribute and dependency maps that the field handlers read. It implements OnObjectSelect so a
 * search-select screen opened from a field can report its choice back here.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect,
		OnAlertResponse {

	private LinearLayout itemizedContainer;
	private String createTagName = null;
	private InvoiceHelper invoiceHelper = null;
	private String itemId;
	private String invoiceRowId = null;
	private static ViewGroup optionPageContainer;
	private JSONObject indexObject = null;
	private InvoiceCreate invoiceCreate = null;
	private EstimateHelper estimateHelper = null;
	private EstimateCreate estimateCreate = null;
	private WorkOrderCreate workOrderCreate = null;
	private WorkOrderHelper workOrderHelper = null;
	protected Context context;
	protected long objectId;
	private String marketId;
	private List<Section> sections;
	protected AppCommonUtil commonUtil;
	public Map<String, Attribute> attrIdToAttribute;
	public Map<String, JSONObject> attributeIdToTagName;
	public Map<String, JSONArray> attrIdToVisibleCriteriaArray;
	public Map<String, JSONArray> attrIdToMandatoryCriteriaArray;
	public Map<String, JSONArray> attrIdToValueCriteriaArray;
	public Map<String, JSONArray> drivingAttrIdToAttrId;
	public Map<String, JSONArray> drivingAttrIdToValueAttrId;

	// Builds the select-type attribute field: inflates the view, wires its click and
	// remove handlers, applies object-specific tax and payment rules, and fills in defaults.
	@SuppressWarnings("unchecked")
	protected LinearLayout getSectionSelectField(LayoutGeneration layoutGeneration,
			ViewGroup parentContainer, Attribute attribute,
			FragmentManager fragmentManager, String isFrom, String rowId,
			boolean isTableSection, ViewGroup sectionContainer, Section section) {
		// Inflates the search_select layout
		LinearLayout attributeField = (LinearLayout) LayoutInflater.from(
				context).inflate(R.layout.search_select, null, false);
		 // Initialize the values for the views fields.
		TextView labelField = (TextView) attributeField
				.findViewById(R.id.tv_label);
		final TextView valueField = (TextView) attributeField
				.findViewById(R.id.tv_value);

		final ViewGroup vgValueContainer = (ViewGroup) attributeField
				.findViewById(R.id.rl_value_container);

		final ImageView ivRemove = (ImageView) attributeField
				.findViewById(R.id.iv_remove);

		final View viewMandatory = (View) attributeField
				.findViewById(R.id.view_mandatory);

		final View separator = (View) attributeField
				.findViewById(R.id.separator);

		LinearLayout labelLayout = (LinearLayout) attributeField
				.findViewById(R.id.label_layout);

		LinearLayout valueLayout = (LinearLayout) attributeField
				.findViewById(R.id.value_layout);

		if (attribute != null) {

			// Only the first right entry is used. An attribute with no right data gets a label and
			// hint but no tags, click handlers or defaults.
			final List<Attribute.Right> rightData = attribute.getRightData();

			attribute.setAttributeView(valueField);

			if (rightData != null && rightData.size() > 0) {

				final Attribute.Right right = rightData.get(0);

				final String tagName = right.getTagName();

				final String tag = right.getTagType();

				// Setting the Tag label name with corresponding object
				labelField.setTag(R.string.label_tag, tagName + "~label");

				// Setting the Attribute Tag
				labelField.setTag(R.string.attribute_tag, attribute);

				// Setting the tags to mandatory view,separator view, label
				// layout,value layout

				viewMandatory.setTag(tagName + "~view");

				separator.setTag(tagName + "~separator" + "~view");

				labelLayout.setTag(tagName + "~label" + "~layout");

				valueLayout.setTag(tagName + "~value" + "~layout");

				// Table sections repeat a field per row, so the row id is appended to keep tags
				// unique. For example "itemName~container~3"; the supplier lookup below builds
				// this same form.
				if (isTableSection && rowId != null) {

					attributeField
							.setTag(tagName + "~container" + "~" + rowId);

				} else {

					attributeField.setTag(tagName + "~container");
				}

				// The options string for a custom attribute travels on the value container's tag
				// and is read back when the container is clicked.
				if ("Custom".equals(attribute.getType())) {

					String options = right.getOptions();

					vgValueContainer.setTag((String) options);

				} else if ("Standard".equals(attribute.getType())
						&& "expenseCategoryName".equals(tagName) && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {

					ExpenseReportHelper expenseReportHelper = new ExpenseReportHelper(context);

					// Updates the Select list values with given values.
							AppCommonUtil
									.updateSelectListValues(
											vgValueContainer,
											expenseReportHelper
													.getExpenseReportCategoriesListEnabled());

				} else if (("toggle".equals(tag) || "on_off".equals(tag))
						&& "AdvancedSearch".equals(isFrom)) {

					// Advanced search offers toggle and on/off fields as a Yes/No choice with ids
					// VALUE_1 and VALUE_0, in the same "||"-separated form as the other option
					// strings.
					String options = "[\"VALUE_1||Yes|| || ||true\",\"VALUE_0||No|| || ||true\"]";

					vgValueContainer.setTag((String) options);

				}

				ivRemove.setTag(tagName + "~remove");
				valueField.setTag(null);
				ivRemove.setImageResource(R.drawable.ic_action_next_item);
				// Taken once, at build time, so it always holds tagName + "~remove". The click
				// handler rewrites the button's tag, so it branches on this copy rather than on
				// the live tag.
				final String contactRemoveTag = (String) ivRemove.getTag();

				ivRemove.setOnClickListener(new View.OnClickListener() {

					@SuppressWarnings("null")
					@Override
					public void onClick(View v) {

						// The handler leaves the button unclickable after a remove.
						ivRemove.setClickable(false);

						// On an expense report, removing a value drops any itemized rows and
						// resets the amount and quantity fields of this row.
						if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {

							if (itemizedContainer != null
									&& itemizedContainer.getChildCount() > 0) {

								itemizedContainer.removeAllViews();

							}

							ExpenseReportCreate expenseReportCreate = new ExpenseReportCreate();
							expenseReportCreate.resetAmountQuantityFields(
									rowId, isTableSection, section,
									createTagName);
						}
						// For dependency evaluation the button carries the container tag; it is
						// set back to the "~remove" tag once the criteria have run.
						if (isTableSection && rowId != null) {

							ivRemove.setTag(tagName + "~container" + "~" + rowId);

						} else {

							ivRemove.setTag(tagName + "~container");
						}

						// Visibility, mandatory and value criteria are re-evaluated so fields that
						// depend on the cleared value update.
						DependencyUtil dependencyUtil = new DependencyUtil(
								context, parentContainer,
								attributeIdToTagName, attrIdToAttribute,
								drivingAttrIdToAttrId,
								drivingAttrIdToValueAttrId, true, isFrom);

						dependencyUtil
								.getVisibilityCriteriaByAttId(attrIdToVisibleCriteriaArray);

						dependencyUtil
								.getMandatoryCriteriaByAttId(attrIdToMandatoryCriteriaArray);

						dependencyUtil
								.getValueCriteriaByAttId(attrIdToValueCriteriaArray);

						ivRemove.setImageResource(R.drawable.ic_action_next_item);
						ivRemove.setTag(tagName + "~remove");
						// The tag is cleared before the text. A text watcher, such as the
						// timesheet template one below, then sees no DropDown and does nothing.
						valueField.setTag(null);
						valueField.setText("");

						if (objectId == AppConstants.OBJECT_INVOICE) {

							// Clearing the invoice contact has its own reset. Any other remove
							// recomputes taxes from the invoice index object.
							if (contactRemoveTag != null
									&& "contactName~remove".equals(contactRemoveTag)
									&& objectId == AppConstants.OBJECT_INVOICE) {

								InvoiceCreate invoiceCreate = new InvoiceCreate();
								invoiceCreate.clearContactField(context);

							} else {

								InvoiceHelper invoiceHelper = new InvoiceHelper(
										context);

								invoiceCreate.taxAmountCalculation(context,
										sections,
										invoiceHelper
												.getIndexObject(), isFrom);

							}

						} else if (objectId == AppConstants.OBJECT_ESTIMATES &&  !"AdvancedSearch".equals(isFrom)) {

							EstimateCreate estimateCreate = new EstimateCreate();

							if (contactRemoveTag != null
									&& "contactName~remove".equals(contactRemoveTag)) {

								estimateCreate.clearContactField(context);

							} else if (contactRemoveTag != null
									&& "supplierName~remove".equals(contactRemoveTag)) {

								estimateCreate.clearSupplierField(
										parentContainer, rowId);

							} else {

								estimateCreate.taxAmountCalculation(context,
										sections,
										estimateHelper
												.getIndexObject(), isFrom);

							}

						 }else if (objectId == AppConstants.OBJECT_WORKODERS && !"AdvancedSearch".equals(isFrom)){

							if (contactRemoveTag != null
									&& "contactName~remove".equals(contactRemoveTag)) {

								workOrderCreate.updateCustomerValue(context, "clearContact");

							}else{
								workOrderCreate.taxAmountCalculation(context, sections,workOrderHelper.getIndexObject(), isFrom);
							}
						}
					}
				});

				// To disable clicking off the ivRemove.
				ivRemove.setClickable(false);

				// Holds the container tag and tag type. It is keyed like attrIdToAttribute: the
				// attribute id, with "~" + rowId added for table rows, so each row has its own
				// entry. A repeated key replaces the earlier entry.
				final JSONObject tagObject = new JSONObject();

				try {

					if (isTableSection && rowId != null) {

						tagObject.put("containerTagName", tagName + "~container" + "~"+ rowId);
					}else {

						tagObject.put("containerTagName", tagName + "~container");
					}

					tagObject.put("tagType", right.getTagType());

					if (isTableSection && rowId != null) {

						attributeIdToTagName.put(attribute.getAttributeId()	+ "~" + rowId, tagObject);
						attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);

					} else {

						attributeIdToTagName.put(attribute.getAttributeId(), tagObject);

						attrIdToAttribute.put(attribute.getAttributeId(), attribute);
					}

				} catch (JSONException e) {

					Log.d("LayoutGeneration :: ",
							"getSectionSelectField :: " + e.getMessage());
				}

				// Status is set by the server on create, so the field is hidden there. On edit it
				// is shown but locked.
				if (tagName != null
						&& ("expenseReportStatusName".equals(tagName)
								|| "status".equals(tagName))) {

					if ("Create".equals(isFrom)) {

						attributeField.setVisibility(View.GONE);

					} else if ("Edit".equals(isFrom)) {

						vgValueContainer.setEnabled(false);

						ivRemove.setVisibility(View.GONE);

					}
				}

				// These rules can only hide or lock the field. The taxCode rules below run later
				// and may set it VISIBLE again.
				boolean isVisible = commonUtil.isAttributeVisible(
						objectId, tagName, isFrom);

				if (!isVisible) {

					attributeField.setVisibility(View.GONE);
				}

				boolean isEnabled = commonUtil.isAttributeEnabled(
						objectId, tagName, isFrom);

				if (!isEnabled) {

					vgValueContainer.setEnabled(false);

					ivRemove.setVisibility(View.GONE);
				}

			// Tax code visibility follows the taxation level. Header-level tax shows only outside
			// table sections and line-level tax only inside them. Create reads the level from the
			// helper ("HEADER_LEVEL"/"LINE_LEVEL"). Edit and copy read it from the index object
			// ("HeaderLevel"/"LineLevel"). Keep both spellings.
			if (objectId == AppConstants.OBJECT_INVOICE) {

					if ("taxCode".equals(tagName)) {

						indexObject = invoiceHelper
								.getIndexObject();

						// On create with NO_TAX the field is hidden, unless the invoice is copied
						// from another invoice.
						if ("NO_TAX".equals(invoiceHelper
								.getTaxationType())
								&& "Create".equals(isFrom)
								&& !"From_Another_Invoice".equals(createTagName)
								&& !"Edit".equals(isFrom)) {

							attributeField.setVisibility(View.GONE);

						} else if ("Create".equals(isFrom)
								&& !"From_Another_Invoice".equals(createTagName)) {

							if ("HEADER_LEVEL".equals(invoiceHelper
									.getTaxationLevel())
									&& !"table".equals(section
											.getSectionType())) {

								attributeField.setVisibility(View.VISIBLE);
								invoiceCreate.setTaxCode(attributeField,
										invoiceHelper.getTaxationType());

							} else if ("LINE_LEVEL"
									.equals(invoiceHelper
											.getTaxationLevel())
									&& "table".equals(section
											.getSectionType())) {

								attributeField.setVisibility(View.VISIBLE);

								invoiceCreate.setTaxCode(attributeField,
										invoiceHelper.getTaxationType());

							} else {

								attributeField.setVisibility(View.GONE);
							}

						} else if ("Edit".equals(isFrom)
						|| "From_Another_Invoice".equals(createTagName)) {

							if (indexObject != null) {

								String taxLevel = commonUtil.taxCodeLevel(
										indexObject, objectId);

								if ("HeaderLevel".equals(taxLevel)
										&& !"table".equals(section
												.getSectionType())) {

									attributeField.setVisibility(View.VISIBLE);

									invoiceCreate.setTaxCode(attributeField,
											invoiceHelper.getTaxationType());

								} else if ("LineLevel".equals(taxLevel)
										&& "table".equals(section
												.getSectionType())) {

									attributeField.setVisibility(View.VISIBLE);

									invoiceCreate.setTaxCode(attributeField,
											invoiceHelper.getTaxationType());

								} else {

									// When hidden on edit, the tax code is still set so the stored
									// value stays on the field.
									attributeField.setVisibility(View.GONE);

									invoiceCreate.setTaxCode(attributeField,
											invoiceHelper.getTaxationType());

								}

							}
						}

					}

					if ("paymentTermName".equals(tagName)) {

						if ("Create".equals(isFrom)) {

							// Updates the Select list values with given values.
							AppCommonUtil
									.updateSelectListValues(
											vgValueContainer,
											invoiceHelper.getPaymentTearmList());

							// The default term is matched by "paymentTermId". optString gives ""
							// when the key is missing, so nothing matches. The loop does not stop
							// at a match, so if ids repeat, the last match wins.
							String defaultData = attribute.getDefaultData();

							if (defaultData != null && !"".equals(defaultData)) {

								try {

									JSONObject defaultObject = new JSONObject(
											defaultData);

									String id = defaultObject
											.optString("paymentTermId");
									List<DropDown> paymentTermList = invoiceHelper
											.getPaymentTearmList();

									if (paymentTermList != null
											&& paymentTermList.size() > 0) {

										for (int index = 0; index < paymentTermList
												.size(); index++) {

											DropDown object1 = paymentTermList
													.get(index);

											if (object1 != null) {

												String objectId = object1
														.getId();

												if (id.equals(objectId)) {

													valueField
															.setTag((DropDown) object1);

													valueField
															.setText((String) object1
																	.getName());
													 // A term filled from the default cannot be removed.
													 ivRemove.setClickable(false);
													 ivRemove.setEnabled(false);

											}
										}
									}

										// The due date is set only when a term matched and its
										// subject is non-empty. The subject must be a decimal
										// integer for parseInt.
										Object paymentTag = valueField.getTag();

										String invoiceDate = invoiceCreate
												.getInvoiceDate();

										if (paymentTag != null
												&& paymentTag instanceof DropDown) {

											String dueDateValue = ((DropDown) paymentTag)
													.getSubject();

											if (dueDateValue != null
													&& !"".equals(dueDateValue)) {

												invoiceCreate.setDueDate(commonUtil
														.getDueDate(
																Integer.parseInt(dueDateValue),
																invoiceDate));

											}
										}
									}

								} catch (JSONException e) {

									Log.d("LayoutGeneration",
											"getSectionSelectField"
													+ e.getMessage());
								}

							} else {

								// With no default data, the select field's own default from the
								// term list is used.
								commonUtil.setDefaultValueToSelectField(
										vgValueContainer,
										invoiceHelper.getPaymentTearmList());

							}
						}
					}

				} else if (objectId == AppConstants.OBJECT_ESTIMATES) {

					if ("taxCode".equals(tagName)) {

						indexObject = estimateHelper.getIndexObject();

						// Fixed estimates never show a tax code. Advanced search always shows it
						// with MULTI_TAX so every tax can be searched.
						if ("Fixed_Estimate".equals(createTagName)
								|| "AdvancedSearch".equals(isFrom)) {

							if ("AdvancedSearch".equals(isFrom)) {

								attributeField.setVisibility(View.VISIBLE);
								estimateCreate.setTaxCode(attributeField,
										"MULTI_TAX");

							} else {

								attributeField.setVisibility(View.GONE);
							}

						} else if ("NO_TAX".equals(estimateHelper.getTaxationType())
								&& "Create".equals(isFrom)
								&& !"Edit".equals(isFrom)) {

							attributeField.setVisibility(View.GONE);

						} else if ("Create".equals(isFrom)) {

							if ("HEADER_LEVEL".equals(estimateHelper
									.getTaxationLevel())
									&& !"table".equals(section.getSectionType())) {

								attributeField.setVisibility(View.VISIBLE);

								estimateCreate.setTaxCode(attributeField,
										estimateHelper.getTaxationType());

							} else if ("LINE_LEVEL".equals(estimateHelper
									.getTaxationLevel())
									&& "table".equals(section.getSectionType())) {

								attributeField.setVisibility(View.VISIBLE);

								estimateCreate.setTaxCode(attributeField,
										estimateHelper.getTaxationType());

							} else {

								attributeField.setVisibility(View.GONE);
							}

						} else if ("Edit".equals(isFrom)) {

							if (indexObject != null) {

								// On edit, a FIXED estimate hides the tax code whatever the tax
								// level.
								if (!"FIXED".equals(indexObject
										.optString("estimateType"))) {

									String taxLevel = commonUtil
											.taxCodeLevel(indexObject, objectId);

									if ("HeaderLevel".equals(taxLevel)
											&& !"table".equals(section
													.getSectionType())) {

										attributeField
												.setVisibility(View.VISIBLE);

										estimateCreate
												.setTaxCode(
														attributeField,
														estimateHelper
																.getTaxationType());

									} else if ("LineLevel".equals(taxLevel)
											&& "table".equals(section
													.getSectionType())) {

										attributeField
												.setVisibility(View.VISIBLE);

										estimateCreate
												.setTaxCode(
														attributeField,
														estimateHelper
																.getTaxationType());

									} else {

										attributeField.setVisibility(View.GONE);

										estimateCreate
										.setTaxCode(
												attributeField,
												estimateHelper
														.getTaxationType());

									}

								} else {

									attributeField.setVisibility(View.GONE);
								}

							}

						}

					}

					if ("paymentTermName".equals(tagName)) {

						if ("Create".equals(isFrom)) {

							// Updates the Select list values with given values.
							AppCommonUtil
									.updateSelectListValues(
											vgValueContainer,
											estimateHelper
													.getPaymentTearmList());

							String defaultData = attribute.getDefaultData();

							if (defaultData != null && !"".equals(defaultData)) {

								try {

									JSONObject defaultObject = new JSONObject(
											defaultData);

									String id = defaultObject
											.optString("paymentTermId");
									List<DropDown> paymentTermList = estimateHelper
											.getPaymentTearmList();

									if (paymentTermList != null
											&& paymentTermList.size() > 0) {

										for (int index = 0; index < paymentTermList
												.size(); index++) {

											DropDown object1 = paymentTermList
													.get(index);

											if (object1 != null) {

												String objectId = object1
														.getId();

												if (id.equals(objectId)) {

													valueField
															.setTag((DropDown) object1);

													valueField
															.setText((String) object1
																	.getName());
													 ivRemove.setClickable(false);
													 ivRemove.setEnabled(false);
												}
											}
										}
									}

								} catch (JSONException e) {

									Log.d("LayoutGeneration",
											"getSectionSelectField"
													+ e.getMessage());
								}

							} else {

								commonUtil.setDefaultValueToSelectField(
										vgValueContainer,
										estimateHelper.getPaymentTearmList());

							}
						}

					}

				} else if (objectId == AppConstants.OBJECT_WORKODERS) {

					if ("taxCode".equals(tagName)) {

						indexObject = workOrderHelper.getIndexObject();

						// Work order advanced search never shows the tax code.
						if ("AdvancedSearch".equals(isFrom)) {

							attributeField.setVisibility(View.GONE);

						} else {

							if ("NO_TAX".equals(workOrderHelper.getTaxationType())
									&& "Create".equals(isFrom) && !"Edit".equals(isFrom)) {

								attributeField.setVisibility(View.GONE);

							} else if ("Create".equals(isFrom)) {

								if ("HEADER_LEVEL".equals(workOrderHelper.getTaxationLevel())
										&& !"table".equals(section.getSectionType())) {

									attributeField.setVisibility(View.VISIBLE);

									workOrderCreate.setTaxCode(attributeField,
											workOrderHelper.getTaxationType());

								} else if ("LINE_LEVEL".equals(workOrderHelper.getTaxationLevel())
										&& "table".equals(section.getSectionType())) {
									attributeField.setVisibility(View.VISIBLE);

									workOrderCreate.setTaxCode(attributeField,
											workOrderHelper.getTaxationType());

								} else {
									attributeField.setVisibility(View.GONE);
								}

							} else if ("Edit".equals(isFrom)) {

								if (indexObject != null) {

									String taxLevel = commonUtil.taxCodeLevel(
											indexObject, objectId);

									if ("HeaderLevel".equals(taxLevel)
											&& !"table".equals(section.getSectionType())) {

										attributeField.setVisibility(View.VISIBLE);

										workOrderCreate.setTaxCode(attributeField,
												workOrderHelper.getTaxationType());

									} else if ("LineLevel".equals(taxLevel)  && "table".equals(section.getSectionType())) {

										attributeField.setVisibility(View.VISIBLE);

										workOrderCreate.setTaxCode(attributeField,
												workOrderHelper.getTaxationType());

									} else {

										attributeField.setVisibility(View.GONE);

										workOrderCreate.setTaxCode(attributeField,
												workOrderHelper.getTaxationType());

									}

								}

							}
						}
					}
				}

				vgValueContainer.setOnClickListener(new View.OnClickListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void onClick(View v) {

						// The option source is whatever was put on the container's tag: a custom
						// options string, the toggle list, or a list from updateSelectListValues.
						Object options = vgValueContainer.getTag();

						CommonOptionsList commonOptionsList = new CommonOptionsList();

						boolean isAttendee = false;

						// These fields drive another field, so its container is passed too. The
						// tags "slaName", "probability" and "emplyeeName" must match those fields'
						// tags exactly.
						if ("casePriority".equals(tagName)) {

							ViewGroup vgCaseSla = (ViewGroup) parentContainer.findViewWithTag("slaName~container");

							 commonOptionsList.initCommonOptionsList(
							 			attribute, vgCaseSla, valueField,
										ivRemove, options, tagName,
										parentContainer,
										attributeIdToTagName, attrIdToAttribute,
										attrIdToVisibleCriteriaArray,
										attrIdToMandatoryCriteriaArray,
										attrIdToValueCriteriaArray,
										drivingAttrIdToAttrId,
										drivingAttrIdToValueAttrId, isFrom);

						} else if ("salesStageName".equals(tagName)) {

							ViewGroup vgProbability = (ViewGroup) parentContainer
									.findViewWithTag("probability~container");

							 commonOptionsList.initCommonOptionsList(
									attribute, vgProbability, valueField,
									ivRemove, options, tagName,
									parentContainer,
									attributeIdToTagName, attrIdToAttribute,
									attrIdToVisibleCriteriaArray,
									attrIdToMandatoryCriteriaArray,
									attrIdToValueCriteriaArray,
									drivingAttrIdToAttrId,
									drivingAttrIdToValueAttrId, isFrom);

						} else if ("showName".equals(tagName)) {

							ViewGroup vgEmplyeeName = (ViewGroup) parentContainer
									.findViewWithTag("emplyeeName~container");

							 commonOptionsList.initCommonOptionsList(
									attribute, vgEmplyeeName, valueField,
									ivRemove, options, tagName,
									parentContainer,
									attributeIdToTagName, attrIdToAttribute,
									attrIdToVisibleCriteriaArray,
									attrIdToMandatoryCriteriaArray,
									attrIdToValueCriteriaArray,
									drivingAttrIdToAttrId,
									drivingAttrIdToValueAttrId, isFrom);

						} else if ("expenseCategoryName".equals(tagName)
								&& !"AdvancedSearch".equals(isFrom)) {

							String previousCategoryId = null;

							JSONArray previousAttendeeData = null;

							Object tagObject = valueField.getTag();

							if (tagObject != null
									&& tagObject instanceof DropDown) {

								previousCategoryId = ((DropDown) tagObject)
										.getId();

								previousAttendeeData = ((DropDown) tagObject)
										.getExpenseAttendeeArray();

							}

							// A category that already has attendees opens the attendee screen with
							// the previous category and attendees instead of the option list.
							// isAttendee stops the generic list from also opening.
							if (previousAttendeeData != null
									&& previousAttendeeData.length() > 0) {

								ExpenseAttendees expenseAttendees = new ExpenseAttendees();

								expenseAttendees.initExpenseAttendees(context,
										valueField, "Create");

								if (previousCategoryId != null) {

									Bundle bundle = new Bundle();

									bundle.putString("categoryId",
											previousCategoryId);

									if (previousAttendeeData.length() > 0) {

										bundle.putString("attendeeData",
												previousAttendeeData
														.toString());

									}

									expenseAttendees.setArguments(bundle);

								}

								// This path needs the context to be an VelvizaHomePage.
								VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;

								if (velvizaHomePage != null) {

									velvizaHomePage.switchFragment(
											expenseAttendees,
											"expenseAttendees");
								}

								isAttendee = true;

							} else {

								ExpenseReportCreate expenseReportCreate = new ExpenseReportCreate();
								expenseReportCreate.resetAmountQuantityFields(
										rowId, isTableSection, section,
										createTagName);

								// The tag spelling "~itemizedConatiner" must match the one given
								// to the itemized rows container.
								ViewGroup itemizedContainer = (ViewGroup) parentContainer
										.findViewWithTag(rowId
												+ "~itemizedConatiner");

								commonOptionsList.initCommonOptionsList(
										attribute, valueField, ivRemove,
										options, layoutGeneration,
										sectionContainer, parentContainer,
										itemizedContainer, section);
							}

						} else if ("supplierName".equals(tagName)
								&& objectId == AppConstants.OBJECT_ESTIMATES) {

							// A supplier can be picked only once the same row's item has a value.
							// The item id limits the supplier search.
							ViewGroup itemName = (ViewGroup) parentContainer
									.findViewWithTag("itemName~container~"
											+ rowId);

							isAttendee = true;

							String itemValueId = "";

							TextView textView = (TextView) itemName
									.findViewById(R.id.tv_value);

							DropDown itemObject = (DropDown) textView.getTag();

							if (itemObject != null) {

								itemValueId = itemObject.getId();
							}

							if (itemValueId != null && !"".equals(itemValueId)) {

								commonUtil = new AppCommonUtil(context);

								if (commonUtil.isConnectingToInternet()) {

									CommonSearchSelect commonListFragment = new CommonSearchSelect();

									// Row and container are stored for the selection callback.
									// optionPageContainer is static, so it holds the container of
									// the last lookup opened from any instance.
									invoiceRowId = rowId;

									optionPageContainer = parentContainer;

									commonListFragment.initCommonSearchSelect(
											LayoutGeneration.this,
											"Select Supplier Item", false,
											parentContainer);

									Bundle bundle = new Bundle();
									bundle.putString("itemId", itemValueId);
									itemId = itemValueId;
									VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;

									AppCommonUtil.hideSoftKeyboard(context, v);

									commonListFragment.setArguments(bundle);

									velvizaHomePage.switchFragment(
											commonListFragment,
											objectId + "_" + "CommonSearchSelect");

								} else {

									// When offline, no search opens and a confirmation is shown.
									commonUtil.showConfirmation(v);
								}
							}

						} else {

							if ("Custom".equals(attribute.getType())) {

								String sort = null;

								JSONObject dataTableObject = attribute
										.getDataTableColumn();

								if (dataTableObject != null) {

									// A data-table column's "sort" value controls how custom
									// options are ordered.
									sort = dataTableObject
											.optString("sort");
								}

								commonOptionsList.initCommonOptionsList(
										attribute, valueField,
										ivRemove, options,
										sections, sort, parentContainer,
										attributeIdToTagName,
										attrIdToAttribute,
										attrIdToVisibleCriteriaArray,
										attrIdToMandatoryCriteriaArray,
										attrIdToValueCriteriaArray,
										drivingAttrIdToAttrId,
										drivingAttrIdToValueAttrId, isFrom);

							} else {

								commonOptionsList.initCommonOptionsList(
										attribute, valueField,
										ivRemove, options,
										sections, parentContainer,
										attributeIdToTagName,
										attrIdToAttribute,
										attrIdToVisibleCriteriaArray,
										attrIdToMandatoryCriteriaArray,
										attrIdToValueCriteriaArray,
										drivingAttrIdToAttrId,
										drivingAttrIdToValueAttrId, isFrom);

							}
						}

						if (!isAttendee) {

							Bundle bundle = new Bundle();

							bundle.putString("tagName", tagName);

							bundle.putString("rowId", rowId);

							bundle.putBoolean("isTableSection",
									isTableSection);

							// Segments depend on the market. The market field's selected id is
							// sent when a market container exists, under either tag. Without one,
							// the stored marketId is used. If a market field exists but nothing is
							// selected, no dependentId is sent.
							if ("segmentName".equals(tagName)
									|| "segmentId".equals(tagName)) {

								ViewGroup vgMarket = (ViewGroup) parentContainer
										.findViewWithTag("marketName~container");

								if (vgMarket == null) {

									vgMarket = (ViewGroup) parentContainer
											.findViewWithTag("marketId~container");

								}

								if (vgMarket != null) {

									TextView tvMarketValue = (TextView) vgMarket
											.findViewById(R.id.tv_value);

									Object valueObject = tvMarketValue.getTag();

									if (valueObject != null
											&& valueObject instanceof DropDown) {

										bundle.putString("dependentId",
												((DropDown) valueObject).getId());
									}

								} else {

									bundle.putString("dependentId", marketId);
								}
							}

							bundle.putString("originalLabel",attribute.getOriginalLabel());
							bundle.putString("modifiedLabel",attribute.getModifiedLabel());
							bundle.putString("isFrom", isFrom);

							bundle.putLong("objectId", objectId);
							
							commonOptionsList.setArguments(bundle);

							// The option list opens only from VelvizaHomePage or CommonActivities;
							// from any other activity the click does nothing.
							Activity activity = (Activity) context;
							if (activity != null
									&& activity instanceof VelvizaHomePage) {

								activity = (VelvizaHomePage) activity;
								((VelvizaHomePage) activity).switchFragment(
										commonOptionsList, "CommonOptions");

							} else if (activity != null
									&& activity instanceof CommonActivities) {

								activity = (CommonActivities) activity;
								((CommonActivities) activity).switchFragment(
										commonOptionsList, "CommonOptions");
							}
						}
					}
				});
				
				// On timesheets, choosing a template refills the "task_hours" rows from the
				// template's objects. The listener runs on every text change, and skips when the
				// tag is not a DropDown.
				if ("templateName".equals(tagName)&& AppConstants.OBJECT_TIMESHEETS == objectId) {

					valueField.addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {

						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							
						}
						
						@Override
						public void afterTextChanged(Editable s) {
							
							if (valueField.getTag() instanceof DropDown) {
							
								DropDown dropDown =  (DropDown) valueField.getTag();
								
								JSONArray objectArray = dropDown.getObjectArray();
								
								ViewGroup vgLayoutContainer = (ViewGroup) ObjectCreate.pageContainer.findViewWithTag("task_hours");
								
								populateTimeSheetRow(String.valueOf(objectArray), (ViewGroup) vgLayoutContainer, context,"template",null);
								
							}
							
						}
					});

				}
				
				// Set text for default data
				final String defaultData = attribute.getDefaultData();

				// Defaults apply only to new records. Edit keeps the stored value, and advanced
				// search uses its own default below.
				if (defaultData != null && !"Edit".equals(isFrom) && !"AdvancedSearch".equals(isFrom)) {

					try {

						JSONObject defaultObject = new JSONObject(defaultData);

						if ("Custom".equals(attribute.getType())) {

							String id = defaultObject.optString("id");

							// An id of "-1" means no default. The id must hold at least one "||"
							// separator; the second part is the text shown. For example
							// "VALUE_1||Yes||..." shows "Yes".
							if (id != null && !"-1".equals(id)) {

								valueField.setTag((String) id);
								valueField.setText(Html.fromHtml(id.split("\\|\\|")[1]));

							}

						} else {

							setDefaultData(tagName, defaultObject, valueField, ivRemove);
						}

					} catch (JSONException e) {

						Log.d("LayoutGeneration", "getSectionSelectField: "
								+ e.getMessage());

					}
				}

				/**
				 * Sets default value for attributes whose advanced search
				 * object's hasDefaultValue is true.
				 * 
				 */
				if ("AdvancedSearch".equals(isFrom)) {

					JSONObject searchObject = attribute.getSearchObject();

					if (searchObject != null) {

						JSONObject advanced = searchObject.optJSONObject("advanced");

						if (advanced != null) {

							String hasDefaultValue = advanced
									.optString("hasDefaultValue");

							// optString returns "" rather than null, so only the text "true" or a
							// JSON true turns the default on.
							if (hasDefaultValue != null
									&& "true".equals(hasDefaultValue)) {

								JSONObject defaultValue = advanced
										.optJSONObject("defaultValue");

								if (defaultValue != null) {

									setDefaultData(tagName, defaultValue,
											valueField, ivRemove);
								}
							}
						}
					}
				 }
			 }

			String attributeLabel = attribute.getModifiedLabel();
			// Setting the label field from attribute label
			labelField.setText(attributeLabel);
			// A disabled attribute keeps its value visible but cannot be changed.
			valueField.setEnabled(!attribute.isDisabledField());
			valueField.setHint("Select one");

			setLabelVisibility(attribute.getIsShowLabel(), labelLayout,
					isFrom);

			// Search mandatory rules, edit privilege, then visibility, mandatory and value
			// criteria run last, after all the per-object rules above.
			advancedSearchMandatory(attribute.getSearchObject(),
							attributeField, isFrom);

			isHasEditPrivilege(attributeField, attribute, isFrom);

			setVisibilityData(attribute, attributeField, isFrom, attribute.getVisibleObject(),
									rowId, isTableSection);

			setMandatoryData(attribute, attributeField, isFrom,
							attribute.getMandatoryObject(), rowId, isTableSection);

			setValueData(attribute, attributeField, isFrom, attribute.getValueObject(),rowId, isTableSection);

		}

		return attributeField;
	}
}
