package com.android.hht.superapp;

import android.os.Message;
import android.util.Log;

import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

class SendMessageCallback implements TIMValueCallBack<TIMMessage> {
    private final AvActivity activity;

    SendMessageCallback(final AvActivity activity) {
        this.activity = activity;
        runnable = null;
    }

    @Override
    public void onError(int code, String desc) {
        if (runnable != null) {
            onError(runnable, code, desc);
            return;
        }
        // Codes 85 and 6011 post ERROR_MESSAGE_TOO_LONG and ERROR_ACCOUNT_NOT_EXIT, which show the
        // too-long and account-missing toasts; other codes only log.
        if (code == 85) {
            activity.mHandler.sendEmptyMessage(AvActivity.ERROR_MESSAGE_TOO_LONG);
        } else if (code == 6011) {
            activity.mHandler.sendEmptyMessage(AvActivity.ERROR_ACCOUNT_NOT_EXIT);
        }

        Log.e("AvActivity", "send message failed. code: " + code
                + " errmsg: " + desc);
    }

    @Override
    public void onSuccess(TIMMessage msg) {
        if (runnable != null) {
            onSuccess(runnable, msg);
            return;
        }
        Log.i("AvActivity", "Send text Msg ok");
        // Hands the sent message to mHandler as REFRESH_CHAT.
        Message message = new Message();
        message.what = AvActivity.REFRESH_CHAT;
        message.obj = msg;
        activity.mHandler.sendMessage(message);
    }

	SendMessageCallback(SendMessageRunnable sendMessageRunnable) {
		activity = null;
		runnable = sendMessageRunnable;
	}
	
	private void onSuccess(SendMessageRunnable runnable, TIMMessage timMessage) {
		Log.e("GroupPhoneActivity", "Send text Msg ok");
		runnable.activity.mHandler.sendEmptyMessage(GroupPhoneActivity.CLOSE_VIDEO);
	}

	private void onError(SendMessageRunnable runnable, int code, String desc) {
		// Uses the same code mapping as SendTextCallback: 85 maps to ERROR_MESSAGE_TOO_LONG and 6011
		// maps to ERROR_ACCOUNT_NOT_EXIT.
		if(code == 85){
			runnable.activity.mHandler.sendEmptyMessage(GroupPhoneActivity.ERROR_MESSAGE_TOO_LONG);
		}else if(code == 6011){
			runnable.activity.mHandler.sendEmptyMessage(GroupPhoneActivity.ERROR_ACCOUNT_NOT_EXIT);
		}
		Log.e("GroupPhoneActivity", "send message failed. code: " + code + " errmsg: " + desc);
		// CLOSE_VIDEO is sent after any error as well as on success, so onCloseVideo runs whatever
		// the outcome.
		runnable.activity.mHandler.sendEmptyMessage(GroupPhoneActivity.CLOSE_VIDEO);
	}
	
	private final SendMessageRunnable runnable;
}
