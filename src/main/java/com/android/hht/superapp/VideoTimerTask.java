package com.android.hht.superapp;

import java.util.TimerTask;

class VideoTimerTask extends TimerTask {
	final GroupPhoneActivity activity;

	VideoTimerTask(GroupPhoneActivity groupPhoneActivity) {
		this.activity = groupPhoneActivity;
	}

	@Override
	public void run() {
		// second is incremented on the Timer thread; UPDAT_WALL_TIME_TIMER_TASK lets the handler
		// react on its own thread.
		activity.second = activity.second + 1;
		activity.mHandler.sendEmptyMessage(GroupPhoneActivity.UPDAT_WALL_TIME_TIMER_TASK);
	}
}
