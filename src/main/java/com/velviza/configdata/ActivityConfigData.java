/*
 * Loads an activity type's settings through the shared ConfigDataLoader flow, asking the server
 * only when the activities' table has no copy for the firm.
 */
package com.velviza.configdata;

import android.content.Context;

import com.velviza.dbhelper.ActivityConfigDBHandler;

/**
 * The settings of one activity type other than the task (call log, follow-up, note), by its
 * object id, loaded as TaskConfigData loads the task's: the firm's copy kept by
 * ActivityConfigDBHandler first, else the server's getAllActivity for the type, which is then
 * stored. Its web layout lays out the activity's view page.
 */
public class ActivityConfigData extends ConfigDataLoader {

    /**
     * The activity type's id serves as the objectId, keying both the stored row and the server
     * request.
     */
    public ActivityConfigData(Long activityId) {
        super(activityId, new ActivityConfigDBHandler());
    }

    /** The web layout of the activity type's settings. */
    public String getActivityWebLayout(Context context) {
        return loadWebLayout(context);
    }

    @Override
    protected String fetchConfigData(Context context) {
        // Only this server call differs from other objects; loadConfigData does the retries, the
        // marker check and the storing.
        return VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllActivity(context, null, false, objectId,
                "getActivityConfigData");
    }
}
