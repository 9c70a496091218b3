package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meiqia.core.MQMessageManager;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.meiqiasdk.model.Agent;
import com.meiqia.meiqiasdk.model.BaseMessage;
import com.meiqia.meiqiasdk.model.TextMessage;

/**
 * Stand-in for MeiQia's conversation screen (the customer-service chat SDK is not served): a plain
 * screen built in code, a list of the conversation's messages above an input and a send button.
 * Once the stored conversation is loaded it calls onLoadDataComplete with the current agent; a
 * message sent is stored and added; a message the service delivers while it is open is added.
 */
public class MQConversationActivity extends Activity {

	private MQMessageManager manager;
	private ArrayAdapter<String> adapter;
	private ListView messageList;
	private EditText input;

	private final BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			show(manager.getMQMessage(intent.getStringExtra("msgId")));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = MQMessageManager.getInstance(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		messageList = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		messageList.setAdapter(adapter);
		root.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(this);
		input = new EditText(this);
		bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString();
				if (text.length() > 0) {
					sendMessage(new TextMessage(text));
					input.setText("");
				}
			}
		});
		bar.addView(send);
		root.addView(bar);
		setContentView(root);
		LocalBroadcastManager.getInstance(this).registerReceiver(newMessageReceiver,
				new IntentFilter(MQMessageManager.ACTION_NEW_MESSAGE));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (MQMessage message : manager.getMessages()) {
					show(message);
				}
				onLoadDataComplete(MQConversationActivity.this, manager.allocateAgent());
			}
		});
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(newMessageReceiver);
		super.onDestroy();
	}

	protected void onLoadDataComplete(MQConversationActivity mqConversationActivity, Agent agent) {
	}

	public void sendMessage(BaseMessage message) {
		show(manager.addClientMessage(message.getContent()));
	}

	/** The list of the conversation's messages, "nickname: text" each ("我" for the customer). */
	public ListView getMessageList() {
		return messageList;
	}

	private void show(MQMessage message) {
		String from = message.getAgent_nickname() == null ? "我" : message.getAgent_nickname();
		adapter.add(from + ": " + message.getContent());
	}
}
