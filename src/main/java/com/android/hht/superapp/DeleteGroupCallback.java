/*
 * Logs a failed IM send for one of two activities, chosen by the constructor used. A non-null
 * groupActivity routes errors to the GroupPhoneActivity log tag, and a success does nothing.
 */
package com.android.hht.superapp;

import android.util.Log;

import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

class DeleteGroupCallback implements TIMValueCallBack<TIMMessage> {
    private final AvActivity activity;

    DeleteGroupCallback(final AvActivity activity) {
        this.activity = activity;
        groupActivity = null;
    }

    @Override
    public void onError(int code, String desc) {
        // Each constructor sets exactly one of activity and groupActivity, so this null test picks
        // the owner.
        if (groupActivity != null) {
            onError(groupActivity, code, desc);
            return;
        }
        Log.e("AvActivity",
                "delete group error " + code + ": " + desc);

    }

    @Override
    public void onSuccess(TIMMessage timMessage) {

    }

	DeleteGroupCallback(GroupPhoneActivity groupPhoneActivity) {
		activity = null;
		groupActivity = groupPhoneActivity;
	}

	private void onError(GroupPhoneActivity activity, int code, String desc) {
		Log.e("GroupPhoneActivity","delete group error "+code +": "+desc);
	}
	
	final GroupPhoneActivity groupActivity;

}
