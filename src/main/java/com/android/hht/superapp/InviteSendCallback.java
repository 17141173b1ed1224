/*
 * Logs the result of sending a group message through the TIM SDK: errors with their code and
 * description, and on success the data of the first element, cast to a custom element and decoded
 * as UTF-8.
 */
package com.android.hht.superapp;

import android.util.Log;

import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.io.UnsupportedEncodingException;

class InviteSendCallback implements TIMValueCallBack {
	final GroupPhoneActivity activity;

	InviteSendCallback(GroupPhoneActivity context) {
		this.activity = context;
	}

	@Override
	public void onError(int code, String desc) {
		Log.e("GroupPhoneActivity", "enter error" + code + ": " + desc);
	}

	public void onSuccess(TIMMessage msg) {
		TIMCustomElem elem = (TIMCustomElem) msg.getElement(0);

		try {
			Log.i("GroupPhoneActivity", "inviteVC sendVCInvitation send groupmsg enter  success :"
					+ new String(elem.getData(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onSuccess(Object data) {
		// The untyped callback casts its data to TIMMessage and forwards it to the typed overload.
		onSuccess((TIMMessage) data);
	}
}
