package com.android.hht.superapp;

import android.util.Log;

import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.io.UnsupportedEncodingException;

class EnterGroupCallback implements TIMValueCallBack<TIMMessage> {
    private final AvActivity activity;

    EnterGroupCallback(final AvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int i, String s) {
        // Failure is only logged; nothing is retried or shown.
        Log.e("AvActivity",
                "enter error" + i + ": " + s);
    }

    /**
     * Expects the first element to be a custom element; its payload is decoded as UTF-8 only for
     * logging.
     */
    @Override
    public void onSuccess(TIMMessage timElems) {
        TIMCustomElem elem = (TIMCustomElem) timElems.getElement(0);
        try {
            Log.i("AvActivity",
                    "msgSystem send groupmsg enter  success :" + new String(
                            elem.getData(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
