/*
 * Shows the detail record of one business object, such as a contact, customer or lead, in a
 * ViewPager where each page renders a JSON record with that object's configured web layout.
 * onCreateView and onViewCreated pick the record source: content-provider rows when a list
 * identifier is given, otherwise the indexData list of JSON strings from the arguments.
 * onViewCreated then reads layout and privilege settings, updates the action bar and builds the
 * ViewPageAdapter. onHiddenChanged consumes refresh flags left in the arguments by edit screens,
 * and either refetches the record from the server or pushes the edited JSON into the pager through
 * onAppClick. Follow-up completion starts in updateFollowUpStatus, and onHttpResponse handles the
 * replies by rewriting the stored record and flagging the list fragment for reload. The fields
 * position, objectRefId, objectRefName and objectDataStr describe the page currently shown and are
 * shared by all of these paths.
 */
package com.velviza.common;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velviza.apiservicelayer.APIService;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.cases.CaseCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactCreate;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customers.CustomerCreate;
import com.velviza.estimate.EstimateCreate;
import com.velviza.estimates.AppAnalyticsUtil;
import com.velviza.estimates.AppFragment;
import com.velviza.estimates.VelvizaHomePage;
import com.velviza.estimates.R;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.expensereport.ExpenseReportCreate;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.HomeViewsObject;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.leads.LeadCreate;
import com.velviza.opportunities.OpportunityCreate;
import com.velviza.timesheet.TimeSheetsCreate;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represent the view of the selected e.g customers, leads, etc., The
 * detail data of the objects is paged through a ViewPager, and the layout
 * passed to the pages is the webLayout configured for each object
 */
