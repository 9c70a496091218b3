package com.rp.repai.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A ListView of sections. The first row of each section carries its section's header above it, in
 * the same list row, so list positions stay data positions; the header of the section at the top is
 * drawn pinned to the top until the next section's header pushes it up.
 */
public class StickyListHeadersListView extends ListView {

	private StickyListHeadersAdapter mAdapter;
	private View mStickyHeader;

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The pinned header came from the old adapter, so it is dropped.
	 */
	public void setAdapter(StickyListHeadersAdapter adapter) {
		mAdapter = adapter;
		mStickyHeader = null;
		super.setAdapter(new WrapperAdapter(adapter));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mAdapter == null || getChildCount() == 0) {
			return;
		}
		// The header of the first visible row's section is built again on each draw, reusing the
		// last one as convertView.
		mStickyHeader = mAdapter.getHeaderView(getFirstVisiblePosition(), mStickyHeader, this);
		// The header is not a child, so it is measured and laid out here: the list's width inside
		// the padding, and its own height.
		mStickyHeader.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mStickyHeader.layout(0, 0, mStickyHeader.getMeasuredWidth(), mStickyHeader.getMeasuredHeight());
		int top = getPaddingTop();
		// If the second visible row starts a section, the pinned header is pushed up to end where
		// the next header begins. For example, a row top of 30 and a header height of 50 give top
		// -20.
		if (getChildCount() > 1 && ((WrapperView) getChildAt(1)).mHeader != null) {
			top = Math.min(top, getChildAt(1).getTop() - mStickyHeader.getHeight());
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		mStickyHeader.draw(canvas);
		canvas.restore();
	}

	/** Puts each row's view, under its section header where a section starts, in a WrapperView. */
	private class WrapperAdapter extends BaseAdapter {
		private final StickyListHeadersAdapter mInner;

		WrapperAdapter(StickyListHeadersAdapter inner) {
			mInner = inner;
			inner.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					// Changes in the inner adapter are forwarded so the list redraws.
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return mInner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mInner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mInner.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WrapperView wrapper = convertView == null ? new WrapperView(getContext()) : (WrapperView) convertView;
			// The inner adapter gets back its own row view from this wrapper as convertView.
			View item = mInner.getView(position, wrapper.mItem, wrapper);
			View header = null;
			// A header goes above position 0 and above each row whose id differs from the row
			// before.
			if (position == 0 || mInner.getHeaderId(position) != mInner.getHeaderId(position - 1)) {
				// The last header this wrapper held is offered for reuse, even while detached.
				header = mInner.getHeaderView(position, wrapper.mSpareHeader, wrapper);
			}
			wrapper.update(item, header);
			return wrapper;
		}
	}

	/** A list row: the section header (when the row starts a section) above the row's view. */
	static class WrapperView extends LinearLayout {
		View mItem, mHeader, mSpareHeader;

		WrapperView(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		void update(View item, View header) {
			// Views are swapped only when the adapter returns a different view.
			if (item != mItem) {
				removeView(mItem);
				addView(item);
				mItem = item;
			}
			if (header != mHeader) {
				removeView(mHeader);
				if (header != null) {
					// Index 0 puts the header above the row.
					addView(header, 0);
					// The header is kept after removal so a later section start can reuse it.
					mSpareHeader = header;
				}
				mHeader = header;
			}
		}
	}
}
