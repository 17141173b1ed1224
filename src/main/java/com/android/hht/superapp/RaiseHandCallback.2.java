package com.android.hht.superapp;

import android.util.Log;

import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

class RaiseHandCallback implements TIMValueCallBack<TIMMessage> {

	RaiseHandCallback(GroupPhoneActivity groupPhoneActivity) {
		activity = groupPhoneActivity;
	}

	@Override
	public void onSuccess(TIMMessage arg0) {
		// Message 267 is sent only after a successful send. Errors are only logged.
		activity.mHandler.sendEmptyMessage(267);
	}

	@Override
	public void onError(int arg0, String arg1) {
		Log.e("GroupPhoneActivity","raise hand error "+arg0+": "+arg1);
	}
	
	final GroupPhoneActivity activity;
}
