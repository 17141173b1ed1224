/*
 * Requests an SMS verification code for newPhone. On success it starts the button countdown before
 * posting code 1; any other result posts code 0.
 */
package com.android.hht.superapp;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;

import org.json.JSONObject;

class SendPhoneNumberThread extends Thread {
	final AlertPhoneActivity activity;

	SendPhoneNumberThread(AlertPhoneActivity activity) {
		super();
		this.activity = activity;
	}

	public void run() {
		// The third argument is "1" here and "2" in SendVoiceCodeAsyncTask, where the voice code
		// is requested.
		JSONObject json = HttpDao.sendmcode(activity.newPhone, "edit", "1",
				activity.user_uid);
		if (JsonResultParser.isSuccess(json)) {
			activity.myCountthread.start();
			AppUtils.sendMessage(activity.handler, json, 1);
		} else {
			AppUtils.sendMessage(activity.handler, json, 0);
		}

	}

}
