/*
 * Test harness shared by the app's Robolectric tests. Its constructor must run before any activity
 * starts. It nulls the static fields of the listed classes, rebuilds the global config, starts a
 * StubServer over the stubs/data folder and stores the value from start() in the HTTPHandler
 * system property. stop waits for outstanding replies, then stops the server and clears the
 * property. signIn, openNewEstimate and waitFor drive the UI; waitFor runs the main looper so work
 * posted by network replies runs on the test thread.
 */
package com.velviza.estimates;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.stubs.StubServer;

import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

/**
 * Starts the replacement server for one test, points the app's server setting at it, and clears
 * the app's singletons, which would otherwise outlive a test in Robolectric's shared class loader.
 */
public class AppServer {
    public static final String USER = "maria.lopez@northwind.example";
    public static final String PASSWORD = "estimates-2026";

    /**
     * Names relative to com.velviza; each must load through Class.forName, or the constructor
     * throws ClassNotFoundException.
     */
    private static final String[] SINGLETONS = {"dbhelper.DBHelper", "estimates.data.DefaultConstants",
            "estimate.EstimateConstants", "invoice.InvoiceConstants", "workorder.WorkOrderConstants",
            "timesheet.TimeSheetsConstants", "activities.task.TaskConstants", "customers.CustomerConstants",
            "contacts.ContactConstants", "leads.LeadConstants", "opportunities.OpportunityConstants",
            "cases.CaseConstants", "expensereport.ExpenseReportConstants", "apiservicelayer.APIServiceFactory",
            "estimates.AppAnalyticsUtil", "common.ObjectCreate"};

    public final StubServer server;

    public AppServer() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName("com.velviza." + name);
            for (Field field : type.getDeclaredFields()) {
                // Only static, non-final reference fields are nulled; constants and primitives
                // keep their values, since Field.set cannot put null into a primitive.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive()) {
                    // Lets private fields be reset too.
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // The config instance is cleared and created again, so each test starts with a fresh one.
        VelvizaGlobalConfigData.clearInstance();
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        server = new StubServer(new File("stubs/data"));
        // Requests the app makes from now on go to this test's server through this property.
        System.setProperty(HTTPHandler.SERVER_SETTING, server.start());
    }

    /**
     * Lets the answers still on their way reach the app before the server stops, as they would
     * otherwise land in the next test's main thread.
     */
    public void stop() {
        // A request sent just before the test ended reaches the server within this time.
        long ended = System.currentTimeMillis();
        try {
            // All three conditions must hold together: the main looper has no pending work, the
            // server has had no request for 300 ms, and at least 300 ms have passed since stop
            // began.
            waitFor(() -> shadowOf(Looper.getMainLooper()).isIdle() && server.isQuietFor(300)
                    && System.currentTimeMillis() - ended >= 300);
        } catch (Exception e) {
            // A timeout is rethrown unchecked so stop needs no throws clause; the finally block
            // still stops the server.
            throw new AssertionError(e);
        } finally {
            server.stop();
            // Clearing the property leaves no server setting behind for the next test.
            System.clearProperty(HTTPHandler.SERVER_SETTING);
        }
    }

    /** Signs in through SignIn as the given user and returns the home page it opens. */
    public static VelvizaHomePage signIn(String user, String password) throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        final SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        ((EditText) signIn.findViewById(R.id.et_user_name)).setText(user);
        ((EditText) signIn.findViewById(R.id.et_password)).setText(password);
        signIn.findViewById(R.id.btn_sign_in).performClick();
        // A successful sign-in finishes SignIn; the intent it started is then used to build the
        // home page.
        waitFor(() -> signIn.isFinishing());
        Intent next = shadowOf(signIn).getNextStartedActivity();
        VelvizaHomePage home = Robolectric.buildActivity(VelvizaHomePage.class, next).setup().get();
        // Ready once the user's data has arrived and the drawer shows the user.
        TextView shownUser = home.findViewById(R.id.tv_drawer_user_name);
        waitFor(() -> shownUser.getText().length() > 0);
        return home;
    }

    public static VelvizaHomePage signIn() throws Exception {
        return signIn(USER, PASSWORD);
    }

    /**
     * Opens a new estimate from the home page's drawer and returns its form once the form shows
     * the field or section of the tag.
     */
    public static ViewGroup openNewEstimate(VelvizaHomePage home, String shownTag) throws Exception {
        home.findViewById(R.id.tv_nav_new_estimate).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("155~create") != null
                && ObjectCreate.pageContainer != null && ObjectCreate.pageContainer.findViewWithTag(shownTag) != null);
        return ObjectCreate.pageContainer;
    }

    /** Runs the main thread's messages until the condition holds, failing after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, 10 seconds from the first call.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The main thread's clock moves on with the real time waited, so delayed work (a layout
            // pass, a typing pause) runs as it would on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked after each pump, so one that already holds returns after a
            // single 20 ms step.
            if (condition.call())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out waiting");
            // The real pause lets background threads, such as those reading the server's replies,
            // make progress between pumps.
            Thread.sleep(20);
        }
    }
}
