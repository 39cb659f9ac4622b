/*
 * A picker fragment that searches server records page by page and hands the chosen record back to
 * a callback. initCommonSearchSelect must be called before the view is created, because
 * onCreateView reads the stored title to choose a SearchSource and a display title. Typing in the
 * search box schedules a delayed search from index 0, and scrolling to the end asks for the next
 * page. Each request carries a numbered tag, and onHttpResponse accepts only the answer whose tag
 * matches the latest request. Accepted answers fill the records list that the adapter shows;
 * tapping a row or the clear option closes the picker and calls the callback.
 */
package com.velviza.apputil;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.estimates.R;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker screen that searches records on the server and hands the chosen one back. The title it is
 * opened with decides what is searched: customers, contacts, projects (all, or those of a customer
 * with "Select Customer Project_<customerId>"), the tasks of a project for a period ("Select Project
 * Task_<projectId>_<startDate>_<endDate>"), catalogue items of an invoice, estimate or work order,
 * the suppliers of an item, unreported expenses, employees and expense attendees. Typing in the
 * search box searches again; scrolling to the end loads the next page.
 * <p>
 * The pick is answered with onObjectSelect(id, name, title as given, object id of the record type,
 * false, record JSON with "id" and "name" added, container given at init) and the screen closes.
 * With the clear option, a first row answers an empty id and name with the clear flag set.
 * <p>
 * Every search goes through AppCommonUtil.executeHttpCall as a POST with sessionKey, searchText,
 * startIndex and numRecords (plus the parameters of the record type); the answer is
 * {"aaData": [records], "iTotalRecords": total}.
 */
public class CommonSearchSelect extends Fragment implements OnHttpResponse {
    /**
     * Joined with requestNumber to make each request's tag, e.g. "searchSelect~3" for the third
     * request, which onHttpResponse compares against the latest one.
     */
    private static final String REQUEST_TAG = "searchSelect~";
    /**
     * Milliseconds that must pass after the last text change before the search runs, since
     * Handler.postDelayed takes milliseconds.
     */
    private static final long SEARCH_DELAY = 400;

    private OnObjectSelect callBack;
    /**
     * The title exactly as given; it picks the source and the display title and is passed back
     * unchanged to the callback.
     */
    private String fromObject;
    private boolean isClearOption;
    private ViewGroup selectContainer;

    private Context context;
    private AppCommonUtil commonUtil;
    /**
     * Null when the title is unknown, in which case searchRecords shows the empty message and
     * sends nothing.
     */
    private SearchSource source;
    /**
     * The same list instance is given to the adapter, so it is cleared and refilled in place and
     * never replaced.
     */
    private final List<JSONObject> records = new ArrayList<JSONObject>();
    /**
     * The server's total for the current search; scrolling stops asking for pages once
     * records.size() reaches it.
     */
    private int totalRecords;
    /**
     * Raised on every request, so when a new search is sent while a page is loading, the older
     * answer no longer matches and is ignored.
     */
    private int requestNumber;
    /**
     * Start index of the latest request; 0 means its answer replaces the list instead of extending
     * it.
     */
    private int requestStartIndex;
    /**
     * Keeps onScroll, which fires repeatedly, from sending a second page request while one is
     * outstanding.
     */
    private boolean isLoading;
    private String searchText = "";
    private final Handler searchHandler = new Handler();
    /**
     * The delayed search waiting to run, or null when none is scheduled.
     */
    private Runnable pendingSearch;

    private ProgressBar pbLoading;
    private TextView tvEmpty;
    private SearchSelectRows adapter;

    /**
     * What one picker title searches: the URL, the extra parameters, the keys that hold a record's
     * id, name and detail line, and the object id of the record type.
     */
    private static class SearchSource {
        String url;
        /**
         * Fixed parameters of this record type, appended after the four common ones on every
         * request.
         */
        ConnectionList params = new ConnectionList();
        String idKey;
        String nameKey;
        /**
         * Handed to SearchSelectRows as the keys for the row's detail line.
         */
        String[] detailKeys;
        /**
         * Empty for suppliers and attendees.
         */
        String objectId;

        SearchSource(String url, String idKey, String nameKey, String objectId, String... detailKeys) {
            this.url = url;
            this.idKey = idKey;
            this.nameKey = nameKey;
            this.objectId = objectId;
            this.detailKeys = detailKeys;
        }

        /**
         * Returns this so several parameters can be chained onto a new source.
         */
        SearchSource with(String name, String value) {
            params.add(new VelvizaNameValuePair(name, value));
            return this;
        }
    }

    /**
     * Sets who gets the pick, what is searched and whether a clear row is offered.
     */
    public void initCommonSearchSelect(OnObjectSelect callBack, String fromObject, boolean isClearOption) {
        // The container passed back with the pick is then null.
        initCommonSearchSelect(callBack, fromObject, isClearOption, null);
    }

    /**
     * As the three-argument form, and hands the given field container back with the pick.
     */
    public void initCommonSearchSelect(OnObjectSelect callBack, String fromObject, boolean isClearOption,
                                       ViewGroup container) {
        // Only stored here; nothing is searched until the view is created.
        this.callBack = callBack;
        this.fromObject = fromObject;
        this.isClearOption = isClearOption;
        this.selectContainer = container;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        View view = inflater.inflate(R.layout.common_search_select, container, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_search_select_title);
        final EditText etSearch = (EditText) view.findViewById(R.id.et_search_select_text);
        TextView tvClear = (TextView) view.findViewById(R.id.tv_search_select_clear);
        ListView lvRecords = (ListView) view.findViewById(R.id.lv_search_select);
        pbLoading = (ProgressBar) view.findViewById(R.id.pb_search_select);
        tvEmpty = (TextView) view.findViewById(R.id.tv_search_select_empty);

        // getArguments() may be null; getSearchSource checks the bundle before reading contact and
        // supplier parameters.
        source = getSearchSource(fromObject, getArguments());
        String title = getDisplayTitle(fromObject);
        // A picker bound to another record (the tasks of a project) names that record too.
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getString("dependentObjectRefName") != null) {
            title = title + " - " + arguments.getString("dependentObjectRefName");
        }
        tvTitle.setText(title);

        if (isClearOption) {
            tvClear.setVisibility(View.VISIBLE);
            tvClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearSelection(v);
                }
            });
        } else {
            tvClear.setVisibility(View.GONE);
        }

        // Rows show the "name" key, which onHttpResponse adds to every record that lacks it, and
        // they get no detail keys when there is no source.
        adapter = new SearchSelectRows(context, records, "name",
                source != null ? source.detailKeys : new String[0]);
        lvRecords.setAdapter(adapter);
        lvRecords.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The list has no header rows (the clear option is a separate view), so position
                // indexes records directly.
                selectRecord(records.get(position), itemView);
            }
        });
        lvRecords.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The next page is asked for once the last loaded row comes into view.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && !isLoading && records.size() < totalRecords) {
                    searchRecords(records.size());
                }
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed so that leading and trailing spaces are not sent, though any change
                // still restarts the delay.
                searchText = s.toString().trim();
                // A search is sent once typing pauses, so each key press does not cost a request.
                if (pendingSearch != null) {
                    searchHandler.removeCallbacks(pendingSearch);
                }
                pendingSearch = new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first so that onDestroyView and the next key press see nothing
                        // pending.
                        pendingSearch = null;
                        // New text always starts over at index 0, so its answer replaces the list.
                        searchRecords(0);
                    }
                };
                searchHandler.postDelayed(pendingSearch, SEARCH_DELAY);
            }
        });

        // The first search runs with empty search text.
        searchRecords(0);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removes a search still waiting to run, so searchRecords cannot touch this view's
        // progress bar and empty text after the view is destroyed.
        if (pendingSearch != null) {
            searchHandler.removeCallbacks(pendingSearch);
            pendingSearch = null;
        }
        super.onDestroyView();
    }

    /**
     * Maps a picker title to what it searches. Titles carrying parameters are split on "_".
     */
    private SearchSource getSearchSource(String title, Bundle arguments) {
        if (title == null) {
            return null;
        }
        // Example: "Select Project Task_12_a_b" splits into projectId "12", startDate "a" and
        // endDate "b". Parts after the fourth are ignored, and a value containing "_" shifts the
        // ones after it.
        if (title.startsWith("Select Project Task_")) {
            String[] parts = title.split("_");
            if (parts.length < 4) {
                return null;
            }
            return new SearchSource(URLConstants.GET_ALL_TASKS_BY_PROJECT, "taskId", "taskName",
                    AppConstants.ACTIVITY_TASK.toString(), "projectName")
                    .with("projectId", parts[1]).with("startDate", parts[2]).with("endDate", parts[3]);
        }
        // Everything after the prefix becomes customerId, e.g. "57" for "Select Customer
        // Project_57".
        if (title.startsWith("Select Customer Project_")) {
            return new SearchSource("dao/timesheet?a=getAllProjectsBySearchText", "id", "name",
                    AppConstants.OBJECT_PROJECTS.toString(), "customerName")
                    .with("customerId", title.substring("Select Customer Project_".length()));
        }
        // Matches whole titles exactly and is case-sensitive; two spellings lead to each of the
        // project, customer and contact searches.
        switch (title) {
            case "Select TimeSheet Project":
            case "Select Project":
                return new SearchSource("dao/timesheet?a=getAllProjectsBySearchText", "id", "name",
                        AppConstants.OBJECT_PROJECTS.toString(), "customerName");
            case "Select CustomerName":
            case "Select Customer":
                return new SearchSource("dao/v6/customers?a=getAllBySearchText&ac=customers", "customerId",
                        "customerName", AppConstants.OBJECT_CUSTOMERS.toString(), "city", "phone");
            case "Select Contact":
            case "Select ContactName": {
                SearchSource contacts = new SearchSource("dao/v6/contacts?a=getAllBySearchText&ac=contacts",
                        "contactId", "contactName", AppConstants.OBJECT_CONTACTS.toString(), "customerName", "email");
                // Contacts are limited to the customer already chosen on the form, when there is one.
                if (arguments != null && arguments.getString("dependentObjectRefId") != null) {
                    contacts.with("customerId", arguments.getString("dependentObjectRefId"));
                }
                return contacts;
            }
            case "Select Invoice Item":
                return itemSource(AppConstants.OBJECT_INVOICE);
            case "Select Estimate Item":
                return itemSource(AppConstants.OBJECT_ESTIMATES);
            case "Select Workorder Item":
                return itemSource(AppConstants.OBJECT_WORKORDERS);
            case "Select Supplier Item":
                // Suppliers are filtered by the itemId argument, and the object id is empty.
                return new SearchSource("dao/supplier?a=getAllSuppliersByItemId", "supplierId", "supplierName",
                        "", "unitCost")
                        .with("itemId", arguments != null ? arguments.getString("itemId") : null);
            case "Select Expense":
                return new SearchSource("dao/v6/expensereports?a=getAllExpense&ac=expense_reports", "expenseId",
                        "expenseCategoryName", AppConstants.OBJECT_EXPENSE_REPORT.toString(), "expenseDate", "amount");
            case "Select Employee":
                return new SearchSource("dao/employee?a=getAllEmployeesBySearchText", "employeeId", "employeeName",
                        AppConstants.OBJECT_EMPLOYEE.toString(), "emailId");
            case "Select Attendee":
                return new SearchSource("dao/v6/expensereports?a=getAllAttendeesBySearchText&ac=expense_reports",
                        "objectRefId", "objectRefName", "", "objectName");
            // An unknown title yields no source, so the screen only shows its empty message.
            default:
                Log.d("CommonSearchSelect", "getSearchSource: no search for " + title);
                return null;
        }
    }

    /**
     * The three item pickers share the URL and keys; only globalObjectId, the id of the document
     * type passed in, differs.
     */
    private SearchSource itemSource(Long objectId) {
        return new SearchSource("dao/v6/items?a=getAllBySearchText", "itemId", "itemName",
                AppConstants.OBJECT_ITEMS.toString(), "itemCode", "unitPrice")
                .with("globalObjectId", objectId.toString());
    }

    /**
     * The title without its parameters, e.g. "Select Project Task" for a task picker.
     */
    private String getDisplayTitle(String title) {
        // Shortens parameter-carrying titles and merges the alternate spellings, so the header
        // reads the same for either one.
        if (title == null) {
            return "";
        }
        if (title.startsWith("Select Project Task_")) {
            return "Select Project Task";
        }
        if (title.startsWith("Select Customer Project_")) {
            return "Select Project";
        }
        if ("Select CustomerName".equals(title)) {
            return "Select Customer";
        }
        if ("Select ContactName".equals(title)) {
            return "Select Contact";
        }
        return title;
    }

    /**
     * Asks the server for one page of records matching the current search text. Page 0 replaces
     * the list when it comes back; a later page is appended.
     */
    private void searchRecords(int startIndex) {
        // With no source no request is ever made, and isLoading stays false.
        if (source == null) {
            tvEmpty.setText(R.string.search_select_no_records);
            tvEmpty.setVisibility(View.VISIBLE);
            return;
        }
        ConnectionList params = new ConnectionList();
        // The four common parameters come first, followed by those of the source.
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("searchText", searchText));
        params.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        params.add(new VelvizaNameValuePair("numRecords", String.valueOf(AppConstants.NUM_RECORDS)));
        params.addAll(source.params);
        // The tag and start index are recorded here so onHttpResponse can tell whether an answer
        // is current and whether it replaces the list.
        requestNumber++;
        requestStartIndex = startIndex;
        isLoading = true;
        pbLoading.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
        commonUtil.executeHttpCall(context, source.url, params, this, "post", REQUEST_TAG + requestNumber, false);
    }

    @Override
    public void onHttpResponse(String response, String fromObject) {
        // Answers to a search that was replaced by a newer one, or that arrive after the screen
        // closed, are dropped.
        if (!isAdded() || !(REQUEST_TAG + requestNumber).equals(fromObject)) {
            return;
        }
        isLoading = false;
        pbLoading.setVisibility(View.GONE);
        // The list is cleared only when an answer is accepted, so the old rows stay visible while
        // a new search runs.
        if (requestStartIndex == 0) {
            records.clear();
        }
        try {
            // A null or empty answer makes the JSONObject constructor throw JSONException, which
            // leads to the load-failed message.
            JSONObject result = new JSONObject(response == null ? "" : response);
            JSONArray found = result.optJSONArray("aaData");
            if (found != null) {
                for (int index = 0; index < found.length(); index++) {
                    JSONObject record = found.optJSONObject(index);
                    if (record != null) {
                        // Existing "id" and "name" keys are kept; otherwise they are copied as
                        // strings from the source keys, so {"customerId":5,"customerName":"X"}
                        // gains "id":"5" and "name":"X". A missing key gives "".
                        if (!record.has("id")) {
                            record.put("id", record.optString(source.idKey));
                        }
                        if (!record.has("name")) {
                            record.put("name", record.optString(source.nameKey));
                        }
                        records.add(record);
                    }
                }
            }
            // Without iTotalRecords the total equals the rows loaded, which stops further paging.
            totalRecords = result.optInt("iTotalRecords", records.size());
            tvEmpty.setText(R.string.search_select_no_records);
        } catch (JSONException e) {
            Log.d("CommonSearchSelect", "onHttpResponse: " + e.getMessage());
            // A failed answer sets the total to the rows already loaded, so scrolling sends no
            // more requests until the search text changes.
            totalRecords = records.size();
            tvEmpty.setText(R.string.search_select_load_failed);
        }
        adapter.notifyDataSetChanged();
        // The empty text shows whenever the list is empty after an answer, with either the
        // no-records or the load-failed message.
        tvEmpty.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void selectRecord(JSONObject record, View view) {
        AppCommonUtil.hideSoftKeyboard(context, view);
        // The picker is closed before the callback runs.
        SearchSelectRows.closePicker(this);
        if (callBack != null) {
            // The callback gets the original title from the field, not a request tag, plus the
            // record JSON including the added id and name.
            callBack.onObjectSelect(record.optString("id"), record.optString("name"), fromObject,
                    source.objectId, false, record.toString(), selectContainer);
        }
    }

    private void clearSelection(View view) {
        AppCommonUtil.hideSoftKeyboard(context, view);
        SearchSelectRows.closePicker(this);
        if (callBack != null) {
            JSONObject empty = new JSONObject();
            try {
                empty.put("id", "");
                empty.put("name", "");
            } catch (JSONException e) {
                Log.d("CommonSearchSelect", "clearSelection: " + e.getMessage());
            }
            // The clear flag is true, and the object id is empty when there is no source, so
            // clearing also works for an unknown title.
            callBack.onObjectSelect("", "", fromObject, source != null ? source.objectId : "", true,
                    empty.toString(), selectContainer);
        }
    }
}
