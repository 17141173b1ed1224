/*
 * Callback for leaving a group that only writes logs: two info lines on success, and one error
 * line with the code and description on failure.
 */
package com.android.hht.superapp;

import android.util.Log;

import com.tencent.TIMCallBack;

class QuitGroupInfoCallback implements TIMCallBack {
	
	QuitGroupInfoCallback(GroupPhoneActivity groupPhoneActivity) {
		activity = groupPhoneActivity;
	}

	@Override
	public void onSuccess() {
		Log.i("GroupPhoneActivity","delete group success");
		Log.i("GroupPhoneActivity","WL_DEBUG onDestroy");
	}
	
	@Override
	public void onError(int code, String desc) {
		Log.e("GroupPhoneActivity","quit group error "+code+" "+desc);
	}
	
	final GroupPhoneActivity activity;

}
