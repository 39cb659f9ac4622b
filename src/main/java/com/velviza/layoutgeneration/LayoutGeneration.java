package com.velviza.layoutgeneration;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviza.apiservicelayer.APIService;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.OnUpdateState;
import com.velviza.cases.CaseConstants;
import com.velviza.contacts.ContactsHelper;
import com.velviza.customers.CustomerConstants;
import com.velviza.customers.CustomersHelper;
import com.velviza.dbhelper.StateDBHandler;
import com.velviza.estimate.EstimateCreate;
import com.velviza.estimate.EstimateHelper;
import com.velviza.estimates.R;
import com.velviza.estimates.data.Attribute;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.DropDown;
import com.velviza.estimates.data.Section;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.leads.LeadsHelper;
import com.velviza.opportunities.OpportunitiesHelper;
import com.velviza.timesheet.TimeSheetsCreate;
import com.velviza.timesheet.TimeSheetsHelper;
import com.velviza.workorder.WorkOrderCreate;
import com.velviza.workorder.WorkOrderHelper;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.estimates.VelvizaHomePage;
import com.velviza.expensereport.ExpenseReportCreate;
import java.util.ArrayList;
import org.json.JSONException;
import android.text.InputType;
import android.widget.AdapterView;
import android.widget.Spinner;
import com.velviza.estimates.data.AppComCountry;
import java.util.Locale;
import java.util.Objects;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.Switch;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.dependency.DependencyUtil;
import com.velviza.estimates.CommonActivities;
import com.velviza.filemanager.FileManager;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.InputFilter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.text.Editable;
import android.text.TextWatcher;
import com.velviza.expensereport.ExpenseReportHelper;
import com.velviza.apputil.CommonOptionsList;
import com.velviza.common.ObjectCreate;
import com.velviza.expensereport.ExpenseAttendees;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.widget.ArrayAdapter;
import com.velviza.apputil.DatePicker;
import com.google.gson.internal.LinkedHashTreeMap;
import java.util.Iterator;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import com.velviza.apphelper.AppComState;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.estimates.data.States;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.apputil.TimePicker;
import com.google.gson.Gson;
import java.text.ParseException;
import android.text.Spanned;
import android.widget.RelativeLayout;
import com.velviza.apputil.AppUtil;
import com.velviza.expensereport.CategorizedExpenses;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import com.velviza.timesheet.LoadTasksHoursView;

