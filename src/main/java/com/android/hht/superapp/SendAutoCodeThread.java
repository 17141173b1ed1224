/*
 * Background request that rebinds the user to the entered phone number using the entered
 * verification code. It posts code 3 to the activity's PhoneHandler on success and code 2 on
 * failure.
 */
package com.android.hht.superapp;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;

import org.json.JSONObject;

class SendAutoCodeThread extends Thread {
	final AlertPhoneActivity activity;

	SendAutoCodeThread(AlertPhoneActivity activity) {
		super();
		this.activity = activity;
	}

	public void run() {
		try {
			// phone_num is written before the request because PhoneHandler's success branch saves
			// and forwards this field.
			activity.phone_num = activity.et_phone_num.getText().toString();
			String vcode = activity.validate_code.getText().toString();
			JSONObject json = HttpDao.reBindmobile(activity.user_uid,
					activity.phone_num, vcode);
			if (JsonResultParser.isSuccess(json)) {
				AppUtils.sendMessage(activity.handler, json, 3);
			} else {
				AppUtils.sendMessage(activity.handler, json, 2);
			}
		} catch (Exception e) {
			// Any exception is logged and reported to the handler as a failure.
			e.printStackTrace();
			AppUtils.sendMessage(activity.handler, new JSONObject(), 2);
		}

	}

}
