package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.text.SpannableString;

/**
 * Stand-in for MeiQia's MQEmotionUtil (the customer-service chat SDK is not served). The SDK swaps
 * emotion codes for its emotion images; the stand-in has no emotion images, so the text stays as
 * it is.
 */
public class MQEmotionUtil {

	public static SpannableString getEmotionText(Context context, String source, int size) {
		return new SpannableString(source);
	}
}
