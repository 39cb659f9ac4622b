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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The list of an object's records (estimates, timesheets) that the home page opens. Pages of
 * NUM_RECORDS_APP records are fetched through the object's APIService off the main thread, which
 * caches them in the ListProvider tables under this list's identifier (the "fromView" argument,
 * "show-all" by default); the rows shown are read back from that cache, each under the record's
 * name. Scrolling to the end fetches the next page. A text search shows the server's matches
 * instead, uncached, until the search text is cleared. A tap opens the record's view page, which
 * pages through the same rows.
 * The list reloads its first page when it is shown again with the argument "isRefresh" set, or
 * with its cached rows marked stale, as the view and edit screens do after a change.
 */
public class ObjectListFragment extends Fragment {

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
            if (isRefresh || isCacheStale()) {
                loadPage(0);
            } else if (searchText == null) {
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
            if (searchText == null) {
                source.putString("listIdentifierId", listIdentifier);
            } else {
                source.putStringArrayList("indexData", new ArrayList<String>(records));
            }
            source.putInt("indexPosition", position);
        }
        return source;
    }

    /** Shows the matches of the text, or the cached list again when the text is empty. */
    private void search(String text) {
        String trimmed = text.trim();
        searchText = "".equals(trimmed) ? null : trimmed;
        loadPage(0);
        if (searchText == null) {
            showCachedRecords();
        } else {
            records.clear();
            recordIds.clear();
            showRows();
        }
    }

    /**
     * Fetches the page from startIndex on, of the list or of the search. A list page is cached by
     * the API service and then read back; a search page is shown as it came. An answer other than
     * HTTP 200 shows a message and keeps what is shown.
     */
    private void loadPage(final int startIndex) {
        isLoading = true;
        progress.setVisibility(View.VISIBLE);
        final Context context = getActivity().getApplicationContext();
        final String search = searchText;
        final APIService apiService = AppAnalyticsUtil.getAPIServiceFactory().getAPIService(objectId, false);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The object's settings, which its forms and view pages read, come with the list.
                ConfigHelper.getConfigData(objectId, context);
                final Bundle response = search == null
                        ? apiService.getListObjects(context, objectId, listIdentifier, startIndex, null, null)
                        : apiService.getObjectListBySearchText(context, startIndex, search);
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        showPage(response, startIndex, search);
                    }
                });
            }
        });
    }

    private void showPage(Bundle response, int startIndex, String search) {
        // An answer to a search that is no longer shown, or to a closed screen, is dropped.
        if (!isAdded() || (search == null ? searchText != null : !search.equals(searchText))) {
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
        if (search == null) {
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
            tvMessage.setText(searchText == null ? R.string.object_list_empty : R.string.object_list_no_match);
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
            ((VelvizaHomePage) getActivity()).updateActionBarDetails(title, null);
        }
    }
}
