package com.meiqia.meiqiasdk.model;

/**
 * Stand-in for MeiQia's agent model (the customer-service chat SDK is not served).
 */
public class Agent {

	private final String nickname;

	public Agent(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}
}
