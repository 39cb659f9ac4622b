/*
 * Drives the estimate create and edit forms end to end against the in-process AppServer. Each test
 * signs in, waits for the seeded list, then fills or edits a form through the shared static
 * ObjectCreate.pageContainer and saves with menu item 1. Fields are reached through tagged
 * containers, so the helpers field, rowId and pickFirst depend on that tag scheme. Results are
 * checked three ways: the values the form recomputes as fields change, the toast and action bar
 * title after saving, and the JSON record cached by the content provider.
 */
package com.velviza.estimates;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.common.ObjectCreate;
import com.velviza.contentproviders.ListHelper;
import com.velviza.estimate.EstimateCreate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A new estimate from the drawer and the edit of one from its view, with the line and total arithmetic. */
@RunWith(RobolectricTestRunner.class)
public class EstimateCreateTest {
    private AppServer appServer;

    @Before
    public void setUp() throws Exception {
        // Created before and stopped after every test, so each test talks to its own server
        // instance.
        appServer = new AppServer();
    }

    @After
    public void tearDown() {
        appServer.stop();
    }

    /**
     * Header fields are tagged "name~container" and line fields "name~container~rowId". Editable
     * fields hold et_value and read-only ones tv_value, so the editable view is tried first. A
     * missing container throws NullPointerException.
     */
    static TextView field(View scope, String tagName, String rowId) {
        View container = scope.findViewWithTag(tagName + "~container" + (rowId == null ? "" : "~" + rowId));
        View value = container.findViewById(R.id.et_value);
        return (TextView) (value != null ? value : container.findViewById(R.id.tv_value));
    }

    static String rowId(ViewGroup page, int index) {
        // The index counts every child of the line section, so callers pass the position where the
        // row they want sits; the child's tag is the row id used in its field tags.
        return (String) ((ViewGroup) page.findViewWithTag("item_line_section~container")).getChildAt(index).getTag();
    }

    /** Opens a picker from the field and picks its first record. */
    static void pickFirst(VelvizaHomePage home, View field) throws Exception {
        field.performClick();
        // The picker list fills asynchronously, so the wait needs both the view and at least one
        // row before the first row is clicked.
        AppServer.waitFor(() -> home.findViewById(R.id.lv_search_select) != null
                && ((ListView) home.findViewById(R.id.lv_search_select)).getCount() > 0);
        ListView picks = home.findViewById(R.id.lv_search_select);
        picks.performItemClick(picks.getChildAt(0), 0, 0);
        // The form shows again once the pick closes the picker; without this wait, later field
        // lookups could run against the picker screen.
        AppServer.waitFor(() -> ObjectCreate.pageContainer.isShown());
    }

    /** Estimate EST-0100: 3 x Consulting hour at 150.00 less a discount of 50 for Acme Corporation. */
    static ViewGroup fillNewEstimate(VelvizaHomePage home) throws Exception {
        // The tag passed is the container waited for, so the totals exist before any field is
        // touched.
        ViewGroup page = AppServer.openNewEstimate(home, "total~container");
        field(page, "estimateNumber", null).setText("EST-0100");
        page.findViewWithTag("item_line_section~section").findViewById(R.id.section_edit).performClick();
        String rowId = rowId(page, 1);
        pickFirst(home, page.findViewWithTag("itemName~container~" + rowId).findViewById(R.id.value_layout));
        assertEquals("150.00", field(page, "itemAmount", rowId).getText().toString());
        field(page, "quantity", rowId).setText("3");
        assertEquals("450.00", field(page, "itemAmount", rowId).getText().toString());
        assertEquals("450.00", field(page, "subTotal", null).getText().toString());
        field(page, "discountAmount", null).setText("50");
        assertEquals("400.00", field(page, "total", null).getText().toString());
        pickFirst(home, page.findViewWithTag("customerName~container").findViewById(R.id.rl_value_container));
        return page;
    }

    static JSONObject cachedRecord(VelvizaHomePage home, long id) throws Exception {
        // Looks up one record of object 155 by _id in the detail table and parses its object_data
        // column. It returns null when no row matches, and try-with-resources closes the cursor.
        try (Cursor cursor = home.getContentResolver().query(ListHelper.getContentDetailUri(155L), null, "_id=?",
                new String[]{String.valueOf(id)}, null)) {
            return cursor.moveToFirst() ? new JSONObject(cursor.getString(cursor.getColumnIndex("object_data"))) : null;
        }
    }

    @Test
    public void aNewEstimateWithItsTotalsIsSavedAndListed() throws Exception {
        VelvizaHomePage home = AppServer.signIn();
        // Five seeded estimates must show before the form opens, so the saved one is counted as
        // the sixth afterwards.
        EstimateListTest.shownList(home, 5);
        fillNewEstimate(home);
        // Menu item 1 saves; the title turning into the estimate number shows that the saved
        // record's view is up.
        shadowOf(home).clickMenuItem(1);
        AppServer.waitFor(() -> "EST-0100".equals(home.getSupportActionBar().getTitle()));
        assertEquals("Estimate created.", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.tv_nav_estimates).performClick();
        ListView list = EstimateListTest.shownList(home, 6);
        assertEquals("EST-0100", list.getItemAtPosition(5));
        // The saved record is cached under id 9007 and must hold the totals and the line amount
        // computed in the form.
        JSONObject saved = cachedRecord(home, 9007);
        assertEquals("400.00", saved.getString("total"));
        assertEquals("Acme Corporation", saved.getString("customerName"));
        assertEquals("450.00", saved.getJSONArray("items").getJSONObject(0).getString("itemAmount"));
    }

