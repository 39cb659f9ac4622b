package com.velviza.estimates;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velviza.httpmanager.HTTPHandler;
import com.velviza.stubs.StubServer;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Starts the replacement server for one test and points the app's server setting at it.
 */
public class AppServer {
    public static final String USER = "maria.lopez@northwind.example";
    public static final String PASSWORD = "estimates-2026";

    public final StubServer server;

    public AppServer() throws Exception {
        server = new StubServer(new File("stubs/data"));
        System.setProperty(HTTPHandler.SERVER_SETTING, server.start());
    }

    public void stop() {
        server.stop();
        System.clearProperty(HTTPHandler.SERVER_SETTING);
    }

    /** Runs the main thread's messages until the condition holds, failing after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out waiting");
            Thread.sleep(20);
        }
    }
}
