/*
 * Reports the result of a send by SendTextMessageRunnable to the AvActivity handler, reaching it
 * through the runnable's activity field. On error, codes 85 and 6011 each post their matching
 * error message before the log line, and any other code is only logged. After either outcome,
 * CLOSE_VIDEO is posted.
 */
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
        if (code == 85) {
            task.activity.mHandler
                    .sendEmptyMessage(AvActivity.ERROR_MESSAGE_TOO_LONG);
        } else if (code == 6011) {
            task.activity.mHandler
                    .sendEmptyMessage(AvActivity.ERROR_ACCOUNT_NOT_EXIT);
        }
        Log.e("AvActivity",
                "send message failed. code: " + code + " errmsg: " + desc);
        // Error and success both post CLOSE_VIDEO, which closes the video, so closing never depends
        // on delivery.
        task.activity.mHandler
                .sendEmptyMessage(AvActivity.CLOSE_VIDEO);
    }

    @Override
    public void onSuccess(TIMMessage timMessage) {
        Log.e("AvActivity", "Send text Msg ok");
        // On success only CLOSE_VIDEO is posted; no chat refresh follows.
        task.activity.mHandler
                .sendEmptyMessage(AvActivity.CLOSE_VIDEO);
    }
}
