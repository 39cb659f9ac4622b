/*
 * Checks how a new estimate's item line gets its unit price. pick opens a search-select picker by
 * clicking a view, and optionally types a search term and waits past the typing pause. It then
 * clicks the row whose JSON name matches. picker and list look that fragment up again on every
 * call rather than keeping it. The single test prices an item with no customer, then with a
 * customer and a larger quantity, then adds a supplier. Finally it switches to another item,
 * checking unit price, amounts and supplier fields after each step.
 */
package com.velviza.estimate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.estimates.AppServer;
import com.velviza.estimates.R;
import com.velviza.estimates.VelvizaHomePage;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new estimate's line priced by the item and customer pickers, and by a supplier of the item. */
@RunWith(RobolectricTestRunner.class)
public class EstimateItemPriceTest {
    private AppServer appServer;
    /**
     * Set by the test before the helpers read them; they are null until then.
     */
    private VelvizaHomePage home;
    private ViewGroup page;

    @Before
    public void setUp() throws Exception {
        appServer = new AppServer();
    }

    @After
    public void tearDown() {
        appServer.stop();
    }

    private String text(String containerTag, int id) {
        return ((TextView) page.findViewWithTag(containerTag).findViewById(id)).getText().toString();
    }

    /** Opens the picker by the view clicked, searches searchText and picks the row named name. */
    private void pick(View opener, String searchText, String name) throws Exception {
        opener.performClick();
        // Waits until the picker is attached, has a view and lists at least one row.
        AppServer.waitFor(() -> list() != null && list().getCount() > 0);
        if (searchText != null) {
            ((EditText) picker().getView().findViewById(R.id.et_search_select_text)).setText(searchText);
            // Moves the main thread's clock on by 400 ms so work delayed after typing runs; the
            // filtered list must then hold exactly one row.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            AppServer.waitFor(() -> list().getCount() == 1);
        }
        for (int i = 0; i < list().getCount(); i++) {
            // Rows are JSONObjects; optString gives "" for a missing name, so such rows never
            // match.
            if (name.equals(((JSONObject) list().getItemAtPosition(i)).optString("name"))) {
                list().performItemClick(null, i, i);
                // Picking closes the picker; waiting for it to go keeps the next pick from finding
                // the old fragment.
                AppServer.waitFor(() -> picker() == null);
                return;
            }
        }
        // No row with that name fails the test.
        throw new AssertionError("no row " + name);
    }

    private Fragment picker() {
        return home.getSupportFragmentManager().findFragmentByTag("155_CommonSearchSelect");
    }

    private ListView list() {
        // Null while the picker is absent or its view is not yet created, so the waits above can
        // poll without a NullPointerException.
        return picker() != null && picker().getView() != null
                ? picker().getView().findViewById(R.id.lv_search_select) : null;
    }

    @Test
    public void lineTakesCustomerPriceListAndSupplierPrices() throws Exception {
        home = AppServer.signIn();
        page = AppServer.openNewEstimate(home, "item_line_section~section");
        page.findViewWithTag("item_line_section~section").findViewById(R.id.section_edit).performClick();
        ViewGroup lines = page.findViewWithTag("item_line_section~container");
        String row = (String) lines.getChildAt(lines.getChildCount() - 1).getTag();
        // The item opener of this line, reused for every item pick below.
        View item = page.findViewWithTag("itemName~container~" + row).findViewById(R.id.value_layout);

        // No customer yet: the item's own price.
        pick(item, "pipe", "Copper Pipe 1/2 in");
        assertEquals("Copper Pipe 1/2 in", text("itemName~container~" + row, R.id.tv_value));
        assertEquals("Half-inch copper pipe, 10 ft length", text("itemDescription~container~" + row, R.id.et_value));
        // With no customer the item's own 24.00 is the unit price and, on the line's starting
        // quantity, also the total.
        assertEquals("24.00", text("unitPrice~container~" + row, R.id.et_value));
        assertEquals("24.00", text("total~container", R.id.et_value));

        // Acme's category has its own price for the pipe, and 10% off the list price of others.
        pick(page.findViewWithTag("customerName~container").findViewById(R.id.rl_value_container), null,
                "Acme Corporation");
        // The item is picked again after the customer is chosen, so the price is looked up for
        // that customer; it arrives from the server, hence the wait.
        pick(item, "pipe", "Copper Pipe 1/2 in");
        AppServer.waitFor(() -> "21.50".equals(text("unitPrice~container~" + row, R.id.et_value)));
        ((EditText) page.findViewWithTag("quantity~container~" + row).findViewById(R.id.et_value)).setText("3");
        // 3 × 21.50 = 64.50; with one line the subtotal and total equal the line amount.
        assertEquals("64.50", text("itemAmount~container~" + row, R.id.et_value));
        assertEquals("64.50", text("subTotal~container", R.id.et_value));
        assertEquals("64.50", text("total~container", R.id.et_value));

        pick(page.findViewWithTag("supplierName~container~" + row).findViewById(R.id.rl_value_container), null,
                "Harbor Metals");
        // The supplier's price for the item is filled in from the server, so the test waits for
        // it.
        AppServer.waitFor(() -> "14.75".equals(text("supplierPrice~container~" + row, R.id.et_value)));
        assertEquals("Harbor Metals", text("supplierName~container~" + row, R.id.tv_value));

        // Another item: its price-list price, and the supplier of the pipe is dropped.
        pick(item, "valve", "Brass Ball Valve");
        // Changing the item reprices the line and clears the supplier name and price chosen for
        // the previous item.
        AppServer.waitFor(() -> "34.65".equals(text("unitPrice~container~" + row, R.id.et_value)));
        assertEquals("34.65", text("total~container", R.id.et_value));
        assertEquals("", text("supplierName~container~" + row, R.id.tv_value));
        assertEquals("", text("supplierPrice~container~" + row, R.id.et_value));
    }
}
