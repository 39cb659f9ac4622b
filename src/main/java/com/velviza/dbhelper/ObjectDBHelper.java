/*
 * Caches one page of server records per call. saveObjectData parses the reply, then upserts each
 * record twice through the ContentResolver on the given URIs: once in the list table, keyed by
 * record id and list identifier, and once in the detail table, keyed by record id. Paging order
 * matters: page 0 must be saved first because it clears the list, and later pages then add their
 * rows after it.
 */
package com.velviza.dbhelper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.velviza.contentproviders.ListHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a page of records fetched from the server into an object's list and detail tables
 * through ListProvider, so the list screens and view pages read them from the device.
 */
public class ObjectDBHelper {

    private final Context context;

    public ObjectDBHelper(Context context) {
        this.context = context;
    }

    /**
     * Saves the records of one fetched page. The reply body (response "data") is a JSON object
     * whose array under dataKey holds the records; each record is keyed by its idKey value. In
     * the list table the records are stored under the list identifier fromView, with their
     * position in the server's order (startIndex onwards) as sort value; the first page
     * (startIndex 0) first removes the list's earlier rows, so it replaces the old list. The
     * detail table gets each record's JSON once for all lists. Only a 200 reply holding the
     * records is saved; a refused one ("status" FAILURE) is not. The page is written in one
     * transaction, so a screen reading the list meanwhile sees it whole, before or after.
     *
     * @param listTableName the name of listUri's table, for the log
     */
    public void saveObjectData(Bundle response, int startIndex, String dataKey, long objectId, String idKey,
                               String fromView, Uri listUri, Uri detailUri, String listTableName) {
        if (response == null || response.getInt("response_code") != 200) {
            return;
        }
        try {
            JSONObject body = new JSONObject(response.getString("data"));
            JSONArray records = body.optJSONArray(dataKey);
            // A refused answer, or one without the records, leaves the cached list as it was.
            if (records == null || "FAILURE".equalsIgnoreCase(body.optString("status"))) {
                return;
            }
            ContentResolver contentResolver = context.getContentResolver();
            // ListProvider writes through the same database, so its calls on this thread join it.
            SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
            db.beginTransaction();
            try {
                // Only rows of this list identifier are deleted, so the same records in other
                // lists stay, and detail rows are never deleted here.
                if (startIndex == 0) {
                    contentResolver.delete(listUri, ListHelper.AppList.LIST_IDENTIFIER + "=?", new String[]{fromView});
                }
                // One timestamp is used for the whole page, so all its rows carry the same fetch
                // time.
                long queryDate = System.currentTimeMillis();
                for (int index = 0; index < records.length(); index++) {
                    JSONObject record = records.getJSONObject(index);
                    String objectRefId = record.optString(idKey);
                    // optString gives "" for a missing id, so such records are skipped. index
                    // still counts them, so sort values keep the server's positions: with
                    // startIndex 20 and a skipped third record, 22 stays unused and the fourth
                    // record gets 23.
                    if ("".equals(objectRefId)) {
                        Log.d("ObjectDBHelper", "saveObjectData : " + listTableName + " record without " + idKey);
                        continue;
                    }
                    String objectData = record.toString();

                    ContentValues listValues = new ContentValues();
                    listValues.put(ListHelper.AppList.SUMMARY_DATA_JSON, objectData);
                    listValues.put(ListHelper.AppList.LAST_FETCHED_DATE, queryDate);
                    listValues.put(ListHelper.AppList.OBJECT_ID, objectId);
                    listValues.put(ListHelper.AppList.SORT_FIELD_VALUE, startIndex + index);
                    // Update first and insert only when no row matched, so a record already in
                    // this list from an earlier fetch is refreshed in place instead of colliding
                    // with the (ref id, list identifier) key.
                    int updated = contentResolver.update(listUri, listValues, ListHelper.AppList.OBJECT_REF_ID + "=? AND "
                            + ListHelper.AppList.LIST_IDENTIFIER + "=?", new String[]{objectRefId, fromView});
                    if (updated == 0) {
                        // The key columns are added only for the insert, since the update's
                        // selection already pins them.
                        listValues.put(ListHelper.AppList.OBJECT_REF_ID, objectRefId);
                        listValues.put(ListHelper.AppList.LIST_IDENTIFIER, fromView);
                        contentResolver.insert(listUri, listValues);
                    }

                    ContentValues detailValues = new ContentValues();
                    detailValues.put(ListHelper.ViewHelper.OBJECT_DATA, objectData);
                    detailValues.put(ListHelper.ViewHelper.OBJECT_ID, objectId);
                    // The detail row is shared by every list, so the latest page holding the
                    // record rewrites its JSON for all lists.
                    updated = contentResolver.update(detailUri, detailValues, ListHelper.ViewHelper.OBJECT_REF_ID + "=?",
                            new String[]{objectRefId});
                    if (updated == 0) {
                        detailValues.put(ListHelper.ViewHelper.OBJECT_REF_ID, objectRefId);
                        contentResolver.insert(detailUri, detailValues);
                    }
                }
                // Reached only when every record parsed. A JSONException inside the loop skips
                // this line, so endTransaction rolls back the whole page, including the page-0
                // delete, and the old list stays.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (JSONException e) {
            // Parse failures are only logged; the caller is not told whether the page was saved.
            Log.d("ObjectDBHelper", "saveObjectData : " + listTableName + " " + e.getMessage());
        }
    }
}
