package com.android.hht.superapp;

import android.util.Log;

import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

/**
 * Success needs no follow-up here. Only errors are logged.
 */
class DeleteGroupCallback implements TIMValueCallBack<TIMMessage> {

	DeleteGroupCallback(GroupPhoneActivity groupPhoneActivity) {
		activity = groupPhoneActivity;
	}

	@Override
	public void onError(int paramInt, String paramString) {
		Log.e("GroupPhoneActivity","delete group error "+paramInt +": "+paramString);
	}

	@Override
	public void onSuccess(TIMMessage paramT) {
	}
	
	final GroupPhoneActivity activity;

}
