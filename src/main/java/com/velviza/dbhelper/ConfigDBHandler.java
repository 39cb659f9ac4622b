/*
 * Reads and writes rows of a settings table keyed by object id and firm id, through the shared
 * DBHelper. The table name is fixed at construction, so the same code serves both the object and
 * the activity settings tables.
 */
package com.velviza.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Keeps each object's settings JSON (the server's getConfigData reply) per firm, so the settings
 * are read from the device after the first fetch.
 */
public class ConfigDBHandler {

    private final String tableName;

    public ConfigDBHandler() {
        this(DBHelper.TABLE_CONFIG);
    }

    /**
     * Package-private, so only handlers in this package, such as the activity one, choose another
     * table.
     */
    ConfigDBHandler(String tableName) {
        this.tableName = tableName;
    }

    /** The value of the given column for the object and firm, or null when no row is stored. */
    public String getDataByObjectIdFirmId(Long objectId, long firmId, String column) {
        // DBHelper.getInstance must have run before this, or getDBHelper returns null here.
        SQLiteDatabase db = DBHelper.getDBHelper().getReadableDatabase();
        Cursor cursor = db.query(tableName, new String[]{column}, "object_id=? AND firm_id=?",
                new String[]{String.valueOf(objectId), String.valueOf(firmId)}, null, null, null);
        String value = null;
        try {
            // The object and firm pair is the primary key, so at most one row matches; when none
            // matches, value stays null.
            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        return value;
    }

    /** Updates the object's row for the firm; returns the number of rows updated. */
    public int updateConfigData(Long objectId, long firmId, ContentValues values) {
        SQLiteDatabase db = DBHelper.getDBHelper().getWritableDatabase();
        return db.update(tableName, values, "object_id=? AND firm_id=?",
                new String[]{String.valueOf(objectId), String.valueOf(firmId)});
    }

    /** Stores the object's settings JSON for the firm as a new row. */
    public void setConfigData(Long objectId, long firmId, String configData) {
        SQLiteDatabase db = DBHelper.getDBHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("object_id", objectId);
        values.put("firm_id", firmId);
        values.put("config_data", configData);
        // insert returns -1 without adding a row when the object and firm already have one, so a
        // stored row has to be changed through updateConfigData.
        db.insert(tableName, null, values);
    }
}
