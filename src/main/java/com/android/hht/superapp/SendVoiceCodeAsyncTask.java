/*
 * Requests a voice verification code for phone_num while a progress indicator is shown. The
 * background step turns the JSON reply into a map, and the main-thread step reads its success and
 * message keys. On success it starts the voice countdown and shows the acknowledgement dialog.
 */
package com.android.hht.superapp;

import android.os.AsyncTask;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

class SendVoiceCodeAsyncTask extends
		AsyncTask<Void, Void, HashMap<String, String>> {
	final AlertPhoneActivity activity;

	SendVoiceCodeAsyncTask(AlertPhoneActivity activity) {
		super();
		this.activity = activity;
	}

	protected HashMap<String, String> doInBackground(Void[] params) {
		JSONObject resultObj = HttpDao.sendmcode(activity.phone_num, "edit", "2",
				activity.user_uid);
		// A null reply yields a null map, which onPostExecute ignores without a toast.
		return resultObj != null ? JsonResultParser.parseToMap(resultObj)
				: null;

	}

	protected void onPreExecute() {
		AppUtils.showProgress(activity.mContext);
	}

	protected void onPostExecute(HashMap<String, String> result) {
		// Dismissed before the null check so the indicator clears on every outcome.
		AppUtils.dismissProgress();
		if (result == null) {
			return;
		}
		String success = result.get("success");
		String msg = result.get("message");
		if ("true".equals(success)) {// 语音验证码发送成功
			AppUtils.showToast(activity.mContext, msg);
			activity.myCountthreads.start();
			// 显示与服务器通话，好我知道的弹出框
			activity.createVoiceShow();
		} else {
			AppUtils.showToast(activity.mContext, msg);
		}
	}
}
