/*
 * Checks a text and sends it on the activity's conversation as a message with a single text
 * element. Empty text, an encoding failure or a rejected element stops without notice, while
 * oversize text is reported through the activity's handler.
 */
package com.android.hht.superapp;

import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.io.UnsupportedEncodingException;

class SendMessageRunnable implements Runnable{
	
	SendMessageRunnable(GroupPhoneActivity groupPhoneActivity, String text) {
		activity = groupPhoneActivity;
		msg = text;
	}

	public void run() {
		if (msg.length() == 0) {
			return;
		}
		int length = 0;
		try {
			// The limit counts UTF-8 bytes, not characters: 60 Chinese characters at 3 bytes each
			// make 180 bytes, so that text is rejected.
			length = msg.getBytes("utf8").length;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return;
		}
		// messages longer than 160 bytes are rejected
		if(length > 160){
			activity.mHandler.sendEmptyMessage(GroupPhoneActivity.ERROR_MESSAGE_TOO_LONG);
			return;
		}
		TIMMessage msg_user = new TIMMessage();
		TIMTextElem elem = new TIMTextElem();
		elem.setText(msg);
		if (msg_user.addElement(elem) != 0) {
			return;
		}
		activity.mConversation.sendMessage(msg_user, new SendMessageCallback(this));
	}

	
	private final String msg;
	final GroupPhoneActivity activity;
}
