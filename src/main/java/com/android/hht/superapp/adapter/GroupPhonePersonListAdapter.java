/*
 * Shows group members as rows with a round avatar, a nickname and a mask image that is hidden for
 * checked members. getView hands each row to showItem, which draws the avatar through BitmapUtils
 * when the entity already has a URL. When it does not, showItem starts a GetUrlAsyncAccessTask on
 * the shared thread pool. That task asks HttpDao for the member's avatar, writes the URL back into
 * the entity and then displays it the same way. The entity list is shared state: the task changes
 * its entries and setListData swaps it out.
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
import com.android.hht.superapp.entity.IMGroupMemberEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.util.AppUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import org.json.JSONObject;

import java.util.ArrayList;

public class GroupPhonePersonListAdapter extends BaseAdapter {
	static class ViewHolder {
		final GroupPhonePersonListAdapter adapter;
		/**
		 * The row position this holder was built for, which stays -1 until getView sets it.
		 */
		int position = -1;
		ImageView mIvHead = null;
		ImageView mIvMask = null;
		TextView mTvUserName = null;

		ViewHolder(GroupPhonePersonListAdapter adapter) {
			this.adapter = adapter;
		}
	}

	private Context mContext = null;
	private ArrayList gListData = null;
	BitmapUtils mBitmapUtils = null;

	public GroupPhonePersonListAdapter(Context context, ArrayList list) {
		mBitmapUtils = null;
		mContext = context;
		gListData = list;
		mBitmapUtils = new BitmapUtils(context);
	}

	// 显示头像
	private void showItem(ViewHolder viewholder, final int position) {
		if (!TextUtils.isEmpty(((IMGroupMemberEntity) gListData.get(position)).avatar))
			mBitmapUtils.display(viewholder.mIvHead, ((IMGroupMemberEntity) gListData.get(position)).avatar, new BitmapLoadCallBack() {

				public void onLoadCompleted(View view, String url, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom bitmapLoadFrom) {

					// The radius is half the shorter side, so an 80x120 bitmap gives height 80 and
					// radius 40.
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					if (width < height)
						height = width;
					((ImageView) view).setImageBitmap(AppUtils.toRoundBitmap(bitmap, height / 2));
				}

				public void onLoadFailed(View view, String url, Drawable drawable) {

				}
			});
		// 如果获取不到头像的URL，则获取一次头像
		else {
			// Every bind of a member whose avatar is still empty starts another task. Once one
			// task succeeds, entity.avatar is set and later binds take the display path above.
			GetUrlAsyncAccessTask getUrlAsyncAccessTask = new GetUrlAsyncAccessTask((IMGroupMemberEntity) gListData.get(position), viewholder.mIvHead);
			getUrlAsyncAccessTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		// Runs after either avatar path, so the mask and nickname are set even while the avatar is
		// still loading.
		if (((IMGroupMemberEntity) gListData.get(position)).bIsCheck)
			viewholder.mIvMask.setVisibility(View.GONE);
		else
			viewholder.mIvMask.setVisibility(View.VISIBLE);
		viewholder.mTvUserName.setText(((IMGroupMemberEntity) gListData.get(position)).nickname);
	}

	public int getCount() {

		int count;
		// A null list is treated as empty here, in getItem and in getItemId.
		if (gListData == null)
			count = 0;
		else
			count = gListData.size();
		return count;
	}

	public Object getItem(int position) {

		Object item;
		if (gListData == null)
			item = null;
		else
			item = gListData.get(position);
		return item;
	}

	public long getItemId(int position) {

		long id;
		if (gListData == null)
			id = 0L;
		else
			id = position;
		return id;
	}

	public ArrayList getListData() {
		return gListData;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewholder = null;
		if (view != null)
			viewholder = (ViewHolder) view.getTag();
		// A recycled row is reused only when it was built for this same position; otherwise a new
		// row is inflated.
		if (view == null || viewholder != null && viewholder.position != position) {
			viewholder = new ViewHolder(GroupPhonePersonListAdapter.this);
			view = LayoutInflater.from(mContext).inflate(R.layout.group_phone_person_list_item, null);
			viewholder.mIvHead = (ImageView) view.findViewById(R.id.iv_userhead);
			viewholder.mIvMask = (ImageView) view.findViewById(R.id.iv_usermask);
			viewholder.mTvUserName = (TextView) view.findViewById(R.id.tv_usernickname);
			viewholder.position = position;
			view.setTag(viewholder);
		}
		showItem(viewholder, position);
		return view;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged.
	 */
	public void setListData(ArrayList list) {
		gListData = list;
	}

	class GetUrlAsyncAccessTask extends AsyncTask<Void, Void, String> {
		final GroupPhonePersonListAdapter adapter;
		private IMGroupMemberEntity entity;
		private ImageView ivHeader;

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			if (entity != null) {
				final String uid = entity.uid;
				if (!TextUtils.isEmpty(uid)) {
					try {
						JSONObject jsonObject = HttpDao.avatar(uid);
						// A URL is taken only when success is true and a data object exists.
						// optString gives an empty string if avatar is absent, and onPostExecute
						// then skips the display.
						if (jsonObject != null && jsonObject.optBoolean("success")) {
							JSONObject codeObject = jsonObject.optJSONObject("data");
							if (codeObject != null) {
								result = codeObject.optString("avatar");
								// Written on the background thread so that later binds of this
								// member find the URL.
								entity.avatar = result;
							}
						}
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}
			}
			return result;
		}

		public GetUrlAsyncAccessTask(IMGroupMemberEntity cGroupMember, ImageView ivHeader) {
			super();
			adapter = GroupPhonePersonListAdapter.this;
			entity = null;
			this.ivHeader = null;
			entity = cGroupMember;
			this.ivHeader = ivHeader;
		}

		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(entity.avatar)) {
				mBitmapUtils.display(ivHeader, entity.avatar, new BitmapLoadCallBack() {

					public void onLoadCompleted(View view, String url, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom bitmapLoadFrom) {

						int width = bitmap.getWidth();
						int height = bitmap.getHeight();
						if (width < height)
							height = width;
						((ImageView) view).setImageBitmap(AppUtils.toRoundBitmap(bitmap, height / 2));
					}

					public void onLoadFailed(View view, String url, Drawable drawable) {

					}
				});
			}
		}
	}

}
