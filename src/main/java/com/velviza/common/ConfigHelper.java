/*
 * Static lookups that map an object id onto its settings holder in VelvizaGlobalConfigData and
 * then read parts out of the settings JSON. getWebLayout and the render helpers all go through
 * getConfigData, so the id branches there decide which objects have settings at all. The manage
 * privilege comes from the object's HomeViewsObject instead.
 */
package com.velviza.common;

import android.content.Context;
import android.util.Log;

import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.configdata.ActivityConfigData;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.interfaces.HomeViewsObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object's settings by its object id: the settings JSON (keys such as webLayout,
 * isSyncEnabledFirm, collaborationSettings) from the object's settings class, its web layout, and
 * the user's manage privilege on it.
 */
public class ConfigHelper {

    /**
     * Returns the object's settings JSON, loading it on first use (local database, else the
     * server) through the object's settings class. Objects without a settings class in this app
     * give null.
     *
     * @param objectId - the object id, e.g. AppConstants.OBJECT_ESTIMATES
     * @param context  - context for the database and the request
     * @return the settings JSON, or null
     */
    public static String getConfigData(long objectId, Context context) {
        // Makes the settings holders when they do not exist yet (first use or after sign-out).
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // The ids are compared one by one; an id matching none of the branches falls through to
        // null.
        if (objectId == AppConstants.OBJECT_ESTIMATES) {
            return VelvizaGlobalConfigData.estimateConfigData.getEstimateConfigData(context);
        } else if (objectId == AppConstants.OBJECT_INVOICE) {
            return VelvizaGlobalConfigData.invoiceConfigData.getInvoiceConfigData(context);
        } else if (objectId == AppConstants.OBJECT_WORKORDERS) {
            return VelvizaGlobalConfigData.workOrderConfigData.getWorkOrderConfigData(context);
        } else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
            // A timesheet's rows are tasks, so the task settings load with the timesheet settings.
            VelvizaGlobalConfigData.taskConfigData.getTaskConfigData(context);
            return VelvizaGlobalConfigData.timeSheetsConfigData.getTimeSheetConfigData(context);
        } else if (objectId == AppConstants.OBJECT_CONTACTS) {
            return VelvizaGlobalConfigData.contactConfigData.getContactConfigData(context);
        }
        return null;
    }

    /**
     * Returns the "webLayout" of the object's settings, or null when the object has no settings
     * or they hold no layout.
     */
    public static String getWebLayout(long objectId, Context context) {
        String configData = getConfigData(objectId, context);
        // Null or blank settings skip parsing and give null.
        if (configData != null && !"".equals(configData.trim())) {
            try {
                // optString gives "" for a missing key, so settings without "webLayout", such as
                // "{}", end in null, just as unparsable settings do after logging.
                String webLayout = new JSONObject(configData).optString("webLayout");
                if (!"".equals(webLayout)) {
                    return webLayout;
                }
            } catch (JSONException e) {
                Log.d("ConfigHelper", "getWebLayout: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Returns the web layout of an activity type's settings: the task's (TaskConfigData), or the
     * type's own activity settings for the others (call log, follow-up, note).
     *
     * @param activityId - the activity type id, e.g. AppConstants.ACTIVITY_TASK
     */
    public static String getActivityWebLayout(Long activityId, Context context) {
        // Makes sure the settings holders exist before taskConfigData is read, as getConfigData
        // does.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // Task settings come from the shared task holder; every other activity type gets a new
        // ActivityConfigData on each call.
        if (AppConstants.ACTIVITY_TASK.equals(activityId)) {
            return VelvizaGlobalConfigData.taskConfigData.getTaskWebLayout(context);
        }
        return new ActivityConfigData(activityId).getActivityWebLayout(context);
    }

    /**
     * Whether the signed-in user may manage (create, edit, delete) records of the object, as
     * recorded in the object's constants when the user data was parsed. Unknown objects give
     * false.
     */
    public static boolean hasManagePrivilege(Long objectId) {
        HomeViewsObject homeViewsObject = AppUtil.getHomeViewsInstance(objectId);
        // A null HomeViewsObject counts as having no privilege.
        return homeViewsObject != null && homeViewsObject.isHasManagePrivilege();
    }
}
