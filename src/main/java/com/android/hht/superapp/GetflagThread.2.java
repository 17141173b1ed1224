package com.android.hht.superapp;

import java.util.Timer;

class GetflagThread implements Runnable {
	
	final DeviceListActivity activity;

	GetflagThread(DeviceListActivity device){
		activity = device;
	}

	@Override
	public void run() {
		activity.timer = new Timer();
		activity.timer.schedule(new MyTimerTask(activity), 0, 10);
	}
}
