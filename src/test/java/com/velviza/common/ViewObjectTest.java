/*
 * Drives the app's record view pages end to end under Robolectric. Each test starts a local
 * AppServer, signs in to reach the home activity, taps list rows or menu items, and waits with
 * AppServer.waitFor while the asynchronous UI and server round trips settle. The private helpers
 * find the visible ObjectListFragment, the unhidden AppFragment's child ViewObject, its ViewPager
 * and ViewPageAdapter, and read or rewrite cached rows through the content resolver. serverCall
 * posts straight to the server with the current session key to mimic changes made elsewhere. It
 * needs a signed-in session and must run before the UI action whose reaction is being checked.
 */
package com.velviza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.apputil.ObjectViewData;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.estimate.EstimateCreate;
import com.velviza.estimates.ActivitiesTest;
import com.velviza.estimates.AppFragment;
import com.velviza.estimates.AppServer;
import com.velviza.estimates.ObjectListFragment;
import com.velviza.estimates.R;
import com.velviza.estimates.VelvizaHomePage;
import com.velviza.estimates.ViewActivityObject;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.httpmanager.VelvizaNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The record view pages (AppFragment hosting ViewObject and its ViewPageAdapter) from the home page. */
@RunWith(RobolectricTestRunner.class)
public class ViewObjectTest {
    /**
     * Ids of the options menu items, clicked through the activity's shadow. EDIT, DELETE and
     * FOLLOW_UP count up from Menu.FIRST on the view page, while SAVE is only clicked once the
     * edit form's menu is showing.
     */
    private static final int EDIT = Menu.FIRST, DELETE = Menu.FIRST + 1, FOLLOW_UP = Menu.FIRST + 2, SAVE = 1;
    private AppServer appServer;
    private VelvizaHomePage home;

    @Before
    public void setUp() throws Exception {
        // The server is built before sign-in so the sign-in requests have something to answer
        // them, and tearDown stops it after every test.
        appServer = new AppServer();
        // The tests open estimate rows straight away, so the home page returned here starts on the
        // estimates list.
        home = AppServer.signIn();
    }

    @After
    public void tearDown() {
        appServer.stop();
    }

    /** Job 1: a tapped row opens its view, paging through the cached list, titled by the record shown. */
    @Test
    public void tappedEstimateShowsFromCacheAndSwipes() throws Exception {
        // Row 0 of the estimates list is record 9001, the first of five cached rows, so the pager
        // starts on that record's page.
        ViewObject view = open(0);
        assertEquals("EST-0001", title());
        // A non-null cursor means the adapter pages over the cached list rows rather than an
        // in-memory list, and its count matches the five rows.
        assertNotNull(adapter().getCursor());
        assertEquals(5, adapter().getCount());
        // pageValues ends every value with a pipe, so a text wrapped in pipes matches one whole
        // field value. The second check matches a field whose value goes on past a newline.
        assertTrue(pageValues(view).contains("|Acme Corporation|"));
        assertTrue(pageValues(view).contains("|Item: Website design\n"));
        // Setting the current item stands in for a swipe. The title changes asynchronously, hence
        // the waits, and swiping back checks that the title follows the page both ways.
        pager().setCurrentItem(1);
        AppServer.waitFor(() -> "EST-0002".equals(title()));
        pager().setCurrentItem(0);
        AppServer.waitFor(() -> "EST-0001".equals(title()));
    }

    /** Job 1 rules: search matches page from the list data (no cursor); a timesheet is titled by its name key. */
    @Test
    public void searchMatchPagesThroughListDataTitledByNameKeys() throws Exception {
        home.findViewById(R.id.tv_nav_timesheets).performClick();
        // The timesheet list holds four rows, and the search for the typed name narrows it to two.
        AppServer.waitFor(() -> list().getCount() == 4);
        View screen = (View) list().getParent();
        ((EditText) screen.findViewById(R.id.et_object_list_search)).setText("Sam");
        screen.findViewById(R.id.iv_object_list_search).performClick();
        AppServer.waitFor(() -> list().getCount() == 2);
        open(0);
        // A timesheet page is titled from its name key rather than from a number field.
        assertEquals("Sam Okafor 01/05/2026 - 01/11/2026", title());
        // A search result has no backing cursor, so the adapter pages over just the two matched
        // entries.
        assertNull(adapter().getCursor());
        assertEquals(2, adapter().getCount());
        pager().setCurrentItem(1);
        AppServer.waitFor(() -> "Sam Okafor 01/12/2026 - 01/18/2026".equals(title()));
    }

