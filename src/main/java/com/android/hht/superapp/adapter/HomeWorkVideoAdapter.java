/*
 * Shows video entries as cards with a name, a count, an optional note and a picture loaded through
 * ImageLoader2. Tapping a card opens WorkvideoanalysisActivity with the entry's video id and wkc
 * id as extras. The click listener is attached only when a row is first inflated, and each bind
 * writes the current position into the holder. That way the listener always opens the entity the
 * card shows now.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.WorkvideoanalysisActivity;
import com.android.hht.superapp.entity.VideoInfoEntity;
import com.android.hht.superproject.update.ImageLoader2;

import java.util.ArrayList;

public class HomeWorkVideoAdapter extends BaseAdapter {
	private final static String TAG = "HomeWorkVideoAdapter";
	/** Context */
	Context mContext;
	/** 数据源 */
	private ArrayList mDatas;

	private LayoutInflater inflater;

	private ImageLoader2 mImageDownloadThread = null;

	public HomeWorkVideoAdapter(Context context, ArrayList list) {

		mContext = context;

		mDatas = list;

		inflater = LayoutInflater.from(context);
		// One loader serves every row of this adapter.
		mImageDownloadThread = new ImageLoader2();
	}

	@Override
	public int getCount() {
		return mDatas.size();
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
		final VideoInfoEntity entity = (VideoInfoEntity) mDatas.get(position);
		// view 的引用类
		ViewHolder holder;

		// 判断转接类为null,创建一个新的item布局
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.homework_video_item, null);

			holder = new ViewHolder();

			// 获取控件
			holder.llItem = (LinearLayout) convertView
					.findViewById(R.id.ll_item_video);
			holder.ivPhoto = (ImageView) convertView
					.findViewById(R.id.homemsg_image);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvSum = (TextView) convertView.findViewById(R.id.tv_sum);
			holder.tvNote = (TextView) convertView.findViewById(R.id.tv_note);
			convertView.setTag(holder);

			// item的点击事件
			holder.llItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewHolder newholder = (ViewHolder) v
							.getTag();
					int newPosition = newholder.position;

					// the row view is recycled, so read the entity it shows now
					VideoInfoEntity workInfo = (VideoInfoEntity) mDatas
							.get(newPosition);
					String videoid = workInfo.hw_videoid;
					String wkcid = workInfo.wkc_id;
					Intent workvideoanalysis = new Intent(mContext,
							WorkvideoanalysisActivity.class);
					workvideoanalysis.putExtra("videoid", videoid);
					workvideoanalysis.putExtra("wkcid", wkcid);
					mContext.startActivity(workvideoanalysis);
				}
			});

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Written on both the new and recycled paths, since the click listener reads it.
		holder.position = position;
		// Empty names are written as "" so a recycled card does not keep the previous entry's
		// text.
		if (TextUtils.isEmpty(entity.app_name)) {
			holder.tvName.setText("");
		} else {
			holder.tvName.setText(entity.app_name);
		}

		holder.tvSum.setText(String.valueOf(entity.count));

		// A non-empty note is shown after the homework_video_note label and a space, e.g. label
		// "Note:" and note "abc" give "Note: abc".
		if (TextUtils.isEmpty(entity.hwv_note)) {
			holder.tvNote.setText("");
		} else {
			holder.tvNote.setText(mContext
					.getString(R.string.homework_video_note)
					+ " "
					+ entity.hwv_note);
		}

		// Called on every bind so a recycled card's picture is replaced with this entry's card
		// image.
		mImageDownloadThread.display(entity.card, holder.ivPhoto, mContext,
				101);

		return convertView;
	}

	/**
	 * ViewHolder
	 */
	class ViewHolder {
		// 条目点击
		int position;
		// 卡片
		LinearLayout llItem;

		ImageView ivPhoto;

		TextView tvName;

		TextView tvSum;
		// 备注
		TextView tvNote;

		/**
		 * -1 until the first bind sets a real position.
		 */
		ViewHolder() {
			position = -1;
		}
	}

}
