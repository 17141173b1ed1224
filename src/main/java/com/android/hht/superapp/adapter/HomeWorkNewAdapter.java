/*
 * Renders a teacher's list of WorkInfoEntity homework items and starts the matching screen or
 * network action when a row or its remind button is tapped. getView builds a row once, attaching
 * both click listeners at inflation time. On every bind it refreshes the row's texts, expiry and
 * submission figures, along with the tags those listeners read back. A row tap dispatches on
 * work_type: types 1, 2, 4 and 0 open a detail Activity directly, while 5 and 6 first fetch a code
 * on a background task and then open the exam page. The remind button posts a reminder through a
 * second background task and shows a toast on success.
 */
package com.android.hht.superapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hht.superapp.HomeWorkDetailActivity;
import com.android.hht.superapp.HomeWorkExamActivity;
import com.android.hht.superapp.HomeWorkExamDetailActivity;
import com.android.hht.superapp.HomeWorkNewDetailActivity;
import com.android.hht.superapp.HomeWorkVideoDetailActivity;
import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.WorkInfoEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeWorkNewAdapter extends BaseAdapter {

	@SuppressWarnings("unused")
	private static final String TAG = "HomeWorkNewAdapter";
	private LayoutInflater inflater;
	/**
	 * Stored by reference from the constructor; getCount and getItem assume it is non-null.
	 */
	ArrayList mDatas;
	/**
	 * This is cast to Activity for every startActivityForResult, so the adapter must be built with
	 * an Activity context.
	 */
	Context mContext;

	public HomeWorkNewAdapter(Context context, ArrayList datas) {
		this.mContext = context;
		this.mDatas = datas;
		inflater = LayoutInflater.from(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		WorkInfoEntity entity = (WorkInfoEntity) mDatas.get(position);
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.list_item_homework_new, null);

			holder = new ViewHolder();

			holder.rlItem = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
			holder.classText = (TextView) convertView.findViewById(R.id.class_text);
			holder.timeText = (TextView) convertView.findViewById(R.id.date_text);
			// type显示
			holder.typeText = (TextView) convertView.findViewById(R.id.type_text);
			holder.submitText = (TextView) convertView.findViewById(R.id.status_text);
			holder.dateText = (TextView) convertView.findViewById(R.id.end_text);
			holder.dateEndText = (TextView) convertView.findViewById(R.id.end_out_text);
			// 考试题目数目显示
			holder.numText = (TextView) convertView.findViewById(R.id.num_text);
			holder.statusText = (TextView) convertView.findViewById(R.id.read_status_img);
			holder.btnAlarm = (Button) convertView.findViewById(R.id.btn_remind_to_send_hwork);
			// 分割线显示
			holder.line = (TextView) convertView.findViewById(R.id.tv_line);
			convertView.setTag(holder);

			// Listeners are attached only when a row is first inflated and stay on recycled rows,
			// so they must find their entry through tags instead of capturing the position.
			holder.rlItem.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewHolder clickedHolder = (ViewHolder) v.getTag();
					int clickedPosition = clickedHolder.position;

					if ("1".equals(((WorkInfoEntity) mDatas.get(clickedPosition)).work_type)) {
						// Every screen launched from this adapter uses request code 11, so the
						// hosting Activity receives all of their results under that one code.
						Intent intent = new Intent(mContext, HomeWorkVideoDetailActivity.class);
						intent.putExtra("detail", (Serializable) mDatas.get(clickedPosition));
						
						((Activity)mContext).startActivityForResult(intent, 11);
					} else if ("2".equals(((WorkInfoEntity) mDatas.get(clickedPosition)).work_type)) {
						Intent intent = new Intent(mContext, HomeWorkExamDetailActivity.class);
						intent.putExtra("detail", (Serializable) mDatas.get(clickedPosition));
						intent.putExtra("wkc_id", ((WorkInfoEntity) mDatas.get(clickedPosition)).wkc_id);
						
						((Activity)mContext).startActivityForResult(intent, 11);
					} else if ("4".equals(((WorkInfoEntity) mDatas.get(clickedPosition)).work_type)) {
						Intent intent = new Intent(mContext, HomeWorkDetailActivity.class);
						intent.putExtra("detail", (Serializable) mDatas.get(clickedPosition));
						intent.putExtra("isList", true);
						intent.putExtra("isPreviewReview", true);
						
						((Activity)mContext).startActivityForResult(intent, 11);
					} else if ("0".equals(((WorkInfoEntity) mDatas.get(clickedPosition)).work_type)) {
						Intent intent = new Intent(mContext, HomeWorkNewDetailActivity.class);
						intent.putExtra("detail", (Serializable) mDatas.get(clickedPosition));
						intent.putExtra("isList", true);
						intent.putExtra("isPreviewReview", false);
						
						((Activity)mContext).startActivityForResult(intent, 11);
					} else if ("5".equals(((WorkInfoEntity) mDatas.get(clickedPosition)).work_type) || "6".equals(((WorkInfoEntity) mDatas.get(clickedPosition)).work_type)) {
						// Types 5 and 6 need a server-issued code before the exam page can open,
						// so without a network a toast is shown and nothing is started.
						if (!AppUtils.isNetworkAvailable(mContext)) {
							Toast.makeText(mContext, mContext.getString(R.string.toast_current_net_not_available), Toast.LENGTH_SHORT).show();
							return;
						} else {
							new JumpExamDetailAsyncAccessTask(((WorkInfoEntity) mDatas.get(clickedPosition)).wkc_id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					}
				}
			});

			holder.btnAlarm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the Integer position set at bind time; a row with nothing left to
					// submit does nothing when pressed.
					int pos = (Integer)v.getTag();

					if (((WorkInfoEntity) mDatas.get(pos)).notCommitCount != 0) {
						new RemindToReplyHworkAsyncAccessTask(((WorkInfoEntity) mDatas.get(pos)).wkc_id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}
			});
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.position = position;

		if (TextUtils.isEmpty(entity.strWorkTitle)) {// 标题
			holder.titleText.setText("");
		} else {
			holder.titleText.setText(entity.strWorkTitle);
		}
		if (TextUtils.isEmpty(entity.strSendClassName)) {// 关联班级名
			holder.classText.setText("");
		} else {
			holder.classText.setText(entity.strSendClassName);
		}
		if (TextUtils.isEmpty(entity.strWorkSubmitDate)) {// 创建时间
			holder.timeText.setText("");
		} else {
			holder.timeText.setText(entity.strWorkSubmitDate);
		}

		// 作业类型显示
		
		if ("1".equals(entity.work_type)) { //视频作业类型
			holder.typeText.setText(mContext.getString(R.string.type_video));
			
			holder.numText.setVisibility(View.GONE);
		} else if ("2".equals(entity.work_type)) { //考试作业类型
			holder.typeText.setText(mContext.getString(R.string.type_exam));
			
			holder.numText.setText(String.format(mContext.getResources().getString(R.string.text_exam_detail_num), entity.examInfoList.size()));
			holder.numText.setVisibility(View.VISIBLE);
		}  else if ("5".equals(entity.work_type) || "6".equals(entity.work_type)) {
			holder.typeText.setText(mContext.getString(R.string.type_exam));
			
			holder.numText.setText(String.format(mContext.getResources().getString(R.string.text_exam_detail_num), entity.work_qnum));
			holder.numText.setVisibility(View.VISIBLE);
		} else if ("4".equals(entity.work_type)) {
			holder.typeText.setText(mContext.getString(R.string.type_statistics));
			
			holder.numText.setVisibility(View.GONE);
		} else {
			holder.typeText.setText(mContext.getString(R.string.type_text));
			
			holder.numText.setVisibility(View.GONE);
		}

		// Shows submitted over total; for example, commitCount 3 and notCommitCount 2 give "3/5".
		holder.submitText.setText(entity.commitCount + "/" + (entity.commitCount + entity.notCommitCount));// 提交人数
		holder.dateText.setText(mContext.getString(R.string.string_homework_end_date_tile) + entity.strWorkFinishDate);// 结束日期

		// lExpiredTime is in seconds while currentTimeMillis is in milliseconds, hence the
		// multiplication by 1000; an expiry of zero always counts as expired.
		if (System.currentTimeMillis() >= entity.lExpiredTime * 1000L) {
			holder.dateEndText.setText(mContext.getString(R.string.homework_out_title));
			holder.dateEndText.setVisibility(View.VISIBLE);
		} else {
			holder.dateEndText.setVisibility(View.GONE);
		}

		// When everyone has submitted, the button shows the finished text and loses its
		// background; otherwise types 5 and 6 get a test-specific reminder label.
		if (entity.notCommitCount == 0) {
			holder.btnAlarm.setText(R.string.hworker_commit_end);
			holder.btnAlarm.setBackground(null);
		} else {
			if ("5".equals(entity.work_type) || "6".equals(entity.work_type)) {
				holder.btnAlarm.setText(R.string.hworker_commit_remind_test);
			} else {
				holder.btnAlarm.setText(R.string.hworker_commit_remind);
			}
			
			holder.btnAlarm.setBackgroundResource(R.drawable.selector_remind_to_send);
		}
		// Rewritten on each bind so the remind listener, attached once per inflated row, acts on
		// the entry the row now shows.
		holder.btnAlarm.setTag(position);

		// 老师端的己读作业显示
		if (entity.status == 0 && entity.commitCount > 0) {
			// The mark appears only when status is 0 and at least one submission exists; INVISIBLE
			// rather than GONE keeps the row layout from shifting.
			holder.statusText.setVisibility(View.VISIBLE);
		} else {
			holder.statusText.setVisibility(View.INVISIBLE);
		}

		if ("2".equals(entity.work_type) || "5".equals(entity.work_type) || "6".equals(entity.work_type)) {
			// 考试类作业显示分割线
			holder.line.setVisibility(View.VISIBLE);
		} else {
			holder.line.setVisibility(View.GONE);
		}
		
		// 屏蔽掉类型、分割线和题目数显示
		holder.typeText.setVisibility(View.GONE);
		holder.line.setVisibility(View.GONE);
		holder.numText.setVisibility(View.GONE);
		
		return convertView;
	}

	class ViewHolder {
		int position;

		RelativeLayout rlItem;
		TextView titleText;
		TextView classText;
		TextView timeText;
		TextView submitText;
		TextView dateText;
		TextView dateEndText;
		TextView statusText;
		// type显示
		TextView typeText;

		Button btnAlarm;

		// 分割线显示
		TextView line;

		// 试题数目显示
		TextView numText;

		ViewHolder() {
			position = -1;
		}

	}

	/**
	 * Fetches a per-user code off the UI thread, keeping a progress dialog up from start to
	 * finish, then opens HomeWorkExamActivity with that code and the homework's wkc_id.
	 */
	class JumpExamDetailAsyncAccessTask extends AsyncTask<Void, Void, Boolean> {

		private String wkc_id = null;
		private String code = "";

		public JumpExamDetailAsyncAccessTask(String wkc_id) {
			this.wkc_id = wkc_id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showProgressDialog(mContext);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean success = false;

			try {
				PreferenceStore mPreferenceStore = new PreferenceStore(mContext, "UserInfo");
				// The user id comes from the "UserInfo" preferences and defaults to an empty
				// string when absent.
				String mUserId = mPreferenceStore.getString("user_id", "");

				JSONObject result = HttpDao.getHworkCode(mUserId);
				if (result == null)
					success = false;
				else {
					// A missing or false "success" counts as failure; code is read from "data"
					// only on success, so it stays empty otherwise.
					success = result.optBoolean("success");

					if (success) {
						code = result.optString("data");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

				// Any exception during the request becomes a plain failure, so onPostExecute still
				// dismisses the dialog.
				success = false;
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			AppUtils.dismissProgressDialog();

			// On failure the dialog closes with no message and no screen opens.
			if (result) {
				// 准备跳转到老师端考试详细页面
				Intent intent = new Intent(mContext, HomeWorkExamActivity.class);
				intent.putExtra("url", com.android.hht.superapp.util.SuperConstants.HOMEWORK_PAGE_URL);
				intent.putExtra("uri", "workqinfosimple");
				intent.putExtra("code", code);
				intent.putExtra("wkc_id", wkc_id);
				
				((Activity)mContext).startActivityForResult(intent, 11);
			}
		}

	}

	/**
	 * Sends the remind request for one homework id in the background with no progress dialog.
	 */
	class RemindToReplyHworkAsyncAccessTask extends AsyncTask<Void, Void, Boolean> {

		String wkc_id = null;

		public RemindToReplyHworkAsyncAccessTask(String wkc_id) {
			this.wkc_id = wkc_id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			PreferenceStore mPreferenceStore = new PreferenceStore(mContext, "UserInfo");
			// Unlike the exam task, a missing user id is passed on as null here.
			String mUserId = mPreferenceStore.getString("user_id", null);
			JSONObject result = HttpDao.remindToReplyHwork(mUserId, this.wkc_id);
			if (result == null)
				return false;
			// Only a true "success" flag leads to the toast; a null response or a failure stays
			// silent.
			return result.optBoolean("success");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				Toast.makeText(mContext, mContext.getString(R.string.remind_to_reply_homework), Toast.LENGTH_SHORT).show();
			}
		}

	}

}
