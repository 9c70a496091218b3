/*
 * Tests the search entry screen through the Searches helpers. It covers the hot words, the stored
 * history listed newest first, suggestions for typed text, the clear controls, and which term each
 * path hands to the results screen. Each test opens the screen with the history terms it needs,
 * oldest first, and reads the stored history back in the same order.
 */
package com.rp.repai.search;

import static com.rp.repai.TestSupport.texts;
import static com.rp.repai.search.Searches.history;
import static com.rp.repai.search.Searches.open;
import static com.rp.repai.search.Searches.results;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.SouSuoActivity;
import com.rp.repai.TestSupport;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SouSuoActivityTest {

	/**
	 * Words joined with a trailing "|", the form that TestSupport.texts returns, so the whole
	 * string is matched at once.
	 */
	private static final String HOT = "连衣裙|蓝牙耳机|面膜|双肩包|跑步服|保温杯|积木|牛仔裤|";

	private static void shows(View v, String texts) {
		TestSupport.waitUntil(() -> {
			// A 50 ms idle on each poll lets the views lay out between checks.
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // a frame: the suggestion list lays out its rows
			return texts(v).equals(texts);
		});
	}

	@Test
	public void showsTheHotWordsAndTheHistoryNewestFirst() {
		// With flag 0, the data string becomes the hint and the field is left empty.
		SouSuoActivity a = open("连衣裙", 0, "T恤", "凉鞋");
		EditText edit = a.findViewById(R.id.searchEdit);
		assertEquals("连衣裙", edit.getHint().toString());
		assertEquals("", edit.getText().toString());
		shows(a.findViewById(R.id.hotword), HOT);
		// T恤 was stored first and 凉鞋 second, so 凉鞋 is listed first.
		assertEquals("凉鞋|T恤|", texts(a.findViewById(R.id.historyGridview)));
		assertEquals(View.GONE, a.findViewById(R.id.noHistory).getVisibility());
	}

	@Test
	public void typingShowsSuggestionsAndTheClearControlEmptiesTheField() throws Exception {
		SouSuoActivity a = open("", 0);
		EditText edit = a.findViewById(R.id.searchEdit);
		edit.setText("衬衫");
		GridView grid = a.findViewById(R.id.gridView);
		shows(grid, "衬衫|条纹衬衫|商务衬衫|");
		// The left control hides while the field has text and returns once it is cleared below.
		assertEquals(View.GONE, a.findViewById(R.id.left).getVisibility());

		// The list is captured by reference. The loop waits, for up to 10 s in 20 ms sleeps, until
		// the activity holds a different list object, meaning the reply for 斜挎 has come in.
		Object shown = ReflectionHelpers.getField(a, "mList");
		edit.setText("斜挎"); // its reply comes in while these suggestions still show: a tap picks what it shows
		for (long end = System.currentTimeMillis() + 10000; ReflectionHelpers.getField(a, "mList") == shown
				&& System.currentTimeMillis() < end;)
			Thread.sleep(20);
		TextView suggestion = TestSupport.textView(grid, "条纹衬衫");
		TestSupport.aMomentLater();
		// getPositionForView gives the row's adapter position. The intent's term must be the text
		// that row shows.
		grid.performItemClick(suggestion, grid.getPositionForView(suggestion), 0);
		assertEquals("条纹衬衫", results(a).getStringExtra("data"));

		TestSupport.tap(a.findViewById(R.id.searchCancle));
		assertEquals("", edit.getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.left).getVisibility());
		// INVISIBLE, not GONE, so the clear control keeps its space in the layout.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.searchCancle).getVisibility());
	}

	@Test
	public void aHotWordAHistoryEntryASuggestionOrSendOpensItsResultsAndRecordsItOnce() {
		SouSuoActivity a = open("", 0, "T恤", "面膜");
		shows(a.findViewById(R.id.hotword), HOT);
		TestSupport.tapText(a.findViewById(R.id.hotword), "面膜");
		assertEquals("面膜", results(a).getStringExtra("data"));
		TestSupport.tapText(a.findViewById(R.id.historyGridview), "T恤");
		assertEquals("T恤", results(a).getStringExtra("data"));

		GridView grid = a.findViewById(R.id.gridView);
		((EditText) a.findViewById(R.id.searchEdit)).setText("斜挎");
		shows(grid, "斜挎包|");
		TextView suggestion = TestSupport.textView(grid, "斜挎包");
		TestSupport.aMomentLater();
		grid.performItemClick(suggestion, grid.getPositionForView(suggestion), 0);
		assertEquals("斜挎包", results(a).getStringExtra("data"));

		Searches.send(a, "帆布");
		assertEquals(1, results(a).getIntExtra("flag", 0)); // opened from the home page's bar: the results close this screen
		// A term searched again is moved to newest, not stored twice. Seeded T恤, 面膜, then 面膜 and
		// T恤 again, give 面膜, T恤, and the two new terms follow.
		assertEquals(List.of("面膜", "T恤", "斜挎包", "帆布"), history());
	}

	@Test
	public void theClearControlEmptiesTheHistoryAndShowsNoHistory() {
		SouSuoActivity a = open("", 0, "T恤", "凉鞋");
		// Emptying the history also hides the grid and shows the noHistory view instead.
		TestSupport.tap(a.findViewById(R.id.clearDb));
		assertEquals(List.of(), history());
		assertEquals(View.GONE, a.findViewById(R.id.historyGridview).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.noHistory).getVisibility());
	}
}
