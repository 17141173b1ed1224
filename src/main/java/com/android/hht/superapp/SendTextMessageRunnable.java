/*
 * Builds a text message with one element and sends it on the activity's conversation, with
 * SendTextMessageCallback reporting the result. Empty text, text over 160 UTF-8 bytes, or a failed
 * addElement each end the run before sending, and only the too-long case posts an error.
 */
package com.android.hht.superapp;

import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.io.UnsupportedEncodingException;

class SendTextMessageRunnable implements Runnable {
    private final String msg;
    final AvActivity activity;

    SendTextMessageRunnable(final AvActivity activity, final String msg) {
        this.activity = activity;
        this.msg = msg;
    }

    @Override
    public void run() {
        if (msg.length() == 0)
            return;
        try {
            int len = msg.getBytes("utf8").length;
            // The limit counts bytes, not characters. 60 Chinese characters take 180 UTF-8 bytes
            // and are rejected, while 160 ASCII letters pass.
            if (len > 160) {
                activity.mHandler
                        .sendEmptyMessage(AvActivity.ERROR_MESSAGE_TOO_LONG);
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        final TIMMessage message = new TIMMessage();
        // 添加文本内容
        final TIMTextElem elem = new TIMTextElem();
        elem.setText(msg);
        // 将elem添加到消息
        if (message.addElement(elem) != 0) {
            return;
        }
        activity.mConversation.sendMessage(message, new SendTextMessageCallback(this));
    }
}
