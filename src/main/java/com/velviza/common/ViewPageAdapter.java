/*
 * Pages through records with a FragmentStatePagerAdapter, building a RecordPage for each position
 * from the record JSON plus the privileges, layout and ids copied out of the constructor's bundle.
 * getCount and getRecord both read the cursor whenever one is set and fall back to indexData only
 * when it is null. The swap methods change the source or the layout and then call
 * notifyDataSetChanged, and since getItemPosition always answers POSITION_NONE, every page is
 * rebuilt. The adapter owns any cursor it is given and closes it when it is replaced or dropped.
 */
package com.velviza.common;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.estimates.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of ViewObject's pager, one record each. The records come from a cursor over the cached
 * list (its "object_data" column) when one is set, otherwise from the list of record JSON strings
 * given as "indexData". Each page shows its record with the object's web layout ("layoutData"),
 * and a timesheet page also shows its hours by task. Any swap redraws the pages.
 */
public class ViewPageAdapter extends FragmentStatePagerAdapter {

    private final Context context;

    private final Fragment host;

    private final AppUtil appUtil;

    /**
     * Once set, this takes precedence over indexData; swapCursor and swapList close it when it is
     * replaced.
     */
    private Cursor cursor;

    private List<String> indexData;

    private String layoutData;

    private final ArrayList<String> objectRefNameKeys;

    private final String objectRefIdKey;

    private final boolean hasCallPrivilege;

    private final boolean hasEmailPrivilege;

    private final boolean hasManagePrivilege;

    private final long objectId;

    /**
     * @param viewPageBundle "indexData", "objectRefNameKey" (the record's name keys),
     *                       "objectRefIdKey", "hasCallPrivilege", "hasEmailPrivilege",
     *                       "hasManagePrivilege", "layoutData" and "objectId"
     * @param host           the fragment holding the pager, whose "isFrom" argument the pages get
     * @param cursor         the cached list rows, or null to page through indexData
     */
    public ViewPageAdapter(Context context, FragmentManager fragmentManager, Bundle viewPageBundle, Fragment host,
                           Cursor cursor) {
        super(fragmentManager);
        this.context = context;
        this.host = host;
        this.cursor = cursor;
        this.appUtil = new AppUtil(context);
        ArrayList<String> records = viewPageBundle.getStringArrayList("indexData");
        // The list is copied, so later changes to the bundle's list do not reach the pages; a
        // missing key gives an empty list, so getCount is 0 when there is no cursor.
        indexData = records != null ? new ArrayList<String>(records) : new ArrayList<String>();
        objectRefNameKeys = viewPageBundle.getStringArrayList("objectRefNameKey");
        objectRefIdKey = viewPageBundle.getString("objectRefIdKey");
        hasCallPrivilege = viewPageBundle.getBoolean("hasCallPrivilege", false);
        hasEmailPrivilege = viewPageBundle.getBoolean("hasEmailPrivilege", false);
        // A missing manage flag counts as granted, while missing call and email flags count as
        // denied.
        hasManagePrivilege = viewPageBundle.getBoolean("hasManagePrivilege", true);
        layoutData = viewPageBundle.getString("layoutData");
        // An absent "objectId" gives 0, which matches no object, so no page then shows timesheet
        // hours.
        objectId = viewPageBundle.getLong("objectId");
    }

    @Override
    public int getCount() {
        if (cursor != null) {
            return cursor.getCount();
        }
        return indexData.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A position with no record gives null here; the page then gets a null "indexData" and an
        // objectRefId of 0 from the empty bundle.
        String record = getRecord(position);
        Bundle arguments = new Bundle();
        arguments.putString("indexData", record);
        arguments.putString("layoutData", layoutData);
        arguments.putLong("objectId", objectId);
        arguments.putLong("objectRefId", getRecordBundle(record).getLong("objectRefId", 0));
        arguments.putBoolean("hasCallPrivilege", hasCallPrivilege);
        arguments.putBoolean("hasEmailPrivilege", hasEmailPrivilege);
        arguments.putBoolean("hasManagePrivilege", hasManagePrivilege);
        // "isFrom" is copied only when the host has arguments; otherwise the page has no such key.
        if (host.getArguments() != null) {
            arguments.putString("isFrom", host.getArguments().getString("isFrom"));
        }
        RecordPage page = new RecordPage();
        page.setArguments(arguments);
        return page;
    }

