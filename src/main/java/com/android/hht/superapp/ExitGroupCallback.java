/*
 * Finishes a member-exit message send for either AvActivity or GroupPhoneActivity, picked by
 * constructor, by turning its result into a MEMBER_EXIT_COMPLETE message on that owner's handler.
 * A success logs the first element's custom data as UTF-8 before posting. A failure logs its code
 * and description and posts the same message. The GroupPhoneActivity overloads mirror the
 * AvActivity paths with their own log tag and constant. Both paths dereference the owner's
 * mHandler, so that field must be set before the callback fires.
 */
package com.android.hht.superapp;

import android.util.Log;

import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.io.UnsupportedEncodingException;

class ExitGroupCallback implements TIMValueCallBack<TIMMessage> {
    private final AvActivity activity;

    ExitGroupCallback(final AvActivity activity) {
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
                "exit error" + code + ": " + desc);
        // Error and success both post MEMBER_EXIT_COMPLETE, so sendCloseMsg runs even when this
        // exit message failed.
        activity.mHandler
                .sendEmptyMessage(AvActivity.MEMBER_EXIT_COMPLETE);
    }

    @Override
    public void onSuccess(TIMMessage timMessage) {
        if (groupActivity != null) {
            onSuccess(groupActivity, timMessage);
            return;
        }

        TIMCustomElem elem = (TIMCustomElem) timMessage.getElement(0);
        try {
            Log.i("AvActivity",
                    "msgSystem send groupmsg exit  success :" + new String(
                            elem.getData(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Posted after the try block, so a failure to decode the payload for the log still lets
        // the exit finish.
        activity.mHandler
                .sendEmptyMessage(AvActivity.MEMBER_EXIT_COMPLETE);
    }

	/**
	 * Used by GroupPhoneActivity. Because activity stays null, the groupActivity check must come
	 * first in each callback.
	 */
	ExitGroupCallback(GroupPhoneActivity groupPhoneActivity) {
		activity = null;
		groupActivity = groupPhoneActivity;
	}

	private void onError(GroupPhoneActivity activity, int code, String desc) {
		Log.e("GroupPhoneActivity", "exit error" + code + ": " + desc);
		// MEMBER_EXIT_COMPLETE is sent on failure as well, so the close step runs even if the exit
		// message was not delivered.
		activity.mHandler.sendEmptyMessage(GroupPhoneActivity.MEMBER_EXIT_COMPLETE);
	}

	private void onSuccess(GroupPhoneActivity activity, TIMMessage timMessage) {
		TIMCustomElem elem = (TIMCustomElem) timMessage.getElement(0);
		try {
			Log.i("GroupPhoneActivity", "msgSystem send groupmsg exit  success :"
					+ new String(elem.getData(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		activity.mHandler.sendEmptyMessage(GroupPhoneActivity.MEMBER_EXIT_COMPLETE);
	}

	final GroupPhoneActivity groupActivity;

}
