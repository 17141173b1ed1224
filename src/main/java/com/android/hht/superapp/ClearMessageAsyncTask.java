/*
 * Deletes every message of the activity's module on a background thread while a progress dialog is
 * shown. When the server reports success, it empties the activity's shared list, refreshes its
 * adapter and hides the clear button. A missing response shows a load-failure toast, while a
 * parsed response whose success value is not "true" shows nothing.
 */
package com.android.hht.superapp;

import android.os.AsyncTask;
import android.view.View;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 清除消息
 */
class ClearMessageAsyncTask extends AsyncTask<Void, Integer, HashMap> {

	private final TeacherRoundMessageActivity activity;

	/**
	 * 构造方法
	 */
	ClearMessageAsyncTask(TeacherRoundMessageActivity messageActivity) {
		this.activity =messageActivity;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		AppUtils.showProgressDialog(activity.mContext);
	}

	@Override
	protected HashMap doInBackground(Void... params) {
		// uid and module_type come straight from the activity's fields, and the third argument is
		// always null.
		JSONObject jsonObject = HttpDao.deleteMessages(activity.uid,activity. module_type,null);
		HashMap resultMap = null;
		if (jsonObject != null) {
			resultMap = JsonResultParser.parse(jsonObject);
		}
		return resultMap;
	}
	
	@Override
	protected void onPostExecute(HashMap result) {
		super.onPostExecute(result);
		AppUtils.dismissProgressDialog();
		if (result != null) {
			String success = (String) result.get("success");
			String message = (String) result.get("message");
			if ("true".equals(success)) {
				activity.circleList.clear();
				activity.msgFollowAdapter.notifyDataSetChanged();
				activity.title_text.setVisibility(View.GONE);
				AppUtils.showToast(activity.mContext, message);
			}
		} else {
			//加载失败
			AppUtils.showToast(activity.mContext, R.string.load_failed);
		}
	}
	
}
