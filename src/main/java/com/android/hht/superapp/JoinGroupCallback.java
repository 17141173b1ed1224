/*
 * Callback for a group join request that only logs on success and does nothing on error.
 */
package com.android.hht.superapp;

import android.util.Log;

import com.tencent.TIMCallBack;

class JoinGroupCallback implements TIMCallBack {
	
	JoinGroupCallback(GroupPhoneActivity groupPhoneActivity) {
		activity = groupPhoneActivity;
	}
	@Override
	public void onSuccess() {
		Log.i("GroupPhoneActivity","applyJpoinGroup success");
		
	}
	
	@Override
	public void onError(int code, String desc) {
		
	}
	
	final GroupPhoneActivity activity;


}
