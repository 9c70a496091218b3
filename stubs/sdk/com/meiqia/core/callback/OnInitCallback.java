package com.meiqia.core.callback;

/**
 * Stand-in for MeiQia's init callback (the customer-service chat SDK is not served).
 */
public interface OnInitCallback {

	void onSuccess(String clientId);

	void onFailure(int code, String message);
}
