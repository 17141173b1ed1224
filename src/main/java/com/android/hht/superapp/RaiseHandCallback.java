/*
 * Reports an IM send result to either AvActivity or GroupPhoneActivity, chosen by constructor; a
 * non-null groupActivity routes each callback to a private overload. A success posts
 * RAISEHAND_PRAISE to that owner's handler, and a failure logs its code and description, so
 * nothing in the UI changes when the send fails.
 */
package com.android.hht.superapp;

import android.util.Log;

import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

class RaiseHandCallback implements TIMValueCallBack<TIMMessage> {
    private final AvActivity activity;

    RaiseHandCallback(final AvActivity activity) {
        this.activity = activity;
        groupActivity = null;
    }

    @Override
    public void onError(int code, String desc) {
        // The group owner is checked first because the AvActivity path would dereference a null
        // activity.
        if (groupActivity != null) {
            onError(groupActivity, code, desc);
            return;
        }
        Log.e("AvActivity",
                "raise hand error " + code + ": " + desc);

    }

    /**
     * Only after the send succeeds does RAISEHAND_PRAISE mark the hand as raised and disable the
     * button.
     */
    @Override
    public void onSuccess(TIMMessage timMessage) {
        if (groupActivity != null) {
            onSuccess(groupActivity, timMessage);
            return;
        }
        activity.mHandler.sendEmptyMessage(AvActivity.RAISEHAND_PRAISE);
    }

	/**
	 * Sets activity to null, so every callback takes the groupActivity branch.
	 */
	RaiseHandCallback(GroupPhoneActivity groupPhoneActivity) {
		activity = null;
		groupActivity = groupPhoneActivity;
	}

	private void onSuccess(GroupPhoneActivity activity, TIMMessage timMessage) {
		// RAISEHAND_PRAISE is sent only after a successful send. Errors are only logged.
		activity.mHandler.sendEmptyMessage(GroupPhoneActivity.RAISEHAND_PRAISE);
	}

	private void onError(GroupPhoneActivity activity, int code, String desc) {
		Log.e("GroupPhoneActivity","raise hand error "+code+": "+desc);
	}
	
	final GroupPhoneActivity groupActivity;
}