    /** Job 1 rules: a timesheet task without work logs totals 0.00 hours; one with empty saved hours has no row. */
    @Test
    public void timesheetTasksWithoutWorkLogsShowNoHours() throws Exception {
        // Rewrites timesheet 7001 on the server so that its only task carries no work log data at
        // all.
        serverCall("dao/v6/timesheets?a=update", "timesheetId", "7001", "timesheetData",
                "{\"taskList\":[{\"taskId\":5002,\"taskName\":\"Frontend build\"}]}");
        // Timesheet 7002 gets saved hours that are a list holding one empty array.
        serverCall("dao/v6/timesheets?a=update", "timesheetId", "7002", "timesheetData", "{\"taskWorkLogList\":[[]]}");
        home.findViewById(R.id.tv_nav_timesheets).performClick();
        ExpandableListView hours = openTimesheet("Maria Lopez 01/05/2026 - 01/11/2026");
        // Building group 0's view through the adapter, with no recycled view, gives the task's
        // total row without expanding the group, and with no logs that total is 0.00.
        View group = hours.getExpandableListAdapter().getGroupView(0, false, null, hours);
        assertEquals("0.00", ((TextView) group.findViewById(R.id.tv_total_hours)).getText().toString());
        // Child 0 of group 0 holds one row per day in date_hours_container, and with no logs the
        // first day reads 0.00.
        ViewGroup days = hours.getExpandableListAdapter().getChildView(0, 0, true, null, hours)
                .findViewById(R.id.date_hours_container);
        assertEquals("0.00", ((TextView) days.getChildAt(0).findViewById(R.id.tv_hours)).getText().toString());
        // Goes back to the timesheet list first, because openTimesheet waits on list() showing
        // four rows.
        home.getSupportFragmentManager().popBackStackImmediate();
        ExpandableListView emptyHours = openTimesheet("Maria Lopez 01/12/2026 - 01/18/2026");
        emptyHours.expandGroup(0);
        AppServer.waitFor(() -> emptyHours.isGroupExpanded(0));
        // Even after expansion the list counts one item, the group itself, so an empty saved hours
        // array yields no child row.
        assertEquals(1, emptyHours.getCount());
    }

