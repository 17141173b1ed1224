/*
 * Callback for leaving a group that only writes logs: two lines on success, and one line with the
 * error code and description on failure.
 */
package com.android.hht.superapp;

import android.util.Log;

import com.tencent.TIMCallBack;

class QuitGroupCallback implements TIMCallBack {

	QuitGroupCallback(GroupPhoneActivity groupPhoneActivity) {
		activity = groupPhoneActivity;
	}
	
	@Override
	public void onSuccess() {
		Log.e("GroupPhoneActivity","delete group success");
		Log.d("GroupPhoneActivity","WL_DEBUG onDestroy");
	}
	
	@Override
	public void onError(int code, String desc) {
		Log.e("GroupPhoneActivity","quit group error "+code+" "+desc);
	}
	
	final GroupPhoneActivity activity;

}
