/*
 * Sends the chosen school for the user to the server on a worker thread and, on success, moves to
 * the main screen. onPreExecute shows a progress dialog, doInBackground calls HttpDao.makethree
 * with the activity's fields and parses the reply into a map, and onPostExecute dismisses the
 * dialog and acts on "success".
 */
package com.android.hht.superapp;

import android.content.Intent;
import android.os.AsyncTask;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.CacheActivity;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

class SchoolAsyncTask extends AsyncTask<Void, Void, HashMap> {
	/**
	 * Holds the activity for the task's lifetime to read its fields and to start and finish
	 * screens.
	 */
	final PerfectSchoolActivity activity;

	SchoolAsyncTask(PerfectSchoolActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		AppUtils.showProgressDialog(activity.mContext);

	}

	@Override
	protected HashMap doInBackground(Void... params) {
		JSONObject dojoin = HttpDao.makethree(activity.user_id,"1",activity.schoolId,activity.schoolName,activity.countyId);

		if (dojoin != null) {
			return JsonResultParser.parseMap(dojoin);
		}
		// A null reply gives a null map, and onPostExecute then only dismisses the dialog, with no
		// message shown.
		return null;
	}

	@Override
	protected void onPostExecute(HashMap maps) {
		AppUtils.dismissProgressDialog();

		/*
		 * 提取出服务器返回的结果是成功还是失败，同时提取错误信息
		 */

		if (null != maps) {
			String success = (String) maps.get("success");
			String message = (String) maps.get("message");
			// Values are read as strings, and comparing via "true".equals also treats a missing
			// "success" as failure.
			if ("true".equals(success)) {
				Intent intent = new Intent(activity.mContext, SuperActivity.class);
				activity.startActivity(intent);
				CacheActivity.finishSingleActivityByClass(LoginActivity.class);
				CacheActivity.finishSingleActivityByClass(RegisterActivity.class);
				CacheActivity
						.finishSingleActivityByClass(VerificationCodeActivity.class);
				CacheActivity.finishSingleActivityByClass(RegisterPasswordActivity.class);
				CacheActivity.finishSingleActivityByClass(RegisterSuccessfulActivity.class);
				CacheActivity.finishSingleActivityByClass(PerfectInforActivity.class);
				activity.finish();
				// Called after finish(), which only schedules the activity's destruction, so its
				// context is still usable here.
				activity.userInfoTask();
			} else {
				AppUtils.showToast(activity.mContext, message);
			}
		}
	}

}
