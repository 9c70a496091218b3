/*
 * Builds a full-width popup whose photo and album buttons both go to the caller's listener, which
 * tells them apart by view id. Of its buttons, only cancel dismisses the popup itself, so the
 * caller dismisses it after handling a choice.
 */
package com.rp.repai.myview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.repai.hulala.R;

/**
 * 选择头像弹出框: 拍照, 从相册选择 (both reported to the caller's listener) and 取消.
 */
public class SelectPicPopup extends PopupWindow {

	public SelectPicPopup(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = context.getLayoutInflater().inflate(R.layout.popup_select_pic, null);
		view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x80000000));
	}
}
