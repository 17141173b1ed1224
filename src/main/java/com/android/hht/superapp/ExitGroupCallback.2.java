package com.android.hht.superapp;

import android.util.Log;

import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.io.UnsupportedEncodingException;

class ExitGroupCallback implements TIMValueCallBack<TIMMessage> {

	ExitGroupCallback(GroupPhoneActivity groupPhoneActivity) {
		activity = groupPhoneActivity;
	}

	@Override
	public void onError(int paramInt, String paramString) {
		Log.e("GroupPhoneActivity", "exit error" + paramInt + ": " + paramString);
		// Message 260 is sent on failure as well, so the close step runs even if the exit message
		// was not delivered.
		activity.mHandler.sendEmptyMessage(260);
	}

	@Override
	public void onSuccess(TIMMessage paramT) {
		// Assumes the first element is a custom element. Any other element type throws
		// ClassCastException.
		TIMCustomElem elem = (TIMCustomElem) paramT.getElement(0);
		try {
			Log.i("GroupPhoneActivity", "msgSystem send groupmsg exit  success :"
					+ new String(elem.getData(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		activity.mHandler.sendEmptyMessage(260);
	}

	final GroupPhoneActivity activity;

}
