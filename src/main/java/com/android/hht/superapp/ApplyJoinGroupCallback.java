/*
 * Completion callback for an IM SDK call that returns no value; a success writes one info log
 * line, and an error has no output or other effect.
 */
package com.android.hht.superapp;

import android.util.Log;

import com.tencent.TIMCallBack;

class ApplyJoinGroupCallback implements TIMCallBack {
    private final AvActivity activity;

    ApplyJoinGroupCallback(final AvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(final int code, final String desc) {

    }

    @Override
    public void onSuccess() {
        Log.i("AvActivity",
                "applyJpoinGroup success");
    }
}
