/*
 * Chains an IM send to a server call: once the message is sent, the activity's sendPraiseToServer
 * runs. On failure only the error is logged, and the server is not contacted.
 */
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
    public void onError(int code, String desc) {
        Log.e("AvActivity",
                "send praise error " + code + ": " + desc);
    }

    @Override
    public void onSuccess(TIMMessage timMessage) {
        activity.sendPraiseToServer();
    }
}
