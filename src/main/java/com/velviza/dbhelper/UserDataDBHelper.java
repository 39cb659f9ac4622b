/*
 * Persists the signed-in user as a single row and rebuilds a UserData from it. The expected order
 * is resetUserDataTable, then setUserData. setUserData inserts the row and at once reads it back
 * through getUserData to publish it in the DefaultConstants singleton. getUserData reads only the
 * first row, so inserting without the reset leaves older rows that may be read instead. JSON-coded
 * privilege and role columns are turned into string lists while the row is read.
 */
package com.velviza.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.UserData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the signed-in user's data as the one row of the user data table, with the columns
 * AppCommonUtil.saveUserData puts, and reads it back as a UserData.
 */
public class UserDataDBHelper {

    /** Removes the stored user, before another user's data is stored. */
    public void resetUserDataTable() {
        SQLiteDatabase db = DBHelper.getDBHelper().getWritableDatabase();
        db.delete(DBHelper.TABLE_USER_DATA, null, null);
    }

    /** Stores the user's row and makes it the current user data of DefaultConstants. */
    public void setUserData(ContentValues values) {
        SQLiteDatabase db = DBHelper.getDBHelper().getWritableDatabase();
        db.insert(DBHelper.TABLE_USER_DATA, null, values);
        // The value published is whatever getUserData reads back; if the insert stored nothing and
        // the table is empty, DefaultConstants receives null.
        DefaultConstants.getDefaultConstantsInstance().setUserData(getUserData());
    }

    /** The stored user, or null when no user is stored. */
    public UserData getUserData() {
        SQLiteDatabase db = DBHelper.getDBHelper().getReadableDatabase();
        // All columns are fetched and looked up by name through getText, so the column order in
        // the table does not matter here.
        Cursor cursor = db.query(DBHelper.TABLE_USER_DATA, null, null, null, null, null, null);
        UserData userData = null;
        try {
            // Only the first row is read; with no rows userData stays null.
            if (cursor.moveToFirst()) {
                userData = new UserData();
                // saveUserData stores the flag inverted: 0 means roles are checked.
                userData.setCheckRoles(cursor.getInt(cursor.getColumnIndex("check_roles")) == 0);
                userData.setCountryCode(getText(cursor, "country_code"));
                userData.setCurrencyCode(getText(cursor, "currency_code"));
                userData.setDateFormat(getText(cursor, "date_pattern"));
                userData.setEmployeeEmailid(getText(cursor, "email_id"));
                userData.setEmployeeId(getText(cursor, "employee_id"));
                userData.setEmployeeName(getText(cursor, "full_name"));
                userData.setIsSuperUser(getText(cursor, "is_super_user"));
                userData.setTimeZoneCode(getText(cursor, "timezone_short_code"));
                String firmId = getText(cursor, "firm_id");
                // A blank or whitespace-only firm id is normalised to null, so callers need only a
                // null check.
                userData.setFirmId(firmId == null || "".equals(firmId.trim()) ? null : firmId);
                String privilegeMap = getText(cursor, "user_privilege_map");
                if (privilegeMap != null) {
                    List<String> privileges = new ArrayList<String>();
                    // Only the keys of the privilege object become privileges, and their values
                    // are ignored; for example {"A":1,"B":0} gives A and B, in the order names()
                    // yields them.
                    JSONArray privilegeNames = new JSONObject(privilegeMap).names();
                    // names() returns null for an empty object, which leaves an empty, non-null
                    // privilege list.
                    if (privilegeNames != null) {
                        for (int index = 0; index < privilegeNames.length(); index++) {
                            privileges.add(privilegeNames.getString(index));
                        }
                    }
                    userData.setUserPrivilegeList(privileges);
                }
                String roles = getText(cursor, "user_roles");
                if (roles != null) {
                    List<String> roleNames = new ArrayList<String>();
                    // Roles are a JSON array, and optString turns each entry, numbers included,
                    // into text; for example ["admin",7] gives admin and 7.
                    JSONArray roleArray = new JSONArray(roles);
                    for (int index = 0; index < roleArray.length(); index++) {
                        roleNames.add(roleArray.optString(index));
                    }
                    userData.setUserRoles(roleNames);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged. The partly filled userData is still returned, lacking
            // the list whose JSON failed and any list read after it.
            Log.d("UserDataDBHelper", "getUserData : " + e.getMessage());
        } finally {
            cursor.close();
        }
        return userData;
    }

    /**
     * Reads a column as text by name; SQL NULL comes back as null, which the callers above test
     * for.
     */
    private static String getText(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }
}
