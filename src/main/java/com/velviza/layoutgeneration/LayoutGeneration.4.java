package com.velviza.layoutgeneration;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.cases.CaseConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.estimates.data.Attribute;
import com.velviza.estimates.data.DropDown;
import com.velviza.estimates.data.Section;
import java.util.List;

/**
 * Renders one attribute as a field row. The first right-tag entry picks the widget, and a second
 * entry, if present, is matched as a dependency tag. A combination with no matching branch builds
 * no view, so nothing is added for that attribute.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse {

	protected Context context;
	protected LinearLayout dualPaneContainer = null;

	private CustomerConstants customerConstants;
	private CaseConstants caseConstants = CaseConstants.getInstance();

	protected long objectId = 0;
	private String createTagName = null;
	/**
	 * Method to get the individual attribute and render it to the page which
	 * have attributes and model name and panels List.
	 */
	protected void renderAttributeToPage(LayoutGeneration layoutGeneration,
			int sectionLength, int column, Attribute attribute,
			ViewGroup pageContainer, FragmentManager fragmentManager,
			ViewGroup sectionDetailLayout, boolean isAddress,
			boolean isAddFieldAvailable, List<DropDown> phoneTypes,
			List<DropDown> emailTypes, String isFrom, boolean isCustomApp,
			String rowId, boolean isTableSection, Section section) {

		// Get the Right tag information from the tag field object.
		ViewGroup sectionAttribute = null;
		List<Attribute.Right> rightTag = attribute.getRightData();
		// A null or empty right-tag list renders nothing for this attribute.
		if (rightTag != null && rightTag.size() > 0) {
			Attribute.Right tagField = rightTag.get(0);
			String tagType = tagField.getTagType();
			String tagName = tagField.getTagName();
			boolean isReferenceEdit = true;

			// Get the Reference authorization by the Object Id
			if (("reference".equals(tagType) || "account".equals(tagType)
					|| "referenceField".equals(tagType) || "formula".equals(tagType))
							&& (objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_CUSTOMERS
									|| objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_OPPORTUNITIES)) {
				// Reference-like tags on contacts, customers, leads and opportunities fail the
				// main gate below. They drop to the follow-up branch, which renders neither, so
				// they produce no field.
				isReferenceEdit = false;
			}

			if (("reference".equals(tagType) || "referenceField".equals(tagType))
					&& "Custom".equals(attribute.getType())) {
				// Custom reference attributes fail the main gate the same way, on any object.
				isReferenceEdit = false;
			}

			boolean isAdvancedSearchPrivilege = advancedSearchFieldPrivilegeEnabling(
					attribute, isFrom, isAddress);
			boolean isCreatePrivilege = createFieldPrivilege(
					attribute.getCreatePrivilege(), isFrom, isAddress);
			boolean isEditPrivilge = isAllowEdit(attribute, isFrom, isAddress);
			boolean isFollowUpEdit = isAllowFollowUpEdit(isFrom, objectId,
					attribute.getType());
			// Contact-type attributes skip tag dispatch entirely once the three privileges pass.
			// The reference and audit-name exclusions do not apply to them.
			if ("contact".equals(attribute.getAttributeNameType())
					&& isAdvancedSearchPrivilege && isCreatePrivilege
					&& isFollowUpEdit) {
				sectionAttribute = getContactField(attribute, phoneTypes,
						emailTypes, isFrom, rowId, isTableSection);
			} else {
				boolean isFollowUpDilogAvailable = isFollowUpDetailsAvailable(
						isFrom, objectId, tagName);
				// Every flag must be true and the tag name must not be an audit, affiliate or
				// default-currency field before tag-based dispatch runs. Otherwise only the
				// follow-up branch further down can render anything.
				if (!"createdByName".equals(tagName)
						&& !"lastUpdatedByName".equals(tagName)
						&& !"creationDate".equals(tagName)
						&& !"lastUpdateDate".equals(tagName)
						&& isFollowUpDilogAvailable
						&& !"affiliateLogoId".equals(tagName)
						&& !"isAffiliate".equals(tagName)
						&& !"defaultBillingCurrency".equals(tagName)
						&& isReferenceEdit && isAdvancedSearchPrivilege
						&& isCreatePrivilege && isEditPrivilge && isFollowUpEdit) {
					// Two-tag attributes are matched on the pair (tagType, dependencyTag) only. An
					// unmatched pair, such as date with a dependency, leaves the field null
					// instead of falling through to the single-tag chain.
					if (1 < rightTag.size()) {
						String dependencyTag = rightTag.get(1).getTagType();
						if (("input".equals(tagType) || "link".equals(tagType) || "reference"
								.equals(tagType))
								&& ("search".equals(dependencyTag))) {
							// Category fields always take the multi-select search widget, whatever
							// isFrom is.
							if ("contactCategoryName".equals(tagName)
									|| "categories".equals(tagName)) {
								sectionAttribute = getSectionSelectSearchField(
										attribute, isFrom, rowId, isTableSection);
							} else if ("assignedObjectRefName".equals(tagName)
									&& "MULTIPLE".equals(caseConstants
											.getAssigneeType())
									&& !"AdvancedSearch".equals(isFrom)
									&& objectId == AppConstants.OBJECT_CASES) {
								sectionAttribute = getSectionSelectSearchField(
										attribute, isFrom, rowId, isTableSection);
							} else if (objectId == AppConstants.OBJECT_TIMESHEETS
									&& "employeeName".equals(tagName)
									&& !"AdvancedSearch".equals(isFrom)) {
								sectionAttribute = getSectionInputField(attribute,
										isFrom, rowId, isTableSection, pageContainer, section);
							} else {
								if (("territoryName".equals(tagName) || "territories"
										.equals(tagName))
										&& ("MULTIPLE".equals(customerConstants
												.getTerritoryType())
												&& !"AdvancedSearch".equals(isFrom) && objectId == AppConstants.OBJECT_CUSTOMERS)) {
									sectionAttribute = getSectionSelectSearchField(
											attribute, isFrom, rowId,
											isTableSection);
								} else {
									sectionAttribute = getSectionSearchSelectField(
											attribute, isFrom, rowId,
											isTableSection, pageContainer);
								}
							}
						} else {
							if (("number".equals(tagType) || "currency"
									.equals(tagType))
									&& "select".equals(dependencyTag)) {
								// Built-in currency fields get the advanced search currency widget
								// in search. Custom attributes keep the normal currency field
								// there.
								if ("AdvancedSearch".equals(isFrom)
										&& !"Custom".equals(attribute.getType())) {
									sectionAttribute = getSectionAdvancedSearchCurrencyField(attribute);
								} else {
									sectionAttribute = getSectionCurrencyField(
											pageContainer, attribute, isFrom,
											rowId, isTableSection, section);
								}
							} else if (("select".equals(tagType) || "salutation"
									.equals(tagType))
									&& ("input".equals(dependencyTag) || "number"
											.equals(dependencyTag))) {
								if ((objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS)
										&& "AdvancedSearch".equals(isFrom)
										&& "discountType".equals(tagName)) {
									sectionAttribute = getSelectInputAdvancedSearchField(
											attribute, isFrom, rowId,
											isTableSection);
								} else {
									sectionAttribute = getSectionSelectInputField(
											attribute, isFrom, rowId,
											isTableSection);
								}
							} else if ("radio".equals(tagType)) {
								sectionAttribute = getSectionRadioGroup(
										pageContainer, attribute, isFrom, rowId,
										isTableSection);
							} else if ("check".equals(tagType)) {
								sectionAttribute = getSectionCheckGroup(
										pageContainer, attribute, isFrom, rowId,
										isTableSection);
							} else if (("input".equals(tagType) || "currency"
									.equals(tagType))
									&& "button".equals(dependencyTag)) {
								sectionAttribute = getInputButtonField(attribute,
										isFrom, rowId, isTableSection);
							} else if ("select".equals(tagType)
									&& "".equals(dependencyTag)) {
								if (isAddress) {
									sectionAttribute = getSectionSpinnerField(
											attribute, isFrom, rowId, isTableSection);
								} else {
									sectionAttribute = getSectionSelectField(
											layoutGeneration, pageContainer,
											attribute, fragmentManager, isFrom,
											rowId, isTableSection, sectionDetailLayout, section);
								}
							}
						}
					} else if ("radio".equals(tagType)) {
						sectionAttribute = getSectionRadioGroup(pageContainer,
								attribute, isFrom, rowId, isTableSection);
					} else if ("check".equals(tagType)) {
						sectionAttribute = getSectionCheckGroup(pageContainer,
								attribute, isFrom, rowId, isTableSection);
					} else if ("input".equals(tagType)
							|| "number".equals(tagType)
							|| "link".equals(tagType)
							|| "referenceField".equals(tagType)
							|| ("label".equals(tagType) && !"period"
									.equals(tagName) && objectId == AppConstants.OBJECT_TIMESHEETS)
							|| "simpleTextarea".equals(tagType)
							|| (("span".equals(tagType) && !("AdvancedSearch").equals(isFrom)))
							|| ("email".equals(tagType))
							|| ("phone".equals(tagType))) {
						// Built-in number fields use the advanced search input in search, except
						// expenseQuantity, which keeps the normal input.
						if ("number".equals(tagType)
								&& "AdvancedSearch".equals(isFrom)
								&& !"Custom".equals(attribute.getType())) {
							if ("expenseQuantity".equals(tagName)) {
								sectionAttribute = getSectionInputField(
										attribute, isFrom, rowId, isTableSection, pageContainer, section);
							} else {
								sectionAttribute = getSectionAdvancedSearchInputField(attribute, isFrom);
							}
						} else if ("label".equals(tagType)
								&& "AdvancedSearch".equals(isFrom)
								&& ("employeeName".equals(tagName)
										|| "departmentName".equals(tagName)
										|| "approverObjectRefName"
												.equals(tagName) || "slaName"
											.equals(tagName))) {
							sectionAttribute = getSectionSelectField(
									layoutGeneration, pageContainer, attribute,
									fragmentManager, isFrom, rowId,
									isTableSection, sectionDetailLayout, section);
						} else if ("slaName".equals(tagName)) {
							sectionAttribute = getSectionSelectField(
									layoutGeneration, pageContainer, attribute,
									fragmentManager, isFrom, rowId,
									isTableSection, sectionDetailLayout, section);
						} else if ("referenceField".equals(tagType)
								&& "unitPrice".equals(tagName)) {
							sectionAttribute = getSectionCurrencyField(
									pageContainer, attribute, isFrom, rowId,
									isTableSection, section);
						} else {
							sectionAttribute = getSectionInputField(attribute,
									isFrom, rowId, isTableSection, pageContainer, section);
						}
					} else if (("select".equals(tagType) || ("span"
							.equals(tagType) && "AdvancedSearch".equals(isFrom)))) {
						// Address fields, invoice or estimate phone and email lists, and
						// activity-note templates use a spinner. In advanced search the phone and
						// email lists become plain inputs instead.
						if (isAddress
								|| ((objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES)
										&& ("phoneNumber".equals(tagName)
												|| "emailAddress".equals(tagName)
												|| "emailAddresses".equals(tagName) || "phoneNumbers"
													.equals(tagName)))
								|| ((objectId == AppConstants.ACTIVITY_NOTE) && "templateName"
										.equals(tagName))) {
							if ("AdvancedSearch".equals(isFrom)
									&& ("phoneNumber".equals(tagName)
											|| "emailAddress".equals(tagName)
											|| "emailAddresses".equals(tagName) || "phoneNumbers"
												.equals(tagName))) {
								sectionAttribute = getSectionInputField(attribute,
										isFrom, rowId, isTableSection, pageContainer, section);
							} else {
								sectionAttribute = getSectionSpinnerField(
										attribute, isFrom, rowId, isTableSection);
							}
						} else {
							sectionAttribute = getSectionSelectField(
									layoutGeneration, pageContainer, attribute,
									fragmentManager, isFrom, rowId,
									isTableSection, sectionDetailLayout, section);
						}
					} else if ("date".equals(tagType)) {
						if ("AdvancedSearch".equals(isFrom)) {
							if (objectId == AppConstants.OBJECT_CASES) {
								sectionAttribute = getSectionAdvancedSearchCasesDateField(
										attribute, fragmentManager);
							} else {
								sectionAttribute = getSectionAdvancedSearchDateField(
										attribute, fragmentManager);
							}
						} else {
							// lastContactedDate is shown as a text area rather than a date picker
							// outside search.
							if ("lastContactedDate".equals(tagName)) {
								sectionAttribute = getSectionTextAreaField(attribute,
										isFrom, rowId, isTableSection);
							} else {
								sectionAttribute = getSectionDateField(attribute,
										fragmentManager, isFrom, rowId, isTableSection);
							}
						}
					} else if ("currency".equals(tagType)
							|| "currencyCode".equals(tagType)
							|| "formula".equals(tagType)) {
						if ("AdvancedSearch".equals(isFrom)) {
							// Leaving the field null drops these expense amounts from the advanced
							// search form.
							if ("expenseConversionRate".equals(tagName)
									|| "expenseActualAmount".equals(tagName)
									|| "expenseRate".equals(tagName)) {
								// These expense amounts get no advanced search field.
							} else if (("subTotal".equals(tagName)
									|| "discountAmount".equals(tagName)
									|| "taxAmount".equals(tagName) || "total"
										.equals(tagName))
									&& (objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS)) {
								sectionAttribute = getSectionInputField(attribute,
										isFrom, rowId, isTableSection, pageContainer, section);
							} else {
								sectionAttribute = getSectionAdvancedSearchCurrencyField(attribute);
							}
						} else {
							sectionAttribute = getSectionCurrencyField(
									pageContainer, attribute, isFrom, rowId,
									isTableSection, section);
						}
					} else if ("select_search".equals(tagType)
							|| "multiObjectList".equals(tagType)) {
						if (("territoryName".equals(tagName) || "territories"
								.equals(tagName))) {
							if ("MULTIPLE".equals(customerConstants
									.getTerritoryType())
									&& !"AdvancedSearch".equals(isFrom)
									&& objectId == AppConstants.OBJECT_CUSTOMERS) {
								sectionAttribute = getSectionSelectSearchField(
										attribute, isFrom, rowId, isTableSection);
							} else {
								sectionAttribute = getSectionSearchSelectField(
										attribute, isFrom, rowId, isTableSection,
										pageContainer);
							}
						} else if ("assignedToList".equals(tagName)
								&& "AdvancedSearch".equals(isFrom)) {
							sectionAttribute = getSectionSearchSelectField(
									attribute, isFrom, rowId, isTableSection,
									pageContainer);
						} else {
							sectionAttribute = getSectionSelectSearchField(attribute,
									isFrom, rowId, isTableSection);
						}
					} else if ("textarea".equals(tagType)
							|| ("period".equals(tagName) && objectId == AppConstants.OBJECT_TIMESHEETS)) {
						sectionAttribute = getSectionTextAreaField(attribute,
								isFrom, rowId, isTableSection);
					} else if ("upload".equals(tagType)
							|| "fileUpload".equals(tagType)) {
						// Upload fields never appear in advanced search.
						if (!"AdvancedSearch".equals(isFrom)) {
							sectionAttribute = getUploadCaptureField(context,
									pageContainer, attribute, isFrom, rowId,
									isTableSection, section, tagName);
						}
					} else if ("on_off".equals(tagType)
							&& (("syncToGoogle".equals(tagName) || !"AdvancedSearch"
									.equals(isFrom)))
							|| ("toggle".equals(tagType))) {
						if ("AdvancedSearch".equals(isFrom)) {
							sectionAttribute = getSectionSelectField(
									layoutGeneration, pageContainer, attribute,
									fragmentManager, isFrom, rowId,
									isTableSection, sectionDetailLayout, section);
						} else {
							sectionAttribute = getSectionSwitchField(
									pageContainer, attribute, isFrom, rowId,
									isTableSection);
						}
					} else if ("time".equals(tagType)
							&& objectId == AppConstants.OBJECT_WORKODERS
							&& !"AdvancedSearch".equals(isFrom)) {
						sectionAttribute = getSectionTimefields(attribute,
								fragmentManager, isFrom, rowId, isTableSection);
					} else if ("duration".equals(tagType)
							&& objectId == AppConstants.OBJECT_TIMESHEETS) {
						// Timesheet durations render only as the totalHoursStr search field, so
						// nothing appears in edit forms.
						if ("AdvancedSearch".equals(isFrom)
								&& "totalHoursStr".equals(tagName)) {
							sectionAttribute = getSectionAdvancedSearchCurrencyField(attribute);
						}
					}

				} else if (!("createdByName".equals(tagName)
						|| "lastUpdatedByName".equals(tagName)
						|| "creationDate".equals(tagName)
						|| "lastUpdateDate".equals(tagName))
						|| !"AdvancedSearch".equals(isFrom)
						|| objectId != AppConstants.OBJECT_CASES) {
					if ("textarea".equals(tagType)
							&& "followUpDescription".equals(tagName)
							&& "AdvancedSearch".equals(isFrom)
							&& (objectId == AppConstants.OBJECT_LEADS
									|| objectId == AppConstants.OBJECT_OPPORTUNITIES)) {
						sectionAttribute = getSectionTextAreaField(attribute,
								isFrom, rowId, isTableSection);
					} else if ("date".equals(tagType)
							&& ("followUpDate".equals(tagName)
									|| "creationDate".equals(tagName)
									|| "lastUpdateDate".equals(tagName))
							&& "AdvancedSearch".equals(isFrom)
							&& isAdvancedSearchPrivilege
							&& objectId == AppConstants.OBJECT_LEADS) {
						sectionAttribute = getSectionAdvancedSearchDateField(
								attribute, fragmentManager);
					}
				} else if ("input".equals(tagType)) {
					// Audit fields of cases stay searchable in advanced search.
					sectionAttribute = getSectionSelectField(
							layoutGeneration, pageContainer, attribute,
							fragmentManager, isFrom, rowId,
							isTableSection, sectionDetailLayout, section);
				} else if ("date".equals(tagType)) {
					// Case audit dates in advanced search use the cases-specific date widget.
					sectionAttribute = getSectionAdvancedSearchCasesDateField(
							attribute, fragmentManager);
				}
			}

			// Runs before the mandatory check below, so the flag set here takes effect in this
			// same render. The change is made on the attribute object itself.
			if ("New_Expense".equals(createTagName)) {
				if ("expenseName".equals(tagName)
						|| "expenseCategoryName".equals(tagName)
						|| "expenseDate".equals(tagName)
						|| "expenseAmount".equals(tagName)) {
					attribute.setIsMandatory("true");
				}
			}

			if (sectionAttribute != null) {

				// Set the Mandatory Field by Enabling Visibility of the
				// Mandatory control.
				if ("true".equalsIgnoreCase(attribute.getIsMandatory())
						&& !"AdvancedSearch".equals(isFrom)) {
					// The mandatory marker is looked up by tagName plus "~view". It stays as built
					// when no view carries that tag, and it is never shown in advanced search.
					View viewMandatory = sectionAttribute.findViewWithTag(tagName
							+ "~view");
					if (viewMandatory != null) {
						viewMandatory.setVisibility(View.VISIBLE);
					}
				}

				// Set the Maximum length(Filed Length) to the control.
				View valueField = sectionAttribute.findViewWithTag(tagName);
				// Max length applies only when the view tagged with the exact tag name is an
				// EditText. The value comes from the first right-tag entry.
				if (valueField != null && valueField instanceof EditText) {
					String maxValue = rightTag.get(0).getMaxLength();
					setMaxLength(maxValue, (EditText) valueField, isFrom);
				}

				// Every field takes a full row, so the dual pane container is reset.
				attribute.getColumn();
				dualPaneContainer = null;
				// A view is added only when one was built, so attributes appear in the order this
				// method is called.
				sectionDetailLayout.addView(sectionAttribute);

			}
		}
	}

}
