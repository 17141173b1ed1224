package com.android.hht.superapp;

import android.util.Log;

import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

class RaiseHandCallback implements TIMValueCallBack<TIMMessage> {
    private final AvActivity activity;

    RaiseHandCallback(final AvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int i, String s) {
        Log.e("AvActivity",
                "raise hand error " + i + ": " + s);

    }

    /**
     * Only after the send succeeds does 267 mark the hand as raised and disable the button.
     */
    @Override
    public void onSuccess(TIMMessage timMessage) {
        activity.mHandler.sendEmptyMessage(267);
    }
}
