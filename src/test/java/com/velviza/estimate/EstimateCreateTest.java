/*
 * Drives a new estimate's form: signs in, opens the create form, adds an item line, types into
 * fields found by their container tags, and reads the computed amounts. Tags take the form
 * fieldName~container, with ~rowId appended for a field of an item line. The row id is the tag of
 * the last child added to the section's container. One test checks rounding and whether the
 * discount comes off before tax; the other checks that a price keeps its decimal point when the
 * default locale uses commas.
 */
package com.velviza.estimate;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.estimates.AppServer;
import com.velviza.estimates.R;
import com.velviza.estimates.VelvizaHomePage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** The estimate calculators as a new estimate's form runs them. */
@RunWith(RobolectricTestRunner.class)
public class EstimateCreateTest {
    private AppServer appServer;

    @Before
    public void setUp() throws Exception {
        appServer = new AppServer();
    }

    @After
    public void tearDown() {
        appServer.stop();
    }

    private static String amount(View scope, String containerTag) {
        // Every field's container holds its value in an et_value view; casting to TextView reads
        // both editable and display-only fields.
        return ((TextView) scope.findViewWithTag(containerTag).findViewById(R.id.et_value)).getText().toString();
    }

    private static void type(View scope, String containerTag, String value) {
        ((EditText) scope.findViewWithTag(containerTag).findViewById(R.id.et_value)).setText(value);
    }

    @Test
    public void lineRoundsHalfUpAndDiscountComesOffBeforeTax() throws Exception {
        VelvizaHomePage home = AppServer.signIn();
        ViewGroup page = AppServer.openNewEstimate(home, "subTotal~container");
        // The section's edit control adds a line; its row id is then read from the container's
        // last child.
        page.findViewWithTag("item_line_section~section").findViewById(R.id.section_edit).performClick();
        ViewGroup lines = page.findViewWithTag("item_line_section~container");
        String rowId = (String) lines.getChildAt(lines.getChildCount() - 1).getTag();
        type(page, "quantity~container~" + rowId, "1.5");
        type(page, "unitPrice~container~" + rowId, "3.33");
        // 1.5 × 3.33 = 4.995, shown as 5.00, so a half cent rounds up.
        assertEquals("5.00", amount(page, "itemAmount~container~" + rowId));

        page.findViewWithTag("taxCode~container").findViewById(R.id.rl_value_container).performClick();
        // The tax code picker is the CommonOptions fragment; the wait covers both its attachment
        // and the creation of its view.
        AppServer.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("CommonOptions") != null
                && home.getSupportFragmentManager().findFragmentByTag("CommonOptions").getView() != null);
        ListView taxCodes = home.getSupportFragmentManager().findFragmentByTag("CommonOptions").getView()
                .findViewById(R.id.lv_options);
        assertEquals("Sales Tax", taxCodes.getItemAtPosition(0).toString());
        taxCodes.performItemClick(null, 0, 0);
        // Tax on the 5.00 subtotal reaches 0.41 before any discount is entered.
        AppServer.waitFor(() -> "0.41".equals(amount(page, "taxAmount~container")));

        type(page, "discountAmount~container", "1");
        // With a discount of 1 the subtotal stays 5.00, but tax falls to 0.33 and the total is
        // 4.00 + 0.33 = 4.33, so tax is charged on the discounted amount.
        assertEquals("5.00", amount(page, "subTotal~container"));
        assertEquals("0.33", amount(page, "taxAmount~container"));
        assertEquals("4.33", amount(page, "total~container"));
    }

    @Test
    public void roundedPriceKeepsADecimalPointInACommaLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // German uses a comma as the decimal separator; the finally block restores the previous
        // default so later tests keep their locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            VelvizaHomePage home = AppServer.signIn();
            ViewGroup page = AppServer.openNewEstimate(home, "subTotal~container");
            page.findViewWithTag("item_line_section~section").findViewById(R.id.section_edit).performClick();
            ViewGroup lines = page.findViewWithTag("item_line_section~container");
            String rowId = (String) lines.getChildAt(lines.getChildCount() - 1).getTag();
            EditText quantity = page.findViewWithTag("quantity~container~" + rowId).findViewById(R.id.et_value);
            EditText price = page.findViewWithTag("unitPrice~container~" + rowId).findViewById(R.id.et_value);
            quantity.setText("2");
            // Focus moves into the price and then away, so the form formats the price when focus
            // leaves: 1.5 becomes 1.50, still with a point.
            price.requestFocus();
            price.setText("1.5");
            quantity.requestFocus();
            assertEquals("1.50", price.getText().toString());
            // Passing focus through the price again recalculates the line: 2 × 1.50 = 3.00.
            price.requestFocus();
            quantity.requestFocus();
            assertEquals("3.00", amount(page, "itemAmount~container~" + rowId));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