/**
 * Builds form views from Section and Attribute definitions. It records lookup maps from attribute
 * ids to attributes, tags and criteria arrays.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect,
		OnAlertResponse {

	public static Map<String, View> attributeToView;
	private static ViewGroup optionPageContainer;
	protected APIService apiService;
	private MessageLogger logger = MessageLogger.getLoggerInstance();
	private StateDBHandler stateDB = null;
	protected Context context;
	private OnUpdateState onUpdateStateCallBack;
	protected long objectId;
	private ViewGroup container = null;
	private boolean isContactSyncEnabled = false;
	private List<Section> sections;
	private boolean isCheckBoxTouch;
	private boolean isRadioTouch;
	private boolean isSwitchField;
	protected LinearLayout dualPaneContainer = null;
	private LinearLayout itemizedContainer;
	private String itemId;
	private String marketId;
	private List<DropDown> optionAddressTypes;
	private List<DropDown> optionEmailTypes;
	private FragmentManager optionFragmentManager;
	private boolean optionIsCustomApp;
	private String optionIsFrom;
	private List<DropDown> optionPhoneTypes;
	private Section optionSection;
	private LinearLayout optionSectionContainer;
	private LinearLayout optionTableContainer;
	private String optionTagName;
	private String supplierData;
	private DataPopulation dataPopulation = null;
	private LayoutGeneration optionLayoutGeneration = null;
	private String createTagName = null;
	private InvoiceHelper invoiceHelper = null;
	private EstimateHelper estimateHelper = null;
	private String invoiceRowId = null;
	private JSONObject indexObject = null;
	private InvoiceCreate invoiceCreate = null;
	private EstimateCreate estimateCreate = null;
	private WorkOrderCreate workOrderCreate = null;
	private CaseConstants caseConstants = CaseConstants.getInstance();
	private OpportunitiesHelper opportunitiesHelper = null;
	private ContactsHelper contactsHelper = null;
	private WorkOrderHelper workOrderHelper = null;
	private TimeSheetsHelper timeSheetHelper = null;
	private DefaultConstants defaultConstants = null;
	private CustomersHelper customersHelper = null;
	private LeadsHelper leadsHelper = null;
	int count = -1;
	protected AppCommonUtil commonUtil;
	private CustomerConstants customerConstants;
	private TimeSheetsCreate timeSheetsCreate;
	public Map<String, Attribute> attrIdToAttribute;
	public Map<String, JSONObject> attributeIdToTagName;
	public Map<String, JSONArray> attrIdToVisibleCriteriaArray;
	public Map<String, JSONArray> attrIdToMandatoryCriteriaArray;
	public Map<String, JSONArray> attrIdToValueCriteriaArray;
	public Map<String, JSONArray> drivingAttrIdToAttrId;
	public Map<String, JSONArray> drivingAttrIdToValueAttrId;

	/**
	 * Constructor to initialize the class members.
	 * 
	 * @param context
	 * @param onUpdateStateCallBack
	 * @param objectId
	 * @param sections
	 * @param actionType
	 */
	public LayoutGeneration(Context context,
			OnUpdateState onUpdateStateCallBack, long objectId,
			List<Section> sections, String actionType) {
		this.context = context;
		this.onUpdateStateCallBack = onUpdateStateCallBack;
		this.objectId = objectId;
		this.sections = sections;
		this.stateDB = new StateDBHandler();
		this.commonUtil = new AppCommonUtil(context);
		this.dataPopulation = new DataPopulation(onUpdateStateCallBack, objectId);
		this.customerConstants = CustomerConstants.getCustomerConstantsInstance();
		if (!"AddContact".equals(actionType) && !"AddCustomer".equals(actionType)) {
			// attributeToView is static and shared by every instance. For "AddContact" and
			// "AddCustomer" it is not reset, so those screens keep adding to the map left by the
			// previous layout. If no earlier instance created it, it stays null.
			attributeToView = new HashMap<String, View>();
		}
		this.invoiceHelper = new InvoiceHelper(context);
		this.estimateHelper = new EstimateHelper(context);
		this.invoiceCreate = new InvoiceCreate();
		this.estimateCreate = new EstimateCreate();
		this.workOrderCreate = new WorkOrderCreate();
		this.timeSheetsCreate = new TimeSheetsCreate();
		this.opportunitiesHelper = new OpportunitiesHelper(context);
		this.contactsHelper = new ContactsHelper(context);
		this.customersHelper = new CustomersHelper(context);
		this.leadsHelper = new LeadsHelper(context);
		this.workOrderHelper = new WorkOrderHelper(context);
		this.timeSheetHelper = new TimeSheetsHelper(context);
		this.defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		this.attrIdToAttribute = new HashMap<String, Attribute>();
		this.attributeIdToTagName = new HashMap<String, JSONObject>();
		this.attrIdToVisibleCriteriaArray = new HashMap<String, JSONArray>();
		this.attrIdToMandatoryCriteriaArray = new HashMap<String, JSONArray>();
		this.attrIdToValueCriteriaArray = new HashMap<String, JSONArray>();
		this.drivingAttrIdToAttrId = new HashMap<String, JSONArray>();
		this.drivingAttrIdToValueAttrId = new HashMap<String, JSONArray>();
	}

	public void setContactSyncEnabled(boolean isContactSyncEnabled) {
		this.isContactSyncEnabled = isContactSyncEnabled;
	}

	/**
	 * 
	 * This method is used to generate layout Dynamically through sections array
	 * list
	 */
	public View renderCreateLayout(LayoutGeneration layoutGeneration,
			Section section, ViewGroup pageContainer,
			FragmentManager fragmentManager, List<DropDown> addresstypes,
			List<DropDown> phoneTypes, List<DropDown> emailTypes,
			String isFrom, boolean isCustomApp, String tagName,
			LinearLayout itemizedContainer) {
		this.itemizedContainer = itemizedContainer;
		String sectionVisible = section.getIsEnabled();
		View addressView = null;
		// optionPageContainer is static, so each call replaces the container seen by all
		// instances.
		optionPageContainer = pageContainer;
		createTagName = tagName;
		optionIsFrom = isFrom;
		// Checks whether the section is enabled or not
		if ("true".equals(sectionVisible)) {
			String sectionId = section.getId();
			String sectionLabel = section.getLabel();

			// infalte the view to create section
			View rowItem = LayoutInflater.from(context).inflate(
					R.layout.section_header, pageContainer, false);
			// The "~section" and "~sectionLabel" suffixes keep the row, its label and its
			// container under distinct tags for the same sectionId.
			rowItem.setTag(sectionId + "~section");
			LinearLayout sectionContainer = (LinearLayout) rowItem
					.findViewById(R.id.sectionContainer);
			sectionContainer.setBackgroundColor(section.getColor());
			sectionContainer.setTag(sectionId);

			// find the text view and displays the section label
			TextView textView = (TextView) rowItem
					.findViewById(R.id.section_label);
			textView.setTag(sectionId + "~sectionLabel");
			textView.setText(Html.fromHtml(sectionLabel));

			// When editing is not allowed, no attribute fields are rendered for this section.
			boolean allowEdit = isAllowFollowUpEdit(isFrom, objectId, section.getType());

			sectionContainer.setVisibility(View.VISIBLE);

			// show the section contains fields
			section.setSectionContainer(sectionContainer);
			List<Attribute> attributes = section.getAttributes();
			if (attributes != null && attributes.size() > 0) {
				// && binds tighter than ||, so the tagName and "New_Expense" checks apply only to
				// expense reports. Invoices, estimates and work orders take the table path for any
				// tagName. Every case still needs a "table" section type and allowEdit.
				if ("table".equals(section.getSectionType())
						&& (tagName != null
								&& !"New_Expense".equals(tagName)
								&& objectId == AppConstants.OBJECT_EXPENSE_REPORT
										.longValue()
								|| objectId == AppConstants.OBJECT_INVOICE
										.longValue()
								|| objectId == AppConstants.OBJECT_ESTIMATES
										.longValue() || objectId == AppConstants.OBJECT_WORKORDERS
									.longValue()) && allowEdit) {
					addressView = renderCreateTableAttribute(layoutGeneration,
							context, pageContainer, section.getId(),
							section.getAttributes(), sectionContainer,
							fragmentManager, addresstypes, phoneTypes,
							emailTypes, isFrom, isCustomApp, section, rowItem,
							false, tagName);
					// This replaces the plain sectionId tag set earlier, so table sections are
					// found by "<sectionId>~container" instead.
					sectionContainer.setTag(sectionId + "~container");
				} else if (allowEdit) {
					addressView = renderCreateSectionAttribute(
							layoutGeneration, context, pageContainer,
							section.getId(), attributes, sectionContainer,
							fragmentManager, addresstypes, phoneTypes,
							emailTypes, isFrom, isCustomApp, null, section,
							false);
					if (tagName != null && "New_Expense".equals(tagName)) {
						// For a new expense, the itemizedContainer passed by the caller is
						// replaced by a fresh empty one. It is added before the inner sections, so
						// it sits above them in sectionContainer. The inner sections themselves go
						// into sectionContainer, not into this container.
						this.itemizedContainer = new LinearLayout(context);
						this.itemizedContainer.setOrientation(LinearLayout.VERTICAL);
						this.itemizedContainer.setTag(sectionId + "~itemizedConatiner");
						sectionContainer.addView(this.itemizedContainer);
						List<Section> innerSections = section.getInnerSections();
						if(innerSections != null && innerSections.size() > 0) {
							for(int index= 0; index < innerSections.size(); index++) {
								Section itemizedSection = innerSections.get(index);
								// Inner sections are forced to white whatever color they carried.
								itemizedSection.setColor(Color.WHITE);
								renderInnerSection(layoutGeneration, sectionContainer, itemizedSection, pageContainer,
										fragmentManager, addresstypes, phoneTypes, emailTypes, isFrom, isCustomApp, tagName,
										null);
							}
						}
					} else if ("AdvancedSearch".equals(isFrom) && "table".equals(section.getSectionType())) {
						List<Section> innerSections = section.getInnerSections();
						if(innerSections != null && innerSections.size() > 0) {
							for(int index= 0; index < innerSections.size(); index++) {
								Section innerSection = innerSections.get(index);
								innerSection.setColor(Color.WHITE);
								List<Attribute> innerAttributes = innerSection.getAttributes();
								if(innerAttributes != null && innerAttributes.size() > 0) {
									// addressView is overwritten for each inner section that has
									// attributes, so only the last one is kept.
									addressView = renderCreateSectionAttribute(
											layoutGeneration, context, pageContainer,
											innerSection.getId(), innerAttributes, sectionContainer,
											fragmentManager, addresstypes, phoneTypes,
											emailTypes, isFrom, isCustomApp, null, innerSection,
											false);
								}
							}
						}
					}
				}
			}
			// This runs even when allowEdit is false or the section has no attributes. It replaces
			// any addressView set above.
			if (objectId == AppConstants.OBJECT_TIMESHEETS.longValue()
					&& "task_hours".equals(sectionId)) {
				addressView = renderTimeSheetTableAttribute(context,
						pageContainer, sectionContainer, rowItem, tagName,
						isFrom);
			}

			// The header is attached only when fields were added, so a section that renders
			// nothing takes no space on the page.
			if (sectionContainer.getChildCount() > 0) {
				pageContainer.addView(rowItem);
			}
		}
		// Only the last assigned view is returned. It is null when the section is disabled, when
		// nothing was rendered, or when the rendering call returned null.
		return addressView;
	}

	public void setMarketId(String marketId) {
		this.marketId = marketId;
	}

	/**
	 * Renders one nested section into tableContainer, following the same enable and attribute
	 * rules as renderCreateLayout. Nothing is returned.
	 */
	private void renderInnerSection(LayoutGeneration layoutGeneration,
			LinearLayout tableContainer, Section section, ViewGroup pageContainer,
			FragmentManager fragmentManager, List<DropDown> addresstypes,
			List<DropDown> phoneTypes, List<DropDown> emailTypes,
			String isFrom, boolean isCustomApp, String tagName, String rowId) {
		String sectionVisible = section.getIsEnabled();
		// Checks whether the section is enabled or not
		if ("true".equals(sectionVisible)) {
			String sectionId = section.getId();
			String sectionLabel = section.getLabel();

			// infalte the view to create section
			View rowItem = LayoutInflater.from(context).inflate(
					R.layout.section_header, tableContainer, false);
			rowItem.setTag(sectionId + "~section");
			LinearLayout sectionContainer = (LinearLayout) rowItem
					.findViewById(R.id.sectionContainer);
			sectionContainer.setBackgroundColor(section.getColor());
			// A null or empty rowId counts as absent. With a rowId, the tag becomes
			// "<sectionId>~<rowId>", so repeated rows of the same section can be told apart.
			if(rowId != null && !"".equals(rowId)) {
				sectionContainer.setTag(sectionId + "~" + rowId);
			} else {
				sectionContainer.setTag(sectionId);
			}

			// find the text view and displays the section label
			TextView textView = (TextView) rowItem
					.findViewById(R.id.section_label);
			textView.setTag(sectionId + "~sectionLabel");
			textView.setText(Html.fromHtml(sectionLabel));

			sectionContainer.setVisibility(View.VISIBLE);

			// show the section contains fields
			section.setSectionContainer(sectionContainer);
			List<Attribute> attributes = section.getAttributes();
			if (attributes != null && attributes.size() > 0) {
				// Inside an inner section, only expense reports with a tag other than
				// "New_Expense" use the table path. Invoices, estimates and work orders do not.
				if ("table".equals(section.getSectionType())
						&& (tagName != null
								&& !"New_Expense".equals(tagName)
								&& objectId == AppConstants.OBJECT_EXPENSE_REPORT
										.longValue())) {
					renderCreateTableAttribute(
							layoutGeneration, context, pageContainer,
							section.getId(), section.getAttributes(),
							sectionContainer, fragmentManager, addresstypes,
							phoneTypes, emailTypes, isFrom, isCustomApp,
							section, rowItem, false, tagName);
					sectionContainer.setTag(sectionId + "~container");
				} else {
					// Unlike the top-level call, this passes rowId and true as the last argument.
					renderCreateSectionAttribute(
							layoutGeneration, context, pageContainer,
							section.getId(), attributes, sectionContainer,
							fragmentManager, addresstypes, phoneTypes,
							emailTypes, isFrom, isCustomApp, rowId, section,
							true);
				}
			}

			// Empty inner sections are not added to the table container.
			if (sectionContainer.getChildCount() > 0) {
				tableContainer.addView(rowItem);
			}
		}
	}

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
			final View copyRowSeparator = tableSectionMenu.findViewById(R.id.copy_row_separator);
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
			final View noteRowSeparator = tableSectionMenu.findViewById(R.id.copy_row_separator);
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
					if (objectId == AppConstants.OBJECT_WORKORDERS.longValue()) {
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
		} else if (objectId == AppConstants.OBJECT_WORKORDERS.longValue()){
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

/**
 * Builds form views for object sections and shows or hides table row controls according to access
 * and form mode.
 */

    /**
     * Does nothing unless tableEditable is true. The access id picks the modes: "CREATE" acts only
     * in Create, "EDIT" only in Edit, and "CREATE_EDIT", "CREATE_VIEW_EDIT", "VIEW" or a null
     * addRowAccess act in Create or Edit. Any other id leaves every view unchanged.
     */
    public void updateTableAction(TextView tvNoRow, boolean tableEditable,
                                  JSONObject addRowAccess, String label, String isFrom,
                                  ImageView ivAddRow, ImageView ivSearch, boolean ivAddRowEnabled,
                                  boolean ivSearchRowEnabled, View copySeparator, View noteSeparator) {

        if (tableEditable) {
            if (addRowAccess != null) {
                String accessId = addRowAccess.optString("id");
                if ("CREATE".equals(accessId)) {

                    if ("Create".equals(isFrom)) {
                        // The add-row icon wins. The no-row label, with its text and a separator,
                        // shows only when the icon is disabled or null.
                        if (ivAddRowEnabled && ivAddRow != null) {
                            ivAddRow.setVisibility(View.VISIBLE);
                        } else if (tvNoRow != null) {
                            tvNoRow.setVisibility(View.VISIBLE);
                            tvNoRow.setText(label);
                            separatorVisibility(copySeparator, noteSeparator);
                        }
                        // The search icon is shown only for expense reports, independent of which
                        // of the add-row icon or label was shown.
                        if (ivSearchRowEnabled && ivSearch != null && this.objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                            ivSearch.setVisibility(View.VISIBLE);
                        }
                    }
                } else if ("EDIT".equals(accessId)) {
                    if ("Edit".equals(isFrom)) {
                        if (ivAddRowEnabled && ivAddRow != null) {
                            ivAddRow.setVisibility(View.VISIBLE);
                        } else if (tvNoRow != null) {
                            tvNoRow.setVisibility(View.VISIBLE);
                            tvNoRow.setText(label);
                            separatorVisibility(copySeparator, noteSeparator);
                        }

                        if (ivSearchRowEnabled && ivSearch != null && this.objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                            ivSearch.setVisibility(View.VISIBLE);
                        }
                    }
                } else if ("CREATE_EDIT".equals(accessId)) {
                    if ("Create".equals(isFrom) || "Edit".equals(isFrom)) {
                        if (ivAddRowEnabled && ivAddRow != null) {
                            ivAddRow.setVisibility(View.VISIBLE);
                        } else if (tvNoRow != null) {
                            tvNoRow.setVisibility(View.VISIBLE);
                            tvNoRow.setText(label);
                            separatorVisibility(copySeparator, noteSeparator);
                        }
                        if (ivSearchRowEnabled && ivSearch != null && this.objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                            ivSearch.setVisibility(View.VISIBLE);
                        }
                    }
                } else if ("CREATE_VIEW_EDIT".equals(accessId)) {
                    if ("Create".equals(isFrom) || "Edit".equals(isFrom)) {
                        if (ivAddRowEnabled && ivAddRow != null) {
                            ivAddRow.setVisibility(View.VISIBLE);
                        } else if (tvNoRow != null) {
                            tvNoRow.setVisibility(View.VISIBLE);
                            tvNoRow.setText(label);
                            separatorVisibility(copySeparator, noteSeparator);
                        }
                        if (ivSearchRowEnabled && ivSearch != null && this.objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                            ivSearch.setVisibility(View.VISIBLE);
                        }
                    }
                } else if ("VIEW".equals(accessId)) {
                    if ("Create".equals(isFrom) || "Edit".equals(isFrom)) {
                        if (ivAddRowEnabled && ivAddRow != null) {
                            ivAddRow.setVisibility(View.VISIBLE);
                        } else if (tvNoRow != null) {
                            tvNoRow.setVisibility(View.VISIBLE);
                            tvNoRow.setText(label);
                            separatorVisibility(copySeparator, noteSeparator);
                        }
                        if (ivSearchRowEnabled && ivSearch != null && this.objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                            ivSearch.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                if ("Create".equals(isFrom) || "Edit".equals(isFrom)) {
                    if (ivAddRowEnabled && ivAddRow != null) {
                        ivAddRow.setVisibility(View.VISIBLE);
                    } else if (tvNoRow != null) {
                        tvNoRow.setVisibility(View.VISIBLE);
                        tvNoRow.setText(label);
                        separatorVisibility(copySeparator, noteSeparator);
                    }
                    if (ivSearchRowEnabled && ivSearch != null && this.objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                        ivSearch.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * At most one separator is made visible. The note separator takes precedence, and the copy
     * separator is used only when the note separator is null.
     */
    private void separatorVisibility(View copySeparator, View noteSeparator) {
        if (noteSeparator != null) {
            noteSeparator.setVisibility(View.VISIBLE);
        } else if (copySeparator != null) {
            copySeparator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the container of the last address attribute rendered as a plain address block, or
     * null if the section has none. Spinner addresses and the address section block never count.
     */
    public View renderCreateSectionAttribute(final LayoutGeneration layoutGeneration,
                                             final Context context, final ViewGroup fragmentContainer,
                                             String sectionId, List<Attribute> sectionAttributes,
                                             final LinearLayout sectionContainer, final FragmentManager fragmentManager,
                                             final List<DropDown> addressTypes, List<DropDown> phoneTypes
            , List<DropDown> emailTypes, final String isFrom, final boolean isCustomApp, String rowId, Section section,
                                             boolean tableLayout) {
        // Cleared on every call so a dual-pane container from a previous section is not reused
        // here.
        dualPaneContainer = null;
        View defaultAddressContainer = null;
        int attrsize = sectionAttributes.size();
        for (int i = 0; i < attrsize; i++) {
            final Attribute attribute = sectionAttributes.get(i);

            if (attribute.isAddressAttribute()) {
                // Billing, shipping and service location addresses of invoices, estimates and work orders render as a spinner
                if ((objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants
                        .OBJECT_WORKORDERS)
                        && (("billing_address_attr_id".equals(attribute.getAttributeId())
                        && "Billing Address".equals(attribute.getAddressGroupName()))
                        || (("shipping_address_attr_id".equals(attribute.getAttributeId())
                        && "Shipping Address".equals(attribute.getAddressGroupName()))) ||
                        ("service_location_attr_id".equals(attribute.getAddressAttributeId()) &&
                                "service Location Address".equals(attribute.getAddressGroupName()))) &&
                        (!"AdvancedSearch".equals(isFrom))) {
                    // Spinner rendering is skipped in AdvancedSearch, which falls through to the
                    // full address block below.
                    View view = getSectionSpinnerField(attribute, isFrom, rowId, tableLayout);

                    sectionContainer.addView(view);
                } else {
                    final List<Attribute> addressAttributes = attribute.getAddressData();
                    final LinearLayout addressContainer = new LinearLayout(context);
                    addressContainer.setOrientation(LinearLayout.VERTICAL);
                    addressContainer.setTag(attribute.getAddressAttributeId());
                    // Requires the address data to be non-empty, since an empty list throws here.
                    Attribute firstAddressAttribute = addressAttributes.get(0);
                    getSectionAddressField(layoutGeneration, addressAttributes, firstAddressAttribute.getAddressAttributeId(), fragmentManager,
                            fragmentContainer, addressContainer, addressTypes, isFrom, isCustomApp,
                            "table".equals(section.getSectionType()), section);
                    if ("address_section_attr_id".equals(firstAddressAttribute.getAddressAttributeId()) &&
                            "address_section".equals(sectionId)) {

                        View attributeField = LayoutInflater.from(context).inflate(R.layout.view_contact_label, sectionContainer, false);

                        final TextView textViewAddress = (TextView) attributeField.findViewById(R.id.tv_label);
                        final View separatorView = attributeField.findViewById(R.id.separator);
                        final LinearLayout llContainer = (LinearLayout) attributeField.findViewById(R.id.ll_contactContainer);
                        // Inserts before the current last child so that child stays at the end. On
                        // an empty container the index is -1, which ViewGroup treats as append.
                        llContainer.addView(addressContainer, llContainer.getChildCount() - 1);
                        attribute.setAttributeView(attributeField);
                        llContainer.setTag(sectionId + "~container");
                        // The label is still given its text and click handler below, only hidden.
                        if("AdvancedSearch".equals(isFrom)){
                            textViewAddress.setVisibility(View.GONE);
                            separatorView.setVisibility(View.GONE);
                        }
                        textViewAddress.setText("Add Address");
                        textViewAddress.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // Each added address block gets its own attribute id with a
                                    // random suffix.
                                    String addressesAttributeId = "addMoreAttributeId" + commonUtil.getRandomNumber();
                                    renderAddNewAddress(layoutGeneration,context,addressesAttributeId,llContainer,addressAttributes,fragmentManager,sectionContainer,
                                            addressTypes, null, isFrom, isCustomApp);
                                } catch (JSONException jsonException) {
                                    Log.d("LayoutGeneration",jsonException.getMessage());
                                }
                            }
                        });
                        sectionContainer.addView(llContainer);
                    } else {
                        attribute.setAttributeView(addressContainer);
                        sectionContainer.addView(addressContainer);
                        defaultAddressContainer = addressContainer;
                    }
                }
            } else {
                renderAttributeToPage(layoutGeneration, i, attrsize, attribute, fragmentContainer, fragmentManager, sectionContainer, false, false, phoneTypes, emailTypes, isFrom, isCustomApp, rowId, tableLayout, section);
            }
            // Table rows key each field as "rowId_attributeId", e.g. row "r3" and attribute "qty"
            // give "r3_qty". This keeps rows sharing the same attributes apart in the static map.
            // The map must already exist, and the attribute's id is overwritten by each row that
            // renders it.
            if (tableLayout && rowId != null) {
                attribute.setId(rowId + "_" + attribute.getAttributeId());
                attributeToView.put(rowId + "_" + attribute.getAttributeId(), attribute.getAttributeView());
            }
        }
        return defaultAddressContainer;
    }

    public View renderAddNewRow(final LayoutGeneration layoutGeneration,final Context context, final ViewGroup fragmentContainer,
                                List<Attribute> lineItemsAttribute,final FragmentManager fragmentManager,final LinearLayout tableRowContainer,List<DropDown> addressTypes,
                                List<DropDown> phoneType,List<DropDown> emailType, String addId, String isFrom, boolean isCustomApp,
                                Section section, String renderPosition) throws JSONException {

        // An "emptyRow" request is rendered as a blank edit row whatever mode the caller passed.
        if ("emptyRow".equals(renderPosition)) {
            // An empty row is rendered in edit mode
            renderPosition = "";
            isFrom = "Edit";
        }

        // Rows built here carry no row id but are flagged as table layout.
        return renderCreateTableAttribute(layoutGeneration, context, fragmentContainer, section.getId(),
                section.getAttributes(), tableRowContainer,
                fragmentManager, addressTypes, phoneType, emailType, isFrom, isCustomApp, section, null,true,renderPosition);
    }

    /**
     * Follow-up positions are available only for cases, expense reports and timesheets in
     * AdvancedSearch or Edit. Every other position, including null, is always available. For
     * example, "followUpDate" in Create mode gives false, and "amount" in any mode gives true.
     */
    public boolean isFollowUpDetailsAvailable(String isFrom, long objectId, String renderPosition){
        boolean isAvailable = false;
        if((objectId == AppConstants.OBJECT_CASES || objectId == AppConstants.OBJECT_EXPENSE_REPORT ||
                objectId == AppConstants.OBJECT_TIMESHEETS)
                && ("AdvancedSearch".equals(isFrom) || "Edit".equals(isFrom)) &&
                ("followUpDate".equals(renderPosition) || "followUpDescription".equals(renderPosition))){
            isAvailable = true;
        } else if(!("followUpDate".equals(renderPosition) || "followUpDescription".equals(renderPosition))){
            isAvailable = true;
        }
        return isAvailable;
    }

/**
 * Renders one attribute as a field row. The first right-tag entry picks the widget, and a second
 * entry, if present, is matched as a dependency tag. A combination with no matching branch builds
 * no view, so nothing is added for that attribute.
 */

	/**
	 * Method to get the individual attribute and render it to the page which
	 * have attributes and model name and panels List.
	 */
	protected void renderAttributeToPage(LayoutGeneration layoutGeneration,
			int attributeIndex, int attributeCount, Attribute attribute,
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
			boolean isEditPrivilege = isAllowEdit(attribute, isFrom, isAddress);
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
				boolean isFollowUpAvailable = isFollowUpDetailsAvailable(
						isFrom, objectId, tagName);
				// Every flag must be true and the tag name must not be an audit, affiliate or
				// default-currency field before tag-based dispatch runs. Otherwise only the
				// follow-up branch further down can render anything.
				if (!"createdByName".equals(tagName)
						&& !"lastUpdatedByName".equals(tagName)
						&& !"creationDate".equals(tagName)
						&& !"lastUpdateDate".equals(tagName)
						&& isFollowUpAvailable
						&& !"affiliateLogoId".equals(tagName)
						&& !"isAffiliate".equals(tagName)
						&& !"defaultBillingCurrency".equals(tagName)
						&& isReferenceEdit && isAdvancedSearchPrivilege
						&& isCreatePrivilege && isEditPrivilege && isFollowUpEdit) {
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
								if ((objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKORDERS)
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
									&& (objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKORDERS)) {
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
							&& objectId == AppConstants.OBJECT_WORKORDERS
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

    /**
     * Builds one address block, attaches it to llContainer and renders its fields. When hasRemove
     * is false, the remove icon is hidden.
     */
    public ViewGroup renderAddNewAddress(final LayoutGeneration layoutGeneration, Context context, String addressAttributeId, final ViewGroup llContainer, List<Attribute> addressAttributes,
                                         FragmentManager fragmentManager, final ViewGroup parentContainer, List<DropDown> addressTypes, String addressId, String isFrom, boolean isCustomApp, boolean hasRemove) throws JSONException {
       final LinearLayout addressContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.address_container, parentContainer, false);
       if(hasRemove){
           ImageView ivRemove = (ImageView) addressContainer.findViewById(R.id.iv_remove);
           ivRemove.setTag(addressId);
           ivRemove.setOnClickListener(new View.OnClickListener(){
               @Override
               public void onClick(View v){
                   Object tag = v.getTag();
                   // A non-empty String tag, the addressId given at render time, only hides the
                   // block, so the view stays in the hierarchy. An empty or null id removes the
                   // block entirely.
                   if(tag != null && tag instanceof String && !"".equals(tag)){
                       addressContainer.setVisibility(View.GONE);
                   }else{
                       llContainer.removeView(addressContainer);
                   }
               }
           });
       }else{
           ImageView ivRemove = (ImageView) addressContainer.findViewById(R.id.iv_remove);
           ivRemove.setTag(addressId);
           ivRemove.setVisibility(View.GONE);
       }
        // Inserts the block before the container's last child. On an empty container the index is
        // -1, which ViewGroup treats as appending at the end.
        llContainer.addView(addressContainer,llContainer.getChildCount()-1);
        // The country spinner listener reads this tag back with getTag().toString() to load
        // states, so it must be set before any country selection fires. A null tag there would
        // throw.
        addressContainer.setTag(addressAttributeId);
         getSectionAddressField(layoutGeneration,addressAttributes,addressAttributeId,fragmentManager,parentContainer,addressContainer,addressTypes,isFrom,isCustomApp,false,null);
        return addressContainer;
    }

    /**
     * Same as the full overload with the remove icon shown.
     */
    public ViewGroup renderAddNewAddress(LayoutGeneration layoutGeneration,Context context, String addressAttributeId, final ViewGroup llContainer, List<Attribute> addressAttributes,
                                         FragmentManager fragmentManager, ViewGroup parentContainer, List<DropDown> addressTypes, String addressId, String isFrom, boolean isCustomApp) throws JSONException {
        return renderAddNewAddress(layoutGeneration,context, addressAttributeId, llContainer, addressAttributes, fragmentManager, parentContainer, addressTypes, addressId, isFrom, isCustomApp, true);
    }

    /**
     * Renders the attributes of one address block and fills its address type and country dropdowns.
     *
     * @param addressAttributes - list of attributes to build address block
     * @param fragmentManager  - this is need for date picker
     * @param parentContainer - this is the main container
     * @param llParentView - this is the container where the attributes are added
     * @param addressTypes - this is the list that is to be replaced for addressType dropdown
     */
    private void getSectionAddressField(final LayoutGeneration layoutGeneration,final List<Attribute> addressAttributes, final String addressAttributeId, FragmentManager fragmentManager,final ViewGroup parentContainer, final ViewGroup llParentView, final List<DropDown> addressTypes, String isFrom, boolean isCustomApp, boolean isTableSection, Section section) {
        /*
         * dualPaneContainer is reset before the address block is rendered
         */
        dualPaneContainer = null;
        /*
         * Iterate each attribute in layout and render each attribute in to the page.
         */
        boolean isNewAddress = true;
        int attrSize = addressAttributes.size();
        for (int addressLine = 0; addressLine < attrSize; addressLine++) {
            Attribute addressAttribute = addressAttributes.get(addressLine);
            List<Attribute.Right> rightData = addressAttribute.getRightData();
            // Assumes every attribute has at least one right entry. An empty list throws.
            Attribute.Right right = rightData.get(0);
            addressAttribute.setAddressAttributeId(addressAttributeId);
            // The country attribute's tag name is rewritten before rendering so the "country"
            // branch below and findViewWithTag("country") can find its spinner. This mutates the
            // shared attribute.
            if ("address_country_attr".equals(addressAttribute.getAttributeId())) {
                right.setTagName("country");
            }
            /**
             * Render Attribute into the page
             */
            if (("deliveryInstructions".equals(right.getTagName()) && objectId == AppConstants.OBJECT_CONTACTS)) {
                //don't show the delivery instruction
            } else {
                renderAttributeToPage(layoutGeneration,addressLine, attrSize, addressAttribute, null, fragmentManager, llParentView, true, isNewAddress, null,null, isFrom, isCustomApp, null, isTableSection, section);
                // After each render, any view tagged "state" in this block loses its tag. Later
                // findViewWithTag("state") lookups therefore do not match this block's field.
                View state = llParentView.findViewWithTag("state");
                if(state != null){
                    state.setTag(null);
                }
                // Only the first attribute actually rendered gets isNewAddress true. A skipped
                // delivery-instructions attribute does not use it up.
                isNewAddress = false;
                /*
                 * After rendering Attribute For each specific type set Data
                 * or fill data (drop down options etc)
                 * get set tag name from right array
                 */
                /*
                 * If it is address type attribute then fill data
                 */


                if ("addressType".equals(right.getTagName())) {
                    ViewGroup addressTypeContainer = (ViewGroup)llParentView.findViewWithTag(right.getTagName()+"~"+addressAttribute.getAddressAttributeId()+"~container");
                    if(addressTypeContainer != null){
                        Spinner addressTypeField = (Spinner) addressTypeContainer.findViewById(R.id.sp_value);
                        if (addressTypeField != null) {
                            addressTypeField.setTag(null);
                            if (addressTypes != null) {
                                // Advanced search puts a "Select One" entry first so no type is
                                // preselected.
                                if("AdvancedSearch".equals(isFrom)){
                                    List<DropDown> options = new ArrayList<>();
                                    AppCommonUtil.getEmptyData(options,"Select One");
                                    options.addAll(addressTypes);
                                    AppCommonUtil.FillDropDownData dropDownAdapter = new AppCommonUtil.FillDropDownData(context, 0, options);
                                    addressTypeField.setAdapter(dropDownAdapter);
                                }else{
                                    AppCommonUtil.FillDropDownData dropDownAdapter = new AppCommonUtil.FillDropDownData(context, 0, addressTypes);
                                    addressTypeField.setAdapter(dropDownAdapter);
                                }

                            } else {
                                // If both addressTypes and options are null, the spinner is left
                                // without an adapter.
                                if (right.getOptions() != null) {
                                    JSONArray addressTypeList = null;
                                    // A parse failure is only logged. The list stays null and the
                                    // single default "Contact Address" option is used.
                                    try {
                                       addressTypeList = new JSONArray(right.getOptions());
                                    } catch (JSONException e) {
                                        Log.d("LayoutGeneration", "getSectionAddressField : " + e.getLocalizedMessage());
                                    }
                                    List<DropDown> addressTypeOptions = new ArrayList<>();
                                    if(addressTypeList != null && addressTypeList.length() >0){
                                        int addressTypeLength = addressTypeList.length();
                                        for (int typeIndex = 0; typeIndex < addressTypeLength; typeIndex++) {
                                            String addressType = addressTypeList.optString(typeIndex).trim();
                                            DropDown addressObj = new DropDown();
                                            addressObj.setName(addressType);
                                            // The type code is the trimmed name upper-cased in the
                                            // device locale, e.g. "Home" becomes "HOME". Locales
                                            // such as Turkish can produce different codes for the
                                            // same name.
                                            addressObj.setTypeCode(addressType.toUpperCase(Locale.getDefault()));
                                            addressTypeOptions.add(addressObj);
                                        }
                                    }else{
                                        DropDown addressObj = new DropDown();
                                        String addressType = "Contact Address";
                                        addressObj.setName(addressType);
                                        addressObj.setTypeCode(addressType.toUpperCase(Locale.getDefault()));
                                        addressTypeOptions.add(addressObj);
                                    }
                                    if ("AdvancedSearch".equals(isFrom)) {
                                        List<DropDown> options = new ArrayList<>();
                                        AppCommonUtil.getEmptyData(options, "Select One");
                                        options.addAll(addressTypeOptions);
                                        AppCommonUtil.FillDropDownData dropDownAdapter = new AppCommonUtil.FillDropDownData(context, 0, options);
                                        addressTypeField.setAdapter(dropDownAdapter);
                                    } else {
                                        AppCommonUtil.FillDropDownData dropDownAdapter = new AppCommonUtil.FillDropDownData(context, 0, addressTypeOptions);
                                        addressTypeField.setAdapter(dropDownAdapter);
                                    }
                                }
                            }
                        }
                    }
                } else if ("country".equals(right.getTagName())) {
                    // Takes the first view tagged "country" in this block.
                    final Spinner countryField = (Spinner) llParentView.findViewWithTag("country");
                    if(countryField != null){
                        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
                        List<AppComCountry> countryList = new ArrayList<>();
                        if (defaultConstants.getCountryList() != null) {
                            countryList.addAll(defaultConstants.getCountryList());
                        }
                        AppCommonUtil commonUtil = new AppCommonUtil(context);
                        if(!"AdvancedSearch".equals(isFrom)){
                            AppCommonUtil.CountryList countryDataAdapter = Objects.requireNonNull(commonUtil).new CountryList(context, 0, countryList);
                            countryField.setAdapter(countryDataAdapter);
                            String countryCode = defaultConstants.getUserData().getCountryCode();
                            // Starts at 1, so index 0 is never chosen by this match. With no match
                            // the spinner keeps its default selection.
                            for (int countryIndex = 1; countryIndex < countryList.size(); countryIndex++) {
                                if (countryList.get(countryIndex).getCountryCode().equals(countryCode)) {
                                    countryField.setSelection(countryIndex);
                                    break;
                                }

                            }
                        }else{
                            List<AppComCountry> options = new ArrayList<>();
                            AppComCountry comCountry = new AppComCountry();
                            comCountry.setCountryName("Select One");
                            // Placeholder entry with id "-1", so advanced search starts with no
                            // country chosen.
                            comCountry.setCountryId("-1");
                            options.add(comCountry);
                            options.addAll(countryList);
                            AppCommonUtil.CountryList countryDataAdapter = Objects.requireNonNull(commonUtil).new CountryList(context, 0, options);
                            countryField.setAdapter(countryDataAdapter);
                        }
                        countryField.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                AppComCountry currentCountry = (AppComCountry) countryField.getSelectedItem();
                                String currentCountryId = currentCountry.getCountryId();
                                // Passes the country id, not the country code, plus this block's
                                // tag. This runs on every selection, including the initial one and
                                // the "-1" placeholder in advanced search.
                                getStates(context,currentCountryId,llParentView.getTag().toString(),parentContainer,null);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }

                }
            }

        }

    }

    /**
     * Render Contact field for section creation
     *
     * @param attribute      - Fill field based on attribute
     * @param phoneTypes     - options for the phone type dropdown
     * @param emailTypes     - options for the email type dropdown
     * @return View field - Returns View view based on attribute
     */
    private LinearLayout getContactField(final Attribute attribute, List<DropDown> phoneTypes, List<DropDown> emailTypes, String isFrom, String rowId, boolean isTableSection) {
        // Inflated with no parent, so the root's layout_ attributes are not applied until the
        // caller adds it to a parent.
        LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_contact_label, null, false);
        TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
        View separatorField = attributeField.findViewById(R.id.separator);
        // 4dp converted to pixels and added to the label's horizontal padding in advanced search.
        int padding = (int)commonUtil.convertDpValueToPx(context,4.0F);
        List<Attribute.Right> right = attribute.getRightData();
        if ("phoneType".equals(right.get(0).getTagName())) {
            if("AdvancedSearch".equals(isFrom)){
                labelField.setText(attribute.getModifiedLabel());
                 labelField.setTextAppearance(context, android.R.style.TextAppearance_Small);
                labelField.setTextColor(context.getResources().getColor(R.color.lable_color_gray));
                labelField.setPadding(labelField.getPaddingLeft() + padding,
                        labelField.getPaddingTop(),
                        labelField.getPaddingRight() + padding,
                        labelField.getPaddingBottom());
                // Advanced search drops any drawables around the label, so it reads as a plain
                // caption.
                labelField.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }else{
                labelField.setText("Add Phone");
            }
        } else {
            if("AdvancedSearch".equals(isFrom)){
                labelField.setTextAppearance(context, android.R.style.TextAppearance_Small);
                labelField.setTextColor(context.getResources().getColor(R.color.lable_color_gray));
                labelField.setText(attribute.getModifiedLabel());
                labelField.setPadding(labelField.getPaddingLeft() + padding,
                        labelField.getPaddingTop(),
                        labelField.getPaddingRight() + padding,
                        labelField.getPaddingBottom());
                labelField.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }else
            labelField.setText("Add Email");
        }
        if ("true".equals(attribute.getIsMandatory())) {
            // Mandatory labels turn red only outside advanced search.
            if (!"AdvancedSearch".equals(isFrom))
                labelField.setTextColor(Color.RED);
        }
        attribute.setAttributeView(attributeField);
        // Requires at least two right entries. The second one's tag id prefixes every contact row
        // tag.
        final String contactTagId = right.get(1).getTagId();

        if(!"AdvancedSearch".equals(isFrom)) {
            labelField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppCommonUtil commonUtil = new AppCommonUtil(context);
                    // Rows added by a click get a random suffix so their tags differ from the
                    // first row's.
                    String randomNumber = commonUtil.getRandomNumber();
                    // Relies on the label tag set below ("phone~label" or "email~label"). Any
                    // other tag adds an Email row.
                    if ("phone~label".equals(v.getTag().toString())) {
                        // Rows added by a click show their delete icon. The first row, rendered
                        // below with GONE, cannot be deleted.
                        renderContactView(attribute, context, contactTagId + "_" + randomNumber, "Phone", attributeField, View.VISIBLE, phoneTypes, isFrom);
                    } else {
                        renderContactView(attribute, context, contactTagId + "_" + randomNumber, "Email", attributeField, View.VISIBLE, emailTypes, isFrom);
                    }
                }
            });
        }
        advancedSearchMandatory(attribute.getSearchObject(),attributeField,isFrom);
        isHasEditPrivilege(attributeField,attribute,isFrom);
        if ("phoneType".equals(right.get(0).getTagName())) {
            labelField.setTag("phone~label");
            separatorField.setTag(right.get(0).getTagName()+"~separator~view");
            // Table sections suffix the container tag with the row id so each row's container can
            // be found on its own. The map keys below follow the same pattern.
            if(isTableSection && rowId != null){
                attributeField.setTag("phone~container~"+rowId);
            }else {
                attributeField.setTag("phone~container");
            }
            renderContactView(attribute, context, contactTagId, "Phone", attributeField, View.GONE, phoneTypes, isFrom);
        } else if ("emailType".equals(right.get(0).getTagName())) {
            separatorField.setTag(right.get(0).getTagName()+"~separator~view");
            labelField.setTag("email~label");
            if(isTableSection && rowId != null){
                attributeField.setTag("email~container~"+rowId);
            }else {
                attributeField.setTag("email~container");
            }
            renderContactView(attribute, context, contactTagId, "Email", attributeField, View.GONE, emailTypes, isFrom);
        }
        try {
            JSONObject tagObject = new JSONObject();
            if ("phoneType".equals(right.get(0).getTagName())) {
                if(isTableSection && rowId != null){
                    tagObject.put("containerTagName", "phone~container~"+rowId);
                }else{
                    tagObject.put("containerTagName", "phone~container");
                }
                tagObject.put("tagType",right.get(0).getTagType());
            } else if ("emailType".equals(right.get(0).getTagName())) {
                if(isTableSection && rowId != null){
                    tagObject.put("containerTagName", "email~container~"+rowId);
                }else{
                    tagObject.put("containerTagName", "email~container");
                }
                tagObject.put("tagType",right.get(0).getTagType());
            }
            if(isTableSection && rowId != null){
                // The key is "attributeId~rowId" in table rows and the plain attribute id
                // otherwise. A repeated key replaces the earlier entry.
                attributeIdToTagName.put(attribute.getAttributeId()+"~"+rowId,tagObject);
                attrIdToAttribute.put(attribute.getAttributeId()+"~"+rowId,attribute);
            }else {
                attributeIdToTagName.put(attribute.getAttributeId(),tagObject);
                attrIdToAttribute.put(attribute.getAttributeId(),attribute);
            }
        } catch (JSONException e) {
            Log.d("LayoutGeneration :: ", "getContactField :: "+e.getMessage());
        }
        // Visibility, mandatory and value rules run after the maps are filled, in this order.
        setVisibilityData(attribute,attributeField,isFrom,attribute.getVisibleObject(),rowId,isTableSection);
        setMandatoryData(attribute,attributeField,isFrom,attribute.getMandatoryObject(),rowId,isTableSection);
        setValueData(attribute,attributeField,isFrom,attribute.getValueObject(),rowId,isTableSection);
        return attributeField;
    }


    /**
     * The attribute based LinearLayout Container gets added to the layout
     * .
     * @param attrId            - Unique id for specific view
     * @param type        - to check type of contact Phone or email
     * @param contactContainer    - Container where view will be added
     * @param visibility        - view visibility
     * @return View view based on attribute
     */
    public static View renderContactView(Attribute attribute, final Context context, final String attrId, String type, final LinearLayout contactContainer, int visibility, List<DropDown> contactTypes, String isFrom) {
        // Inflates one type-and-value row for a phone or email and adds it to contactContainer. A
        // view-only attribute in Edit mode is locked and has its delete icon hidden.
        final View attributeView = LayoutInflater.from(context).inflate(R.layout.create_contact_row, null, false);
        Spinner contactType = (Spinner) attributeView.findViewById(R.id.sp_value);
        EditText contactValue = (EditText) attributeView.findViewById(R.id.et_value);
        ImageView deleteContact = (ImageView) attributeView.findViewById(R.id.iv_remove);
        // The advanced search path prepends "Select One" and needs non-null contactTypes, since
        // addAll(null) throws. Elsewhere, a null list leaves the spinner without an adapter.
        if("AdvancedSearch".equals(isFrom)){
            List<DropDown> options = new ArrayList<>();
            AppCommonUtil.getEmptyData(options,"Select One");
            options.addAll(contactTypes);
            AppCommonUtil.FillDropDownData adapter = new AppCommonUtil.FillDropDownData(context, 0, options);
            contactType.setAdapter(adapter);
        }else{
            if (contactTypes != null) {
                AppCommonUtil.FillDropDownData adapter = new AppCommonUtil.FillDropDownData(context, 0, contactTypes);
                contactType.setAdapter(adapter);
            }
        }
        deleteContact.setVisibility(visibility);
        // attrId becomes the row tag, which is how each row is told apart.
        attributeView.setTag(attrId);
        if ("Phone".equals(type)) {
            contactType.setTag("phoneType");
            contactValue.setTag("phoneNumber");
            contactValue.setHint("Phone");
            // Phone numbers use a plain text keyboard.
            contactValue.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if ("Email".equals(type)) {
            contactType.setTag("emailType");
            contactValue.setTag("contactEmail");
            contactValue.setHint("Email");
            contactValue.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        deleteContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                // A non-empty String tag hides the row and keeps it in the container. Otherwise
                // the row is removed.
                if(tag != null && tag instanceof String && !"".equals(tag.toString())){
                    attributeView.setVisibility(View.GONE);
                }else{
                    contactContainer.removeView(attributeView);
                }

            }
        });
        if(!"AdvancedSearch".equals(isFrom)) {
            // Outside advanced search the row goes before the container's last child. In advanced
            // search it is appended.
            contactContainer.addView(attributeView, contactContainer.getChildCount() - 1);
        }else{
            contactContainer.addView(attributeView);
        }
        AppCommonUtil commonUtil =  new AppCommonUtil(context);
        String privilege = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(),
                attribute.getSelectedViewPrivilege());
        // View-only privilege locks the row only when editing. Other modes leave it editable.
        if("viewOnly".equals(privilege) && "Edit".equals(isFrom)) {
            contactType.setEnabled(false);
            contactValue.setEnabled(false);
            deleteContact.setVisibility(View.GONE);
        }
        return attributeView;
    }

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
								AlertDialogUtil.BUTTON_COUNT_1, LayoutGeneration.this,
								null, AlertDialogUtil.ALERT_TYPE_OK_CANCEL, null);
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
								AlertDialogUtil.BUTTON_COUNT_1, LayoutGeneration.this,
								null, AlertDialogUtil.ALERT_TYPE_OK_CANCEL, null);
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

/**
 * Builds the field views for one layout section and records, per attribute, its container tag and
 * its attribute so dependency rules can find and update related fields when a value changes.
 */

    /**
     * Builds a checkbox group for the attribute. Returns the inflated layout even when attribute
     * is null, in which case it has no label, options or tags.
     */
    private LinearLayout getSectionCheckGroup(final ViewGroup parentContainer, final Attribute attribute,
                                              final String isFrom, String rowId, boolean isTableSection) {
        LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.create_checkbox, null, false);
        TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
        final LinearLayout valueField = (LinearLayout) attributeField.findViewById(R.id.ll_value_container);
        View separator = attributeField.findViewById(R.id.separator);
        View viewMandatory = attributeField.findViewById(R.id.view_mandatory);
        LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);
        LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);
        if (attribute != null) {
            String attributeLabel = attribute.getModifiedLabel();
            labelField.setText(attributeLabel);
            valueField.setEnabled(!attribute.isDisabledField());

            // Registers the container holding the checkboxes, so later reads of this attribute
            // find its boxes there.
            attribute.setAttributeView(valueField);

            List<Attribute.Right> rightData = attribute.getRightData();
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                // The first right's tag name names the whole field; every child tag is that name
                // plus a fixed suffix.
                String tagName = right.getTagName();
                labelField.setTag(tagName + "~label");
                viewMandatory.setTag(tagName + "~view");
                separator.setTag(tagName + "~separator~view");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");
                valueField.setTag(attribute.getAttributeId() + "~value");
                // Table rows append "~" plus the row id, so the same attribute repeated across
                // rows gets distinct container tags.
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
                    // Table-row entries are keyed "attributeId~rowId"; other fields use the bare
                    // attribute id. A second field with the same key replaces the earlier entry.
                    if(isTableSection && rowId != null) {
                        attributeIdToTagName.put(attribute.getAttributeId() + "~" +rowId,  tagObject);
                        attrIdToAttribute.put(attribute.getAttributeId() + "~" +rowId,  attribute);

                    } else {
                        attributeIdToTagName.put(attribute.getAttributeId(),  tagObject);
                        attrIdToAttribute.put(attribute.getAttributeId(),  attribute);
                    }

                } catch (JSONException e){
                    Log.d("LayoutGeneration :: ", "getSectionCheckGroup :: " + e.getMessage());
                }
                String sort = null;
                List<DropDown> dropDownList = new ArrayList<>();
                JSONObject dataTableObject = attribute.getDataTableColumn();
                if (dataTableObject != null) {
                     // optString gives "" rather than null for a missing key, so sort stays null
                     // only when there is no data-table column.
                     sort = dataTableObject.optString("sort");
                }
                for (int count = 0; count < rightData.size(); count++) {
                    View check = LayoutInflater.from(context).inflate(R.layout.create_check_row, null, false);
                    final CheckBox checkBox = (CheckBox) check.findViewById(R.id.cb_value);
                    Attribute.Right optionRight = rightData.get(count);
                    DropDown dropDown = new DropDown();
                    JSONArray rightOptions = null;
                    try {
                        rightOptions = new JSONArray(optionRight.getOptions());
                    } catch (JSONException e) {
                        Log.d("LayoutGeneration", "getSectionCheckGroup : " + e.getLocalizedMessage());
                    }
                   String rightValue = "";
                    if(rightOptions != null) {
                        // Each pass overwrites rightValue, so the shown label is the last entry of
                        // the options array. Empty or unparsable options leave it empty.
                        for (int optionCount = 0; optionCount < rightOptions.length(); optionCount++) {
                           rightValue = rightOptions.optString(optionCount).trim();
                        }
                    }
                    // Decodes HTML entities and drops markup, so "A &amp; B" is shown as "A & B".
                    rightValue = Html.fromHtml(rightValue).toString();
                    // Custom options are only collected here and added after sorting; other types
                    // are added to the container in source order.
                    if("Custom".equals(attribute.getType())){
                        dropDown.setId(optionRight.getTagId());
                        dropDown.setName(rightValue);
                        dropDownList.add(dropDown);
                    } else{
                        checkBox.setText(rightValue);
                        checkBox.setTag(optionRight.getTagId());
                        valueField.addView(check);
                    }
                    checkBox.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            // Set on touch, before the checked-change callback fires, so only
                            // user-driven toggles rerun the dependency rules below; returning
                            // false leaves the touch unconsumed so the box still toggles.
                            isCheckBoxTouch = true;
                            return false;
                        }
                    });
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if(isCheckBoxTouch) {
                            // Visibility, then mandatory, then value criteria are evaluated, all
                            // against the shared lookup maps filled while building each field.
                            DependencyUtil dependencyUtil = new DependencyUtil(context, parentContainer,
                                    attributeIdToTagName, attrIdToAttribute, drivingAttrIdToAttrId,
                                    drivingAttrIdToValueAttrId, false, isFrom);
                            dependencyUtil.getVisibilityCriteriaByAttId(attrIdToVisibleCriteriaArray);
                            dependencyUtil.getMandatoryCriteriaByAttId(attrIdToMandatoryCriteriaArray);
                            dependencyUtil.getValueCriteriaByAttId(attrIdToValueCriteriaArray);
                            }
                        }
                    });
                }
                // Custom options are appended in sorted order when a sort key exists, otherwise in
                // the order of the right data.
                if(dropDownList.size() > 0 && "Custom".equals(attribute.getType())){
                    if (sort != null) {
                        dropDownList = commonUtil.sortValues(dropDownList, sort);
                    }
                    for (int sortCount = 0; sortCount < dropDownList.size(); sortCount++) {
                        DropDown option = dropDownList.get(sortCount);
                        View check = LayoutInflater.from(context).inflate(R.layout.create_check_row, null, false);
                        final CheckBox checkBox = (CheckBox) check.findViewById(R.id.cb_value);
                        checkBox.setTag(option.getId());
                        checkBox.setText(option.getName());
                        valueField.addView(checkBox);
                        checkBox.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                isCheckBoxTouch = true;
                                return false;
                            }
                        });
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if(isCheckBoxTouch) {
                                    DependencyUtil dependencyUtil = new DependencyUtil(context, parentContainer,
                                            attributeIdToTagName, attrIdToAttribute, drivingAttrIdToAttrId,
                                            drivingAttrIdToValueAttrId, false, isFrom);
                                    dependencyUtil.getVisibilityCriteriaByAttId(attrIdToVisibleCriteriaArray);
                                    dependencyUtil.getMandatoryCriteriaByAttId(attrIdToMandatoryCriteriaArray);
                                    dependencyUtil.getValueCriteriaByAttId(attrIdToValueCriteriaArray);
                                }
                            }
                        });
                    }
                }
            }
            // These run even when the attribute has no right data; the field then has a label but
            // no options and no tags.
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);

            /**
             * Check the Attribute is enable or disable
             */
            isHasEditPrivilege(attributeField, attribute, isFrom);
            // Runs after edit privilege is applied; visibility, mandatory and value settings are
            // applied in that order, each with the row id for table rows.
            setVisibilityData(attribute, attributeField, isFrom, attribute.getVisibleObject(),rowId, isTableSection);
            setMandatoryData(attribute, attributeField, isFrom, attribute.getMandatoryObject(),rowId, isTableSection);
            setValueData(attribute, attributeField, isFrom, attribute.getValueObject(),rowId, isTableSection);
        }
        return attributeField;
    }

    /**
     * Builds a radio group for the attribute, one button per enabled option; a null attribute
     * yields the bare inflated layout.
     */
    private LinearLayout getSectionRadioGroup(final ViewGroup parentContainer, final Attribute attribute,
                                              final String isFrom, String rowId, boolean isTableSection) {
        LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.create_radio, null, false);
        TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
        final RadioGroup valueField = (RadioGroup) attributeField.findViewById(R.id.rg_value_container);
        View separator = attributeField.findViewById(R.id.separator);
        View viewMandatory = attributeField.findViewById(R.id.view_mandatory);
        LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);
        LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);
        if (attribute != null) {
            String attributeLabel = attribute.getModifiedLabel();
            labelField.setText(attributeLabel);
            valueField.setEnabled(!attribute.isDisabledField());

            // The RadioGroup itself is registered, so the checked button can be read from it
            // later.
            attribute.setAttributeView(valueField);

            List<Attribute.Right> rightData = attribute.getRightData();
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                String tagName = right.getTagName();
                labelField.setTag(tagName + "~label");
                viewMandatory.setTag(tagName + "~view");
                separator.setTag(tagName + "~separator~view");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");
                valueField.setTag(attribute.getAttributeId() + "~value");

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
                    if(isTableSection && rowId != null) {
                        attributeIdToTagName.put(attribute.getAttributeId() + "~" +rowId,  tagObject);
                        attrIdToAttribute.put(attribute.getAttributeId() + "~" +rowId,  attribute);

                    } else {
                        attributeIdToTagName.put(attribute.getAttributeId(),  tagObject);
                        attrIdToAttribute.put(attribute.getAttributeId(),  attribute);
                    }

                } catch (JSONException e) {
                    Log.d("LayoutGeneration :: ", "getSectionRadioGroup :: " + e.getMessage());
                }
                String sort = null;
                List<DropDown> dropDownList = new ArrayList<>();
                JSONObject dataTableObject = attribute.getDataTableColumn();
                if (dataTableObject != null) {
                    sort = dataTableObject.optString("sort");
                }
                for (int count = 0; count < rightData.size(); count++) {
                    Attribute.Right optionRight = rightData.get(count);
                    DropDown dropDown = new DropDown();
                    // Options whose enabled flag is the string "false" get no button at all,
                    // whether Custom or not.
                    if (!"false".equals(optionRight.isEnabled())) {
                        RadioButton radioButton = new AppCompatRadioButton(context);
                        // The tag joins tag id and tag name with "||"; the Custom path below
                        // builds the same string, so sorted buttons carry identical tags.
                        radioButton.setTag(optionRight.getTagId() + "||" + optionRight.getTagName());
                        JSONArray rightOptions = null;
                        try {
                            rightOptions = new JSONArray(optionRight.getOptions());
                        } catch (JSONException e) {
                            Log.d("LayoutGeneration", "getSectionRadioGroup : " + e.getLocalizedMessage());
                        }
                        String  rightValue = "";
                        if(rightOptions != null) {
                            int optionLength = rightOptions.length();
                            for (int optionCount = 0; optionCount < optionLength; optionCount++) {
                                // As in the checkbox group, only the last option entry survives as
                                // the button label.
                                rightValue = rightOptions.optString(optionCount).trim();
                            }
                        }
                        rightValue = Html.fromHtml(rightValue).toString();
                        if("Custom".equals(attribute.getType())){
                            dropDown.setId(optionRight.getTagId() + "||" + optionRight.getTagName());
                            dropDown.setName(rightValue);
                            dropDownList.add(dropDown);
                        }  else{
                            radioButton.setText(rightValue);
                            valueField.addView(radioButton);
                        }
                        radioButton.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                isRadioTouch = true;
                                return false;
                            }
                        });
                    }
                    // Registered again on every pass; each call replaces the previous one and all
                    // are identical, so the group ends up with one listener.
                    valueField.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            if(isRadioTouch) {
                                DependencyUtil dependencyUtil = new DependencyUtil(context, parentContainer,
                                        attributeIdToTagName, attrIdToAttribute, drivingAttrIdToAttrId,
                                        drivingAttrIdToValueAttrId, false, isFrom);
                                dependencyUtil.getVisibilityCriteriaByAttId(attrIdToVisibleCriteriaArray);
                                dependencyUtil.getMandatoryCriteriaByAttId(attrIdToMandatoryCriteriaArray);
                                dependencyUtil.getValueCriteriaByAttId(attrIdToValueCriteriaArray);
                            }
                        }
                    });
                }
                if(dropDownList.size() > 0 && "Custom".equals(attribute.getType())){
                    if (sort != null) {
                        dropDownList = commonUtil.sortValues(dropDownList, sort);
                    }
                    for (int sortCount = 0; sortCount < dropDownList.size(); sortCount++) {
                        DropDown option = dropDownList.get(sortCount);
                        RadioButton radioButton = new AppCompatRadioButton(context);
                        radioButton.setTag(option.getId());
                        radioButton.setText(option.getName());
                        valueField.addView(radioButton);
                        radioButton.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                isRadioTouch = true;
                                return false;
                            }
                        });
                    }
                }
            }
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);

            /**
             * Check the Attribute is enable or disable
             */
            isHasEditPrivilege(attributeField, attribute, isFrom);
            setVisibilityData(attribute, attributeField, isFrom, attribute.getVisibleObject(),rowId, isTableSection);
            setMandatoryData(attribute, attributeField, isFrom, attribute.getMandatoryObject(),rowId, isTableSection);
            setValueData(attribute, attributeField, isFrom, attribute.getValueObject(),rowId, isTableSection);
        }
        return attributeField;
    }

    /**
     * Builds a From/To range input pair for advanced search, with both currency views hidden.
     * Unlike the group builders, this registers nothing in the lookup maps.
     */
    private ViewGroup getSectionAdvancedSearchInputField(Attribute attribute, String isFrom) {
        ViewGroup attributeField = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.search_currency, null, false);
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
        View vValueContainer = attributeField.findViewById(R.id.ll_value_container);
        EditText etFromValue = (EditText) attributeField.findViewById(R.id.et_value);
        EditText etToValue = (EditText) attributeField.findViewById(R.id.et_to_value);
        TextView tvCurrency = (TextView) attributeField.findViewById(R.id.tv_currency);
        Spinner spCurrency = (Spinner) attributeField.findViewById(R.id.sp_currency);
        tvCurrency.setVisibility(View.GONE);
        spCurrency.setVisibility(View.GONE);
        labelField.setText(attribute.getModifiedLabel());
        attribute.setAttributeView(vValueContainer);
        String maxValue = null;
        String tagName = null;
        List<Attribute.Right> rightData = attribute.getRightData();
        if (rightData != null && rightData.size() > 0) {
            Attribute.Right right = rightData.get(0);
            maxValue = right.getMaxLength();
            tagName = right.getTagName();
            // Without right data the container keeps no tag and tagName stays null, so the inputs
            // below are tagged "null~FromValue" and "null~ToValue".
            attributeField.setTag(tagName + "~container");
        }
        setMaxLength(maxValue, etFromValue, isFrom);
        setMaxLength(maxValue, etToValue, isFrom);
        etFromValue.setHint("From");
        etFromValue.setTag(tagName + "~FromValue");
        etToValue.setHint("To");
        etToValue.setTag(tagName + "~ToValue");
        // The currency code is filled in even though both currency views are hidden above.
        tvCurrency.setText(defaultConstants.getUserData().getCurrencyCode());
        spCurrency.setVisibility(View.GONE);
        advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
        return attributeField;
    }

    /**
     * Applies a character limit from a string maximum length; isFrom is not used here.
     */
    protected void setMaxLength(String maxValue, EditText etField, String isFrom) {
        // Only a numeric string sets a limit; null, "", "MAX_LENGTH" and "undefined" leave the
        // field unlimited. Any other non-numeric text throws NumberFormatException.
        if (maxValue != null && !"MAX_LENGTH".equals(maxValue) && !"".equals(maxValue) && !"undefined".equals(maxValue)) {
            int maxLength = Integer.parseInt(maxValue);
            // Replaces any filters already on the field; "50" caps input at 50 characters.
            etField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

/**
 * Builds the input rows of a create, edit or advanced-search screen from Attribute metadata and
 * records each row in attrIdToAttribute and attributeIdToTagName so it can be found again by key.
 */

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
		viewMandatory = attributeField.findViewById(R.id.view_mandatory);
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
						&& objectId != AppConstants.OBJECT_WORKORDERS.longValue()) {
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
							|| (AppConstants.OBJECT_WORKORDERS.longValue() == objectId && "N".equals(workOrderHelper.getIsMultiCurrency()))) {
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
						&& (objectId == AppConstants.OBJECT_ESTIMATES.longValue() || objectId == AppConstants.OBJECT_WORKORDERS.longValue())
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
						len = valueField.getText().toString().length();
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
										|| objectId == AppConstants.OBJECT_ESTIMATES.longValue() || objectId == AppConstants.OBJECT_WORKORDERS.longValue())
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
							} else if(objectId == AppConstants.OBJECT_WORKORDERS.longValue()) {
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

    /**
     * Fills a select-style field with its default value, choosing the source
     * list according to the field's tag name.
     */
    private void setDefaultData(String tag, JSONObject object,
                                TextView textView, ImageView imageview) {

        // Only the first matching tag runs, and an unrecognised tag leaves the views untouched.
        // The object and commonUtil must be non-null for any matching tag.
        if ("contactTypeName".equals(tag)) {
            String contactTypeId = object.optString("contactTypeId");
            if (contactTypeId != null) {
                // Each branch calls through its own helper, which starts out null. That helper
                // must be assigned before a field with this tag is filled, or the call throws.
                commonUtil.setDefaultDataForSelectFields(contactTypeId,
                        contactsHelper.getContactTypeEnabledList(),
                         textView, imageview);
            }
        } else if ("industryName".equals(tag)) {
            String optionId = object.optString("industryId");
            if (optionId != null) {
                // Industry, market and employee range come from defaultConstants. Category,
                // payment term and SLA come from customersHelper.
                commonUtil.setDefaultDataForSelectFields(optionId, defaultConstants
                        .getIndustriesList(), textView, imageview);
            }
        } else if ("marketName".equals(tag)) {
            // This local shadows the marketId field, so the field is never read or changed here.
            String marketId = object.optString("marketId");
            if (marketId != null) {
                commonUtil.setDefaultDataForSelectFields(marketId, defaultConstants
                        .getMarketsEnabled(), textView, imageview);
            }
        } else if ("customerCategory".equals(tag)) {
            String optionId = object.optString("customerCategoryId");
            if (optionId != null) {
                commonUtil.setDefaultDataForSelectFields(optionId, customersHelper
                        .getCategoriesList(), textView, imageview);
            }
        } else if ("employeeRange".equals(tag)) {
            String optionId = object.optString("employeeRangeId");
            if (optionId != null) {
                commonUtil.setDefaultDataForSelectFields(optionId, defaultConstants
                        .getEmployeeRangeEnabled(), textView, imageview);
            }
        } else if ("paymentTerm".equals(tag)) {
            String optionId = object.optString("paymentTermId");
            if (optionId != null) {
                commonUtil.setDefaultDataForSelectFields(optionId, customersHelper
                        .getPaymentTermEnabledList(), textView, imageview);
            }
        } else if ("slaName".equals(tag)) {
            String optionId = object.optString("slaId");
            if (optionId != null) {
                commonUtil.setDefaultDataForSelectFields(optionId, customersHelper
                        .getSlaList(), textView, imageview);
            }
        } else if ("leadStatusMeaning".equals(tag)) {
            // The lead status, best way to contact, lead source, lead rank and lead source type
            // tags all read the generic "id" key. The tag alone decides which list it is matched
            // against.
            String optionId = object.optString("id");
            if (optionId != null) {
                commonUtil.setDefaultDataForSelectFields(optionId, leadsHelper
                        .getLeadStatusEnabled(), textView, imageview);
            }
        } else if ("wayToContact".equals(tag)) {
            String optionId = object.optString("id");
            if (optionId != null) {
                commonUtil.setDefaultDataForSelectFields(optionId, leadsHelper
                        .getBestWayToContact(), textView, imageview);
            }
        } else if ("leadSourceMeaning".equals(tag)) {
            String optionId = object.optString("id");
            if (optionId != null) {
                commonUtil.setDefaultDataForSelectFields(optionId, leadsHelper
                        .getLeadSourceList(), textView, imageview);
            }
        } else if ("leadRankMeaning".equals(tag)) {
            String optionId = object.optString("id");
            if (optionId != null) {
                commonUtil.setDefaultDataForSelectFields(optionId, leadsHelper
                        .getLeadRankList(), textView, imageview);
            }
        } else if ("salesStageName".equals(tag)) {
            String optionId = object.optString("stageId");
            if (optionId != null) {
                commonUtil.setDefaultDataForSelectFields(optionId, opportunitiesHelper
                        .getSalesStageEnabledList(), textView, imageview);
            }
        }
        else if("leadTypeName".equals(tag)) {
            // This tag reads "opportunityTypeId", the same key as "opportunityTypeName" below, but
            // resolves it against the lead type list.
            String optionId = object.optString("opportunityTypeId");
            if(optionId != null) {
                commonUtil.setDefaultDataForSelectFields(optionId,leadsHelper
                        .getLeadTypeEnabled(), textView, imageview);
            }
        }
       else if (("leadSourceTypeName").equals(tag)){
            String optionId = object.optString("id");
            if(optionId != null) {
                commonUtil.setDefaultDataForSelectFields(optionId, opportunitiesHelper
                        .getLeadsSourceEnabledList(), textView, imageview);
            }
        }
        else if("opportunityTypeName".equals(tag)) {
            String optionId = object.optString("opportunityTypeId");
            if (optionId != null) {
                commonUtil.setDefaultDataForSelectFields(optionId, opportunitiesHelper
                        .getOpportunityTypeEnabledList(), textView, imageview);
            }
        }
    }

/**
 * Builds attribute fields for the object create, edit and advanced-search screens, and keeps the
 * attribute and dependency maps that the field handlers read. It implements OnObjectSelect so a
 * search-select screen opened from a field can report its choice back here.
 */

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

		final View viewMandatory = attributeField
				.findViewById(R.id.view_mandatory);

		final View separator = attributeField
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

				final String tagType = right.getTagType();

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

					vgValueContainer.setTag(options);

				} else if ("Standard".equals(attribute.getType())
						&& "expenseCategoryName".equals(tagName) && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {

					ExpenseReportHelper expenseReportHelper = new ExpenseReportHelper(context);

					// Updates the Select list values with given values.
							AppCommonUtil
									.updateSelectListValues(
											vgValueContainer,
											expenseReportHelper
													.getExpenseReportCategoriesListEnabled());

				} else if (("toggle".equals(tagType) || "on_off".equals(tagType))
						&& "AdvancedSearch".equals(isFrom)) {

					// Advanced search offers toggle and on/off fields as a Yes/No choice with ids
					// VALUE_1 and VALUE_0, in the same "||"-separated form as the other option
					// strings.
					String options = "[\"VALUE_1||Yes|| || ||true\",\"VALUE_0||No|| || ||true\"]";

					vgValueContainer.setTag(options);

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

						 }else if (objectId == AppConstants.OBJECT_WORKORDERS && !"AdvancedSearch".equals(isFrom)){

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

											DropDown paymentTerm = paymentTermList
													.get(index);

											if (paymentTerm != null) {

												String paymentTermId = paymentTerm
														.getId();

												if (id.equals(paymentTermId)) {

													valueField
															.setTag(paymentTerm);

													valueField
															.setText(paymentTerm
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

											DropDown paymentTerm = paymentTermList
													.get(index);

											if (paymentTerm != null) {

												String paymentTermId = paymentTerm
														.getId();

												if (id.equals(paymentTermId)) {

													valueField
															.setTag(paymentTerm);

													valueField
															.setText(paymentTerm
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

				} else if (objectId == AppConstants.OBJECT_WORKORDERS) {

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
						// tags "slaName", "probability" and "employeeName" must match those fields'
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

							ViewGroup vgEmployeeName = (ViewGroup) parentContainer
									.findViewWithTag("employeeName~container");

							 commonOptionsList.initCommonOptionsList(
									attribute, vgEmployeeName, valueField,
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

								((VelvizaHomePage) activity).switchFragment(
										commonOptionsList, "CommonOptions");

							} else if (activity != null
									&& activity instanceof CommonActivities) {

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
								
								populateTimeSheetRow(String.valueOf(objectArray), vgLayoutContainer, context,"template",null);
								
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

								valueField.setTag(id);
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

    /**
     * Builds the From/To date pair used in advanced search for a date attribute. Both pickers are
     * created with future dates allowed.
     */
    protected ViewGroup getSectionAdvancedSearchDateField(final Attribute attribute, final FragmentManager fragmentManager) {
        final ViewGroup attributeField = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.search_date, null, false);
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        View llFromContainer = attributeField.findViewById(R.id.ll_container);
        View llToContainer = attributeField.findViewById(R.id.ll_to_container);
        final TextView tvFromValue = (TextView) attributeField.findViewById(R.id.tv_value);
        final TextView tvToValue = (TextView) attributeField.findViewById(R.id.tv_to_value);

        TextView tvFromLabel = (TextView) llFromContainer.findViewById(R.id.tv_label);
        TextView tvToLabel = (TextView) llToContainer.findViewById(R.id.tv_label);

        String attributeLabel = attribute.getModifiedLabel();
        tvFromLabel.setText(attributeLabel + " From");
        tvToLabel.setText(attributeLabel + " To");

        // The user's date format is lowercased for the hint, for example "MM/dd/yyyy" becomes
        // "mm/dd/yyyy".
        tvFromValue.setHint(defaultConstants.getUserData().getDateFormat().toLowerCase(Locale.getDefault()));
        tvToValue.setHint(defaultConstants.getUserData().getDateFormat().toLowerCase(Locale.getDefault()));

        tvFromValue.setEnabled(!attribute.isDisabledField());
        tvToValue.setEnabled(!attribute.isDisabledField());

        // The whole container is registered as the attribute's view, not a single text field.
        attribute.setAttributeView(attributeField);

        List<Attribute.Right> rightData = attribute.getRightData();
        // Only the first right entry is used. With null or empty right data no tags or click
        // listeners are set, so the From/To fields never open a picker.
        if (rightData != null && rightData.size() > 0) {
            Attribute.Right right = rightData.get(0);
            String tagName = right.getTagName();
            // The tag names are built from the first right's tagName, for example "dueFrom",
            // "dueTo", "due~container". Both fields and the container can then be found by tag.
            tvFromLabel.setTag(tagName + "~fromLabel");
            tvFromValue.setTag(tagName + "From");
            tvToValue.setTag(tagName + "To");
            attributeField.setTag(tagName + "~container");

            tvFromValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvFromValue.setEnabled(false);
                    DialogFragment newFragment = new DatePicker(tvFromValue, true, null);
                    newFragment.show(fragmentManager, "datePicker");
                    // Disabling the field while the picker opens keeps a quick second tap from
                    // stacking a second "datePicker" dialog. The field is turned back on 100 ms
                    // later on the thread that handled the click.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvFromValue.setEnabled(true);
                        }
                    }, 100);
                }
            });
            tvToValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvToValue.setEnabled(false);
                    DialogFragment newFragment = new DatePicker(tvToValue, true, null);
                    newFragment.show(fragmentManager, "datePicker");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvToValue.setEnabled(true);
                        }
                    }, 100);
                }
            });
        }
        // Mandatory handling runs whether or not right data was present.
        advancedSearchMandatory(attribute.getSearchObject(), attributeField, "AdvancedSearch");

        return attributeField;
    }

    /**
     * Generate dynamic attribute field for a date attribute of Case object.
     *
     * @param attribute      - attribute which is used to get the required details.
     * @param fragmentManager - fragment manger is used to called by DatePicker.
     * @return - returns generated dynamic attribute filed.
     */
    private ViewGroup getSectionAdvancedSearchCasesDateField(Attribute attribute, final FragmentManager fragmentManager) {
        ViewGroup attributeField = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.cases_advancedsearch_date,
                null, false);
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        View spContainer = attributeField.findViewById(R.id.sp_container);
        final View fromContainer = attributeField.findViewById(R.id.ll_container);
        final View durationTypeContainer = attributeField.findViewById(R.id.durationType_container);
        final View toContainer = attributeField.findViewById(R.id.ll_to_container);
        final View hrContainer = attributeField.findViewById(R.id.hr_container);
        final TextView tvhrValue = (TextView) attributeField.findViewById(R.id.hrtv_value);
        final Spinner modifiedOnSpinner = (Spinner) attributeField.findViewById(R.id.sp_value);
        final Spinner durationSpinner = (Spinner) attributeField.findViewById(R.id.duration_spinner_value);
        final TextView tvFromValue = (TextView) attributeField.findViewById(R.id.tv_value);
        final TextView tvToValue = (TextView) attributeField.findViewById(R.id.tv_to_value);

        TextView tvSpLabel = (TextView) spContainer.findViewById(R.id.tv_label);
        TextView tvFromLabel = (TextView) fromContainer.findViewById(R.id.tv_label);
        TextView tvToLabel = (TextView) toContainer.findViewById(R.id.tv_label);
        TextView tvHrLabel = (TextView) hrContainer.findViewById(R.id.tv_label);
        TextView tvDurationTypeLabel = (TextView) durationTypeContainer.findViewById(R.id.tv_label);

        String attributeLabel = attribute.getModifiedLabel();
        tvSpLabel.setText(attributeLabel);
        tvFromLabel.setText(R.string.from_date);
        tvToLabel.setText(R.string.to_date);

        tvHrLabel.setText(R.string.duration_string);
        tvDurationTypeLabel.setText(R.string.duration_type);

        tvFromValue.setHint(defaultConstants.getUserData().getDateFormat().toLowerCase(Locale.getDefault()));
        tvToValue.setHint(defaultConstants.getUserData().getDateFormat().toLowerCase(Locale.getDefault()));

        tvFromValue.setEnabled(!attribute.isDisabledField());
        tvToValue.setEnabled(!attribute.isDisabledField());

        tvhrValue.setEnabled(!attribute.isDisabledField());
        modifiedOnSpinner.setEnabled(!attribute.isDisabledField());

        durationSpinner.setEnabled(!attribute.isDisabledField());

        attribute.setAttributeView(attributeField);

        List<Attribute.Right> rightData = attribute.getRightData();
        // With null or empty right data both spinners stay without adapters and the date fields
        // get no click listeners. Only the mandatory handling below still runs.
        if (rightData != null && rightData.size() > 0) {
            Attribute.Right right = rightData.get(0);
            String tagName = right.getTagName();

            attributeField.setTag(tagName + "~container");

            Map<String, DropDown> dateRange = new LinkedHashTreeMap<>();
            dateRange.put("Date Range", fillList("Date Range", "1", "Range"));
            dateRange.put("Last", fillList("Last", "2", "Range"));
            dateRange.put("Next", fillList("Next", "3", "Range"));
            // These two tags offer only "Date Range" and "Last". This leaves the spinner two
            // entries instead of three, and the map stored in caseConstants matches it.
            if ("lastUpdateDate".equals(tagName) || "creationDate".equals(tagName)) {
                dateRange.remove("Next");
            }
            // The map stored here is the same instance that fills the spinner, so its order and
            // size match the spinner positions.
            caseConstants.setDateRangeList(dateRange);
            List<String> dateRangeNames = new ArrayList<>();
            // Spinner positions follow the map's insertion order, so position 0 is always "Date
            // Range". The onItemSelected check for position 0 depends on "Date Range" being put
            // first.
            Iterator<String> dateRangeIterator = dateRange.keySet().iterator();
            while (dateRangeIterator.hasNext()) {
                String key = dateRangeIterator.next();
                DropDown value = dateRange.get(key);
                dateRangeNames.add(value.getName());
            }
            ArrayAdapter<String> dateRangeAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, dateRangeNames);
            dateRangeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            modifiedOnSpinner.setAdapter(dateRangeAdapter);

            Map<String, DropDown> durationType = new LinkedHashTreeMap<>();
            // "Please Choose" carries an empty id and sits at position 0. Every mode switch resets
            // the duration spinner to this entry.
            durationType.put("Please Choose", fillList("Please Choose", "", "Duration"));
            durationType.put("Hour(s)", fillList("Hour(s)", "H", "Duration"));
            durationType.put("Day(s)", fillList("Day(s)", "D", "Duration"));
            durationType.put("Week(s)", fillList("Week(s)", "W", "Duration"));
            durationType.put("Month(s)", fillList("Month(s)", "M", "Duration"));
            durationType.put("Year(s)", fillList("Year(s)", "Y", "Duration"));
            caseConstants.setDurationList(durationType);
            List<String> durationNames = new ArrayList<>();
            Iterator<String> durationIterator = durationType.keySet().iterator();
            while (durationIterator.hasNext()) {
                String key = durationIterator.next();
                DropDown value = durationType.get(key);
                durationNames.add(value.getName());
            }
            ArrayAdapter<String> durationAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item,
                    durationNames);
            durationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            durationSpinner.setAdapter(durationAdapter);

            modifiedOnSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Position 0 ("Date Range") shows the From/To pickers. Any other choice
                    // ("Last", "Next") shows the duration inputs instead. Each switch clears the
                    // inputs of the mode being hidden, so a stale value is never left in a hidden
                    // field.
                    if (position == 0) {
                        fromContainer.setVisibility(View.VISIBLE);
                        toContainer.setVisibility(View.VISIBLE);
                        durationTypeContainer.setVisibility(View.GONE);
                        hrContainer.setVisibility(View.GONE);
                        tvhrValue.setText("");
                        durationSpinner.setSelection(0);
                        AppCommonUtil.hideSoftKeyboard(context, selectedItemView);
                    } else {
                        fromContainer.setVisibility(View.GONE);
                        toContainer.setVisibility(View.GONE);
                        durationTypeContainer.setVisibility(View.VISIBLE);
                        hrContainer.setVisibility(View.VISIBLE);
                        tvFromValue.setText("");
                        tvToValue.setText("");
                        tvhrValue.setText("");
                        durationSpinner.setSelection(0);
                        AppCommonUtil.hideSoftKeyboard(context, selectedItemView);

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                    fromContainer.setVisibility(View.VISIBLE);
                    toContainer.setVisibility(View.VISIBLE);
                    durationTypeContainer.setVisibility(View.GONE);
                    hrContainer.setVisibility(View.GONE);
                    tvhrValue.setText("");
                    durationSpinner.setSelection(0);
                    AppCommonUtil.hideSoftKeyboard(context, parentView);
                }
            });

            tvFromValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvFromValue.setEnabled(false);
                    DialogFragment newFragment = new DatePicker(tvFromValue, true, null);
                    newFragment.show(fragmentManager, "datePicker");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvFromValue.setEnabled(true);
                        }
                    }, 100);
                }
            });
            tvToValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvToValue.setEnabled(false);
                    DialogFragment newFragment = new DatePicker(tvToValue, true, null);
                    newFragment.show(fragmentManager, "datePicker");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvToValue.setEnabled(true);
                        }
                    }, 100);
                }
            });
        }
        advancedSearchMandatory(attribute.getSearchObject(), attributeField, "AdvancedSearch");
        return attributeField;
    }

    /**
     * Builds one drop-down entry. The name doubles as the map key and the spinner label, and the
     * id is the code kept alongside it, for example "H" for "Hour(s)".
     */
    private DropDown fillList(String name, String id, String type) {
        DropDown dropDown = new DropDown();
        dropDown.setId(id);
        dropDown.setName(name);
        dropDown.setType(type);
        return dropDown;
    }

    /**
     * Generate dynamic attribute field for a date attribute.
     *
     * @param attribute      - attribute which is used to get the required details.
     * @param fragmentManager - fragment manger is used to called by DatePicker.
     * @return - returns generated dynamic attribute filed.
     */
    private LinearLayout getSectionDateField(Attribute attribute, final FragmentManager fragmentManager,
                                             final String isFrom, final String rowId, final boolean isTableSection) {
        LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.create_date, null,
                false);
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
        final TextView valueField = (TextView) attributeField.findViewById(R.id.tv_value);
        View viewMandatory = attributeField.findViewById(R.id.view_mandatory);
        View separator = attributeField.findViewById(R.id.separator);
        final LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);
        final LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);
        // A null attribute returns the bare inflated layout with no label, tags, listeners or map
        // entries.
        if (attribute != null) {
            String attributeLabel = attribute.getModifiedLabel();
            labelField.setText(attributeLabel);
            valueField.setHint(defaultConstants.getUserData().getDateFormat().toLowerCase(Locale.getDefault()));
            valueField.setEnabled(!attribute.isDisabledField());
            // Here the value TextView itself is registered as the attribute's view, unlike the
            // advanced-search variants, which register the container.
            attribute.setAttributeView(valueField);
            List<Attribute.Right> rightData = attribute.getRightData();
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                final String tagName = right.getTagName();

                labelField.setTag(tagName + "~label");
                viewMandatory.setTag(tagName + "~view");
                separator.setTag(tagName + "~separator~view");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");
                valueField.setTag(tagName);
                if (isTableSection) {
                    // Table sections can repeat one attribute per row. Adding rowId keeps each
                    // row's container tag distinct, for example tag "due" with row "3" gives
                    // "due~container~3". A null rowId falls back to the plain "~container" tag.
                    if (rowId != null) {
                        attributeField.setTag(tagName + "~container~" + rowId);
                    } else {
                        attributeField.setTag(tagName + "~container");
                    }
                } else {
                    attributeField.setTag(tagName + "~container");
                }
                // A follow-up date cannot be changed when editing.
                if ("Edit".equals(isFrom) && "followUpDate".equals(tagName)) {
                    valueField.setEnabled(false);
                }
                // Approval dates are hidden on Create and shown read-only on Edit.
                if (tagName != null && ("approvedOn".equals(tagName) || "approvedDate".equals(tagName))) {
                    if ("Create".equals(isFrom)) {
                        attributeField.setVisibility(View.GONE);
                    } else if ("Edit".equals(isFrom)) {
                        valueField.setEnabled(false);
                    }
                }
                try {
                    JSONObject tagObject = new JSONObject();

                    if (isTableSection) {
                        if (rowId != null) {
                            tagObject.put("containerTagName", tagName + "~container~" + rowId);
                        } else {
                            tagObject.put("containerTagName", tagName + "~container");
                        }
                    } else {
                        tagObject.put("containerTagName", tagName + "~container");
                    }

                    tagObject.put("tagType", right.getTagType());

                    // The lookup keys use the same row suffix as the container tag. For example,
                    // attribute "A1" in row "3" is stored under "A1~3", so rows do not overwrite
                    // each other's entries.
                    if (isTableSection) {
                        if (rowId != null) {
                            attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, tagObject);
                            attrIdToAttribute.put((attribute.getAttributeId() + "~" + rowId), attribute);
                        } else {
                            attributeIdToTagName.put(attribute.getAttributeId(), tagObject);
                            attrIdToAttribute.put(attribute.getAttributeId(), attribute);

                        }
                    } else {
                        attributeIdToTagName.put(attribute.getAttributeId(), tagObject);
                        attrIdToAttribute.put(attribute.getAttributeId(), attribute);
                    }

                } catch (JSONException e) {
                    Log.d("LayoutGeneration :: ", "getSectionDateField :: " + e.getMessage());
                }
                valueField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        valueField.setEnabled(false);
                        boolean isFutureDateEnabled = true;
                        // Date of birth is the only tag whose picker is opened with future dates
                        // turned off.
                        if ("dateOfBirth".equals(tagName)) {
                            isFutureDateEnabled = false;
                        }
                        DialogFragment newFragment;
                        // Invoice recurring charge start and end dates use the four-argument
                        // picker with an extra false flag. All other date fields use the
                        // three-argument form.
                        if (objectId == AppConstants.OBJECT_INVOICE.longValue() && ("recurringChargeStartDate".equals(tagName) ||
                                "recurringChargeEndDate".equals(tagName))) {
                            newFragment = new DatePicker(valueField, isFutureDateEnabled, null, false);
                        } else {
                            newFragment = new DatePicker(valueField, isFutureDateEnabled, null);
                        }

                        newFragment.show(fragmentManager, "datePicker");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                valueField.setEnabled(true);
                            }
                        }, 100);
                    }
                });
                // These dates start with the current date. A due date is also locked right after,
                // so on this path it keeps that default unless a later call changes it.
                if ("invoiceDate".equals(tagName) || "dueDate".equals(tagName) || "estimateDate".equals(tagName) || "reportedDate".equals(tagName)) {
                    valueField.setText(commonUtil.getCurrentDate());
                }
                if ("dueDate".equals(tagName)) {
                    valueField.setEnabled(false);
                }
            }
            // The label, mandatory, privilege, visibility, mandatory-data and value setup run even
            // when the attribute has no right data. In that case the views carry no tags.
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
 * Builds form fields from attribute definitions and records each one in two lookup maps. Views are
 * found again later through string tags of the form tagName + suffix, so the tag formats set here
 * must stay in step with those lookups.
 */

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
                                || objectId == AppConstants.OBJECT_WORKORDERS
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


                            if (objectId == AppConstants.OBJECT_WORKORDERS) {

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
                                    commonListFragment = new CommonSearchSelect();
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
                                    } else if (objectId == AppConstants.OBJECT_WORKORDERS) {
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
                                    commonListFragment = new CommonSearchSelect();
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
            String tagType = right.getTagType();
            String tagName = right.getTagName();
            // Currency fields accept decimal numbers and show the user's currency code beside the
            // input; other types use the label as hint.
            if ("currency".equals(tagType)) {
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

/**
 * attributeIdToTagName and attrIdToAttribute must be non-null before getSectionSelectInputField
 * runs, since it writes to them directly.
 */

    /**
     * This method is called when creating the fields in advanced search fields.
     * The common method which is used the call the advanced search type of fields .
     *
     * @param attribute The Attribute object which is used to add the field in Advance search.
     * @param isFrom is this field is called from advanced search.
     * @param rowId    this is the row ID.
     * @param isTableSection is boolean value shows table or section is true/false
     * @return The LinearLayout object with required field in it.
     */
    private LinearLayout getSelectInputAdvancedSearchField(Attribute attribute, String isFrom, String rowId,boolean isTableSection) {
        // With a null root, the layout's own layout_* attributes are not applied until the caller
        // adds the view to a parent.
        LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.advanced_search_input_field, null, false);
        TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
        Spinner selectValue = (Spinner) attributeField.findViewById(R.id.sp_value);
        EditText valueFieldFrom = (EditText) attributeField.findViewById(R.id.et_from_value);
        EditText valueFieldTo = (EditText) attributeField.findViewById(R.id.et_to_value);
        // A null attribute still returns the inflated layout, with no label, tags or adapter.
        if (attribute != null) {
            String label = attribute.getModifiedLabel();
            labelField.setText(label);
            valueFieldFrom.setHint("From");
            valueFieldTo.setHint("To");
            attribute.setAttributeView(attributeField);
            valueFieldFrom.setEnabled(!attribute.isDisabledField());
            valueFieldTo.setEnabled(!attribute.isDisabledField());
            // Needs at least one right entry. Its tag name prefixes every child tag, and the
            // From/To fields get it with the suffixes "From" and "To".
            Attribute.Right rightObj = attribute.getRightData().get(0);
            String tagValue = rightObj.getTagName();
            labelField.setTag(tagValue + "~label");
            selectValue.setTag(tagValue);
            if (isTableSection && rowId != null) {
                attributeField.setTag(tagValue + "~container~" + rowId);
            } else {
                attributeField.setTag(tagValue + "~container");
            }
            valueFieldFrom.setTag(tagValue + "From");
            valueFieldTo.setTag(tagValue + "To");
            List<String> dropdownValues;
            if ("discountType".equals(tagValue)) {
                dropdownValues = new ArrayList<>();
                dropdownValues.add("selectOne");
                dropdownValues = AppCommonUtil.getDiscountSpinnerFields(isFrom);
                // Creating adapter for spinner
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, dropdownValues);
                // Drop down layout style - list view with radio button
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // attaching data adapter to spinner
                selectValue.setAdapter(dataAdapter);
                // Decimal keypad without the signed flag, so the keyboard offers no minus sign.
                valueFieldFrom.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                valueFieldTo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }


        }
        return attributeField;

    }


    /**
     * This method is used to Inflate the select input field in section.
     * This method is called when the field from the layout is of select-input type.
     *
     * @param attribute The Attribute object which is to be inflated.
     * @param isFrom    The String Value shows from where we call this ex.Edit,new,advancedSearch,Edit
     * @param isTableSection   which is boolean value shows table or section is true/false
     * @param rowId        the row id appended to the tags of table section rows
     * @return The LinearLayout which contains the inflated field.
     */
    private LinearLayout getSectionSelectInputField(Attribute attribute, String isFrom, String rowId,boolean isTableSection) {
        LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.create_select_input, null, false);
        TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
        Spinner selectValue = (Spinner) attributeField.findViewById(R.id.sp_value);
        EditText valueField = (EditText) attributeField.findViewById(R.id.et_value);
        View viewMandatory = attributeField.findViewById(R.id.view_mandatory);
        View separator = attributeField.findViewById(R.id.separator);
        LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);
        LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);
        if (attribute != null) {
            String label = attribute.getModifiedLabel();
            labelField.setText(label);
            valueField.setHint(label);
            attribute.setAttributeView(attributeField);
            valueField.setEnabled(!attribute.isDisabledField());
            List<Attribute.Right> rightList = attribute.getRightData();
            // Needs at least two right entries. The first names the spinner and container tags,
            // and the second names the tag of the free-text value field.
            Attribute.Right rightObj = rightList.get(0);
            Attribute.Right valueRight = rightList.get(1);
            String tagValue = rightObj.getTagName();
            String valueTagName = valueRight.getTagName();
            labelField.setTag(tagValue + "~label");
            viewMandatory.setTag(tagValue + "~view");
            separator.setTag(tagValue + "~separator~view");
            labelLayout.setTag(tagValue + "~label~layout");
            valueLayout.setTag(tagValue + "~value~layout");
            selectValue.setTag(tagValue);
            // Both a table section and a non-null rowId are needed for the row suffix. Otherwise
            // the plain container tag is used, which must stay unique within the layout.
            if (isTableSection && rowId != null) {
                attributeField.setTag(tagValue + "~container~" + rowId);
            } else {
                attributeField.setTag(tagValue + "~container");
            }
            // Register the container tag and tag type so the field can be looked up by attribute id
            try {
                JSONObject tagObject = new JSONObject();
                // This must build the same container tag as the one set on attributeField above,
                // because the map entry is used to find that view again.
                if (isTableSection && rowId != null) {
                    tagObject.put("containerTagName", tagValue + "~container~" + rowId);
                } else {
                    tagObject.put("containerTagName", tagValue + "~container");
                }
                tagObject.put("tagType", rightObj.getTagType());
                if (isTableSection && rowId != null) {
                    // Table rows get the row id in the key, so one attribute can appear in many
                    // rows. Putting the same key again replaces the earlier tag object and
                    // attribute.
                    attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, tagObject);
                    attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
                } else {
                    attributeIdToTagName.put(attribute.getAttributeId(), tagObject);
                    attrIdToAttribute.put(attribute.getAttributeId(), attribute);
                }
            } catch (JSONException e) {
                // On failure the field is still returned, but it is not registered in either map.
                Log.d("LayoutGeneration :: ", "getSectionSelectInputField :: " + e.getMessage());
            }
            valueField.setTag(valueTagName);
            List<String> dropdownValues;
            // The discount spinner and decimal input apply only when the pair is exactly
            // discountType plus discountValue. Other pairs keep an empty spinner and default
            // input.
            if ("discountType".equals(tagValue) && "discountValue".equals(valueTagName)) {
                dropdownValues = AppCommonUtil.getDiscountSpinnerFields(isFrom);
                // Creating adapter for spinner
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, dropdownValues);
                // Drop down layout style - list view with radio button
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // attaching data adapter to spinner
                selectValue.setAdapter(dataAdapter);
                valueField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // Replaces the label hint set earlier, so discount values show "0.00" instead.
                valueField.setHint("0.00");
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

    /**
     * this method is used to display the currency fields in advance search field. when the field from layout is of currency type.
     * it sets the value in currency container. ex.fromValue ,To Value, CurrencyCode
     *
     * @param attribute the Attribute Object to be inflated.
     * @return the ViewGroup which contains the currencyFields in it.
     */
    protected ViewGroup getSectionAdvancedSearchCurrencyField(Attribute attribute) {
        ViewGroup attributeField = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.search_currency, null, false);
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
        View vValueContainer = attributeField.findViewById(R.id.ll_value_container);
        EditText etFromValue = (EditText) attributeField.findViewById(R.id.et_value);
        EditText etToValue = (EditText) attributeField.findViewById(R.id.et_to_value);
        TextView tvCurrency = (TextView) attributeField.findViewById(R.id.tv_currency);
        Spinner spCurrency = (Spinner) attributeField.findViewById(R.id.sp_currency);
        labelField.setText(attribute.getModifiedLabel());
        // Here the attribute view is the value container, not the whole field as in the other
        // builders.
        attribute.setAttributeView(vValueContainer);
        List<Attribute.Right> rightList = attribute.getRightData();
        String maxLength = null, tagValue = null;
        // Without right data tagValue stays null, and the concatenations below yield tags such as
        // "null~FromValue".
        if (rightList != null && rightList.size() > 0) {
            Attribute.Right rightObj = rightList.get(0);
            maxLength = rightObj.getMaxLength();
            tagValue = rightObj.getTagName();
            attributeField.setTag(tagValue + "~container");
        }
        // The three sentinel values skip the numeric parse. Only the empty string gets the default
        // 15-character limit; "MAX_LENGTH" and "undefined" leave both fields with no length
        // filter.
        if ("MAX_LENGTH".equals(maxLength) || "".equals(maxLength) || "undefined".equals(maxLength)) {
            if ("".equals(maxLength)) {
                etFromValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                etToValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            }
        } else {
            // maxLength must be a decimal integer here. Any other value, including null when there
            // is no right data, makes Integer.parseInt throw NumberFormatException.
            int length = Integer.parseInt(maxLength);
            etFromValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
            etToValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
        etFromValue.setHint("From");
        etFromValue.setTag(tagValue + "~FromValue");
        etToValue.setHint("To");
        etToValue.setTag(tagValue + "~ToValue");
        tvCurrency.setText(defaultConstants.getUserData().getCurrencyCode());
        // Hours totals reuse the currency layout, so the currency code is replaced by the hours
        // label.
        if ("totalHoursStr".equals(tagValue)) {
            tvCurrency.setText(R.string.hours_string);
        }
        // The currency is fixed to the user's currency code, so the selector is hidden.
        spCurrency.setVisibility(View.GONE);
        // This builder takes no isFrom, so it always passes the advanced-search context.
        advancedSearchMandatory(attribute.getSearchObject(), attributeField, "AdvancedSearch");
        return attributeField;
    }

