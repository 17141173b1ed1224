/*
 * Shows homework assignments, each a WorkInfoEntity, as list rows with title, class, submit date,
 * type label, submitted-count ratio, deadline and an expiry marker. Tapping a row opens one of
 * three detail activities chosen by work_type, started for result with request code 11. Tapping
 * the alarm button starts a RemindToReplyHworkAsyncAccessTask when some students have not
 * submitted. Both listeners are attached once when a row is inflated and find their entry through
 * a position stored on the row at every bind, so recycled rows act on the entry they currently
 * show. The context must be an Activity for row clicks to work.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hht.superapp.HomeWorkDetailActivity;
import com.android.hht.superapp.HomeWorkExamDetailActivity;
import com.android.hht.superapp.HomeWorkVideoDetailActivity;
import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.WorkInfoEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeWorkAdapter extends BaseAdapter {

	private static final String TAG = "HomeWorkAdapter";
	/**
	 * Elements are cast to WorkInfoEntity. The list is read directly by the listeners and the
	 * reminder task, and the task also uses mContext for preferences and toasts.
	 */
	ArrayList mDatas;
	Context mContext;
	private LayoutInflater inflater;

	public HomeWorkAdapter(Context context, ArrayList mDatas) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.mDatas.size();
	}

	@Override
	public Object getItem(int po) {
		return this.mDatas.get(po);
	}

	@Override
	public long getItemId(int po) {
		return po;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HomeWorkViewHolder holder;
		WorkInfoEntity workInfo = (WorkInfoEntity) mDatas.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_work_layout, null);
			holder = new HomeWorkViewHolder(this);
			
			holder.llItem=(LinearLayout) convertView.findViewById(R.id.ll_item);
			
			holder.titleText = (TextView) convertView
					.findViewById(R.id.item_course_name);
			holder.classText = (TextView) convertView
					.findViewById(R.id.item_home_work_view);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.item_work_time);

			holder.typeText = (TextView) convertView
					.findViewById(R.id.item_work_type);
			holder.submitText = (TextView) convertView
					.findViewById(R.id.item_work_type_submit);

			holder.dateText = (TextView) convertView
					.findViewById(R.id.item_work_end_date);

			holder.dateEndText = (TextView) convertView
					.findViewById(R.id.tv_deadline);
			holder.btnAlarm = (Button) convertView.findViewById(R.id.bt_alarm);
			
			convertView.setTag(holder);
			// setListener
			holder.llItem.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position comes from the holder's field, which is refreshed on each bind,
					// not from the final parameter, which would be stale after the row is
					// recycled.
					HomeWorkViewHolder vh=(HomeWorkViewHolder)v.getTag();
					int p=vh.position;
					// work_type 1 opens the video detail and 2 opens the exam detail with wkc_id
					// also passed. 4 opens the general detail in preview mode, and any other
					// value, including null, opens the general detail in normal mode.
					if ("1".equals(((WorkInfoEntity) mDatas.get(p)).work_type)) {
						Intent intent = new Intent(mContext,
								HomeWorkVideoDetailActivity.class);
						intent.putExtra("detail",
								(Serializable) mDatas.get(p));
						((Activity) mContext).startActivityForResult(intent,
								11);
					} else if ("2".equals(((WorkInfoEntity) mDatas.get(p)).work_type)) {
						Intent intent = new Intent(mContext,
								HomeWorkExamDetailActivity.class);
						intent.putExtra("detail",
								(Serializable) mDatas.get(p));
						intent.putExtra("wkc_id",
								((WorkInfoEntity) mDatas.get(p)).wkc_id);
						((Activity) mContext).startActivityForResult(intent,
								11);
					} else if ("4".equals(((WorkInfoEntity) mDatas.get(p)).work_type)) {
						Intent intent = new Intent(mContext,
								HomeWorkDetailActivity.class);
						intent.putExtra("detail",
								(Serializable) mDatas.get(p));
						intent.putExtra("isList", true);// 是否为作业批阅列表
						intent.putExtra("isPreviewReview", true);// 是否为预览作业
						((Activity) mContext).startActivityForResult(intent,
								11);
					} else {
						Intent intent = new Intent(mContext,
								HomeWorkDetailActivity.class);
						intent.putExtra("detail",
								(Serializable) mDatas.get(p));
						intent.putExtra("isList", true);// 是否为作业批阅列表
						intent.putExtra("isPreviewReview", false);// 是否为预览作业

						((Activity) mContext).startActivityForResult(intent,
								11);
					}
				}
			});
			holder.btnAlarm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The button's tag holds the row position, which is set at the end of getView.
					int pos=(Integer) view.getTag();
					// No request is sent when everyone has submitted. The task runs on the shared
					// thread pool, so reminders for several rows can be in flight at once.
					if (((WorkInfoEntity) mDatas.get(pos)).notCommitCount != 0) {
						new RemindToReplyHworkAsyncAccessTask(HomeWorkAdapter.this,((WorkInfoEntity) mDatas.get(pos)).wkc_id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					// 提交作业提醒
				}
			});

		} else {
			holder = (HomeWorkViewHolder) convertView.getTag();
		}
		holder.position=position;

		// Null or empty text fields are set to an explicit empty string so a recycled row never
		// keeps the previous entry's text.
		if (TextUtils.isEmpty(workInfo.strWorkTitle)) {

			holder.titleText.setText("");
		} else {

			holder.titleText.setText(workInfo.strWorkTitle);
		}

		if (TextUtils.isEmpty(workInfo.strSendClassName)) {

			holder.classText.setText("");
		} else {

			holder.classText.setText(workInfo.strSendClassName);
		}
		if (TextUtils.isEmpty(workInfo.strWorkSubmitDate)) {

			holder.timeText.setText("");
		} else {
			holder.timeText.setText(workInfo.strWorkSubmitDate);
		}

		if ("1".equals(workInfo.work_type)) {

			holder.typeText.setText(mContext.getString(R.string.video_homework));
		} else if ("2".equals(workInfo.work_type)) {

			holder.typeText.setText(mContext.getString(R.string.test_homework));
		} else if ("4".equals(workInfo.work_type)) {

			holder.typeText.setText(mContext
					.getString(R.string.work_preview_title));
		} else {

			holder.typeText.setText(mContext
					.getString(R.string.normal_homework));
		}

		// Shows submitted over total: commitCount 3 and notCommitCount 2 give the title followed
		// by 3/5.
		holder.submitText
				.setText(new StringBuilder(mContext
						.getString(R.string.work_submit_title)).append("")
						.append(workInfo.commitCount).append("/")
						.append(workInfo.commitCount + workInfo.notCommitCount)
						.toString());
		// 作业截止时间
		holder.dateText.setText(new StringBuilder(mContext
				.getString(R.string.work_deadline_title)).append(
				workInfo.strWorkFinishDate).toString());
		// 判断作业是否超出截止时间
		if (System.currentTimeMillis() >= workInfo.lExpiredTime * 1000L) {

			holder.dateEndText.setText(mContext
					.getString(R.string.work_expired_title));
			holder.dateEndText.setVisibility(View.VISIBLE);
		} else {

			holder.dateEndText.setVisibility(View.INVISIBLE);
		}
		// With nobody left to remind, the button shows the all-submitted text without a
		// background, and its click then does nothing.
		if(workInfo.notCommitCount==0){
			holder.btnAlarm.setText(R.string.work_all_submit);
			holder.btnAlarm.setBackground(null);
		}else{
			holder.btnAlarm.setText(R.string.work_alarm);
			holder.btnAlarm.setBackgroundResource(R.drawable.bluebutton);
		}
		holder.btnAlarm.setTag(position);
		return convertView;
	}

}
