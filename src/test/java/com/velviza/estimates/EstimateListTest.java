/*
 * Checks the home page's estimate list against the AppServer. It covers the seeded records shown
 * by number and cached under the show-all identifier, a tap opening the record view, loading of a
 * second page, and text and advanced searches whose results are shown but not cached. shownList
 * polls until the list reaches an exact count, and the create tests reuse it. cachedIds reads the
 * content provider table, so what is displayed can be compared with what is stored.
 */
package com.velviza.estimates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.httpmanager.VelvizaNameValuePair;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The estimates list of the home page: its cache, paging, text and advanced search. */
@RunWith(RobolectricTestRunner.class)
public class EstimateListTest {
    private AppServer appServer;

    @Before
    public void setUp() throws Exception {
        appServer = new AppServer();
    }

    @After
    public void tearDown() {
        appServer.stop();
    }

    static ListView shownList(VelvizaHomePage home, int count) throws Exception {
        ListView list = home.findViewById(R.id.lv_object_list);
        // The count must match exactly, so a list that stops short or goes past it never satisfies
        // the wait.
        AppServer.waitFor(() -> list.getCount() == count);
        return list;
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Each position holds the shown string, the estimate number.
        for (int i = 0; i < list.getCount(); i++)
            rows.add((String) list.getItemAtPosition(i));
        return rows;
    }

    /** The record ids cached in the estimates list table under the identifier, by sort value. */
    static List<Long> cachedIds(VelvizaHomePage home, String listIdentifier) {
        List<Long> ids = new ArrayList<>();
        // The ids come back in ascending sort_field_value order; the first test compares that
        // order with the shown rows, and the others only count them.
        try (Cursor cursor = home.getContentResolver().query(ListHelper.getContentListUri(155L), null,
                "list_identifier=?", new String[]{listIdentifier}, "sort_field_value ASC")) {
            while (cursor.moveToNext())
                ids.add(cursor.getLong(cursor.getColumnIndex("_id")));
        }
        return ids;
    }

    @Test
    public void listIsCachedShownByNameAndATapOpensTheRecord() throws Exception {
        VelvizaHomePage home = AppServer.signIn();
        ListView list = shownList(home, 5);
        assertEquals(List.of("EST-0001", "EST-0002", "EST-0003", "EST-0004", "EST-0005"), rows(list));
        // Ids 9001 to 9005 are cached in the same order as the numbers shown.
        assertEquals(List.of(9001L, 9002L, 9003L, 9004L, 9005L), cachedIds(home, "show-all"));

        list.performItemClick(list.getChildAt(2), 2, 2);
        AppServer.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("viewObject_155_9003") != null);
        AppServer.waitFor(() -> "EST-0003".equals(home.getSupportActionBar().getTitle()));
        // Opening a record hides the list fragment tagged 155~list rather than removing it, so it
        // can still be found.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("155~list").isHidden());
    }

    /** Paging: the next page is fetched from startIndex 50 when the end is reached and cached after the first. */
    @Test
    public void theNextPageIsFetchedOnScrollingToTheEnd() throws Exception {
        VelvizaHomePage home = AppServer.signIn();
        shownList(home, 5);
        // 50 more estimates on the server, 55 in all
        for (int i = 1; i <= 50; i++) {
            ConnectionList params = new ConnectionList();
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            // Each save posts only an estimate number P-i through the same HTTP layer the app
            // uses, and must answer 200.
            params.add(new VelvizaNameValuePair("estimateData", new JSONObject().put("estimateNumber", "P-" + i).toString()));
            HttpRequest request = new HttpRequest();
            request.setUrl("https://api2.vendor.example/app/dao/v6/estimates?a=save");
            request.setParam(params);
            request.setHttpRequestType(HttpRequestType.POST);
            assertEquals(200, HTTPHandler.execute(request).getInt("response_code"));
        }
        TextView search = home.findViewById(R.id.et_object_list_search);
        // A blank search reloads from the server, and the list then shows a first page of 50 out
        // of the 55.
        search.setText(" ");
        home.findViewById(R.id.iv_object_list_search).performClick();
        ListView list = shownList(home, 50);
        // The five seeded records sit at positions 0 to 4 and P-i at 4 + i. Bringing position 49
        // into view fetches the remaining five, so position 49 holds P-45 and position 54 holds
        // P-50.
        list.setSelection(49);
        AppServer.waitFor(() -> list.getCount() == 55);
        assertEquals("P-45", list.getItemAtPosition(49));
        assertEquals("P-50", list.getItemAtPosition(54));
        // After the second page, all 55 are cached under show-all.
        assertEquals(55, cachedIds(home, "show-all").size());
    }

    @Test
    public void textSearchShowsTheMatchesUncachedUntilTheTextIsCleared() throws Exception {
        VelvizaHomePage home = AppServer.signIn();
        ListView list = shownList(home, 5);
        TextView search = home.findViewById(R.id.et_object_list_search);
        search.setText("globex");
        home.findViewById(R.id.iv_object_list_search).performClick();
        // Two of the five records match the search text.
        AppServer.waitFor(() -> list.getCount() == 2);
        assertEquals(List.of("EST-0002", "EST-0005"), rows(list));
        // Search matches are not written to the cache: show-all still holds five.
        assertEquals(5, cachedIds(home, "show-all").size());

        list.performItemClick(list.getChildAt(1), 1, 1);
        AppServer.waitFor(() -> "EST-0005".equals(home.getSupportActionBar().getTitle()));
        // Back from the record returns to the filtered list; an empty search then restores all
        // five.
        home.onBackPressed();
        search.setText("");
        home.findViewById(R.id.iv_object_list_search).performClick();
        shownList(home, 5);
    }

    /** The criteria of the estimate form in advanced search mode come back to the list, which shows the matches. */
    @Test
    public void advancedSearchShowsTheMatchesOfTheFormsCriteria() throws Exception {
        VelvizaHomePage home = AppServer.signIn();
        ListView list = shownList(home, 5);
        // Menu.FIRST + 10 opens the estimate form in search mode as a fragment tagged 155~search,
        // using the shared pageContainer.
        EstimateActionsTest.click(home, Menu.FIRST + 10);
        AppServer.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("155~search") != null
                && ObjectCreate.pageContainer != null && ObjectCreate.pageContainer.findViewWithTag("estimateNumber") != null);
        ((TextView) ObjectCreate.pageContainer.findViewWithTag("estimateNumber")).setText("0003");
        // Menu item 3 on the search form sends the criteria back. The partial number matches one
        // record, and the cache keeps its five.
        shadowOf(home).clickMenuItem(3);
        AppServer.waitFor(() -> list.isShown() && list.getCount() == 1);
        assertEquals("EST-0003", list.getItemAtPosition(0));
        assertEquals(5, cachedIds(home, "show-all").size());
    }
}
