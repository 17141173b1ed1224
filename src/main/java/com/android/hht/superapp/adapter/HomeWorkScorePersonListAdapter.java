/*
 * Fills score-list rows with each person's avatar and real name from a list of PersonEntity,
 * inflating item_homework_score_person for each new row. getView builds or reuses a row and
 * showItem loads the avatar URL through BitmapUtils, cropping it to a circle when it arrives;
 * entries with an empty avatar get no image request.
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
import com.android.hht.superapp.entity.PersonEntity;
import com.android.hht.superproject.util.AppUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;

public class HomeWorkScorePersonListAdapter extends BaseAdapter {

	private Context mContext = null;

	private ArrayList gListData = null;
	
	private BitmapUtils mBitmapUtils = null;
	
	public HomeWorkScorePersonListAdapter(Context context, ArrayList list) {
		mContext = context;
		gListData = list;
		
		mBitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return gListData == null ? 0 : gListData.size();
	}

	@Override
	public Object getItem(int position) {
		return gListData == null ? null : gListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return gListData == null ? 0 : position;
	}

	public ArrayList getListData() {
		return gListData;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = convertView != null ? (ViewHolder) convertView
				.getTag() : null;

		// A recycled row is kept only when its holder was built for the same position, because &&
		// binds before ||; otherwise a new row is inflated and tagged with a fresh holder.
		if (convertView == null || holder != null
				&& holder.position != position) {

			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_homework_score_person, null);

			holder.mIvHead = (ImageView) convertView
					.findViewById(R.id.item_person_head);
			holder.mTvUserName = (TextView) convertView
					.findViewById(R.id.item_person_username);
			holder.position = position;
			convertView.setTag(holder);
		}

		showItem(holder, position);

		return convertView;
	}

	public void setListData(ArrayList list) {
		gListData = list;
	}

	private void showItem(ViewHolder holder, int position) {

		// Items are cast to PersonEntity; with an empty avatar nothing is loaded and the row keeps
		// whatever image its layout or earlier load left.
		if (!TextUtils.isEmpty(((PersonEntity) gListData.get(position)).avatar)) {
			mBitmapUtils.display(holder.mIvHead, ((PersonEntity) gListData.get(position)).avatar,
					new BitmapLoadCallBack(){

						@Override
						public void onLoadCompleted(View container, String uri,
								Bitmap bitmap, BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							int width = bitmap.getWidth();
							int height = bitmap.getHeight();
							// Radius is half the shorter side, e.g. a 200x150 bitmap gives r = 150
							// / 2 = 75.
							int r = width < height ? width : height;
							r = r / 2;
							((ImageView)container).setImageBitmap(AppUtils.toRoundBitmap(bitmap, r));
						}

						@Override
						public void onLoadFailed(View view, String uri,
								Drawable drawable) {
						}
						
					});
		}

		holder.mTvUserName
				.setText(((PersonEntity) gListData.get(position)).realname);
	}

	class ViewHolder {

		/**
		 * The position this row was built for; getView compares it to decide whether a recycled
		 * row can be reused.
		 */
		int position;

		ImageView mIvHead;

		TextView mTvUserName;

		ViewHolder() {
			position = -1;
			mIvHead = null;
			mTvUserName = null;
		}
	}
}
