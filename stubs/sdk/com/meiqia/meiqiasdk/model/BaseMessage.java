package com.meiqia.meiqiasdk.model;

/**
 * Stand-in for MeiQia's message model (the customer-service chat SDK is not served).
 */
public class BaseMessage {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
