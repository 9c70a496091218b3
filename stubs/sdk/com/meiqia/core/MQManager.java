package com.meiqia.core;

import android.util.Log;

/**
 * Stand-in for MeiQia's MQManager (the customer-service chat SDK is not served). Only the debug
 * switch is called; it is logged.
 */
public class MQManager {

	public static void setDebugMode(boolean debug) {
		Log.i("MQManager", "setDebugMode " + debug);
	}
}
