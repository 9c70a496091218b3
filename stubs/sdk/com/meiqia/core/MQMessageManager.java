package com.meiqia.core;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.meiqia.core.bean.MQMessage;
import com.meiqia.meiqiasdk.model.Agent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for MeiQia's MQMessageManager (the customer-service chat SDK is not served). It holds
 * this device's conversation and its current agent. A message the service delivers
 * ({@link #deliverAgentMessage}) is stored and announced, as the SDK does, with the local broadcast
 * "new_msg_received_action" carrying its id in the extra "msgId".
 */
public class MQMessageManager {

	public static final String ACTION_NEW_MESSAGE = "new_msg_received_action";

	private static MQMessageManager instance;

	private final Context context;
	private final Map<String, MQMessage> messages = new LinkedHashMap<String, MQMessage>();
	private Agent currentAgent;

	private MQMessageManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized MQMessageManager getInstance(Context context) {
		if (instance == null) {
			instance = new MQMessageManager(context);
		}
		return instance;
	}

	public synchronized MQMessage getMQMessage(String msgId) {
		return messages.get(msgId);
	}

	public synchronized Agent getCurrentAgent() {
		return currentAgent;
	}

	/** The agent the service assigns when a conversation opens without one. */
	public synchronized Agent allocateAgent() {
		if (currentAgent == null) {
			currentAgent = new Agent("在线客服");
		}
		return currentAgent;
	}

	/** The conversation so far, oldest first. */
	public synchronized List<MQMessage> getMessages() {
		return new ArrayList<MQMessage>(messages.values());
	}

	/** Stores a message the customer sent. */
	public synchronized MQMessage addClientMessage(String content) {
		return store(content, null);
	}

	/** The service delivers a message from an agent: it is stored and announced. */
	public String deliverAgentMessage(Agent agent, String content) {
		MQMessage message;
		synchronized (this) {
			currentAgent = agent;
			message = store(content, agent.getNickname());
		}
		Intent intent = new Intent(ACTION_NEW_MESSAGE);
		intent.putExtra("msgId", message.getId());
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		return message.getId();
	}

	private MQMessage store(String content, String agentNickname) {
		MQMessage message = new MQMessage(String.valueOf(messages.size() + 1), content, agentNickname);
		messages.put(message.getId(), message);
		return message;
	}
}
