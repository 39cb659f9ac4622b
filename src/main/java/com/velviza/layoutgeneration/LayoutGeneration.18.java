package com.velviza.layoutgeneration;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.estimates.VelvizaHomePage;
import com.velviza.estimates.R;
import com.velviza.estimates.data.Attribute;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.DropDown;
import com.velviza.timesheet.LoadTasksHoursView;
import com.velviza.timesheet.TimeSheetsHelper;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the HTTP, object-select and alert callbacks so that the views built here can pass
 * this instance on as their listener; LoadTasksHoursView gets it through initTaskHour.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse {

	protected AppCommonUtil commonUtil;
	/**
	 * Keys are the attribute id, "attrId~rowId" for a table row, or "attrId~~addressAttributeId"
	 * for an address field outside a table. All these maps must be assigned before the set*Data
	 * methods run, since they put into them without a null check.
	 */
	public Map<String, JSONArray> attrIdToVisibleCriteriaArray;
	public Map<String, JSONArray> attrIdToMandatoryCriteriaArray;
	public Map<String, JSONArray> attrIdToValueCriteriaArray;
	protected Context context;
	/**
	 * Maps a driving attribute id to the ids of the attributes whose visibility depends on it, so
	 * a change to the driver can find the fields to check again.
	 */
	public Map<String, JSONArray> drivingAttrIdToAttrId;
	/**
	 * Same as drivingAttrIdToAttrId, but for value criteria; here each dependent id is stored at
	 * most once per driver.
	 */
	public Map<String, JSONArray> drivingAttrIdToValueAttrId;
	private String createTagName = null;
	private JSONObject indexObject = null;
	private TimeSheetsHelper timeSheetHelper = null;
	private DefaultConstants defaultConstants = null;
	private String optionIsFrom;

	/**
	 * To set conditional visibility, Here we maintain the information of
	 * criteria array of an attribute and the attribute id which is used to
	 * satisfy the visibility condition. The map - attrIdToVisibleCriteriaArray
	 * is used further to set the visiblity on run time.
	 * 
	 * @param attribute
	 *            - Attribute of the page details.
	 * @param attributeField
	 *            - The view group of corresponding attributes is passed as
	 *            parameter.
	 * @param isFrom
	 *            - used for checking the visibility criteria created from
	 *            advanced search.
	 * @param visibilityObject
	 *            - The visiblity object of the attribute.
	 * @param rowId
	 *            - The row id of the table attribute.
	 * @param isTableSection
	 *            -It is true if this method is called from table section.
	 */
	public void setVisibilityData(final Attribute attribute,
			final View attributeField, String isFrom,
			JSONObject visibilityObject, String rowId, boolean isTableSection) {
		if (attribute.isVisible()) {
			if (visibilityObject != null) {
				JSONObject visibilityCriteria = null;
				String attributeId = attribute.getAttributeId();
				JSONArray jsonArray;
				try {
					// The criteria are reparsed into a new tree because tableAttributeCriteria
					// rewrites driving ids in place; the caller's object keeps the unsuffixed ids.
					// If parsing fails, nothing is registered and the field is left as it is.
					visibilityCriteria = new JSONObject(
							visibilityObject.toString());
				} catch (JSONException jsonException) {
					Log.d("LayoutGeneration",
							"setVisibilityData"
									+ jsonException.getMessage());
				}
				if (visibilityCriteria != null) {
					boolean isVisibleCondition = visibilityCriteria.optBoolean(
							"isConditional", false);
					if (isVisibleCondition) {
						/**
						 * Conditional visibility is not applied in advanced
						 * search, the field stays as it is.
						 */
						if (!"AdvancedSearch".equals(isFrom)) {
							// The field starts hidden; the stored criteria decide at run time
							// whether it shows.
							attributeField.setVisibility(View.GONE);
							jsonArray = visibilityCriteria
									.optJSONArray("criteria");
							// Table rows get their own key and row-suffixed driver ids, so the
							// same attribute in two rows is tracked separately.
							if (isTableSection && rowId != null) {
								jsonArray = tableAttributeCriteria(jsonArray,
										rowId);
								// These address attributes also carry the address attribute id in
								// the key, so fields that share an attribute id but belong to
								// different address entries do not overwrite each other.
								if (!"address_type_attr".equals(attributeId)
										&& !"address_line1_attr"
												.equals(attributeId)
										&& !"address_line2_attr"
												.equals(attributeId)
										&& !"address_city_attr"
												.equals(attributeId)
										&& !"address_state_attr"
												.equals(attributeId)
										&& !"address_zipcode_attr"
												.equals(attributeId)
										&& !"address_country_attr"
												.equals(attributeId)
										&& !"delivery_instruction_attr"
												.equals(attributeId)) {
									attrIdToVisibleCriteriaArray.put(
											attribute.getAttributeId() + "~"
													+ rowId, jsonArray);
								} else {
									// Key form "attrId~rowId~~addressAttributeId".
									attrIdToVisibleCriteriaArray.put(
											attribute.getAttributeId() + "~"
													+ rowId + "~~"
													+ attribute.getAddressAttributeId(), jsonArray);
								}
							} else {
								if (!"address_type_attr".equals(attributeId)
										&& !"address_line1_attr"
												.equals(attributeId)
										&& !"address_line2_attr"
												.equals(attributeId)
										&& !"address_city_attr"
												.equals(attributeId)
										&& !"address_state_attr"
												.equals(attributeId)
										&& !"address_zipcode_attr"
												.equals(attributeId)
										&& !"address_country_attr"
												.equals(attributeId)
										&& !"delivery_instruction_attr"
												.equals(attributeId)) {
									attrIdToVisibleCriteriaArray
											.put(attribute.getAttributeId(),
													jsonArray);
								} else {
									attrIdToVisibleCriteriaArray.put(attribute
											.getAttributeId()
											+ "~~"
											+ attribute.getAddressAttributeId(), jsonArray);
								}
							}
							// Expects "criteria" to be present, and "groups" in each criterion; a
							// condition must hold a "drivingAttribute" object.
							for (int criteriaIndex = 0; criteriaIndex < jsonArray
									.length(); criteriaIndex++) {
								JSONObject criteriaObject = jsonArray
										.optJSONObject(criteriaIndex);
								JSONArray groupArray = criteriaObject
										.optJSONArray("groups");
								for (int i = 0; i < groupArray.length(); i++) {
									JSONObject groupObject = groupArray
											.optJSONObject(i);
									JSONObject conditionObject = groupObject
											.optJSONObject("condition");
									if (conditionObject != null) {
										JSONObject drivingAttribute = conditionObject
												.optJSONObject("drivingAttribute");
										String drivingAttrId = drivingAttribute
												.optString("id");
										JSONArray attrIdArray = new JSONArray();
										// get returns the stored array itself, so removing and
										// putting it back only appends attributeId to the existing
										// list.
										if (drivingAttrIdToAttrId
												.containsKey(drivingAttrId)) {
											attrIdArray = drivingAttrIdToAttrId
													.get(drivingAttrId);
											drivingAttrIdToAttrId
													.remove(drivingAttrId);
										}
										attrIdArray.put(attributeId);
										drivingAttrIdToAttrId.put(drivingAttrId, attrIdArray);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * To set conditional mandatory, Here we maintain the information of
	 * criteria array of an attribute and the attribute id which is used to
	 * satisfy the mandatory condition. The map -
	 * attrIdToMandatoryCriteriaArray is used further to set the mandatory on
	 * run time.
	 * 
	 * @param attribute
	 *            - Attribute of the page details.
	 * @param mandatoryField
	 *            - The view group of corresponding attributes is passed as
	 *            parameter.
	 * @param isFrom
	 *            - used for checking the mandatory criteria created from
	 *            advanced search.
	 * @param mandatoryObject
	 *            - The mandatory object of the attribute.
	 * @param rowId
	 *            - The row id of the table attribute.
	 * @param isTableSection
	 *            -It is true if this method is called from table section.
	 */
	public void setMandatoryData(final Attribute attribute,
			final View mandatoryField, String isFrom,
			JSONObject mandatoryObject, String rowId, boolean isTableSection) {
		// Only attributes flagged mandatory are considered. A conditional one is shown as optional
		// (grey label, flag "false") until its criteria are met at run time.
		if ("true".equalsIgnoreCase(attribute.getIsMandatory())) {
			if (mandatoryObject != null) {
				JSONObject mandatoryCriteria = null;
				try {
					mandatoryCriteria = new JSONObject(
							mandatoryObject.toString());
				} catch (JSONException jsonException) {
					Log.d("LayoutGeneration",
							"setMandatoryData" + jsonException.getMessage());
				}
				if (mandatoryCriteria != null) {
					if (mandatoryField != null) {
						boolean isMandatoryCondition = mandatoryCriteria
								.optBoolean("isConditional", false);
						if (isMandatoryCondition) {
							/**
							 * If isFrom is AdvancedSearch then we will does not
							 * prepare the mandatory map.
							 */
							if (!"AdvancedSearch".equals(isFrom)) {
								// mandatoryField must contain an R.id.tv_label TextView.
								TextView attrLabel = (TextView) mandatoryField
										.findViewById(R.id.tv_label);
								attrLabel.setTextColor(Color.BLACK);
								attrLabel
										.setTextColor(context.getResources()
												.getColor(
														R.color.lable_color_gray));
								attribute.setIsMandatory("false");
								JSONArray jsonArray = mandatoryCriteria
										.optJSONArray("criteria");
								// In table rows the key and the driver ids get the row suffix, as
								// in setVisibilityData.
								if (isTableSection && rowId != null) {
									jsonArray = tableAttributeCriteria(
											jsonArray, rowId);
									attrIdToMandatoryCriteriaArray.put(
											attribute.getAttributeId() + "~"
													+ rowId, jsonArray);
								} else {
									attrIdToMandatoryCriteriaArray.put(
											attribute.getAttributeId(),
											jsonArray);
								}
								attribute.getAttributeId();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * To set conditional values, Here we maintain the information of criteria
	 * array of an attribute and the attribute id which is used to satisfy the
	 * value condition. The map - attrIdToValueCriteriaArray is used further to
	 * set the value on run time.
	 * 
	 * @param attribute
	 *            - Attribute of the page details.
	 * @param valueField
	 *            - The view group of corresponding attributes is passed as
	 *            parameter.
	 * @param isFrom
	 *            - used for checking the value criteria created from
	 *            advanced search.
	 * @param valueObject
	 *            - The value object of the attribute.
	 * @param rowId
	 *            - The row id of the table attribute.
	 * @param isTableSection
	 *            -It is true if this method is called from table section.
	 */
	public void setValueData(final Attribute attribute, View valueField,
			String isFrom, JSONObject valueObject, String rowId,
			boolean isTableSection) {
		// Unlike the visibility and mandatory paths, this requires the view but not a visible or
		// mandatory attribute.
		if (valueField != null) {
			if (valueObject != null) {
				JSONArray jsonArray;
				JSONObject valueCriteria = null;
				String attrTagType = "";
				String attributeId = "";
				try {
					valueCriteria = new JSONObject(valueObject.toString());
				} catch (JSONException jsonException) {
					Log.d("LayoutGeneration",
							"setValueData" + jsonException.getMessage());
				}
				if (attribute != null) {
					attributeId = attribute.getAttributeId();
					List<Attribute.Right> rightArray = attribute.getRightData();
					if (rightArray != null && rightArray.size() > 0) {
						// The tag type comes from the first right-data entry only; with no right
						// data it stays empty and no value container is looked up.
						attrTagType = rightArray.get(0).getTagType();
					}
				}
				if (valueCriteria != null) {
					boolean isValueCondition = valueCriteria.optBoolean(
							"isConditional", false);
					if (isValueCondition) {
						/**
						 * If isFrom is AdvancedSearch then we does not prepare
						 * the value condition map.
						 */
						if (!"AdvancedSearch".equals(isFrom)) {
							ViewGroup viewGroup = null;
							// Each tag type keeps its options in a different container: select in
							// rl_value_container, check in ll_value_container, radio in
							// rg_value_container.
							if ("select".equals(attrTagType)) {
								viewGroup = (ViewGroup) valueField
										.findViewById(R.id.rl_value_container);
							} else if ("check".equals(attrTagType)) {
								viewGroup = (ViewGroup) valueField
										.findViewById(R.id.ll_value_container);
							} else if ("radio".equals(attrTagType)) {
								viewGroup = (ViewGroup) valueField
										.findViewById(R.id.rg_value_container);
							}
							/*
							 * Uncheck and hide the check/radio options of a
							 * custom attribute, or clear its selected value.
							 */
							if ("Custom".equals(attribute.getType())) {
								// Null for tag types other than select, check and radio, so
								// nothing is cleared for them.
								if (viewGroup != null) {
									if ("check".equals(attrTagType)) {
										for (int j = 0; j < viewGroup
												.getChildCount(); j++) {
											// Every child of the check container is expected to be
											// a CheckBox; any other view throws
											// ClassCastException.
											CheckBox checkBox = (CheckBox) viewGroup
													.getChildAt(j);
											if (checkBox != null) {
												checkBox.setChecked(false);
												checkBox.setVisibility(View.GONE);
											}

										}
									} else if ("radio".equals(attrTagType)) {
										for (int j = 0; j < ((RadioGroup) viewGroup)
												.getChildCount(); j++) {
											RadioButton radioButton = (RadioButton) ((RadioGroup) viewGroup)
													.getChildAt(j);
											if (radioButton != null) {
												radioButton.setChecked(false);
												radioButton.setVisibility(View.GONE);
											}

										}
									} else {
										// Select case: the chosen value is dropped from both tags
										// and from the text, and the remove icon goes back to the
										// next-item arrow.
										TextView tvValue = (TextView) viewGroup
												.findViewById(R.id.tv_value);
										ImageView imageView = (ImageView) viewGroup
												.findViewById(R.id.iv_remove);
										if (tvValue != null
												&& imageView != null) {
											viewGroup.setTag(null);
											tvValue.setText("");
											tvValue.setTag(null);
											imageView
													.setImageResource(R.drawable.ic_action_next_item);
										}
									}
								}
							}
							jsonArray = valueCriteria.optJSONArray("criteria");
							if (isTableSection && rowId != null) {
								jsonArray = tableAttributeCriteria(jsonArray,
										rowId);
								attrIdToValueCriteriaArray.put(
										attribute.getAttributeId() + "~" + rowId,
										jsonArray);
							} else {
								attrIdToValueCriteriaArray.put(
										attribute.getAttributeId(), jsonArray);
							}
							for (int criteriaIndex = 0; criteriaIndex < jsonArray
									.length(); criteriaIndex++) {
								JSONObject criteriaObject = jsonArray
										.optJSONObject(criteriaIndex);
								JSONArray groupArray = criteriaObject
										.optJSONArray("groups");
								for (int i = 0; i < groupArray.length(); i++) {
									JSONObject groupObject = groupArray
											.optJSONObject(i);
									JSONObject conditionObject = groupObject
											.optJSONObject("condition");
									// Reset for each group, so the duplicate check below applies
									// per condition.
									boolean available = true;
									if (conditionObject != null) {
										JSONObject drivingAttribute = conditionObject
												.optJSONObject("drivingAttribute");
										String drivingAttrId = drivingAttribute
												.optString("id");
										JSONArray attrIdArray = new JSONArray();
										if (drivingAttrIdToValueAttrId
												.containsKey(drivingAttrId)) {
											attrIdArray = drivingAttrIdToValueAttrId
													.get(drivingAttrId);
											drivingAttrIdToValueAttrId
													.remove(drivingAttrId);
										}
										// Linear scan so the same dependent id is not added twice
										// to one driver's list.
										for (int k = 0; k < attrIdArray
												.length(); k++) {
											if (attrIdArray.optString(k)
													.equals(attributeId)) {
												available = false;
											}
										}
										if (available) {
											attrIdArray.put(attributeId);
										}
										drivingAttrIdToValueAttrId.put(
												drivingAttrId, attrIdArray);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * To replace the criteria drivingAttribute ids with row id in table section.
	 * @param jsonArray
	 *            - criteria array.
	 * @param rowId
	 *            - The row id of the table attribute.
	 * @return
	 *            - JSON array of criteria.
	 * 
	 * */
	private JSONArray tableAttributeCriteria(JSONArray jsonArray, String rowId) {
		// Edits the criteria in place and returns the same array; null comes back as null. A
		// JSONException, for example a criterion with no "groups", is logged and the loop moves on
		// to the next criterion.
		if (jsonArray != null) {
			for (int criteriaIndex = 0; criteriaIndex < jsonArray.length(); criteriaIndex++) {
				try {
					JSONObject criteriaObject = jsonArray
							.optJSONObject(criteriaIndex);
					boolean criteriaJoinCondition = criteriaObject
							.optBoolean("joinCondition");
					JSONArray groups = criteriaObject.getJSONArray("groups");
					for (int i = 0; i < groups.length(); i++) {
						JSONObject groupObject = groups.optJSONObject(i);
						boolean groupJoinCondition = groupObject
								.optBoolean("joinCondition");
						JSONObject conditionObject = groupObject
								.optJSONObject("condition");
						if (conditionObject != null) {
							JSONArray selectedDrivingValuesArray = conditionObject
									.optJSONArray("selectedDrivingValues");
							JSONArray selectedAttrDrivingValuesArray = conditionObject
									.optJSONArray("selectedAttrDrivingValues");
							JSONObject drivingAttribute = conditionObject
									.optJSONObject("drivingAttribute");
							String drivingAttrId = drivingAttribute
									.optString("id");
							// Keeps the part before the first "~" and appends the row id. Example:
							// with rowId "row7", "qty_attr" and "qty_attr~row1" both become
							// "qty_attr~row7".
							if (drivingAttrId != null) {
								drivingAttribute
										.put("id",
												drivingAttrId.split("~")[0]
														+ "~" + rowId);
							}
						}
					}
				} catch (JSONException jsonException) {
					Log.d("LayoutGeneration", "tableAttributeCriteria"+jsonException.getMessage());
				}
			}
		}
		return jsonArray;
	}
	
	/**
	 * To render the time sheet table attribute. It adds the task/hours view
	 * to the section, and the header gets an option to add a time sheet row.
	 * The start date, end date and customer are sent to LoadTasksHoursView,
	 * where the user selects the project/tasks for the new row.
	 * 
	 * @param context
	 *            -Instance of the activity context.
	 * @param mainViewContainer
	 *            - It is a view container of all sections of concerned page.
	 * @param currentSectionContainer
	 *            - The container of current time sheet section.
	 * @param headView
	 *            - Header view of the current time sheet section.
	 * @param tagName
	 *            - The concerned create tag Name
	 * @param isFrom 
	 * 			   - the page option, such as Create, Edit or AdvancedSearch
	 */	
	private View renderTimeSheetTableAttribute(final Context context,
			final ViewGroup mainViewContainer,
			LinearLayout currentSectionContainer, View headView,
			final String tagName, final String isFrom) {
		// Always returns null; the task/hours view is added to currentSectionContainer instead.
		// Inflated without a parent, so it takes its layout params from that addView.
		final LinearLayout taskTotalViewLayout = (LinearLayout) LayoutInflater.from(
						context).inflate(R.layout.time_sheet_total_view, null);
		final EditText etTotal = (EditText) taskTotalViewLayout
				.findViewById(R.id.et_total);
		// Looked up by tag across the whole page; any of these may be null, and the click handler
		// then sends null dates or no customer.
		final LinearLayout startDateContainer = (LinearLayout) mainViewContainer
				.findViewWithTag("startDate~container");
		final LinearLayout endDateContainer = (LinearLayout) mainViewContainer
				.findViewWithTag("endDate~container");
		final ViewGroup vgCustomer = (ViewGroup) mainViewContainer
				.findViewWithTag("customerName~container");
		// In advanced search, or with no header, nothing is added to the section at all.
		if (headView != null && !"AdvancedSearch".equals(isFrom)) {
			final ImageView ivSectionEdit = (ImageView) headView
					.findViewById(R.id.section_edit);
			ivSectionEdit.setImageResource(R.drawable.ic_action_new);
			ivSectionEdit.setVisibility(View.VISIBLE);

			/*
			 * Checking multiple project is enable or not.
			 * If multiple project is disable, a project is available and create is not allowed then hide the add row icon in task hours tab
			 */
			if ("from_project".equals(createTagName)
					|| "from_another_timesheet".equals(createTagName)) {
				// Defaults to single project when the page option is neither Create nor Edit. A
				// Create copied from another time sheet uses the edit setting.
				String isMultiProject = "N";

				if ("Create".equals(isFrom)) {

					if ("from_another_timesheet".equals(createTagName)) {
						isMultiProject = timeSheetHelper
								.getIsEditMultiProject();
					} else {
						isMultiProject = timeSheetHelper
								.getIsCreateMultiProject();
					}
				} else if ("Edit".equals(isFrom)) {
					isMultiProject = timeSheetHelper.getIsEditMultiProject();
				}
				// The add icon is hidden only when all three hold: single project, a record tied
				// to a project, and create not allowed.
				if ("N".equals(isMultiProject)
						&& !"noProject".equals(commonUtil
								.isFromProject(indexObject))) {
					if ("N".equals(timeSheetHelper.getIsAllowCreate())) {
						ivSectionEdit.setVisibility(View.GONE);
					}
				}
			}
			ImageView ivSectionSearch = (ImageView) headView
					.findViewById(R.id.section_search);
			ivSectionSearch.setImageResource(R.drawable.ic_action_search);
			ivSectionSearch.setVisibility(View.GONE);

			/**
			 * On click new button.
			 */
			ivSectionEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoadTasksHoursView loadTasksHoursView = new LoadTasksHoursView();

					String strStartDate = null;
					String strEndDate = null;
					if (startDateContainer != null) {
						TextView tvStartDate = (TextView) startDateContainer
								.findViewById(R.id.tv_value);
						if (tvStartDate != null) {
							strStartDate = tvStartDate.getText().toString()
									.trim();
						}
					}
					if (endDateContainer != null) {
						TextView tvEndDate = (TextView) endDateContainer
								.findViewById(R.id.tv_value);
						if (tvEndDate != null) {
							strEndDate = tvEndDate.getText().toString().trim();
						}
					}
					String strCustomerId = "";
					if (vgCustomer != null) {
						TextView tvCustomerValue = (TextView) vgCustomer
								.findViewById(R.id.tv_value);
						if (tvCustomerValue != null) {
							Object customerObject = tvCustomerValue.getTag();
							if (customerObject instanceof DropDown) {
								strCustomerId = ((DropDown) customerObject)
										.getId();
							}
						}
					}
					// defaultConstants must be set before the icon is tapped.
					String userDateFormat = defaultConstants.getUserData()
							.getDateFormat();
					// The periods are built from the dates shown at tap time and kept as the total
					// field's tag.
					etTotal.setTag(commonUtil.formPeriodsArray(strStartDate,
							strEndDate, userDateFormat));
					/*
					 * For a time sheet created from another one, the tag is
					 * passed on only when it has no project; otherwise
					 * from_project is passed.
					 */
					if ("from_another_timesheet".equals(tagName)) {
						String type = commonUtil.isFromProject(timeSheetHelper.getIndexObject());
						if ("noProject".equals(type)) {
							loadTasksHoursView.initTaskHour(LayoutGeneration.this,
									taskTotalViewLayout, "Add", tagName,
									mainViewContainer);
						} else {
							loadTasksHoursView.initTaskHour(LayoutGeneration.this,
									taskTotalViewLayout, "Add",
									"from_project", mainViewContainer);
						}
					} else {
						loadTasksHoursView.initTaskHour(LayoutGeneration.this,
								taskTotalViewLayout, "Add", tagName,
								mainViewContainer);
					}
					// A new row id on each tap; it is unique only as far as getRandomNumber values
					// differ.
					String rowId = "velviza_table_attribute_row" + commonUtil.getRandomNumber();
					Bundle bundle = new Bundle();
					bundle.putString("startDate", strStartDate);
					bundle.putString("endDate", strEndDate);
					bundle.putString("rowId", rowId);
					// A customer id is sent only when the customer value's tag is a DropDown.
					if (!"".equals(strCustomerId)) {
						bundle.putString("customerId", strCustomerId);
					}
							/* Pass the multiple project setting for project
							based time sheets.
							*/
					if ("from_project".equals(createTagName)
							|| "from_another_timesheet".equals(createTagName)) {
						// Reads the optionIsFrom field when the icon is tapped, not the isFrom
						// argument.
						if ("Create".equals(optionIsFrom)) {
							
							if ("from_another_timesheet".equals(createTagName)) {
								String isMultiProject = timeSheetHelper.getIsEditMultiProject();
								// When copying from another time sheet, the setting is sent only
								// if the source time sheet has a project.
								if (!"noProject".equals(commonUtil.isFromProject(timeSheetHelper.getIndexObject()))) {
									bundle.putString("isMultiProject",
											isMultiProject);
								}
							} else {
								String isMultiProject = timeSheetHelper.getIsCreateMultiProject();
								bundle.putString("isMultiProject",
										isMultiProject);
							}
							
						} else if ("Edit".equals(optionIsFrom)) {
							String isMultiProject = timeSheetHelper.getIsEditMultiProject();

							bundle.putString("isMultiProject", isMultiProject);
						}
					}
					loadTasksHoursView.setArguments(bundle);
					// context must be an VelvizaHomePage, or this cast throws ClassCastException.
					VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
					// The keyboard is hidden before the fragment switch, so it does not stay open
					// over the task/hours screen.
					AppCommonUtil.hideSoftKeyboard(context, v);
					velvizaHomePage.switchFragment(loadTasksHoursView,
							"addNewTaskHour");
				}
			});
			taskTotalViewLayout.setTag("task_hour_view");
			currentSectionContainer.addView(taskTotalViewLayout);
			/**
			 * If there are no task/hours details, the section is cleared.
			 */
			if ("emptyRow".equals(tagName)) {
				// This also removes the task/hours view added just above, so the section is left
				// empty.
				currentSectionContainer.removeAllViews();
			}
			/**
			 * Populate layout with project/tasks and hours details. 
			 */
			if ("Edit".equals(isFrom)
					|| "from_another_timesheet".equals(tagName)) {
				// On Edit, or when copying from another time sheet, the rows are filled from the
				// helper's index object.
				populateTimeSheetRow(null, taskTotalViewLayout, context, "populate", timeSheetHelper.getIndexObject());
			}
		}
		return null;
	}
}
