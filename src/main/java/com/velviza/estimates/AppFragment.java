package com.velviza.estimates;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velviza.apiservicelayer.APIService;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ViewObject;
import com.velviza.common.ViewPageAdapter;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.estimate.EstimateCreate;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The view page of a record of a named object (estimate, timesheet, customer...), opened by
 * AppCommonUtil.loadObjectViewPage. It hosts a ViewObject, which pages through the records, and
 * keeps the action bar in step with the record shown: its name as the title and, with the manage
 * privilege, the edit, delete and follow-up actions. An estimate also offers its e-mail (the
 * send-email details open the mail app), void and archive, and, once deleted (its deleted tab),
 * restore and delete forever; their answers are shown as a message. A timesheet can be copied
 * into a new one.
 * The pager pages through the list the record was tapped in, asked from that list's screen, or
 * through the records given as "indexData". Refresh flags set on this fragment by the edit
 * screens and AppCommonUtil ("isRefresh", "refresh_page", "editedIndexData", "isEdit",
 * "isDuplicated") are handed to the ViewObject when this fragment is shown again.
 */
public class AppFragment extends Fragment implements OnAlertResponse, OnHttpResponse {

    private static final String VIEW_OBJECT_TAG = "viewObject";

    private static final String[] REFRESH_KEYS = {"isRefresh", "refresh_page", "editedIndexData", "isEdit",
            "isDuplicated"};

    private static final int MENU_EDIT = Menu.FIRST;

    private static final int MENU_DELETE = Menu.FIRST + 1;

    private static final int MENU_FOLLOW_UP = Menu.FIRST + 2;

    private static final int MENU_SEND_EMAIL = Menu.FIRST + 3;

    private static final int MENU_VOID = Menu.FIRST + 4;

    private static final int MENU_ARCHIVE = Menu.FIRST + 5;

    private static final int MENU_RESTORE = Menu.FIRST + 6;

    private static final int MENU_DELETE_FOREVER = Menu.FIRST + 7;

    private static final int MENU_COPY_TIMESHEET = Menu.FIRST + 8;

    private String objectRefName;

    private long objectRefId;