    /** Job 1 rules: in a comma locale, a task's half hour stays on its day. */
    @Test
    public void timesheetHalfHourInACommaLocale() throws Exception {
        // The task gets a single log of 2.5 hours on one day of the period.
        serverCall("dao/v6/timesheets?a=update", "timesheetId", "7001", "timesheetData", "{\"taskList\":[{\"taskId\":5002,"
                + "\"workLogData\":[{\"workLogDate\":\"Tue 06 Jan\",\"workLogDuration\":\"2.5\"}]}]}");
        Locale locale = Locale.getDefault();
        // The default locale is switched for this test only, and the finally block restores it so
        // later tests keep their formatting.
        Locale.setDefault(new Locale("en", "DE"));
        try {
            home.findViewById(R.id.tv_nav_timesheets).performClick();
            ExpandableListView hours = openTimesheet("Maria Lopez 01/05/2026 - 01/11/2026");
            ViewGroup days = hours.getExpandableListAdapter().getChildView(0, 0, true, null, hours)
                    .findViewById(R.id.date_hours_container);
            // Day index 1 is the logged day. Its 2.5 hours must stay whole and be shown with the
            // comma separator, as 2,50.
            assertEquals("2,50", ((TextView) days.getChildAt(1).findViewById(R.id.tv_hours)).getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** Jobs 3 and 2: edit opens EstimateCreate in Edit mode; the saved record replaces the cursor. */
    @Test
    public void editOpensEstimateFormAndSavedRecordReplacesCursor() throws Exception {
        open(0);
        // EDIT adds EstimateCreate under the tag EditEstimate. The wait also needs the form's
        // estimateNumber field, which exists only after the form's view is built.
        shadowOf(home).clickMenuItem(EDIT);
        AppServer.waitFor(() -> form() != null && form().getView() != null
                && form().getView().findViewWithTag("estimateNumber") != null);
        Bundle arguments = form().getArguments();
        assertEquals("Edit", arguments.getString("actionType"));
        // fragmentName joins viewObject, the estimates object id 155 and the record id 9001.
        assertEquals(9001, arguments.getLong("objectRefId"));
        assertEquals("viewObject_155_9001", arguments.getString("fragmentName"));
        ((EditText) form().getView().findViewWithTag("estimateNumber")).setText("EST-0001-R");
        // SAVE sends the edited number, and the view counts as back once its title shows that new
        // number.
        shadowOf(home).clickMenuItem(SAVE);
        AppServer.waitFor(() -> viewObject() != null && "EST-0001-R".equals(title()));
        // The pager leaves the cached list for the edited record alone.
        assertNull(adapter().getCursor());
        // After an edit the adapter pages over the returned record alone, so the count is one and
        // page 0 carries the new number.
        assertEquals(1, adapter().getCount());
        assertEquals("EST-0001-R", adapter().getPageTitle(0));
    }

    /** Job 2: a refresh by id rewrites the cached row and redraws from the cursor. */
    @Test
    public void refreshByIdRewritesCachedRowAndKeepsCursor() throws Exception {
        // Row 1 is record 9002. Its cached copy is altered to EST-OLD so that the refresh can be
        // seen rewriting it.
        open(1);
        setCachedDetail(9002, cachedDetail(9002).replace("EST-0002", "EST-OLD"));
        refreshViewById();
        AppServer.waitFor(() -> cachedDetail(9002).contains("EST-0002"));
        assertEquals("EST-0002", title());
        // Unlike an edit, a refresh by id keeps the cursor over all five rows, and page 1 is now
        // drawn from the rewritten row.
        assertNotNull(adapter().getCursor());
        assertEquals(5, adapter().getCount());
        assertEquals("EST-0002", adapter().getPageTitle(1));
    }

    /** Job 4: a delete closes the view and the list reloads. */
    @Test
    public void deleteClosesViewAndReloadsList() throws Exception {
        open(0);
        // DELETE asks for confirmation first, and pressing the latest alert's positive button
        // sends the delete.
        shadowOf(home).clickMenuItem(DELETE);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Estimate deleted successfully.", ShadowToast.getTextOfLatestToast());
        // The view is gone once no unhidden AppFragment exists, and the list shows the four
        // remaining estimates.
        AppServer.waitFor(() -> viewObject() == null && list().getCount() == 4);
    }

    /** Job 4 rules: a delete of zero rows keeps the view; the alert on a record gone from the server leaves it. */
    @Test
    public void zeroRowDeleteKeepsViewAndUnavailableRecordLeaves() throws Exception {
        open(0);
        // Before the delete, no cached estimates list row has a null last-fetched date.
        assertFalse(isListMarkedStale());
        // Deleting 9001 on the server first means the app's own delete then removes zero rows.
        serverCall("dao/v6/estimates?a=deleteEstimate", "estimateId", "9001");
        shadowOf(home).clickMenuItem(DELETE);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // A zero-row delete still marks the list stale, but it shows no toast and leaves the view
        // open on the same record.
        AppServer.waitFor(() -> isListMarkedStale());
        assertNull(ShadowToast.getLatestToast());
        assertNotNull(viewObject());
        assertEquals("EST-0001", title());

        // Removing the record for good makes the fetch by id find nothing, and the view answers
        // with the not-available alert.
        serverCall("dao/v6/estimates?a=deleteForever", "selectEstimateIds", "9001");
        refreshViewById();
        AppServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("This Estimate is not available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Confirming that alert closes the view and returns to the reloaded list of four.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppServer.waitFor(() -> viewObject() == null && list().getCount() == 4);
    }

    /** Job 5: an estimate's follow-up completed through its API service, the cache updated and a message shown. */
    @Test
    public void estimateFollowUpCompletedInCacheWithMessage() throws Exception {
        open(0);
        shadowOf(home).clickMenuItem(FOLLOW_UP);
        AppServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Follow-up completed successfully.", ShadowToast.getTextOfLatestToast());
        // The cached detail row of 9001 is parsed, and it must flag the follow-up as completed
        // with Y.
        assertEquals("Y", new JSONObject(cachedDetail(9001)).getString("isFollowupCompleted"));
    }

    /** Job 5: a timesheet's follow-up, fetched first and then updated. */
    @Test
    public void timesheetFollowUpFetchesThenUpdates() throws Exception {
        home.findViewById(R.id.tv_nav_timesheets).performClick();
        AppServer.waitFor(() -> list().getCount() == 4);
        // Scans for the row whose list item, as a string, equals the timesheet's name.
        int row = 0;
        while (!String.valueOf(list().getItemAtPosition(row)).equals("Maria Lopez 01/12/2026 - 01/18/2026"))
            row++;
        open(row);
        shadowOf(home).clickMenuItem(FOLLOW_UP);
        AppServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Follow-up completed successfully.", ShadowToast.getTextOfLatestToast());
        // Timesheets are cached under object id 121, so this uses the two-argument cachedDetail.
        // The follow-up date is written into the cached copy as well.
        JSONObject cached = new JSONObject(cachedDetail(121, 7002));
        assertEquals("Y", cached.getString("isFollowupCompleted"));
        assertEquals("01/20/2026", cached.getString("followUpDate"));
        // Reading the record back from the server shows that the update reached the server and not
        // just the cache.
        JSONObject server = new JSONObject(serverCall("dao/v6/timesheets?a=getById", "timesheetId", "7002"))
                .getJSONObject("data");
        assertEquals("Y", server.getString("isFollowupCompleted"));
    }

    /**
     * Jobs 6 and 2: a record opened from the home page's list, then from an activity's card, is reused
     * and refreshed with the fetched copy (a duplicate).
     */
    @Test
    public void reopenedRecordIsRefreshedInPlaceWithFetchedCopy() throws Exception {
        // Row 4 is the fifth estimate. Its AppFragment is kept so the reopened view can be
        // compared against it.
        open(4);
        assertEquals("EST-0005", title());
        Fragment appFragment = viewObject().getParentFragment();
        // The server copy gets a new number so the fetched copy can be told apart from the cached
        // one. Only estimateNumber is listed in attributeName.
        serverCall("dao/v6/estimates?a=update", "estimateData", "{\"id\":9005,\"estimateNumber\":\"EST-0005-B\"}",
                "attributeName", "[\"estimateNumber\"]");
        ActivitiesTest.card(ActivitiesTest.openActivity(home, "Prepare the Globex support renewal"), "EST-0005")
                .performClick();
        AppServer.waitFor(() -> "EST-0005-B".equals(title()));
        // Opening the same record from an activity card reuses the same AppFragment and leaves two
        // back stack entries. The pager then shows only the fetched record.
        assertEquals(appFragment, viewObject().getParentFragment());
        assertEquals(2, home.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(1, adapter().getCount());
        assertEquals("EST-0005-B", adapter().getPageTitle(0));
        assertTrue(pageValues(viewObject()).contains("|EST-0005-B|"));
    }

    /** Job 7: a task's assignees, dependency, durations, start time, date, flag and reminder. */
    @Test
    public void activityFieldsFilledByType() throws Exception {
        // Object id 30 lays out task fields. Work logs of 90 and 45 minutes total 135, shown as 2
        // hour(s) 15 minute(s). The estimated duration of 150 shows as 2 hour(s) 30 minute(s).
        // Hour 9, minute 5 and meridian 1 read 09:05 PM. The two duration attributes share a
        // tagName and differ only by attributeId.
        openActivity(30, "{\"assigneeDetails\":[{\"objectId\":\"8\",\"objectRefId\":\"1001\",\"objectRefName\":"
                        + "\"Maria Lopez\"}],\"dependees\":[{\"taskId\":\"5\",\"taskName\":\"Draft\"}],"
                        + "\"workLogs\":[{\"numberOfHours\":90},{\"numberOfHours\":45}],\"duration\":\"150\","
                        + "\"startTimeHour\":\"9\",\"startTimeMinute\":\"5\",\"startTimeMeridian\":\"1\","
                        + "\"startDate\":\"01/20/2026\",\"isBillable\":\"Y\","
                        + "\"reminders\":[{\"reminderTime\":\"2026-02-01 09:00:00\"}]}",
                attribute("assignedToList", ""), attribute("dependency", ""),
                attribute("duration", "task_actual_duration_attr"), attribute("duration", "task_estimated_duration_attr"),
                attribute("startTimeHour", ""), attribute("startDate", ""), attribute("isBillable", ""),
                attribute("followupRemindar", ""));
        // isBillable Y reads Yes, and the reminder timestamp is reformatted to a month/day/year
        // date with a 12-hour time.
        assertEquals("[Maria Lopez, Draft, 2 hour(s) 15 minute(s), 2 hour(s) 30 minute(s), 09:05 PM, 01/20/2026, "
                + "Yes, 02/01/2026 09:00 AM]", activityValues().toString());
    }

    /** Job 7 rules: call-log duration and date, AM time, missing flag, date part and blank estimated duration. */
    @Test
    public void callLogAndFollowUpFormats() throws Exception {
        // Object id 413 is a call log. A duration of 15 with its type name reads 15 Minutes, the
        // startDate keeps only its date part, meridian 0 reads AM, and allDayEvent, missing from
        // the data, reads No.
        openActivity(413, "{\"duration\":\"15\",\"durationTypeName\":\"Minutes\",\"startDate\":\"01/20/2026 10:30 AM\","
                + "\"startTimeHour\":\"11\",\"startTimeMinute\":\"0\",\"startTimeMeridian\":\"0\"}",
                attribute("duration", ""), attribute("startDate", ""), attribute("startTimeHour", ""),
                attribute("allDayEvent", ""));
        assertEquals("[15 Minutes, 01/20/2026, 11:00 AM, No]", activityValues().toString());
        home.getSupportFragmentManager().popBackStackImmediate();
        // A follow-up date takes the date part of startDate, and an empty estimated duration reads
        // 0 hour(s) 0 minute(s).
        openActivity(30, "{\"startDate\":\"01/25/2026 09:00 AM\",\"duration\":\"\"}",
                attribute("followupDate", ""), attribute("duration", "task_estimated_duration_attr"));
        assertEquals("[01/25/2026, 0 hour(s) 0 minute(s)]", activityValues().toString());
    }

    /** Job 7 rules: a null estimated duration and start hour show as missing, a duration not a number as it is. */
    @Test
    public void nullOrUnreadableDurationAndStartTime() throws Exception {
        // A null estimated duration reads zero hours, and a null start hour leaves the time as :05
        // PM with no hour digits.
        openActivity(30, "{\"duration\":null,\"startTimeHour\":null,\"startTimeMinute\":\"5\","
                + "\"startTimeMeridian\":\"1\"}",
                attribute("duration", "task_estimated_duration_attr"), attribute("startTimeHour", ""));
        assertEquals("[0 hour(s) 0 minute(s), :05 PM]", activityValues().toString());
        home.getSupportFragmentManager().popBackStackImmediate();
        // A duration that is not a number of minutes, such as 2h, is shown unchanged.
        openActivity(30, "{\"duration\":\"2h\"}", attribute("duration", "task_estimated_duration_attr"));
        assertEquals("[2h]", activityValues().toString());
    }

    // ------------------------------------------------------------------ helpers

    private static String attribute(String tagName, String attributeId) {
        // Builds one layout attribute as JSON. attributeId picks a variant of the same tagName,
        // the label repeats the tagName, and a single input widget sits under right.
        return "{\"attributeId\":\"" + attributeId + "\",\"tagName\":\"" + tagName + "\",\"label\":\"" + tagName
                + "\",\"right\":[{\"tagName\":\"" + tagName + "\",\"tagType\":\"input\"}]}";
    }

    /** Shows an activity's view page with the given fields and layout. */
    private void openActivity(long objectId, String activity, String... attributes) throws Exception {
        TextView user = (TextView) home.findViewById(R.id.tv_drawer_user_name);
        // Waits until the drawer shows the user's name, so the signed-in user data is loaded
        // before the page is built.
        AppServer.waitFor(() -> user.getText().length() > 0);
        ViewActivityObject page = new ViewActivityObject();
        Bundle arguments = new Bundle();
        arguments.putString("indexData", activity);
        // layoutData holds one section, main, whose attributes are the given ones in order, and
        // the field list follows that order.
        arguments.putString("layoutData", "[{\"id\":\"main\",\"label\":\"Details\",\"attributes\":["
                + String.join(",", attributes) + "]}]");
        arguments.putLong("objectId", objectId);
        arguments.putString("objectRefName", "Activity");
        page.setArguments(arguments);
        // The tag activity is what activityValues and the callers' back stack pops rely on.
        home.switchFragment(page, "activity");
        AppServer.waitFor(() -> page.getView() != null);
    }

    /** The field values of the activity page shown: a list of objects as its names. */
    private List<String> activityValues() {
        ListView fields = (ListView) home.getSupportFragmentManager().findFragmentByTag("activity").getView()
                .findViewById(R.id.lv_load_index);
        List<String> values = new ArrayList<>();
        // Starts at 1 so that adapter item 0 is left out, and the remaining items match the given
        // attributes one to one.
        for (int i = 1; i < fields.getAdapter().getCount(); i++) {
            ObjectViewData field = (ObjectViewData) fields.getAdapter().getItem(i);
            // Fields backed by a value array, such as assignees or dependencies, give the first
            // object's entry under the field's value key. All other fields give their plain value.
            values.add(field.getValueArray() == null ? field.getValue()
                    : field.getValueArray().optJSONObject(0).optString(field.getValueKey()));
        }
        return values;
    }

    /** The list shown, or the last one shown under a view page. */
    private ListView list() {
        ListView list = null;
        // Takes the first ObjectListFragment found, then lets any unhidden one replace it. So
        // while a view page hides the list, the last list found is still returned.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments())
            if (fragment instanceof ObjectListFragment && (list == null || !fragment.isHidden()))
                list = (ListView) fragment.getView().findViewById(R.id.lv_object_list);
        return list;
    }

    private String title() {
        CharSequence title = home.getSupportActionBar().getTitle();
        // The action bar title, or null when none is set.
        return title == null ? null : title.toString();
    }

    /** Taps the row of the list shown and waits for the record's view page. */
    private ViewObject open(int row) throws Exception {
        AppServer.waitFor(() -> list().getCount() > row);
        // The row index serves as the clicked child, position and id. The view page counts as open
        // once the unhidden AppFragment's viewObject child has a view.
        list().performItemClick(list().getChildAt(row), row, row);
        AppServer.waitFor(() -> viewObject() != null && viewObject().getView() != null);
        return viewObject();
    }

    /** Opens the timesheet named so from the list shown and returns its page's hours by task. */
    private ExpandableListView openTimesheet(String name) throws Exception {
        AppServer.waitFor(() -> list().getCount() == 4);
        int row = 0;
        while (!String.valueOf(list().getItemAtPosition(row)).equals(name))
            row++;
        open(row);
        // The view's pages are child fragments. The one whose indexData name matches is returned,
        // and null comes back when none matches.
        for (Fragment page : viewObject().getChildFragmentManager().getFragments())
            if (new JSONObject(page.getArguments().getString("indexData")).optString("name").equals(name))
                return (ExpandableListView) page.getView().findViewById(R.id.elv_load_index);
        return null;
    }

    private ViewObject viewObject() {
        // Only the unhidden AppFragment is the view on screen. Its child tagged viewObject is
        // returned, or null when no such AppFragment exists.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments())
            if (fragment instanceof AppFragment && !fragment.isHidden())
                return (ViewObject) fragment.getChildFragmentManager().findFragmentByTag("viewObject");
        return null;
    }

    private EstimateCreate form() {
        return (EstimateCreate) home.getSupportFragmentManager().findFragmentByTag("EditEstimate");
    }

    private ViewPager pager() {
        return (ViewPager) viewObject().getView().findViewById(R.id.viewpage);
    }

    private ViewPageAdapter adapter() {
        return (ViewPageAdapter) pager().getAdapter();
    }

    /** The values shown on the view's pages. */
    private static String pageValues(Fragment host) {
        // Joins every field value on every child page, each followed by a pipe, in page order.
        StringBuilder values = new StringBuilder();
        for (Fragment page : host.getChildFragmentManager().getFragments()) {
            ListView fields = (ListView) page.getView().findViewById(R.id.lv_load_index);
            for (int i = 0; i < fields.getAdapter().getCount(); i++)
                values.append(((ObjectViewData) fields.getAdapter().getItem(i)).getValue()).append('|');
        }
        return values.toString();
    }

    /**
     * Leaves the view for its edit screen and comes back to it flagged as an edit screen does when
     * its update answer holds no record: the view then fetches the record by id.
     */
    private void refreshViewById() throws Exception {
        // The AppFragment is captured before editing, because viewObject() only looks at unhidden
        // AppFragments and this one is hidden while the form shows.
        Fragment appFragment = viewObject().getParentFragment();
        shadowOf(home).clickMenuItem(EDIT);
        AppServer.waitFor(() -> form() != null && appFragment.isHidden());
        // Both flags go into the hidden AppFragment's own arguments, and popping the back stack
        // then returns to it without going through the form's save.
        appFragment.getArguments().putBoolean("isRefresh", true);
        appFragment.getArguments().putBoolean("refresh_page", true);
        home.getSupportFragmentManager().popBackStackImmediate();
    }

    private String cachedDetail(long id) {
        // Estimates are cached under object id 155.
        return cachedDetail(155, id);
    }

    private String cachedDetail(long objectId, long id) {
        // Queries the detail table of the given object by _id and returns its object_data JSON.
        // Try-with-resources closes the cursor.
        try (Cursor cursor = home.getContentResolver().query(ListHelper.getContentDetailUri(objectId), null,
                "_id=?", new String[]{String.valueOf(id)}, null)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex("object_data"));
        }
    }

    /** Whether the view marked the cached estimates list for reloading. */
    private boolean isListMarkedStale() {
        // Any estimates list row whose LAST_FETCHED_DATE is null counts as marked for reloading.
        try (Cursor cursor = home.getContentResolver().query(ListHelper.getContentListUri(155L), null,
                ListHelper.AppList.LAST_FETCHED_DATE + " IS NULL", null, null)) {
            return cursor.getCount() > 0;
        }
    }

    private void setCachedDetail(long id, String json) {
        // Replaces only the object_data of the cached detail row and leaves the list rows
        // untouched.
        ContentValues values = new ContentValues();
        values.put("object_data", json);
        home.getContentResolver().update(ListHelper.getContentDetailUri(155L), values, "_id=?",
                new String[]{String.valueOf(id)});
    }

    /** A change made on the server by another session of the user. */
    private static String serverCall(String path, String... namesAndValues) {
        // The session key goes first, then namesAndValues is read in name and value pairs, so its
        // length must be even.
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        for (int i = 0; i < namesAndValues.length; i += 2)
            params.add(new VelvizaNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
        HttpRequest request = new HttpRequest();
        request.setUrl("https://api2.crm-service.example/app/" + path);
        request.setParam(params);
        request.setHttpRequestType(HttpRequestType.POST);
        // Returns the answer's data field as a string, which callers parse as JSON when it holds a
        // record.
        return HTTPHandler.execute(request).getString("data");
    }
}
