package com.meiqia.core.bean;

/**
 * Stand-in for MeiQia's stored message (the customer-service chat SDK is not served): one line of
 * the conversation; the agent's nickname is null for a message the customer sent.
 */
public class MQMessage {

	private final String id;
	private final String content;
	private final String agent_nickname;

	public MQMessage(String id, String content, String agent_nickname) {
		this.id = id;
		this.content = content;
		this.agent_nickname = agent_nickname;
	}

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getAgent_nickname() {
		return agent_nickname;
	}
}
