package com.android.hht.superapp;

import java.util.TimerTask;

class ChatTimerTask extends TimerTask {
	final GroupPhoneActivity activity;

	ChatTimerTask(GroupPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Runs on the Timer thread, so the work is handed to mHandler as message 258.
		activity.mHandler.sendEmptyMessage(258);
	}
}
