/*
 * Calls ObjectDBHelper.saveObjectData directly with hand-built reply bundles and reads the result
 * back through the content resolver. page builds a Bundle holding a response code and a JSON
 * string whose data array has one object per id. save passes that bundle, a start index and a list
 * name. list returns the stored ids in sort_field_value order. The test shows that the start index
 * decides whether a page replaces or extends a list, and that other lists are left alone.
 */
package com.velviza.dbhelper;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.velviza.apputil.AppConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.estimates.AppServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObjectDBHelperTest {
    private static final long TIMESHEETS = AppConstants.OBJECT_TIMESHEETS;
    private static final Uri LIST_URI = ListHelper.getContentListUri(TIMESHEETS);
    private AppServer appServer;
    private ObjectDBHelper helper;

    @Before
    public void startServer() throws Exception {
        appServer = new AppServer();
        // Created after AppServer has reset the app's static state, so the helper does not reuse a
        // database object from an earlier test.
        helper = new ObjectDBHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        appServer.stop();
    }

    /** A fetched page of records with these ids ("" for a record without one). */
    private static Bundle page(int responseCode, String... ids) {
        StringBuilder data = new StringBuilder();
        for (String id : ids)
            data.append(data.length() == 0 ? "" : ",").append(id.isEmpty() ? "{\"name\":\"x\"}" : "{\"id\":" + id + "}");
        Bundle response = new Bundle();
        response.putInt("response_code", responseCode);
        response.putString("data", "{\"data\":[" + data + "]}");
        return response;
    }

    private void save(Bundle page, int startIndex, String listIdentifier) {
        // Every save uses the same TIMESHEETS list URI, detail URI and list table name; only the
        // page, start index and list name vary.
        helper.saveObjectData(page, startIndex, "data", TIMESHEETS, "id", listIdentifier, LIST_URI,
                ListHelper.getContentDetailUri(TIMESHEETS), ListHelper.getListTableName(TIMESHEETS));
    }

    /** The record ids the provider returns for the list, in the server's order. */
    private static List<String> list(String listIdentifier) throws Exception {
        List<String> ids = new ArrayList<>();
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(LIST_URI, null,
                "list_identifier=?", new String[]{listIdentifier}, "sort_field_value ASC");
        while (cursor.moveToNext())
            ids.add(new JSONObject(cursor.getString(cursor.getColumnIndex("object_data"))).getString("id"));
        cursor.close();
        return ids;
    }

    /**
     * A later page adds to the list after the earlier rows; a first page replaces the list; a
     * record without an id and a failed reply store nothing; other lists keep their rows.
     */
    @Test
    public void savedPagesReplaceOrExtendTheList() throws Exception {
        // Both lists start at index 0, and id 1 appears in both.
        save(page(200, "1", "2"), 0, "mine");
        save(page(200, "3", "1"), 0, "show-all");
        // Start index 2 appends after the two rows already in show-all; the record without an id
        // is dropped, leaving 3, 1, 4.
        save(page(200, "4", ""), 2, "show-all");
        assertEquals(List.of("3", "1", "4"), list("show-all"));

        // A response code of 500 leaves the stored list unchanged.
        save(page(500, "9"), 0, "show-all");
        assertEquals(List.of("3", "1", "4"), list("show-all"));

        // A page at index 0 replaces show-all completely, while mine still holds 1 and 2.
        save(page(200, "2"), 0, "show-all");
        assertEquals(List.of("2"), list("show-all"));
        assertEquals(List.of("1", "2"), list("mine"));
    }
}
