package com.velviza.contentproviders;

import android.net.Uri;

public class ListHelper {

	public static final String TABLE_CALL_LOG_LIST = "calllog_list";
	public static final String TABLE_EVENT_LIST = "event_list";
	public static final String TABLE_TASK_LIST = "task_list";
	public static final String TABLE_FOLLOWUPS_LIST = "followups_list";
	public static final String TABLE_NOTES_LIST = "notes_list";
	public static final String TABLE_DOCUMENT_LIST = "document_list";
	public static final String TABLE_MYAGENDA_LIST = "myagenda_list";
	public static final String TABLE_TERRITORY_LIST = "territory_list";

	/**
	 * Every URI here begins with this authority, and ListProvider registers all its paths under
	 * it, so the two must stay identical.
	 */
	public static final String AUTHORITIES = "com.velviza.estimates";
	/**
	 * The path segment after the authority is the table name itself, which is what ListProvider's
	 * matcher maps back to a table.
	 */
	public static final Uri CALLLOG_LIST_URI = Uri.parse("content://" + AUTHORITIES + "/" + TABLE_CALL_LOG_LIST);
	public static final Uri EVENT_LIST_URI = Uri.parse("content://" + AUTHORITIES + "/" + TABLE_EVENT_LIST);
	public static final Uri TASK_LIST_URI = Uri.parse("content://" + AUTHORITIES + "/" + TABLE_TASK_LIST);
	public static final Uri FOLLOWUPS_LIST_URI = Uri.parse("content://" + AUTHORITIES + "/" + TABLE_FOLLOWUPS_LIST);
	public static final Uri NOTES_LIST_URI = Uri.parse("content://" + AUTHORITIES + "/" + TABLE_NOTES_LIST);
	public static final Uri DOCUMENT_LIST_URI = Uri.parse("content://" + AUTHORITIES + "/" + TABLE_DOCUMENT_LIST);
	public static final Uri MY_AGENDA_LIST_URI = Uri.parse("content://" + AUTHORITIES + "/" + TABLE_MYAGENDA_LIST);
	public static final Uri TERRITORY_LIST_URI = Uri.parse("content://" + AUTHORITIES + "/" + TABLE_TERRITORY_LIST);

	/**
	 * Column names of the object list tables.
	 */
	public static final class AppList {

		public static final String SUMMARY_DATA_JSON = "object_data";

		/**
		 * Both list and detail tables use "_id" as the row key, and ListProvider joins them on it.
		 */
		public static final String OBJECT_REF_ID = "_id";

		public static final String LAST_FETCHED_DATE = "last_query_date";

		public static final String OBJECT_ID = "object_id";

		public static final String SORT_FIELD_VALUE = "sort_field_value";

		public static final String LIST_IDENTIFIER = "list_identifier";

	}

	/**
	 * Column names of the territory list table.
	 */
	public static final class TerritoryHelper {

		public static final String _ID = "_id";

		public static final String TERRITORY_ID = "territory_id";

		public static final String TERRITORY_NAME = "territory_name";

		public static final String PARENT_TERRITORY_ID = "parent_territory_id";

		public static final String IS_ENABLED = "is_enabled";

		public static final String HAS_CHILD = "has_child";
	}

	/**
	 * Column names of the object detail tables.
	 */
	public class ViewHelper {

		public static final String OBJECT_DATA = "object_data";

		public static final String OBJECT_REF_ID = "_id";

		public static final String OBJECT_ID = "object_id";
	}

	public static Uri getContentListUri(Long objectId) {
        return Uri.parse("content://" + AUTHORITIES + "/" + getListTableName(objectId));
	}

	public static Uri getContentDetailUri(Long objectId) {
		return Uri.parse("content://" + AUTHORITIES + "/" + getDetailTableName(objectId));
	}

	/**
	 * ListProvider detects list tables by the substring "list_objects_". It derives the detail
	 * table by replacing "list" with "detail", so "list_objects_5" becomes "detail_objects_5".
	 */
	public static String getListTableName(Long objectId) {
		return "list_objects_" + objectId;
	}

	public static String getDetailTableName(Long objectId) {
		return "detail_objects_" + objectId;
	}

}