    /** Every page is built again on a change, so the shown records follow the swapped data. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /** The record's name, built from its name keys. */
    @Override
    public CharSequence getPageTitle(int position) {
        // A record that is missing or does not parse gives an empty bundle, so the title is null.
        return getRecordBundle(getRecord(position)).getString("objectRefName");
    }

    public Cursor getCursor() {
        return cursor;
    }

    /** Pages through the given cursor from now on; the previous one is closed. */
    public void swapCursor(Cursor newCursor) {
        // The same cursor passed in again is not closed, since it is the one about to be used.
        if (cursor != null && cursor != newCursor) {
            cursor.close();
        }
        cursor = newCursor;
        // The field is set before the notification, so getCount already reads the new source.
        notifyDataSetChanged();
    }

    /** Pages through the given records from now on; a cursor in use is closed and dropped. */
    public void swapList(List<String> records) {
        // The cursor must be cleared, because a non-null cursor would keep taking precedence over
        // the new list.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        // The records must not be null, since the copy constructor would throw.
        indexData = new ArrayList<String>(records);
        notifyDataSetChanged();
    }

    /** Renders the pages with the given web layout from now on. */
    public void swapWebLayout(String webLayout) {
        layoutData = webLayout;
        notifyDataSetChanged();
    }

    /** The record on the page at the position, or null when there is none. */
    public String getRecord(int position) {
        if (cursor != null) {
            // A position the cursor cannot move to, such as one past its last row, gives null
            // instead of throwing.
            if (cursor.moveToPosition(position)) {
                return cursor.getString(cursor.getColumnIndex("object_data"));
            }
            return null;
        }
        // A position past the end of the list gives null; negative positions are not checked.
        return position < indexData.size() ? indexData.get(position) : null;
    }

    /** The record's "objectRefName" and "objectRefId"; empty for a record that does not parse. */
    private Bundle getRecordBundle(String record) {
        if (record != null) {
            try {
                return appUtil.getObjectRefNameAndId(objectRefNameKeys, new JSONObject(record), objectRefIdKey,
                        objectId);
            } catch (JSONException e) {
                Log.d("ViewPageAdapter", "getRecordBundle : " + e.getMessage());
            }
        }
        // An empty bundle makes callers fall back to their defaults: getLong gives 0 and getString
        // gives null.
        return new Bundle();
    }

    /**
     * One page: the record's fields, and for a timesheet its hours by task and day.
     */
    public static class RecordPage extends IndexObjectPage {

        @Override
        protected LoadIndexObject newLoader(Bundle savedInstanceState, ProgressBar progress, ListView listView) {
            return new LoadIndexObject(getActivity(), savedInstanceState, progress, listView, this);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            // The base page is set up first; the hours list is only added on top of the view it
            // builds.
            super.onViewCreated(view, savedInstanceState);
            String record = getArguments().getString("indexData");
            // Only timesheet pages with a record show hours; every other object shows its fields
            // alone.
            if (getArguments().getLong("objectId") == AppConstants.OBJECT_TIMESHEETS && record != null) {
                try {
                    JSONObject timesheet = new JSONObject(record);
                    // A timesheet without a taskList array leaves the hours list as the layout
                    // declares it.
                    if (timesheet.optJSONArray("taskList") != null) {
                        ExpandableListView hoursView = (ExpandableListView) view.findViewById(R.id.elv_load_index);
                        hoursView.setVisibility(View.VISIBLE);
                        hoursView.setAdapter(new ExpandableAdapter(getActivity(), hoursView, timesheet));
                    }
                } catch (JSONException e) {
                    // A record that does not parse is logged, and the page keeps only what the
                    // base page shows.
                    Log.d("ViewPageAdapter", "RecordPage : " + e.getMessage());
                }
            }
        }
    }
}
