/*
 * Logs the result of sending the group message that answers a video-call invitation: a failure
 * logs its code and description, and a success logs the message's first element as text.
 */
package com.android.hht.superapp;

import android.util.Log;

import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.io.UnsupportedEncodingException;

class AnswerVcCallback implements TIMValueCallBack<TIMMessage> {

	AnswerVcCallback(GroupPhoneActivity groupPhoneActivity) {
		activity = groupPhoneActivity;
	}

	@Override
	public void onError(int code, String desc) {
		Log.e("GroupPhoneActivity", "enter error" + code + ": " + desc);
	}

	@Override
	public void onSuccess(TIMMessage timMessage) {
		// The first element is taken to be a custom element, and its raw byte payload is decoded
		// as UTF-8 only so it can be logged.
		TIMCustomElem elem = (TIMCustomElem) timMessage.getElement(0);
		try {
			Log.i("GroupPhoneActivity", "anwserVCInvitation send groupmsg enter  success :"
					+ new String(elem.getData(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	final GroupPhoneActivity activity;

}
