package com.android.hht.superapp;

import android.util.Log;

import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.io.UnsupportedEncodingException;

class InviteVcCallback implements TIMValueCallBack<TIMMessage> {
    private final AvActivity activity;

    InviteVcCallback(final AvActivity activity) {
        this.activity = activity;
        groupActivity = null;
    }

    @Override
    public void onError(int i, String s) {
        if (groupActivity != null) {
            onError(groupActivity, i, s);
            return;
        }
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
        if (groupActivity != null) {
            onSuccess(groupActivity, timElems);
            return;
        }
        TIMCustomElem elem = (TIMCustomElem) timElems.getElement(0);
        try {
            Log.i("AvActivity",
                    "inviteVC sendVCInvitation send groupmsg enter  success :" + new String(
                            elem.getData(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

	InviteVcCallback(GroupPhoneActivity groupPhoneActivity) {
		activity = null;
		groupActivity = groupPhoneActivity;
	}

	private void onError(GroupPhoneActivity activity, int paramInt, String paramString) {
		Log.e("GroupPhoneActivity", "enter error" + paramInt + ": " + paramString);
	}

	private void onSuccess(GroupPhoneActivity activity, TIMMessage paramT) {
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

	final GroupPhoneActivity groupActivity;

}
