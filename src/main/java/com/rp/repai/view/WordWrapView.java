package com.rp.repai.view;

import android.content.Context;
import android.util.AttributeSet;

import com.rp.repai.myview.FlowGroupView;

/**
 * Lays its labels out in lines that wrap, as FlowGroupView does.
 */
public class WordWrapView extends FlowGroupView {

	/**
	 * All layout comes from FlowGroupView.
	 */
	public WordWrapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
