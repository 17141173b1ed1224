/*
 * Shows teacher rows with avatar, name, school line and follow state, and handles taps on the
 * follow button and the avatar. getView stores the row position in a holder that is tagged on both
 * clickable views, so onClick can map a tap back to its list entry. A follow tap first checks
 * connectivity, then runs TeacherFollowAsyncTask. That task sends the follow request off the main
 * thread, marks the entry followed on success and redraws the list. An avatar tap opens
 * TeacherActivity with the teacher's name, school line, uid and avatar path as extras.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.TeacherActivity;
import com.android.hht.superapp.entity.TeacherInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Description: 老师信息列表 Adapter<br/>
 */
public class TeacherInfoAdapter extends BaseAdapter implements OnClickListener {
	private List lists;
	private LayoutInflater layoutInflater;
	private BitmapUtils bitmapUtils;
	/**
	 * When set through setFollow, both the followed label and the follow button are hidden on
	 * every row.
	 */
	private boolean isFollow;
	/**
	 * The current user's id. Rows with this uid show no follow controls, and it is sent as the
	 * follower in the follow request.
	 */
	String uid;
	Context context;
	static class ViewHolder {
		ImageView head_pic;
		ImageView type;
		TextView teacher_name;
		TextView school_name;
		TextView hasFollow;
		Button follow; // 关注
		/**
		 * Rewritten on each bind so that a recycled row's click handlers see the entry the row
		 * currently displays.
		 */
		int position = -1;
	}

	public TeacherInfoAdapter(Context context, List lists, String uid) {
		super();
		this.context = context;
		this.lists = lists;
		this.uid = uid;
		this.layoutInflater = LayoutInflater.from(this.context);
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return this.lists.size();
	}

	public List getData() {
		return this.lists;
	}

