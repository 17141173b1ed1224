package com.android.hht.superapp;

import android.util.Log;

import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

/**
 * Failures are only logged and success is ignored; nothing here signals completion.
 */
class DeleteGroupCallback implements TIMValueCallBack<TIMMessage> {
    private final AvActivity activity;

    DeleteGroupCallback(final AvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int i, String s) {
        Log.e("AvActivity",
                "delete group error " + i + ": " + s);

    }

    @Override
    public void onSuccess(TIMMessage timMessage) {

    }
}