    @Test
    public void saveAndEmailOpensTheMailOfTheNewEstimate() throws Exception {
        VelvizaHomePage home = AppServer.signIn();
        EstimateListTest.shownList(home, 5);
        fillNewEstimate(home);
        // Menu item 10 saves and then mails; the started activity carries the mail intent as its
        // EXTRA_INTENT.
        shadowOf(home).clickMenuItem(10);
        AppServer.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:billing@acme.example", mail.getDataString());
        assertEquals("Estimate EST-0100", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** The edit is opened as the view's edit action does (ViewObject.editSectionData). */
    @Test
    public void anEditFromTheViewRecalculatesAndUpdates() throws Exception {
        VelvizaHomePage home = AppServer.signIn();
        ListView list = EstimateListTest.shownList(home, 5);
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppServer.waitFor(() -> "EST-0001".equals(home.getSupportActionBar().getTitle()));
        // The view fragment is tagged viewObject_<object>_<record>; its first indexData entry is
        // handed to the edit form.
        Fragment view = home.getSupportFragmentManager().findFragmentByTag("viewObject_155_9001");
        Bundle arguments = new Bundle();
        arguments.putString("indexData", view.getArguments().getStringArrayList("indexData").get(0));
        arguments.putLong("objectId", 155L);
        arguments.putLong("objectRefId", 9001L);
        arguments.putString("objectRefName", "EST-0001");
        // fragmentName is the view's tag; after the save, the test waits for that same view to be
        // visible again.
        arguments.putString("fragmentName", view.getTag());
        arguments.putString("actionType", "Edit");
        EstimateCreate edit = new EstimateCreate();
        edit.setArguments(arguments);
        home.switchFragment(edit, "EditEstimate");
        // pageContainer is static and shared by forms, so it must be non-null and already hold the
        // total field before it is read.
        AppServer.waitFor(() -> edit.isAdded() && ObjectCreate.pageContainer != null
                && ObjectCreate.pageContainer.findViewWithTag("total~container") != null);
        ViewGroup page = ObjectCreate.pageContainer;
        assertEquals("5400.00", field(page, "subTotal", null).getText().toString());
        String rowId = rowId(page, 1);
        field(page, "quantity", rowId).setText("2");
        assertEquals("1200.00", field(page, "itemAmount", rowId).getText().toString());
        assertEquals("6000.00", field(page, "subTotal", null).getText().toString());
        assertEquals("6000.00", field(page, "total", null).getText().toString());
        shadowOf(home).clickMenuItem(1);
        AppServer.waitFor(() -> view.isVisible());
        assertEquals("Estimate updated.", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.tv_nav_estimates).performClick();
        // The cached record is refreshed after the list reopens, so this polls until the new total
        // appears instead of reading once.
        AppServer.waitFor(() -> "6000.00".equals(cachedRecord(home, 9001).getString("total")));
        assertEquals("2", cachedRecord(home, 9001).getJSONArray("items").getJSONObject(1).getString("quantity"));
    }

    /** A second edit from the view's menu starts from the first one, which the cached record holds. */
    @Test
    public void aSecondEditFromTheViewStartsFromTheFirst() throws Exception {
        VelvizaHomePage home = AppServer.signIn();
        ListView list = EstimateListTest.shownList(home, 5);
        list.performItemClick(list.getChildAt(1), 1, 1);
        AppServer.waitFor(() -> "EST-0002".equals(home.getSupportActionBar().getTitle()));
        // The second record, EST-0002, has its view tagged with id 9002.
        Fragment view = home.getSupportFragmentManager().findFragmentByTag("viewObject_155_9002");
        View form = editFromView(home);
        // Row 0 here is the first stored line, as the cached items[0] check at the end confirms.
        field(form, "quantity", rowId((ViewGroup) form, 0)).setText("30");
        // The recomputed total is kept so it can be compared with what the second edit loads.
        String total = field(form, "total", null).getText().toString();
        shadowOf(home).clickMenuItem(1);
        AppServer.waitFor(() -> view.isVisible() && "Estimate updated.".equals(ShadowToast.getTextOfLatestToast()));

        // The second edit must load quantity 30 and the same total, so the form has to read the
        // updated record.
        form = editFromView(home);
        assertEquals("30", field(form, "quantity", rowId((ViewGroup) form, 0)).getText().toString());
        assertEquals(total, field(form, "total", null).getText().toString());
        assertEquals("30", cachedRecord(home, 9002).getJSONArray("items").getJSONObject(0).getString("quantity"));
    }

    /** Opens the edit of the record shown from the view's menu and returns the form once laid out. */
    private static View editFromView(VelvizaHomePage home) throws Exception {
        // On the view, menu item 1 opens the edit, while on the form the same item saves.
        shadowOf(home).clickMenuItem(1);
        // Waits for the fragment tagged EditEstimate to be visible with its totals laid out. It is
        // then looked up again by tag, not kept from the lambda.
        AppServer.waitFor(() -> {
            Fragment form = home.getSupportFragmentManager().findFragmentByTag("EditEstimate");
            return form != null && form.isVisible() && form.getView().findViewWithTag("total~container") != null;
        });
        return home.getSupportFragmentManager().findFragmentByTag("EditEstimate").getView();
    }
}
