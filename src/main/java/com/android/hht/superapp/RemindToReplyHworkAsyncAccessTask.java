/*
 * Asks the server to remind the students who have not submitted the homework given by wkc_id,
 * using the user id from the "UserInfo" preferences. A toast appears only when the reply reports
 * success; a failure shows nothing.
 */
package com.android.hht.superapp;

import android.os.AsyncTask;
import android.widget.Toast;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.util.PreferenceStore;

import org.json.JSONObject;

/** 提醒未提交的学生提交作业 */
class RemindToReplyHworkAsyncAccessTask extends AsyncTask<Void, Void, Boolean> {

	final HomeWorkDetailActivity activity;
	String wkc_id = null;
	public RemindToReplyHworkAsyncAccessTask(HomeWorkDetailActivity activity, String wkc_id) {
		super();
		this.activity = activity;
		this.wkc_id = wkc_id;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// 获取存储在SP中的本地用户信息
		PreferenceStore userPreferences = new PreferenceStore(activity.mContext, "UserInfo");
		String strUid = userPreferences.getString("user_id", null);

		JSONObject jsonObject = HttpDao.remindToReplyHwork(strUid, wkc_id);

		// A missing response or a missing "success" key both give false.
		return jsonObject == null ? false :jsonObject.optBoolean("success");
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if(result) {
			Toast.makeText(activity.mContext, activity.mContext.getString(R.string.alarm_student_submit_tips), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPreExecute() {
		// Unlike the other tasks, no progress dialog is shown.
		super.onPreExecute();
	}
}
