package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

/**
 * Stand-in for MeiQia's MQIntentBuilder (the customer-service chat SDK is not served): an intent
 * for the conversation screen.
 */
public class MQIntentBuilder {

	private final Context context;

	public MQIntentBuilder(Context context) {
		this.context = context;
	}

	public Intent build() {
		return new Intent(context, MQConversationActivity.class);
	}
}
