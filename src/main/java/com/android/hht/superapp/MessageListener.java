/*
 * Receives batches of new instant messages and logs each batch's size. A batch goes to the
 * activity's chat refresh only while the activity is on top and has a group ID.
 */
package com.android.hht.superapp;

import android.util.Log;

import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;

class MessageListener implements TIMMessageListener {
	
	MessageListener(GroupPhoneActivity groupPhoneActivity) {
		activity = groupPhoneActivity;
	}

	@Override
	public boolean onNewMessages(List<TIMMessage> lst) {
		Log.d("GroupPhoneActivity", "onNewMessagesGet  " + lst.size());

		if (activity.isTopActivity()) {
			if (null != activity.groupId) {
				activity.refreshChat2(lst);
			}
		}
		return false;
	}
	
	final GroupPhoneActivity activity;
}
