/*
 * Tests the options-menu actions on an estimate's view page. open taps a list row and waits for
 * its title. isOffered rebuilds the menu and reads an item's visibility, and click requires the
 * item to be offered before clicking it. clickAndWaitForToast can also confirm the alert dialog,
 * and then waits for the reply's toast. Each test signs in and waits for the five-estimate list.
 * It then checks toast texts, list counts and cached record fields after each action.
 */
package com.velviza.estimates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.ListView;

import com.velviza.configdata.VelvizaGlobalConfigData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The actions of an estimate's view page, each through EstimatesAPIService, and its deleted tab. */
@RunWith(RobolectricTestRunner.class)
public class EstimateActionsTest {
    /**
     * Item ids as offsets from Menu.FIRST; findItem and clickMenuItem look items up by these
     * values.
     */
    private static final int DELETE = Menu.FIRST + 1, FOLLOW_UP = Menu.FIRST + 2, SEND_EMAIL = Menu.FIRST + 3,
            VOID = Menu.FIRST + 4, ARCHIVE = Menu.FIRST + 5, RESTORE = Menu.FIRST + 6, DELETE_FOREVER = Menu.FIRST + 7,
            DELETED_TAB = Menu.FIRST + 11;

    private AppServer appServer;

    @Before
    public void setUp() throws Exception {
        appServer = new AppServer();
    }

    @After
    public void tearDown() {
        appServer.stop();
    }

    /** Taps the row and waits for the record's view page. */
    static void open(VelvizaHomePage home, ListView list, int position) throws Exception {
        // The row item is the estimate's name, which the view page shows as the action bar title.
        String name = (String) list.getItemAtPosition(position);
        list.performItemClick(list.getChildAt(position), position, position);
        AppServer.waitFor(() -> name.equals(home.getSupportActionBar().getTitle()));
    }

    /** Whether the page's menu offers the item now. */
    static boolean isOffered(VelvizaHomePage home, int menuItem) {
        // Rebuilding the menu and running the looper makes visibility reflect the record's current
        // state; the item must exist in the menu, or findItem returns null.
        home.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getOptionsMenu().findItem(menuItem).isVisible();
    }

    /** Clicks the menu item, which must be offered. */
    static void click(VelvizaHomePage home, int menuItem) {
        assertTrue(isOffered(home, menuItem));
        shadowOf(home).clickMenuItem(menuItem);
    }

    /** Clicks the menu item, confirms when asked, and waits for the answer's message. */
    static void clickAndWaitForToast(VelvizaHomePage home, int menuItem, boolean confirm) throws Exception {
        // Clears earlier toasts so the wait below sees only this action's message.
        ShadowToast.reset();
        click(home, menuItem);
        if (confirm)
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppServer.waitFor(() -> ShadowToast.getLatestToast() != null);
    }


    @Test
    public void aDeleteClosesTheViewAndTheDeletedTabRestoresTheEstimate() throws Exception {
        VelvizaHomePage home = AppServer.signIn();
        ListView list = EstimateListTest.shownList(home, 5);
        open(home, list, 1);
        clickAndWaitForToast(home, DELETE, true);
        assertEquals("Estimate deleted successfully.", ShadowToast.getTextOfLatestToast());
        // The deleted estimate leaves the list: 5 become 4.
        AppServer.waitFor(() -> list.isShown() && list.getCount() == 4);
        assertFalse(EstimateListTest.rows(list).contains("EST-0002"));

        click(home, DELETED_TAB);
        // The deleted tab shows 2: the one just deleted and one that was already deleted, which is
        // the single row the next test finds there.
        AppServer.waitFor(() -> list.getCount() == 2);
        assertEquals("Deleted", home.getSupportActionBar().getSubtitle());
        assertEquals("EST-0002", list.getItemAtPosition(0));
        open(home, list, 0);
        clickAndWaitForToast(home, RESTORE, false);
        assertEquals("Estimate restored.", ShadowToast.getTextOfLatestToast());
        // Restoring leaves one estimate in the deleted tab.
        AppServer.waitFor(() -> list.isShown() && list.getCount() == 1);
        // A second click on the tab brings back the full list, with the restored estimate at
        // position 1 again.
        click(home, DELETED_TAB);
        AppServer.waitFor(() -> list.getCount() == 5);
        assertEquals("EST-0002", list.getItemAtPosition(1));
    }

    @Test
    public void anEstimateOfTheDeletedTabIsDeletedForever() throws Exception {
        VelvizaHomePage home = AppServer.signIn();
        ListView list = EstimateListTest.shownList(home, 5);
        click(home, DELETED_TAB);
        AppServer.waitFor(() -> list.getCount() == 1);
        open(home, list, 0);
        // A deleted estimate no longer offers Delete or Void.
        assertFalse(isOffered(home, DELETE));
        assertFalse(isOffered(home, VOID));
        clickAndWaitForToast(home, DELETE_FOREVER, true);
        assertEquals("Estimate deleted forever.", ShadowToast.getTextOfLatestToast());
        AppServer.waitFor(() -> list.isShown() && list.getCount() == 0);
    }

    @Test
    public void theViewSendsTheEmailVoidsAndArchives() throws Exception {
        VelvizaHomePage home = AppServer.signIn();
        ListView list = EstimateListTest.shownList(home, 5);
        open(home, list, 0);
        click(home, SEND_EMAIL);
        // The started intent wraps the mail intent in EXTRA_INTENT, as a chooser does.
        AppServer.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:priya.shah@acme.example", mail.getDataString());
        assertEquals("Estimate EST-0001", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        clickAndWaitForToast(home, VOID, false);
        assertEquals("Estimate voided.", ShadowToast.getTextOfLatestToast());
        // Voiding keeps the estimate but changes the cached record's statusName.
        AppServer.waitFor(() -> "Void".equals(EstimateCreateTest.cachedRecord(home, 9001).optString("statusName")));

        clickAndWaitForToast(home, ARCHIVE, false);
        assertEquals("Estimate archived.", ShadowToast.getTextOfLatestToast());
        // Archiving removes it from the list: 5 become 4.
        AppServer.waitFor(() -> list.isShown() && list.getCount() == 4);
        assertFalse(EstimateListTest.rows(list).contains("EST-0001"));
    }

    @Test
    public void aRefusedActionShowsTheServersMessage() throws Exception {
        VelvizaHomePage home = AppServer.signIn();
        ListView list = EstimateListTest.shownList(home, 5);
        open(home, list, 2);
        // Replacing the session key makes the server refuse the action; the toast shows the
        // server's message and the page stays on the same estimate.
        VelvizaGlobalConfigData.setSessionKey("expired");
        clickAndWaitForToast(home, VOID, false);
        assertEquals("Session expired", ShadowToast.getTextOfLatestToast());
        assertEquals("EST-0003", home.getSupportActionBar().getTitle());
    }

    /** The mend: the estimate's follow-up completion is sent and its answer (tag updateFollowUpStatus) cached. */
    @Test
    public void theFollowUpIsMarkedCompleted() throws Exception {
        VelvizaHomePage home = AppServer.signIn();
        ListView list = EstimateListTest.shownList(home, 5);
        open(home, list, 0);
        clickAndWaitForToast(home, FOLLOW_UP, false);
        assertEquals("Follow-up completed successfully.", ShadowToast.getTextOfLatestToast());
        // After completion the cached record's isFollowupCompleted becomes Y, and the menu stops
        // offering the action.
        AppServer.waitFor(() -> "Y".equals(EstimateCreateTest.cachedRecord(home, 9001).optString("isFollowupCompleted")));
        assertFalse(isOffered(home, FOLLOW_UP));
    }
}