/**
 * Builds field views for layout sections. It also receives HTTP responses, object selections and
 * alert responses.
 */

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
                String tagType = right.getTagType();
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
                        len = valueField.getText().toString().length();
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

                        if(!"AdvancedSearch".equals(isFrom) && !"duration".equals(right.getTagType())){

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
                                        || objectId == AppConstants.OBJECT_WORKORDERS) && !"AdvancedSearch".equals(isFrom)) {
                            String attributeFieldTag = (String) attributeField.getTag();
                            if (objectId == AppConstants.OBJECT_INVOICE) {
                                invoiceCreate.invoiceLineLevelCalculation(context, pageContainer,
                                        attributeFieldTag.split("~")[attributeFieldTag.split("~").length - 1], sections);
                            } else if (objectId == AppConstants.OBJECT_ESTIMATES){
                                estimateCreate.estimateLineLevelCalculation(context, pageContainer,
                                        attributeFieldTag.split("~")[attributeFieldTag.split("~").length - 1], sections);
                            } else if (objectId == AppConstants.OBJECT_WORKORDERS){
                                workOrderCreate.workOrderLineLevelCalculation(context, pageContainer,
                                        attributeFieldTag.split("~")[attributeFieldTag.split("~").length - 1], sections);
                            }

                            // Re-checked after every edit. A unitPrice from a reference field is
                            // locked when item pricing is off for invoices or estimates, or when
                            // multi-currency is off for work orders.
                            if ("referenceField".equals(tagType) && "unitPrice".equals(tagName) &&
                                    ("N".equals(invoiceHelper.getIsItemPricingEnabled()) && AppConstants.OBJECT_INVOICE == objectId ||
                                            "N".equals(estimateHelper.getIsItemPricingEnabled()) && AppConstants.OBJECT_ESTIMATES == objectId ||
                                            AppConstants.OBJECT_WORKORDERS == objectId && "N".equals(workOrderHelper.getIsMultiCurrency()))) {
                                valueField.setEnabled(false);
                            }
                        }  else if ( ("serviceAmount".equals(tagName) ||  "itemAmount".equals(tagName)) &&
                                (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES ||
                                        objectId == AppConstants.OBJECT_WORKORDERS)){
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
                            } else if (objectId == AppConstants.OBJECT_WORKORDERS){
                                workOrderCreate.discountCalculation(context, sections);
                                WorkOrderHelper workOrderHelper = new WorkOrderHelper(context);
                                workOrderCreate.taxAmountCalculation(context,sections,workOrderHelper.getIndexObject(),isFrom);
                            }
                        } else if ("shippingAndHandling".equals(tagName) && (objectId == AppConstants.OBJECT_INVOICE
                                || objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKORDERS)) {
                            if (objectId == AppConstants.OBJECT_ESTIMATES){
                                estimateCreate.totalAmountCalculation();
                            } else if (objectId == AppConstants.OBJECT_INVOICE){
                                invoiceCreate.totalAmountCalculation();
                            } else if (objectId == AppConstants.OBJECT_WORKORDERS){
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

/**
 * Builds attribute field layouts and registers each field in attributeIdToTagName and
 * attrIdToAttribute under a key built from its attribute id, plus the row id or address id where
 * needed. It also handles the states lookup for address fields.
 */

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

		// A null parentContainer or callback leaves the previously stored one in place.
		if (parentContainer != null) {
			container = parentContainer;
		}
		if (onUpdateStateCallback != null) {
			onUpdateStateCallBack = onUpdateStateCallback;
		}
		// countryId must be a numeric string, or Long.parseLong throws NumberFormatException
		// before any lookup.
		List<AppComState> statesList = stateDB.getStatesByCountryId(Long.parseLong(countryId));
		// An empty list from the database still counts as stored data and is not requested again;
		// updateStateField then shows a free-text field instead of a dropdown.
		if (statesList != null) {
			// updates the DD with the required data
			try {
				updateStateField("getStatesId~~" + parentId, statesList, container);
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

						AppCommonUtil.StatesList statesAdapter = new AppCommonUtil.StatesList(context,
								android.R.layout.simple_spinner_item, stateList
								);

						spinner.setAdapter(statesAdapter);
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
									States selectedState = (States) spinner.getSelectedItem();
									spinner.setTag(selectedState);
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
						TextView labelField = (TextView) stateContainer.findViewById(R.id.tv_label);
						editText.setId(R.id.et_value);
						editText.setSingleLine(true);
						LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						editText.setLayoutParams(editParams);
						editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

						// Falls back to "State" when the label is empty.
						if (!"".equals(labelField.getText())) {
							editText.setHint(labelField.getText());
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

    /**
     * Builds one time field from the create_time layout. Views are tagged from the first right
     * entry's tag name (e.g. "startTime~label", "startTime~value~layout") so other code can find
     * them by tag; without right data, no tags or click listener are set.
     */
    protected LinearLayout getSectionTimefields(
            Attribute attribute,
            final FragmentManager fragmentManager,
            String isFrom,
            String rowId,
            boolean isTableSection) {
		/** The View for the customisation textfield. */
        final LinearLayout attributeField = (LinearLayout) LayoutInflater
                .from(context).inflate(R.layout.create_time, null, false);
		/** The View for the textfield label. */
        TextView labelField = (TextView) attributeField
                .findViewById(R.id.tv_label);
		/** The TextView for the textfield value. */
        final TextView valueField = (TextView) attributeField
                .findViewById(R.id.tv_value);
		/** The view to indicate mandatory. */
        View viewMandatory = attributeField.findViewById(R.id.view_mandatory);

        View separator = attributeField.findViewById(R.id.separator);
		/** The linearlayout for label. */
        LinearLayout labelLayout = (LinearLayout) attributeField
                .findViewById(R.id.label_layout);

        LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);

        if (attribute != null) {
            final String attributeLabel = attribute.getModifiedLabel();
			/** To set the attributelabel */
            labelField.setText(attributeLabel);

            valueField.setHint(context.getResources().getString(R.string.time_format));
            valueField.setEnabled(!attribute.isDisabledField());
            attribute.setAttributeView(valueField);
            List<Attribute.Right> rightData = attribute.getRightData();
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                final String tagName = right.getTagName();
                // When right data exists, its placeholder replaces the default time-format hint
                // set above.
                valueField.setHint(right.getPlaceHolder());
				/** set the tag name */
                labelField.setTag(tagName + "~label");
				/** The view tag name */
                viewMandatory.setTag(tagName + "~view");
				/** To set the separator tag name */
                separator.setTag(tagName + "~separator~view");
				/** To set label layout tag */
                labelLayout.setTag(tagName + "~label~layout");
				/** To set value layout tag */
                valueLayout.setTag(tagName + "~value~layout");
				/** To set value field tag */
                valueField.setTag(tagName);
				/** The linear layout tag name */
                if (isTableSection && rowId != null) {
                    // In a table section every row reuses the same tag name, so the row id is
                    // appended to keep each row's container distinguishable by findViewWithTag.
                    attributeField.setTag(tagName + "~container~" + rowId);
                } else {
                    attributeField.setTag(tagName + "~container");
                }
				/** The linear layout tag name */
                if (isTableSection && rowId != null) {
                    attributeField.setTag(tagName + "~container~" + rowId);
                } else {
                    attributeField.setTag(tagName + "~container");
                }

                valueField.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The field is disabled before the picker is shown and re-enabled 100 ms
                        // later, so a quick second tap cannot open a second time picker on top of
                        // the first.
                        valueField.setEnabled(false);
                        DialogFragment newFragment = new TimePicker(valueField);
                        newFragment.show(fragmentManager, "timePicker");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                valueField.setEnabled(true);
                            }
                        }, 100);

                    }
                });

            }
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
            isHasEditPrivilege(attributeField, attribute, isFrom);
        }


        return attributeField;
    }

    @Override
    public void onHttpResponse(String responseString, String fromObject)
            throws JSONException, ParseException {
        // A "Settings Updated" response skips every branch, but the progress overlay is still
        // removed at the end.
        if (!"Settings Updated".equals(responseString)) {
            if ((fromObject.contains("getStatesId") && responseString != null)) {
                JSONObject responseData = new JSONObject(responseString);
                JSONArray responseArray;
                if (responseData.has("responseObject")) {
                    responseArray = responseData.getJSONArray("responseObject");
                } else {
                    responseArray = null;
                }
                // Keys look like "getStatesId~~...~~<countryId>"; the third part is parsed as the
                // country id, so keys with fewer than three parts are ignored.
                String[] fromObjectArray = fromObject.split("~~");
                if (fromObjectArray.length > 2) {
                    long countryId = Long.parseLong(fromObjectArray[2]);
                    List<AppComState> statesList = stateDB
                            .getStatesByCountryId(countryId);
                    // States are written to the local database only when none are stored yet for
                    // this country; the list is then re-read so updateStateField gets the stored
                    // rows.
                    if (responseArray != null && responseArray.length() > 0 && statesList == null) {
                        Gson gson = new Gson();
                        for (int stateIndex = 0; stateIndex < responseArray
                                .length(); stateIndex++) {
                            AppComState appComState = gson.fromJson(
                                    responseArray.getString(stateIndex),
                                    AppComState.class);
                            stateDB.addState(appComState);
                        }
                        statesList = stateDB
                                .getStatesByCountryId(countryId);
                    } else if (responseArray != null && responseArray.length() == 0 && statesList == null) {
                        AppComCountry appComCountry = new AppComCountry();
                        appComCountry.setCountryId(String.valueOf(countryId));
                        AppComState appComState = new AppComState();
                        appComState.setAppComCountry(appComCountry);
                        appComState.setStateCode(null);
                        appComState.setStateId(0L);
                        appComState.setStateName(null);
                        stateDB.addState(appComState);

                    }
                    updateStateField(fromObject, statesList, container);
                }
            } else if ("getSupplierItemPrice".equals(fromObject)) {
                // supplierData was set as "<supplierId>~<data>" when the supplier was selected in
                // onObjectSelect.
                estimateCreate.populateSupplierValue(supplierData, responseString, invoiceRowId, optionPageContainer);

            } else if (fromObject.startsWith("customerPriceList")) {
                JSONObject responseObject = new JSONObject(responseString);
                String itemId = "";
                String taxCodeId = "";
                itemId = responseObject.optString("itemId");

                if (responseObject.has("appFinTax")) {
                    JSONObject appFinTax = responseObject
                            .optJSONObject("appFinTax");
                    taxCodeId = appFinTax.optString("taxCodeId");
                }
                // The price-list item is always populated with quantity "1"; taxCodeId becomes the
                // empty string when the response has no appFinTax.
                responseObject.put("inventoryQuantity", "1");
                responseObject.put("taxCodeId", taxCodeId);
                // The second part of "customerPriceList~~<selection>" names the screen that
                // requested the price, so the matching create screen is filled.
                String[] fromObjectArray = fromObject.split("~~");
                if ("Select Workorder Item".equals(fromObjectArray[1])) {
                    workOrderCreate.populateItemValue(itemId, responseObject.toString(), invoiceRowId, optionPageContainer, sections, optionIsFrom);
                } else if ("Select Invoice Item".equals(fromObjectArray[1])) {
                    invoiceCreate.populateItemValue(itemId, responseObject.toString(), invoiceRowId, optionPageContainer, sections, optionIsFrom, true);
                } else if ("Select Estimate Item".equals(fromObjectArray[1])) {
                    estimateCreate.populateItemValue(context, itemId, responseObject.toString(), invoiceRowId, optionPageContainer, sections, optionIsFrom, true);
                }
            } else if ("getTasksByProject".equals(fromObject) && responseString != null) {
                ViewGroup vgLayoutContainer = (ViewGroup) ObjectCreate.pageContainer.findViewWithTag("task_hours");
                JSONObject responseObject = new JSONObject(responseString);
                this.populateTimeSheetRow(String.valueOf(responseObject.optJSONArray("taskList")), vgLayoutContainer, context, "project", null);
            }
        }
        // Runs for every response, including unmatched ones, so the overlay never stays visible.
        ProgressOverlay.removeProgress();
    }

    @Override
    public void onObjectSelect(String id, String data, String fromObj,
                               String isNew, boolean isSettingsUpdated, String objectData, ViewGroup vgpageContainer) {
        // Any "Select Customer Project..." selection is handled as a timesheet project selection.
        if (fromObj.startsWith("Select Customer Project")) {
            fromObj = "Select TimeSheet Project";
        }
        switch (fromObj) {
            case "Select Expense":
                if (ExpenseReportCreate.itemId != null) {
                    // searchItem returns true only when this expense id is not yet in the list; a
                    // null itemId list skips both the add and the alert.
                    if (this.searchItem(id, ExpenseReportCreate.itemId)) {
                        this.searchAndSelectExpense(id, objectData,
                                optionLayoutGeneration, optionPageContainer,
                                optionSection, optionFragmentManager, optionSectionContainer, optionAddressTypes, optionPhoneTypes, optionEmailTypes, optionIsFrom, optionIsCustomApp, optionTagName);
                    } else {
                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(context, "Alert",
                                "Expense already added.", AlertDialogUtil.BUTTON_COUNT_1, null, "Select Expense", AlertDialogUtil.ALERT_TYPE_OK_CANCEL, null);

                    }
                }
                break;
            case "Select Invoice Item":
            case "Select Estimate Item":
            case "Select Workorder Item":
                ConnectionList itemPriceParams = new ConnectionList();
                itemPriceParams.add(new VelvizaNameValuePair("sessionKey",
                        VelvizaGlobalConfigData.getSessionKey()));
                ViewGroup vgCustomerName = (ViewGroup) optionPageContainer
                        .findViewWithTag("customerName" + "~container");
                if (vgCustomerName != null) {
                    TextView tvValue = (TextView) vgCustomerName.findViewById(R.id.tv_value);
                    // A customer is selected only when the value view's tag holds a DropDown. In
                    // that case the item price comes from the server, and the break below leaves
                    // the switch, so the item is populated later from the "customerPriceList"
                    // response instead of from objectData.
                    if (tvValue != null && tvValue.getTag() != null && tvValue.getTag() instanceof DropDown) {
                        DropDown dropDown = (DropDown) tvValue.getTag();
                        itemPriceParams.add(new VelvizaNameValuePair("accountId", dropDown.getId()));
                        itemPriceParams.add(new VelvizaNameValuePair("productId", id));
                        // Currency and object id are sent only for invoices and estimates, and
                        // only when a currency field is on the page.
                        if (objectId == AppConstants.OBJECT_INVOICE.longValue()
                                || objectId == AppConstants.OBJECT_ESTIMATES.longValue()) {
                            ViewGroup vgCurrencyCode = (ViewGroup) optionPageContainer
                                    .findViewWithTag("currencyCode" + "~container");
                            if (vgCurrencyCode != null) {
                                TextView tvCurrency = (TextView) vgCurrencyCode
                                        .findViewById(R.id.tv_value);
                                String selectedCurrency = tvCurrency.getText().toString();
                                itemPriceParams.add(new VelvizaNameValuePair("updatedCurrencyCode", selectedCurrency));
                                itemPriceParams.add(new VelvizaNameValuePair("globalObjectId", String.valueOf(objectId)));
                            }
                        }
                        commonUtil
                                .executeHttpCall(
                                        context,
                                        "dao/invoiceweb?a=getCustomerCategoryPriceListByCustomerId",
                                        itemPriceParams, this, "post",
                                        "customerPriceList~~" + fromObj, false, true);
                        break;
                    }
                    // Without a selected customer, the item is populated directly from the
                    // selected object's data, passing false where the price-list path passes true.
                    if ("Select Workorder Item".equals(fromObj)) {
                        workOrderCreate.populateItemValue(id, objectData, invoiceRowId, optionPageContainer, sections, optionIsFrom);
                        break;
                    } else if ("Select Invoice Item".equals(fromObj)) {
                        invoiceCreate.populateItemValue(id, objectData, invoiceRowId, optionPageContainer, sections, optionIsFrom, false);
                        break;
                    } else if ("Select Estimate Item".equals(fromObj)) {
                        estimateCreate.populateItemValue(context, id, objectData, invoiceRowId, optionPageContainer, sections, optionIsFrom, false);
                        break;
                    }
                }
                break;
            case "Select Supplier Item":
                ConnectionList params = new ConnectionList();
                params.add(new VelvizaNameValuePair("sessionKey",
                        VelvizaGlobalConfigData.getSessionKey()));
                // Uses the itemId field of this instance, not the selected id; the selected id is
                // the supplier.
                params.add(new VelvizaNameValuePair("itemId", itemId));
                params.add(new VelvizaNameValuePair("supplierId", id));
                ViewGroup vgCurrencyCode = (ViewGroup) optionPageContainer
                        .findViewWithTag("currencyCode" + "~container");
                if (vgCurrencyCode != null) {
                    TextView tvCurrency = (TextView) vgCurrencyCode
                            .findViewById(R.id.tv_value);
                    String selectedCurrency = tvCurrency.getText().toString();
                    params.add(new VelvizaNameValuePair("updatedCurrencyCode", selectedCurrency));
                }
                // Kept until the "getSupplierItemPrice" response arrives in onHttpResponse.
                supplierData = id + "~" + data;
                commonUtil.executeHttpCall(context,
                        "dao/supplier?a=getSupplierItemPriceBySupplierIdAndItemId", params, this,
                        "post", "getSupplierItemPrice", false, true);

                break;
            case "addTaskHour":
                this.populateTimeSheetRow(data, vgpageContainer, context, "select", null);
                break;
            case "Select TimeSheet Project":
                this.populateProjectDetails(objectData);
                break;
            default:
                break;
        }
    }

    /**
     * Entries are "<expenseId>-<...>"; only the text before the first hyphen is compared. Returns
     * true when the list is null or empty or no entry matches, i.e. true means the expense can
     * still be added.
     */
    private boolean searchItem(String id, List<String> itemId) {
        boolean isItem = false;
        int count = 0;
        if (itemId == null || itemId.size() <= 0 || itemId.isEmpty()) {
            return true;
        } else {
            for (int i = 0; i < itemId.size(); i++) {
                String expenseId = itemId.get(i).split("-")[0];
                if (id.equals(expenseId)) {
                    count = 1;
                    break;
                }
            }
            if (count==0) {
                isItem = true;
            }
            return isItem;
        }
    }

    /**
     * Compares the text after the first hyphen of each entry with the tag, so every entry must
     * contain a hyphen or the lookup throws ArrayIndexOutOfBoundsException.
     */
    private void deleteItemId(String tag) {
        if (ExpenseReportCreate.itemId != null && ExpenseReportCreate.itemId.size() > 0 && !ExpenseReportCreate.itemId.isEmpty()) {
            for (int i = 0; i < ExpenseReportCreate.itemId.size(); i++) {
                String expenseId = ExpenseReportCreate.itemId.get(i).split("-")[1];
                if (tag.equals(expenseId)) {
                    ExpenseReportCreate.itemId.remove(i);
                }
            }
        }
    }

