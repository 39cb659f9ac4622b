/*
 * Loads the list once and then filters it locally. onCreateView builds the list, wires the search
 * box and starts the request with this fragment as receiver. onHttpResponse fills employees and
 * calls filterEmployees, and each keystroke runs the filter again. employees holds everything
 * loaded and shownEmployees the filtered subset; the adapter reads shownEmployees directly, so
 * that list should change only through filterEmployees, which notifies the adapter. Picking a row
 * closes the picker first and then answers the callback.
 */
package com.velviza.apputil;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velviza.estimates.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picker of the employees the signed-in user may act for (for example "Created By" on a
 * timesheet). The list comes once from the server through AppCommonUtil.getAllEmployeeIdsByRole,
 * answered as {"aaData": [{"employeeId", "employeeName", "emailId"}]}, and the search box filters
 * it by name. The pick is answered with onObjectSelect(employeeId, "<employeeName>~~<emailId>",
 * title, employee object id, false, employee JSON, null) and the screen closes.
 */
public class SalesRep extends Fragment implements OnHttpResponse {
    private OnObjectSelect callBack;
    private String title;

    private Context context;
    /**
     * Every record from the last response; it is cleared on each response, so a repeated answer
     * does not duplicate rows.
     */
    private final List<JSONObject> employees = new ArrayList<JSONObject>();
    /**
     * The list the adapter draws and the click handler indexes into.
     */
    private final List<JSONObject> shownEmployees = new ArrayList<JSONObject>();
    /**
     * Trimmed and lower-cased, so matching ignores case and surrounding spaces.
     */
    private String filterText = "";
    private ProgressBar pbLoading;
    private TextView tvEmpty;
    private SearchSelectRows adapter;

    public SalesRep(OnObjectSelect callBack, String title) {
        this.callBack = callBack;
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.common_search_select, container, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_search_select_title);
        EditText etSearch = (EditText) view.findViewById(R.id.et_search_select_text);
        ListView lvEmployees = (ListView) view.findViewById(R.id.lv_search_select);
        pbLoading = (ProgressBar) view.findViewById(R.id.pb_search_select);
        tvEmpty = (TextView) view.findViewById(R.id.tv_search_select_empty);
        // The picker offers no clear action here, matching isClear always being false in
        // selectEmployee.
        view.findViewById(R.id.tv_search_select_clear).setVisibility(View.GONE);

        tvTitle.setText(title);
        // Each row is named by employeeName, with emailId as its detail line.
        adapter = new SearchSelectRows(context, shownEmployees, "employeeName", "emailId");
        lvEmployees.setAdapter(adapter);
        lvEmployees.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // position indexes shownEmployees, the same list the adapter draws, so a click
                // maps to the row shown after filtering.
                selectEmployee(shownEmployees.get(position), itemView);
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
                // Lower-cased with the default locale, the same way filterEmployees lowers each
                // name.
                filterText = s.toString().trim().toLowerCase(Locale.getDefault());
                filterEmployees();
            }
        });

        // While loading, the spinner shows and the empty text is hidden; filterEmployees keeps the
        // empty text hidden as long as the spinner is visible.
        pbLoading.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
        new AppCommonUtil(context).getAllEmployeeIdsByRole(this);
        return view;
    }

    @Override
    public void onHttpResponse(String response, String fromObject) {
        // Ignores answers that arrive after the fragment is detached, when its views may be gone,
        // and answers to any other request.
        if (!isAdded() || !"getAllEmployeeIdsByRole".equals(fromObject)) {
            return;
        }
        // The spinner is hidden before filtering, so the empty message can appear when nothing
        // came back.
        pbLoading.setVisibility(View.GONE);
        employees.clear();
        try {
            // A null body becomes an empty string, which the JSONObject constructor rejects, so it
            // ends in the load-failed text.
            JSONArray found = new JSONObject(response == null ? "" : response).optJSONArray("aaData");
            if (found != null) {
                for (int index = 0; index < found.length(); index++) {
                    JSONObject employee = found.optJSONObject(index);
                    if (employee != null) {
                        employees.add(employee);
                    }
                }
            }
            // Set only when the JSON parses; a missing aaData array still counts as success and
            // shows the no-records text.
            tvEmpty.setText(R.string.search_select_no_records);
        } catch (JSONException e) {
            Log.d("SalesRep", "onHttpResponse: " + e.getMessage());
            tvEmpty.setText(R.string.search_select_load_failed);
        }
        // Runs on both paths, so a failure leaves an empty list and shows the failure text.
        filterEmployees();
    }

    /**
     * Shows the employees whose name contains the typed text, ignoring case.
     */
    private void filterEmployees() {
        shownEmployees.clear();
        for (JSONObject employee : employees) {
            // A missing name becomes an empty string, which matches only an empty filter.
            String name = employee.optString("employeeName").toLowerCase(Locale.getDefault());
            if ("".equals(filterText) || name.contains(filterText)) {
                shownEmployees.add(employee);
            }
        }
        // adapter is null before onCreateView; the lists are still updated then.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // The empty text shows only once loading has ended and no rows match.
            tvEmpty.setVisibility(shownEmployees.isEmpty() && pbLoading.getVisibility() != View.VISIBLE
                    ? View.VISIBLE : View.GONE);
        }
    }

    private void selectEmployee(JSONObject employee, View view) {
        AppCommonUtil.hideSoftKeyboard(context, view);
        // The picker is removed before the callback, so anything the callback opens sits above the
        // screen below, not under the picker.
        SearchSelectRows.closePicker(this);
        if (callBack != null) {
            // Name and email are joined with a double tilde; a missing email leaves a trailing
            // "~~".
            String data = employee.optString("employeeName") + "~~" + employee.optString("emailId");
            callBack.onObjectSelect(employee.optString("employeeId"), data, title,
                    AppConstants.OBJECT_EMPLOYEE.toString(), false, employee.toString(), null);
        }
    }
}
