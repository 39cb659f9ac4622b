/*
 * Adapts a caller-owned list of JSON records to list rows, and holds the shared step that closes a
 * picker. It keeps a reference to the caller's list, not a copy, so the caller changes that list
 * and calls notifyDataSetChanged, and getCount and getView then see the change. A recycled row
 * view is reused when one is offered, and every field is set again on each bind so no old values
 * carry over.
 */
package com.velviza.apputil;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velviza.estimates.R;

import org.json.JSONObject;

import java.util.List;

/**
 * Rows of a picker list (CommonSearchSelect, SalesRep): a record's name, and under it its
 * non-empty detail values, hidden when there are none. The rows are the list given, read as it
 * is at each draw.
 */
class SearchSelectRows extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list itself; it is changed by the caller, never here.
     */
    private final List<JSONObject> records;
    private final String nameKey;
    /**
     * Taken as varargs, so zero keys is allowed, and every row then hides its detail line.
     */
    private final String[] detailKeys;

    SearchSelectRows(Context context, List<JSONObject> records, String nameKey, String... detailKeys) {
        this.context = context;
        this.records = records;
        this.nameKey = nameKey;
        this.detailKeys = detailKeys;
    }

    /**
     * Goes back to the screen that opened the picker before the pick is answered, so a screen the
     * answer opens lands on top of the one below.
     */
    static void closePicker(Fragment picker) {
        FragmentManager fragmentManager = picker.getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        // Pops the last back stack entry at once if there is one; otherwise it removes the picker
        // itself. Both steps run immediately, so the change is done before the caller goes on to
        // answer the pick.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
        } else {
            fragmentManager.beginTransaction().remove(picker).commitNow();
        }
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id changes whenever the list is filtered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Inflates only when no recycled row is offered; a recycled row keeps its old text until
        // it is reset below.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.common_search_select_row, parent, false);
        }
        JSONObject record = records.get(position);
        TextView tvName = (TextView) row.findViewById(R.id.tv_search_select_row_name);
        TextView tvDetail = (TextView) row.findViewById(R.id.tv_search_select_row_detail);
        tvName.setText(record.optString(nameKey));
        StringBuilder detail = new StringBuilder();
        for (String key : detailKeys) {
            String value = record.optString(key);
            // Empty values are skipped, so separators are never doubled. Example: keys name, email
            // and phone with email empty give "name  ·  phone" values only.
            if (!"".equals(value)) {
                if (detail.length() > 0) {
                    detail.append("  ·  ");
                }
                detail.append(value);
            }
        }
        tvDetail.setText(detail.toString());
        // Set on every bind, because a recycled row may have been hidden before.
        tvDetail.setVisibility(detail.length() > 0 ? View.VISIBLE : View.GONE);
        return row;
    }
}
