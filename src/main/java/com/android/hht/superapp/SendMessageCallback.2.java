package com.android.hht.superapp;

import android.util.Log;

import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

class SendMessageCallback implements TIMValueCallBack<TIMMessage> {

	SendMessageCallback(SendMessageRunnable sendMessageRunnable) {
		runnable = sendMessageRunnable;
	}
	
	@Override
	public void onSuccess(TIMMessage timMessage) {
		Log.e("GroupPhoneActivity", "Send text Msg ok");
		runnable.activity.mHandler.sendEmptyMessage(261);
	}

	@Override
	public void onError(int code, String desc) {
		// Uses the same code mapping as SendTextCallback: 85 maps to message 1 and 6011 maps to
		// message 2.
		if(code == 85){
			runnable.activity.mHandler.sendEmptyMessage(1);
		}else if(code == 6011){
			runnable.activity.mHandler.sendEmptyMessage(2);
		}
		Log.e("GroupPhoneActivity", "send message failed. code: " + code + " errmsg: " + desc);
		// Message 261 is sent after any error as well as on success, so onCloseVideo runs whatever
		// the outcome.
		runnable.activity.mHandler.sendEmptyMessage(261);
	}
	
	private final SendMessageRunnable runnable;
}
