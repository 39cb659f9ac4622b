package com.velviza.estimates;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velviza.apiservicelayer.APIService;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.common.ConfigHelper;
import com.velviza.contentproviders.ListHelper;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The list of an object's records (estimates, timesheets) that the home page opens. Pages of
 * NUM_RECORDS_APP records are fetched through the object's APIService off the main thread, which
 * caches them in the ListProvider tables under this list's identifier (the "fromView" argument,
 * "show-all" by default); the rows shown are read back from that cache, each under the record's
 * name. Scrolling to the end fetches the next page. A text search, or an advanced search whose
 * criteria the object's form hands back in the arguments "advancedSearchNames" and
 * "advancedSearchValues" (with "isAdvancedSearch"), shows the server's matches instead, uncached,
 * until the search text is cleared. The estimates list also offers its deleted tab, cached under
 * "deleted". A tap opens the record's view page, which pages through the same rows.
 * The list reloads its first page when it is shown again with the argument "isRefresh" set, or
 * with its cached rows marked stale, as the view and edit screens do after a change.
 */
public class ObjectListFragment extends Fragment {

    private static final int MENU_ADVANCED_SEARCH = Menu.FIRST + 10;

    private static final int MENU_DELETED_TAB = Menu.FIRST + 11;

    private static final String DELETED_TAB = "deleted";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Handler mainThread = new Handler(Looper.getMainLooper());

    private long objectId;

    private String listIdentifier;

    private AppUtil appUtil;

    private ArrayList<String> objectRefNameKeys;

    private String objectRefIdKey;

    /** The records shown, as JSON, in the order of the rows. */
    private final ArrayList<String> records = new ArrayList<String>();

    /** The record ids, in the order of the rows. */
    private final List<Long> recordIds = new ArrayList<Long>();

    private ArrayAdapter<String> adapter;

    private ProgressBar progress;

    private TextView tvMessage;

    private EditText etSearch;

    /** The search whose matches are shown, or null while the cached list is shown. */
    private String searchText;

    /** The advanced search criteria whose matches are shown, or null. */
    private ArrayList<String> advancedSearchNames;

    private ArrayList<String> advancedSearchValues;

    private boolean isDeletedTab;

    private boolean isLoading;

    private boolean hasMorePages;

