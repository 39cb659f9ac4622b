/*
 * Tests the estimate form that LayoutGeneration builds, opened from the drawer before each test
 * and kept in page. Fields are found by container tags: name~container,
 * name~site_address~container for address parts, and name~container~rowId for line rows. Inside a
 * container, fixed ids such as et_value, tv_value, sp_value and rl_value_container hold the value.
 * Tests cover field kinds, a country driving the state field, a value rule that shows a field,
 * line arithmetic with tax, and the mandatory checks run before save, ending with what the server
 * stored.
 */
package com.velviza.layoutgeneration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velviza.apputil.CommonOptionsList;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.estimates.AppServer;
import com.velviza.estimates.R;
import com.velviza.estimates.VelvizaHomePage;
import com.velviza.estimates.data.States;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.VelvizaNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The estimate form LayoutGeneration draws from the estimate settings' web layout, opened as a
 * user does: the drawer's New Estimate entry on the home page.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutGenerationTest {
    private AppServer appServer;
    private VelvizaHomePage home;
    /**
     * The form returned once estimateNumber is laid out; every helper searches within it.
     */
    private ViewGroup page;

    @Before
    public void setUp() throws Exception {
        appServer = new AppServer();
        home = AppServer.signIn();
        page = AppServer.openNewEstimate(home, "estimateNumber~container");
    }

    @After
    public void tearDown() {
        appServer.stop();
    }

    private View field(String tag) {
        return page.findViewWithTag(tag);
    }

    private String text(String containerTag, int id) {
        // Throws if either the container or the view with that id is missing.
        return ((TextView) field(containerTag).findViewById(id)).getText().toString();
    }

    /** Opens a select's option list and picks the option shown as optionText. */
    private void pick(String containerTag, String optionText) throws Exception {
        field(containerTag).findViewById(R.id.rl_value_container).performClick();
        // Options open as a CommonOptionsList fragment tagged CommonOptions, whose view must exist
        // before its list is read.
        AppServer.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("CommonOptions") instanceof CommonOptionsList
                && home.getSupportFragmentManager().findFragmentByTag("CommonOptions").getView() != null);
        ListView options = home.getSupportFragmentManager().findFragmentByTag("CommonOptions").getView()
                .findViewById(R.id.lv_options);
        for (int i = 0; i < options.getCount(); i++) {
            // Compares each option's toString exactly; the first match is clicked and the fragment
            // must then close.
            if (optionText.equals(options.getItemAtPosition(i).toString())) {
                options.performItemClick(null, i, i);
                AppServer.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("CommonOptions") == null);
                return;
            }
        }
        // No option matched the text.
        throw new AssertionError("no option " + optionText);
    }

    @Test
    public void formShowsTextSelectDateCurrencyAndAddressFields() throws Exception {
        assertTrue(field("estimateNumber~container").findViewById(R.id.et_value) instanceof EditText);
        assertEquals("Due on receipt", text("paymentTermName~container", R.id.tv_value));
        // Only the format is checked here; the picker step below confirms month-first order.
        assertTrue(text("estimateDate~container", R.id.tv_value).matches("\\d\\d/\\d\\d/\\d{4}"));
        assertEquals("USD", text("subTotal~container", R.id.tv_currency));
        assertNotNull(field("addressLine1~site_address~container").findViewById(R.id.et_value));
        Spinner country = (Spinner) field("country~site_address~container").findViewById(R.id.sp_value);
        assertEquals(4, country.getCount());
        assertEquals("United States", ((TextView) country.getSelectedView()).getText().toString());
        TextView expiry = field("expiryDate~container").findViewById(R.id.tv_value);
        expiry.performClick();
        AppServer.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("datePicker") != null);
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("datePicker")).getDialog();
        // DatePicker months count from zero, so month 1 appears as 02 in the field.
        picker.updateDate(2027, 1, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppServer.waitFor(() -> "02/15/2027".equals(expiry.getText().toString()));
    }

    @Test
    public void countryChangeFillsStates() throws Exception {
        Spinner country = (Spinner) field("country~site_address~container").findViewById(R.id.sp_value);
        // States for the default country arrive asynchronously, giving a spinner of five entries.
        AppServer.waitFor(() -> stateSpinner() != null && stateSpinner().getCount() == 5);
        // As the dropdown chooses: Robolectric's setSelection(int) calls the listener a second time.
        country.setSelection(1, false);
        // Country 1 swaps in a list of four entries.
        AppServer.waitFor(() -> stateSpinner() != null && stateSpinner().getCount() == 4);
        assertEquals("Ontario", ((States) stateSpinner().getItemAtPosition(2)).getStateName());
        stateSpinner().setSelection(2);
        // A chosen state is stored as the spinner's tag, which is what this wait checks.
        AppServer.waitFor(() -> stateSpinner().getTag() instanceof States);
        country.setSelection(0, false);
        AppServer.waitFor(() -> stateSpinner() != null && stateSpinner().getCount() == 5);
        assertEquals("California", ((States) stateSpinner().getItemAtPosition(1)).getStateName());
        country.setSelection(1, false);
        AppServer.waitFor(() -> stateSpinner() != null && stateSpinner().getCount() == 4);
        // Back on country 1, position 2 is selected again, so the earlier choice for that country
        // is reapplied.
        assertEquals(2, stateSpinner().getSelectedItemPosition());
        // Last, as an answer for a country no longer chosen still replaces the state field.
        country.setSelection(2, false);
        // For country 2, the last child of state_value becomes a plain EditText instead of a
        // spinner.
        AppServer.waitFor(() -> stateField() instanceof EditText);
    }

    private View stateField() {
        // The state widget is replaced when the country changes, so it is looked up afresh each
        // time as the last child of state_value.
        ViewGroup value = field("state~site_address~container").findViewById(R.id.state_value);
        return value.getChildAt(value.getChildCount() - 1);
    }

    private Spinner stateSpinner() {
        View view = field("state~site_address~container").findViewById(R.id.sp_value);
        // Returns null until a spinner with an adapter is in place, so waits can poll through the
        // swap.
        return view instanceof Spinner && ((Spinner) view).getAdapter() != null ? (Spinner) view : null;
    }

    @Test
    public void valueRuleShowsFieldWhenDriverTakesValue() throws Exception {
        // siteVisitDate starts hidden. Only the value Yes shows it, and clearing siteVisit with
        // iv_remove empties the select and hides it again.
        assertEquals(View.GONE, field("siteVisitDate~container").getVisibility());
        pick("siteVisit~container", "No");
        assertEquals(View.GONE, field("siteVisitDate~container").getVisibility());
        pick("siteVisit~container", "Yes");
        assertEquals(View.VISIBLE, field("siteVisitDate~container").getVisibility());
        field("siteVisit~container").findViewById(R.id.iv_remove).performClick();
        assertEquals("", text("siteVisit~container", R.id.tv_value));
        assertEquals(View.GONE, field("siteVisitDate~container").getVisibility());
    }

    private List<ViewGroup> rows() {
        ViewGroup lines = (ViewGroup) field("item_line_section~container");
        List<ViewGroup> rows = new ArrayList<>();
        // Empty children of the line section are skipped, so index 0 is the first real row.
        for (int i = 0; i < lines.getChildCount(); i++) {
            if (((ViewGroup) lines.getChildAt(i)).getChildCount() > 0)
                rows.add((ViewGroup) lines.getChildAt(i));
        }
        return rows;
    }

    private void type(ViewGroup scope, String containerTag, String value) {
        ((EditText) scope.findViewWithTag(containerTag).findViewById(R.id.et_value)).setText(value);
    }

    private String amount(String containerTag) {
        // Amounts and totals are read from et_value.
        return text(containerTag, R.id.et_value);
    }

    @Test
    public void lineRowAddCopyDeleteRecomputesAmounts() throws Exception {
        field("item_line_section~section").findViewById(R.id.section_edit).performClick();
        ViewGroup row = rows().get(0);
        String rowId = (String) row.getTag();
        type(row, "quantity~container~" + rowId, "2");
        type(row, "unitPrice~container~" + rowId, "50");
        // 2 x 50 = 100.00. Sales Tax then adds 8.25 on 100.00, a rate of 8.25%, for a total of
        // 108.25.
        assertEquals("100.00", text("itemAmount~container~" + rowId, R.id.et_value));
        pick("taxCode~container", "Sales Tax");
        assertEquals("100.00", amount("subTotal~container"));
        assertEquals("8.25", amount("taxAmount~container"));
        assertEquals("108.25", amount("total~container"));

        // The copy keeps the row's amount, so the sub total is 200.00 and the tax is 200.00 x
        // 8.25% = 16.50.
        row.findViewById(R.id.tv_copyRow).performClick();
        AppServer.waitFor(() -> rows().size() == 2);
        ViewGroup copy = rows().get(1);
        assertEquals("100.00", text("itemAmount~container~" + copy.getTag(), R.id.et_value));
        assertEquals("200.00", amount("subTotal~container"));
        assertEquals("16.50", amount("taxAmount~container"));
        // Removing the tax code zeroes the tax and the total falls back to the sub total; picking
        // it again gives 200.00 + 16.50.
        field("taxCode~container").findViewById(R.id.iv_remove).performClick();
        assertEquals("0.00", amount("taxAmount~container"));
        assertEquals("200.00", amount("total~container"));
        pick("taxCode~container", "Sales Tax");
        assertEquals("216.50", amount("total~container"));

        // The copy at quantity 3 becomes 3 x 50 = 150.00, making the sub total 100.00 + 150.00 =
        // 250.00.
        type(copy, "quantity~container~" + copy.getTag(), "3");
        assertEquals("150.00", text("itemAmount~container~" + copy.getTag(), R.id.et_value));
        assertEquals("250.00", amount("subTotal~container"));
        // Deleting the first row leaves 150.00. The tax is 150.00 x 8.25% = 12.375, shown rounded
        // as 12.38, and the total is 162.38.
        row.findViewById(R.id.tv_removeRow).performClick();
        AppServer.waitFor(() -> rows().size() == 1);
        assertEquals("150.00", amount("subTotal~container"));
        assertEquals("12.38", amount("taxAmount~container"));
        assertEquals("162.38", amount("total~container"));
    }

    /** The estimate the replacement server holds under the id, "{}" when none. */
    private static String storedEstimate(String id) {
        // Reads the record straight from the server through HTTPHandler, skipping the app's cache,
        // and returns the data member as a string.
        HttpRequest request = new HttpRequest();
        request.setUrl("https://api2.crm-service.example/app/dao/v6/estimates?a=getById");
        request.getParam().add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        request.getParam().add(new VelvizaNameValuePair("estimateId", id));
        return HTTPHandler.execute(request).getString("data");
    }

    private void save(String alertMessage) throws Exception {
        // Passing null means no alert may show. Otherwise the latest alert must show exactly that
        // message and is dismissed before the next step.
        shadowOf(home).clickMenuItem(1);
        // The latest alert can be one left over from an earlier save, so the no-alert case also
        // accepts an alert that is no longer showing.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        if (alertMessage == null) {
            assertTrue(alert == null || !alert.isShowing());
            return;
        }
        assertTrue(alert.isShowing());
        assertEquals(alertMessage, shadowOf(alert).getMessage().toString());
        alert.dismiss();
    }

    @Test
    public void emptyMandatoryFieldIsCaughtAndNothingSent() throws Exception {
        field("item_line_section~section").findViewById(R.id.section_edit).performClick();
        String rowId = (String) rows().get(0).getTag();
        type(rows().get(0), "quantity~container~" + rowId, "1");
        type(rows().get(0), "unitPrice~container~" + rowId, "80");
        // Each save stops at the first empty mandatory field in form order: number, customer, then
        // the site visit date once Yes makes it required, then the item.
        save("Please enter Estimate Number.");
        type(page, "estimateNumber~container", "EST-T4");
        save("Please enter Customer.");
        field("customerName~container").findViewById(R.id.rl_value_container).performClick();
        AppServer.waitFor(() -> searchList() != null && searchList().getCount() > 0);
        searchList().performItemClick(null, 0, 0);
        assertEquals("Acme Corporation", text("customerName~container", R.id.tv_value));
        pick("siteVisit~container", "Yes");
        save("Please enter Site Visit Date.");
        pick("siteVisit~container", "No");
        save("Please enter Item.");
        // While the checks failed, nothing reached the server, and record 9007 is still {}.
        assertEquals("{}", storedEstimate("9007"));

        // Once the incomplete row is gone, the remaining checks pass and the save is sent.
        rows().get(0).findViewById(R.id.tv_removeRow).performClick();
        save(null);
        AppServer.waitFor(() -> !"{}".equals(storedEstimate("9007")));
        // The stored record wraps the estimate in its own data member, and the picked customer is
        // saved by id, 3001.
        JSONObject stored = new JSONObject(storedEstimate("9007")).getJSONObject("data");
        assertEquals("EST-T4", stored.getString("estimateNumber"));
        assertEquals("3001", stored.getString("customerId"));
    }

    private ListView searchList() {
        Fragment picker = home.getSupportFragmentManager().findFragmentByTag("155_CommonSearchSelect");
        // Returns null until the picker fragment tagged 155_CommonSearchSelect and its view exist,
        // so waits can poll.
        return picker != null && picker.getView() != null ? picker.getView().findViewById(R.id.lv_search_select) : null;
    }
}
