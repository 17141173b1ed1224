/*
 * Runs on the main thread and turns AlertActivity's worker-thread results into UI work, keyed by
 * msg.what. Code 1 comes from a successful user update and code 0 from a failed one; codes 2 and 3
 * come from a class rename that succeeded or failed.
 */
package com.android.hht.superapp;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

class AlertHandler extends Handler {
	final AlertActivity activity;

	AlertHandler(AlertActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {

		case 0:
			AppUtils.showToast(activity.mContext, (String) msg.obj);
			break;
		case 1:
			// Saves the values that the update thread stored on the activity before posting, then
			// returns the names to the caller and closes the screen.
			PreferenceStore prefStore = new PreferenceStore(activity.mContext,
					"UserInfo");
			prefStore.putString("tech_subject",
					activity.tech_subject);
			prefStore.putString("gradesub",
					activity.tech_gradesub);
			prefStore.putString("grade",
					activity.tech_grade);
			prefStore.putString("realname",
					activity.altername);
			prefStore.putString("nickname",
					activity.newNickname);
			prefStore.commit();

			activity.returnInfo();
			break;
		case 2:
			AppUtils.showToast(activity.mContext, msg.obj.toString());
			// The same intent is used both as the activity result and as a broadcast whose action
			// is ALERTCLASSNAME, and it carries the new class name.
			Intent intent = new Intent(activity.ALERTCLASSNAME);
			intent.putExtra("className", activity.cName);// 班级名称
			activity.setResult(AlertActivity.SUCCESS, intent);
			activity.sendBroadcast(intent);
			activity.finish();
			break;
		case 3:
			AppUtils.showToast(activity.mContext, msg.obj.toString());
			break;
		}
	}
}
