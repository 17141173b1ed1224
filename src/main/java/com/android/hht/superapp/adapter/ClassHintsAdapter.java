/*
 * Shows praise messages: each row has the sender's real name, the message content, a formatted
 * time and a circular avatar. A single BitmapUtils loader is created in the constructor and shared
 * by all rows. Avatars load asynchronously. An avatar equal to the text "null" shows the bundled
 * icon instead, and a failed load falls back to the same icon. Rows are recycled through a
 * HolderView kept in the view tag.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.ClassPraiseMessageEntity;
import com.android.hht.superproject.util.AppUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

public class ClassHintsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Elements are cast to ClassPraiseMessageEntity; must be non-null, since getCount reads its
	 * size directly.
	 */
	private List datas;
	private LayoutInflater inflater;
	/**
	 * One loader, built from the adapter's context, serves every getView call.
	 */
	private BitmapUtils bitmapUtils;

	public ClassHintsAdapter(Context context, List datas) {
		this.context = context;
		this.datas = datas;
		this.inflater = LayoutInflater.from(this.context);
		this.bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {

		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.class_hint_item_layout, null);
			holder = new HolderView();
			holder.item_iv_praiseIcon = (ImageView) convertView
					.findViewById(R.id.item_iv_praiseIcon);
			holder.item_tv_praiseName = (TextView) convertView
					.findViewById(R.id.item_tv_praiseName);
			holder.item_tv_praiseText = (TextView) convertView
					.findViewById(R.id.item_tv_praiseText);
			holder.item_tv_praiseTime = (TextView) convertView
					.findViewById(R.id.item_tv_praiseTime);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		ClassPraiseMessageEntity cpme = (ClassPraiseMessageEntity) datas
				.get(position);
		holder.item_tv_praiseName.setText(cpme.realname);
		holder.item_tv_praiseText.setText(cpme.active_content);
		// The timestamp comes in seconds; "000" turns it into milliseconds
		holder.item_tv_praiseTime.setText(AppUtils
				.formatTimestamp(cpme.comment_datetime + "000"));

		// Only the four-letter text "null" selects the bundled icon; any other value, including an
		// empty string or a null reference, is passed to the loader.
		String avatar = cpme.avatar;
		if ("null".equals(avatar)) {
			holder.item_iv_praiseIcon.setImageResource(R.drawable.icon);
		} else {
			bitmapUtils.display(holder.item_iv_praiseIcon, avatar,
					new BitmapLoadCallBack() {
						public void onLoadCompleted(View container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							int width = bitmap.getWidth();
							int height = bitmap.getHeight();
							// The radius is half the shorter side, so a 100x60 bitmap gives
							// roundPx 30.
							int roundPx = (width >= height ? height : width) / 2;
							((ImageView) container)
									.setImageBitmap(AppUtils.toCircleBitmap(
											bitmap, roundPx));
						}

						// Failures show the default icon, so a recycled row drops its old image.
						public void onLoadFailed(View container,
								String uri, Drawable drawable) {
							((ImageView) container)
									.setImageResource(R.drawable.icon);
						}
					});
		}

		return convertView;
	}

	/**
	 * Cached child views of one row, so findViewById runs only when a row is inflated.
	 */
	class HolderView {
		ImageView item_iv_praiseIcon;
		TextView item_tv_praiseName;
		TextView item_tv_praiseText;
		TextView item_tv_praiseTime;
	}

}
