/*
 * Holds static state that any thread reads and writes through synchronized methods: the last
 * screen name, logged once per change, and a count of resumed activities. The count goes up on
 * each activityResumed and down on each activityPaused, so the two calls must be paired for
 * isActivityVisible to be right.
 */
package com.velviza.estimates;

import android.util.Log;

import com.velviza.apiservicelayer.APIServiceFactory;

/**
 * App-wide state the screens share: the screen the user is on (logged as a screen view), whether
 * the app's activity is in the foreground, and the factory of the objects' API services.
 * The activities report their resume and pause here, so that dialogs are only shown while one is
 * visible.
 */
public class AppAnalyticsUtil {

    /**
     * One factory for the whole process, made when the class loads.
     */
    private static final APIServiceFactory API_SERVICE_FACTORY = new APIServiceFactory();

    /**
     * Never below zero, because an unmatched pause is ignored.
     */
    private static int resumedActivities = 0;

    private static String currentScreenName;

    /** Records the screen the user now views. An empty name (an object without one) is not logged. */
    public static synchronized void setAnalytics(String screenName) {
        // The same screen reported twice in a row is recorded and logged only once.
        if (screenName == null || "".equals(screenName) || screenName.equals(currentScreenName)) {
            return;
        }
        currentScreenName = screenName;
        Log.i("AppAnalyticsUtil", "screen view: " + screenName);
    }

    /** True while one of the app's activities is resumed. */
    public static synchronized boolean isActivityVisible() {
        return resumedActivities > 0;
    }

    /** To be called from an activity's onResume. */
    public static synchronized void activityResumed() {
        resumedActivities++;
    }

    /** To be called from an activity's onPause. */
    public static synchronized void activityPaused() {
        if (resumedActivities > 0) {
            resumedActivities--;
        }
    }

    public static APIServiceFactory getAPIServiceFactory() {
        return API_SERVICE_FACTORY;
    }
}