public class ViewObject extends Fragment implements OnHttpResponse,
        OnAppClick, OnAlertResponse {
    /**
     * Created in onViewCreated and used for config checks, privilege parsing and the per-type
     * fetch calls in onHiddenChanged.
     */
    private AppCommonUtil commonUtil = null;

    /**
     * Read from the "appName" argument; it forms the default edit tag appName + "~edit".
     */
    private String appName = null;

    /**
     * Display name of the object type, used in the delete toast and passed on to the edit screen.
     */
    private String objectName = null;

    /**
     * Object type id from the arguments, 0 when absent; compared with the AppConstants.OBJECT_*
     * values to choose content URIs, fetch calls, edit screens and follow-up handling.
     */
    private long objectId = 0;

    private String objectRefIdKey;

    /**
     * Id of the record on screen. It starts from the "objectRefId" argument and is replaced by
     * updateObjectDetails whenever a page is shown; 0 makes onHiddenChanged skip the server
     * refetch.
     */
    private long objectRefId = 0;

    /**
     * Display name of the record on screen, derived by updateObjectDetails and shown in the action
     * bar.
     */
    private String objectRefName = null;

    /**
     * Index of the shown page within indexData or within the list cursor; reset to 0 in tablet
     * mode and after an edit or duplicate.
     */
    private int position = 0;

    /**
     * indexData holds one JSON string per page when no cursor is used; objectRefNameKeys are the
     * JSON keys AppUtil uses to build the record's display name.
     */
    private List<String> indexData, objectRefNameKeys;

    /**
     * When non-empty, pages come from content-provider rows with this list_identifier instead of
     * indexData; cleared after an edit or duplicate.
     */
    private String listIdentifier;

    private Context context;

    /**
     * True unless the object config holds the literal "false"; forwarded to the pages.
     */
    private boolean isSyncEnabledFirm = false;

    /**
     * Set from the "isDuplicated" argument. While it is true, onAppClick writes the record into
     * indexData and not the provider; onAppClick clears it afterwards.
     */
    private boolean isDuplicate = false;

    private AppUtil appUtil;

    /**
     * Carried through unchanged to the edit screen opened by editSectionData.
     */
    private boolean isFromOtherApp = false;

    /**
     * Call and email privileges come from the config's collaborationSettings and stay false when
     * that entry is absent.
     */
    private boolean hasCallPrivilege = false;

    private boolean hasEmailPrivilege = false;

    /**
     * Defaults to true and is kept unless the object info bundle overrides it; drives the action
     * bar and the pages.
     */
    private boolean hasManagePrivilege = true;

    /**
     * The four conversion flags default to false, are filled from the object info bundle and are
     * only forwarded to the parent's action bar.
     */
    private boolean isCustomerConversionEnabled = false;

    private boolean isContactConversionEnabled = false;

    private boolean isLeadConversionEnabled = false;

    private boolean isOpportunityConversionEnabled = false;
    /**
     * Hosting activity, cast in onViewCreated, so this fragment must be shown inside a
     * VelvizaHomePage.
     */
    private VelvizaHomePage velvizaHomePage;
    /**
     * JSON of the record on screen; the follow-up reply patches a copy of it when pages come from
     * indexData.
     */
    private String objectDataStr;
    /**
     * Null until onViewCreated builds it; onAppClick does nothing while it is null.
     */
    private ViewPageAdapter viewPageAdapter = null;

    /**
     * Reads only the list identifier here so that onViewCreated can choose between cursor rows and
     * indexData; the arguments must already be set when the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        listIdentifier = getArguments().containsKey("listIdentifierId") ? getArguments()
                .getString("listIdentifierId")
                : null;
        return inflater.inflate(R.layout.app_view_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        velvizaHomePage = (VelvizaHomePage) getActivity();
        commonUtil = new AppCommonUtil(context);
        if (getArguments() != null) {

            // The argument list is copied into a new list, so later clear and set calls on
            // indexData leave the argument bundle's list untouched.
            indexData = new ArrayList<String>();

            ArrayList<String> indexObjects = getArguments().containsKey(
                    "indexData") ? getArguments().getStringArrayList(
                    "indexData") : null;

            if (indexObjects != null) {
                indexData.addAll(indexObjects);
            }
            position = getArguments().containsKey("indexPosition") ? getArguments()
                    .getInt("indexPosition")
                    : 0;
            isFromOtherApp = getArguments()
                    .getBoolean("isFromOtherApp", false);
            appName = getArguments().containsKey("appName") ? getArguments()
                    .getString("appName") : null;
            objectName = getArguments().containsKey("objectName") ? getArguments()
                    .getString("objectName")
                    : null;

            objectId = getArguments().containsKey("objectId") ? getArguments()
                    .getLong("objectId") : 0;

            objectRefId = getArguments().containsKey("objectRefId") ? getArguments()
                    .getLong("objectRefId") : 0;
        }

        // Picks the record to show first. For example, with list identifier "L1" on a phone, every
        // row of that list is queried in sort_field_value order and the cursor moves to position.
        // On a tablet, only the row whose _id is objectRefId is read.
        String detailData;
        Cursor cursor = null;
        if (listIdentifier != null && !"".equals(listIdentifier.trim())) {

            // The tablet query returns the single detail row, so the pager then has one page.
            if (velvizaHomePage.isTablet()) {
                cursor = context.getContentResolver().query(
                        ListHelper.getContentDetailUri(objectId), null, "_id=?",
                        new String[]{String.valueOf(objectRefId)}, null);

                cursor.moveToFirst();
            } else {
                cursor = context.getContentResolver().query(
                        ListHelper.getContentListUri(objectId), null,
                        "list_identifier=?", new String[]{listIdentifier},
                        "sort_field_value ASC");
                // position is taken to index rows in the same sort_field_value order the list
                // screen used.
                cursor.moveToPosition(position);
            }
            // The object_data column holds the record as a JSON string.
            detailData = cursor.getString(cursor.getColumnIndex("object_data"));

        } else {
            // Without a list identifier, position must be a valid index into indexData.
            detailData = indexData.get(position);

            // In tablet mode the list is cut down to the shown record at index 0, matching the
            // single-row cursor case.
            if (velvizaHomePage.isTablet()) {
                indexData.clear();
                indexData.add(detailData);
                position = 0;
            }
        }

        // layoutData stays null when the object type is not in implementedObjects or its config is
        // empty or cannot be parsed.
        String layoutData = null;
        if(commonUtil.implementedObjects.contains(objectId)) {
            final String configData = ConfigHelper.getConfigData(objectId, context);
            if(configData != null && !"".equals(configData)) {
                try {
                    final JSONObject configDataJson = new JSONObject(configData);
                    layoutData = configDataJson.optString("webLayout");
                    final String syncEnabledFirmStr = configDataJson
                            .optString("isSyncEnabledFirm");
                    // Collabaration settings
                    Bundle hasEmailCallPrivilege = null;
                    // Privileges are read only when collaborationSettings is present; otherwise
                    // both stay false.
                    if (configDataJson.has("collaborationSettings")) {
                        JSONArray collaborationSettingJSONArray = configDataJson
                                .getJSONArray("collaborationSettings");
                        hasEmailCallPrivilege = commonUtil.checkEmailAndCallPrivilege(collaborationSettingJSONArray);
                    }
                    if (hasEmailCallPrivilege != null) {
                        hasCallPrivilege = hasEmailCallPrivilege.getBoolean(
                                "hasCallPrivilege", false);
                        hasEmailPrivilege = hasEmailCallPrivilege.getBoolean(
                                "hasEmailPrivilege", false);
                    }

                    // optString returns "" for a missing key, so a config without
                    // isSyncEnabledFirm counts as enabled; only the exact text "false" disables
                    // sync.
                    isSyncEnabledFirm = !"false".equals(syncEnabledFirmStr) ;

                } catch(JSONException jsonException) {
                    // If collaborationSettings is not an array, layoutData has already been set
                    // but the privileges and sync flag keep their defaults.
                    Log.d("ViewObject",jsonException.getMessage());
                }
            }
        }

        appUtil = new AppUtil(context);
        String analyticsName = "";
        // Each getter passes the current field as its default, so a key missing from the info
        // bundle keeps the field's initial value, for example hasManagePrivilege staying true.
        Bundle bundle = appUtil.getObjectInfoBundle(objectId);
        objectRefNameKeys = bundle.getStringArrayList("objectRefNameKeys");
        objectRefIdKey = bundle.getString("objectRefIdKey", objectRefIdKey);
        analyticsName = bundle.getString("anayticsName", analyticsName);
        hasManagePrivilege = (bundle.getBoolean("hasManagePrivilege",
                hasManagePrivilege));
        isCustomerConversionEnabled = (bundle.getBoolean(
                "isCustomerConversionEnabled", isCustomerConversionEnabled));
        isContactConversionEnabled = (bundle.getBoolean(
                "isContactConversionEnabled", isContactConversionEnabled));
        isLeadConversionEnabled = (bundle.getBoolean(
                "isLeadConversionEnabled", isLeadConversionEnabled));
        isOpportunityConversionEnabled = (bundle.getBoolean(
                "isOpportunityConversionEnabled", isOpportunityConversionEnabled));

        AppAnalyticsUtil.setAnalytics(analyticsName);

        // Derives the first record's name and id and pushes them to the action bar before the
        // pager exists.
        try {
            JSONObject indexObject = new JSONObject(detailData);
            updateObjectDetails(objectRefNameKeys, indexObject, objectRefIdKey);

        } catch (JSONException exception) {
            Log.d("ViewObject",exception.getMessage());
        }

        final ViewPager viewPager = (ViewPager) view
                .findViewById(R.id.viewpage);
        // The casts need indexData and objectRefNameKeys to be ArrayList instances; indexData is
        // always built as one above.
        Bundle viewPageBundle = new Bundle();
        viewPageBundle.putStringArrayList("indexData", (ArrayList<String>) indexData);
        viewPageBundle.putStringArrayList("objectRefNameKey",
                (ArrayList<String>) objectRefNameKeys);
        viewPageBundle.putString("objectRefIdKey", objectRefIdKey);
        viewPageBundle.putBoolean("hasCallPrivilege", hasCallPrivilege);
        viewPageBundle.putBoolean("hasEmailPrivilege", hasEmailPrivilege);
        viewPageBundle.putBoolean("hasManagePrivilege", hasManagePrivilege);
        viewPageBundle.putBoolean("isSyncEnabledFirm", isSyncEnabledFirm);
        viewPageBundle.putString("layoutData", layoutData);
        viewPageBundle.putLong("objectId", objectId);

        // cursor is null whenever indexData is the source, and the adapter then pages the list;
        // onPageSelected relies on this to find the record.
        viewPageAdapter = new ViewPageAdapter(context,
                getChildFragmentManager(), viewPageBundle, this, cursor);
        viewPager.setAdapter(viewPageAdapter);
        viewPager.setCurrentItem(position);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            // On each swipe, the record for the new page is read from whichever source the adapter
            // holds now. Then position, objectRefId and the action bar are updated from that
            // record.
            @Override
            public void onPageSelected(int position) {

                String detailData = null;

                // The adapter's cursor is read here instead of the local one, because swapCursor
                // may have replaced it since the pager was built.
                Cursor cursor = viewPageAdapter.getCursor();

                if (cursor != null) {
                    cursor.moveToPosition(position);

                    detailData = cursor.getString(cursor
                            .getColumnIndex("object_data"));
                } else {
                    if (indexData != null)
                        detailData = indexData.get(position);
                }

                if (detailData != null) {
                    try {
                        JSONObject indexJsonObject = new JSONObject(detailData);
                        // position moves only when the page's JSON parses, so a bad record leaves
                        // the previous page's details in the fields.
                        ViewObject.this.position = position;

                        updateObjectDetails(objectRefNameKeys, indexJsonObject,
                                objectRefIdKey);
                    } catch (JSONException exception) {
                        Log.d("ViewObject",exception.getMessage());
                    }

                }

            }
        });
        // Runs the refresh check at once, so refresh flags already in the arguments for a newly
        // built view are consumed.
        onHiddenChanged(false);
    }

    /**
     * Keeps the given record as objectDataStr, then asks AppUtil for its display name and id under
     * the given keys; if they are missing, the name becomes null and the id 0. Callers must set
     * position before calling, since it is passed to the action bar.
     */
    private void updateObjectDetails(List<String> objectRefNameKeys,
                                     JSONObject detailObject, String objectRefIdKey) {
        objectDataStr = detailObject.toString();
        Bundle values = appUtil.getObjectRefNameAndId(objectRefNameKeys,
                detailObject, objectRefIdKey, objectId);
        objectRefName = values.getString("objectRefName", null);
        objectRefId = values.getLong("objectRefId", 0);
        updateActionBar(objectRefName, objectRefId, position);
    }

    /**
     * Acts only when the fragment becomes visible with isRefresh set in its arguments.
     * refresh_page triggers a server refetch of the record; a duplicate or edit switches to a
     * single-record list holding the edited JSON; otherwise edited JSON alone replaces the shown
     * record in place.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (getArguments() != null) {
                boolean isRefresh = getArguments().getBoolean("isRefresh",
                        false);

                if (isRefresh) {
                    boolean refreshPage = false;

                    if (getArguments().containsKey("refresh_page")
                            && getArguments().getBoolean("refresh_page")) {
                        refreshPage = true;
                    }

                    List<String> editedIndexData = getArguments()
                            .containsKey("editedIndexData") ? getArguments()
                            .getStringArrayList("editedIndexData") : null;
                    isDuplicate = getArguments().getBoolean("isDuplicated", false);
                    final boolean isEdit = getArguments().getBoolean("isEdit",
                            false);
                    // isRefresh is cleared before the work is done, so a later show does not
                    // repeat the same refresh.
                    getArguments().putBoolean("isRefresh", false);

                    String fragmentName = getArguments().containsKey(
                            "fragmentName") ? getArguments().getString(
                            "fragmentName") : null;

                    // The fragment named by fragmentName is flagged to reload when it is next
                    // shown.
                    if (fragmentName != null && !"".equals(fragmentName)) {
                        Fragment appFragment = ((FragmentActivity) context)
                                .getSupportFragmentManager().findFragmentByTag(
                                        fragmentName);
                        if (appFragment != null
                                && appFragment.getArguments() != null) {
                            appFragment.getArguments().putBoolean(
                                    "refresh_page", true);
                            appFragment.getArguments().putBoolean("isRefresh", true);
                        }
                    }


                    if (refreshPage) {
                        getArguments().putBoolean("refresh_page", false);
                        // The refetch needs a known record id and an attached fragment; object
                        // types without a branch below fetch nothing.
                        if (objectRefId != 0 && isAdded()) {

                            if (objectId == AppConstants.OBJECT_CONTACTS) {
                                commonUtil.getContactByContactId(
                                        String.valueOf(objectRefId), this);

                            } else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
                                commonUtil.getCustomerById(
                                        String.valueOf(objectRefId), this);

                            } else if (objectId == AppConstants.OBJECT_LEADS) {
                                commonUtil.getLeadByLeadId(String.valueOf(objectRefId), this);

                            } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                                commonUtil.getOpportunityById(String.valueOf(objectRefId), this);

                            } else if (objectId == AppConstants.OBJECT_CASES) {
                                commonUtil.getCasesById(String.valueOf(objectRefId), this);

                            } else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                                commonUtil.getExpenseReportById(String.valueOf(objectRefId), this);

                            } else if (objectId == AppConstants.OBJECT_INVOICE) {
                                commonUtil.getInvoiceById(String.valueOf(objectRefId), this);

                            } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                                commonUtil.getEstimatesById(String.valueOf(objectRefId), this);

                            } else if (objectId == AppConstants.OBJECT_WORKORDERS) {
                                commonUtil.getWorkOrderById(String.valueOf(objectRefId), this);

                            } else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
                                commonUtil.getTimeSheetsById(String.valueOf(objectRefId), this);
                            }
                        }
                    } else if (isDuplicate || isEdit) {
                        // Switches to list mode with only the edited record. The arguments are
                        // reset as well, so a rebuilt view reads indexData at index 0 instead of
                        // the old list; for example, editing page 3 of a 10-row list leaves a
                        // single page.
                        listIdentifier = null;

                        getArguments().putBoolean("isDuplicated", false);
                        getArguments().putString("listIdentifierId", null);
                        getArguments().putInt("indexPosition", 0);

                        if (indexData != null) {
                            indexData.clear();
                        } else {
                            indexData = new ArrayList<String>();
                        }
                        position = 0;
                        // When editedIndexData is null, a null entry is stored and onAppClick then
                        // does nothing, since it has no record to parse.
                        indexData.add(editedIndexData != null ? editedIndexData
                                .get(0) : null);
                        onAppClick(editedIndexData, objectId);
                    } else if (editedIndexData != null) {
                            // Without an edit or duplicate, edited data replaces the shown record
                            // and the current source is kept.
                            onAppClick(editedIndexData, objectId);
                    }

                    Fragment parentFragment = getParentFragment();

                    // The parent AppFragment receives the possibly rebuilt indexData.
                    if (parentFragment != null
                            && parentFragment instanceof AppFragment) {
                        ((AppFragment) parentFragment)
                                .updateIndexObject(indexData);
                    }
                }
            }

            // The title is refreshed on every show, even when no refresh was requested.
            velvizaHomePage.updateActionBarDetails(objectRefName, null);
        }
    }

    /**
     * Flags the parent AppFragment for refresh and calls its onHiddenChanged(false) directly, so
     * it reloads now instead of waiting to be shown again. Used in tablet mode after a follow-up
     * update.
     */
    private void refreshSlidingTabFragments() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof AppFragment) {
            parentFragment.getArguments().putBoolean("isRefresh", true);
            parentFragment.onHiddenChanged(false);
        }
    }

    /**
     * Dispatches server replies by action name. A null response skips all handling, while the
     * progress overlay is removed at the end of every call that completes.
     */
    @Override
    public void onHttpResponse(String response, String action)
            throws JSONException, ParseException {

        JSONObject responseObject = null;

        if (response != null) {

            if ("deleteObject".equals(action)) {
                // The list is flagged for reload before the reply is checked. A missing numSuccess
                // reads as 0, so no toast appears and the back stack is not popped.
                refreshListPage();

                responseObject = new JSONObject(response);

                if (responseObject.optLong("numSuccess") > 0) {
                    Toast.makeText(context, objectName + " deleted successfully.", Toast.LENGTH_LONG)
                            .show();
                    if(getParentFragment() != null) {
                        getParentFragment().getFragmentManager()
                            .popBackStackImmediate();
                    }
                }
            } else if ("updateFollowUpStatus".equals(action)) {
                responseObject = new JSONObject(response);
                // Timesheet replies wrap the record in a "timesheet" string, which is parsed again
                // before the fields are read.
                if (objectId == AppConstants.OBJECT_TIMESHEETS) {
                    String timesheet = responseObject.optString("timesheet");
                    responseObject = new JSONObject(timesheet);
                }
                final String isFollowupCompleted = responseObject
                        .optString("isFollowupCompleted");
                String followUpDate = responseObject
                        .optString("followUpDateStr");
                // Expense reports and timesheets give the date as followUpDate; other types give
                // followUpDateStr.
                if (objectId == AppConstants.OBJECT_EXPENSE_REPORT || objectId == AppConstants.OBJECT_TIMESHEETS)
                    followUpDate = responseObject
                            .optString("followUpDate");
                final String followUpDescription = responseObject
                        .optString("followUpDescription");

                Cursor cursor;
                // With a list identifier, the stored row is patched with the three follow-up
                // fields, written back through the detail URI and re-queried for the adapter.
                if (listIdentifier != null) {

                    cursor = context.getContentResolver().query(
                            ListHelper.getContentListUri(objectId), null,
                            "list_identifier=? AND _id=?",
                            new String[]{listIdentifier,
                                    String.valueOf(objectRefId)},
                            "sort_field_value ASC");

                    if (cursor != null) {
                        cursor.moveToPosition(position);

                        if (cursor.getCount() > 0) {
                            String objectData = cursor.getString(cursor
                                    .getColumnIndex("object_data"));

                            JSONObject detailObject = new JSONObject(
                                    objectData);

                            detailObject.put("isFollowupCompleted",
                                    isFollowupCompleted);
                            detailObject.put("followUpDate",
                                    followUpDate);
                            detailObject.put("followUpDescription",
                                    followUpDescription);

                            ContentValues values = new ContentValues();
                            values.put("object_data",
                                    detailObject.toString());

                            context.getContentResolver().update(
                                    ListHelper
                                            .getContentDetailUri(objectId),
                                    values, "_id=?",
                                    new String[]{String
                                            .valueOf(objectRefId)});


                            // Tablet mode re-reads only the detail row and also reloads the
                            // parent's tabs; phone mode re-reads the whole list in sort order so
                            // paging still works.
                            if (velvizaHomePage.isTablet()) {
                                cursor = context.getContentResolver().query(
                                        ListHelper
                                                .getContentDetailUri(objectId),
                                        null, "_id=?", new String[]{String
                                                .valueOf(objectRefId)}, null);

                                refreshSlidingTabFragments();
                            } else {
                                cursor.close();
                                cursor = context.getContentResolver().query(
                                        ListHelper.getContentListUri(objectId),
                                        null, "list_identifier=?",
                                        new String[]{listIdentifier},
                                        "sort_field_value ASC");
                            }
                            viewPageAdapter.swapCursor(cursor);
                            viewPageAdapter.notifyDataSetChanged();
                        }
                    }

                } else {

                    // Without a list identifier, the shown record from objectDataStr is patched
                    // and written into indexData at the current position.
                    JSONObject detailObject = new JSONObject(
                            objectDataStr);

                    detailObject.put("isFollowupCompleted",
                            isFollowupCompleted);
                    detailObject.put("followUpDate",
                            followUpDate);
                    detailObject.put("followUpDescription",
                            followUpDescription);

                    indexData.set(position, detailObject.toString());
                    viewPageAdapter.notifyDataSetChanged();
                }
                // After either path the list screen is flagged for reload and a success toast is
                // shown.
                refreshListPage();
                Toast.makeText(
                        context,
                        context.getResources().getString(R.string.followUp)
                                + " "
                                + getString(R.string.completed)
                                + " "
                                + getString(R.string.successfully)
                                + ".", Toast.LENGTH_LONG).show();
            } else if ("getFollowCompleted".equals(action)) {
                // Second step of a timesheet follow-up, after updateFollowUpStatus fetched the
                // record. The fetched "data" object is marked "Y", its periods are rebuilt from
                // the start and end dates in the user's date format, and its task list is cut down
                // before the update is sent.
                APIService apiService = AppAnalyticsUtil.getAPIServiceFactory()
                        .getAPIService(objectId, false);

                responseObject = new JSONObject(response);
                JSONObject timesheet = ((JSONObject) responseObject
                        .get("data"));

                timesheet.put("isFollowupCompleted", "Y");
                JSONArray attributeName = new JSONArray();
                attributeName.put("followupCompleted");

                ConnectionList params = new ConnectionList();
                String startDate = timesheet.optString("startDate");
                String endDate = timesheet.optString("endDate");
                String datePattern = DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat();
                JSONObject periodObject = commonUtil.formPeriodsArray(startDate, endDate, datePattern);

                timesheet.put("periods", periodObject.optJSONArray("periods"));

                JSONArray taskList = timesheet.optJSONArray("taskList");
                JSONArray modifiedTaskList = new JSONArray();
                JSONArray taskIdList = new JSONArray();

                // Each task keeps only taskName and taskId and all other fields are dropped; for
                // example, a task with taskId "7" adds "7" to taskIdsList.
                for (int k = 0; k < taskList.length(); k++) {

                    JSONObject nestedJsonObject = taskList.optJSONObject(k);
                    JSONObject modifiedObj = new JSONObject();
                    String taskName = nestedJsonObject.optString("taskName");
                    String taskId = nestedJsonObject.optString("taskId");

                    modifiedObj.put("taskName", taskName);
                    modifiedObj.put("taskId", taskId);

                    taskIdList.put(taskId);
                    modifiedTaskList.put(modifiedObj);
                }
                timesheet.put("taskIdsList", taskIdList);
                timesheet.put("taskList", modifiedTaskList);
                params.add(new VelvizaNameValuePair("timesheetData", timesheet
                        .toString()));
                params.add(new VelvizaNameValuePair("attributeName", attributeName
                        .toString()));
                params.add(new VelvizaNameValuePair("sessionKey",
                        VelvizaGlobalConfigData.getSessionKey()));
                params.add(new VelvizaNameValuePair("timesheetId", timesheet
                        .optString("timesheetId")));

                // This reply comes back into onHttpResponse through this fragment as the callback.
                apiService.updateFollowUpStatus(context, params, ViewObject.this);
            }
        }

        ProgressOverlay.removeProgress();

    }

    /**
     * Treats the first entry of selectedData as the new record and does nothing if it is missing
     * or not JSON, if the adapter is null or if the fragment is detached. It refreshes the header
     * and web layout, then stores the record in the provider when pages come from a list that is
     * not a duplicate, and otherwise in indexData at position.
     */
    @Override
    public void onAppClick(List<String> selectedData, long appObjectId) {
        JSONObject jsonObject = null;
        String detailData = null;

        if(selectedData != null) {
            try {
                detailData = selectedData.get(0);
                jsonObject = new JSONObject(detailData);
            } catch(JSONException exception) {
                Log.d("ViewObject", exception.getMessage());
            }
        }

        if (jsonObject != null && viewPageAdapter != null && isAdded()) {

            updateObjectDetails(objectRefNameKeys, jsonObject, objectRefIdKey);

            HomeViewsObject homeViewsObject = appUtil
                    .getHomeViewsInstance(objectId);
            String layoutData = homeViewsObject.getUpdatedWebLayout(context);
            // The layout is fetched again because the edit may have changed what the object type's
            // web layout shows.
            viewPageAdapter.swapWebLayout(layoutData);
            Cursor cursor;

            if (listIdentifier != null && !isDuplicate) {
                ContentValues values = new ContentValues();
                values.put("object_data", detailData);
                // The detail row is updated by _id, then the adapter is given a fresh cursor of
                // the same shape it was built with: one row on a tablet, the whole sorted list on
                // a phone.
                context.getContentResolver().update(
                        ListHelper.getContentDetailUri(objectId), values,
                        "_id=?", new String[]{String.valueOf(objectRefId)});

                if (velvizaHomePage.isTablet()) {
                    cursor = context.getContentResolver().query(
                            ListHelper.getContentDetailUri(objectId), null,
                            "_id=?", new String[]{String.valueOf(objectRefId)},
                            null);
                    cursor.moveToFirst();
                } else {
                    cursor = context.getContentResolver().query(
                            ListHelper.getContentListUri(objectId), null,
                            "list_identifier=?", new String[]{listIdentifier},
                            "sort_field_value ASC");
                }

                viewPageAdapter.swapCursor(cursor);
            } else {
                // position must be valid in indexData; after an edit or duplicate it is 0 and the
                // list holds one entry.
                indexData.set(position, detailData);

                viewPageAdapter.swapList(indexData);
            }
            // Cleared so the next edit of a list-backed record writes to the provider again.
            isDuplicate = false;
        }
    }

    /**
     * A parent AppFragment gets the name, id, page index and all privilege and conversion flags;
     * without one, only the name reaches the activity's action bar.
     */
    private void updateActionBar(String objectRefName, long objectRefId,
                                 int selectedPosition) {
        Fragment parentFragment = getParentFragment();

        if (parentFragment != null && parentFragment instanceof AppFragment) {
            ((AppFragment) parentFragment).updateActionBar(objectRefName,
                    objectRefId, selectedPosition, hasManagePrivilege,
                    isCustomerConversionEnabled, isContactConversionEnabled,
                    isLeadConversionEnabled, isOpportunityConversionEnabled);
        } else if (velvizaHomePage != null) {
            velvizaHomePage.updateActionBarDetails(objectRefName, null);
        }
    }

    /**
     * Opens the edit screen for the shown object. Objects without a branch below, such as work
     * orders, open nothing.
     */
    public void editSectionData(Bundle bundle) {
        if (velvizaHomePage != null) {
            Fragment appObject = null;
            String tag = appName + "~edit";

            if (objectId == AppConstants.OBJECT_CONTACTS) {
                appObject = new ContactCreate();
                tag = "EditContact";
            } else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
                appObject = new CustomerCreate();
                tag = "EditCustomer";
            } else if (objectId == AppConstants.OBJECT_LEADS) {
                appObject = new LeadCreate();
                tag = "EditLead";
            } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                appObject = new OpportunityCreate();
                tag = "EditOpportunity";
            } else if (objectId == AppConstants.OBJECT_CASES) {
                appObject = new CaseCreate();
                tag = "EditCase";
            } else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                appObject = new ExpenseReportCreate();
                tag = "EditExpenseReport";
            } else if (objectId == AppConstants.OBJECT_INVOICE) {
                appObject = new InvoiceCreate();
                tag = "EditInvoice";
            } else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
                appObject = new TimeSheetsCreate();
                tag = "EditTimeSheets";
            } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                appObject = new EstimateCreate();
                tag = "EditEstimate";
            }

            // The caller's bundle is filled in place with the record's identity. fragmentName is
            // this fragment's tag, or the parent's tag when nested, naming the fragment that the
            // edit flow refers back to.
            if (appObject != null) {

                String fragmentName = getTag();

                if (getParentFragment() != null) {
                    fragmentName = getParentFragment().getTag();
                }
                bundle.putLong("objectId", objectId);
                bundle.putLong("objectRefId", objectRefId);
                bundle.putString("objectRefName", objectRefName);
                bundle.putString("objectName", objectName);
                bundle.putString("fragmentName", fragmentName);
                bundle.putBoolean("isFromOtherApp", isFromOtherApp);
                bundle.putString("actionType", "Edit");
                appObject.setArguments(bundle);
                velvizaHomePage.switchFragment(appObject, tag);

            }
        }
    }

    /**
     * Stores objectRefId and builds the request with the session key and the record id under the
     * object type's id key. Expense reports add the full record marked "Y" with its attribute
     * names; timesheets are fetched first and updated from onHttpResponse; every other type is
     * updated directly.
     */
    public void updateFollowUpStatus(long objectRefId,JSONObject jsonobject) throws Exception {

        this.objectRefId = objectRefId;

        String objectRefIdKey = AppUtil
                .getObjectRefIdKey(objectId, null);

        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair(objectRefIdKey, String.valueOf(objectRefId)));
        APIService apiService = AppAnalyticsUtil.getAPIServiceFactory()
                .getAPIService(objectId, false);

        if(objectId == AppConstants.OBJECT_EXPENSE_REPORT && jsonobject != null) {

            jsonobject.put("isFollowupCompleted", "Y");
            JSONArray attributeName = jsonobject.names();

            // Renames the completion attribute: for example, names [id, isFollowupCompleted,
            // amount] become [id, amount, followupCompleted], since the matched name is removed
            // and the new name is appended.
            for (int i = 0; i < attributeName.length(); i++) {
                String attribute = attributeName.optString(i);
                if ("isFollowupCompleted".equals(attribute)) {
                    attributeName.remove(i);
                    attributeName
                            .put("followupCompleted");
                }
            }

            params.add(new VelvizaNameValuePair("idxExpenseReport",
                    jsonobject.toString()));

            params.add(new VelvizaNameValuePair("attributeName",
                    attributeName.toString()));

            params.add(new VelvizaNameValuePair("expenseReportId",
                    jsonobject.optString("id")));
        }  else if(objectId == AppConstants.OBJECT_TIMESHEETS && jsonobject != null) {
            params.add(new VelvizaNameValuePair("timesheetId",
                    jsonobject.optString("timesheetId")));
            params.add(new VelvizaNameValuePair("sessionKey",
                    VelvizaGlobalConfigData.getSessionKey()));
            // The timesheet is fetched first; the update is sent from onHttpResponse
            commonUtil.executeHttpCall(context, "dao/v6/timesheets?a=getById", params, this, "get", "getFollowCompleted", false);
        }

        // Timesheets are left out here because their update is sent only after the fetch reply
        // arrives.
        if(objectId != AppConstants.OBJECT_TIMESHEETS) {
            apiService.updateFollowUpStatus(context, params, this);
        }

    }

    /**
     * Records a new last-fetched date for the object type and flags the list fragment to reload
     * when it is next shown. That fragment's tag is read from the parent's arguments when nested,
     * otherwise from this fragment's own arguments; nothing is flagged if the tag is missing or no
     * fragment has it.
     */
    private void refreshListPage() {
        String fragmentName = null;

        AppUtil.updateLastFechedDate(context, objectId);

        Fragment appFragment = null;

        if (getParentFragment() != null) {
            Bundle bundle = getParentFragment().getArguments();

            if (bundle.containsKey("fragmentName")) {
                fragmentName = bundle.getString("fragmentName");
            }

            if (fragmentName != null && !"".equals(fragmentName)) {
                appFragment = getParentFragment().getFragmentManager()
                        .findFragmentByTag(fragmentName);
            }
        } else {
            if (getArguments().containsKey("fragmentName")) {
                fragmentName = getArguments().getString("fragmentName");
            }
            if (fragmentName != null && !"".equals(fragmentName)) {
                appFragment = getFragmentManager().findFragmentByTag(
                        fragmentName);
            }
        }

        if (appFragment != null) {
            appFragment.getArguments().putBoolean("isRefresh", true);
        }

    }

    /**
     * A positive answer to "updateViewObject", or any answer to "refresh", flags the list for
     * reload and pops the back stack. The parent's fragment manager is used when nested, otherwise
     * this fragment's own.
     */
    @Override
    public void onAlertResponse(int button, String action, View v) {
        if ("updateViewObject".equals(action) && button == AlertDialog.BUTTON_POSITIVE) {

            refreshListPage();

            if(getParentFragment() != null) {
                getParentFragment().getFragmentManager()
                        .popBackStackImmediate();
            } else {
                getFragmentManager()
                        .popBackStackImmediate();
            }

        } else if("refresh".equals(action)){

            refreshListPage();

            if(getParentFragment() != null) {
                getParentFragment().getFragmentManager()
                    .popBackStackImmediate();
            } else {
                getFragmentManager()
                        .popBackStackImmediate();
            }
        }
    }
}
