package com.rp.repai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.repai.hulala.R;
import com.rp.repai.PersonCenterDetailActivity;
import com.rp.repai.dataload.DataLoader;
import com.rp.repai.dataload.DataParsing;
import com.rp.repai.dataload.ImageLoader;
import com.rp.repai.myhelper.AppInfoHelper;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.SomeUtil;
import com.rp.repai.vo.PersonCenterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows for the person-centre list; each click opens a detail page or chat and sends a request that
 * clears the item's count.
 */
public class PersonCenterAdapter extends BaseAdapter {

	private List<PersonCenterInfo> mList = new ArrayList<PersonCenterInfo>();
	private Activity mContext;
	public ImageLoader imageLoader;
	private ViewHolder viewHolder;
	private DataParsing dataParsing = new DataParsing();
	DataLoader dataLoader;

	public PersonCenterAdapter(List<PersonCenterInfo> mList, Activity mContext) {
		this.mList = mList;
		this.mContext = mContext;
		imageLoader = new ImageLoader(mContext.getApplicationContext());
		dataLoader = new DataLoader(mContext);

	}

	@Override
	public int getCount() {
		// Counts a null list as empty.
		if (mList != null && mList.size() != 0)
			return mList.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not the item.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.item_personcenter,
					null);
			viewHolder = new ViewHolder();
			viewHolder.prLayout = (LinearLayout) convertView
					.findViewById(R.id.prLayout);
			viewHolder.lefticon = (ImageView) convertView
					.findViewById(R.id.lefticon);
			viewHolder.righttop = (TextView) convertView
					.findViewById(R.id.righttop);
			viewHolder.rightbuttom = (TextView) convertView
					.findViewById(R.id.rightbuttom);
			viewHolder.leftNumLayout = (RelativeLayout) convertView
					.findViewById(R.id.leftNumLayout);
			viewHolder.leftNum = (TextView) convertView
					.findViewById(R.id.leftNum);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.righttop.setText(mList.get(position).getTitle());
		viewHolder.rightbuttom.setText(mList.get(position).getLmsg());

		imageLoader.DisplayImage(mList.get(position).getIcon(), mContext,
				viewHolder.lefticon, 0, 0, "0");
		// A zero count hides the badge, so a recycled row keeps none from an earlier item.
		if (mList.get(position).getNums() != "0"
				&& !mList.get(position).getNums().equals("0")) {
			viewHolder.leftNumLayout.setVisibility(View.VISIBLE);
			viewHolder.leftNum.setText(mList.get(position).getNums());
		} else {
			viewHolder.leftNumLayout.setVisibility(View.GONE);
		}
		final String type = mList.get(position).getType();
		final RelativeLayout numLayout = viewHolder.leftNumLayout;
		viewHolder.prLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!SomeUtil.isFastClick()) {
					// Type "3" opens the chat screen instead of the detail page and always sends
					// the clear request, even when nums is "0".
					if (!type.equals("3")) {
						// Hides the tapped row's own badge.
						numLayout.setVisibility(View.GONE);
						if (!mList.get(position).getNums().equals("0")) {
							try {
								// The clear request runs on its own thread because a network call
								// on the main thread would block or fail.
								final String clearUrl = HttpUrl.clears+"?"
										+ "type="
										+ mList.get(position).getType()
										+ "&nums="
										+ mList.get(position).getNums()
										+ "&access_token="
										+ AppFlag.getAccess_token();
								Log.i("message", "个人中心信息消除已发送");
								new Thread() {
									public void run() {
										try {
											dataParsing
													.getPCInfo(clearUrl, mContext);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						Intent intent = new Intent(mContext,
								PersonCenterDetailActivity.class);
						intent.putExtra("text", mList.get(position).getTitle());
						// The access token is appended with "&", so the item's URL must already
						// hold a query string.
						intent.putExtra("url",
								mList.get(position).getUrl() + "&access_token="
										+ AppFlag.getAccess_token());
						intent.putExtra("type", mList.get(position).getType());
						mContext.startActivity(intent);
						mContext.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

					} else {
						numLayout.setVisibility(View.GONE);
						
						String mToken = AppFlag.getAccess_token();
						if (mToken != null) {
							// Seconds since the epoch, e.g. 1700000000123 ms gives "1700000000".
							String ts = System.currentTimeMillis() / 1000 + "";
							String jSign = "RP"
									+ ts
									+ AppInfoHelper
											.getAppoid(mContext) + mToken;

							// The signature is computed but never passed to the chat intent.
							jSign = SomeUtil.getMd5(jSign);
							Intent intent = new MQIntentBuilder(mContext)
									.build();
							mContext.startActivity(intent);
						}

						try {
							final String clearUrl = HttpUrl.clears+"?" + "type="
									+ mList.get(position).getType() + "&nums="
									+ mList.get(position).getNums()
									+ "&access_token="
									+ AppFlag.getAccess_token();
							Log.i("message", "个人中心信息消除已发送");
							new Thread() {
								public void run() {
									try {
										dataParsing.getPCInfo(clearUrl, mContext);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}.start();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		private LinearLayout prLayout;
		private ImageView lefticon;
		private TextView righttop;
		private TextView rightbuttom;
		private RelativeLayout leftNumLayout;
		private TextView leftNum;
	}
}
