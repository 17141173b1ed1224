/*
 * Logs the outcome of a message send made through the Tencent IM SDK and passes nothing back to
 * the activity: an error logs its code and description, and a success logs the first element's
 * data decoded as UTF-8.
 */
package com.android.hht.superapp;

import android.util.Log;

import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.io.UnsupportedEncodingException;

class AnswerVcInvitationCallback implements TIMValueCallBack<TIMMessage> {
    private final AvActivity activity;

    AnswerVcInvitationCallback(final AvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String desc) {
        Log.e("AvActivity",
                "enter error" + code + ": " + desc);
    }

    @Override
    public void onSuccess(TIMMessage timMessage) {
        // Element 0 must be a custom element, or this cast throws.
        TIMCustomElem elem = (TIMCustomElem) timMessage.getElement(0);
        try {
            Log.i("AvActivity",
                    "anwserVCInvitation send groupmsg enter  success :" + new String(
                            elem.getData(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
