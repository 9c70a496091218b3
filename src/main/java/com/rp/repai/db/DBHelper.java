/*
 * Opens the app's "repai.db" SQLite database through an inner SQLiteOpenHelper built on the
 * application context, and hands it out through getSQLiteDatabase. That method first waits out
 * other threads' locks, then retries opening until a handle exists or the tries run out. The open
 * handle lives in the db field, which the inner helper's close also uses. After close, callers
 * must call getSQLiteDatabase again before further use. The schema creates only the search history
 * table.
 */
package com.rp.repai.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.rp.repai.application.MyApplication;

public class DBHelper {
	private static final String TAG = "DBHelper";

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "repai.db";

	private DataBaseHelper dbHelper = null;
	private SQLiteDatabase db = null;
	private int tryCount;

	public DBHelper() {
		dbHelper = new DataBaseHelper(MyApplication
				.getInstance().getApplicationContext());
	}

	public void open() {
		Log.d(TAG, "open()");

		// Falls back to a read-only handle when a writable one can't be had; if both fail, db
		// stays null.
		try {
			db = dbHelper.getWritableDatabase();
		} catch (Exception ex) {
			try {
				db = dbHelper.getReadableDatabase();
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
	}

	public SQLiteDatabase getSQLiteDatabase() {
		checkDBLocked();
		tryCount = 0;
		// tryCount runs from 0 to 60, so there are up to 61 open attempts with 50 ms sleeps, about
		// 3 s, before null may be returned.
		while (db == null && tryCount <= 60) {
			open();
			if (db == null) {
				tryCount++;
				try {
					Thread.sleep(50);// 等待50毫秒
				} catch (InterruptedException e) {
					Log.e(TAG, e.toString());
				}
			}
		}

		return db;
	}

	public void close() {

		if (dbHelper != null) {
			dbHelper.close();
			db = null;// 下次使用时重新打开
		}
	}

	private void checkDBLocked() {

		// Waits only while another thread holds the lock; this thread's own lock (e.g. an open
		// transaction) lets it go on.
		while (db != null && db.isDbLockedByOtherThreads()) {

			Log.w(TAG, "db is locked by other threads!");

			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Log.e(TAG, e.toString());
			}

		}

	}

	public class DataBaseHelper extends SQLiteOpenHelper {

		private static final String TAG = "DataBaseHelper";

		public DataBaseHelper(Context context) {

			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// On any failure the transaction ends without being marked successful, so it rolls
			// back; the error is only logged.
			db.beginTransaction();
			try {

				db.execSQL(SearchHistoryHelper.TABLE_CREATE_SQL);
	
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			} finally {
				db.endTransaction();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

		@Override
		public void close() {

			// This db is the outer class's field, not onCreate's parameter; any exception here is
			// logged and dropped.
			try {
				db.close();
			} catch (Exception ex) {
				Log.e(TAG, ex.toString());
			}
		}
	}

}
