/*
 * Caches each country's states as rows of the states table in DBHelper's database. addState writes
 * one row per state, keyed by the numeric id of the state's country. getStatesByCountryId reads
 * those rows back in _id order and turns each into a state that carries a minimal country object
 * holding only that id. The two methods share nothing but the table. Whether the result is null,
 * empty or filled depends on which rows exist.
 */
package com.velviza.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velviza.apphelper.AppComState;
import com.velviza.estimates.data.AppComCountry;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the states of each country fetched from the server, so a country's states are asked for
 * once. A country the server has no states for is stored as one placeholder row (id 0, no code,
 * no name).
 */
public class StateDBHandler {

    /**
     * The stored states of the country in stored order; an empty list when the country is stored
     * as having no states; null when nothing is stored for it yet.
     */
    public List<AppComState> getStatesByCountryId(long countryId) {
        SQLiteDatabase db = DBHelper.getDBHelper().getReadableDatabase();
        Cursor cursor = db.query(DBHelper.TABLE_STATES,
                new String[]{"state_id", "state_code", "state_name"}, "country_id=?",
                new String[]{String.valueOf(countryId)}, null, null, "_id");
        List<AppComState> states = null;
        try {
            // With no rows the list is never created and null is returned; a country stored only
            // with its placeholder row yields an empty list.
            if (cursor.getCount() > 0) {
                states = new ArrayList<AppComState>();
                while (cursor.moveToNext()) {
                    long stateId = cursor.getLong(0);
                    String stateCode = cursor.getString(1);
                    String stateName = cursor.getString(2);
                    // All three checks must match, so a real state that has id 0 but carries a
                    // code or a name is still returned.
                    if (stateId == 0 && stateCode == null && stateName == null) {
                        // The "no states" placeholder.
                        continue;
                    }
                    // Each state gets its own country object holding only the id, so the returned
                    // states share no mutable country instance.
                    AppComCountry country = new AppComCountry();
                    country.setCountryId(String.valueOf(countryId));
                    AppComState state = new AppComState();
                    state.setStateId(stateId);
                    state.setStateCode(stateCode);
                    state.setStateName(stateName);
                    state.setAppComCountry(country);
                    states.add(state);
                }
            }
        } finally {
            // Closed in finally so the cursor is released even when a getter or the list building
            // throws.
            cursor.close();
        }
        return states;
    }

    /** Stores a state under the id of its country (appComState.getAppComCountry()). */
    public void addState(AppComState appComState) {
        SQLiteDatabase db = DBHelper.getDBHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        // A null code or name is put as SQL NULL, which is the form getStatesByCountryId tests
        // when it skips the placeholder row.
        values.put("state_id", appComState.getStateId());
        values.put("state_code", appComState.getStateCode());
        values.put("state_name", appComState.getStateName());
        // The country id is kept as a String on the country but stored as a long; Long.parseLong
        // throws NumberFormatException for null or non-numeric text.
        values.put("country_id", Long.parseLong(appComState.getAppComCountry().getCountryId()));
        db.insert(DBHelper.TABLE_STATES, null, values);
    }
}
