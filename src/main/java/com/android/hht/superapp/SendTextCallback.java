package com.android.hht.superapp;

import android.os.Message;
import android.util.Log;

import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

class SendTextCallback implements TIMValueCallBack<TIMMessage> {

	SendTextCallback(GroupPhoneActivity groupPhoneActivity) {
		activity = groupPhoneActivity;
	}
	
	/**
	 * Passes the sent message to the handler as message 256, so it is processed on the handler's
	 * thread.
	 */
	@Override
	public void onSuccess(TIMMessage timMessage) {
		Log.i("GroupPhoneActivity", "Send text Msg ok");
		Message msg = new Message();
		msg.what = 256;
		msg.obj = timMessage;
		activity.mHandler.sendMessage(msg);
	}

	@Override
	public void onError(int code, String desc) {
		// Code 85 maps to handler message 1 and 6011 maps to message 2. Any other code is only
		// logged.
		if(code == 85){
			activity.mHandler.sendEmptyMessage(1);
		}else if(code == 6011){
			activity.mHandler.sendEmptyMessage(2);
		}
		
		Log.e("GroupPhoneActivity", "send message failed. code: " + code + " errmsg: " + desc);
	}
	
	final GroupPhoneActivity activity;
}
