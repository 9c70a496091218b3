/*
 * Builds a full-width popup from a layout that shows the url. Its share button sends the url as
 * plain text through the system chooser, and its cancel button closes the popup; both buttons
 * dismiss it.
 */
package com.rp.repai.myview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.repai.hulala.R;

/**
 * 江湖救急分享面板, shown at the bottom of the help-pay screen: the url of the order to help pay,
 * 分享给好友 (the url through the share sheet) and 取消.
 */
public class JianghujiujiShareBoard extends PopupWindow {

	public JianghujiujiShareBoard(final Activity activity, final String url) {
		super(activity);
		View view = activity.getLayoutInflater().inflate(R.layout.jianghujiuji_share_board, null);
		((TextView) view.findViewById(R.id.board_url)).setText(url);
		view.findViewById(R.id.board_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_TEXT, url);
				// The chooser starts from the activity passed in, and the popup dismisses right
				// after, whether or not the user picks a target.
				activity.startActivity(Intent.createChooser(send, "分享给好友"));
				dismiss();
			}
		});
		view.findViewById(R.id.board_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable, the popup takes key input, including the back key that dismisses it.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x80000000));
	}
}
