/*
 * Names the table and columns that store a sort column per object, with its content URI under
 * ListProvider's authority, where it is matched as code 19.
 */
package com.velviza.contentproviders;

import android.net.Uri;

public abstract class SortColumnsHelper {

	public static final String TABLE_OBJECT_SORT_COLUMN = "object_sort_column";
	
	public static final Uri SORT_COLUMN_URI = Uri.parse("content://" + ListHelper.AUTHORITIES + "/" + TABLE_OBJECT_SORT_COLUMN);
	
	public static final String OBJECT_ID = "_id";
	public static final String SORT_COLUMN = "sort_column";
	public static final String SORT_COLUMN_NAME = "sort_column_name";

}
