/*
 * Draws an object's create, edit or advanced-search form from a JSON section layout, fills it with
 * defaults and a record, collects and checks it, and then either sends it to the object's API
 * service or hands search criteria back to the calling screen. Control runs initObjectCreate
 * (arguments and service), then onViewCreated, which either fetches the record of an edit (it
 * arrives in onAppClick) or calls loadForm. loadForm reads the layout on a worker thread and posts
 * renderForm to the main thread, which draws the sections, then runs setDefaultData and
 * setDuplicateOrConvertData. The options menu drives saving through retrieveData, objectCreate or
 * updateRecord; onHttpResponse handles the update answer, refreshes the cached copy and pops the
 * back stack. The static pageContainer is the shared state: it is the page drawn last or shown
 * again, and the static amount helpers at the end read and write fields under it, or under the
 * sections' containers, by tag.
 */
package com.velviza.common;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.apiservicelayer.APIService;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.OnUpdateState;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.estimates.AppAnalyticsUtil;
import com.velviza.estimates.R;
import com.velviza.estimates.VelvizaHomePage;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.DropDown;
import com.velviza.estimates.data.Section;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.interfaces.OnAppClick;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.DataRetrieval;
import com.velviza.layoutgeneration.LayoutGeneration;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The <code>ObjectCreate</code> is the create, edit and advanced search screen of an object
 * (estimates, timesheets, contacts...). It is opened with the arguments objectId, actionType
 * ("Create", "Edit" or "AdvancedSearch"; "AddContact"/"AddCustomer" are creates), tagName (the
 * kind of create, e.g. "New_Estimate"), indexData (the record as JSON, for an edit or a copy),
 * objectRefId, objectRefName and fragmentName (the screen to refresh afterwards).
 * <p>
 * The form is the object's web layout (its sections, from the object's RenderHelper) drawn by
 * LayoutGeneration into the page container, which is kept in the static pageContainer for the
 * calculators and pickers that work on the form on screen. The subclass hooks setDefaultData and
 * setDuplicateOrConvertData then fill defaults or the record, handleSearchSelectClickEvent wires
 * the pickers. Saving collects the fields with DataRetrieval, which checks the mandatory fields
 * first, and hands the data to the object's APIService (createObject / updateObject).
 * <p>
 * The shared amount helpers at the end serve the line calculators of estimates, invoices, work
 * orders and expense reports, which LayoutGeneration also runs on instances that never were on
 * screen; they therefore find the fields by tag from pageContainer or the section containers.
 */
