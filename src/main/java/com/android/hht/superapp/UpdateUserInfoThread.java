/*
 * Sends AlertActivity's names, gender, subject and grade fields to the server. On success it
 * copies the subject, grade and gradesub found under data in the reply into the activity and posts
 * code 1; otherwise it posts the reply with code 0.
 */
package com.android.hht.superapp;

import android.os.Message;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;

import org.json.JSONObject;

class UpdateUserInfoThread extends Thread {
	final AlertActivity activity;

	UpdateUserInfoThread(AlertActivity activity) {
		super();
		this.activity = activity;
	}

	public void run() {
		JSONObject json = HttpDao.updateUserInfo(activity.uid,
				activity.altername, activity.newNickname, activity.gender,
				activity.subject, activity.subjectid, activity.grade,
				activity.gradeid);
		if (JsonResultParser.isSuccess(json)) {
			JSONObject data = json.optJSONObject("data");
			activity.tech_subject = data.optString("subject");
			activity.tech_grade = data.optString("grade");
			activity.tech_gradesub = data.optString("gradesub");
			// The fields are filled before this message is sent, because AlertHandler's case 1
			// stores them right away.
			Message msgdata = new Message();
			msgdata.what = 1;
			activity.handler.sendMessage(msgdata);
		} else {
			AppUtils.sendMessage(activity.handler, json, 0);
		}

	}

}
