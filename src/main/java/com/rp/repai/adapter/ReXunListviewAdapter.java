package com.rp.repai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.repai.hulala.R;
import com.rp.repai.FenLeiActivity;
import com.rp.repai.LoginActivity;
import com.rp.repai.ReXunFenLeiDetailActivity;
import com.rp.repai.WebActivity;
import com.rp.repai.dataload.ImageLoader;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.SomeUtil;
import com.rp.repai.vo.ZhutiBean;

import java.util.List;

/**
 * Shows the themes two to a row: row n uses items 2n and 2n+1.
 */
public class ReXunListviewAdapter extends BaseAdapter {

	private List<ZhutiBean> market_campList;
	private Activity mContext;
	private ImageLoader imageLoader;
	private ViewHolder viewHolder;
	/**
	 * Each row is as tall as half the screen width, e.g. 1080 px wide gives 540 px tall.
	 */
	private AbsListView.LayoutParams headParams = new AbsListView.LayoutParams(
			AppFlag.getPhoneWidth(), AppFlag.getPhoneWidth() * 1 / 2);

	public ReXunListviewAdapter(List<ZhutiBean> market_campList,
			Activity mContext) {
		this.market_campList = market_campList;
		// Drops the first item from the caller's own list, so the caller sees it shorter; an empty
		// list throws here.
		this.market_campList.remove(0);
		this.mContext = mContext;
		imageLoader = new ImageLoader(mContext.getApplicationContext());

	}

	@Override
	public int getCount() {
		// Rounds up so an odd last item gets a row of its own, e.g. 5 items give 3 rows.
		if (market_campList.size() % 2 == 0) {
			return market_campList.size() / 2;
		} else {
			return market_campList.size() / 2 + 1;
		}

	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final int leftIndex = position * 2;
		final int rightIndex = leftIndex + 1;
		// A fresh holder is made on every call but thrown away when the view is recycled.
		viewHolder = new ViewHolder();
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.item_rexunlistview,
					null);

			viewHolder.mLeftLayout = (LinearLayout) convertView
					.findViewById(R.id.itemrexun);
			viewHolder.mLeftLayout.setLayoutParams(headParams);
			viewHolder.mLeftImageView = (ImageView) convertView
					.findViewById(R.id.leftImage);
			viewHolder.mRightImageView = (ImageView) convertView
					.findViewById(R.id.rightImage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Guards the left slot; with an odd count the right slot of the last row is past the end.
		if (leftIndex < market_campList.size()) {
			imageLoader.DisplayImage(market_campList.get(leftIndex).getPic(),
					mContext, viewHolder.mLeftImageView, 0, "0");
			viewHolder.mLeftImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!SomeUtil.isFastClick()) {
						Log.i("message", "------>>>"
								+ market_campList.get(leftIndex).getIs_web());

						// Is_web "1" opens a web page, "2" a category list, "3" a category detail
						// page; any other value does nothing.
						if (market_campList.get(leftIndex).getIs_web()
								.equals("1")) {
							// Without a token the web link goes to login first; "isweb" 0 is
							// passed along with the URL.
							if (AppFlag.getAccess_token() != null) {
								Intent intent = new Intent(mContext,
										WebActivity.class);
								intent.putExtra("url", market_campList
										.get(leftIndex).getUrl()
										+ HttpUrl.mainFix);
								intent.putExtra("cid", market_campList.get(
										leftIndex).getCid());
								mContext.startActivity(intent);
								// The transition is applied to the parent activity, so this
								// adapter expects an activity hosted inside another one; a null
								// parent would throw.
								mContext.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
							} else {
								Intent intent = new Intent(mContext,
										LoginActivity.class);
								intent.putExtra("url", market_campList
										.get(leftIndex).getUrl()
										+ HttpUrl.mainFix);
								intent.putExtra("isweb", 0);
								mContext.startActivity(intent);
								mContext.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
							}

						} else if (market_campList.get(leftIndex).getIs_web()
								.equals("2")) {
							Intent intent = new Intent(mContext,
									FenLeiActivity.class);
							intent.putExtra(
									"url",
									market_campList.get(leftIndex).getUrl()
											+ HttpUrl.mainFix);
							intent.putExtra("cid",
									market_campList.get(leftIndex).getCid());

							mContext.startActivity(intent);
							mContext.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
						}else if (market_campList.get(leftIndex).getIs_web()
								.equals("3")) {
							Intent intent = new Intent(mContext,
									ReXunFenLeiDetailActivity.class);
							intent.putExtra(
									"url",
									market_campList.get(leftIndex).getUrl()
											+ HttpUrl.mainFix);
							intent.putExtra("text",
									market_campList.get(leftIndex).getText());

							mContext.startActivity(intent);
							mContext.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
						}

					}
				}
			});
		}
		// When there is no right item, the right image of a recycled row is hidden, so its old
		// image neither shows nor reacts.
		if (rightIndex < market_campList.size()) {
			viewHolder.mRightImageView.setVisibility(View.VISIBLE);
			imageLoader.DisplayImage(market_campList.get(rightIndex).getPic(),
					mContext, viewHolder.mRightImageView, 0, "0");
			viewHolder.mRightImageView
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!SomeUtil.isFastClick()) {
								// Unlike the left side, a type "1" item opens the web page with no
								// login check.
								if (market_campList.get(rightIndex).getIs_web()
										.equals("1")) {

									Intent intent = new Intent(mContext,
											WebActivity.class);
									intent.putExtra(
											"url",
											market_campList.get(rightIndex)
													.getUrl()
													+ HttpUrl.mainFix);
									intent.putExtra("cid", market_campList.get(
											rightIndex).getCid());
									mContext.startActivity(intent);
									mContext.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
								} else if (market_campList.get(rightIndex)
										.getIs_web().equals("2")) {
									Intent intent = new Intent(mContext,
											FenLeiActivity.class);
									intent.putExtra("url", market_campList
											.get(rightIndex).getUrl()
											+ HttpUrl.mainFix);
									intent.putExtra("cid", market_campList.get(
											rightIndex).getCid());

									mContext.startActivity(intent);
									mContext.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
								}else if (market_campList.get(rightIndex)
										.getIs_web().equals("3")) {
									Intent intent = new Intent(mContext,
											ReXunFenLeiDetailActivity.class);
									intent.putExtra(
											"url",
											market_campList.get(rightIndex).getUrl()
													+ HttpUrl.mainFix);
									intent.putExtra("text",
											market_campList.get(rightIndex).getText());

									mContext.startActivity(intent);
									mContext.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
								}
							}
						}
					});
		} else {
			viewHolder.mRightImageView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	static class ViewHolder {
		private LinearLayout mLeftLayout;
		private ImageView mLeftImageView;
		private ImageView mRightImageView;
	}

}
