package com.velviza.layoutgeneration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.dependency.DependencyUtil;
import com.velviza.estimates.VelvizaHomePage;
import com.velviza.estimates.CommonActivities;
import com.velviza.estimates.R;
import com.velviza.estimates.data.Attribute;
import com.velviza.estimates.data.Section;
import com.velviza.filemanager.FileManager;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse {

	public Map<String, Attribute> attrIdToAttribute;
	public Map<String, JSONObject> attributeIdToTagName;
	public Map<String, JSONArray> attrIdToVisibleCriteriaArray;
	public Map<String, JSONArray> attrIdToMandatoryCriteriaArray;
	public Map<String, JSONArray> attrIdToValueCriteriaArray;
	public Map<String, JSONArray> drivingAttrIdToAttrId;
	public Map<String, JSONArray> drivingAttrIdToValueAttrId;
	private static ViewGroup optionPageContainer;
	protected Context context;
	protected AppCommonUtil commonUtil;
	private boolean isSwitchField;
	private boolean isContactSyncEnabled = false;

	/**
	 * Builds a dropdown field for a section attribute. It tags its views with the tag name plus
	 * role suffixes and registers the attribute in the lookup maps. Rows of table sections get
	 * "~rowId" appended to keys and container tags.
	 */
	private LinearLayout getSectionSpinnerField(final Attribute attribute,
			final String isFrom, final String rowId, boolean isTableSection) {

		final LinearLayout attributeField = (LinearLayout) LayoutInflater.from(
				context).inflate(R.layout.create_dropdown, null, false);

		final TextView labelField = (TextView) attributeField
				.findViewById(R.id.tv_label);
		final Spinner valueField = (Spinner) attributeField
				.findViewById(R.id.sp_value);
		final View viewMandatory = attributeField
				.findViewById(R.id.view_mandatory);
		final View separator = attributeField.findViewById(R.id.separator);
		final LinearLayout labelLayout = (LinearLayout) attributeField
				.findViewById(R.id.label_layout);
		final LinearLayout valueLayout = (LinearLayout) attributeField
				.findViewById(R.id.state_value);

		if (attribute != null) {

			if (attribute.isAddressAttribute()) {

				// Since && binds tighter than ||, this is three id/group-name pairs. The third
				// pair checks getAddressAttributeId() rather than getAttributeId(). An address
				// attribute matching none of them gets no label, tags or map entries but still
				// gets the visibility, mandatory and value setup below.
				if ("billing_address_attr_id".equals(attribute
						.getAttributeId())
						&& "Billing Address".equals(attribute
								.getAddressGroupName())
						|| "shipping_address_attr_id".equals(attribute
								.getAttributeId())
						&& "Shipping Address".equals(attribute
								.getAddressGroupName())
						|| "service_location_attr_id".equals(attribute
								.getAddressAttributeId())
						&& "service Location Address".equals(attribute
								.getAddressGroupName())) {
					String attributeLabel = attribute.getAddressGroupName();
					// The group name is matched in lower case above but shown as "Service
					// Location".
					if ("service Location Address".equals(attributeLabel)) {
						attributeLabel = "Service Location";
					}
					labelField.setText(attributeLabel);
					attribute.setAttributeView(valueField);
					String tagName = attribute.getAddressGroupName();
					labelField.setTag(tagName + "~label");
					viewMandatory.setTag(tagName + "~view");
					separator.setTag(tagName + "~separator~view");
					labelLayout.setTag(tagName + "~label~layout");
					valueLayout.setTag(tagName + "~value~layout");
					valueField.setTag(tagName);
					// A table row needs a null-free rowId to get the row suffix; otherwise the
					// plain container tag is used.
					if (isTableSection && rowId != null) {
						attributeField.setTag(tagName + "~container~" + rowId);
					} else {
						attributeField.setTag(tagName + "~container");
					}
				}
			} else {

				String attributeLabel = attribute.getModifiedLabel();
				labelField.setText(attributeLabel);
				valueField.setEnabled(!attribute.isDisabledField());
				attribute.setAttributeView(valueField);

				List<Attribute.Right> rightData = attribute.getRightData();

				// Without right data, no view gets a tag and nothing goes into the lookup maps, so
				// dependency evaluation cannot find this field.
				if (rightData != null && rightData.size() > 0) {
					Attribute.Right right = rightData.get(0);
					String tagName = right.getTagName();
					labelField.setTag(tagName + "~label");
					viewMandatory.setTag(tagName + "~view");
					separator.setTag(tagName + "~separator~view");
					labelLayout.setTag(tagName + "~label~layout");
					valueLayout.setTag(tagName + "~value~layout");
					valueField.setTag(tagName);
					if (isTableSection && rowId != null) {

						// addressType, state and country put the address attribute id into the
						// container tag, so each address group's copy of these fields gets its own
						// container tag.
						if ("addressType".equals(tagName)
								|| "state".equals(tagName)
								|| "country".equals(tagName)) {

							attributeField.setTag(tagName + "~"
									+ attribute.getAddressAttributeId()
									+ "~container~" + rowId);

						} else {

							// "addMoreAttributeId..." attributes get no container tag here, though
							// a containerTagName is still recorded for them below.
							if(!attribute.getAddressAttributeId().startsWith("addMoreAttributeId")){
								attributeField.setTag(tagName + "~container~"
										+ rowId);
							}						
						}
					} else {
						if ("addressType".equals(tagName)
								|| "state".equals(tagName)
								|| "country".equals(tagName)) {

							attributeField.setTag(tagName + "~"
									+ attribute.getAddressAttributeId()
									+ "~container");
						} else {
							if(!attribute.getAddressAttributeId().startsWith("addMoreAttributeId")){
								attributeField.setTag(tagName + "~container");
							}						
						}
					}
					try {
						JSONObject tagObject = new JSONObject();
						if (isTableSection && rowId != null) {

							if (!attribute.getAddressAttributeId().startsWith(
									"addMoreAttributeId")
									&& ("addressType".equals(tagName)
											|| "state".equals(tagName) || "country"
												.equals(tagName))) {

								tagObject.put("containerTagName", tagName + "~"
										+ attribute.getAddressAttributeId()
										+ "~container~" + rowId);
							} else {
								tagObject.put("containerTagName", tagName
										+ "~container~" + rowId);
							}
						} else {
							if (!attribute.getAddressAttributeId().startsWith(
									"addMoreAttributeId")
									&& ("addressType".equals(tagName)
											|| "state".equals(tagName) || "country"
												.equals(tagName))) {

								tagObject.put("containerTagName", tagName + "~"
										+ attribute.getAddressAttributeId()
										+ "~container");
							} else {
								tagObject.put("containerTagName", tagName
										+ "~container");
							}
						}

						tagObject.put("tagType", right.getTagType());
						if (isTableSection && rowId != null) {
							if ("addressType".equals(tagName)
									|| "state".equals(tagName)
									|| "country".equals(tagName)) {

								// Map keys follow the container tag scheme. With attribute id
								// "a1", row "3" and address id "ad2": "a1~3~~ad2" for address tags
								// in a table row, "a1~~ad2" outside tables, "a1~3" or "a1" for
								// other tags.
								attributeIdToTagName.put(attribute
										.getAttributeId()
										+ "~"
										+ rowId
										+ "~~"
										+ attribute.getAddressAttributeId(),
										tagObject);
								attrIdToAttribute.put(
										attribute.getAttributeId() + "~"
												+ rowId + "~~"
												+ attribute.getAddressAttributeId(),
										attribute);
							} else {
								attributeIdToTagName.put(
										attribute.getAttributeId() + "~"
												+ rowId, tagObject);
								attrIdToAttribute.put(
										attribute.getAttributeId() + "~"
												+ rowId, attribute);
							}

						} else {
							if ("addressType".equals(tagName)
									|| "state".equals(tagName)
									|| "country".equals(tagName)) {
								attributeIdToTagName.put(
										attribute.getAttributeId()
												+ "~~"
												+ attribute
														.getAddressAttributeId(),
										tagObject);
								attrIdToAttribute.put(
										attribute.getAttributeId()
												+ "~~"
												+ attribute
														.getAddressAttributeId(),
										attribute);

							} else {
								attributeIdToTagName.put(
										attribute.getAttributeId(), tagObject);
								attrIdToAttribute.put(
										attribute.getAttributeId(), attribute);
							}

						}
					} catch (JSONException e) {
						Log.d("LayoutGeneration :: ",
								"getSectionSpinnerField :: " + e.getMessage());
					}
				}

			}
			// Runs for every non-null attribute, including address attributes that matched no
			// group above.
			setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);

			advancedSearchMandatory(attribute.getSearchObject(),
					attributeField, isFrom);

			isHasEditPrivilege(attributeField, attribute, isFrom);

			// getAddressAttributeId() is called here for every non-null attribute, so it must not
			// return null. "addMoreAttributeId..." attributes skip the visibility, mandatory and
			// value criteria.
			if (!attribute.getAddressAttributeId().startsWith(
					"addMoreAttributeId")) {
				setVisibilityData(attribute, attributeField, isFrom,
						attribute.getVisibleObject(), rowId, isTableSection);

				setMandatoryData(attribute, attributeField, isFrom,
						attribute.getMandatoryObject(), rowId, isTableSection);

				setValueData(attribute, attributeField, isFrom,
						attribute.getValueObject(), rowId, isTableSection);
			}		

		}

		return attributeField;

	}

	/**
	 * Builds a switch field. A user-driven toggle re-runs visibility, mandatory and value
	 * dependencies across the parent container.
	 */
	private LinearLayout getSectionSwitchField(final ViewGroup parentContainer,
			final Attribute attribute, final String isFrom, final String rowId,
			boolean isTableSection) {

		final LinearLayout attributeField = (LinearLayout) LayoutInflater.from(
				context).inflate(R.layout.create_switch, null, false);

		final TextView labelField = (TextView) attributeField
				.findViewById(R.id.tv_label);
		final Switch valueField = (Switch) attributeField
				.findViewById(R.id.sw_value);
		final View viewMandatory = attributeField
				.findViewById(R.id.view_mandatory);
		final View separator = attributeField.findViewById(R.id.separator);
		final LinearLayout labelLayout = (LinearLayout) attributeField
				.findViewById(R.id.label_layout);
		final LinearLayout valueLayout = (LinearLayout) attributeField
				.findViewById(R.id.ll_value_container);
		if (attribute != null) {

			String attributeLabel = attribute.getModifiedLabel();
			labelField.setText(attributeLabel);
			valueField.setEnabled(!attribute.isDisabledField());
			// The checked state is set before any listener is attached, so this initial value
			// never triggers dependency evaluation.
			if ("Sync to Google".equals(attributeLabel)
					&& isContactSyncEnabled) {
				valueField.setChecked(true);
			} else {
				valueField.setChecked(false);
			}
			attribute.setAttributeView(valueField);

			// Stays empty when there is no right data, so the "syncToGoogle" check below fails.
			String tagName = "";

			List<Attribute.Right> rightData = attribute.getRightData();
			if (rightData != null && rightData.size() > 0) {
				Attribute.Right right = rightData.get(0);
				tagName = right.getTagName();
				labelField.setTag(tagName + "~label");
				viewMandatory.setTag(tagName + "~view");
				separator.setTag(tagName + "~separator~view");
				labelLayout.setTag(tagName + "~label~layout");
				valueLayout.setTag(tagName + "~value~layout");
				valueField.setTag(tagName);
				if (isTableSection && rowId != null) {
					attributeField.setTag(tagName + "~container~" + rowId);

				} else {
					attributeField.setTag(tagName + "~container");
				}
				try {
					JSONObject tagObject = new JSONObject();
					if (isTableSection && rowId != null) {
						tagObject.put("containerTagName", tagName
								+ "~container~" + rowId);
					} else {
						tagObject.put("containerTagName", tagName
								+ "~container");
					}

					tagObject.put("tagType", right.getTagType());
					if (isTableSection && rowId != null) {
						attributeIdToTagName.put(
								attribute.getAttributeId() + "~" + rowId,
								tagObject);
						attrIdToAttribute.put(
								attribute.getAttributeId() + "~" + rowId,
								attribute);
					} else {
						attributeIdToTagName.put(attribute.getAttributeId(),
								tagObject);
						attrIdToAttribute.put(attribute.getAttributeId(),
								attribute);
					}
				} catch (JSONException e) {
					Log.d("LayoutGeneration :: ",
							"getSectionSwitchField :: " + e.getMessage());
				}
				// Marks the change as user-driven so that dependencies are re-evaluated
				valueField.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// The flag is shared by every switch on this instance and nothing here
						// clears it. After the first touch on any switch, later programmatic
						// changes also re-run the dependencies. Returning false leaves the touch
						// to the switch so it still toggles.
						isSwitchField = true;
						return false;
					}
				});
				valueField
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								if (isSwitchField) {
									// A new DependencyUtil is built on each user change, so it
									// always reads the current map contents. Visibility, mandatory
									// and value criteria are applied in that order.
									DependencyUtil dependencyUtil = new DependencyUtil(
											context, parentContainer,
											attributeIdToTagName,
											attrIdToAttribute,
											drivingAttrIdToAttrId,
											drivingAttrIdToValueAttrId, false,
											isFrom);
									dependencyUtil
											.getVisibilityCriteriaByAttId(attrIdToVisibleCriteriaArray);
									dependencyUtil
											.getMandatoryCriteriaByAttId(attrIdToMandatoryCriteriaArray);
									dependencyUtil
											.getValueCriteriaByAttId(attrIdToValueCriteriaArray);
								}

							}
						});
			}

			// Overrides the label-based choice above and always checks a switch tagged
			// "syncToGoogle". It runs after the listener is attached, so it re-evaluates
			// dependencies if the shared flag is already set.
			if ("syncToGoogle".equals(tagName)) {
				valueField.setChecked(true);
			}
			setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);

			advancedSearchMandatory(attribute.getSearchObject(),
					attributeField, isFrom);

			isHasEditPrivilege(attributeField, attribute, isFrom);

			setVisibilityData(attribute, attributeField, isFrom,
					attribute.getVisibleObject(), rowId, isTableSection);

			setMandatoryData(attribute, attributeField, isFrom,
					attribute.getMandatoryObject(), rowId, isTableSection);

			setValueData(attribute, attributeField, isFrom,
					attribute.getValueObject(), rowId, isTableSection);

		}

		return attributeField;

	}

	/**
	 * Builds an upload/capture field. Upload opens FileManager when online; capture hands off to
	 * the hosting activity. Both refuse a second file when multi-file is "false".
	 */
	private LinearLayout getUploadCaptureField(final Context context,
			final ViewGroup pageContainer, Attribute attribute, String isFrom,
			final String rowId, boolean isTableSection, Section section,
			final String uploadTagName) {
		final LinearLayout attributeField = (LinearLayout) LayoutInflater.from(
				context).inflate(R.layout.upload_capture, null, false);

		final LinearLayout valueField = (LinearLayout) attributeField
				.findViewById(R.id.ll_upload_capture_container);
		final LinearLayout uploadCaptureView = (LinearLayout) valueField
				.findViewById(R.id.upload_capture);
		final LinearLayout uploadContainer = (LinearLayout) valueField
				.findViewById(R.id.ll_upload_container);
		final TextView labelField = (TextView) attributeField
				.findViewById(R.id.tv_label);
		final TextView tvUpload = (TextView) uploadCaptureView
				.findViewById(R.id.tv_upload);
		final TextView tvCapture = (TextView) uploadCaptureView
				.findViewById(R.id.tv_capture);
		final View viewMandatory = attributeField
				.findViewById(R.id.view_mandatory);
		final View separator = attributeField.findViewById(R.id.separator);
		final LinearLayout labelLayout = (LinearLayout) attributeField
				.findViewById(R.id.label_layout);
		final LinearLayout valueLayout = (LinearLayout) attributeField
				.findViewById(R.id.value_layout);
		// The context parameter shadows the field and must be an Activity, or this cast throws as
		// soon as the field is built.
		final Activity activity = (Activity) context;
		if (attribute != null) {
			String attributeLabel = attribute.getModifiedLabel();
			labelField.setText(attributeLabel);

			valueField.setEnabled(!attribute.isDisabledField());
			attribute.setAttributeView(valueField);
			// This tag is kept only when there is no right data; otherwise the tag name below
			// replaces it.
			valueField.setTag(attribute.getAttributeId() + "~value");
			// Replaces the view set two lines above, so the attribute ends up pointing at the
			// whole field rather than the upload container.
			attribute.setAttributeView(attributeField);

			List<Attribute.Right> rightData = attribute.getRightData();
			if (rightData != null && rightData.size() > 0) {
				Attribute.Right right = rightData.get(0);
				String tagName = right.getTagName();
				attribute.getTextAreaMessage();
				labelField.setTag(tagName + "~label");
				viewMandatory.setTag(tagName + "~view");
				separator.setTag(tagName + "~separator~view");
				labelLayout.setTag(tagName + "~label~layout");
				valueLayout.setTag(tagName + "~value~layout");
				valueField.setTag(tagName);
				if (isTableSection && rowId != null) {
					attributeField.setTag(tagName + "~container~" + rowId);

				} else {
					attributeField.setTag(tagName + "~container");
				}
				try {
					JSONObject tagObject = new JSONObject();
					if (isTableSection && rowId != null) {
						tagObject.put("containerTagName", tagName
								+ "~container~" + rowId);
					} else {
						tagObject.put("containerTagName", tagName
								+ "~container");
					}

					tagObject.put("tagType", right.getTagType());
					if (isTableSection && rowId != null) {
						attributeIdToTagName.put(
								attribute.getAttributeId() + "~" + rowId,
								tagObject);
						attrIdToAttribute.put(
								attribute.getAttributeId() + "~" + rowId,
								attribute);
					} else {
						attributeIdToTagName.put(attribute.getAttributeId(),
								tagObject);
						attrIdToAttribute.put(attribute.getAttributeId(),
								attribute);
					}
				} catch (JSONException e) {
					Log.d("LayoutGeneration :: ", "getUploadCaptureField :: "
							+ e.getMessage());
				}

			}

			final String isMultiFile = attribute.getIsMultiFile();

			tvUpload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					boolean enableMultipleFiles = true;

					// Only the exact string "false" limits uploads to one file. Null or any other
					// value allows any number.
					if (uploadContainer.getChildCount() >= 1
							&& "false".equals(isMultiFile)) {
						enableMultipleFiles = false;
					}
					// Static and shared by all instances; the most recent upload or capture tap
					// decides which page container is stored.
					optionPageContainer = pageContainer;
					if (enableMultipleFiles) {
						if (commonUtil.isConnectingToInternet()) {
							// The result comes back to the activity's onActivityResult with
							// request code 10, carrying rowId and the upload tag name as extras.
							int fileChooser = 10;
							Intent fileManager = new Intent(context,
									FileManager.class);
							fileManager.putExtra("analytics_screenName",
									"Receipt: Attachment");
							fileManager.putExtra("rowId", rowId);
							fileManager.putExtra("tagName", uploadTagName);
							((Activity) context).startActivityForResult(
									fileManager, fileChooser);
						} else {
							// The upload button is disabled before the offline confirmation is
							// shown and is not re-enabled in this method.
							v.setClickable(false);
							commonUtil.showConfirmation(v);
						}
					} else {
						AlertDialogUtil alert = new AlertDialogUtil();
						alert.alertDialogBuilder(
								context,
								"Alert",
								"To upload multiple files, please contact your administrator to enable an option in web app.",
								1, LayoutGeneration.this,
								null, 0, null);
					}
				}
			});

			tvCapture.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					boolean enableMultipleFiles = true;

					if (uploadContainer.getChildCount() >= 1
							&& "false".equals(isMultiFile)) {
						enableMultipleFiles = false;
					}
					optionPageContainer = pageContainer;
					if (enableMultipleFiles) {
						// Capture only works in VelvizaHomePage or CommonActivities; in any other
						// activity the tap does nothing.
						if (activity != null
								&& activity instanceof VelvizaHomePage) {
							((VelvizaHomePage) activity).captureMethod(rowId,
									uploadTagName, null, "fileUpload");

						} else if (activity != null
								&& activity instanceof CommonActivities) {
							((CommonActivities) activity).captureMethod(rowId,
									uploadTagName, null, "fileUpload");
						}
					} else {
						AlertDialogUtil alert = new AlertDialogUtil();
						alert.alertDialogBuilder(
								context,
								"Alert",
								"To upload multiple files, please contact your administrator to enable an option in web app.",
								1, LayoutGeneration.this,
								null, 0, null);
					}
				}
			});

			setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);

			advancedSearchMandatory(attribute.getSearchObject(),
					attributeField, isFrom);

			isHasEditPrivilege(attributeField, attribute, isFrom);

			setVisibilityData(attribute, attributeField, isFrom,
					attribute.getVisibleObject(), rowId, isTableSection);

			setMandatoryData(attribute, attributeField, isFrom,
					attribute.getMandatoryObject(), rowId, isTableSection);

			setValueData(attribute, attributeField, isFrom,
					attribute.getValueObject(), rowId, isTableSection);

		}
		return attributeField;

	}
}
