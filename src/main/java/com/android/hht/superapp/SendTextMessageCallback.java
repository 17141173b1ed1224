package com.android.hht.superapp;

import android.util.Log;

import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

class SendTextMessageCallback implements TIMValueCallBack<TIMMessage> {
    final SendTextMessageRunnable task;

    SendTextMessageCallback(final SendTextMessageRunnable task) {
        this.task = task;
    }

    @Override
    public void onError(int code, String desc) {
        // Codes 85 and 6011 also show the too-long or account-missing toast before closing.
        if (code == 85) {
            task.activity.mHandler
                    .sendEmptyMessage(1);
        } else if (code == 6011) {
            task.activity.mHandler
                    .sendEmptyMessage(2);
        }
        Log.e("AvActivity",
                "send message failed. code: " + code + " errmsg: " + desc);
        // Error and success both post 261, which closes the video, so closing never depends on
        // delivery.
        task.activity.mHandler
                .sendEmptyMessage(261);
    }

    @Override
    public void onSuccess(TIMMessage timMessage) {
        Log.e("AvActivity", "Send text Msg ok");
        task.activity.mHandler
                .sendEmptyMessage(261);
    }
}