public abstract class ObjectCreate extends Fragment implements OnHttpResponse, OnObjectSelect,
        OnAppClick, OnUpdateState {

    /** The page of the form on screen; the form that is shown last (or again) owns it. */
    public static ViewGroup pageContainer;

    /** Tag of every table row, see LayoutGeneration.renderCreateTableAttribute. */
    protected static final String TABLE_ROW_TAG = "velviza_table_attribute_row";

    /**
     * Item ids added in onCreateOptionsMenu and matched again in onOptionsItemSelected; each id
     * stands for one of the three menu actions.
     */
    private static final int MENU_SAVE = 1;
    private static final int MENU_SAVE_SUBMIT = 2;
    private static final int MENU_SEARCH = 3;

    /**
     * Set by initObjectCreate; when the fragment initialises itself in onViewCreated, this is the
     * hosting activity.
     */
    protected Context context;
    protected AppCommonUtil commonUtil;
    protected String tagName;
    protected String actionType;
    /**
     * Chooses the API service, the lookup in requestRecord, the content URI of the cached copy and
     * the timesheet-only menu item; initObjectCreate keeps its current value when the bundle has
     * no objectId.
     */
    protected long objectId;
    /**
     * Shown over the edit title in the action bar; it is not used for create or search.
     */
    protected String objectRefName;
    /** The record being edited or copied, as JSON; null for a plain create. */
    protected String indexData;
    protected boolean isCreated;
    protected DefaultConstants defaultConstants;
    /** The object's server calls; null for objects the app has no API service for. */
    protected APIService apiService;
    /**
     * Built in renderForm for the drawn sections, and used later by populateTableSection to add
     * rows, so it stays null until the form is drawn.
     */
    protected LayoutGeneration layoutGeneration;
    /** The sections of the web layout the form was drawn from. */
    protected List<Section> sections;

    /**
     * Source of the layout and the record's keys; when it is null, the getters below return null
     * (or an empty app name), so a subclass without one must override getObjectWebLayout.
     */
    private RenderHelper renderHelper;
    /**
     * Taken from initObjectCreate, or from the fragment itself when the caller passed none; it is
     * handed to LayoutGeneration for every section and new row.
     */
    private FragmentManager fragmentManager;
    /**
     * The page container inflated in onCreateView; renderForm draws into it and publishes it as
     * pageContainer.
     */
    private LinearLayout llPage;
    /**
     * Id of the record on an edit: it is used to fetch the record, as the fallback id in
     * updateRecord, and to pick the cached row to rewrite after an update.
     */
    private long objectRefId;
    /**
     * Set by initObjectCreate so that onViewCreated does not initialise a second time and
     * overwrite what a caller already passed in.
     */
    private boolean isInitialized;
    /**
     * True from requestRecord until the record arrives; it tells onAppClick whether a fetched
     * record is the one to edit or one to open in its own view page.
     */
    private boolean isRecordPending;
    /**
     * Set once renderForm has drawn at least one section; filling, collecting and the menu actions
     * all do nothing before it.
     */
    private boolean isFormRendered;

    /**
     * Sets the object's helper, which gives the form its layout and the record's keys.
     */
    public void setRenderHelper(RenderHelper renderHelper) {
        this.renderHelper = renderHelper;
    }

    /**
     * Takes the screen's arguments: the mode, the create tag, the object and the record, and the
     * object's API service. Subclasses set their render helper before calling this. The screen
     * calls it itself when it is shown without a caller having done so.
     *
     * @param context An Instance for context.
     * @param fm      A Fragment Manager instance.
     * @param args    A bundle containing data's which are passed to the current class
     */
    public void initObjectCreate(Context context, FragmentManager fm, Bundle args) {
        this.context = context;
        this.fragmentManager = fm;
        this.isInitialized = true;
        commonUtil = new AppCommonUtil(context);
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        // Defaults to "Create" when the bundle has no actionType, so a bare bundle opens a create
        // form.
        actionType = args.getString("actionType", "Create");
        // A tagName already set, for example by a subclass before this call, wins over the
        // bundle's value.
        if (tagName == null) {
            tagName = args.getString("tagName", null);
        }
        // Falls back to the current objectId, so a subclass that set it first keeps it when the
        // bundle carries none.
        objectId = args.getLong("objectId", objectId);
        // Zero means no record id; onViewCreated then never fetches a record.
        objectRefId = args.getLong("objectRefId", 0);
        objectRefName = args.getString("objectRefName", null);
        indexData = getRecordArgument(args);
        // The factory throws IllegalArgumentException for an object it has no service for;
        // apiService then stays null, and isServiceAvailable later refuses every save with an
        // alert.
        try {
            apiService = AppAnalyticsUtil.getAPIServiceFactory().getAPIService(objectId, false);
        } catch (IllegalArgumentException e) {
            apiService = null;
            Log.d("ObjectCreate", "initObjectCreate: " + e.getMessage());
        }
        // The object's settings hold the record the form shows, for the rules that read it
        // (tax level, fixed estimates, timesheet projects).
        if (indexData != null) {
            commonUtil.setIndexObjectByObjectId(objectId, getIndexObject());
        }
    }

    /**
     * The record from "indexData": a JSON text, or the list of a view page with the shown
     * record at "indexPosition".
     */
    private String getRecordArgument(Bundle args) {
        // A blank string counts as no record. For a list, three records with indexPosition 1 give
        // the second one; a position out of range or an element that is not a String gives null.
        Object value = args.get("indexData");
        if (value instanceof String && !"".equals(((String) value).trim())) {
            return (String) value;
        } else if (value instanceof ArrayList) {
            ArrayList<?> records = (ArrayList<?>) value;
            // Without indexPosition the first record of the list is taken.
            int position = args.getInt("indexPosition", 0);
            if (position >= 0 && position < records.size() && records.get(position) instanceof String) {
                return (String) records.get(position);
            }
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment would never get onCreateOptionsMenu, and the form would have
        // no Save or Search item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain ll_object_create_page; renderForm returns early while llPage is
        // null.
        View view = inflater.inflate(R.layout.object_create, container, false);
        llPage = (LinearLayout) view.findViewById(R.id.ll_object_create_page);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment shown without initObjectCreate having been called initialises itself from its
        // own arguments, using an empty bundle when it has none, so every default in
        // initObjectCreate applies.
        if (!isInitialized) {
            if (getArguments() == null) {
                setArguments(new Bundle());
            }
            initObjectCreate(getActivity(), getFragmentManager(), getArguments());
        }
        // A caller may have passed a null manager; the fragment's own manager is used then.
        if (fragmentManager == null) {
            fragmentManager = getFragmentManager();
        }
        updateTitle();
        // An edit opened with only the record id and no indexData fetches the record first, and
        // loadForm runs once it arrives in onAppClick; every other case draws the form at once.
        if ("Edit".equals(actionType) && indexData == null && objectRefId != 0) {
            requestRecord();
        } else {
            loadForm();
        }
    }

    /**
     * Asks the server for the record to edit; it comes back through onAppClick.
     */
    private void requestRecord() {
        // Set before the request so that onAppClick, which receives the answer, treats it as the
        // record to edit rather than one to open.
        isRecordPending = true;
        // The overlay is removed in onAppClick when the record comes back.
        ProgressOverlay.showProgress(context);
        // The record id goes to every lookup as text, for example 42 becomes "42".
        String id = String.valueOf(objectRefId);
        if (objectId == AppConstants.OBJECT_CONTACTS) {
            commonUtil.getContactByContactId(id, this);
        } else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
            commonUtil.getCustomerById(id, this);
        } else if (objectId == AppConstants.OBJECT_LEADS) {
            commonUtil.getLeadByLeadId(id, this);
        } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            commonUtil.getOpportunityById(id, this);
        } else if (objectId == AppConstants.OBJECT_CASES) {
            commonUtil.getCasesById(id, this);
        } else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
            commonUtil.getExpenseReportById(id, this);
        } else if (objectId == AppConstants.OBJECT_INVOICE) {
            commonUtil.getInvoiceById(id, this);
        } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
            commonUtil.getEstimatesById(id, this);
        } else if (objectId == AppConstants.OBJECT_WORKORDERS) {
            commonUtil.getWorkOrderById(id, this);
        } else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
            commonUtil.getTimeSheetsById(id, this);
        } else {
            // Objects with no lookup here draw the form without a record instead of waiting for an
            // answer that never comes.
            isRecordPending = false;
            loadForm();
        }
    }

    /**
     * Reads the web layout off the main thread, because the object's settings may have to be
     * fetched from the server first, and draws the form when it is there.
     */
    private void loadForm() {
        // The overlay is removed at the start of renderForm.
        ProgressOverlay.showProgress(context);
        // The handler is bound to the main looper so that renderForm, which touches views, runs on
        // the UI thread no matter how long getObjectWebLayout blocks the worker.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread, so getObjectWebLayout and any override of it run
                // there too.
                final String webLayout = getObjectWebLayout();
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        renderForm(webLayout);
                    }
                });
            }
        }).start();
    }

    /**
     * Draws every section of the layout, fills defaults and the record, and wires the pickers.
     */
    private void renderForm(String webLayout) {
        // Removed before the checks below, so the overlay never stays up when the fragment has
        // already gone.
        ProgressOverlay.removeProgress();
        // The layout may arrive after the user left the screen; there is then no page to draw
        // into.
        if (!isAdded() || llPage == null) {
            return;
        }
        sections = getSections(webLayout);
        // Published before the sections are drawn, so any code that reads pageContainer while
        // rendering sees this page and not another form's.
        pageContainer = llPage;
        // Clears whatever was drawn into the page earlier before the sections are added.
        llPage.removeAllViews();
        // A missing or unreadable layout yields no sections: a notice is shown and isFormRendered
        // stays false, so save and search do nothing.
        if (sections.isEmpty()) {
            TextView tvEmpty = new TextView(context);
            tvEmpty.setText(R.string.object_create_no_layout);
            llPage.addView(tvEmpty);
            return;
        }
        String isFrom = getFormMode();
        layoutGeneration = new LayoutGeneration(context, this, objectId, sections, actionType);
        // Fetched once and passed to every section rather than once per section.
        List<DropDown> addressTypes = getAddressTypes();
        for (int index = 0; index < sections.size(); index++) {
            layoutGeneration.renderCreateLayout(layoutGeneration, sections.get(index), llPage, fragmentManager,
                    addressTypes, null, null, isFrom, false, tagName, null);
        }
        isFormRendered = true;
        // Advanced search gets only its search defaults and is never filled from a record.
        if ("AdvancedSearch".equals(isFrom)) {
            setDefaultData(false);
        } else {
            setDefaultData(true);
            // Edits and copies then overwrite the defaults with the record's values, which is why
            // the defaults come first.
            if (getIndexObject() != null) {
                setDuplicateOrConvertData();
            }
        }
        // The last argument is true only on an edit form.
        handleSearchSelectClickEvent(llPage, getAppName(), "Edit".equals(isFrom));
        if (getActivity() != null) {
            // Rebuilds the options menu now that the form is drawn; its items did nothing before
            // isFormRendered was set.
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    /**
     * The sections of the layout: a JSON array of section objects.
     */
    private List<Section> getSections(String webLayout) {
        // A null, blank or malformed layout gives an empty list; when the JSON breaks partway
        // through, the sections parsed before the error are kept.
        List<Section> layoutSections = new ArrayList<Section>();
        if (webLayout != null && !"".equals(webLayout.trim())) {
            try {
                JSONArray sectionArray = new JSONArray(webLayout);
                for (int index = 0; index < sectionArray.length(); index++) {
                    layoutSections.add(new Section(sectionArray.getJSONObject(index)));
                }
            } catch (JSONException e) {
                Log.d("ObjectCreate", "getSections: " + e.getMessage());
            }
        }
        return layoutSections;
    }

    /**
     * The mode the fields are drawn in: "AddContact" and "AddCustomer" draw a create form.
     */
    protected String getFormMode() {
        // For example "AddCustomer" returns "Create", while "Edit" returns "Edit".
        if ("Edit".equals(actionType) || "AdvancedSearch".equals(actionType)) {
            return actionType;
        }
        return "Create";
    }

    /** The object's form layout; cases, which have no helper, override this. */
    protected String getObjectWebLayout() {
        return renderHelper != null ? renderHelper.getObjectWebLayout() : null;
    }

    /** The key of the record id, e.g. "estimateId". */
    protected String getObjectRefIdKey() {
        return renderHelper != null ? renderHelper.getObjectRefIdKey() : null;
    }

    /** The key the record goes under to the server (with "Data"), e.g. "estimate". */
    protected String getIndexObjectKey() {
        return renderHelper != null ? renderHelper.getIndexObjectKey() : null;
    }

    /** The text shown after an update. */
    protected String getUpdateSuccessMessage() {
        return renderHelper != null ? renderHelper.getUpdateSuccessMessage() : null;
    }

    /** The app's name, e.g. "Estimates". */
    protected String getAppName() {
        // Empty rather than null, so the titles and the analytics screen name always get text.
        return renderHelper != null ? renderHelper.getAppName() : "";
    }

    /** The address types of the address blocks. */
    protected List<DropDown> getAddressTypes() {
        return renderHelper != null ? renderHelper.getAddressTypes() : null;
    }

    /**
     * The record being edited or copied, or null.
     */
    public JSONObject getIndexObject() {
        // Parsed anew on each call, so every caller gets its own object; a blank or malformed
        // indexData gives null.
        if (indexData != null && !"".equals(indexData.trim())) {
            try {
                return new JSONObject(indexData);
            } catch (JSONException e) {
                Log.d("ObjectCreate", "getIndexObject: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Fills the form with the record being edited or copied: every section's fields, and one
     * row per line of a table section (rows are added as needed).
     *
     * @return the page, or null when there is no record or no form.
     */
    public ViewGroup setDuplicateOrConvertData() {
        JSONObject record = getIndexObject();
        // Nothing is filled before renderForm has drawn the sections or when there is no record.
        if (record == null || !isFormRendered || pageContainer == null) {
            return null;
        }
        DataPopulation dataPopulation = new DataPopulation(this, objectId);
        // The record's custom attributes go with the header fields of every section.
        JSONArray customAttributes = record.optJSONArray("customAttributes");
        String isFrom = getFormMode();
        for (int index = 0; index < sections.size(); index++) {
            Section section = sections.get(index);
            LinearLayout sectionContainer = section.getSectionContainer();
            // Disabled sections and sections that were never drawn are skipped.
            if (!"true".equals(section.getIsEnabled()) || sectionContainer == null) {
                continue;
            }
            // A table section's container is tagged "<id>~container"; such a section is filled
            // line by line from the record's array under its line type, any other section field by
            // field.
            if ((section.getId() + "~container").equals(sectionContainer.getTag())) {
                populateTableSection(dataPopulation, section, sectionContainer,
                        record.optJSONArray(section.getLineType()));
            } else {
                dataPopulation.populateSectionAttribute(context, sectionContainer, section.getAttributes(), record,
                        customAttributes, isFrom, null, null, layoutGeneration, null);
                populateInnerSections(dataPopulation, section, sectionContainer, record, null);
            }
        }
        return pageContainer;
    }

    /**
     * One row per line: the rows the form already shows are used first, then rows are added.
     */
    private void populateTableSection(DataPopulation dataPopulation, Section section, LinearLayout sectionContainer,
                                      JSONArray lines) {
        // A record without lines for this section leaves its rows as drawn.
        if (lines == null) {
            return;
        }
        String isFrom = getFormMode();
        // The rows are collected once up front; for example, one shown row and three lines fill
        // the shown row and then add two rows.
        List<ViewGroup> rows = getRows(sectionContainer);
        for (int lineIndex = 0; lineIndex < lines.length(); lineIndex++) {
            JSONObject line = lines.optJSONObject(lineIndex);
            if (line == null) {
                continue;
            }
            ViewGroup row = lineIndex < rows.size() ? rows.get(lineIndex) : null;
            if (row == null) {
                // renderAddNewRow appends the new row as the container's last child, which is
                // taken right after.
                try {
                    layoutGeneration.renderAddNewRow(layoutGeneration, context, pageContainer, section.getAttributes(),
                            fragmentManager, sectionContainer, getAddressTypes(), null, null, null, isFrom, false,
                            section, tagName);
                } catch (JSONException e) {
                    Log.d("ObjectCreate", "populateTableSection: " + e.getMessage());
                    // When a row cannot be added, the remaining lines of this section are dropped.
                    return;
                }
                row = (ViewGroup) sectionContainer.getChildAt(sectionContainer.getChildCount() - 1);
            }
            // The row's tag is the suffix its fields' container tags carry, so the fields of this
            // row are filled and not those of another row.
            String rowTag = (String) row.getTag();
            dataPopulation.populateSectionAttribute(context, row, section.getAttributes(), line,
                    line.optJSONArray("customAttributes"), isFrom, null, null, layoutGeneration, rowTag);
            populateInnerSections(dataPopulation, section, row, line, rowTag);
        }
    }

    /**
     * The rows of a table section that hold fields; the empty frame row of a create form has none.
     */
    private List<ViewGroup> getRows(ViewGroup sectionContainer) {
        // Only direct children of the section container are checked; nested views are not counted
        // as rows.
        List<ViewGroup> rows = new ArrayList<ViewGroup>();
        for (int index = 0; index < sectionContainer.getChildCount(); index++) {
            View child = sectionContainer.getChildAt(index);
            if (child instanceof ViewGroup && child.getTag() instanceof String
                    && ((String) child.getTag()).startsWith(TABLE_ROW_TAG) && ((ViewGroup) child).getChildCount() > 0) {
                rows.add((ViewGroup) child);
            }
        }
        return rows;
    }

    /**
     * Inner sections sit in a container tagged "<id>", or "<id>~<rowTag>" inside a row.
     */
    private void populateInnerSections(DataPopulation dataPopulation, Section section, ViewGroup scope,
                                       JSONObject data, String rowTag) {
        // A section without inner sections leaves the loop at once because of the null check in
        // its condition.
        List<Section> innerSections = section.getInnerSections();
        for (int index = 0; innerSections != null && index < innerSections.size(); index++) {
            Section innerSection = innerSections.get(index);
            // For inner section id A in row R the container looked for is "A~R"; outside rows it
            // is just "A", so the same inner section in several rows is told apart.
            String innerTag = rowTag != null ? innerSection.getId() + "~" + rowTag : innerSection.getId();
            View innerContainer = scope.findViewWithTag(innerTag);
            // Disabled inner sections and containers not found in this scope are skipped.
            if ("true".equals(innerSection.getIsEnabled()) && innerContainer instanceof ViewGroup) {
                dataPopulation.populateSectionAttribute(context, (ViewGroup) innerContainer,
                        innerSection.getAttributes(), data, data.optJSONArray("customAttributes"), getFormMode(),
                        null, null, layoutGeneration, rowTag);
            }
        }
    }

    /**
     * Defaults of a new record; LayoutGeneration already set each field's own default. Subclasses
     * add theirs after calling this.
     *
     * @param isEdit true for a form a record is entered in (create or edit), false for advanced
     *               search
     * @return the page, or null before the form is drawn.
     */
    public ViewGroup setDefaultData(boolean isEdit) {
        // The base adds nothing of its own; it only reports whether there is a page to add
        // defaults to.
        if (!isFormRendered) {
            return null;
        }
        return pageContainer;
    }

    /**
     * The advanced search criteria of the form under "advSearchData", or null when the form gives
     * none.
     */
    public ConnectionList getAdvancedSearchParams() {
        // retrieveData wraps search criteria under "data"; a failed check or a form not drawn yet
        // gives null, and then nothing is handed back.
        ConnectionList connectionList = null;
        JSONObject jsonObject = retrieveData("AdvancedSearch");
        if (jsonObject != null && jsonObject.optJSONObject("data") != null) {
            connectionList = new ConnectionList();
            connectionList.add(new VelvizaNameValuePair("advSearchData", jsonObject.optJSONObject("data").toString()));
        }
        return connectionList;
    }

    /**
     * Opens the record pickers of the customer and contact fields; the contact picker lists the
     * contacts of the chosen customer.
     *
     * @param vgContainer         the page
     * @param analyticsScreenName name of the screen for the analytics
     * @param isEdit              true on an edit form
     */
    public void handleSearchSelectClickEvent(final ViewGroup vgContainer, final String analyticsScreenName,
                                             boolean isEdit) {
        // Both pickers are wired on every form; setPickerClick skips a field the layout does not
        // have.
        setPickerClick(vgContainer, "customerName", "Select CustomerName", analyticsScreenName);
        setPickerClick(vgContainer, "contactName", "Select ContactName", analyticsScreenName);
    }

    private void setPickerClick(final ViewGroup vgContainer, final String fieldTagName, final String pickerTitle,
                                final String analyticsScreenName) {
        // The picker opens from the value area of the field, found by the field's container tag.
        View field = vgContainer.findViewWithTag(fieldTagName + "~container");
        if (field == null) {
            return;
        }
        View vgValueContainer = field.findViewById(R.id.rl_value_container);
        if (vgValueContainer == null) {
            return;
        }
        vgValueContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonUtil = new AppCommonUtil(context);
                // Offline, a confirmation is shown instead of opening the picker.
                if (!commonUtil.isConnectingToInternet()) {
                    commonUtil.showConfirmation(v);
                    return;
                }
                // Only the home activity can host the picker; in any other activity the click does
                // nothing.
                if (context instanceof VelvizaHomePage) {
                    CommonSearchSelect commonListFragment = new CommonSearchSelect();
                    // The third argument is false only on an advanced search form.
                    commonListFragment.initCommonSearchSelect(ObjectCreate.this, pickerTitle,
                            !"AdvancedSearch".equals(actionType), vgContainer);
                    Bundle args = new Bundle();
                    args.putString("analytics_screenName", analyticsScreenName);
                    // The customer is read at click time, so the contact picker follows the latest
                    // customer choice; without a customer no dependent arguments are passed.
                    DropDown customer = getSelectedValue(findFieldContainer(vgContainer, "customerName", null));
                    if ("contactName".equals(fieldTagName) && customer != null) {
                        args.putString("dependentObjectRefId", customer.getId());
                        args.putString("dependentObjectRefName", customer.getName());
                    }
                    commonListFragment.setArguments(args);
                    // The keyboard is hidden before the picker replaces the screen.
                    AppCommonUtil.hideSoftKeyboard(context, v);
                    ((VelvizaHomePage) context).switchFragment(commonListFragment,
                            objectId + "_" + "CommonSearchSelect");
                }
            }
        });
    }

    /**
     * Shows the record picked for the customer or contact field. A new customer drops the contact
     * of the previous one.
     */
    @Override
    public void onObjectSelect(String id, String data, String selectName, String objectId,
                               boolean isClear, String objectData, ViewGroup vgContainer) {
        // The picker passes back the page it was opened from; that page becomes the shared page
        // again, because another form may have taken pageContainer in between.
        if (vgContainer != null) {
            pageContainer = vgContainer;
        }
        if (pageContainer == null) {
            return;
        }
        ViewGroup vgField = null;
        if ("Select CustomerName".equals(selectName)) {
            vgField = findFieldContainer(pageContainer, "customerName", null);
            DropDown previous = getSelectedValue(vgField);
            // A first customer or a different customer clears the contact; picking the same
            // customer again, for example id "12" over "12", keeps it; clearing the customer also
            // clears the contact because the ids then differ.
            if (previous == null || previous.getId() == null || !previous.getId().equals(id)) {
                clearSearchSelectField(findFieldContainer(pageContainer, "contactName", null));
            }
        } else if ("Select ContactName".equals(selectName)) {
            vgField = findFieldContainer(pageContainer, "contactName", null);
        }
        if (vgField != null) {
            // A clear empties the field; otherwise the picked name and id are shown in it.
            if (isClear) {
                clearSearchSelectField(vgField);
            } else {
                DataPopulation.updateSearchSelectValue(vgField, data, id, objectId);
            }
        }
    }

    /**
     * Collects the form's data; a mandatory field left empty or a wrong email stops it with an
     * alert on the field.
     *
     * @param action the save action, or "AdvancedSearch"
     * @return the data, {"data": criteria} for an advanced search, or null when a check failed
     */
    public JSONObject retrieveData(String action) {
        // Nothing can be collected before the form is drawn.
        if (!isFormRendered || pageContainer == null) {
            return null;
        }
        // A search is either an explicit "AdvancedSearch" action or a form that was opened for
        // search.
        boolean isSearch = "AdvancedSearch".equals(action) || "AdvancedSearch".equals(actionType);
        String isFrom = isSearch ? "AdvancedSearch" : getFormMode();
        try {
            // The flag passed here is true only when a record is saved and false when search
            // criteria are collected.
            JSONObject data = new DataRetrieval().getJsonData(pageContainer, sections, context, objectId, isFrom,
                    !isSearch, null, action);
            // Search criteria are wrapped under "data"; a save returns the collected object as it
            // is.
            if (data != null && isSearch) {
                JSONObject searchData = new JSONObject();
                searchData.put("data", data);
                return searchData;
            }
            return data;
        } catch (JSONException e) {
            Log.d("ObjectCreate", "retrieveData: " + e.getMessage());
        }
        return null;
    }

    /**
     * Sends the form as a new record: sessionKey and "<indexObjectKey>Data" to createObject, whose
     * answer comes back under the service's tag.
     *
     * @param action the create action, handed to the service as fromView
     * @return the data sent, or null when nothing was sent
     */
    public JSONObject objectCreate(String action) {
        // A failed check returns null before anything is sent; with no service, isServiceAvailable
        // shows its alert and nothing is sent.
        JSONObject data = retrieveData(action);
        if (data != null && isServiceAvailable()) {
            ConnectionList connectionList = new ConnectionList();
            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            // With the index key "estimate" the form goes out as "estimateData".
            connectionList.add(new VelvizaNameValuePair(getIndexObjectKey() + "Data", data.toString()));
            ProgressOverlay.showProgress(context);
            // The action is passed on, for example "createandSubmit" from the timesheet menu item.
            apiService.createObject(context, connectionList, this, action);
            return data;
        }
        return null;
    }

    /**
     * Collects the edited record. Subclasses add the record's identity and send it; what comes
     * back non-null from here is sent by updateRecord.
     *
     * @return the edit data, or null when a check failed
     */
    public JSONObject objectEdit(String action) {
        // Returns only the collected data; the base sends nothing, and onOptionsItemSelected
        // passes a non-null result to updateRecord.
        return retrieveData(action);
    }

    /**
     * Sends edited data as an update of the record: "<indexObjectKey>Data" with the record id and
     * version, the id and the changed attribute names.
     */
    protected void updateRecord(JSONObject editData) {
        // With no service an alert is shown and nothing is sent.
        if (!isServiceAvailable()) {
            return;
        }
        JSONObject record = getIndexObject();
        String idKey = getObjectRefIdKey();
        String id = String.valueOf(objectRefId);
        try {
            // The id and version come from the record when it has them, else the id stays
            // objectRefId; a record {"estimateId":"42","version":"3"} adds version "3" and id
            // "42".
            if (record != null) {
                id = record.optString(idKey, id);
                if (record.has("version")) {
                    editData.put("version", record.optString("version"));
                }
            }
            // The id is written into the data and also sent as its own parameter.
            editData.put(idKey, id);
            // The names are read after the id and version were added, so attributeName lists those
            // too; an edit of one field on a versioned record gives three names as JSON array
            // text.
            JSONArray attributeNames = editData.names();
            ConnectionList connectionList = new ConnectionList();
            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            connectionList.add(new VelvizaNameValuePair(getIndexObjectKey() + "Data", editData.toString()));
            connectionList.add(new VelvizaNameValuePair(idKey, id));
            connectionList.add(new VelvizaNameValuePair("attributeName", String.valueOf(attributeNames)));
            ProgressOverlay.showProgress(context);
            // The answer reaches onHttpResponse, which acts only on the "ObjectUpdate" reference.
            apiService.updateObject(context, connectionList, this, "Edit");
        } catch (JSONException e) {
            Log.d("ObjectCreate", "updateRecord: " + e.getMessage());
        }
    }

    /**
     * Without an API service for the object nothing can be saved; the user is told so.
     */
    private boolean isServiceAvailable() {
        // The alert needs a context; without one the save is still refused, just without a
        // message.
        if (apiService == null && context != null) {
            AlertDialogUtil alert = new AlertDialogUtil();
            alert.alertDialogBuilder(context, "Alert", getString(R.string.object_create_save_unavailable, getAppName()),
                    1, null, null, 0, null);
        }
        return apiService != null;
    }

    /**
     * Handles the update answer ("ObjectUpdate"): tells the user, marks the cached list stale,
     * rewrites the record's cached copy, hands the updated record to the screen named
     * "fragmentName" and goes back to it.
     */
    @Override
    public void onHttpResponse(String result, String objectRef) throws JSONException, ParseException {
        // Empty answers and the "Settings Updated" notice are ignored without removing the
        // progress overlay.
        if (result == null || "".equals(result.trim()) || "Settings Updated".equals(result)) {
            return;
        }
        // Any other reference is ignored here.
        if ("ObjectUpdate".equals(objectRef)) {
            ProgressOverlay.removeProgress();
            JSONObject response = new JSONObject(result);
            // A refused answer or a fragment that is no longer attached stops here, after the
            // overlay has been removed.
            if (isAdded() && !isRefused(response)) {
                onObjectUpdated(response);
            }
        }
    }

    /**
     * A server answer with status "FAILURE" is refused: its message is shown and true returned.
     */
    protected boolean isRefused(JSONObject response) {
        // Case is ignored, so "failure" is refused too; an answer without a status counts as
        // success.
        if ("FAILURE".equalsIgnoreCase(response.optString("status"))) {
            if (context != null) {
                AlertDialogUtil alert = new AlertDialogUtil();
                alert.alertDialogBuilder(context, "Alert", response.optString("message"), 1, null, null, 0, null);
            }
            return true;
        }
        return false;
    }

    private void onObjectUpdated(JSONObject response) {
        // The updated record is looked for under "data", then under the index key as an object or
        // as JSON text; for example {"estimate":"{\"estimateId\":\"42\"}"} is parsed into a
        // record.
        JSONObject record = response.optJSONObject("data");
        String indexObjectKey = getIndexObjectKey();
        if (record == null && indexObjectKey != null) {
            Object nested = response.opt(indexObjectKey);
            if (nested instanceof JSONObject) {
                record = (JSONObject) nested;
            } else if (nested instanceof String && ((String) nested).trim().startsWith("{")) {
                try {
                    record = new JSONObject((String) nested);
                } catch (JSONException e) {
                    Log.d("ObjectCreate", "onObjectUpdated: " + e.getMessage());
                }
            }
        }
        String message = getUpdateSuccessMessage();
        if (message != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
        // Tells the lists that their cached data is out of date for this object.
        AppUtil.updateLastFechedDate(context, objectId);
        if (record != null) {
            // The screen's record becomes the server's copy, so a later edit on this screen sends
            // the new version.
            indexData = record.toString();
            commonUtil.setIndexObjectByObjectId(objectId, record);
            // The record's cached copy, which its view page and lists read, holds the edit too.
            ContentValues values = new ContentValues();
            values.put(ListHelper.ViewHelper.OBJECT_DATA, indexData);
            // Only the cached row whose reference id equals objectRefId is rewritten.
            context.getContentResolver().update(ListHelper.getContentDetailUri(objectId), values,
                    ListHelper.ViewHelper.OBJECT_REF_ID + "=?", new String[]{String.valueOf(objectRefId)});
        }
        String callBackClassValue = getArguments() != null ? getArguments().getString("fragmentName", null) : null;
        FragmentManager fm = getFragmentManager();
        // Without a fragment manager the screen cannot go back, so nothing more is done.
        if (fm == null) {
            return;
        }
        if (callBackClassValue != null && !"".equals(callBackClassValue)) {
            // The calling screen must still exist under its tag and have arguments; it gets
            // isRefresh plus either the new record under editedIndexData with isEdit, or
            // refresh_page when the answer held no record.
            Fragment fragment = fm.findFragmentByTag(callBackClassValue);
            if (fragment != null && fragment.getArguments() != null) {
                fragment.getArguments().putBoolean("isRefresh", true);
                if (record != null) {
                    ArrayList<String> editedIndexData = new ArrayList<String>();
                    editedIndexData.add(record.toString());
                    fragment.getArguments().putBoolean("isEdit", true);
                    fragment.getArguments().putStringArrayList("editedIndexData", editedIndexData);
                } else {
                    fragment.getArguments().putBoolean("refresh_page", true);
                }
            }
        }
        // Goes back even when no calling screen was found to refresh.
        fm.popBackStack();
    }

    /**
     * A record fetched for this screen: the record to edit while one is awaited, otherwise a new
     * record, whose view page is opened.
     */
    @Override
    public void onAppClick(List<String> indexData, long appObjectId) throws JSONException {
        // The record arrives as the first string of the list; an empty answer draws the form
        // without a record.
        if (isRecordPending) {
            isRecordPending = false;
            ProgressOverlay.removeProgress();
            if (indexData != null && !indexData.isEmpty()) {
                this.indexData = indexData.get(0);
                commonUtil.setIndexObjectByObjectId(objectId, getIndexObject());
            }
            loadForm();
        } else if (commonUtil != null && indexData != null && !indexData.isEmpty()) {
            // Any other non-empty answer is handed to the helper; an empty one is dropped.
            commonUtil.onAppClick(indexData, appObjectId);
        }
    }

    /**
     * A state field (spinner, or text field for a country without states) replaced after a
     * country change takes the enabled state of its value layout,
     * so a field the user may not change stays locked.
     */
    @Override
    public void onUpdateState(View stateView) {
        // The parent is the value layout; a view that is not attached, or whose parent is not a
        // View, keeps its own state.
        if (stateView != null && stateView.getParent() instanceof View) {
            stateView.setEnabled(((View) stateView.getParent()).isEnabled());
        }
    }

    /**
     * Shown again after a picker or a screen on top: the page becomes the shared one again and the
     * title is restored.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only when shown again: the page is taken back only if this form has been drawn, so a
        // form still loading leaves another form's page in place.
        if (!hidden) {
            if (isFormRendered && llPage != null) {
                pageContainer = llPage;
            }
            updateTitle();
        }
    }

    private void updateTitle() {
        // Only the home activity has action bar details; in any other activity the title is left
        // as it is.
        if (getActivity() instanceof VelvizaHomePage) {
            VelvizaHomePage activity = (VelvizaHomePage) getActivity();
            String appName = getAppName();
            // An edit shows objectRefName above the edit title; create, AddContact and AddCustomer
            // all show the new-record title.
            if ("Edit".equals(actionType)) {
                activity.updateActionBarDetails(objectRefName, getString(R.string.object_create_edit_title, appName));
            } else if ("AdvancedSearch".equals(actionType)) {
                activity.updateActionBarDetails(getString(R.string.object_create_search_title, appName), null);
            } else {
                activity.updateActionBarDetails(getString(R.string.object_create_new_title, appName), null);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Search gets a single Search item; every other mode gets Save, and a timesheet being
        // created also gets Save and submit.
        if ("AdvancedSearch".equals(actionType)) {
            menu.add(Menu.NONE, MENU_SEARCH, Menu.NONE, R.string.object_create_search)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        } else {
            menu.add(Menu.NONE, MENU_SAVE, Menu.NONE, R.string.object_create_save)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            if (objectId == AppConstants.OBJECT_TIMESHEETS && !"Edit".equals(actionType)) {
                menu.add(Menu.NONE, MENU_SAVE_SUBMIT, Menu.NONE, R.string.object_create_save_submit);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A hidden form under another screen, or one not yet drawn, leaves the item to the default
        // handling.
        if (isHidden() || !isFormRendered) {
            return super.onOptionsItemSelected(item);
        }
        if (getView() != null) {
            AppCommonUtil.hideSoftKeyboard(context, getView());
        }
        if (item.getItemId() == MENU_SAVE) {
            // An edit is collected by objectEdit, which a subclass may extend, and sent only when
            // it returns data.
            if ("Edit".equals(actionType)) {
                JSONObject editData = objectEdit("Edit");
                if (editData != null) {
                    updateRecord(editData);
                }
            } else {
                // Create, AddContact and AddCustomer all create a new record.
                objectCreate("Create");
            }
            return true;
        } else if (item.getItemId() == MENU_SAVE_SUBMIT) {
            objectCreate("createandSubmit");
            return true;
        } else if (item.getItemId() == MENU_SEARCH) {
            returnAdvancedSearch();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hands the advanced search criteria to the screen named "fragmentName" (arguments
     * "advancedSearchNames" and "advancedSearchValues", with "isAdvancedSearch" and "isRefresh")
     * and goes back to it, which runs the search.
     */
    private void returnAdvancedSearch() {
        // Nothing happens when the form gives no criteria or there is no fragment manager.
        ConnectionList params = getAdvancedSearchParams();
        FragmentManager fm = getFragmentManager();
        if (params == null || fm == null) {
            return;
        }
        String callBackClassValue = getArguments() != null ? getArguments().getString("fragmentName", null) : null;
        Fragment fragment = callBackClassValue != null ? fm.findFragmentByTag(callBackClassValue) : null;
        if (fragment != null && fragment.getArguments() != null) {
            ArrayList<String> names = new ArrayList<String>();
            ArrayList<String> values = new ArrayList<String>();
            // The pairs are split into two parallel lists in the same order; the single pair gives
            // names ["advSearchData"] and its JSON text as the only value.
            for (VelvizaNameValuePair pair : params) {
                names.add(pair.getName());
                values.add(pair.getValue());
            }
            fragment.getArguments().putStringArrayList("advancedSearchNames", names);
            fragment.getArguments().putStringArrayList("advancedSearchValues", values);
            fragment.getArguments().putBoolean("isAdvancedSearch", true);
            fragment.getArguments().putBoolean("isRefresh", true);
        }
        // Goes back even when no calling screen was found to receive the criteria.
        fm.popBackStack();
    }

    // ---------------------------------------------------------------------------------------
    // Field helpers shared by the form screens and their calculators.

    /**
     * Runs the action after each change of the view's text.
     */
    protected static void addAfterTextChanged(TextView view, final Runnable action) {
        // A null view is ignored, so callers may pass a field that a layout lacks.
        if (view == null) {
            return;
        }
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including text set from code such as setFieldAmount.
                action.run();
            }
        });
    }

    /**
     * Keeps the totals in step with the amounts LayoutGeneration does not watch: a typed discount
     * amount, or the discount type and value, run discountChanged; a change of the form's
     * currency runs currencyChanged.
     */
    protected void watchHeaderAmounts(ViewGroup vgContainer, final Runnable discountChanged,
                                      Runnable currencyChanged) {
        // A form with a discount type follows that field; only a form without one watches a typed
        // discountAmount.
        ViewGroup vgDiscountType = findFieldContainer(vgContainer, "discountType", null);
        if (vgDiscountType != null) {
            // The type container must hold both sp_value for the type and et_value for the value;
            // both are watched.
            Spinner spDiscountType = (Spinner) vgDiscountType.findViewById(R.id.sp_value);
            spDiscountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    discountChanged.run();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            addAfterTextChanged((TextView) vgDiscountType.findViewById(R.id.et_value), discountChanged);
        } else {
            ViewGroup vgDiscountAmount = findFieldContainer(vgContainer, "discountAmount", null);
            if (vgDiscountAmount != null) {
                addAfterTextChanged((TextView) vgDiscountAmount.findViewById(R.id.et_value), discountChanged);
            }
        }
        ViewGroup vgCurrency = findFieldContainer(vgContainer, "currencyCode", null);
        if (vgCurrency != null) {
            // The currency shows as text in tv_value, so a change of that text runs
            // currencyChanged.
            addAfterTextChanged((TextView) vgCurrency.findViewById(R.id.tv_value), currencyChanged);
        }
    }

    /**
     * The field container "tagName~container", or "tagName~container~rowId" in a table row. A
     * rowId of "container" (the single expense form) means no row.
     */
    protected static ViewGroup findFieldContainer(ViewGroup scope, String fieldTagName, String rowId) {
        if (scope == null) {
            return null;
        }
        // "quantity" in row R looks for "quantity~container~R"; a rowId of null, "" or "container"
        // looks for "quantity~container".
        String tag = fieldTagName + "~container";
        if (rowId != null && !"".equals(rowId) && !"container".equals(rowId)) {
            tag += "~" + rowId;
        }
        // findViewWithTag searches the scope and all its children and returns the first match, so
        // a row as scope gives that row's field.
        View view = scope.findViewWithTag(tag);
        return view instanceof ViewGroup ? (ViewGroup) view : null;
    }

    /**
     * The amount typed in a field's et_value; empty or not a number counts as zero.
     */
    protected static BigDecimal getFieldAmount(ViewGroup fieldContainer) {
        // A missing container or a field without et_value gives zero.
        if (fieldContainer != null) {
            View valueView = fieldContainer.findViewById(R.id.et_value);
            if (valueView instanceof TextView) {
                return parseAmount(((TextView) valueView).getText().toString());
            }
        }
        return BigDecimal.ZERO;
    }

    /**
     * Parses an amount as the forms write it ("1250.50"); anything else is zero.
     */
    protected static BigDecimal parseAmount(String text) {
        if (text != null) {
            // Commas are dropped, so "1,250.50" parses as 1250.50; "", "." and any other text give
            // zero.
            String value = text.trim().replace(",", "");
            if (!"".equals(value) && !".".equals(value)) {
                try {
                    // The typed scale is kept, so "2.50" stays at two places.
                    return new BigDecimal(value);
                } catch (NumberFormatException e) {
                    Log.d("ObjectCreate", "parseAmount: " + text);
                }
            }
        }
        return BigDecimal.ZERO;
    }

    /**
     * Writes an amount into a field's et_value, rounded half up to the field's scale (the scale
     * tag on its label, else 2 places). The text is set only when it changes, so the field's own
     * watchers run only for a real change.
     *
     * @return true when the field exists
     */
    protected static boolean setFieldAmount(ViewGroup fieldContainer, BigDecimal amount) {
        if (fieldContainer == null) {
            return false;
        }
        View valueView = fieldContainer.findViewById(R.id.et_value);
        if (!(valueView instanceof EditText)) {
            return false;
        }
        // An amount of 12.345 with no scale tag becomes "12.35"; a scale tag "3" keeps "12.345"; a
        // tag that is not all digits falls back to 2.
        int scale = 2;
        View labelView = fieldContainer.findViewById(R.id.tv_label);
        Object scaleTag = labelView != null ? labelView.getTag(R.string.scale_tag) : null;
        if (scaleTag instanceof String && ((String) scaleTag).trim().matches("\\d+")) {
            scale = Integer.parseInt(((String) scaleTag).trim());
        }
        // toPlainString writes the digits without an exponent, so large or tiny amounts stay
        // readable in the field.
        String text = amount.setScale(scale, RoundingMode.HALF_UP).toPlainString();
        EditText etValue = (EditText) valueView;
        // A field showing "10.00" and an amount of 10 leaves the text, and so its watchers,
        // untouched.
        if (!text.equals(etValue.getText().toString())) {
            etValue.setText(text);
        }
        return true;
    }

    /**
     * The value picked in a select or search-select field (the DropDown tag of its tv_value).
     */
    protected static DropDown getSelectedValue(ViewGroup fieldContainer) {
        if (fieldContainer != null) {
            View valueView = fieldContainer.findViewById(R.id.tv_value);
            // Only a DropDown tag counts; a field with text but no such tag gives null.
            if (valueView != null && valueView.getTag() instanceof DropDown) {
                return (DropDown) valueView.getTag();
            }
        }
        return null;
    }

    /**
     * Empties a select or search-select field and turns its icon back into the picker arrow.
     */
    protected static void clearSearchSelectField(ViewGroup fieldContainer) {
        if (fieldContainer == null) {
            return;
        }
        TextView tvValue = (TextView) fieldContainer.findViewById(R.id.tv_value);
        ImageView ivRemove = (ImageView) fieldContainer.findViewById(R.id.iv_remove);
        if (tvValue != null) {
            // The tag is cleared as well as the text, so getSelectedValue returns null afterwards.
            tvValue.setTag(null);
            tvValue.setText("");
        }
        if (ivRemove != null) {
            // The remove icon stops taking clicks until a value is picked again.
            ivRemove.setClickable(false);
            ivRemove.setImageResource(R.drawable.ic_action_next_item);
        }
    }

    /**
     * The text of a field's value (et_value, or tv_value for dates and selects).
     */
    protected static String getFieldText(ViewGroup fieldContainer) {
        if (fieldContainer != null) {
            // et_value is tried first, so a field with both takes its typed text; a field with
            // neither gives an empty string.
            View valueView = fieldContainer.findViewById(R.id.et_value);
            if (!(valueView instanceof TextView)) {
                valueView = fieldContainer.findViewById(R.id.tv_value);
            }
            if (valueView instanceof TextView) {
                return ((TextView) valueView).getText().toString().trim();
            }
        }
        return "";
    }

    /**
     * Sets a field's value text (et_value, or tv_value for dates).
     */
    protected static void setFieldText(ViewGroup fieldContainer, String text) {
        if (fieldContainer != null) {
            // Uses the same lookup order as getFieldText, so what is set here is what getFieldText
            // reads back.
            View valueView = fieldContainer.findViewById(R.id.et_value);
            if (!(valueView instanceof TextView)) {
                valueView = fieldContainer.findViewById(R.id.tv_value);
            }
            if (valueView instanceof TextView) {
                ((TextView) valueView).setText(text);
            }
        }
    }

    /**
     * The rows of the table sections (and table inner sections) in the given sections.
     */
    protected static List<ViewGroup> getTableRows(List<Section> sections) {
        List<ViewGroup> rows = new ArrayList<ViewGroup>();
        // A null list gives no rows.
        for (int index = 0; sections != null && index < sections.size(); index++) {
            Section section = sections.get(index);
            LinearLayout sectionContainer = section.getSectionContainer();
            // Only direct children of a table section's container whose tag starts with
            // TABLE_ROW_TAG count; unlike getRows, rows without fields are included.
            if ("table".equals(section.getSectionType()) && sectionContainer != null) {
                for (int child = 0; child < sectionContainer.getChildCount(); child++) {
                    View row = sectionContainer.getChildAt(child);
                    if (row instanceof ViewGroup && row.getTag() instanceof String
                            && ((String) row.getTag()).startsWith(TABLE_ROW_TAG)) {
                        rows.add((ViewGroup) row);
                    }
                }
            }
            // Recurses into the inner sections of every section, table or not, so rows of table
            // inner sections are found too.
            rows.addAll(getTableRows(section.getInnerSections()));
        }
        return rows;
    }

    /**
     * The table row tagged rowId: from the sections' containers (it may not be on the page yet),
     * else from the page.
     */
    protected static ViewGroup findTableRow(List<Section> sections, ViewGroup page, String rowId) {
        List<ViewGroup> rows = getTableRows(sections);
        for (int index = 0; index < rows.size(); index++) {
            // Tags are Strings here, because getTableRows keeps only rows with a String tag.
            if (rows.get(index).getTag().equals(rowId)) {
                return rows.get(index);
            }
        }
        // Falls back to a search of the page by tag; null when neither the sections nor the page
        // have the row.
        View row = page != null && rowId != null ? page.findViewWithTag(rowId) : null;
        return row instanceof ViewGroup ? (ViewGroup) row : null;
    }

    /**
     * Whether a field is shown: the container and every parent up to the page are visible.
     */
    protected static boolean isFieldShown(View fieldContainer) {
        View view = fieldContainer;
        while (view != null) {
            if (view.getVisibility() != View.VISIBLE) {
                return false;
            }
            // Stops at the page or at the top of a tree that is not attached; a visible field
            // inside a gone section still returns false.
            if (view == pageContainer || !(view.getParent() instanceof View)) {
                return true;
            }
            view = (View) view.getParent();
        }
        // Reached only when the field itself is null.
        return false;
    }

    /**
     * The rate in percent of a tax code in the object's settings (its "taxRate"), zero when the
     * code is unknown.
     */
    protected static BigDecimal getTaxRate(java.util.Map<String, JSONObject> taxCodes, String taxCodeId) {
        // A code with taxRate "7.5" gives 7.5; a missing or non-numeric rate gives zero through
        // parseAmount.
        JSONObject taxCode = taxCodes != null && taxCodeId != null ? taxCodes.get(taxCodeId) : null;
        return taxCode != null ? parseAmount(taxCode.optString("taxRate")) : BigDecimal.ZERO;
    }

    /**
     * The enabled tax codes of the settings as options (id = taxId, name = taxName, type code =
     * taxCode), by name. "SINGLE_TAX" keeps the codes that are not multi-tax; any other
     * taxation type (MULTI_TAX, or NO_TAX where a stored code must still show) keeps all.
     */
    protected static List<DropDown> getTaxCodeOptions(java.util.Map<String, JSONObject> taxCodes, String taxationType) {
        List<DropDown> options = new ArrayList<DropDown>();
        if (taxCodes != null) {
            for (JSONObject taxCode : taxCodes.values()) {
                // A code without isEnabled counts as enabled; isMultiTax counts only when it is
                // exactly "Y".
                boolean isEnabled = "Y".equals(taxCode.optString("isEnabled", "Y"));
                boolean isSingle = !"Y".equals(taxCode.optString("isMultiTax"));
                // Under "SINGLE_TAX" a code with isMultiTax "Y" is dropped; under any other type,
                // including null, it is kept.
                if (isEnabled && (!"SINGLE_TAX".equals(taxationType) || isSingle)) {
                    DropDown option = new DropDown();
                    option.setId(taxCode.optString("taxId"));
                    option.setName(taxCode.optString("taxName"));
                    option.setTypeCode(taxCode.optString("taxCode"));
                    option.setEnabled(true);
                    options.add(option);
                }
            }
        }
        java.util.Collections.sort(options, new java.util.Comparator<DropDown>() {
            @Override
            public int compare(DropDown first, DropDown second) {
                // String.valueOf turns a null name into "null", so the comparison never throws on
                // a missing name.
                return String.valueOf(first.getName()).compareToIgnoreCase(String.valueOf(second.getName()));
            }
        });
        return options;
    }

    /**
     * The line amount of a row: quantity × unit price, less the row's own discount when it has
     * one (discountType "%" of the gross, or "Fixed"), written into its item or service amount.
     * The amount field's watcher then updates the discount, tax and total of the form.
     */
    protected static void calculateLineAmount(ViewGroup page, String rowId, List<Section> sections) {
        ViewGroup row = findTableRow(sections, page, rowId);
        // Without the row, the fields are looked up on the page, still with the row id suffix.
        ViewGroup scope = row != null ? row : page;
        BigDecimal quantity = getFieldAmount(findFieldContainer(scope, "quantity", rowId));
        BigDecimal unitPrice = getFieldAmount(findFieldContainer(scope, "unitPrice", rowId));
        // Quantity 3 and unit price 20.00 with a "%" discount of 10 give gross 60.00, discount
        // 6.00 and amount 54.00.
        BigDecimal gross = quantity.multiply(unitPrice);
        BigDecimal amount = gross.subtract(getDiscount(findFieldContainer(scope, "discountType", rowId), gross));
        // A row with no itemAmount field, such as a service line, gets the amount in
        // serviceAmount.
        if (!setFieldAmount(findFieldContainer(scope, "itemAmount", rowId), amount)) {
            setFieldAmount(findFieldContainer(scope, "serviceAmount", rowId), amount);
        }
    }

    /**
     * The discount of a discountType/discountValue field on an amount: "%" takes that percent,
     * "Fixed" the value itself; no field or no value gives zero.
     */
    protected static BigDecimal getDiscount(ViewGroup discountContainer, BigDecimal amount) {
        if (discountContainer == null) {
            return BigDecimal.ZERO;
        }
        View typeView = discountContainer.findViewById(R.id.sp_value);
        BigDecimal value = getFieldAmount(discountContainer);
        // The selected item is compared with equals, so only a String item "%" or "Fixed" matches;
        // any other selection gives no discount.
        Object type = typeView instanceof Spinner ? ((Spinner) typeView).getSelectedItem() : null;
        if ("%".equals(type)) {
            // 250.00 at 8 percent gives 20.00; dividing by 100 always ends, so it never throws for
            // a non-terminating result.
            return amount.multiply(value).divide(new BigDecimal(100));
        } else if ("Fixed".equals(type)) {
            return value;
        }
        return BigDecimal.ZERO;
    }

    /**
     * The line amount of a row: its item amount, else its service amount.
     */
    protected static BigDecimal getLineAmount(ViewGroup row) {
        // The row's tag is its row id, the suffix its fields' tags carry.
        String rowId = (String) row.getTag();
        ViewGroup amountContainer = findFieldContainer(row, "itemAmount", rowId);
        if (amountContainer == null) {
            amountContainer = findFieldContainer(row, "serviceAmount", rowId);
        }
        return getFieldAmount(amountContainer);
    }

    /**
     * The sum of the line amounts of all rows.
     */
    protected static BigDecimal getLinesTotal(List<Section> sections) {
        // No rows give zero.
        BigDecimal total = BigDecimal.ZERO;
        List<ViewGroup> rows = getTableRows(sections);
        for (int index = 0; index < rows.size(); index++) {
            total = total.add(getLineAmount(rows.get(index)));
        }
        return total;
    }

    /**
     * Sub-total and discount of the form: the sub-total is the sum of the lines unless it is typed
     * (fixed estimates); the discount follows the form's discountType field, or stays as typed
     * in discountAmount when the form has none.
     */
    protected static void calculateSubTotalAndDiscount(List<Section> sections, boolean isSubTotalTyped) {
        // Reads the shared page, so it always works on the form that was shown last.
        ViewGroup page = pageContainer;
        ViewGroup subTotalContainer = findFieldContainer(page, "subTotal", null);
        BigDecimal subTotal;
        // A typed sub-total is read as it is and left unchanged.
        if (isSubTotalTyped) {
            subTotal = getFieldAmount(subTotalContainer);
        } else {
            subTotal = getLinesTotal(sections);
            setFieldAmount(subTotalContainer, subTotal);
        }
        ViewGroup discountTypeContainer = findFieldContainer(page, "discountType", null);
        // Without a type field, discountAmount keeps what the user typed; with one, a sub-total of
        // 500.00 and "Fixed" 25 writes 25.00.
        if (discountTypeContainer != null) {
            setFieldAmount(findFieldContainer(page, "discountAmount", null),
                    getDiscount(discountTypeContainer, subTotal));
        }
    }

    /**
     * The tax of the form by the shown tax codes: a header code taxes the sub-total less the
     * discount; a line code taxes its line amount, and the line's tax goes into its lineTax
     * field when the row has one. The sum goes into taxAmount.
     */
    protected static void calculateTax(List<Section> sections, java.util.Map<String, JSONObject> taxCodes) {
        ViewGroup page = pageContainer;
        BigDecimal hundred = new BigDecimal(100);
        BigDecimal tax = BigDecimal.ZERO;
        ViewGroup headerTaxCode = findFieldContainer(page, "taxCode", null);
        DropDown headerCode = getSelectedValue(headerTaxCode);
        // A hidden header tax code adds nothing, even when a value is selected.
        if (headerCode != null && isFieldShown(headerTaxCode)) {
            // Sub-total 500.00, discount 25.00 and a rate of 10 give a header tax of 47.50.
            BigDecimal taxable = getFieldAmount(findFieldContainer(page, "subTotal", null))
                    .subtract(getFieldAmount(findFieldContainer(page, "discountAmount", null)));
            tax = tax.add(taxable.multiply(getTaxRate(taxCodes, headerCode.getId())).divide(hundred));
        }
        List<ViewGroup> rows = getTableRows(sections);
        for (int index = 0; index < rows.size(); index++) {
            ViewGroup row = rows.get(index);
            String rowId = (String) row.getTag();
            ViewGroup lineTaxCode = findFieldContainer(row, "taxCode", rowId);
            DropDown lineCode = getSelectedValue(lineTaxCode);
            // Every row's lineTax is written, zero for a row without a shown code, so a removed
            // code clears the old line tax.
            BigDecimal lineTax = BigDecimal.ZERO;
            if (lineCode != null && isFieldShown(lineTaxCode)) {
                lineTax = getLineAmount(row).multiply(getTaxRate(taxCodes, lineCode.getId())).divide(hundred);
            }
            setFieldAmount(findFieldContainer(row, "lineTax", rowId), lineTax);
            // Header and line taxes add up, so a form showing both kinds of code taxes both.
            tax = tax.add(lineTax);
        }
        setFieldAmount(findFieldContainer(page, "taxAmount", null), tax);
    }

    /**
     * total = sub-total − discount + tax + shipping and handling, into the total field.
     *
     * @return the total
     */
    protected static BigDecimal calculateTotal() {
        // 500.00 − 25.00 + 47.50 + 10.00 gives 532.50; a missing field counts as zero.
        ViewGroup page = pageContainer;
        BigDecimal total = getFieldAmount(findFieldContainer(page, "subTotal", null))
                .subtract(getFieldAmount(findFieldContainer(page, "discountAmount", null)))
                .add(getFieldAmount(findFieldContainer(page, "taxAmount", null)))
                .add(getFieldAmount(findFieldContainer(page, "shippingAndHandling", null)));
        // The total is returned even when the form has no total field to write it into.
        setFieldAmount(findFieldContainer(page, "total", null), total);
        return total;
    }

    /**
     * Shows the currency chosen in the form's currencyCode field on its amount fields (header and
     * every row), converting them when isChangeAmount; forms without a currency field keep the
     * user's currency.
     */
    protected static void resetCurrencyFields(Context context, List<Section> sections, boolean isChangeAmount,
                                              String[] headerTags, String[] lineTags) {
        ViewGroup page = pageContainer;
        // Without a context, or on a form without a currencyCode field, the amount fields are left
        // as they are.
        if (context == null || findFieldContainer(page, "currencyCode", null) == null) {
            return;
        }
        AppCommonUtil commonUtil = new AppCommonUtil(context);
        for (int index = 0; index < headerTags.length; index++) {
            // Header fields pass no row id; row fields pass the row's tag to find that row's
            // field.
            commonUtil.resetAmountFieldVal(headerTags[index], page, null, isChangeAmount);
        }
        List<ViewGroup> rows = getTableRows(sections);
        for (int index = 0; index < rows.size(); index++) {
            for (int tagIndex = 0; tagIndex < lineTags.length; tagIndex++) {
                commonUtil.resetAmountFieldVal(lineTags[tagIndex], page, (String) rows.get(index).getTag(),
                        isChangeAmount);
            }
        }
    }

    /**
     * Fills a line from an item record: the item (name and id), its code and description, the
     * unit price, the quantity and, where the line shows a tax code, the item's tax code (taxCodeId
     * or appFinTax.taxCodeId). In advanced search only the item is set.
     *
     * @param useItemQuantity true for a customer price list entry, whose "inventoryQuantity" is the
     *                        quantity to bill; a picked item keeps the line's quantity, or 1
     */
    protected static void fillItemLine(String itemId, String itemJson, String rowId, ViewGroup page,
                                       List<Section> sections, String isFrom, boolean useItemQuantity) {
        JSONObject item;
        try {
            // A malformed item record changes nothing on the line.
            item = new JSONObject(itemJson);
        } catch (JSONException e) {
            Log.d("ObjectCreate", "fillItemLine: " + e.getMessage());
            return;
        }
        ViewGroup row = findTableRow(sections, page, rowId);
        ViewGroup scope = row != null ? row : page;
        // Takes itemName, else name, else an empty string.
        String itemName = item.optString("itemName", item.optString("name"));
        DataPopulation.updateSearchSelectValue(findFieldContainer(scope, "itemName", rowId), itemName,
                "".equals(item.optString("itemId")) ? itemId : item.optString("itemId"), null);
        if ("AdvancedSearch".equals(isFrom)) {
            return;
        }
        setFieldText(findFieldContainer(scope, "itemCode", rowId), item.optString("itemCode"));
        setFieldText(findFieldContainer(scope, "itemDescription", rowId), item.optString("itemDescription"));
        // A top-level taxCodeId wins over appFinTax.taxCodeId.
        String taxCodeId = item.optString("taxCodeId");
        JSONObject appFinTax = item.optJSONObject("appFinTax");
        if ("".equals(taxCodeId) && appFinTax != null) {
            taxCodeId = appFinTax.optString("taxCodeId");
        }
        ViewGroup taxCodeContainer = findFieldContainer(scope, "taxCode", rowId);
        // The code is set only where the item has one and the line shows the field; the options
        // are the List held in the tag of the value container.
        if (!"".equals(taxCodeId) && taxCodeContainer != null && isFieldShown(taxCodeContainer)) {
            View valueContainer = taxCodeContainer.findViewById(R.id.rl_value_container);
            Object options = valueContainer != null ? valueContainer.getTag() : null;
            if (options instanceof List) {
                @SuppressWarnings("unchecked")
                List<DropDown> taxCodes = (List<DropDown>) options;
                DataPopulation.populateSelectField(taxCodeContainer, taxCodes, taxCodeId, true);
            }
        }
        ViewGroup quantityContainer = findFieldContainer(scope, "quantity", rowId);
        String quantity = item.optString("inventoryQuantity");
        // A price list entry with inventoryQuantity "4" writes 4; a picked item on a line whose
        // quantity is 0 or empty writes 1, and a line showing 3 keeps 3.
        if (useItemQuantity && !"".equals(quantity)) {
            setFieldText(quantityContainer, quantity);
        } else if (getFieldAmount(quantityContainer).signum() == 0) {
            setFieldText(quantityContainer, "1");
        }
        // The price is rounded to the field's scale before the line amount is worked out again
        // from it.
        setFieldAmount(findFieldContainer(scope, "unitPrice", rowId), parseAmount(item.optString("unitPrice")));
        calculateLineAmount(page, rowId, sections);
    }
}
