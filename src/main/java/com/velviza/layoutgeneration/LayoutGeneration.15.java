package com.velviza.layoutgeneration;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apphelper.AppComState;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.OnUpdateState;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dbhelper.StateDBHandler;
import com.velviza.estimates.R;
import com.velviza.estimates.data.Attribute;
import com.velviza.estimates.data.States;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds attribute field layouts and registers each field in attributeIdToTagName and
 * attrIdToAttribute under a key built from its attribute id, plus the row id or address id where
 * needed. It also handles the states lookup for address fields.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse {

	private MessageLogger logger = MessageLogger.getLoggerInstance();
	private OnUpdateState onUpdateStateCallBack;
	private StateDBHandler stateDB = null;
	private ViewGroup container = null;

	protected Context context;

	public Map<String, JSONObject> attributeIdToTagName;
	public Map<String, Attribute> attrIdToAttribute;
	protected AppCommonUtil commonUtil;
	protected long objectId;

	/**
	 * Designs the linear layout of Select Field of a object.
	 *
	 * @param attribute      - Attribute for which layout has to be created.
	 * @param isFrom         - Screen the layout is created for.
	 * @param rowId          - Row id when the field belongs to a table section.
	 * @param isTableSection - Whether the field belongs to a table section.
	 * @return Select Field LinearLayout of an Object.
	 */
	private LinearLayout getSectionSelectSearchField(Attribute attribute,
                                                     String isFrom, String rowId, boolean isTableSection) {
		// Tags use the pattern "<tagName>~<part>", for example "name~label" or "name~container~3",
		// so other code can find each part with findViewWithTag.
		LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.attribute_tag, null, false);

		TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
		ImageView valueField = (ImageView) attributeField.findViewById(R.id.iv_add);
		LinearLayout llValueContainer = (LinearLayout) attributeField.findViewById(R.id.ll_value_container);
		View viewMandatory = attributeField.findViewById(R.id.view_mandatory);
		View separator = attributeField.findViewById(R.id.separator);
		LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);
		LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);
		if (attribute != null) {
			attribute.setAttributeView(llValueContainer);
			String attributeLabel = attribute.getModifiedLabel();
			labelField.setText(attributeLabel);

			valueField.setEnabled(!attribute.isDisabledField());

			List<Attribute.Right> rightData = attribute.getRightData();
			// Only the first right entry supplies the tags. With no right data, no tags or map
			// entries are set, but the label, privilege and rule steps below still run.
			if (rightData != null && rightData.size() > 0) {
				Attribute.Right right = rightData.get(0);
				String tagName = right.getTagName();
				labelField.setTag(R.string.label_tag, tagName + "~label");
				labelField.setTag(R.string.attribute_tag, attribute);
				viewMandatory.setTag(tagName + "~view");
				separator.setTag(tagName + "~separator~view");
				llValueContainer.setTag(tagName + "~valueContainer");
				labelLayout.setTag(tagName + "~label~layout");
				valueLayout.setTag(tagName + "~value~layout");
				valueField.setTag(tagName);
				if (isTableSection && rowId != null) {
					attributeField.setTag(tagName + "~container~" + rowId);
				} else {
					attributeField.setTag(tagName + "~container");
				}

				try {
					// If tagName is null, the first put throws before either map is written, so
					// the field is never registered.
					JSONObject tagObject = new JSONObject();
					if (isTableSection && rowId != null) {
						tagObject.put("containerTagName", tagName + "~container~" + rowId);
					} else {
						tagObject.put("containerTagName", tagName + "~container");
					}

					tagObject.put("tagType", right.getTagType());
					// Table rows share one attributeId, so the rowId suffix keeps each row's entry
					// from overwriting the others. Without a rowId the plain attributeId is the
					// key.
					if (isTableSection && rowId != null) {
						attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId,
								tagObject);
						attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
					} else {
						attributeIdToTagName.put(attribute.getAttributeId(), tagObject);
						attrIdToAttribute.put(attribute.getAttributeId(), attribute);
					}
				} catch (JSONException e) {
					Log.d("LayoutGeneration :: ", "getSectionSelectSearchField :: " + e.getMessage());
				}
			}

			// Label visibility, the search mandatory flag and the edit privilege are applied
			// before the visibility, mandatory and value rules.
			setLabelVisibility(attribute.getIsShowLabel(), labelLayout,
					isFrom);
			advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
			isHasEditPrivilege(attributeField, attribute, isFrom);
			setVisibilityData(attribute, attributeField, isFrom, attribute.getVisibleObject(), rowId,
					isTableSection);
			setMandatoryData(attribute, attributeField, isFrom, attribute.getMandatoryObject(), rowId,
					isTableSection);
			setValueData(attribute, attributeField, isFrom, attribute.getValueObject(), rowId,
					isTableSection);
		}
		return attributeField;
	}

	/**
	 * Designs the linear layout of textarea Field of a object.
	 *
	 * @param attribute      - Attribute from which layout should be created.
	 * @param isFrom         - Screen the layout is created for.
	 * @param rowId          - Row id when the field belongs to a table section.
	 * @param isTableSection - Whether the field belongs to a table section.
	 * @return TextView LinearLayout of an Object.
	 */
	private LinearLayout getSectionTextAreaField(Attribute attribute, String isFrom, String rowId, boolean isTableSection) {
		LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.create_textarea, null, false);

		TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
		EditText valueField = (EditText) attributeField.findViewById(R.id.et_value);
		View viewMandatory = attributeField.findViewById(R.id.view_mandatory);
		View separator = attributeField.findViewById(R.id.separator);
		LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);
		LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);
		if (attribute != null) {
			String attributeLabel = attribute.getModifiedLabel();
			labelField.setText(attributeLabel);
			valueField.setHint(attributeLabel);
			valueField.setEnabled(!attribute.isDisabledField());
			attribute.setAttributeView(valueField);

			List<Attribute.Right> rightData = attribute.getRightData();
			if (rightData != null && rightData.size() > 0) {
				Attribute.Right right = rightData.get(0);
				String tagName = right.getTagName();
				 String defaultText = attribute.getTextAreaMessage();
				labelField.setTag(tagName + "~label");
				viewMandatory.setTag(tagName + "~view");
				separator.setTag(tagName + "~separator~view");
				labelLayout.setTag(tagName + "~label~layout");
				valueLayout.setTag(tagName + "~value~layout");
				valueField.setTag(tagName);

				try {
					JSONObject tagObject = new JSONObject();
					if (isTableSection && rowId != null) {
						//adding addressid
						if("deliveryInstructions".equals(tagName)) {
							// The address attribute id in the container tag keeps several
							// deliveryInstructions fields on one screen from sharing a tag.
							tagObject.put("containerTagName", tagName + "~" + attribute.getAddressAttributeId() + "~container~" + rowId);
						} else {
							tagObject.put("containerTagName", tagName + "~container~" + rowId);
						}
					} else {
						//adding addressid
						if ("deliveryInstructions".equals(tagName)) {
							tagObject.put("containerTagName", tagName + "~" + attribute.getAddressAttributeId() + "~container");
						} else {
							tagObject.put("containerTagName", tagName + "~container");
						}
					}

					tagObject.put("tagType", right.getTagType());
					if (isTableSection && rowId != null) {
						//adding addressid
						if ("deliveryInstructions".equals(tagName)) {
							// deliveryInstructions keys carry the address attribute id, so each
							// address block registers its own entry, for example "A~3~~B" for row
							// 3.
							attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId + "~~" + attribute.getAddressAttributeId(), tagObject);
							attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId+'~'+'~'+attribute.getAddressAttributeId(), attribute);
						} else {
							attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, tagObject);
							attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
						}

					} else {
						//adding addressid
						if ("deliveryInstructions".equals(tagName)) {
							// getAttributeId() is a String, so each '~' is appended as text and
							// not added as a char code; attribute "A" with address "B" gives the
							// key "A~~B".
							attributeIdToTagName.put(attribute.getAttributeId() + '~' + '~' + attribute.getAddressAttributeId(), tagObject);
							attrIdToAttribute.put(attribute.getAttributeId() + '~' + '~' + attribute.getAddressAttributeId(), attribute);
						} else {
							attributeIdToTagName.put(attribute.getAttributeId(), tagObject);
							attrIdToAttribute.put(attribute.getAttributeId(), attribute);
						}

					}
				} catch (JSONException e) {
					Log.d("LayoutGeneration :: ", "getSectionTextAreaField :: " + e.getMessage());
				}

				// Advanced search fields start empty, so the default text is only filled in on
				// other screens.
				if (!"AdvancedSearch".equals(isFrom)) {

					valueField.setText(defaultText);

				}
				if (("Edit".equals(isFrom) || "AdvancedSearch".equals(isFrom)) &&
						"followUpDescription".equals(tagName)) {
					// This must run before the check below, which re-enables the field for leads
					// and opportunities in advanced search only.
					valueField.setEnabled(false);
				}
				if ("AdvancedSearch".equals(isFrom) &&
						"followUpDescription".equals(tagName) &&
						(objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_OPPORTUNITIES)) {
					valueField.setEnabled(true);
				}
				if (isTableSection && rowId != null) {
					//adding addressid
					if("deliveryInstructions".equals(tagName)) {
						attributeField.setTag(tagName + "~" + attribute.getAddressAttributeId() + "~container~" + rowId);
					} else if (!attribute.getAddressAttributeId().startsWith("addMoreAttributeId")) {
						attributeField.setTag(tagName + "~container~" + rowId);
					}

				} else {
					//adding addressid
					if("deliveryInstructions".equals(tagName)) {
						attributeField.setTag(tagName + "~" + attribute.getAddressAttributeId() + "~container");
					} else if (!attribute.getAddressAttributeId().startsWith("addMoreAttributeId")) {
						attributeField.setTag(tagName + "~container");
					}
				}

				// Note fields are hidden when the layout is built.
				if ("serviceNote".equals(tagName) || "itemNote".equals(tagName)) {
					attributeField.setVisibility(View.GONE);
				}

				// This field is shown only on the Edit screen, and it is read-only there.
				if("lastContactedDate".equals(tagName)) {
					if(!"Edit".equals(isFrom)){
						attributeField.setVisibility(View.GONE);
					} else {
						valueField.setEnabled(false);
					}
				}

				if ("period".equals(tagName) && objectId == AppConstants.OBJECT_TIMESHEETS) {
					valueField.setEnabled(false);
				}
			}

			setLabelVisibility(attribute.getIsShowLabel(),
					labelLayout, isFrom);
			advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
			isHasEditPrivilege(attributeField, attribute, isFrom);
			if (!attribute.getAddressAttributeId().startsWith("addMoreAttributeId")) {

				setVisibilityData(attribute, attributeField, isFrom, attribute.getVisibleObject(),
						rowId, isTableSection);
				setMandatoryData(attribute, attributeField, isFrom, attribute.getMandatoryObject(), rowId,
						isTableSection);

				setValueData(attribute, attributeField, isFrom, attribute.getValueObject(),
						rowId, isTableSection);

			}

		}
		return attributeField;
	}


	/**
	 * Function Description:: method which updates the states field as per the change in the country,
	 * using stored states when available and requesting them otherwise.
	 * 
	 * @param context
	 *            object of the related activity
	 * @param countryId
	 *            -> id of the country that is selected
	 * @param parentId
	 *            - > parentId is the tag name of the parent
	 * @param parentContainer
	 *            --> ViewGroup of the parent which is searched to pin point states dropdown
	 * @param onUpdateStateCallback
	 *            --> state update callback
	 */

	public void getStates(Context context, String countryId, String parentId,
			ViewGroup parentContainer, OnUpdateState onUpdateStateCallback) {

		// A null parentContainer leaves the previously stored container in place.
		if (parentContainer != null) {
			container = parentContainer;
		}
		// countryId must be a numeric string, or Long.parseLong throws NumberFormatException
		// before any lookup.
		List<AppComState> statesList = stateDB.getStatesByCountryId(Long.parseLong(countryId));
		// An empty list from the database still counts as stored data and is not requested again;
		// updateStateField then shows a free-text field instead of a dropdown.
		if (statesList != null) {
			// updates the DD with the required data
			try {
				updateStateField("getStatesId~~" + parentId, statesList, parentContainer);
			} catch (JSONException e) {
				logger.log("JsonToView", "getStates :: update states with DB data", e.getMessage());
			}

		} else {

			// The context is kept only on the request path; the stored-data path builds its views
			// with the context already held.
			this.context = context;
			String requestType = "post";
			// The request key uses the same "~~" layout that updateStateField splits, with the
			// countryId appended after the parentId.
			String requestObject = "getStatesId~~" + parentId + "~~" + countryId;
			String url = "commonservlet?a=getAllStatesByCountryId";
			ConnectionList params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			params.add(new VelvizaNameValuePair("countryId", countryId));
			commonUtil.executeHttpCall(context, url, params, this, requestType, requestObject, false, true);

		}

	}

	/**
	 * Function Description --> updates the DD values for the states dropdown based on whether selection is dropdown or edittext
	 * 
	 * @param fromObject
	 * @param statesList
	 * @param parentContainer
	 * @throws JSONException
	 */
	private void updateStateField(String fromObject, List<AppComState> statesList,
			ViewGroup parentContainer) throws JSONException {

		// Replaces the state input inside an address block: a dropdown when states exist, or free
		// text otherwise. The current value is kept either way.
		LinearLayout stateContainer = null;
		// fromObject has the form "getStatesId~~<parentId>" or
		// "getStatesId~~<parentId>~~<countryId>", so index 1 is always the parentId;
		// "getStatesId~~addr1~~101" gives "addr1". A parentId containing "~~" would be cut short
		// here.
		String addressViewId = fromObject.split("~~")[1];
		LinearLayout addressView = (LinearLayout) parentContainer.findViewWithTag(addressViewId);
		Attribute attribute = attrIdToAttribute.get("address_state_attr~~" + addressViewId);

		if (addressView != null) {
			stateContainer = (LinearLayout) addressView.findViewWithTag("state" + "~" + addressViewId
					+ "~container");

			if (stateContainer != null) {
				final LinearLayout attributeLayout = (LinearLayout) stateContainer
						.findViewById(R.id.ll_container);
				if (attributeLayout != null) {

					final LinearLayout stateLayout = (LinearLayout) stateContainer
							.findViewById(R.id.state_value);
					View stateView = stateLayout.findViewById(R.id.et_value);
					String stateValue = null;
					if (stateView == null) {
						stateView = stateLayout.findViewById(R.id.sp_value);
					}

					Object tag = null;
					if (stateView != null) {
						tag = stateView.getTag();
					}
					// The old view's tag holds the current state: a States object if it was picked
					// from a dropdown, or a plain string if it was typed.
					if (tag != null && tag instanceof States) {
						stateValue = ((States) tag).getStateCode();
					} else if (tag != null) {
						stateValue = tag.toString();
					}

					if (statesList != null && statesList.size() > 0) {

						List<States> stateList = new ArrayList<States>();
						States emptyData = new States();
						emptyData.setStateName("Select One");
						emptyData.setStateId("-1");
						emptyData.setStateCode("Select One");

						stateList.add(emptyData);

						for (int j = 0; j < statesList.size(); j++) {
							AppComState appComState = statesList.get(j);
							States statesData = new States();
							statesData.setStateCode(appComState.getStateCode());
							statesData.setStateId(appComState.getStateId() + "");
							statesData.setStateName(appComState.getStateName());
							stateList.add(statesData);
						}

						final Spinner spinner = new AppCompatSpinner(context);
						spinner.setId(R.id.sp_value);

						AppCommonUtil.StatesList statesData = new AppCommonUtil.StatesList(context,
								android.R.layout.simple_spinner_item, stateList
								);

						spinner.setAdapter(statesData);
						// 40dp high with a 4dp bottom margin; at a density of 2.0 that is 80px and
						// 8px.
						LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								(int) commonUtil.convertDpValueToPx(context, 40.0F));
						editParams.bottomMargin= (int) commonUtil.convertDpValueToPx(context, 4.0F);
						spinner.setLayoutParams(editParams);

						// The previous value moves over as the new spinner's tag, so it is kept
						// even when nothing in the list matches it.
						if (stateView != null) {
							if (stateView.getTag() != null) {
								spinner.setTag(stateView.getTag());
							}

							stateLayout.removeView(stateView);
						}

						stateLayout.addView(spinner, stateLayout.getChildCount());
						int stateCount = spinner.getCount();
						// A match on either code or name selects that item; if several match, the
						// last one wins.
						for (int i = 0; i < stateCount; i++) {
							States stateObject = (States) spinner.getItemAtPosition(i);
							String stateCode = stateObject.getStateCode();
							String stateName = stateObject.getStateName();

							if (stateCode.equals(stateValue) || stateName.equals(stateValue)) {
								spinner.setSelection(i);

							}
						}
						spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position,
													   long id) {
								int itemPosition = spinner.getSelectedItemPosition();
								// Position 0 is the "Select One" placeholder, with id -1. Choosing
								// it leaves the tag unchanged, so the earlier value stays.
								if (itemPosition != 0) {
									States object = (States) spinner.getSelectedItem();
									spinner.setTag(object);
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {

							}
						});
						if (onUpdateStateCallBack != null) {
							onUpdateStateCallBack.onUpdateState(spinner);
						}
						ProgressOverlay.removeProgress();

					} else {
						final EditText editText = new AppCompatEditText(context);
						TextView labelLayout = (TextView) stateContainer.findViewById(R.id.tv_label);
						editText.setId(R.id.et_value);
						editText.setSingleLine(true);
						LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						editText.setLayoutParams(editParams);
						editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

						// Falls back to "State" when the label is empty.
						if (!"".equals(labelLayout.getText())) {
							editText.setHint(labelLayout.getText());
						} else {
							editText.setHint("State");
						}

						// A States tag comes from an earlier dropdown and is not shown as text,
						// but it stays on as the tag until the user types.
						if (!"Select One".equals(stateValue) && !(tag instanceof States)) {
							editText.setText(stateValue);
							editText.setSelection(editText.getText().length());
						}
						if (stateView != null) {
							editText.setTag(stateView.getTag());
							stateLayout.removeView(stateView);
						}

						editText.addTextChangedListener(new TextWatcher() {
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {

							}

							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {

							}

							@Override
							public void afterTextChanged(Editable s) {
								// The tag always holds the trimmed text, in the same place the
								// spinner keeps its selection.
								editText.setTag(editText.getText().toString().trim());
							}
						});

						stateLayout.addView(editText, stateLayout.getChildCount());
						if (onUpdateStateCallBack != null) {
							onUpdateStateCallBack.onUpdateState(editText);
						}
						ProgressOverlay.removeProgress();

					}
				}
			}

		}
		// This also removes the progress overlay when the address view or state container is not
		// found.
		ProgressOverlay.removeProgress();
	}

}
