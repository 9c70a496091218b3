package com.rp.repai.youmeng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * 分享, through Android's share sheet.
 */
public class YouMengUtil {

	/**
	 * 江湖救急: offers the title, the content and the url (the order to help pay) to the apps of
	 * the share sheet. The picture is not attached (a text share carries none).
	 */
	public void shareJiangHuJiuJi(String content, String title, String url, Bitmap image, Activity activity) {
		// The url follows the content after one space, because a plain-text share has a single
		// text field.
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TITLE, title);
		send.putExtra(Intent.EXTRA_TEXT, content + " " + url);
		// The chooser asks each time, titled with the share's title, instead of using a remembered
		// app.
		activity.startActivity(Intent.createChooser(send, title));
	}
}
