/*
 * Single process-wide object that forwards insert, delete and query to the SQLiteDatabase its
 * DBHelper returns on each call. getInstance is synchronized so only one instance is built.
 */
package com.rp.repai.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 数据库的增删查, 数据库由 DBHelper 打开.
 */
public class BaseDAO {

	private static BaseDAO sInstance = null;

	private DBHelper dbHelper = null;

	private BaseDAO() {
		dbHelper = new DBHelper();
	}

	public static synchronized BaseDAO getInstance() {
		if (sInstance == null) {
			sInstance = new BaseDAO();
		}
		return sInstance;
	}

	public long insert(String table, ContentValues values) {
		// Returns the new row id, or -1 when SQLite reports an error.
		return dbHelper.getSQLiteDatabase().insert(table, null, values);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return dbHelper.getSQLiteDatabase().delete(table, whereClause, whereArgs);
	}

	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy) {
		// The returned Cursor belongs to the caller, who must close it.
		return dbHelper.getSQLiteDatabase().query(table, columns, selection,
				selectionArgs, groupBy, having, orderBy);
	}
}
