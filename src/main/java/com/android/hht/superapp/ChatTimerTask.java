package com.android.hht.superapp;

import java.util.TimerTask;

class ChatTimerTask extends TimerTask {
	final GroupPhoneActivity activity;

	ChatTimerTask(GroupPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Runs on the Timer thread, so the work is handed to mHandler as REMOVE_CHAT_ITEM_TIMER_TASK.
		activity.mHandler.sendEmptyMessage(GroupPhoneActivity.REMOVE_CHAT_ITEM_TIMER_TASK);
	}
}
