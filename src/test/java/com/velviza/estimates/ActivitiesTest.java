/*
 * Tests the Activities screen reached from the drawer. openActivity clicks the drawer entry and
 * waits for the list fragment tagged 6~list to show rows. It then taps the row whose item equals
 * the title and waits for the activity~view fragment. values reads that page's field rows as
 * strings, and card finds the view that shows a given text. The tests compare the list order, the
 * action bar title and every field value. They also follow an estimate card to the estimate's own
 * page and check that back returns to the list.
 */
package com.velviza.estimates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.velviza.apputil.ObjectViewData;
import com.velviza.dbhelper.ActivityConfigDBHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer's Activities: the user's activities, each one's view page and its estimate card. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
    private AppServer appServer;

    @Before
    public void setUp() throws Exception {
        appServer = new AppServer();
    }

    @After
    public void tearDown() {
        appServer.stop();
    }

    /** Job: the task's view page shows its fields, and its estimate card opens the estimate's view page. */
    @Test
    public void aTaskShowsItsFieldsAndItsEstimateCardOpensTheEstimate() throws Exception {
        VelvizaHomePage home = AppServer.signIn();
        Fragment task = openActivity(home, "Prepare the Globex support renewal");
        // rows compares the adapter items themselves, which here are the activity titles in the
        // order shown.
        assertEquals(List.of("Prepare the Globex support renewal", "Call with Tom Becker about the ERP licences",
                "Follow up on the website estimate", "Site visit at Initech"), rows(activityList(home)));
        assertEquals("Prepare the Globex support renewal", home.getSupportActionBar().getTitle());
        // Each entry is a field's plain value, or the names of its linked objects joined by a
        // space, so the estimate field reads as number then customer.
        assertEquals("[Prepare the Globex support renewal, 01/30/2026, In progress, High, Confirm the support hours "
                + "and the price before the renewal call., 01/20/2026, 09:30 AM, 4 hour(s) 0 minute(s), 2 hour(s) 15 "
                + "minute(s), Yes, 01/29/2026 09:00 AM, Maria Lopez, EST-0005 Globex Industries, "
                + "Collect the support figures]", values(task).toString());

        card(task, "EST-0005").performClick();
        AppServer.waitFor(() -> "EST-0005".equals(home.getSupportActionBar().getTitle()));
        // Opening from an activity hosts the estimate page as an AppFragment marked
        // isFromOtherApp, whose child viewObject fragment must then get a view.
        Fragment view = home.getSupportFragmentManager().findFragmentByTag("viewObject_155_9005");
        assertEquals(AppFragment.class, view.getClass());
        assertTrue(view.getArguments().getBoolean("isFromOtherApp"));
        AppServer.waitFor(() -> view.getChildFragmentManager().findFragmentByTag("viewObject").getView() != null);
    }

    /** Rule: another type is laid out by its own settings, stored for the firm; back shows the list again. */
    @Test
    public void aCallLogIsLaidOutByItsOwnSettingsAndBackShowsTheList() throws Exception {
        VelvizaHomePage home = AppServer.signIn();
        Fragment call = openActivity(home, "Call with Tom Becker about the ERP licences");
        assertEquals("[Call with Tom Becker about the ERP licences, 01/19/2026, 10:30 AM, 15 Minutes, No, "
                + "EST-0002 Tom Becker, Tom asked for a price for 30 seats.]", values(call).toString());
        // A non-null lookup shows that this type's layout settings were stored locally when the
        // page was shown.
        assertNotNull(new ActivityConfigDBHandler().getDataByObjectIdFirmId(413L, 1, "config_data"));
        // Back leaves the view page; the wait checks both the title and that the list is visible
        // again.
        home.onBackPressed();
        AppServer.waitFor(() -> "Activities".equals(home.getSupportActionBar().getTitle()) && activityList(home).isShown());
    }

    /** Opens Activities from the drawer, taps the activity of the title and returns its view page. */
    public static Fragment openActivity(VelvizaHomePage home, String title) throws Exception {
        home.findViewById(R.id.tv_nav_activities).performClick();
        // Waits until the list fragment exists and has laid out at least one child row.
        AppServer.waitFor(() -> activityList(home) != null && activityList(home).getChildCount() > 0);
        ListView list = activityList(home);
        // The position comes from the adapter items, which are the titles.
        int row = rows(list).indexOf(title);
        list.performItemClick(list.getChildAt(row), row, row);
        AppServer.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("activity~view") != null
                && home.getSupportFragmentManager().findFragmentByTag("activity~view").getView() != null);
        return home.getSupportFragmentManager().findFragmentByTag("activity~view");
    }

    /** The card of the name on an activity's view page, from the row that shows it. */
    public static View card(Fragment activity, String name) {
        // The page's fields are the rows of lv_load_index.
        ListView fields = (ListView) activity.getView().findViewById(R.id.lv_load_index);
        ArrayList<View> cards = new ArrayList<>();
        // Builds each field row's view in turn until one holds a view whose text contains the
        // name; the loop has no other bound, so the name must appear on the page.
        for (int i = 0; cards.isEmpty(); i++)
            fields.getAdapter().getView(i, null, fields).findViewsWithText(cards, name, View.FIND_VIEWS_WITH_TEXT);
        return cards.get(0);
    }

    private static ListView activityList(VelvizaHomePage home) {
        Fragment list = home.getSupportFragmentManager().findFragmentByTag("6~list");
        // Null while the fragment is absent or its view is not yet created, so waits can poll it.
        return list == null || list.getView() == null ? null : (ListView) list.getView().findViewById(R.id.lv_object_list);
    }

    private static List<Object> rows(ListView list) {
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            rows.add(list.getItemAtPosition(i));
        return rows;
    }

    /** The field values of an activity's view page, a list of objects as their names. */
    private static List<String> values(Fragment activity) {
        ListView fields = (ListView) activity.getView().findViewById(R.id.lv_load_index);
        List<String> values = new ArrayList<>();
        // Starts at 1, so the adapter's first item is left out of the values.
        for (int i = 1; i < fields.getAdapter().getCount(); i++) {
            ObjectViewData field = (ObjectViewData) fields.getAdapter().getItem(i);
            JSONArray objects = field.getValueArray();
            // With no linked objects the field's value is used; otherwise each object's value
            // under the field's key is appended, separated by single spaces.
            StringBuilder names = new StringBuilder(objects == null ? field.getValue() : "");
            for (int j = 0; objects != null && j < objects.length(); j++)
                names.append(j > 0 ? " " : "").append(objects.optJSONObject(j).optString(field.getValueKey()));
            values.add(names.toString());
        }
        return values;
    }
}
