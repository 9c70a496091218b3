package com.meiqia.meiqiasdk.model;

/**
 * Stand-in for MeiQia's text message (the customer-service chat SDK is not served).
 */
public class TextMessage extends BaseMessage {

	public TextMessage(String content) {
		setContent(content);
	}
}
