/*
 * Exercises the content provider behind ListHelper's list and detail URIs through the
 * application's ContentResolver under Robolectric. Each test gets a fresh AppServer in
 * startServer, and stopServer stops it afterwards. The joined helper queries one list's rows in a
 * chosen order and turns each row's object_data JSON into an id string, with ":" and the v field
 * appended when v is present. The insert helper writes rows to either table. The first test checks
 * the rows cached by the home page's own fetch; the second drives insert, query, update and delete
 * directly.
 */
package com.velviza.contentproviders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.widget.ListView;

import com.velviza.apputil.AppConstants;
import com.velviza.estimates.AppServer;
import com.velviza.estimates.R;
import com.velviza.estimates.VelvizaHomePage;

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
public class ListProviderTest {
    /**
     * Object id stamped on every row that insert writes and used to build both URIs in the second
     * test, while the first test reads the estimates list instead.
     */
    private static final long TIMESHEETS = AppConstants.OBJECT_TIMESHEETS;
    private AppServer appServer;
    private ContentResolver resolver;

    @Before
    public void startServer() throws Exception {
        // Must run before any query: the AppServer constructor resets the app's static state and
        // points the server setting at a new stub, so each test starts from fresh state.
        appServer = new AppServer();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @After
    public void stopServer() {
        appServer.stop();
    }

    /** The ids of the joined list and detail rows of a list, in the given order, with the data column read by name. */
    private List<String> joined(long objectId, String listIdentifier, String sortOrder) throws Exception {
        List<String> rows = new ArrayList<>();
        // The selection keeps only the rows of one list_identifier, and the sort order is passed
        // through unchanged, so callers choose ASC or DESC on sort_field_value.
        Cursor cursor = resolver.query(ListHelper.getContentListUri(objectId), null, "list_identifier=?",
                new String[]{listIdentifier}, sortOrder);
        while (cursor.moveToNext()) {
            // The column is found by name rather than position; the update test below shows that
            // its value follows the detail row.
            JSONObject record = new JSONObject(cursor.getString(cursor.getColumnIndex("object_data")));
            // Example: {"id":2,"v":"edited"} becomes "2:edited", while {"id":1} becomes just "1".
            rows.add(record.getString("id") + (record.has("v") ? ":" + record.getString("v") : ""));
        }
        cursor.close();
        return rows;
    }

    private void insert(Uri uri, String id, String data, String listIdentifier, int sortValue) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("object_data", data);
        values.put("object_id", TIMESHEETS);
        // A null listIdentifier marks a detail row: it gets only _id, object_data and object_id,
        // with no list_identifier or sort_field_value.
        if (listIdentifier != null) {
            values.put("list_identifier", listIdentifier);
            values.put("sort_field_value", sortValue);
        }
        resolver.insert(uri, values);
    }

    /** The home page's estimates list is fetched, cached through ObjectDBHelper, and returned by the provider. */
    @Test
    public void homePageListIsCachedAndReturned() throws Exception {
        VelvizaHomePage home = AppServer.signIn();
        ListView list = home.findViewById(R.id.lv_object_list);
        // Five rows in the adapter mean the fetched estimates have been saved, so the provider can
        // be queried.
        AppServer.waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals(List.of("9001", "9002", "9003", "9004", "9005"),
                joined(AppConstants.OBJECT_ESTIMATES, "show-all", "sort_field_value ASC"));
        // The same five ids come back reversed when the order flips, so the provider applies the
        // sortOrder argument.
        assertEquals(List.of("9005", "9004", "9003", "9002", "9001"),
                joined(AppConstants.OBJECT_ESTIMATES, "show-all", "sort_field_value DESC"));
        // A list identifier with no rows gives an empty list, not a null cursor.
        assertEquals(List.of(), joined(AppConstants.OBJECT_ESTIMATES, "deleted", "sort_field_value ASC"));
    }

    /**
     * Insert, the join (filtered by list, ordered by the sort column, data from the detail row),
     * update and delete; a duplicate row is refused.
     */
    @Test
    public void insertQueryUpdateDelete() throws Exception {
        Uri listUri = ListHelper.getContentListUri(TIMESHEETS);
        Uri detailUri = ListHelper.getContentDetailUri(TIMESHEETS);
        // Sort values 1 and 0 put id 2 ahead of id 1 in show-all, and id 2 also gets a row in a
        // second list, mine.
        insert(listUri, "1", "{\"id\":1}", "show-all", 1);
        insert(listUri, "2", "{\"id\":2}", "show-all", 0);
        insert(listUri, "2", "{\"id\":2}", "mine", 0);
        // One detail row per id, carrying the object_data the join returns.
        for (String id : new String[]{"1", "2"})
            insert(detailUri, id, "{\"id\":" + id + "}", null, 0);
        assertEquals(List.of("2", "1"), joined(TIMESHEETS, "show-all", "sort_field_value ASC"));
        assertEquals(List.of("2"), joined(TIMESHEETS, "mine", "sort_field_value ASC"));

        ContentValues edited = new ContentValues();
        edited.put("object_data", "{\"id\":2,\"v\":\"edited\"}");
        // update returns the number of affected rows; editing only the detail row changes what the
        // join returns for id 2.
        assertEquals(1, resolver.update(detailUri, edited, "_id=?", new String[]{"2"}));
        ContentValues sort = new ContentValues();
        sort.put("sort_field_value", 5);
        // Raising id 2's sort value from 0 to 5 moves it behind id 1 (value 1) in show-all; naming
        // the list in the selection leaves the mine row unchanged.
        assertEquals(1, resolver.update(listUri, sort, "_id=? AND list_identifier=?", new String[]{"2", "show-all"}));
        assertEquals(List.of("1", "2:edited"), joined(TIMESHEETS, "show-all", "sort_field_value ASC"));

        // Removes id 1 from show-all only; the query below checks that its detail row is left in
        // place.
        assertEquals(1, resolver.delete(listUri, "_id=? AND list_identifier=?", new String[]{"1", "show-all"}));
        assertEquals(List.of("2:edited"), joined(TIMESHEETS, "show-all", "sort_field_value ASC"));
        Cursor detail = resolver.query(detailUri, null, "_id=?", new String[]{"1"}, null);
        assertEquals(1, detail.getCount());
        detail.close();
        // Id 2 already has a row in mine, so this second insert of the same pair must fail with
        // SQLException.
        try {
            insert(listUri, "2", "{\"id\":2}", "mine", 0);
            fail("duplicate row stored");
        } catch (SQLException expected) {
        }
        // A path the provider does not match gives a null cursor.
        assertNull(resolver.query(Uri.parse("content://" + ListHelper.AUTHORITIES + "/unknown"), null, null, null, null));
    }
}
