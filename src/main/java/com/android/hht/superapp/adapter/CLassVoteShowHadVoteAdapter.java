/*
 * Lists the voters who have already voted, one row per ClassVoteUsersEntity with the voter's name
 * and avatar. getView inflates a row once, caches its ImageView and TextView in a ViewHodler kept
 * in the view's tag, and rebinds both for every position. Avatars are fetched asynchronously with
 * xUtils BitmapUtils and drawn as circles once loaded.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.ClassVoteUsersEntity;
import com.android.hht.superproject.util.AppUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

public class CLassVoteShowHadVoteAdapter extends BaseAdapter {
	private LayoutInflater layout;
	/**
	 * Raw list whose elements are cast to ClassVoteUsersEntity in getView; a null list gives a
	 * count of zero.
	 */
	private List mDatas;
	private Context mContext;

	public CLassVoteShowHadVoteAdapter(Context context, List datas) {
		this.layout = LayoutInflater.from(context);
		this.mDatas = datas;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mDatas != null ? mDatas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder = null;
		if (convertView == null) {
			holder = new ViewHodler();
			convertView = layout.inflate(R.layout.list_item_had_vote, null);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.show_had_vote_avatar);
			holder.name = (TextView) convertView
					.findViewById(R.id.show_had_vote_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		// A new BitmapUtils is built with the adapter's context on every getView call, including
		// for rows that have no avatar.
		BitmapUtils bitmapUtils = new BitmapUtils(mContext);
		// The avatar is cleared first; rows with an empty or null avatar then skip image loading.
		holder.avatar.setImageDrawable(null);
		if (!TextUtils.isEmpty(((ClassVoteUsersEntity) mDatas.get(position))
				.getAvatar())) {
			bitmapUtils.display(holder.avatar,
					((ClassVoteUsersEntity) mDatas.get(position)).getAvatar(),
					new BitmapLoadCallBack() {
						public void onLoadCompleted(View container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							int width = bitmap.getWidth();
							int height = bitmap.getHeight();
							// The radius is half the shorter side, so a 120x80 bitmap gives
							// roundPx 40 and the circle fits the smaller dimension.
							int roundPx = (width >= height ? height : width) / 2;
							((ImageView) container)
									.setImageBitmap(AppUtils.toCircleBitmap(
											bitmap, roundPx));
						}

						// A failed load changes nothing, so the row keeps the empty image set
						// before loading started.
						public void onLoadFailed(View container,
								String uri, Drawable drawable) {
						}
					});
		}
		holder.name.setText(((ClassVoteUsersEntity) mDatas.get(position))
				.getVoterName());
		return convertView;
	}

	/**
	 * Per-row cache of the looked-up child views, so findViewById runs only when a row is first
	 * inflated.
	 */
	class ViewHodler {
		ImageView avatar;
		TextView name;
	}
}
