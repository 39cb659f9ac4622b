/*
 * Serves the app's SQLite tables through a ContentProvider. A static UriMatcher maps each table
 * path to an integer code, and getTableName maps that code back to the table name. query, insert,
 * update and delete then run against the one writable database opened in onCreate. Queries on
 * per-object list tables that carry a sort order join the list table with its detail table instead
 * of doing a plain query. Each write notifies the content resolver so that cursors watching the
 * URI can refresh.
 */
package com.velviza.contentproviders;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.velviza.apputil.AppConstants;
import com.velviza.dbhelper.DBHelper;

public class ListProvider extends ContentProvider {

	private SQLiteDatabase db;
	/**
	 * The codes only have to agree with the cases in getTableName. A path registered here without
	 * a matching case yields a null table name, so query returns null, insert throws, and delete
	 * and update return 0.
	 */
	private static final UriMatcher sUriMatcher;
	static{
		// NO_MATCH makes an unregistered URI return -1, which no case handles, so its table name
		// stays null.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		/**
		 * add object contacts table to content provider.
         */
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getListTableName(AppConstants.OBJECT_CONTACTS), 1);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getDetailTableName(AppConstants.OBJECT_CONTACTS), 2);

		/**
		 * add object customers table to content provider.
		 */
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getListTableName(AppConstants.OBJECT_CUSTOMERS), 3);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getDetailTableName(AppConstants.OBJECT_CUSTOMERS), 4);

		/**
		 * add object leads table to content provider.
		 */
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getListTableName(AppConstants.OBJECT_LEADS), 5);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getDetailTableName(AppConstants.OBJECT_LEADS), 6);

		/**
		 * add object opportunities table to content provider.
		 */
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getListTableName(AppConstants.OBJECT_OPPORTUNITIES), 7);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getDetailTableName(AppConstants.OBJECT_OPPORTUNITIES), 8);

		/**
		 * add object Inbox table to content provider.
		 */
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getListTableName(AppConstants.OBJECT_EMAIL), 9);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getDetailTableName(AppConstants.OBJECT_EMAIL), 10);

		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.TABLE_CALL_LOG_LIST, 11);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.TABLE_EVENT_LIST, 12);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.TABLE_TASK_LIST, 13);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.TABLE_FOLLOWUPS_LIST, 14);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.TABLE_NOTES_LIST, 15);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.TABLE_DOCUMENT_LIST, 16);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.TABLE_MYAGENDA_LIST, 17);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.TABLE_TERRITORY_LIST, 18);
		// The sort column table shares this provider's authority, and its URI is defined in
		// SortColumnsHelper.
		sUriMatcher.addURI(ListHelper.AUTHORITIES, SortColumnsHelper.TABLE_OBJECT_SORT_COLUMN, 19);

		/**
		 * add object cases table to content provider.
		 */
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getListTableName(AppConstants.OBJECT_CASES), 20);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getDetailTableName(AppConstants.OBJECT_CASES), 21);

		/**
		 * add object expense report table to content provider.
		 */
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getListTableName(AppConstants.OBJECT_EXPENSE_REPORT), 22);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getDetailTableName(AppConstants.OBJECT_EXPENSE_REPORT), 23);

		/**
		 * add object invoice table to content provider.
		 */
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getListTableName(AppConstants.OBJECT_INVOICE), 24);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getDetailTableName(AppConstants.OBJECT_INVOICE), 25);

		/**
		 * add object estimate table to content provider.
		 */
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getListTableName(AppConstants.OBJECT_ESTIMATES), 26);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getDetailTableName(AppConstants.OBJECT_ESTIMATES), 27);

		/**
		 * add object work orders table to content provider.
		 */
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getListTableName(AppConstants.OBJECT_WORKORDERS), 28);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getDetailTableName(AppConstants.OBJECT_WORKORDERS), 29);

		/**
		 * add object time sheets table to content provider.
		 */
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getListTableName(AppConstants.OBJECT_TIMESHEETS), 30);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getDetailTableName(AppConstants.OBJECT_TIMESHEETS), 31);

	}
	@Override
	public boolean onCreate() {
		// The database comes from DBHelper.getInstance and is held for the provider's lifetime.
		// Every method below uses it without reopening it.
		DBHelper dbHelper = DBHelper.getInstance(getContext());
		db = dbHelper.getWritableDatabase();
		return (db == null)? false:true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
						String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;

		String tableName = getTableName(uri);

		if(tableName != null){
			// The join path is taken only when a sort order is given, the table is a per-object
			// list table, and the URI is not the email list URI. Every other case falls through to
			// a plain query.
			if(sortOrder != null && tableName.contains("list_objects_") && !uri.toString().equals(ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL).toString())){
				// Join the list table with its detail table, filtered by list identifier.
				String viewTableName = tableName.replace("list", "detail");
				// On this path, projection and selection are ignored. Rows are filtered on
				// list_identifier using only selectionArgs[0], so callers must pass at least one
				// selection argument. sortOrder is placed directly into the SQL text.
				String rawQuery = "SELECT * " +
						" FROM " + tableName + " JOIN " + viewTableName + " ON " + viewTableName+ "._id = " + tableName+ "._id " +
						" WHERE " + tableName + ".list_identifier = ?" +
						" ORDER BY " + sortOrder +";";

				cursor = db.rawQuery(rawQuery, new String[]{String.valueOf(selectionArgs[0])});
			} else {
				// The plain path passes all of the caller's arguments straight to
				// SQLiteDatabase.query, with no grouping or having clause.
				cursor = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
			}
		}

		if(cursor != null) {
			// Registering the requested URI ties the cursor to the notifyChange calls made by
			// insert, update and delete on the same table URI.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}

		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		String tableName = getTableName(uri);

		// rowID starts at 0, so an unmatched URI skips the insert and reaches the exception.
		// SQLiteDatabase.insert returns -1 on failure, which also fails the check below.
		long rowID = 0;
		if(tableName != null){
			rowID = db.insert(tableName, null, values);
		}

		if (rowID > 0) {
			Uri _uri = ContentUris.withAppendedId(uri, rowID);
			getContext().getContentResolver().notifyChange(_uri, null);
			return _uri;
		}
		throw new SQLException("Failed to add a record into " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		int count = 0;
		String tableName = getTableName(uri);

		if(tableName != null){
			count = db.delete(tableName, selection, selectionArgs);
		}

		// The notification is sent even when nothing was deleted or the URI matched no table.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
					  String[] selectionArgs) {

		int count = 0;
		String tableName = getTableName(uri);

		if(tableName != null){
			count = db.update(tableName, values, selection, selectionArgs);
		}

		// As in delete, observers are notified regardless of the returned count.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Description : Get table name based on the content uri which identify the table name.
	 * @param uri content uri related to the table.
     * @return  return the table name.
     */
	private String getTableName(Uri uri){
		String tableName = null;
		// Cases are grouped by object rather than in code order. Any code without a case,
		// including -1 for no match, returns null.
		switch (sUriMatcher.match(uri)){

			case 1:
				tableName = ListHelper.getListTableName(AppConstants.OBJECT_CONTACTS);
				break;

			case 2:
				tableName = ListHelper.getDetailTableName(AppConstants.OBJECT_CONTACTS);
				break;

			case 3:
				tableName = ListHelper.getListTableName(AppConstants.OBJECT_CUSTOMERS);
				break;

			case 4:
				tableName = ListHelper.getDetailTableName(AppConstants.OBJECT_CUSTOMERS);
				break;

			case 20:
				tableName = ListHelper.getListTableName(AppConstants.OBJECT_CASES);
				break;

			case 21:
				tableName = ListHelper.getDetailTableName(AppConstants.OBJECT_CASES);
				break;

			case 5:
				tableName = ListHelper.getListTableName(AppConstants.OBJECT_LEADS);
				break;

			case 6:
				tableName = ListHelper.getDetailTableName(AppConstants.OBJECT_LEADS);
				break;

			case 7:
				tableName = ListHelper.getListTableName(AppConstants.OBJECT_OPPORTUNITIES);
				break;

			case 8:
				tableName = ListHelper.getDetailTableName(AppConstants.OBJECT_OPPORTUNITIES);
				break;

			case 11:
				tableName = ListHelper.TABLE_CALL_LOG_LIST;
				break;

			case 12:
				tableName = ListHelper.TABLE_EVENT_LIST;
				break;

			case 13:
				tableName = ListHelper.TABLE_TASK_LIST;
				break;

			case 14:
				tableName = ListHelper.TABLE_FOLLOWUPS_LIST;
				break;

			case 15:
				tableName = ListHelper.TABLE_NOTES_LIST;
				break;

			case 16:
				tableName = ListHelper.TABLE_DOCUMENT_LIST;
				break;

			case 17:
				tableName = ListHelper.TABLE_MYAGENDA_LIST;
				break;

			case 18:
				tableName = ListHelper.TABLE_TERRITORY_LIST;
				break;

			case 9:
				tableName = ListHelper.getListTableName(AppConstants.OBJECT_EMAIL);
				break;

			case 10:
				tableName = ListHelper.getDetailTableName(AppConstants.OBJECT_EMAIL);
				break;

			case 19:
				tableName = SortColumnsHelper.TABLE_OBJECT_SORT_COLUMN;
				break;

			case 22:
				tableName = ListHelper.getListTableName(AppConstants.OBJECT_EXPENSE_REPORT);
				break;

			case 23:
				tableName = ListHelper.getDetailTableName(AppConstants.OBJECT_EXPENSE_REPORT);
				break;

			case 24:
				tableName = ListHelper.getListTableName(AppConstants.OBJECT_INVOICE);
				break;

			case 25:
				tableName = ListHelper.getDetailTableName(AppConstants.OBJECT_INVOICE);
				break;

			case 26:
				tableName = ListHelper.getListTableName(AppConstants.OBJECT_ESTIMATES);
				break;

			case 27:
				tableName = ListHelper.getDetailTableName(AppConstants.OBJECT_ESTIMATES);
				break;

			case 28:
				tableName = ListHelper.getListTableName(AppConstants.OBJECT_WORKORDERS);
				break;

			case 29:
				tableName = ListHelper.getDetailTableName(AppConstants.OBJECT_WORKORDERS);
				break;

			case 30:
				tableName = ListHelper.getListTableName(AppConstants.OBJECT_TIMESHEETS);
				break;

			case 31:
				tableName = ListHelper.getDetailTableName(AppConstants.OBJECT_TIMESHEETS);
				break;
		}
		return tableName;
	}
}
