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
    public void onError(int i, String s) {
        if (groupActivity != null) {
            onError(groupActivity, i, s);
            return;
        }
        Log.e("AvActivity",
                "raise hand error " + i + ": " + s);

    }

    /**
     * Only after the send succeeds does 267 mark the hand as raised and disable the button.
     */
    @Override
    public void onSuccess(TIMMessage timMessage) {
        if (groupActivity != null) {
            onSuccess(groupActivity, timMessage);
            return;
        }
        activity.mHandler.sendEmptyMessage(267);
    }

	RaiseHandCallback(GroupPhoneActivity groupPhoneActivity) {
		activity = null;
		groupActivity = groupPhoneActivity;
	}

	private void onSuccess(GroupPhoneActivity activity, TIMMessage arg0) {
		// Message 267 is sent only after a successful send. Errors are only logged.
		activity.mHandler.sendEmptyMessage(267);
	}

	private void onError(GroupPhoneActivity activity, int arg0, String arg1) {
		Log.e("GroupPhoneActivity","raise hand error "+arg0+": "+arg1);
	}
	
	final GroupPhoneActivity groupActivity;
}
