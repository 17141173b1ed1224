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
	 * Passes the sent message to the handler as REFRESH_CHAT, so it is processed on the handler's
	 * thread.
	 */
	@Override
	public void onSuccess(TIMMessage timMessage) {
		Log.i("GroupPhoneActivity", "Send text Msg ok");
		Message msg = new Message();
		msg.what = GroupPhoneActivity.REFRESH_CHAT;
		msg.obj = timMessage;
		activity.mHandler.sendMessage(msg);
	}

	@Override
	public void onError(int code, String desc) {
		// Code 85 maps to ERROR_MESSAGE_TOO_LONG and 6011 maps to ERROR_ACCOUNT_NOT_EXIT. Any other
		// code is only logged.
		if(code == 85){
			activity.mHandler.sendEmptyMessage(GroupPhoneActivity.ERROR_MESSAGE_TOO_LONG);
		}else if(code == 6011){
			activity.mHandler.sendEmptyMessage(GroupPhoneActivity.ERROR_ACCOUNT_NOT_EXIT);
		}
		
		Log.e("GroupPhoneActivity", "send message failed. code: " + code + " errmsg: " + desc);
	}
	
	final GroupPhoneActivity activity;
}