/**
 * LayoutGeneration class is used to generate the fields from the attributes of the objects.
 */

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
        // digits with its default HALF_EVEN mode, and writes a decimal point in every locale, as
        // the value is parsed again.
        StringBuilder sb = new StringBuilder(decimals + 2);
        sb.append("#.");
        for (int i = 0; i < decimals; i++) {
            sb.append("0");
        }
        DecimalFormat decimalFormat = new DecimalFormat(sb.toString(), DecimalFormatSymbols.getInstance(Locale.US));
        return decimalFormat.format(number);
    }

    /**
     * Method to set rounding method.
     *
     * @param valueField     Value field to apply scale
     * @param roundingMethod It can be blank or 0 (format only), 1 (round), 2 (ceil), 3 (floor)
     * @param scale          Number of digits after the decimal point
     * @param tagType        Field type; blank rounding method does not format "number" fields
     */
    private void setRoundingMethod(EditText valueField, String roundingMethod, int scale, String tagType) {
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
        if (("").equals(roundingMethod) && ! ("number").equals(tagType)) {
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

/**
 * Implements the HTTP, object-select and alert callbacks so that the views built here can pass
 * this instance on as their listener; LoadTasksHoursView gets it through initTaskHour.
 */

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

/**
 * LayoutGeneration class is generating the layout for dynamically.
 */

    /**
     * Builds or updates the timesheet task rows and the total field according to commonIsFrom:
     * "select" adds or edits one row, "populate" loads saved rows, and "template" and "project"
     * replace all rows. Any other value does nothing.
     */
    private void populateTimeSheetRow(String data, ViewGroup vgPageContainer, Context context, String commonIsFrom, JSONObject indexObject) {
        LinearLayout tableContainer = (LinearLayout) vgPageContainer.findViewById(R.id.ll_task_container);
        EditText etTotal = (EditText) vgPageContainer.findViewById(R.id.et_total);
        try {
            if ("select".equals(commonIsFrom)) {
                JSONObject dataObject = new JSONObject(data);
                String isFrom = dataObject.optString("isFrom", "Add");
                String rowId = dataObject.optString("rowId");
                View view;
                // When isFrom is missing it defaults to "Add", which appends a new row. Any other
                // value edits the row already tagged with this rowId.
                if (isFrom != null && "Add".equals(isFrom)) {
                    // Inflating with a null parent drops the layout params of the row's root; the
                    // row is attached by addView right after.
                    view = LayoutInflater.from(context).inflate(R.layout.time_sheet_task_row, null);
                    view.setTag(rowId + "~container");
                    tableContainer.addView(view);
                } else {
                    view = tableContainer.findViewWithTag(rowId + "~container");
                }
                TextView tvTaskName = (TextView) view.findViewById(R.id.tv_task_name);
                TextView tvProjectName = (TextView) view.findViewById(R.id.tv_project);
                TextView tvSubTotal = (TextView) view.findViewById(R.id.tv_sub_total);
                ImageView ivRemove = (ImageView) view.findViewById(R.id.iv_remove);
                LinearLayout llTaskContainer = (LinearLayout) view.findViewById(R.id.task_container);
                // Rows created from a project lose their delete icon only when the create setting
                // allows a single project and deletion is disallowed.
                if ("from_project".equals(createTagName)) {
                    String isMultiProject = timeSheetHelper.getIsCreateMultiProject();
                    if ("N".equals(isMultiProject)) {
                        if ("N".equals(timeSheetHelper.getIsAllowDelete()))
                            ivRemove.setVisibility(View.GONE);
                    }
                }
                String taskName = dataObject.optString("taskName");
                String subTotal = dataObject.optString("subtotal");
                JSONObject taskObject = dataObject.optJSONObject("taskObject");
                String projectId = taskObject.optString("projectId");
                String projectName = taskObject.optString("projectName");
                if (projectId != null && !"".equals(projectId)) {
                    tvProjectName.setText(projectName);
                    tvProjectName.setVisibility(View.VISIBLE);
                }
                tvTaskName.setText(taskName);
                tvSubTotal.setText(subTotal);
                double totalValue = 0;
                ivRemove.setTag(rowId);
                // The row's full JSON is kept as a string on the clickable container, and
                // timeSheetRowPopulation receives that container when the row is tapped.
                llTaskContainer.setTag(data);
                // The total is recomputed from every row's displayed sub-total, so each child must
                // be a LinearLayout row root and each sub-total text must parse as a number. For
                // example, rows of 7.5 and 8 give 15.50.
                for (int index = 0; index < tableContainer.getChildCount(); index++) {
                    LinearLayout llContainer = (LinearLayout) tableContainer.getChildAt(index);
                    TextView tvTotal = (TextView) llContainer.findViewById(R.id.tv_sub_total);
                    totalValue += Double.parseDouble(tvTotal.getText().toString());
                }
                if (etTotal != null) {
                    etTotal.setText(String.format(Locale.US, "%.2f", totalValue));
                }
                llTaskContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timeSheetRowPopulation(v, vgPageContainer);
                    }
                });
                ivRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeTimeSheetRow(v, tableContainer, vgPageContainer);
                    }
                });
            } else if ("populate".equals(commonIsFrom)) {
                // A null indexObject leaves the table and total untouched.
                if (indexObject != null) {
                    JSONArray taskWorkLogList = indexObject.optJSONArray("taskWorkLogList");
                    JSONArray taskHoursList = indexObject.optJSONArray("taskHoursList");
                    JSONArray taskList = indexObject.optJSONArray("taskList");
                    String startDateString = indexObject.optString("startDate");
                    String endDateString = indexObject.optString("endDate");
                    String userDateFormat = defaultConstants.getUserData().getDateFormat();
                    // The period array for the date range is kept on the total field's tag. The
                    // "populate", "template" and "project" branches set it, while "select" leaves
                    // it unchanged.
                    etTotal.setTag(commonUtil.formPeriodsArray(startDateString, endDateString, userDateFormat));
                    List<String> dateList = new ArrayList<>();
                    // Dates are listed in the "EEE dd MMM" pattern, and the rebuilt work logs
                    // follow this list.
                    dateList = commonUtil.getDateList(dateList, startDateString, endDateString, defaultConstants.getUserData().getDateFormat(), "EEE dd MMM");
                    if (taskList != null && taskList.length() > 0) {
                        for (int index = 0; index < taskList.length(); index++) {
                            View view = LayoutInflater.from(context).inflate(R.layout.time_sheet_task_row, null);
                            String rowId = "velviza_table_attribute_row" + commonUtil.getRandomNumber();
                            LinearLayout llTaskContainer = (LinearLayout) view.findViewById(R.id.task_container);
                            TextView tvTaskName = (TextView) view.findViewById(R.id.tv_task_name);
                            TextView tvProjectName = (TextView) view.findViewById(R.id.tv_project);
                            TextView tvSubTotal = (TextView) view.findViewById(R.id.tv_sub_total);
                            JSONArray workLogArray;
                            ImageView ivRemove = (ImageView) view.findViewById(R.id.iv_remove);
                            // The delete icon is hidden only when the source is a project or
                            // another timesheet, editing allows a single project, the timesheet is
                            // linked to a project, and deletion is disallowed.
                            if ("from_project".equals(createTagName) || "from_another_timesheet".equals(createTagName)) {
                                String isMultiProject = timeSheetHelper.getIsEditMultiProject();
                                if ("N".equals(isMultiProject)) {
                                    if (!"noProject".equals(commonUtil.isFromProject(indexObject))) {
                                        if ("N".equals(timeSheetHelper.getIsAllowDelete()))
                                            ivRemove.setVisibility(View.GONE);
                                    }
                                }
                            }
                            JSONObject taskObject = taskList.optJSONObject(index);
                            JSONObject saveObject = new JSONObject();
                            JSONObject hoursObject = new JSONObject();
                            String taskHours = "";
                            // Saved work logs are used when present. taskWorkLogList and
                            // taskHoursList are read at the same index as taskList, so the three
                            // arrays must stay aligned.
                            if (taskWorkLogList != null && taskWorkLogList.length() > 0) {
                                workLogArray = taskWorkLogList.optJSONArray(index);
                                taskHours = taskHoursList.optString(index);
                                hoursObject.put("taskHoursList", taskHours);
                                hoursObject.put("taskWorkLogList", workLogArray);
                            } else {
                                // With no saved work logs, the logs are rebuilt from the task's
                                // workLogData over the period's dates and marked as new entries:
                                // "date" is dropped, the description is emptied and workLogId is
                                // set to "0".
                                JSONArray workLogDataArray = taskObject.optJSONArray("workLogData");
                                JSONArray workLog = commonUtil.formWorkLogArray(workLogDataArray, dateList);
                                StringBuilder hoursValue = new StringBuilder();
                                for (int workLogIndex = 0; workLogIndex < workLog.length(); workLogIndex++) {
                                    JSONObject workLogObject = workLog.optJSONObject(workLogIndex);
                                    workLogObject.remove("date");
                                    workLogObject.put("description", "");
                                    workLogObject.put("workLogId", "0");
                                    String duration = workLogObject.optString("durations");
                                    // Durations are joined in date order with commas and no
                                    // trailing comma. For example, 8, 7.5 and 0 become "8,7.5,0".
                                    hoursValue.append(duration);
                                    if (workLogIndex != workLog.length() - 1) {
                                        hoursValue.append(",");
                                    }
                                }
                                taskHours = hoursValue.toString();
                                hoursObject.put("taskHoursList", taskHours);
                                hoursObject.put("taskWorkLogList", workLog);
                            }
                            String taskName = taskObject.optString("taskName");
                            String taskId = taskObject.optString("taskId");
                            JSONObject task = new JSONObject();
                            task.put("taskName", taskName);
                            task.put("taskId", taskId);
                            // Project details are stored only for these two creation sources. When
                            // multi-project is "N", a single project's name and id go on the row
                            // object and the label stays hidden. Otherwise each task carries its
                            // own project, which is shown on the row.
                            if ("from_project".equals(createTagName) || "from_another_timesheet".equals(createTagName)) {
                                String isMultiProject = timeSheetHelper.getIsEditMultiProject();
                                if ("N".equals(isMultiProject)) {
                                    if ("singleProject".equals(commonUtil.isFromProject(indexObject))) {
                                        String projectName = indexObject.optString("projectName");
                                        String projectId = indexObject.optString("projectId");
                                        saveObject.put("projectName", projectName);
                                        saveObject.put("projectId", projectId);
                                    }
                                } else {
                                    String projectName = taskObject.optString("projectName");
                                    String projectId = taskObject.optString("projectId");
                                    task.put("projectName", projectName);
                                    task.put("projectId", projectId);
                                    if (projectId != null && !"".equals(projectId)) {
                                        tvProjectName.setText(projectName);
                                        tvProjectName.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            String subTotal = commonUtil.calculateSubTotal(taskHours);
                            saveObject.put("taskObject", task);
                            saveObject.put("hoursObject", hoursObject);
                            saveObject.put("rowId", rowId);
                            saveObject.put("taskName", taskName);
                            saveObject.put("subtotal", subTotal);
                            // Only rows built from saved timesheet data are marked "populate".
                            saveObject.put("type", "populate");
                            tvTaskName.setText(taskName);
                            tvSubTotal.setText(subTotal);
                            ivRemove.setTag(rowId);
                            view.setTag(rowId + "~container");
                            // The remove icon, row root and data container all share this rowId,
                            // which is how clicks find the row again.
                            llTaskContainer.setTag(saveObject.toString());
                            tableContainer.addView(view);
                            llTaskContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    timeSheetRowPopulation(v, vgPageContainer);
                                }
                            });
                            ivRemove.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    removeTimeSheetRow(v, tableContainer, vgPageContainer);
                                }
                            });
                        }
                    }
                    // In this branch the total comes from the saved "totalHours" instead of
                    // summing rows. It must be present and numeric, because parseDouble of the
                    // empty string returned for a missing key throws NumberFormatException, which
                    // the JSONException handler does not catch.
                    String totalHours = String.format(Locale.US, "%.2f", Double.parseDouble(indexObject.optString("totalHours")));
                    etTotal.setText(totalHours);
                }
            } else if ("template".equals(commonIsFrom)) {
                String startDateString = null;
                String endDateString = null;
                // Dates are read from the shared create page's start and end fields. If a field is
                // missing, null is passed on to the date helpers.
                LinearLayout startDateContainer = (LinearLayout) ObjectCreate.pageContainer.findViewWithTag("startDate~container");
                LinearLayout endDateContainer = (LinearLayout) ObjectCreate.pageContainer.findViewWithTag("endDate~container");
                List<String> dateList = new ArrayList<>();
                // Parsing comes before removeAllViews, so malformed template data throws before
                // any existing rows are cleared.
                JSONArray templateArray = new JSONArray(data);
                // Template rows replace the current rows instead of being appended to them.
                tableContainer.removeAllViews();
                if (startDateContainer != null) {
                    TextView tvStartDate = (TextView) startDateContainer.findViewById(R.id.tv_value);
                    if (tvStartDate != null) {
                        startDateString = tvStartDate.getText().toString().trim();
                    }
                }
                if (endDateContainer != null) {
                    TextView tvEndDate = (TextView) endDateContainer.findViewById(R.id.tv_value);
                    if (tvEndDate != null) {
                        endDateString = tvEndDate.getText().toString().trim();
                    }
                }
                // This local helper shadows the commonUtil field for the rest of the branch.
                AppCommonUtil commonUtil = new AppCommonUtil(context);
                String dateFormat = defaultConstants.getUserData().getDateFormat();
                dateList = commonUtil.getDateList(dateList, startDateString, endDateString, dateFormat, "EEE dd MMM");
                double totalValue = 0;
                if (templateArray.length() > 0) {
                    for (int index = 0; index < templateArray.length(); index++) {
                        View view = LayoutInflater.from(context).inflate(R.layout.time_sheet_task_row, null);
                        String rowId = "velviza_table_attribute_row" + commonUtil.getRandomNumber();
                        LinearLayout llTaskContainer = (LinearLayout) view.findViewById(R.id.task_container);
                        TextView tvTaskName = (TextView) view.findViewById(R.id.tv_task_name);
                        TextView tvSubTotal = (TextView) view.findViewById(R.id.tv_sub_total);
                        ImageView ivRemove = (ImageView) view.findViewById(R.id.iv_remove);
                        JSONObject saveObject = new JSONObject();
                        JSONObject templateObject = templateArray.optJSONObject(index);
                        // Template rows build their hours from the whole template object, while
                        // project rows build them from the task's "taskHours" string.
                        JSONObject hoursObject = formHoursObject(dateList, templateObject);
                        String taskName = templateObject.optString("name");
                        JSONObject task = new JSONObject();
                        task.put("taskName", taskName);
                        // org.json treats put with a null value as a removal, so template rows
                        // carry no taskId key at all.
                        task.put("taskId", null);
                        String subTotal = commonUtil.calculateSubTotal(hoursObject.optString("taskHoursList"));
                        saveObject.put("taskObject", task);
                        saveObject.put("hoursObject", hoursObject);
                        saveObject.put("rowId", rowId);
                        saveObject.put("taskName", taskName);
                        saveObject.put("subtotal", subTotal);
                        // The total is summed from the sub-totals just computed, so each sub-total
                        // must parse as a number.
                        totalValue += Double.parseDouble(subTotal);
                        tvTaskName.setText(taskName);
                        tvSubTotal.setText(subTotal);
                        ivRemove.setTag(rowId);
                        view.setTag(rowId + "~container");
                        llTaskContainer.setTag(saveObject.toString());
                        tableContainer.addView(view);
                        llTaskContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timeSheetRowPopulation(v, vgPageContainer);
                            }
                        });
                        ivRemove.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                removeTimeSheetRow(v, tableContainer, vgPageContainer);
                            }
                        });
                    }
                }
                etTotal.setText(String.format(Locale.US, "%.2f", totalValue));
                String userDateFormat = defaultConstants.getUserData().getDateFormat();
                etTotal.setTag(commonUtil.formPeriodsArray(startDateString, endDateString, userDateFormat));
            } else if ("project".equals(commonIsFrom)) {
                String startDateString = null;
                String endDateString = null;
                // These steps match the template branch, except that project and task ids are kept
                // from the data.
                LinearLayout startDateContainer = (LinearLayout) ObjectCreate.pageContainer.findViewWithTag("startDate~container");
                LinearLayout endDateContainer = (LinearLayout) ObjectCreate.pageContainer.findViewWithTag("endDate~container");
                List<String> dateList = new ArrayList<>();
                JSONArray taskArray = new JSONArray(data);
                tableContainer.removeAllViews();
                if (startDateContainer != null) {
                    TextView tvStartDate = (TextView) startDateContainer.findViewById(R.id.tv_value);
                    if (tvStartDate != null) {
                        startDateString = tvStartDate.getText().toString().trim();
                    }
                }
                if (endDateContainer != null) {
                    TextView tvEndDate = (TextView) endDateContainer.findViewById(R.id.tv_value);
                    if (tvEndDate != null) {
                        endDateString = tvEndDate.getText().toString().trim();
                    }
                }
                AppCommonUtil commonUtil = new AppCommonUtil(context);
                String dateFormat = defaultConstants.getUserData().getDateFormat();
                dateList = commonUtil.getDateList(dateList, startDateString, endDateString, dateFormat, "EEE dd MMM");
                double totalValue = 0;
                if (taskArray.length() > 0) {
                    for (int index = 0; index < taskArray.length(); index++) {
                        View view = LayoutInflater.from(context).inflate(R.layout.time_sheet_task_row, null);
                        String rowId = "velviza_table_attribute_row" + commonUtil.getRandomNumber();
                        LinearLayout llTaskContainer = (LinearLayout) view.findViewById(R.id.task_container);
                        TextView tvTaskName = (TextView) view.findViewById(R.id.tv_task_name);
                        TextView tvSubTotal = (TextView) view.findViewById(R.id.tv_sub_total);
                        ImageView ivRemove = (ImageView) view.findViewById(R.id.iv_remove);
                        if ("from_project".equals(createTagName)) {
                            String isMultiProject = timeSheetHelper.getIsCreateMultiProject();
                            if ("N".equals(isMultiProject)) {
                                if ("N".equals(timeSheetHelper.getIsAllowDelete()))
                                    ivRemove.setVisibility(View.GONE);
                            }
                        }
                        JSONObject saveObject = new JSONObject();
                        JSONObject taskObject = taskArray.optJSONObject(index);
                        JSONObject hoursObject = formHoursObject(dateList, taskObject.optString("taskHours"));
                        String taskName = taskObject.optString("taskName");
                        String taskId = taskObject.optString("taskId");
                        String projectName = taskObject.optString("projectName");
                        String projectId = taskObject.optString("projectId");
                        JSONObject task = new JSONObject();
                        task.put("taskName", taskName);
                        task.put("taskId", taskId);
                        String subTotal = commonUtil.calculateSubTotal(hoursObject.optString("taskHoursList"));
                        saveObject.put("taskObject", task);
                        saveObject.put("hoursObject", hoursObject);
                        saveObject.put("rowId", rowId);
                        saveObject.put("taskName", taskName);
                        saveObject.put("subtotal", subTotal);
                        // Project rows keep the project on the row object rather than on the task,
                        // and the project label is not shown.
                        saveObject.put("projectName", projectName);
                        saveObject.put("projectId", projectId);
                        totalValue += Double.parseDouble(subTotal);
                        tvTaskName.setText(taskName);
                        tvSubTotal.setText(subTotal);
                        ivRemove.setTag(rowId);
                        view.setTag(rowId + "~container");
                        llTaskContainer.setTag(saveObject.toString());
                        tableContainer.addView(view);
                        llTaskContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timeSheetRowPopulation(v, vgPageContainer);
                            }
                        });
                        ivRemove.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                removeTimeSheetRow(v, tableContainer, vgPageContainer);
                            }
                        });
                    }
                }
                etTotal.setText(String.format(Locale.US, "%.2f", totalValue));
                String userDateFormat = defaultConstants.getUserData().getDateFormat();
                etTotal.setTag(commonUtil.formPeriodsArray(startDateString, endDateString, userDateFormat));
            }
        } catch (JSONException e) {
            Log.d("LayoutGeneration::", "populateTimeSheetRow: " + e.getMessage());
        }
    }

    /**
     * Removes the row that owns the tapped remove icon and lowers the total by that row's
     * sub-total.
     */
    private void removeTimeSheetRow(View view, LinearLayout tableContainer, ViewGroup vgPageContainer) {
        // The remove icon's tag is the bare rowId, and the row root is tagged rowId +
        // "~container"; this lookup depends on both tags being set that way in every branch of
        // populateTimeSheetRow.
        LinearLayout llView = (LinearLayout) tableContainer.findViewWithTag(view.getTag() + "~container");
        TextView tvTotal = (TextView) llView.findViewById(R.id.tv_sub_total);
        EditText etTotal = (EditText) vgPageContainer.findViewById(R.id.et_total);
        // The total is adjusted by subtracting this row's sub-total, not by re-summing the
        // remaining rows. For example, a total of 15.50 minus a row of 7.50 is written back as
        // "8.00", with two decimals like the other totals.
        float total = Float.parseFloat(etTotal.getText().toString()) - Float.parseFloat(tvTotal.getText().toString());
        etTotal.setText(String.format(Locale.US, "%.2f", total));
        // The row is removed only after its sub-total has been read and subtracted.
        tableContainer.removeView(llView);
    }

    /**
     * This method is used to open the task hours screen for the given timesheet row.
     *
     * @param view          - The timesheet row view.
     * @param vgPageContainer - The view group.
     */
    private void timeSheetRowPopulation(View view, ViewGroup vgPageContainer) {
        // get the remove view from the row view.
        ImageView removeView = (ImageView) view
                .findViewById(R.id.iv_remove);
        // the instance of LoadTasksHoursView class.
        LoadTasksHoursView renderTimeSheetTaskHour = new LoadTasksHoursView();
        // to get the startDate from time sheet page
        String startDateString = null;
        String endDateString = null;
        LinearLayout startDateContainer = (LinearLayout) ObjectCreate.pageContainer
                .findViewWithTag("startDate~container");
        if (startDateContainer != null) {
            TextView tvStartDate = (TextView) startDateContainer
                    .findViewById(R.id.tv_value);
            if (tvStartDate != null) {
                startDateString = tvStartDate.getText().toString().trim();
            }
        }
        // to get the endDate from time sheet page
        LinearLayout endDateContainer = (LinearLayout) ObjectCreate.pageContainer
                .findViewWithTag("endDate~container");
        if (endDateContainer != null) {
            TextView tvEndDate = (TextView) endDateContainer
                    .findViewById(R.id.tv_value);
            if (tvEndDate != null) {
                endDateString = tvEndDate.getText().toString().trim();
            }
        }
        // get the selected customer id.
        String customerId ="";
        ViewGroup vgCustomer = (ViewGroup) ObjectCreate.pageContainer
                .findViewWithTag("customerName~container");

        if (null != vgCustomer) {
            TextView tvCustomer = (TextView) vgCustomer
                    .findViewById(R.id.tv_value);

            if(null !=tvCustomer) {
                Object customerObj = tvCustomer.getTag();

                if(customerObj instanceof DropDown) {
                    customerId = ((DropDown) customerObj).getId();
                }
            }
        }
        // Every path calls initTaskHour exactly once: here for any tag other than
        // "from_another_timesheet" (null included), and further down for that tag, once the real
        // tag has been worked out.
        if (!"from_another_timesheet".equals(createTagName)
                ) {
            renderTimeSheetTaskHour.initTaskHour(this, vgPageContainer,
                    "Edit", createTagName, ObjectCreate.pageContainer);
        }
        Bundle bundle = new Bundle();
        bundle.putString("startDate", startDateString);
        bundle.putString("endDate", endDateString);
        // rowId comes from the remove icon's tag and data from the row view's tag, so both tags
        // must be set before a row can be opened.
        bundle.putString("rowId", removeView.getTag().toString());
        bundle.putString("data", view.getTag().toString());
        // customerId is sent only when the customer field holds a DropDown with a non-empty id.
        if(!"".equals(customerId)) {
            bundle.putString("customerId", customerId);
        }
        // For "from_project", isMultiProject stays "N" unless optionIsFrom is exactly "Create" or
        // "Edit".
        if ("from_project".equals(createTagName)) {
            String isMultiProject = "N";
            if ("Create".equals(optionIsFrom)) {
                isMultiProject = timeSheetHelper
                        .getIsCreateMultiProject();
            } else if ("Edit".equals(optionIsFrom)) {
                isMultiProject = timeSheetHelper.getIsEditMultiProject();
            }
            bundle.putString("isMultiProject", isMultiProject);
        } else if ("from_another_timesheet".equals(createTagName)
               ) {
            // Rows copied from another timesheet always use the edit-mode flag.
            String isMultiProject = timeSheetHelper
                    .getIsEditMultiProject();

            String tagName = "from_another_timesheet";
            // With "N", the screen opens as "from_project" only when the index object is a single
            // project. Otherwise it stays "from_another_timesheet" and no isMultiProject argument
            // is sent.
            if ("N".equals(isMultiProject)) {
                String type = commonUtil
                        .isFromProject(timeSheetHelper.getIndexObject());

                if ("singleProject".equals(type)) {
                    bundle.putString("isMultiProject", isMultiProject);
                    tagName = "from_project";
                }
            } else {
                bundle.putString("isMultiProject", isMultiProject);
                tagName = "from_project";
            }

            renderTimeSheetTaskHour.initTaskHour(this, vgPageContainer,
                    "Edit", tagName, ObjectCreate.pageContainer);
        }
        // Arguments are attached after initTaskHour and before switchFragment, so they are in
        // place when the screen opens.
        renderTimeSheetTaskHour.setArguments(bundle);
        // Switch to the task hours screen.

        VelvizaHomePage velvizaHomePage = (VelvizaHomePage)context;
        AppCommonUtil.hideSoftKeyboard(context,view);
        velvizaHomePage.switchFragment(renderTimeSheetTaskHour,"populateTask");

    }

    /**
     * The key for each date is its first three characters. Dates ["Mon 01","Tue 02","Wed 03"] with
     * values {"Mon":"8","Wed":"2"} give taskHoursList "8,,2" and durations "8", "", "2". A date
     * shorter than three characters throws from substring.
     */
    private JSONObject formHoursObject(List<String> dateList,
                                       JSONObject valueObject) {
        JSONObject hourObject = new JSONObject();
        JSONArray taskWorkLogList = new JSONArray();
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // get each date and retrieves the hour.
            for (int index = 0; index < dateList.size(); index++) {
                //get the date.
                String date = dateList.get(index).substring(0, 3);
                //get the hour for each date.
                stringBuilder.append(valueObject.optString(date));
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("durations",
                        valueObject.optString(date));
                // Every entry built here has workLogId "0" and an empty description.
                jsonObject.put("workLogId", "0");
                jsonObject.put("description", "");
                taskWorkLogList.put(jsonObject);
                // Commas go only between entries. An empty dateList gives "" and an empty
                // taskWorkLogList.
                if (index != dateList.size() - 1) {
                    stringBuilder.append(",");
                }
            }
            String taskHoursList = stringBuilder.toString();

            hourObject.put("taskHoursList", taskHoursList);

            hourObject.put("taskWorkLogList", taskWorkLogList);
        } catch (JSONException e) {
            Log.d("LoadTasksHoursView",
                    "retrieveDateAndHours: " + e.getMessage());
        }
        return hourObject;
    }

    /**
     * The durations follow dateList. With "8,,2" and four dates they come out as 8, 0.00, 2, 0.00,
     * and any values beyond the last date are dropped.
     */
    private JSONObject formHoursObject(List<String> dateList,
                                       String taskHours) {

        String[] hourValues = taskHours.split(",");
        JSONObject hourObject = new JSONObject();
        JSONArray taskWorkLogList = new JSONArray();
        try {
            // get each date and retrieves the hour.
            for (int index = 0; index < dateList.size(); index++) {
                JSONObject jsonObject = new JSONObject();
                String duration ="0.00";

                // split drops trailing empty entries, so missing ones keep the default duration.
                if(index < hourValues.length && !"".equals(hourValues[index])){
                   duration =hourValues[index];

                }

                jsonObject.put("durations",duration);
                jsonObject.put("workLogId", "0");
                jsonObject.put("description", "");
                taskWorkLogList.put(jsonObject);
            }

            // The raw string is stored as-is, so taskHoursList can differ from the filled-in
            // durations.
            hourObject.put("taskHoursList", taskHours);

            hourObject.put("taskWorkLogList", taskWorkLogList);
        } catch (JSONException e) {
            Log.d("LoadTasksHoursView",
                    "retrieveDateAndHours: " + e.getMessage());
        }
        return hourObject;
    }

    /**
     * This method is used to populate the project details.
     *
     * @param data - JSONString which has the project details.
     */
    private void populateProjectDetails(String data) {
        // If data is not valid JSON, the parse fails before any view is touched, and the screen
        // stays as it was.
        try {
            JSONObject projectData = new JSONObject(data);
            String projectId = projectData.optString("id");
            String projectName = projectData.optString("name");
            String timesheetApprovalObjectId = projectData
                    .optString("timesheetApprovalObjectId");
            String timesheetApprovalObjectRefId = projectData
                    .optString("timesheetApprovalObjectRefId");
            String timesheetApprovalObjectRefName = projectData
                    .optString("timesheetApprovalObjectRefName");
            String customerName = projectData.optString("customerName");
            String customerId = projectData.optString("customerId");
            // Removes the time entries.
            ViewGroup vgTimeSheetTable = (ViewGroup) ObjectCreate.pageContainer
                    .findViewWithTag("task_hour_view");
            // The old task rows and total are cleared first, because the tasks are reloaded below
            // for the newly chosen project.
            if (vgTimeSheetTable != null) {
                LinearLayout tableContainer = (LinearLayout) vgTimeSheetTable
                        .findViewById(R.id.ll_task_container);
                if (tableContainer != null) {
                    tableContainer.removeAllViews();

                }
                EditText etTotal = (EditText) vgTimeSheetTable.findViewById(R.id.et_total);
                if (etTotal != null) {
                    etTotal.setText(R.string.default_currency_value);

                }
            }

            // Project details.
            ViewGroup vgProjectName = (ViewGroup) ObjectCreate.pageContainer
                    .findViewWithTag("projectName~container");
            if (vgProjectName != null) {

                DataPopulation.updateSearchSelectValue(vgProjectName, projectName, projectId, null);
                // The remove icon becomes a non-clickable next icon, so the chosen project cannot
                // be cleared from this field.
                ImageView ivNextItem = (ImageView) vgProjectName
                        .findViewById(R.id.iv_remove);
                ivNextItem.setImageResource(R.drawable.ic_action_next_item);
                ivNextItem.setClickable(false);
            }

            // Approver details.
            ViewGroup vgApproverName = (ViewGroup) ObjectCreate.pageContainer
                    .findViewWithTag("approverName~container");
            if (vgApproverName != null) {

                EditText etApproverName = (EditText) vgApproverName
                        .findViewById(R.id.et_value);
                if (etApproverName != null) {
                    etApproverName.setText(timesheetApprovalObjectRefName);
                    // The approver tag has the form "<refId>||<objectId>".
                    etApproverName.setTag(timesheetApprovalObjectRefId + "||"
                            + timesheetApprovalObjectId);
                    etApproverName.setTextColor(Color.BLACK);
                }
            }

            // Customer details.
            ViewGroup vgCustomerName = (ViewGroup) ObjectCreate.pageContainer.findViewWithTag("customerName~container");

            if(null !=vgCustomerName){

                // The customer is replaced only when both id and name are non-empty. Otherwise the
                // customer already on screen is kept.
                if((null!=customerId)&&(null != customerName)&&(!"".equals(customerId))&&(!"".equals(customerName))) {

                    DataPopulation.updateSearchSelectValue(vgCustomerName, customerName, customerId, null);
                }
            }


            // get the start date and end date from TimeSheet screen.
            String startDateString = null;
            String endDateString = null;
            // Each date is the trimmed text of its on-screen field, or null when that field is
            // missing.
            LinearLayout startDateContainer = (LinearLayout) ObjectCreate.pageContainer
                    .findViewWithTag("startDate~container");
            if (startDateContainer != null) {
                TextView tvStartDate = (TextView) startDateContainer. findViewById(R.id.tv_value);
                        if (tvStartDate != null) {
                            startDateString = tvStartDate.getText().toString().trim();
                        }
            }
            LinearLayout endDateContainer = (LinearLayout) ObjectCreate.pageContainer
                    .findViewWithTag("endDate~container");
            if (endDateContainer != null) {
                TextView tvEndDate = (TextView) endDateContainer
                        .findViewById(R.id.tv_value);
                if (tvEndDate != null) {
                    endDateString = tvEndDate
                            .getText().toString().trim();
                }
            }

            //get all tasks for the project.

            ConnectionList params = new ConnectionList();
            params.add(new VelvizaNameValuePair("sessionKey",
                    VelvizaGlobalConfigData.getSessionKey()));
            params.add(new VelvizaNameValuePair("endDate", endDateString));
            params.add(new VelvizaNameValuePair("startDate",
                    startDateString));
            params.add(new VelvizaNameValuePair("projectId", projectId));
            // The response comes back to this object's HTTP callback under the tag
            // "getTasksByProject".
            commonUtil.executeHttpCall(context,
                    "dao/timesheet?a=getAllProjectTasksByStartDateEndDate",
                    params, this, "post", "getTasksByProject", false, true);
        } catch (JSONException e) {
            Log.d("LoadTasksHoursView",
                    "populateProjectDetails: " + e.getMessage());
        }
    }

}
