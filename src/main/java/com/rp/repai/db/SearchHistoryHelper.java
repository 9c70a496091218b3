/*
 * Stores search terms in a SQLite table through a lazily created singleton that passes all reads
 * and writes to BaseDAO. Each term goes in the column named "_time", and the insert time in
 * milliseconds goes in "_data". Insert first removes any row for the same term, so each term
 * appears once with its latest time. Failures in delete, checkExist and query are logged and
 * swallowed, giving false or an empty list instead of an exception.
 */
package com.rp.repai.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchHistoryHelper {

	private static final String TAG = "SearchHistoryHelper";

	public static final String TABLE_NAME = "phone_number";

	// COLUMN Name
	private static final String SEARCH_ID = "_id";

	private static final String SEARCH_TIME = "_data";

	private static final String SEARCH_DATA = "_time";

	/**
	 * The table has an autoincrement id and two TEXT columns, so the millisecond time is stored as
	 * text.
	 */
	public static final String TABLE_CREATE_SQL = "CREATE TABLE " + TABLE_NAME
			+ "(" + SEARCH_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ SEARCH_TIME + " TEXT," + SEARCH_DATA + " TEXT)";




	private BaseDAO baseDAO = null;

	private static SearchHistoryHelper sInstance = null;

	private SearchHistoryHelper() {
		baseDAO = BaseDAO.getInstance();
	}

	public static synchronized SearchHistoryHelper getInstance() {

		if (sInstance == null) {
			sInstance = new SearchHistoryHelper();
		}
		return sInstance;
	}

	public void insert(String term) {
		
		// Delete-then-insert gives a repeated term a new id and the current time instead of a
		// second row.
		if (checkExist(term)) {
			delete(term);
		}
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(SEARCH_DATA, term);

		contentValues.put(SEARCH_TIME, System.currentTimeMillis());

		baseDAO.insert(TABLE_NAME, contentValues);
	}

	public void delete(String term) {

		try {
			baseDAO.delete(TABLE_NAME, SEARCH_DATA + "=?",
					new String[] { term });
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}

	}

	public void delete() {

		try {
			// Null selection and arguments are passed, so no row filter is given.
			baseDAO.delete(TABLE_NAME, null, null);
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}

	}

	public boolean checkExist(String term) {

		boolean ret = false;
		Cursor cursor = null;
		try {
			cursor = baseDAO.query(TABLE_NAME,
					new String[] { SEARCH_ID }, SEARCH_DATA + "=?",
					new String[] { term }, null, null, null);

			// Any matching row counts; one match or several gives true.
			if (cursor.getCount() > 0) {
				ret =  true;
			} else {
				ret =  false;
			}

		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return ret;
	}

	public List<HashMap<String, String>> query() {

		List<HashMap<String, String>> history = new ArrayList<HashMap<String, String>>();

		Cursor cursor = null;

		try {
			cursor = baseDAO.query(TABLE_NAME, null,
					null, null, null, null, null);

			while (cursor.moveToNext()) {
				HashMap<String, String> row = new HashMap<String, String>();
				// Each map holds the term under the key "result"; the time column is not returned.
				row.put("result", parseCursor(cursor));
				history.add(row);
			}

		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return history;
	}

	private static String parseCursor(Cursor cursor) {
		String term = null;
		
		term = cursor.getString(cursor.getColumnIndex(SEARCH_DATA));
		
		
		
		return term;
	}
}
