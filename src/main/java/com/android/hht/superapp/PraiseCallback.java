package com.android.hht.superapp;

import android.util.Log;

import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

class PraiseCallback implements TIMValueCallBack<TIMMessage> {
    private final AvActivity activity;

    PraiseCallback(final AvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int i, String s) {
        Log.e("AvActivity",
                "send praise error " + i + ": " + s);
    }

    /**
     * sendPraiseToServer runs only after the message send succeeds; an error just logs.
     */
    @Override
    public void onSuccess(TIMMessage timElems) {
        activity.sendPraiseToServer();
    }
}
