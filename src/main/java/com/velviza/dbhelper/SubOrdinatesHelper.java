/*
 * Reads a manager-to-employee tree kept in one table, where each row's parent_id points at another
 * row's employee_id. getParentSubOrdinates returns the roots. getSubOrdinatesByParentId returns
 * one level below a given employee, so a caller walks the tree by passing each employee_id back
 * in. Both queries sort by first then last name and return open cursors that the caller must
 * close.
 */
package com.velviza.dbhelper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads the signed-in user's sub-ordinates tree: each row is an employee (employee_id,
 * first_name, last_name) with the employee_id of the manager above them in parent_id.
 */
public class SubOrdinatesHelper {

    /**
     * The employees directly under the given employee, moved to the first row (a cursor without
     * rows when there are none).
     */
    public Cursor getSubOrdinatesByParentId(int employeeId) {
        SQLiteDatabase db = DBHelper.getDBHelper().getReadableDatabase();
        Cursor cursor = db.query(DBHelper.TABLE_SUB_ORDINATES,
                new String[]{"employee_id", "first_name", "last_name", "parent_id"}, "parent_id=?",
                new String[]{String.valueOf(employeeId)}, null, null, "first_name, last_name");
        // The cursor is already on the first row, so a caller should read it directly; starting
        // with moveToNext would skip the first employee.
        cursor.moveToFirst();
        return cursor;
    }

    /** The top of the tree: the employees whose manager is not in the tree. */
    public Cursor getParentSubOrdinates() {
        SQLiteDatabase db = DBHelper.getDBHelper().getReadableDatabase();
        // Unlike the child query, this cursor is left before its first row. A row whose parent_id
        // names an employee that is absent from the table also counts as a root.
        return db.query(DBHelper.TABLE_SUB_ORDINATES,
                new String[]{"employee_id", "first_name", "last_name", "parent_id"},
                "parent_id IS NULL OR parent_id NOT IN (SELECT employee_id FROM "
                        + DBHelper.TABLE_SUB_ORDINATES + ")",
                null, null, null, "first_name, last_name");
    }
}
