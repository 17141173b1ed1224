/*
 * Fills list rows with each student's avatar and real name from a list of SubmitWorkInfoEntity,
 * using one of two row layouts chosen by the isCorrect flag. getView builds or reuses a row and
 * hands it to showItem, which loads a known avatar URL through BitmapUtils and crops it to a
 * circle. When an entity has no avatar URL, a GetUrlAsyncAccessTask asks HttpDao for it on the
 * thread pool, writes it back into the entity's strAvatar and then loads it on the UI thread, so
 * later binds of that entity take the direct path.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.SubmitWorkInfoEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.util.AppUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import org.json.JSONObject;

import java.util.ArrayList;

public class HomeWorkPersonListAdapter extends BaseAdapter {

	private Context mContext = null;

	private ArrayList gListData = null;
	/**
	 * Picks the row layout: true uses item_proofread, false item_person_number; no setter changes
	 * it after construction.
	 */
	private boolean isCorrect = false;

	BitmapUtils mBitmapUtils = null;

	public HomeWorkPersonListAdapter(Context context, ArrayList list,
			boolean isCorrect) {
		mContext = context;
		gListData = list;
		this.isCorrect = isCorrect;
		mBitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so setListData(null) shows no rows.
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

		// The tag is the ViewHolder stored when the row was built, or null when no row is offered
		// for recycling.
		ViewHolder holder = convertView != null ? (ViewHolder) convertView
				.getTag() : null;

		// Since && binds before ||, a recycled row is kept only when its holder was built for this
		// same position; a row built for position 3 and offered for position 7 is dropped and a
		// fresh one inflated.
		if (convertView == null || holder != null
				&& holder.position != position) {

			holder = new ViewHolder();

			if (isCorrect) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_proofread, null);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_person_number, null);
			}

			holder.mIvHead = (ImageView) convertView
					.findViewById(R.id.item_person_head);
			holder.mIvMask = (ImageView) convertView
					.findViewById(R.id.item_head_mask);
			holder.mTvUserName = (TextView) convertView
					.findViewById(R.id.item_person_username);
			// Recording the position is what lets the check above recognise this row on later
			// calls.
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

		// Items are cast to SubmitWorkInfoEntity, so the list must hold only that type.
		if (!TextUtils.isEmpty(((SubmitWorkInfoEntity) gListData.get(position)).strAvatar)) {
			mBitmapUtils.display(holder.mIvHead,
					((SubmitWorkInfoEntity) gListData.get(position)).strAvatar,
					new BitmapLoadCallBack(){

						@Override
						public void onLoadCompleted(View container, String uri,
								Bitmap bitmap, BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							// The radius is half the shorter side, e.g. a 120x80 bitmap gives r =
							// 80 / 2 = 40, so the round crop fits inside the image.
							int width = bitmap.getWidth();
							int height = bitmap.getHeight();
							int r = width < height ? width : height;
							r = r / 2;
							((ImageView)container).setImageBitmap(AppUtils.toRoundBitmap(bitmap, r));
						}

						// A failed load leaves whatever the ImageView already showed.
						@Override
						public void onLoadFailed(View view, String uri,
								Drawable drawable) {
						}
						
					});
		} else {
			// No avatar cached yet: fetch its url, then load it
			new GetUrlAsyncAccessTask((SubmitWorkInfoEntity) gListData.get(position), holder.mIvHead)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		holder.mTvUserName
				.setText(((SubmitWorkInfoEntity) gListData.get(position)).strRealname);
	}

	class ViewHolder {

		int position;

		ImageView mIvHead;

		ImageView mIvMask;

		TextView mTvUserName;

		ViewHolder() {
			position = -1;
			mIvHead = null;
			mIvMask = null;
			mTvUserName = null;
		}
	}

	/**
	 * Looks up one student's avatar URL off the UI thread and then displays it in the ImageView
	 * captured at creation.
	 */
	class GetUrlAsyncAccessTask extends AsyncTask<Void, Void, String> {

		private SubmitWorkInfoEntity entity = null;
		private ImageView ivHeader = null;
		
		public GetUrlAsyncAccessTask(SubmitWorkInfoEntity entity, ImageView ivHeader) {

			this.entity = entity;
			this.ivHeader = ivHeader;
		}

		@Override
		protected String doInBackground(Void... params) {
			String avatar = null;

			// With a null entity or an empty studentUid no request is made and null is returned.
			if (entity != null) {
				String studentUid = entity.studentUid;
				if (!TextUtils.isEmpty(studentUid)) {

					JSONObject json = null;

					// Any exception from the request is printed and handled like a missing
					// response.
					try {
						json = HttpDao.avatar(studentUid);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Only a response whose success flag is true and which carries a data object
					// updates the entity.
					if (json != null
							&& json.optBoolean("success")) {

						JSONObject jDataObject = json
								.optJSONObject("data");

						if (jDataObject != null) {
							avatar = jDataObject.optString("avatar");
							// Caching the URL on the entity makes the next showItem for it load
							// the image directly instead of starting another lookup.
							entity.strAvatar = avatar;
						}
					}

				}
			}

			return avatar;
		}

		@Override
		protected void onPostExecute(String avatar) {

			// Runs on the UI thread; it reads the URL the background step stored on the entity,
			// and an empty one leaves the image unchanged.
			if (!TextUtils.isEmpty(entity.strAvatar)) {
				mBitmapUtils.display(ivHeader, entity.strAvatar,
						new BitmapLoadCallBack(){

							@Override
							public void onLoadCompleted(View container, String uri,
									Bitmap bitmap, BitmapDisplayConfig config,
									BitmapLoadFrom from) {
								int width = bitmap.getWidth();
								int height = bitmap.getHeight();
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
			
		}
	}
}
