/*
 * Binds a list of TeacherRoundEntity posts into recycled rows and sends taps on each row to a
 * detail screen, a contact screen or a popup menu. getView fills a ViewHolder that is also the tag
 * of every clickable child, so ClassOnClickListener reads the holder's current position to find
 * the entity. Opening the popup stores the chosen entity in popuEntity, which the menu callback,
 * the download intent and the delete task read later, so initBottomPopu must run before any of
 * them. Delete and praise requests run as AsyncTasks that change the shared list or entity on the
 * UI thread and then call notifyDataSetChanged.
 */
package com.android.hht.superapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.ClassRoundDetailActivity;
import com.android.hht.superapp.ContactInfoActivity;
import com.android.hht.superapp.DownCloudFileActivity;
import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.TeacherRoundEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.view.DrawableCenterTextView;
import com.android.hht.superapp.view.HeightGridView;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.view.MoreClickListener;
import com.android.hht.superproject.view.MoreMenuView;
import com.android.hht.superproject.view.SuperPullRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CLassRoundAdapter extends BaseAdapter implements MoreClickListener{
	Activity mContext;
	private LayoutInflater inflater;
	/**
	 * Raw list whose elements are cast to TeacherRoundEntity wherever they are read; updateData
	 * replaces it and a successful delete removes from it.
	 */
	ArrayList lists;
	/**
	 * Current user's id, compared with entity.uid to choose the popup menu state and sent with
	 * praise requests; a null value would throw in initBottomPopu.
	 */
	String uid ;
	/**
	 * Recreated by every initBottomPopu call and null until the first one, so the menu callback
	 * and intentToDownload rely on a popup having been opened.
	 */
	private PopupWindow moreWindow;
	private BitmapUtils bitmapUtils;

	/**
	 * Entity whose popup menu was opened last; read by intentToDownload and by the delete task's
	 * background step.
	 */
	TeacherRoundEntity popuEntity;
	SuperPullRefreshListView listView;

	public CLassRoundAdapter(Activity context, ArrayList mlist, String uid, SuperPullRefreshListView listView) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.lists = mlist;
		this.uid = uid;
		this.listView = listView;

		// One loader serves every row's avatar.
		bitmapUtils = new BitmapUtils(mContext);

	}

	@Override
	public int getCount() {
		// lists must be non-null here, unlike the null check in the vote adapter.
		return lists.size();
	}

	@Override
	public Object getItem(int i) {
		return lists.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row position doubles as the item id, so ids shift when an item is removed.
		return i;
	}

	/**
	 * Cached child views of one row; position starts at -1 and is rewritten on each bind, so
	 * listeners attached once at inflation always resolve the row currently shown.
	 */
	public class ViewHolder {
		ImageView icon, more;
		TextView name, content, time,classname;
		HeightGridView classround_item_gv;
		LinearLayout fileLayout, forwardFileLayout;
		DrawableCenterTextView praise,comment;
		RelativeLayout classLayout;
		int position;
		
		public ViewHolder(){
			position = -1;
		}
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			view = inflater.inflate(R.layout.classround_item, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) view
					.findViewById(R.id.classVote_item_icon);
			viewHolder.more = (ImageView) view
					.findViewById(R.id.classVote_item_more);
			viewHolder.name = (TextView) view
					.findViewById(R.id.classVote_item_name);
			viewHolder.content = (TextView) view
					.findViewById(R.id.classVote_item_content);
			viewHolder.time = (TextView) view
					.findViewById(R.id.classVote_item_time);
			viewHolder.classname = (TextView) view
					.findViewById(R.id.classVote_item_classname);
			viewHolder.classround_item_gv = (HeightGridView) view
					.findViewById(R.id.classround_item_gv);
			viewHolder.classLayout = (RelativeLayout) view.findViewById(R.id.class_round_item_rl);
			
			viewHolder.comment = (DrawableCenterTextView) view.findViewById(R.id.classroom_item_comment);
			viewHolder.praise = (DrawableCenterTextView) view.findViewById(R.id.classroom_item_praise);

			// The holder is set as the tag of the root and of each clickable child so onClick can
			// get it back from v.getTag() without a position argument.
			view.setTag(viewHolder);
			
			viewHolder.classLayout.setTag(viewHolder);
			viewHolder.comment.setTag(viewHolder);
			viewHolder.praise.setTag(viewHolder);
			viewHolder.more.setTag(viewHolder);
			viewHolder.icon.setTag(viewHolder);
			
			// Listeners are attached only when a row is first inflated; recycled rows keep them
			// and rely on holder.position being updated below.
			viewHolder.classLayout.setOnClickListener(new ClassOnClickListener());
			viewHolder.comment.setOnClickListener(new ClassOnClickListener());
			viewHolder.praise.setOnClickListener(new ClassOnClickListener());
			viewHolder.more.setOnClickListener(new ClassOnClickListener());
			viewHolder.icon.setOnClickListener(new ClassOnClickListener());
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Must be set before the row is shown, because every click listener of this view reads it.
		viewHolder.position = i;
		TeacherRoundEntity entity = (TeacherRoundEntity) lists.get(i);
		viewHolder.name.setText(entity.name);
		// The stored text holds the two-character sequences backslash-r and backslash-n; they are
		// turned into real carriage returns and line feeds before display.
		viewHolder.content.setText(entity.content.replace("\\r", "\r").replace("\\n", "\n"));
		viewHolder.time.setText(entity.time);
		viewHolder.classname.setText(entity.classname);

		// Integer.valueOf throws on a null or non-numeric count; a count of 0 or below shows the
		// label string instead of the number.
		if (Integer.valueOf(entity.comment) > 0) {
			viewHolder.comment.setText(entity.comment);
		} else {
			viewHolder.comment.setText(R.string.comment);
		}

		if (Integer.valueOf(entity.praise) > 0) {
			viewHolder.praise.setText(entity.praise);
		} else {
			viewHolder.praise.setText(R.string.praise);
		}

		// A post the user has already praised gets the pressed icon and orange text; otherwise the
		// plain icon and grey text are set, so a recycled row never keeps the old state.
		if (entity.isPraise) {
			Drawable praise = mContext.getResources().getDrawable(
					R.drawable.icon_praise_pressed);
			viewHolder.praise.setCompoundDrawablesWithIntrinsicBounds(praise,
					null, null, null);
			viewHolder.praise.setTextColor(mContext.getResources().getColor(
					R.color.orange));
		} else {
			Drawable praise = mContext.getResources().getDrawable(
					R.drawable.icon_praise);
			viewHolder.praise.setCompoundDrawablesWithIntrinsicBounds(praise,
					null, null, null);
			viewHolder.praise.setTextColor(mContext.getResources().getColor(
					R.color.grey2));
		}
		
		// Reset first so a recycled row does not show the previous user's avatar while loading,
		// when the path is empty or when the load fails.
		viewHolder.icon.setImageResource(R.drawable.ic_user_default_avatar);
		if(!TextUtils.isEmpty(entity.iconPath)){
			this.bitmapUtils.display(viewHolder.icon, entity.iconPath,new BitmapLoadCallBack<View>(){

				@Override
				public void onLoadCompleted(View container, String uri,
						Bitmap bitmap, BitmapDisplayConfig config,
						BitmapLoadFrom from) {
					// The crop radius is half the shorter side, e.g. a 120x80 bitmap gives 80 / 2
					// = 40.
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					height = width < height ? width : height;
					int radius = height / 2;

					((ImageView) container).setImageBitmap(AppUtils
							.toRoundBitmap(bitmap, radius));
					
				}

				// Left empty, so the default avatar set before the load stays.
				@Override
				public void onLoadFailed(View container, String uri,
						Drawable drawable) {

				}
				
			});
		}
		
		// A new SingleImgAdapter is built on every bind; rows without a file list hide the grid so
		// a recycled row does not show old images.
		if (entity.fileList != null) {
			SingleImgAdapter adapter = new SingleImgAdapter(mContext, entity.fileList);
			viewHolder.classround_item_gv.setAdapter(adapter);
			viewHolder.classround_item_gv.setVisibility(View.VISIBLE);
		} else {
			viewHolder.classround_item_gv.setVisibility(View.GONE);
		}

		return view;
	}

	class ClassOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag set in getView gives the holder, and its position is the row currently bound
			// to this view.
			ViewHolder holder = (ViewHolder) v.getTag();
			int pos = holder.position;
			TeacherRoundEntity entity = (TeacherRoundEntity)lists.get(pos);
			// Comment, praise and row taps all open the detail screen and differ only in the flag:
			// 1, 2 and 0.
			switch (v.getId()) {
				case R.id.classroom_item_comment:
					intentToDetail(entity, 1);
					break;
				case R.id.classroom_item_praise:
					intentToDetail(entity, 2);
					break;
				case R.id.class_round_item_rl:
					intentToDetail(entity, 0);
					break;
				case R.id.classVote_item_more:
					initBottomPopu(v, entity);
					break;
				case R.id.classVote_item_icon:
					// userType "2" only shows a toast; "0" is sent to the contact screen as "1"
					// and every other type is passed unchanged.
					if("2".equals(entity.userType)){
						AppUtils.showToast(mContext, R.string.parent_no_detail_msg);
					}else{
						Intent intent = new Intent(mContext, ContactInfoActivity.class);
						if("0".equals(entity.userType)){
							intent.putExtra("usertype", "1");
						}else{
							intent.putExtra("usertype", entity.userType);
						}
						intent.putExtra("uid", entity.uid);
						mContext.startActivity(intent);
					}
					break;
			}
		}
		
	}

	/**
	 * Saving to the cloud disk sends load_flag 0 and downloading sends 1. Delete closes the popup before the network task
	 * starts.
	 */
	@Override
	public void moreClickListener(int which) {
		// The download paths dismiss the popup inside intentToDownload, after starting the
		// activity.
		switch (which) {
		case R.id.more_up:
			intentToDownload(0);
			break;
		case R.id.more_centre:
			intentToDownload(1);
			break;
		case R.id.more_down:
			moreWindow.dismiss();
			executeDeleteTask();
			break;
		case R.id.more_cancel:
			moreWindow.dismiss();
			break;
		}

	}

	/**
	 * Keeps the given list itself rather than a copy, so later changes by the caller or by the
	 * delete task affect the same list.
	 */
	public void updateData(ArrayList adapterList) {
		lists = adapterList;
		this.notifyDataSetChanged();
	}

	final void initBottomPopu(View v, TeacherRoundEntity entity) {
		this.popuEntity = entity;
		MoreMenuView view = new MoreMenuView(mContext);
		moreWindow = new PopupWindow(view.getView(),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		view.setMoreClickListener(this);
		view.setTitles(mContext.getString(R.string.cloud_save), mContext.getString(R.string.download),
				mContext.getString(R.string.delete));

		// The four branches cover every combination of whether the post belongs to uid and whether
		// it has a file list, each passing its own flag triple to setMenuState for the three
		// titles set above.
		if (!uid.equals(popuEntity.uid) && popuEntity.fileList == null) {// 不删除
			view.setMenuState(true, true, true);
		} else if (!uid.equals(popuEntity.uid) && popuEntity.fileList != null) {// 不删除
			view.setMenuState(false, false, true);
		} else if (uid.equals(popuEntity.uid) && popuEntity.fileList == null) {
			view.setMenuState(true, true, false);
		} else if (uid.equals(popuEntity.uid) && popuEntity.fileList != null) {
			view.setMenuState(false, false, false);
		}

		moreWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

	}

	/**
	 * flage tells the detail screen which action started it: 0 for the row, 1 for comment, 2 for
	 * praise; the entity goes in as an extra, so it must be Serializable or Parcelable.
	 */
	final void intentToDetail(TeacherRoundEntity entity, int flage) {
		Intent intent = new Intent(mContext,ClassRoundDetailActivity.class);
		intent.putExtra("classRound_entity", entity);
		intent.putExtra("flage", flage);
		mContext.startActivity(intent);

	}

	/**
	 * flag is passed through as load_flag, while load_from is always 1 from this adapter.
	 */
	private void intentToDownload(int flag) {
		Intent intent = new Intent(mContext, DownCloudFileActivity.class);
		intent.putExtra("teahcer_file", popuEntity.fileList);
		intent.putExtra("load_flag", flag);
		intent.putExtra("load_from", 1);
		mContext.startActivity(intent);
		moreWindow.dismiss();
	}

	/**
	 * Without a network only a toast is shown, and no progress dialog or request is started.
	 */
	private void executeDeleteTask() {
		if (AppUtils.isNetworkAvailable(mContext)) {
			ClassDeleteAsyncTask task = new ClassDeleteAsyncTask();
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			AppUtils.showToast(mContext, R.string.network_unavailable);
		}

	}

	private class ClassDeleteAsyncTask extends
			AsyncTask<Void, Void, HashMap<String, String>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showProgressDialog(mContext);
		}

		@Override
		protected HashMap<String, String> doInBackground(Void... params) {
			// popuEntity is read when this background step runs, not when the task is created.
			JSONObject objects = HttpDao.classDelete(popuEntity.id);
			if (objects != null) {
				// A null response leads to a null result, which onPostExecute reports with the
				// no_internet toast.
				return JsonResultParser.parse(objects);
			}
			return null;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			super.onPostExecute(result);
			AppUtils.dismissProgressDialog();
			// The server message is shown whatever the outcome; only success "true" removes the
			// post.
			if (result != null) {
				String success = result.get("success");
				String msg = result.get("message");
				AppUtils.showToast(mContext, msg);
				if ("true".equals(success)) {
					lists.remove(popuEntity);
					// The list view background marks whether any posts remain after the removal.
					if(lists.isEmpty()){
						listView.setBackgroundColor(mContext.getResources().getColor(R.color.grey_f1f1f1));
					}else{
						listView.setBackgroundColor(mContext.getResources().getColor(R.color.network_settings_bg));
					}
					CLassRoundAdapter.this.notifyDataSetChanged();
				}
			} else {
				AppUtils.showToast(mContext, R.string.no_internet);
			}
		}

	}

	/**
	 * The entity is handed to the task as its parameter rather than read from popuEntity.
	 */
	private void executePraiTask(TeacherRoundEntity entity) {
		if (AppUtils.isNetworkAvailable(mContext)) {
			ClassPraiAsyncTask task = new ClassPraiAsyncTask();
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, entity);
		} else {
			AppUtils.showToast(mContext, R.string.network_unavailable);
		}
	}

	private class ClassPraiAsyncTask extends
			AsyncTask<TeacherRoundEntity, Void, HashMap<String, String>> {
		private TeacherRoundEntity entity;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showProgressDialog(mContext);
		}

		@Override
		protected HashMap<String, String> doInBackground(
				TeacherRoundEntity... params) {
			// Kept in a field so onPostExecute can update the same entity after the request.
			entity = params[0];
			JSONObject objects = null;
			// The current isPraise state picks the request: a praised post is unpraised, otherwise
			// praised.
			if (entity.isPraise) {
				objects = HttpDao.classUnPraise(uid, entity.id);
			} else {
				objects = HttpDao.classPraise(uid, entity.id);
			}
			if (objects != null) {
				return JsonResultParser.parse(objects);
			}
			return null;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			super.onPostExecute(result);
			AppUtils.dismissProgressDialog();
			if (result != null) {
				String success = result.get("success");
				String msg = result.get("message");
				AppUtils.showToast(mContext, msg);
				if ("true".equals(success)) {

					// The flag and count are flipped locally only after success, e.g. praise "3"
					// with isPraise true becomes "2" with isPraise false.
					if (entity.isPraise) {
						entity.isPraise = false;
						int praiseCount = Integer.valueOf(entity.praise);
						praiseCount--;
						entity.praise = String.valueOf(praiseCount);
					} else {
						entity.isPraise = true;
						int praiseCount = Integer.valueOf(entity.praise);
						praiseCount++;
						entity.praise = String.valueOf(praiseCount);
					}
					CLassRoundAdapter.this.notifyDataSetChanged();
				}
			} else {
				AppUtils.showToast(mContext, R.string.no_internet);
			}
		}

	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList getData(){
		return lists;
	}


}
