/*
 * Search screen that shows hot words and past searches as tappable tags, fetches suggestions as
 * the user types, and opens a results screen for the chosen term. onCreate finds the views,
 * attaches listeners, starts the hot-word fetch and fills the history tags before it reads the
 * launching intent's "flag" and "data". Worker threads store their replies in mList or mHotList
 * and post a message, and handler then builds the views from those fields on the main thread. Each
 * way of choosing a term goes through jumpActivity, which saves the term to history and branches
 * on flag.
 */
package com.rp.repai;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.application.MyApplication;
import com.rp.repai.dataload.DataParsing;
import com.rp.repai.db.SearchHistoryHelper;
import com.rp.repai.myview.FlowGroupView;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.SomeFlagCode;
import com.rp.repai.util.SomeUtil;
import com.rp.repai.utils.lib.app.SwipeBackActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SouSuoActivity extends SwipeBackActivity {

	private ImageView cancle, searchCancle, clearDb;

	private EditText searchEdit;

	private GridView gridView;

	/**
	 * Rows whose "result" key holds the display text; worker threads assign these fields and
	 * handler reads them later, so handler sees whichever reply was stored last.
	 */
	private List<HashMap<String, String>> mList, mHotList;

	private DataParsing dataParsing = new DataParsing();

	private FlowGroupView hotword, historyGridview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sousuo);
		MyApplication.getInstance().addActivity(this);
		init();
		listener();
		loadHotData();
		initHistory();
		// The listeners are already attached, so the setText in the else branch fires
		// onTextChanged, which hides the left panel and starts a suggestion fetch for the
		// prefilled text; with flag 0 the text only becomes a hint and nothing is fetched.
		flag = getIntent().getIntExtra("flag", 0);
		if (flag == 0) {
			searchEdit.setHint(getIntent().getStringExtra("data"));
		} else {
			searchEdit.setText(getIntent().getStringExtra("data"));
			if (getIntent().getStringExtra("data") != null) {
				// Puts the cursor after the prefilled text; the null check matters because the
				// "data" extra may be absent.
				searchEdit.setSelection(getIntent().getStringExtra("data")
						.length());
			}

		}
	}

	private void initEvents(final TextView tv) {
		tv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Taps for which SomeUtil.isFastClick returns true are dropped; the same guard
				// wraps every click handler here.
				if (!SomeUtil.isFastClick())
				jumpActivity(tv.getText().toString());
			}
		});
	}

	/**
	 * Each call appends one more tag to fgv and never removes the earlier ones; a tap on a tag
	 * searches its own text.
	 */
	private void addTextView(FlowGroupView fgv, String name) {

		final TextView tv = new TextView(this);

		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(15, 10, 15, 10);
		tv.setLayoutParams(lp);
		tv.setBackgroundResource(R.drawable.sousuo_text_bg);
		tv.setText(name);
		tv.setTextColor(Color.rgb(129, 129, 129));
		tv.setPadding(15, 7, 15, 7);
		initEvents(tv);

		fgv.addView(tv);

		// requestLayout() 将新加的child重新layout(绘制)
		fgv.requestLayout();
	}

	/**
	 * query's rows are added in reverse, so the row query returns last is shown first: [a, b, c]
	 * shows as c, b, a.
	 */
	private void initHistory() {
		List<HashMap<String, String>> temp = SearchHistoryHelper.getInstance()
				.query();
		List<HashMap<String, String>> history = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < temp.size(); i++) {
			history.add(temp.get(temp.size() - 1 - i));
		}
		Log.i("history", "start history");
		if (history.size() > 0) {
			historyGridview.setVisibility(View.VISIBLE);
			noHistory.setVisibility(View.GONE);
			for (int j = 0; j < history.size(); j++) {
				addTextView(historyGridview, history.get(j).get("result"));
			}
		} else {
			historyGridview.setVisibility(View.GONE);
			noHistory.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs the request off the main thread and only posts SOUSUORECI when a list came back; any
	 * exception posts HANDLE_ERROR instead.
	 */
	private void loadHotData() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					mHotList = dataParsing.getSouSuoReCi(SouSuoActivity.this,
							HttpUrl.SOUSUORECI);
					if (mHotList != null) {
						handler.sendMessage(handler.obtainMessage(SomeFlagCode.SOUSUORECI));
					}

				} catch (Exception e) {
					handler.sendMessage(handler
							.obtainMessage(SomeFlagCode.HANDLE_ERROR));
					e.printStackTrace();
				}

			}
		}).start();

	}

	private void init() {
		cancle = (ImageView) this.findViewById(R.id.cancle);
		searchCancle = (ImageView) this.findViewById(R.id.searchCancle);
		clearDb = (ImageView) this.findViewById(R.id.clearDb);
		searchEdit = (EditText) this.findViewById(R.id.searchEdit);
		gridView = (GridView) this.findViewById(R.id.gridView);
		hotword = (FlowGroupView) this.findViewById(R.id.hotword);
		historyGridview = (FlowGroupView) this
				.findViewById(R.id.historyGridview);
		left = (ScrollView) this.findViewById(R.id.left);
		noHistory = (TextView) this.findViewById(R.id.noHistory);
	}

	private ScrollView left;
	private TextView noHistory;

	private String searchData;
	/**
	 * 0 means the intent's data is only a hint and results open on top of this screen; any other
	 * value means the data was prefilled and jumpActivity takes the other branch.
	 */
	int flag;

	private void listener() {

		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Any text shows the clear button and hides the panel of hot words and history;
				// empty text reverses both.
				if (s.length() > 0) {
					searchCancle.setVisibility(View.VISIBLE);
					left.setVisibility(View.GONE);
				} else {
					searchCancle.setVisibility(View.INVISIBLE);
					left.setVisibility(View.VISIBLE);
				}

				// Fires on every change, even clearing to empty, and each call starts its own
				// thread, so replies can arrive in any order.
				loadData(s.toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		searchEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Responds to the keyboard's send action or a hardware Enter; returning true
				// consumes the event even when the fast-click guard skips the search.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (!SomeUtil.isFastClick()) {
					jumpActivity(searchEdit.getText().toString());
					SearchHistoryHelper.getInstance().insert(
							searchEdit.getText().toString());
					}
					return true;
				}
				return false;
			}
		});

		searchCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!SomeUtil.isFastClick()) {
				searchEdit.setText("");
				}
			}
		});

		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!SomeUtil.isFastClick()) {
				finish();
				}
			}
		});

		clearDb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!SomeUtil.isFastClick()) {
				SearchHistoryHelper.getInstance().delete();
				// Rebuilds the history area from what query returns after the delete, which
				// decides whether the tags or the noHistory text are shown.
				initHistory();
				}
			}
		});

	}

	/**
	 * what SOUSUO means suggestions are ready in mList and SOUSUORECI means hot words are ready in
	 * mHotList. HANDLE_ERROR, sent on failure, falls to default and does nothing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SomeFlagCode.SOUSUO:
				// Binds each row's "result" value to textView1; a new adapter and click listener
				// replace the old ones on every SOUSUO message.
				SimpleAdapter mAdapter = new SimpleAdapter(
						SouSuoActivity.this.getApplicationContext(),
						mList,
						R.layout.item_sousuo_list_text,
						new String[] { "result" },
						new int[] { R.id.textView1 });
				gridView.setAdapter(mAdapter);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (!SomeUtil.isFastClick()) {
						// Reads the tapped row from the adapter's own list, not the shared mList
						// field, which a newer reply may already have replaced.
						String data = (String) ((HashMap<?, ?>) parent.getItemAtPosition(position)).get("result");
						jumpActivity(data);
						}
					}
				});
				break;
			case SomeFlagCode.SOUSUORECI:
				// hotword is never cleared, so each delivery of SOUSUORECI appends its words after any
				// already shown.
				for (int i = 0; i < mHotList.size(); i++) {
					addTextView(hotword, mHotList.get(i).get("result"));
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The term is URL-encoded as UTF-8 before it is appended to HttpUrl.SOUSUO, so "red shoe" is
	 * sent as "red+shoe".
	 */
	private void loadData(final String data) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					mList = dataParsing.getSouSuo(SouSuoActivity.this,
							HttpUrl.SOUSUO + URLEncoder.encode(data, "UTF-8"));
					if (mList != null) {
						handler.sendMessage(handler.obtainMessage(SomeFlagCode.SOUSUO));
					}

				} catch (Exception e) {
					handler.sendMessage(handler
							.obtainMessage(SomeFlagCode.HANDLE_ERROR));
					e.printStackTrace();
				}

			}
		}).start();

	}

	/**
	 * With flag 0 the detail screen opens with flag 1 and a slide transition while this screen
	 * stays open; otherwise it opens with neither, and MyApplication.finishActivity(2) runs.
	 */
	private void jumpActivity(String data) {
		SearchHistoryHelper.getInstance().insert(data);
		Intent intent = new Intent(SouSuoActivity.this,
				SouSuoDetailActivity.class);
		intent.putExtra("data", data);
		searchData = data;
		if (flag == 0) {
			intent.putExtra("flag", 1);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		} else {
			startActivity(intent);
			MyApplication.getInstance().finishActivity(2);
		}

	}

}
