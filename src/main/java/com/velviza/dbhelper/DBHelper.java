/*
 * Creates and upgrades the app's single SQLite database. onCreate builds a list table and a detail
 * table for every object in LIST_OBJECT_IDS, using the names from ListHelper. It then builds the
 * activity list tables with the same list layout, the territory and sort-column tables, two
 * settings tables, and the states, sub-ordinates and user data tables. onUpgrade drops every one
 * of these tables and calls onCreate, so any version change wipes all cached lists, settings and
 * user data. getInstance must run once with a context before any handler calls getDBHelper.
 */
package com.velviza.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velviza.apputil.AppConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.contentproviders.SortColumnsHelper;

/**
 * The app's one SQLite database: the list and detail caches of every object ListProvider
 * serves, the activity and territory lists, the sort columns, and the tables of the handlers in
 * this package (settings JSON per object and firm, states per country, the user's
 * sub-ordinates and the signed-in user's data). One instance is built on the application
 * context by getInstance(Context); the handlers without a context reach it via getDBHelper().
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Table names shared with the handlers in this package; ConfigDBHandler and
     * ActivityConfigDBHandler pass the two settings names.
     */
    public static final String TABLE_CONFIG = "object_config";
    public static final String TABLE_ACTIVITY_CONFIG = "activity_config";
    public static final String TABLE_STATES = "states";
    public static final String TABLE_SUB_ORDINATES = "sub_ordinates";
    public static final String TABLE_USER_DATA = "user_data";

    /** The objects whose lists ListProvider serves, each with a list and a detail table. */
    private static final Long[] LIST_OBJECT_IDS = {AppConstants.OBJECT_CONTACTS,
            AppConstants.OBJECT_CUSTOMERS, AppConstants.OBJECT_LEADS, AppConstants.OBJECT_OPPORTUNITIES,
            AppConstants.OBJECT_EMAIL, AppConstants.OBJECT_CASES, AppConstants.OBJECT_EXPENSE_REPORT,
            AppConstants.OBJECT_INVOICE, AppConstants.OBJECT_ESTIMATES, AppConstants.OBJECT_WORKORDERS,
            AppConstants.OBJECT_TIMESHEETS};

    /** The activity lists; they hold the same columns as the object lists. */
    private static final String[] ACTIVITY_LIST_TABLES = {ListHelper.TABLE_CALL_LOG_LIST,
            ListHelper.TABLE_EVENT_LIST, ListHelper.TABLE_TASK_LIST, ListHelper.TABLE_FOLLOWUPS_LIST,
            ListHelper.TABLE_NOTES_LIST, ListHelper.TABLE_DOCUMENT_LIST, ListHelper.TABLE_MYAGENDA_LIST};

    private static DBHelper dbHelper;

    private DBHelper(Context context) {
        super(context, AppConstants.DATABASE_NAME, null, AppConstants.DATABASE_VERSION);
    }

    /**
     * synchronized, so two threads making the first call at once cannot build two helpers on the
     * same database.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (dbHelper == null) {
            // The application context is kept rather than the caller's, so holding the helper for
            // the whole process does not hold on to an activity.
            dbHelper = new DBHelper(context.getApplicationContext());
        }
        return dbHelper;
    }

    /** The instance getInstance(Context) built, or null before that first call. */
    public static DBHelper getDBHelper() {
        return dbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Long objectId : LIST_OBJECT_IDS) {
            db.execSQL(getListTableSql(ListHelper.getListTableName(objectId)));
            // "INT" rather than "INTEGER": the record id keeps integer affinity without becoming
            // the rowid, so any id the server sends can be stored.
            db.execSQL("CREATE TABLE " + ListHelper.getDetailTableName(objectId) + " ("
                    + ListHelper.ViewHelper.OBJECT_REF_ID + " INT PRIMARY KEY, "
                    + ListHelper.ViewHelper.OBJECT_DATA + " TEXT, "
                    + ListHelper.ViewHelper.OBJECT_ID + " INTEGER)");
        }
        for (String tableName : ACTIVITY_LIST_TABLES) {
            db.execSQL(getListTableSql(tableName));
        }
        // Territories get their own AUTOINCREMENT row key, and territory_id has no unique
        // constraint, so the schema allows a territory id to appear in several rows.
        db.execSQL("CREATE TABLE " + ListHelper.TABLE_TERRITORY_LIST + " ("
                + ListHelper.TerritoryHelper._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ListHelper.TerritoryHelper.TERRITORY_ID + " TEXT, "
                + ListHelper.TerritoryHelper.TERRITORY_NAME + " TEXT, "
                + ListHelper.TerritoryHelper.PARENT_TERRITORY_ID + " TEXT, "
                + ListHelper.TerritoryHelper.IS_ENABLED + " TEXT, "
                + ListHelper.TerritoryHelper.HAS_CHILD + " TEXT)");
        // The object id is the key, so each object has at most one stored sort column.
        db.execSQL("CREATE TABLE " + SortColumnsHelper.TABLE_OBJECT_SORT_COLUMN + " ("
                + SortColumnsHelper.OBJECT_ID + " INTEGER PRIMARY KEY, "
                + SortColumnsHelper.SORT_COLUMN + " TEXT, "
                + SortColumnsHelper.SORT_COLUMN_NAME + " TEXT)");
        db.execSQL(getConfigTableSql(TABLE_CONFIG));
        db.execSQL(getConfigTableSql(TABLE_ACTIVITY_CONFIG));
        // _id is the row key and state_id is not unique; country_id lets the states of one country
        // be read together.
        db.execSQL("CREATE TABLE " + TABLE_STATES + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "state_id INTEGER, "
                + "state_code TEXT, "
                + "state_name TEXT, "
                + "country_id INTEGER)");
        // employee_id is the key, so each employee is stored in one row.
        db.execSQL("CREATE TABLE " + TABLE_SUB_ORDINATES + " ("
                + "employee_id INTEGER PRIMARY KEY, "
                + "first_name TEXT, "
                + "last_name TEXT, "
                + "parent_id INTEGER)");
        // There is no key column, so nothing in the schema limits how many rows this table holds.
        db.execSQL("CREATE TABLE " + TABLE_USER_DATA + " ("
                + "check_roles INTEGER, "
                + "country_code TEXT, "
                + "currency_code TEXT, "
                + "date_pattern TEXT, "
                + "email_id TEXT, "
                + "employee_id TEXT, "
                + "first_name TEXT, "
                + "last_name TEXT, "
                + "full_name TEXT, "
                + "is_super_user TEXT, "
                + "timezone_short_code TEXT, "
                + "user_privilege_map TEXT, "
                + "user_roles TEXT, "
                + "firm_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets the upgrade run even when some of these tables are absent in the old
        // database.
        for (Long objectId : LIST_OBJECT_IDS) {
            db.execSQL("DROP TABLE IF EXISTS " + ListHelper.getListTableName(objectId));
            db.execSQL("DROP TABLE IF EXISTS " + ListHelper.getDetailTableName(objectId));
        }
        for (String tableName : ACTIVITY_LIST_TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
        }
        db.execSQL("DROP TABLE IF EXISTS " + ListHelper.TABLE_TERRITORY_LIST);
        db.execSQL("DROP TABLE IF EXISTS " + SortColumnsHelper.TABLE_OBJECT_SORT_COLUMN);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONFIG);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACTIVITY_CONFIG);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUB_ORDINATES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_DATA);
        // Rebuilding through onCreate keeps one schema definition for both new and upgraded
        // databases.
        onCreate(db);
    }

    /**
     * A list table: one row per record and list, so a record may sit in several lists (list
     * identifiers) at once. The detail table of the same _id holds the record's JSON once for all
     * lists, and that copy is the one edits rewrite.
     */
    private static String getListTableSql(String tableName) {
        // As part of a composite key, OBJECT_REF_ID never becomes the rowid, even though it is
        // declared INTEGER here, unlike the detail table's INT key.
        return "CREATE TABLE " + tableName + " ("
                + ListHelper.AppList.OBJECT_REF_ID + " INTEGER, "
                + ListHelper.AppList.SUMMARY_DATA_JSON + " TEXT, "
                + ListHelper.AppList.LAST_FETCHED_DATE + " INTEGER, "
                + ListHelper.AppList.OBJECT_ID + " INTEGER, "
                + ListHelper.AppList.SORT_FIELD_VALUE + " INTEGER, "
                + ListHelper.AppList.LIST_IDENTIFIER + " TEXT, "
                + "PRIMARY KEY (" + ListHelper.AppList.OBJECT_REF_ID + ", "
                + ListHelper.AppList.LIST_IDENTIFIER + "))";
    }

    /** A settings table: the settings JSON of one object (or activity) for one firm. */
    private static String getConfigTableSql(String tableName) {
        // With a composite key, each object gets one settings row per firm, so the settings of
        // several firms can be kept on one device.
        return "CREATE TABLE " + tableName + " ("
                + "object_id INTEGER, "
                + "firm_id INTEGER, "
                + "config_data TEXT, "
                + "PRIMARY KEY (object_id, firm_id))";
    }
}
