package com.android.hht.superapp;

import android.util.Log;

import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.io.UnsupportedEncodingException;

class InviteVcCallback implements TIMValueCallBack<TIMMessage> {

	InviteVcCallback(GroupPhoneActivity groupPhoneActivity) {
		activity = groupPhoneActivity;
	}

	@Override
	public void onError(int paramInt, String paramString) {
		Log.e("GroupPhoneActivity", "enter error" + paramInt + ": " + paramString);
	}

	@Override
	public void onSuccess(TIMMessage paramT) {
		// Assumes the first element is a custom element. Any other element type throws
		// ClassCastException.
		TIMCustomElem elem = (TIMCustomElem) paramT.getElement(0);
		// The payload is decoded only for the log. UTF-8 is always supported, so this catch does
		// not trigger in practice.
		try {
			Log.i("GroupPhoneActivity",
					"inviteVC sendVCInvitation " +
							"send groupmsg enter  success :"
					+ new String(elem.getData(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	final GroupPhoneActivity activity;

}
