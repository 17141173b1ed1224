/*
 * Logs the result of an IM message send for either AvActivity or GroupPhoneActivity, chosen by
 * constructor. The public callbacks test groupActivity and, when it is set, forward to private
 * overloads that log under the GroupPhoneActivity tag; otherwise they log under the AvActivity
 * tag. A success decodes the first element's custom data as UTF-8 for the log, and neither outcome
 * changes activity state or posts to a handler.
 */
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
    public void onError(int code, String desc) {
        if (groupActivity != null) {
            onError(groupActivity, code, desc);
            return;
        }
        Log.e("AvActivity",
                "enter error" + code + ": " + desc);
    }

    @Override
    public void onSuccess(TIMMessage timMessage) {
        if (groupActivity != null) {
            onSuccess(groupActivity, timMessage);
            return;
        }
        // Element 0 must be a TIMCustomElem; any other element type makes this cast throw.
        TIMCustomElem elem = (TIMCustomElem) timMessage.getElement(0);
        try {
            Log.i("AvActivity",
                    "inviteVC sendVCInvitation send groupmsg enter  success :" + new String(
                            elem.getData(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Leaves activity null, so only groupActivity is used by the overloads this instance reaches.
	 */
	InviteVcCallback(GroupPhoneActivity groupPhoneActivity) {
		activity = null;
		groupActivity = groupPhoneActivity;
	}

	private void onError(GroupPhoneActivity activity, int code, String desc) {
		Log.e("GroupPhoneActivity", "enter error" + code + ": " + desc);
	}

	private void onSuccess(GroupPhoneActivity activity, TIMMessage timMessage) {
		TIMCustomElem elem = (TIMCustomElem) timMessage.getElement(0);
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