    /** Opens the list of the object's records. */
    public static ObjectListFragment newInstance(long objectId) {
        ObjectListFragment fragment = new ObjectListFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("objectId", objectId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.object_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        objectId = getArguments().getLong("objectId");
        listIdentifier = getArguments().getString("fromView", "show-all");
        appUtil = new AppUtil(getActivity());
        Bundle objectInfo = appUtil.getObjectInfoBundle(objectId);
        objectRefNameKeys = objectInfo.getStringArrayList("objectRefNameKeys");
        objectRefIdKey = objectInfo.getString("objectRefIdKey");

        progress = (ProgressBar) view.findViewById(R.id.pb_object_list);
        tvMessage = (TextView) view.findViewById(R.id.tv_object_list_message);
        etSearch = (EditText) view.findViewById(R.id.et_object_list_search);
        ImageView ivSearch = (ImageView) view.findViewById(R.id.iv_object_list_search);
        ListView listView = (ListView) view.findViewById(R.id.lv_object_list);

        adapter = new ArrayAdapter<String>(getActivity(), R.layout.object_list_row, R.id.tv_object_list_name,
                new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                openRecord(position);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && hasMorePages && !isLoading) {
                    loadPage(records.size());
                }
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(etSearch.getText().toString());
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(v.getText().toString());
                    return true;
                }
                return false;
            }
        });

        loadPage(0);
        showCachedRecords();
        updateTitle();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isAdded()) {
            updateTitle();
            boolean isRefresh = getArguments().getBoolean("isRefresh", false);
            getArguments().putBoolean("isRefresh", false);
            getArguments().putBoolean("refresh_page", false);
            if (getArguments().getBoolean("isAdvancedSearch", false)) {
                getArguments().putBoolean("isAdvancedSearch", false);
                etSearch.setText("");
                showSearch(null, getArguments().getStringArrayList("advancedSearchNames"),
                        getArguments().getStringArrayList("advancedSearchValues"));
            } else if (isRefresh || isCacheStale()) {
                loadPage(0);
            } else if (!isSearchShown()) {
                // A view page may have rewritten cached rows, for example a completed follow-up.
                showCachedRecords();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdownNow();
    }

    /**
     * Where the view page of the given record takes its records from: this list's cache
     * ("listIdentifierId") or the search matches shown ("indexData"), and the record's position
     * in them ("indexPosition"). Empty when the record is not shown here.
     */
    public Bundle getViewPageSource(long objectRefId) {
        Bundle source = new Bundle();
        int position = recordIds.indexOf(objectRefId);
        if (position >= 0) {
            if (!isSearchShown()) {
                source.putString("listIdentifierId", listIdentifier);
            } else {
                source.putStringArrayList("indexData", new ArrayList<String>(records));
            }
            source.putInt("indexPosition", position);
        }
        return source;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(Menu.NONE, MENU_ADVANCED_SEARCH, Menu.NONE, R.string.object_list_advanced_search);
        if (getArguments().getLong("objectId") == AppConstants.OBJECT_ESTIMATES) {
            menu.add(Menu.NONE, MENU_DELETED_TAB, Menu.NONE,
                    isDeletedTab ? R.string.object_list_show_all : R.string.object_list_show_deleted);
        }
    }

    /**
     * Advanced search opens the object's form in that mode, which hands its criteria back to this
     * list; the deleted tab switches between the deleted records and the list.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (isHidden() || !(getActivity() instanceof VelvizaHomePage)) {
            return super.onOptionsItemSelected(item);
        }
        if (item.getItemId() == MENU_ADVANCED_SEARCH) {
            Fragment searchForm = AppUtil.getCreateFragment(objectId);
            if (searchForm != null) {
                Bundle arguments = new Bundle();
                arguments.putString("actionType", "AdvancedSearch");
                arguments.putLong("objectId", objectId);
                arguments.putString("fragmentName", getTag());
                searchForm.setArguments(arguments);
                ((VelvizaHomePage) getActivity()).switchFragment(searchForm, objectId + "~search");
            }
            return true;
        } else if (item.getItemId() == MENU_DELETED_TAB) {
            isDeletedTab = !isDeletedTab;
            listIdentifier = isDeletedTab ? DELETED_TAB : getArguments().getString("fromView", "show-all");
            etSearch.setText("");
            showSearch(null, null, null);
            updateTitle();
            getActivity().supportInvalidateOptionsMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Shows the matches of the text, or the cached list again when the text is empty. */
    private void search(String text) {
        String trimmed = text.trim();
        showSearch("".equals(trimmed) ? null : trimmed, null, null);
    }

    /**
     * Shows the matches of the text or of the advanced search criteria, or, with neither, the
     * cached list again.
     */
    private void showSearch(String text, ArrayList<String> names, ArrayList<String> values) {
        searchText = text;
        advancedSearchNames = names;
        advancedSearchValues = values;
        loadPage(0);
        if (!isSearchShown()) {
            showCachedRecords();
        } else {
            records.clear();
            recordIds.clear();
            showRows();
        }
    }

    private boolean isSearchShown() {
        return searchText != null || advancedSearchNames != null;
    }

    /**
     * Fetches the page from startIndex on, of the list (or its deleted tab) or of the search. A
     * list page is cached by the API service and then read back; a search page is shown as it
     * came. An answer other than HTTP 200 shows a message and keeps what is shown.
     */
    private void loadPage(final int startIndex) {
        isLoading = true;
        progress.setVisibility(View.VISIBLE);
        final Context context = getActivity().getApplicationContext();
        final String search = searchText;
        final ArrayList<String> names = advancedSearchNames;
        final ArrayList<String> values = advancedSearchValues;
        final String identifier = listIdentifier;
        // The deleted tab is asked for as the tab "deleted" of every status (-1).
        final List<String> tabNames = isDeletedTab ? Arrays.asList("tab") : null;
        final List<String> tabValues = isDeletedTab ? Arrays.asList(DELETED_TAB, "-1") : null;
        final APIService apiService = AppAnalyticsUtil.getAPIServiceFactory().getAPIService(objectId, false);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The object's settings, which its forms and view pages read, come with the list.
                ConfigHelper.getConfigData(objectId, context);
                final Bundle response;
                if (names != null) {
                    // A new list for every page, as the service appends its defaults and
                    // startIndex to the list it is given.
                    ConnectionList criteria = new ConnectionList();
                    for (int i = 0; i < names.size() && i < values.size(); i++) {
                        criteria.add(new VelvizaNameValuePair(names.get(i), values.get(i)));
                    }
                    response = apiService.getObjectListByAdvancedSearch(context, startIndex, criteria);
                } else if (search != null) {
                    response = apiService.getObjectListBySearchText(context, startIndex, search);
                } else {
                    response = apiService.getListObjects(context, objectId, identifier, startIndex, tabNames, tabValues);
                }
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // The answer for a tab no longer shown is dropped.
                        if (identifier.equals(listIdentifier)) {
                            showPage(response, startIndex, search, names);
                        }
                    }
                });
            }
        });
    }

    private void showPage(Bundle response, int startIndex, String search, ArrayList<String> names) {
        // An answer to a search that is no longer shown, or to a closed screen, is dropped.
        if (!isAdded() || names != advancedSearchNames
                || (search == null ? searchText != null : !search.equals(searchText))) {
            return;
        }
        isLoading = false;
        progress.setVisibility(View.GONE);
        if (response == null || response.getInt("response_code") != AppConstants.RESULT_SUCCESS) {
            hasMorePages = false;
            tvMessage.setText(R.string.object_list_load_failed);
            tvMessage.setVisibility(View.VISIBLE);
            return;
        }
        JSONArray data = null;
        try {
            data = new JSONObject(response.getString("data", "")).optJSONArray("data");
        } catch (JSONException e) {
            Log.d("ObjectListFragment", "showPage : " + e.getMessage());
        }
        int count = data != null ? data.length() : 0;
        hasMorePages = count >= AppConstants.NUM_RECORDS_APP;
        if (search == null && names == null) {
            showCachedRecords();
        } else {
            if (startIndex == 0) {
                records.clear();
                recordIds.clear();
            }
            for (int i = 0; i < count; i++) {
                JSONObject record = data.optJSONObject(i);
                if (record != null) {
                    records.add(record.toString());
                    recordIds.add(getRecordBundle(record).getLong("objectRefId", 0));
                }
            }
            showRows();
        }
    }

    /** Whether a change elsewhere marked the cached rows as stale (AppUtil.updateLastFechedDate). */
    private boolean isCacheStale() {
        boolean isStale = false;
        Cursor cursor = getActivity().getContentResolver().query(ListHelper.getContentListUri(objectId), null,
                "list_identifier=? AND last_query_date IS NULL", new String[]{listIdentifier}, null);
        if (cursor != null) {
            isStale = cursor.getCount() > 0;
            cursor.close();
        }
        return isStale;
    }

    /** Reads this list's cached records, in the order the view page reads them. */
    private void showCachedRecords() {
        records.clear();
        recordIds.clear();
        Cursor cursor = getActivity().getContentResolver().query(ListHelper.getContentListUri(objectId), null,
                "list_identifier=?", new String[]{listIdentifier}, "sort_field_value ASC");
        if (cursor != null) {
            int dataColumn = cursor.getColumnIndex("object_data");
            while (cursor.moveToNext()) {
                String record = cursor.getString(dataColumn);
                try {
                    recordIds.add(getRecordBundle(new JSONObject(record)).getLong("objectRefId", 0));
                    records.add(record);
                } catch (JSONException e) {
                    Log.d("ObjectListFragment", "showCachedRecords : " + e.getMessage());
                }
            }
            cursor.close();
        }
        showRows();
    }

    private void showRows() {
        adapter.clear();
        for (String record : records) {
            try {
                adapter.add(getRecordBundle(new JSONObject(record)).getString("objectRefName"));
            } catch (JSONException e) {
                adapter.add("");
            }
        }
        adapter.notifyDataSetChanged();
        if (records.isEmpty() && !isLoading) {
            tvMessage.setText(isSearchShown() ? R.string.object_list_no_match : R.string.object_list_empty);
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.GONE);
        }
    }

    private Bundle getRecordBundle(JSONObject record) {
        return appUtil.getObjectRefNameAndId(objectRefNameKeys, record, objectRefIdKey, objectId);
    }

    private void openRecord(int position) {
        List<String> indexData = new ArrayList<String>();
        indexData.add(records.get(position));
        try {
            new AppCommonUtil(getActivity()).loadObjectViewPage(objectId, indexData, false);
        } catch (JSONException e) {
            Log.d("ObjectListFragment", "openRecord : " + e.getMessage());
        }
    }

    private void updateTitle() {
        if (getActivity() instanceof VelvizaHomePage) {
            String title = objectId == AppConstants.OBJECT_TIMESHEETS ? AppConstants.APP_NAME_TIME_SHEET
                    : AppConstants.APP_NAME_ESTIMATES;
            ((VelvizaHomePage) getActivity()).updateActionBarDetails(title,
                    isDeletedTab ? getString(R.string.object_list_deleted) : null);
        }
    }
}
