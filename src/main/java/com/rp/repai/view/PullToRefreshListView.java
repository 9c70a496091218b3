package com.rp.repai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rp.repai.internal.EmptyViewMethodAccessor;

/**
 * A pull-to-refresh ListView. Like the original library's list, the ListView starts with an empty,
 * unselectable header row, so list positions (first visible position, setSelection) count it.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The wrapper's XML attributes are passed to the list as well.
		ListView lv = new InternalListView(context, attrs);
		// The XML id and visibility belong to this wrapper, not to the list inside it.
		lv.setId(android.R.id.list);
		lv.setVisibility(VISIBLE);
		// The header is not selectable, and it shifts positions by one: the first adapter item is
		// position 1.
		lv.addHeaderView(new FrameLayout(context), null, false);
		return lv;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mRefreshableView.setOnScrollListener(listener);
	}

	public void setSelection(int position) {
		// Position 0 is the empty header row.
		mRefreshableView.setSelection(position);
	}

	/** Shows emptyView in place of the list while the list has no items. */
	public void setEmptyView(View emptyView) {
		// A view that already has a parent stays where it is. Only an unparented one is added to
		// this wrapper.
		if (emptyView.getParent() == null) {
			addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		((EmptyViewMethodAccessor) mRefreshableView).setEmptyViewInternal(emptyView);
	}

	/** Sends setEmptyView on the list to the wrapper, which places the empty view. */
	class InternalListView extends ListView implements EmptyViewMethodAccessor {

		InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Calls on the list are sent to the wrapper, so the empty view is also added to the
			// layout.
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			// This calls super so it does not loop back through the wrapper.
			super.setEmptyView(emptyView);
		}
	}
}
