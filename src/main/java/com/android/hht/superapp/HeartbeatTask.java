/*
 * Timer task that calls the activity's heartbeat method on each run, on the Timer's own thread
 * rather than the UI thread.
 */
package com.android.hht.superapp;

import java.util.TimerTask;

class HeartbeatTask extends TimerTask {

	HeartbeatTask(GroupPhoneActivity groupPhoneActivity) {
		activity = groupPhoneActivity;
	}

	public void run() {
		activity.heartClick();
	}
	
	final GroupPhoneActivity activity;
}
