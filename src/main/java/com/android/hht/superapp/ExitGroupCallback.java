package com.android.hht.superapp;

import android.util.Log;

import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.io.UnsupportedEncodingException;

class ExitGroupCallback implements TIMValueCallBack<TIMMessage> {
    private final AvActivity activity;

    ExitGroupCallback(final AvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int i, String s) {
        Log.e("AvActivity",
                "exit error" + i + ": " + s);
        // Error and success both post 260, so sendCloseMsg runs even when this exit message
        // failed.
        activity.mHandler
                .sendEmptyMessage(260);
    }

    @Override
    public void onSuccess(TIMMessage timElems) {

        // Expects the first element to be a custom element; its UTF-8 payload is only logged.
        TIMCustomElem elem = (TIMCustomElem) timElems.getElement(0);
        try {
            Log.i("AvActivity",
                    "msgSystem send groupmsg exit  success :" + new String(
                            elem.getData(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        activity.mHandler
                .sendEmptyMessage(260);
    }

}
