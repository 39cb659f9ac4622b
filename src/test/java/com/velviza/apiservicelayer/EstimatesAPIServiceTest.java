/*
 * Runs the list service against a local AppServer under Robolectric. setUp starts the server,
 * signs in, waits for the home list to hold five rows, and gets the APIService for object 155.
 * Each test fetches a list through the list helper, which reads the ids back from the content
 * provider cache ordered by sort value, and checks both the ids each filter yields and that
 * refused or failed answers leave the earlier cache in place.
 */
package com.velviza.apiservicelayer;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.widget.ListView;

import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.estimates.AppAnalyticsUtil;
import com.velviza.estimates.AppServer;
import com.velviza.estimates.R;
import com.velviza.estimates.VelvizaHomePage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The list rules of EstimatesAPIService: each filter's parameters and what is cached. */
@RunWith(RobolectricTestRunner.class)
public class EstimatesAPIServiceTest {
    private AppServer appServer;
    private Context context;
    private APIService service;

    @Before
    public void setUp() throws Exception {
        // Started before signIn; tearDown stops it so no server is left running into the next
        // test.
        appServer = new AppServer();
        VelvizaHomePage home = AppServer.signIn();
        ListView list = home.findViewById(R.id.lv_object_list);
        // Waits until the home list shows its five rows, so sign-in work has finished before the
        // service is used.
        AppServer.waitFor(() -> list.getCount() == 5);
        context = home.getApplicationContext();
        service = AppAnalyticsUtil.getAPIServiceFactory().getAPIService(155L, false);
    }

    @After
    public void tearDown() {
        appServer.stop();
    }

    /** Fetches the first page of the list and returns the ids then cached under its identifier. */
    private List<Long> list(String listIdentifier, List<String> names, List<String> values) {
        // The call's return value is ignored here; only what it cached is checked.
        service.getListObjects(context, 155L, listIdentifier, 0, names, values);
        List<Long> ids = new ArrayList<>();
        // Try-with-resources closes the cursor; ordering by sort_field_value gives each list a
        // fixed order for the comparisons.
        try (Cursor cursor = context.getContentResolver().query(ListHelper.getContentListUri(155L), null,
                "list_identifier=?", new String[]{listIdentifier}, "sort_field_value ASC")) {
            while (cursor.moveToNext())
                ids.add(cursor.getLong(cursor.getColumnIndex("_id")));
        }
        return ids;
    }

    @Test
    public void eachListFilterSendsItsParameters() {
        // Each list identifier goes out with its own names and values, and the expected ids are
        // what the local server returns for that filter.
        assertEquals(List.of(9002L, 9004L), list("tag", List.of("selectedTab"), List.of("2")));
        assertEquals(List.of(9002L, 9005L), list("draft", List.of("tab"), List.of("status", "1")));
        assertEquals(List.of(9006L), list("deleted", List.of("tab"), List.of("deleted", "-1")));
        assertEquals(List.of(9001L), list("sent", List.of("reportId"), List.of("1")));
        // Null names and values are accepted for a list without filter parameters.
        assertEquals(List.of(9001L), list("Reminders", null, null));
    }

    @Test
    public void aRefusedOrFailedAnswerIsNotCached() {
        // The first fetch fills the cache for "saved"; the next two calls must leave these ids in
        // place.
        assertEquals(List.of(9001L, 9004L), list("saved", List.of("reportId"), List.of("2")));
        // refused: no such saved search (HTTP 200, status FAILURE)
        assertEquals(List.of(9001L, 9004L), list("saved", List.of("reportId"), List.of("99")));
        // failed: the session expired (HTTP 401)
        VelvizaGlobalConfigData.setSessionKey("expired");
        // The failure shows up as response_code 401 in the object the service returns.
        assertEquals(401, service.getListObjects(context, 155L, "saved", 0, List.of("reportId"), List.of("1"))
                .getInt("response_code"));
        // After the failed call the cache still holds the ids from the first fetch.
        assertEquals(List.of(9001L, 9004L), list("saved", List.of("reportId"), List.of("1")));
    }
}
