/*
 * Checks how the timesheet and estimate settings loaders in VelvizaGlobalConfigData fetch settings
 * from a local AppServer, set the constants singletons from them, and store them in the
 * object_config table per firm. Each test starts the server, signs in and waits for the firm id,
 * because stored() and the stored rows are keyed by it. Each then does one of three things: reads
 * the settings back with the server stopped, forces a fresh fetch by clearing the table and the
 * loaders, or writes a hand-edited copy into the table.
 */
package com.velviza.configdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.database.Cursor;

import com.velviza.apputil.AppConstants;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.dbhelper.DBHelper;
import com.velviza.estimate.EstimateConstants;
import com.velviza.estimates.AppServer;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.timesheet.TimeSheetsConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConfigDataTest {
    private AppServer appServer;

    @Before
    public void startServer() throws Exception {
        // The server starts before each test's sign-in and is stopped after it.
        appServer = new AppServer();
    }

    @After
    public void stopServer() {
        appServer.stop();
    }

    /** Signs in and waits for the home page's user data, which carries the firm the settings are stored under. */
    private static Context signIn(String user, String password) throws Exception {
        Context home = AppServer.signIn(user, password);
        // The firm id arrives with the user data after sign-in. Without this wait, stored() would
        // query with a null firm.
        AppServer.waitFor(() -> DefaultConstants.getDefaultConstantsInstance().getFirmId() != null);
        return home;
    }

    private static String stored(long objectId) {
        // Reads one object's config_data for the current firm, or null when no row exists, and
        // closes the cursor afterwards.
        Cursor cursor = DBHelper.getDBHelper().getReadableDatabase().rawQuery(
                "SELECT config_data FROM object_config WHERE object_id=? AND firm_id=?",
                new String[]{String.valueOf(objectId), DefaultConstants.getDefaultConstantsInstance().getFirmId()});
        String data = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return data;
    }

    /** The web settings page changes an object's settings (the replacement server's updateConfigData). */
    private static void changeOnWeb(long objectId, String configData) {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        params.add(new VelvizaNameValuePair("configData", configData));
        HttpRequest request = new HttpRequest();
        request.setUrl("https://api2.crm-service.example/app/dao/v6/appsettings?a=updateConfigData");
        request.setParam(params);
        request.setHttpRequestType(HttpRequestType.POST);
        // A failed change on the web stops the test here, since the response code must be 200.
        assertEquals(200, HTTPHandler.execute(request).getInt("response_code"));
    }

    /**
     * A signed-in user's timesheet and estimate settings are fetched, parsed (the collaboration
     * options follow the user's privileges), stored for the firm, and read from the database when
     * the settings are loaded again with no server to ask.
     */
    @Test
    public void settingsFetchedStoredAndReadBack() throws Exception {
        // Sam is no super user: he holds PRJ_ACCESS_TIMESHEETS but not PRJ_MANAGE_TIMESHEETS.
        Context home = signIn("sam.okafor@northwind.example", "timesheets-2026");
        String timesheets = VelvizaGlobalConfigData.timeSheetsConfigData.getTimeSheetConfigData(home);
        String estimates = VelvizaGlobalConfigData.estimateConfigData.getEstimateConfigData(home);
        assertEquals("Sam Okafor", new JSONObject(timesheets).getString("employeeName"));
        // The user holds the access privilege but not the manage privilege, so only Notes and
        // Emails are offered.
        assertEquals(Arrays.asList("Notes", "Emails"),
                TimeSheetsConstants.getTimeSheetConstantsInstance().getCollaborationOptions());
        assertEquals("Y", EstimateConstants.getEstimateConstantsInstance().getIsItemPricingEnabled());
        // The stored rows must equal the strings the loaders returned, exactly.
        assertEquals(timesheets, stored(AppConstants.OBJECT_TIMESHEETS));
        assertEquals(estimates, stored(AppConstants.OBJECT_ESTIMATES));

        // Stopping the server and replacing both loaders drops their in-memory copies, so the
        // second reads can come only from object_config.
        appServer.server.stop();
        VelvizaGlobalConfigData.timeSheetsConfigData = new TimeSheetsConfigData();
        VelvizaGlobalConfigData.estimateConfigData = new EstimateConfigData();
        assertEquals(timesheets, VelvizaGlobalConfigData.timeSheetsConfigData.getTimeSheetConfigData(home));
        assertEquals(estimates, VelvizaGlobalConfigData.estimateConfigData.getEstimateConfigData(home));
        // The estimate web layout is also served from the stored settings.
        assertNotNull(VelvizaGlobalConfigData.estimateConfigData.getEstimateWebLayout(home));
    }

    /**
     * Settings changed on the web since this session fetched them are answered "Settings Updated"
     * once: the loaders ask again and store the new settings, never the marker.
     */
    @Test
    public void settingsUpdatedIsRetriedAndNotStored() throws Exception {
        Context home = signIn(AppServer.USER, AppServer.PASSWORD);
        // Fetching once first gives the session its settings, so the web changes below come after
        // this session's fetch.
        VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllTimeSheetsConfig(home, null, true);
        VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllEstimatesConfig(home);
        // No copy on the device, so the loaders ask the server.
        DBHelper.getDBHelper().getWritableDatabase().delete("object_config", null, null);
        VelvizaGlobalConfigData.timeSheetsConfigData = new TimeSheetsConfigData();
        VelvizaGlobalConfigData.estimateConfigData = new EstimateConfigData();
        changeOnWeb(AppConstants.OBJECT_TIMESHEETS, "{\"timesheetPeriod\":\"2\"}");
        changeOnWeb(AppConstants.OBJECT_ESTIMATES, "{\"isItemPricingEnabled\":\"N\"}");

        // The first answer is the Settings Updated marker. The loader must ask again and return
        // the changed settings, period 2 for timesheets and item pricing N for estimates.
        String timesheets = VelvizaGlobalConfigData.timeSheetsConfigData.getTimeSheetConfigData(home);
        String estimates = VelvizaGlobalConfigData.estimateConfigData.getEstimateConfigData(home);
        assertEquals("2", new JSONObject(timesheets).getString("timesheetPeriod"));
        assertEquals("N", EstimateConstants.getEstimateConstantsInstance().getIsItemPricingEnabled());
        // The stored copies equal the real settings, never the marker.
        assertEquals(timesheets, stored(AppConstants.OBJECT_TIMESHEETS));
        assertEquals(estimates, stored(AppConstants.OBJECT_ESTIMATES));
    }

    /** Timesheet settings kept on the device without a timesheet range load, with no period dates. */
    @Test
    public void settingsWithoutATimesheetRangeLoad() throws Exception {
        Context home = signIn(AppServer.USER, AppServer.PASSWORD);
        // Starts from real fetched settings, removes timesheetRange, and stores the result as the
        // firm's only row, with the firm id parsed to a long.
        JSONObject settings = new JSONObject(
                VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllTimeSheetsConfig(home, null, true));
        settings.remove("timesheetRange");
        DBHelper.getDBHelper().getWritableDatabase().delete("object_config", null, null);
        new ConfigDBHandler().setConfigData(AppConstants.OBJECT_TIMESHEETS,
                Long.parseLong(DefaultConstants.getDefaultConstantsInstance().getFirmId()), settings.toString());
        VelvizaGlobalConfigData.timeSheetsConfigData = new TimeSheetsConfigData();

        // The loader returns the stored string unchanged, and with no range it sets the start and
        // end dates to empty strings.
        assertEquals(settings.toString(), VelvizaGlobalConfigData.timeSheetsConfigData.getTimeSheetConfigData(home));
        assertEquals("", TimeSheetsConstants.getTimeSheetConstantsInstance().getStartDate());
        assertEquals("", TimeSheetsConstants.getTimeSheetConstantsInstance().getEndDate());
    }
}
