/*
 * Opens a chat conversation and, once its data has loaded with an agent assigned, sends the text
 * given in the launch extra "message" as a text message.
 */
package com.rp.repai;

import android.os.Bundle;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.meiqia.meiqiasdk.model.Agent;
import com.meiqia.meiqiasdk.model.BaseMessage;
import com.meiqia.meiqiasdk.model.TextMessage;

public class CustomizedMQConversationActivity extends MQConversationActivity {
	private BaseMessage message;
	private String text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		text = getIntent().getExtras().getString("message"); // 取出启动时传入的消息文本
	}

	@Override
	protected void onLoadDataComplete(MQConversationActivity mqConversationActivity, Agent agent) {
		// With no agent, nothing is sent.
		if (agent != null) {
				message = new TextMessage(text);
				// 形成文本后直接发送出去
				mqConversationActivity.sendMessage(message);
		}
	}
	
}
