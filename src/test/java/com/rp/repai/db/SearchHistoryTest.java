/*
 * Tests the SearchHistoryHelper singleton and DBHelper on Robolectric's SQLite. terms() reads each
 * row's "result" column in the order query returns them. The first test checks that inserting a
 * term again moves it to the end instead of adding a row, and that rows outlive
 * TestSupport.reopenDatabase. The second checks that getSQLiteDatabase does not block on its own
 * thread's transaction and still serves after close.
 */
package com.rp.repai.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.rp.repai.TestSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

	private static List<String> terms() {
		List<String> terms = new ArrayList<String>();
		for (HashMap<String, String> row : SearchHistoryHelper.getInstance().query())
			terms.add(row.get("result"));
		return terms;
	}

	@Test
	public void historyKeepsOneRowPerTermNewestLastAndSurvivesAReopen() {
		TestSupport.reopenDatabase();
		SearchHistoryHelper history = SearchHistoryHelper.getInstance();
		history.insert("连衣裙");
		history.insert("T恤");
		history.insert("凉鞋");
		// Inserting "连衣裙" again moves it from first to last, and the list still has three rows.
		history.insert("连衣裙");
		assertEquals(List.of("T恤", "凉鞋", "连衣裙"), terms());

		history.delete("凉鞋");
		assertEquals(List.of("T恤", "连衣裙"), terms());

		TestSupport.reopenDatabase();
		assertEquals(List.of("T恤", "连衣裙"), terms());

		// delete with no argument clears every term.
		SearchHistoryHelper.getInstance().delete();
		assertEquals(List.of(), terms());
	}

	@Test
	public void theDatabaseServesInsideItsOwnTransactionAndAfterAClose() throws Exception {
		DBHelper helper = new DBHelper();
		Thread t = new Thread(() -> {
			SQLiteDatabase db = helper.getSQLiteDatabase();
			db.beginTransaction();
			// A second call inside the same thread's transaction. If this waited on the lock, the
			// thread would hang and the join below would time out.
			helper.getSQLiteDatabase();
			db.endTransaction();
		});
		// A daemon thread, so a hung thread does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
		t.join(5000);
		assertFalse("waits for its own lock", t.isAlive());
		helper.close();
		// After close, getSQLiteDatabase must hand back an open database.
		assertTrue(helper.getSQLiteDatabase().isOpen());
	}
}
