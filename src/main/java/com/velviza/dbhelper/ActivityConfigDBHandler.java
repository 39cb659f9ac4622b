/*
 * Points the inherited settings queries at the activity settings table; every read and write is
 * reused unchanged.
 */
package com.velviza.dbhelper;

/**
 * Keeps each activity's settings JSON (tasks, events, ...) per firm, in its own table, the same
 * way ConfigDBHandler keeps the objects' settings.
 */
public class ActivityConfigDBHandler extends ConfigDBHandler {

    public ActivityConfigDBHandler() {
        super(DBHelper.TABLE_ACTIVITY_CONFIG);
    }
}
