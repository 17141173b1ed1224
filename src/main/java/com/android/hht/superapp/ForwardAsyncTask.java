/*
 * Sends the text typed in TeacherForwardActivity as either a forward or a comment, chosen by the
 * activity's isForward flag. The parsed server map carries the "comment" flag from the background
 * thread to the UI thread. On success, the UI thread sets RESULT_OK with that flag, marks the
 * teacher list for refresh in the shared Session and closes the activity.
 */
package com.android.hht.superapp;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.Session;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 转发、评论、提交任务
 */
class ForwardAsyncTask extends AsyncTask<String, Void, HashMap> {
	private final TeacherForwardActivity activity;

	ForwardAsyncTask(TeacherForwardActivity forwardActivity) {
		this.activity = forwardActivity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		AppUtils.showProgressDialog(activity);
	}

	@Override
	protected HashMap doInBackground(String... params) {
		String content = params[0];
		String uid = new PreferenceStore(activity,
				"UserInfo").getString("user_id",
				null);
		// The checkbox state is sent as "1" when checked and "0" otherwise.
		String comment = activity.forwardBox.isChecked() ? "1" : "0";
		// For an item that quotes a parent, the parent's id is used, so forwarding a forward still
		// points at the first post; with no parent, both ids sent below are the same.
		String rt_id = activity.entity.parentEntity != null ? activity.entity.parentEntity.id
				: activity.entity.id;
		JSONObject jsonObject = null;
		if (activity.isForward) {
			// The two calls take the same ids in swapped order: forward passes rt_id before the
			// item's own id, and comment passes the item's own id first.
			jsonObject = HttpDao.teacherForward(uid, rt_id, activity.entity.id,
					content, comment);
		} else {
			jsonObject = HttpDao.teacherComment(uid, activity.entity.id, rt_id,
					content, comment);
		}
		HashMap resultMap = null;
		if (jsonObject != null) {
			resultMap = JsonResultParser.parse(jsonObject);
			resultMap.put("comment", comment);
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
			String comment = (String) result.get("comment");
			// The server message is shown whether or not the call succeeded.
			AppUtils.showToast(activity, message);
			if ("true".equals(success)) {
				Intent intent = new Intent();
				intent.putExtra("comment", comment);
				activity.setResult(Activity.RESULT_OK, intent);
				Session.getSession().put("isUpdateTeacherList", true);
				activity.finish();
			}
		} else {
			AppUtils.showToast(activity, R.string.load_failed);
		}
	}
	
}