	@Override
	public Object getItem(int position) {
		return this.lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.layoutInflater.inflate(
					R.layout.teacher_info_item, null);
			
			holder.head_pic = (ImageView) convertView.findViewById(R.id.head_pic);
			holder.type=(ImageView) convertView.findViewById(R.id.type);
			holder.teacher_name = (TextView) convertView
					.findViewById(R.id.teacher_name);
			holder.school_name = (TextView) convertView
					.findViewById(R.id.school_name);
			holder.hasFollow = (TextView) convertView
					.findViewById(R.id.hasfollow);
			holder.follow = (Button) convertView.findViewById(R.id.follow);
			// The adapter itself listens on every row. onClick tells the two views apart by id,
			// and the holder tag carries the position.
			holder.follow.setOnClickListener(this);
			holder.head_pic.setOnClickListener(this);
			holder.follow.setTag(holder);
			holder.head_pic.setTag(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This must be set on every call, not only at inflation, because recycled rows move to new
		// positions.
		holder.position = position;

		TeacherInfo teacherInfo = (TeacherInfo) this.lists.get(position);

		String head_iconUrl = teacherInfo.getAvatarPath();

		// The type string is parsed as an integer, and a non-numeric value throws
		// NumberFormatException. Type 0 hides the badge and shows subject, grade and school. Any
		// other value shows the badge and the type description.
		int type = Integer.valueOf(teacherInfo.getType());
		if(type==0){
			holder.type.setVisibility(View.GONE);
			holder.school_name.setText(AppUtils.buildSchoolInfo(
					teacherInfo.getSubjectName(), teacherInfo.getGradeName(),
					teacherInfo.getSchoolName()));
		}else{
			holder.type.setVisibility(View.VISIBLE);
			holder.school_name.setText(teacherInfo.getTypeDesc());
		}

		
		// The checks run in order: adapter-wide follow mode, then the user's own row, then the
		// entry's followed state. Only another teacher who is not yet followed gets the follow
		// button.
		if (isFollow) {
			holder.hasFollow.setVisibility(View.GONE);
			holder.follow.setVisibility(View.GONE);
		} else if (this.uid.equals(teacherInfo.getUid())) {
			holder.hasFollow.setVisibility(View.GONE);
			holder.follow.setVisibility(View.GONE);
		} else if (teacherInfo.isFollow()) {
			holder.hasFollow.setVisibility(View.VISIBLE);
			holder.follow.setVisibility(View.GONE);
		} else {
			holder.hasFollow.setVisibility(View.GONE);
			holder.follow.setVisibility(View.VISIBLE);
		}
		holder.teacher_name.setText(teacherInfo.getTeacherName());

		// The default head is set before any load starts. This way a recycled row never keeps the
		// previous teacher's avatar, whether a new one is loading or there is no URL.
		holder.head_pic.setImageResource(R.drawable.common_head);
		if (!TextUtils.isEmpty(head_iconUrl)) {
			bitmapUtils.display(holder.head_pic, head_iconUrl,
					new BitmapLoadCallBack() {
						@Override
						public void onLoadFailed(View container, String uri,
								Drawable drawable) {
						}

						@Override
						public void onLoadCompleted(View container, String uri,
								Bitmap bitmap, BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							// The loaded avatar is clipped to a circle whose radius is half the
							// shorter side; for example, a 120x80 bitmap gives a radius of 40.
							int width = bitmap.getWidth();
							int height = bitmap.getHeight();

							int radius = width < height ? width : height;
							radius = radius / 2;
							bitmap = AppUtils.toRoundBitmap(bitmap, radius);
							((ImageView) container).setImageBitmap(bitmap);
						}
					});
		}
		return convertView;
	}

	@Override
	public void onClick(View view) {
		// The tag is the row holder set in getView, so position is the last position bound to this
		// row.
		ViewHolder holder = (ViewHolder) view.getTag();
		int position = holder.position;
		TeacherInfo teacherInfo = (TeacherInfo) lists.get(position);
		switch (view.getId()) {
		case R.id.follow: // 关注教师操作
			executeFollowAsyncTask(teacherInfo);
			break;
		case R.id.head_pic: {
			// 链接教师个人信息界面
			String school_info = AppUtils.buildSchoolInfo(
					teacherInfo.getSubjectName(), teacherInfo.getGradeName(),
					teacherInfo.getSchoolName());
			Intent intent = new Intent(context,
					TeacherActivity.class);
			intent.putExtra("user_name",
					teacherInfo.getTeacherName());
			intent.putExtra("user_school", school_info);
			intent.putExtra("user_uid", teacherInfo.getUid());
			intent.putExtra("user_icon",
					teacherInfo.getAvatarPath());
			context.startActivity(intent);
		}
			break;
		}
	}


	/**
	 * With no network only a toast is shown. The task runs on the thread pool executor, so several
	 * follow requests can run at the same time instead of one after another.
	 */
	private void executeFollowAsyncTask(TeacherInfo teacherInfo) {
		boolean isConnected = AppUtils.isNetworkConnected(context);
		if (isConnected) {
			new TeacherFollowAsyncTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, teacherInfo);
		} else {
			AppUtils.showToast(context, R.string.no_network_toast);
		}
	}

	public void setFollow(boolean isFollow) {
		this.isFollow = isFollow;
	}

	/**
	 * Replaces the list reference and redraws. getData returns this same list afterwards.
	 */
	public void updateData(List lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}

	/**
	 * Description: 关注老师AsyncTask<br/>
	 */
	class TeacherFollowAsyncTask extends
			AsyncTask<TeacherInfo, Void, HashMap<String, String>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showProgressDialog(context);
		}

		@Override
		protected HashMap<String, String> doInBackground(
				TeacherInfo... teacherInfos) {
			// Only the first argument is used. setFollow(true) changes the shared entry from the
			// background thread, and the redraw in onPostExecute then shows the followed label for
			// it.
			TeacherInfo teacherInfo = teacherInfos[0];
			HashMap<String, String> map = null;
			JSONObject result = HttpDao.teacherFollow(uid, teacherInfo.getUid());
			if (result != null) {
				map = JsonResultParser.parseResult(result);
				if ("true".equals(map.get("success")))// 如果关注成功
					teacherInfo.setFollow(true);
			}
			return map;
		}

		protected void onPostExecute(HashMap<String, String> mapResult) {
			super.onPostExecute(mapResult);
			AppUtils.dismissProgressDialog();
			// A null map means the request returned no result. Otherwise the server message is
			// shown whether or not the follow succeeded, and the list is redrawn only on success.
			if (mapResult != null) {
				String success = mapResult.get("success");
				String message = mapResult.get("message");
				AppUtils.showToast(context, message);
				if ("true".equals(success))// 如果关注成功
					notifyDataSetChanged();
			} else {
				AppUtils.showToast(context,
						R.string.get_follow_info_error_toast);
			}
		}
	}
}
