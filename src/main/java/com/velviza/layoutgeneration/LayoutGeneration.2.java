package com.velviza.layoutgeneration;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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
import com.velviza.estimate.EstimateCreate;
import com.velviza.estimate.EstimateHelper;
import com.velviza.estimates.VelvizaHomePage;
import com.velviza.estimates.R;
import com.velviza.estimates.data.Attribute;
import com.velviza.estimates.data.DropDown;
import com.velviza.estimates.data.Section;
import com.velviza.expensereport.ExpenseReportCreate;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.workorder.WorkOrderCreate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse {

	//Used for update data in Layout.
	private DataPopulation dataPopulation = null;
	protected long objectId;
	private LinearLayout itemizedContainer;
	protected AppCommonUtil commonUtil;
	private EstimateHelper estimateHelper = null;
	private JSONObject indexObject = null;
	private InvoiceCreate invoiceCreate = null;
	private EstimateCreate estimateCreate = null;
	private WorkOrderCreate workOrderCreate = null;

	//Used for search section
	private static ViewGroup optionPageContainer;
	private Section optionSection;
	private List<DropDown> optionAddressTypes;
	private List<DropDown> optionEmailTypes;
	private FragmentManager optionFragmentManager;
	private String optionIsFrom;
	private List<DropDown> optionPhoneTypes;
	private LinearLayout optionSectionContainer;
	private String optionTagName;
	private LinearLayout optionTableContainer;
	private boolean optionIsCustomApp;
	private List<Section> sections;
	private LayoutGeneration optionLayoutGeneration = null;

	//To create Table Row for relative sections
	public View renderCreateTableAttribute(final LayoutGeneration layoutGeneration, final Context activityContext,
			final ViewGroup pageContainer, String sectionId, final List<Attribute> attributeList,
			final LinearLayout sectionContainer, final FragmentManager fragmentManager,
			final List<DropDown> addressTypes, final List<DropDown> phoneTypes, final List<DropDown> emailTypes,
			final String isFrom, final boolean isCustomApp, final Section section, View sectionHeader,
			boolean isAddRow, final String tagName) {

		View includedInnerView = null;
		// The random suffix gives each row a distinct tag. The menu entries, the table container
		// and the itemized container all key off this rowId, and findViewWithTag uses it to find
		// the row again.
		final String rowId = "velviza_table_attribute_row" + commonUtil.getRandomNumber();

		LinearLayout tableContainer = new LinearLayout(activityContext);
		tableContainer.setOrientation(LinearLayout.VERTICAL);

		JSONArray actions = section.getActions();
		// Row fields are built for added rows and in every mode except Create. A Create call
		// without isAddRow only sets up the table frame and header and returns null.
		if (isAddRow || !"Create".equals(isFrom)) {
			includedInnerView = renderCreateSectionAttribute(layoutGeneration, activityContext, pageContainer,
					section.getId(), attributeList, tableContainer, fragmentManager, addressTypes, phoneTypes,
					emailTypes, isFrom, isCustomApp, rowId, section, true);
			itemizedContainer = new LinearLayout(activityContext);
			itemizedContainer.setOrientation(LinearLayout.VERTICAL);
			itemizedContainer.setTag(rowId+"~itemizedConatiner");
			tableContainer.addView(itemizedContainer);
			List<Section> innerSections = section.getInnerSections();
			if (innerSections != null && innerSections.size() > 0) {
				for(int index = 0; index < innerSections.size(); index++) {
					Section innerSection = innerSections.get(index);
					String innerSectionId = innerSection.getId();
					// && binds tighter than ||, so this reads as (flag "Y" and Create) or (Edit
					// and (flag "Y" or supplier section enabled)). In Edit either condition is
					// enough; in Create only the flag counts.
					if (objectId == AppConstants.OBJECT_ESTIMATES.longValue()
							&& "supplier_information_section".equals(innerSectionId)) {
						if (("Y".equals(estimateHelper.showSupplierItemPrice()) && "Create".equals(isFrom))
								|| "Edit".equals(isFrom)
								&& ("Y".equals(estimateHelper.showSupplierItemPrice()) || commonUtil.supplierSectionEnabled(estimateHelper.getIndexObject()))) {
							renderInnerSection(layoutGeneration, tableContainer, innerSection, pageContainer, fragmentManager,
									addressTypes, phoneTypes, emailTypes, isFrom, isCustomApp, tagName, rowId);
						}
					} else {
						renderInnerSection(layoutGeneration, tableContainer, innerSection, pageContainer, fragmentManager,
								addressTypes, phoneTypes, emailTypes, isFrom, isCustomApp, tagName, rowId);
					}
				}
			}

			// On invoices, the shipping and handling block is shown once an item line row is
			// rendered.
			if ("item_line_section".equals(sectionId)) {
				if (objectId == AppConstants.OBJECT_INVOICE.longValue()) {
					ViewGroup vgContainer = (ViewGroup) pageContainer.findViewWithTag("shippingAndHandling~container");
					if (vgContainer != null) {
						vgContainer.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		// The row menu exists only for added rows, and never in advanced search or approval
		// history.
		if (!"AdvancedSearch".equals(isFrom) && isAddRow && !"approvalHistory".equals(sectionId)) {
			View tableSectionMenu = LayoutInflater.from(activityContext).inflate(
					R.layout.table_options_view, sectionContainer, false);
			TextView tvCopyRow = (TextView) tableSectionMenu.findViewById(R.id.tv_copyRow);
			final View copyRowSeparator = (View) tableSectionMenu.findViewById(R.id.copy_row_separator);
			tvCopyRow.setText("Copy");
			tvCopyRow.setTag(rowId);
			// Menu entries start hidden; setTableActions decides which become visible.
			tvCopyRow.setVisibility(View.GONE);
			copyRowSeparator.setVisibility(View.GONE);
			TextView tvRemoveRow = (TextView) tableSectionMenu.findViewById(R.id.tv_removeRow);
			tvRemoveRow.setText("Delete");
			tvRemoveRow.setTag(rowId);
			tvRemoveRow.setVisibility(View.VISIBLE);
			TextView tvAddNote = (TextView) tableSectionMenu.findViewById(R.id.tv_addNote);
			final View noteRowSeparator = (View) tableSectionMenu.findViewById(R.id.copy_row_separator);
			tvAddNote.setText("Add Note");
			tvAddNote.setTag(rowId);
			tvAddNote.setVisibility(View.GONE);
			noteRowSeparator.setVisibility(View.GONE);

			LinearLayout llContainer = (LinearLayout) tableSectionMenu.findViewById(R.id.ll_tableContainer);
			llContainer.setTag(sectionId + "~container");
			tableContainer.addView(llContainer);

			setTableActions(objectId, actions, tvAddNote, tvCopyRow, tvRemoveRow, isFrom, null, null, copyRowSeparator, noteRowSeparator);

			tvRemoveRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is the rowId. The row is looked up across the whole page, its id is
					// passed to deleteItemId, and then it is detached from the section.
					Object tag = tvRemoveRow.getTag();
					if (tag != null && tag instanceof String) {
						LinearLayout row = (LinearLayout) pageContainer.findViewWithTag(tag);
						deleteItemId(tag.toString());
						sectionContainer.removeView(row);
					}
					if (objectId == AppConstants.OBJECT_INVOICE.longValue()) {
						boolean isShippingEnable = false;
						// In invoice Create with tag Create_Invoice, the section counts as empty
						// at one child. Elsewhere it needs zero. Deleting the second-to-last of
						// two rows in that Create case gives 1, so shipping is reset.
						if ("Create".equals(isFrom) && "Create_Invoice".equals(tagName) && sectionContainer.getChildCount() == 1) {
							isShippingEnable = true;
						} else if(!"Create".equals(isFrom) && sectionContainer.getChildCount() == 0){
							isShippingEnable = true;
						}
						if (isShippingEnable && "item_line_section".equals(sectionId)) {
							ViewGroup vgContainer = (ViewGroup) pageContainer
									.findViewWithTag("shippingAndHandling~container");
							ViewGroup vgPromoCode = (ViewGroup) pageContainer
									.findViewWithTag("promotionCode~container");
							if (vgContainer != null) {
								EditText valueField = (EditText) vgContainer.findViewById(R.id.et_value);
								if (valueField != null) {
									// Shipping is zeroed before it is hidden so the totals
									// recomputed below exclude it. The promo code is cleared only
									// when applied, that is when the button reads "Remove".
									valueField.setText("0");
								}
								vgContainer.setVisibility(View.GONE);
							}
							if (vgPromoCode != null) {
								Button btPromocode = (Button) vgPromoCode.findViewById(R.id.apply_action);
								EditText etPromoCode = (EditText) vgPromoCode.findViewById(R.id.et_value);
								if ("Remove".equals(btPromocode.getText().toString())) {
									etPromoCode.setEnabled(true);
									btPromocode.setText("Apply");
									etPromoCode.setText("");
									etPromoCode.setTag("0");
								}
							}
						}
						// Totals are recomputed after each removal so they drop the deleted row.
						invoiceCreate.resetAmountFields(activityContext, sections, isFrom);
						invoiceCreate.resetCreditField(activityContext, pageContainer, sections, isFrom);
					}

					if (objectId == AppConstants.OBJECT_ESTIMATES.longValue()) {
						estimateCreate.resetAmountFields(activityContext, sections, isFrom);
					}
					if (objectId == AppConstants.OBJECT_WORKODERS.longValue()) {
						workOrderCreate.resetAmountFields(activityContext, sections, isFrom);
					}

					if (objectId == AppConstants.OBJECT_EXPENSE_REPORT.longValue()) {
						ExpenseReportCreate expenseReportCreate = new ExpenseReportCreate();
						expenseReportCreate.expenseCalculations(activityContext, pageContainer, section);
					}
				}
			});

			tvAddNote.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Object tag = tvAddNote.getTag();
					if (tag != null && tag instanceof String) {
						LinearLayout row = (LinearLayout) pageContainer.findViewWithTag(tag);
						if (row != null) {
							// Only direct children of the row are checked. Each note field with an
							// expenseNote, itemNote or serviceNote tag is toggled between shown
							// and hidden.
							for (int child = 0; child < row.getChildCount(); child++) {
								View childView = row.getChildAt(child);
								Object childTag = childView.getTag();
								if (childTag != null && childTag instanceof String) {
									if (((String) childTag).contains("expenseNote")
											|| ((String) childTag).contains("itemNote")
											|| ((String) childTag).contains("serviceNote")) {
										ViewGroup rowField = (ViewGroup) row.findViewWithTag(childTag);
										if (rowField.getVisibility() == View.GONE) {
											rowField.setVisibility(View.VISIBLE);
										} else {
											rowField.setVisibility(View.GONE);
										}
									}
								}
							}
						}
					}
				}
			});

			tvCopyRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// A new row is added before the source row is read. CopyRow then fills
						// that new row from the "copyRow" JSON of this section alone.
						renderAddNewRow(layoutGeneration, activityContext, pageContainer, section.getAttributes(),
								fragmentManager, sectionContainer, addressTypes, phoneTypes, emailTypes, null, isFrom,
								isCustomApp, section, tagName);
					} catch (JSONException e) {
						Log.d("LayoutGeneration", e.getMessage());
					}
					Object rowTag = tvCopyRow.getTag();
					if (rowTag != null && rowTag instanceof String) {
						// This local list hides the sections field; only this section's data is
						// gathered.
						List<Section> sections = new ArrayList<Section> ();
						sections.add(section);
						JSONObject indexObject = null;
						DataRetrieval dataRetrieval = new DataRetrieval();
						try {
							indexObject = dataRetrieval.getJsonData(pageContainer, sections, activityContext,
									objectId, isFrom, false, null, "copyRow");
						} catch (JSONException e) {
							Log.d("LayoutGeneration", "renderCreateTableAttribute" + e.getLocalizedMessage());
						}
						if (indexObject != null) {
							CopyRow copyRow = new CopyRow(activityContext, objectId, section, sectionId, indexObject,
									pageContainer, sectionContainer, rowTag, itemizedContainer, dataPopulation,
									layoutGeneration, tableContainer, tagName, phoneTypes, emailTypes);
							copyRow.populateCopyRow();
						}
					}
				}
			});
		}

		// Header icons start hidden and are revealed by setTableActions from the section's
		// actions.
		if (sectionHeader != null && !"AdvancedSearch".equals(isFrom) && !"approvalHistory".equals(sectionId)) {
			final ImageView addRow = (ImageView) sectionHeader.findViewById(R.id.section_edit);
			addRow.setImageResource(R.drawable.ic_action_new);
			addRow.setVisibility(View.GONE);

			ImageView search = (ImageView) sectionHeader.findViewById(R.id.section_search);
			search.setImageResource(R.drawable.ic_action_search);
			search.setColorFilter(R.color.black_semi_transparent);
			search.setVisibility(View.GONE);

			setTableActions(objectId, actions, null, null, null, isFrom, addRow, search, null, null);

			addRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						renderAddNewRow(layoutGeneration, activityContext, pageContainer, section.getAttributes(),
								fragmentManager, sectionContainer, addressTypes, phoneTypes, emailTypes, null, isFrom,
								isCustomApp, section, tagName);
					} catch (JSONException e) {
						Log.d("LayoutGeneration", e.getMessage());
					}
				}
			});

			search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (commonUtil.isConnectingToInternet()) {
						CommonSearchSelect commonListFragment = new CommonSearchSelect();
						commonListFragment.initCommonSearchSelect(LayoutGeneration.this, "Select Expense", false);
						Bundle bundle = new Bundle();
						VelvizaHomePage velvizaHomePage = (VelvizaHomePage) activityContext;
						AppCommonUtil.hideSoftKeyboard(activityContext, v);
						// The search context is kept in the option fields. The search screen is
						// given this object as its listener.
						optionPageContainer = pageContainer;
						optionSection = section;
						optionAddressTypes = addressTypes;
						optionEmailTypes = emailTypes;
						optionFragmentManager = fragmentManager;
						optionIsFrom = isFrom;
						optionPhoneTypes = phoneTypes;
						optionTagName = tagName;
						optionSectionContainer = sectionContainer;
						optionTableContainer = tableContainer;
						optionIsCustomApp = isCustomApp;
						sections = new ArrayList<Section>();
						sections.add(section);
						optionLayoutGeneration = layoutGeneration;
						commonListFragment.setArguments(bundle);
						// The fragment tag combines objectId with the screen name, so objectId 7
						// gives "7_CommonSearchSelect".
						velvizaHomePage.switchFragment(commonListFragment, objectId + "_" + "CommonSearchSelect");
					} else {
						// Without a connection the search screen is not opened.
						commonUtil.showConfirmation(v);
					}
				}
			});
		}

		// The rowId tag goes on last, right before the row joins the section container.
		tableContainer.setTag(rowId);
		sectionContainer.addView(tableContainer);

		//If the row is the empty placeholder, remove all shown views from the section container.
		if ("emptyRow".equals(tagName)) {
			sectionContainer.removeAllViews();
		}

		// This uses the sections field, which the search tap in this class reassigns.
		if (objectId == AppConstants.OBJECT_INVOICE.longValue()) {
			invoiceCreate.resetCurrencyFieldVal(activityContext, sections, false);
		} else if (objectId == AppConstants.OBJECT_ESTIMATES.longValue()) {
			estimateCreate.resetCurrencyFieldVal(activityContext, sections, false);
		} else if (objectId == AppConstants.OBJECT_WORKODERS.longValue()){
			workOrderCreate.resetCurrencyFieldVal(activityContext, sections, false);
		}
		return includedInnerView;
	}

	//Shows or hides the row menu entries or the section header icons according to the section's actions.
	private void setTableActions(long objectId, JSONArray actions, TextView tvAddNote, TextView tvCopyRow,
								 TextView tvRemoveRow, String isFrom, ImageView addRow, ImageView search,
								 View copySeparator, View noteSeparator) {
		// The mode follows which views are passed: all three menu TextViews give row-menu mode,
		// addRow and search give header mode. Otherwise only the per-action updates apply.
		boolean copyRowEnable = false;
		boolean isImageView = false;
		boolean isTextView = false;
		if (tvAddNote != null && tvCopyRow != null && tvRemoveRow != null) {
			isTextView = true;
		} else if(addRow != null && search != null) {
			isImageView = true;
		}
		if (actions != null) {
			for (int actionIndex = 0; actionIndex < actions.length(); actionIndex++) {
				try {
					JSONObject actionObject = actions.getJSONObject(actionIndex);
					String actionId = actionObject.optString("id");
					String label = actionObject.optString("label");
					boolean isEnabled = actionObject.optBoolean("isEnabled");
					JSONObject visibility = actionObject.optJSONObject("visibility");

					if ("COPY_ROW".equals(actionId)) {
						// Kept so the copy separator after the loop matches the COPY_ROW action's
						// enabled state.
						copyRowEnable = isEnabled;
						updateTableAction(tvCopyRow, isEnabled, visibility, label, isFrom, null, null, false, false, copySeparator, null);
					} else if ("DELETE_ROW".equals(actionId)) {
						updateTableAction(tvRemoveRow, isEnabled, visibility, label, isFrom, null, null, false, false, null, null);
					} else if ("ADD_NOTE".equals(actionId)) {
						updateTableAction(tvAddNote, isEnabled, visibility, label, isFrom, null, null, false, false, null, noteSeparator);
					}

					if ("ADD_ROW".equals(actionId)) {
						updateTableAction(null, isEnabled, visibility, label, isFrom, addRow, search, true, false, null, null);
					} else if ("SEARCH_ACTION".equals(actionId)) {
						updateTableAction(null, isEnabled, visibility, label, isFrom, addRow, search, false, true, null, null);
					} else if (isTextView) {
						noteSeparator.setVisibility(View.VISIBLE);
						if (copyRowEnable) {
							copySeparator.setVisibility(View.VISIBLE);
						} else {
							copySeparator.setVisibility(View.GONE);
						}
						tvAddNote.setVisibility(View.VISIBLE);
						tvRemoveRow.setVisibility(View.VISIBLE);
					} else if (isImageView) {
						addRow.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					Log.d("layoutGeneration", "setTableActions: " + e.getMessage());
				}
			}

			// After the loop, menu mode always shows Add Note and Delete whatever the actions say.
			// The copy separator follows the last COPY_ROW isEnabled value.
			if (isTextView) {
				noteSeparator.setVisibility(View.VISIBLE);
				if (copyRowEnable) {
					copySeparator.setVisibility(View.VISIBLE);
				} else {
					copySeparator.setVisibility(View.GONE);
				}
				tvAddNote.setVisibility(View.VISIBLE);
				tvRemoveRow.setVisibility(View.VISIBLE);
			}
		} else if (isTextView) {
			noteSeparator.setVisibility(View.VISIBLE);
			copySeparator.setVisibility(View.GONE);
			tvAddNote.setVisibility(View.VISIBLE);
			tvRemoveRow.setVisibility(View.VISIBLE);
		} else if (isImageView) {
			addRow.setVisibility(View.VISIBLE);
			search.setVisibility(View.GONE);
			if (objectId == AppConstants.OBJECT_EXPENSE_REPORT.longValue()) {
				search.setVisibility(View.VISIBLE);
			}
		}
	}
}
