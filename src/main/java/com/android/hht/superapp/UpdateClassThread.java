/*
 * Sends the edited class name for AlertActivity's classid, then posts code 2 to AlertHandler on
 * success or code 3 on failure.
 */
package com.android.hht.superapp;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;

import org.json.JSONObject;

class UpdateClassThread extends Thread {
	final AlertActivity activity;

	UpdateClassThread(AlertActivity activity) {
		super();
		this.activity = activity;
	}

	public void run() {
		// cName is stored on the activity because AlertHandler's success branch puts it in the
		// result intent.
		activity.cName = activity.et_name.getText().toString();
		JSONObject json = HttpDao.updateclass(activity.uid, activity.classid, activity.cName);
		if (JsonResultParser.isSuccess(json)) {
			AppUtils.sendMessage(activity.handler, json, 2);
		} else {
			AppUtils.sendMessage(activity.handler, json, 3);
		}

	}

}