    private boolean hasManagePrivilege;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        objectRefName = getArguments().getString("objectRefName");
        objectRefId = getArguments().getLong("objectRefId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentByTag(VIEW_OBJECT_TAG) == null) {
            setViewPageSource();
            ViewObject viewObject = new ViewObject();
            Bundle viewObjectArguments = new Bundle();
            putViewObjectArguments(viewObjectArguments);
            viewObject.setArguments(viewObjectArguments);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.app_fragment_container, viewObject, VIEW_OBJECT_TAG).commit();
        }
    }

    /**
     * Hands the refresh flags set on this fragment to the ViewObject and lets it act on them.
     * ViewObject also flags this fragment and calls this after a follow-up update on a tablet.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Fragment viewObject = getChildFragmentManager().findFragmentByTag(VIEW_OBJECT_TAG);
            if (getArguments().getBoolean("isRefresh", false) && viewObject != null
                    && viewObject.getArguments() != null) {
                Bundle viewObjectArguments = viewObject.getArguments();
                for (String key : REFRESH_KEYS) {
                    if (getArguments().containsKey(key)) {
                        viewObjectArguments.putAll(getBundleOf(key));
                        getArguments().remove(key);
                    }
                }
                viewObject.onHiddenChanged(false);
            } else {
                updateTitle();
            }
        }
    }

    /**
     * AppCommonUtil merged new arguments into this fragment's (the same record opened again):
     * the ViewObject takes them too.
     */
    public void updateFragmentBundle() {
        objectRefName = getArguments().getString("objectRefName", objectRefName);
        objectRefId = getArguments().getLong("objectRefId", objectRefId);
        Fragment viewObject = getChildFragmentManager().findFragmentByTag(VIEW_OBJECT_TAG);
        if (viewObject != null && viewObject.getArguments() != null) {
            putViewObjectArguments(viewObject.getArguments());
        }
    }

    /** Keeps the records the pager shows, so a rebuilt view starts from them. */
    public void updateIndexObject(List<String> indexData) {
        if (indexData != null) {
            getArguments().putStringArrayList("indexData", new ArrayList<String>(indexData));
        }
    }

    /**
     * Shows the name of the record now on the page as the title and the actions the privilege
     * allows. This app converts no records, so the conversion flags offer nothing here.
     */
    public void updateActionBar(String objectRefName, long objectRefId, int position, boolean hasManagePrivilege,
                                boolean isCustomerConversionEnabled, boolean isContactConversionEnabled,
                                boolean isLeadConversionEnabled, boolean isOpportunityConversionEnabled) {
        this.objectRefName = objectRefName;
        this.objectRefId = objectRefId;
        this.hasManagePrivilege = hasManagePrivilege;
        getArguments().putString("objectRefName", objectRefName);
        getArguments().putLong("objectRefId", objectRefId);
        if (isAdded() && !isHidden()) {
            updateTitle();
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(Menu.NONE, MENU_EDIT, Menu.NONE, R.string.app_fragment_edit);
        menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.app_fragment_delete);
        menu.add(Menu.NONE, MENU_FOLLOW_UP, Menu.NONE, R.string.app_fragment_follow_up_completed);
        menu.add(Menu.NONE, MENU_SEND_EMAIL, Menu.NONE, R.string.app_fragment_send_email);
        menu.add(Menu.NONE, MENU_VOID, Menu.NONE, R.string.app_fragment_void);
        menu.add(Menu.NONE, MENU_ARCHIVE, Menu.NONE, R.string.app_fragment_archive);
        menu.add(Menu.NONE, MENU_RESTORE, Menu.NONE, R.string.app_fragment_restore);
        menu.add(Menu.NONE, MENU_DELETE_FOREVER, Menu.NONE, R.string.app_fragment_delete_forever);
        menu.add(Menu.NONE, MENU_COPY_TIMESHEET, Menu.NONE, R.string.create_from_another_time_sheet);
    }

    /** The follow-up action is offered while the record has a follow-up not completed. */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        long objectId = getArguments().getLong("objectId");
        boolean hasService = objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_TIMESHEETS;
        JSONObject record = getCurrentRecord();
        boolean hasOpenFollowUp = record != null && !"".equals(record.optString("followUpDate"))
                && !"Y".equals(record.optString("isFollowupCompleted"));
        setVisible(menu, MENU_EDIT, hasManagePrivilege && record != null);
        boolean isManagedEstimate = objectId == AppConstants.OBJECT_ESTIMATES && hasManagePrivilege;
        boolean isDeleted = record != null && "DELETED".equals(record.optString("objectStatus"));
        setVisible(menu, MENU_DELETE, hasManagePrivilege && hasService && !isDeleted);
        setVisible(menu, MENU_FOLLOW_UP, hasManagePrivilege && hasService && hasOpenFollowUp);
        setVisible(menu, MENU_SEND_EMAIL, isManagedEstimate && !isDeleted);
        setVisible(menu, MENU_VOID, isManagedEstimate && !isDeleted);
        setVisible(menu, MENU_ARCHIVE, isManagedEstimate && !isDeleted);
        setVisible(menu, MENU_RESTORE, isManagedEstimate && isDeleted);
        setVisible(menu, MENU_DELETE_FOREVER, isManagedEstimate && isDeleted);
        setVisible(menu, MENU_COPY_TIMESHEET, hasManagePrivilege && record != null
                && objectId == AppConstants.OBJECT_TIMESHEETS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ViewObject viewObject = (ViewObject) getChildFragmentManager().findFragmentByTag(VIEW_OBJECT_TAG);
        if (viewObject == null || isHidden()) {
            return super.onOptionsItemSelected(item);
        }
        if (item.getItemId() == MENU_EDIT) {
            JSONObject record = getCurrentRecord();
            if (record != null) {
                Bundle bundle = new Bundle();
                bundle.putString("indexData", record.toString());
                // A timesheet with projects is edited as one from a project, so its rows keep them.
                if (getArguments().getLong("objectId") == AppConstants.OBJECT_TIMESHEETS
                        && !"noProject".equals(new AppCommonUtil(getActivity()).isFromProject(record))) {
                    bundle.putString("tagName", "from_project");
                }
                viewObject.editSectionData(bundle);
            }
            return true;
        } else if (item.getItemId() == MENU_DELETE) {
            AlertDialogUtil.getInstance(getActivity()).alertDialogBuilder(getActivity(),
                    getString(R.string.app_fragment_delete_confirm, objectRefName), AlertDialogUtil.BUTTON_COUNT_2,
                    this, "deleteObject", AlertDialogUtil.ALERT_TYPE_YES_NO, null);
            return true;
        } else if (item.getItemId() == MENU_FOLLOW_UP) {
            try {
                ProgressOverlay.showProgress(getActivity());
                viewObject.updateFollowUpStatus(objectRefId, getCurrentRecord());
            } catch (Exception e) {
                Log.d("AppFragment", "updateFollowUpStatus : " + e.getMessage());
            }
            return true;
        } else if (item.getItemId() == MENU_COPY_TIMESHEET) {
            // A new timesheet "from another timesheet", filled from the record on the page.
            Bundle objectBundle = new Bundle();
            objectBundle.putLong("objectId", AppConstants.OBJECT_TIMESHEETS);
            objectBundle.putString("listIdentifier", "From another timesheet");
            objectBundle.putString("tagName", "from_another_timesheet");
            objectBundle.putString("fragmentTagName", "");
            new AppCommonUtil(getActivity()).listClickPopulation((VelvizaHomePage) getActivity(), objectBundle,
                    null, getCurrentRecord().toString(), null);
            return true;
        } else if (item.getItemId() == MENU_DELETE_FOREVER) {
            AlertDialogUtil.getInstance(getActivity()).alertDialogBuilder(getActivity(),
                    getString(R.string.app_fragment_delete_forever_confirm, objectRefName),
                    AlertDialogUtil.BUTTON_COUNT_2, this, "deleteObjectForever", AlertDialogUtil.ALERT_TYPE_YES_NO,
                    null);
            return true;
        } else if (item.getItemId() == MENU_SEND_EMAIL || item.getItemId() == MENU_VOID
                || item.getItemId() == MENU_ARCHIVE || item.getItemId() == MENU_RESTORE) {
            APIService apiService = AppAnalyticsUtil.getAPIServiceFactory()
                    .getAPIService(getArguments().getLong("objectId"), false);
            ConnectionList params = new ConnectionList();
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            ProgressOverlay.showProgress(getActivity());
            if (item.getItemId() == MENU_RESTORE) {
                apiService.restoreEnableObjects(getActivity(), params, String.valueOf(objectRefId), "restore", this);
                return true;
            }
            params.add(new VelvizaNameValuePair("estimateId", String.valueOf(objectRefId)));
            if (item.getItemId() == MENU_SEND_EMAIL) {
                apiService.sideMenuActionOne(getActivity(), params, this);
            } else if (item.getItemId() == MENU_VOID) {
                apiService.sideMenuActionTwo(getActivity(), params, this);
            } else {
                apiService.sideMenuActionThree(getActivity(), params, this);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The answer of an estimate action: the send-email details open the mail app; a void shows
     * the record again from the server; archive, restore and delete forever take the record out
     * of the list it was shown in, so the page is left. The list reloads in every case. A refused
     * or failed answer shows the server's message.
     */
    @Override
    public void onHttpResponse(String response, String action) {
        ProgressOverlay.removeProgress();
        if (!isAdded()) {
            return;
        }
        JSONObject answer = null;
        try {
            answer = new JSONObject(response == null ? "" : response);
        } catch (JSONException e) {
            Log.d("AppFragment", action + " : " + e.getMessage());
        }
        boolean isEmail = "sendEstimateEmail".equals(action);
        if (answer == null || "FAILURE".equalsIgnoreCase(answer.optString("status"))
                || (isEmail && answer.optJSONObject("data") == null)) {
            String message = answer != null ? answer.optString("message") : "";
            Toast.makeText(getActivity(), "".equals(message) ? getString(R.string.app_fragment_action_failed)
                    : message, Toast.LENGTH_LONG).show();
            return;
        }
        if (isEmail) {
            EstimateCreate.sendEmail(getActivity(), answer.optJSONObject("data"));
            return;
        }
        AppUtil.updateLastFechedDate(getActivity(), getArguments().getLong("objectId"));
        if ("void".equals(action)) {
            Toast.makeText(getActivity(), R.string.app_fragment_voided, Toast.LENGTH_LONG).show();
            getArguments().putBoolean("isRefresh", true);
            getArguments().putBoolean("refresh_page", true);
            onHiddenChanged(false);
        } else {
            int message = "archive".equals(action) ? R.string.app_fragment_archived
                    : "restore".equals(action) ? R.string.app_fragment_restored : R.string.app_fragment_deleted_forever;
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            getFragmentManager().popBackStack();
        }
    }

    /**
     * A confirmed delete is sent with the ViewObject as the listener, which leaves the page on
     * success; a confirmed delete forever answers here.
     */
    @Override
    public void onAlertResponse(int button, String action, View v) {
        if ("deleteObjectForever".equals(action) && button == Dialog.BUTTON_POSITIVE && isAdded()) {
            ConnectionList params = new ConnectionList();
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            ProgressOverlay.showProgress(getActivity());
            AppAnalyticsUtil.getAPIServiceFactory().getAPIService(getArguments().getLong("objectId"), false)
                    .deleteObjectsForever(getActivity(), params, String.valueOf(objectRefId), this);
        } else if ("deleteObject".equals(action) && button == Dialog.BUTTON_POSITIVE && isAdded()) {
            long objectId = getArguments().getLong("objectId");
            ViewObject viewObject = (ViewObject) getChildFragmentManager().findFragmentByTag(VIEW_OBJECT_TAG);
            APIService apiService = AppAnalyticsUtil.getAPIServiceFactory().getAPIService(objectId, false);
            ConnectionList params = new ConnectionList();
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            params.add(new VelvizaNameValuePair(AppUtil.getObjectRefIdKey(objectId, null), String.valueOf(objectRefId)));
            ProgressOverlay.showProgress(getActivity());
            apiService.deleteObject(getActivity(), params, viewObject, action);
        }
    }

    /**
     * Asks the list the record was tapped in (named by "fragmentName", or the hidden list of the
     * same object) for the records to page through, unless they were given. A list found without
     * a name is named, so that changes made here flag it for reloading.
     */
    private void setViewPageSource() {
        Bundle arguments = getArguments();
        if (arguments.containsKey("listIdentifierId") || getFragmentManager() == null) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        String fragmentName = arguments.getString("fragmentName");
        Fragment caller = fragmentName != null ? fragmentManager.findFragmentByTag(fragmentName) : null;
        if (caller == null) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment instanceof ObjectListFragment && fragment.isHidden() && fragment.getArguments() != null
                        && fragment.getArguments().getLong("objectId") == arguments.getLong("objectId")) {
                    caller = fragment;
                    if (fragment.getTag() != null && fragmentName == null) {
                        arguments.putString("fragmentName", fragment.getTag());
                    }
                }
            }
        }
        if (caller instanceof ObjectListFragment) {
            arguments.putAll(((ObjectListFragment) caller).getViewPageSource(arguments.getLong("objectRefId")));
        }
    }

    /** The arguments ViewObject reads, from this fragment's. */
    private void putViewObjectArguments(Bundle viewObjectArguments) {
        Bundle arguments = getArguments();
        viewObjectArguments.putStringArrayList("indexData", arguments.getStringArrayList("indexData"));
        viewObjectArguments.putInt("indexPosition", arguments.getInt("indexPosition", 0));
        viewObjectArguments.putLong("objectId", arguments.getLong("objectId"));
        viewObjectArguments.putLong("objectRefId", arguments.getLong("objectRefId"));
        viewObjectArguments.putBoolean("isFromOtherApp", arguments.getBoolean("isFromOtherApp", false));
        viewObjectArguments.putString("objectName", arguments.getString("associationType"));
        viewObjectArguments.putString("isFrom", arguments.getString("isFrom"));
        viewObjectArguments.putString("fragmentName", arguments.getString("fragmentName"));
        if (arguments.containsKey("appName")) {
            viewObjectArguments.putString("appName", arguments.getString("appName"));
        }
        if (arguments.containsKey("listIdentifierId")) {
            viewObjectArguments.putString("listIdentifierId", arguments.getString("listIdentifierId"));
        }
    }

    private Bundle getBundleOf(String key) {
        Bundle bundle = new Bundle();
        Object value = getArguments().get(key);
        if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof ArrayList) {
            bundle.putStringArrayList(key, getArguments().getStringArrayList(key));
        }
        return bundle;
    }

    /**
     * The record on the page: the one its pager shows, a row of the cached list or one of the
     * records it was given (search matches, the record as an edit saved it).
     */
    private JSONObject getCurrentRecord() {
        Fragment viewObject = getChildFragmentManager().findFragmentByTag(VIEW_OBJECT_TAG);
        ViewPager pager = viewObject != null && viewObject.getView() != null
                ? (ViewPager) viewObject.getView().findViewById(R.id.viewpage) : null;
        String record = pager != null && pager.getAdapter() != null
                ? ((ViewPageAdapter) pager.getAdapter()).getRecord(pager.getCurrentItem()) : null;
        try {
            return record != null ? new JSONObject(record) : null;
        } catch (JSONException e) {
            Log.d("AppFragment", "getCurrentRecord : " + e.getMessage());
            return null;
        }
    }

    private void setVisible(Menu menu, int itemId, boolean isVisible) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            item.setVisible(isVisible);
        }
    }

    private void updateTitle() {
        if (getActivity() instanceof VelvizaHomePage) {
            ((VelvizaHomePage) getActivity()).updateActionBarDetails(objectRefName, null);
        }
    }
}
