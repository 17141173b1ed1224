package com.android.hht.superapp;

import java.util.Timer;

	class GetflagThread implements Runnable {

		GetflagThread(final DeviceControlActivity activity){
			this.activity = activity;
		}
		final DeviceControlActivity activity;

		public void run() {			
			activity.timer = new Timer();
			activity.timer.schedule(new MyTimerTask(activity), 0, 10);				
		}
	}
