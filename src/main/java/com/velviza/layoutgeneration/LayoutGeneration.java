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
										.longValue() || objectId == AppConstants.OBJECT_WORKODERS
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

}
