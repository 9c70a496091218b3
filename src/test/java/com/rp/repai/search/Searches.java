package com.rp.repai.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.repai.hulala.R;
import com.rp.repai.SouSuoActivity;
import com.rp.repai.SouSuoDetailActivity;
import com.rp.repai.TestSupport;
import com.rp.repai.db.SearchHistoryHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The search screen opened as the app opens it, the history it keeps, and where it goes. */
class Searches {

	/** The search screen with data (a hint for flag 0, else the typed text), over this history (oldest first). */
	static SouSuoActivity open(String data, int flag, String... history) {
		TestSupport.server();
		TestSupport.reopenDatabase();
		for (String h : history)
			SearchHistoryHelper.getInstance().insert(h);
		return open(new Intent(RuntimeEnvironment.getApplication(), SouSuoActivity.class).putExtra("data", data)
				.putExtra("flag", flag));
	}

	static SouSuoActivity open(Intent intent) {
		// setup runs create through resume, so the screen is visible and has loaded its data.
		return Robolectric.buildActivity(SouSuoActivity.class, intent).setup().get();
	}

	/** Types text and presses the keyboard's Send. */
	static void send(Activity a, String text) {
		EditText edit = a.findViewById(R.id.searchEdit);
		edit.setText(text);
		// A moment passes between typing and Send, as it would for a user.
		TestSupport.aMomentLater();
		edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
	}

	/** The results screen a's last tap opened: its intent (the term is its "data"). */
	static Intent results(Activity a) {
		// Takes the intent off the queue; the next call reads the following start.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(SouSuoDetailActivity.class.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The stored history, oldest first. */
	static List<String> history() {
		List<String> terms = new ArrayList<String>();
		// Each row is a map whose term is under "result".
		for (HashMap<String, String> row : SearchHistoryHelper.getInstance().query())
			terms.add(row.get("result"));
		return terms;
	}
}
