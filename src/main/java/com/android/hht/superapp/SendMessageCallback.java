package com.android.hht.superapp;

import android.os.Message;
import android.util.Log;

import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

class SendMessageCallback implements TIMValueCallBack<TIMMessage> {
    private final AvActivity activity;

    SendMessageCallback(final AvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String desc) {
        // Codes 85 and 6011 post 1 and 2, which show the too-long and account-missing toasts;
        // other codes only log.
        if (code == 85) {
            activity.mHandler.sendEmptyMessage(1);
        } else if (code == 6011) {
            activity.mHandler.sendEmptyMessage(2);
        }

        Log.e("AvActivity", "send message failed. code: " + code
                + " errmsg: " + desc);
    }

    @Override
    public void onSuccess(TIMMessage msg) {
        Log.i("AvActivity", "Send text Msg ok");
        // Hands the sent message to mHandler as what 256.
        Message message = new Message();
        message.what = 256;
        message.obj = msg;
        activity.mHandler.sendMessage(message);
    }
}
