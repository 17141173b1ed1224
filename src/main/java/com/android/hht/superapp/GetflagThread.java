/*
 * Starts a Timer that runs MyTimerTask at once and then every 10 ms for whichever activity was
 * given. The worker thread ends right after scheduling, and polling continues on the Timer's own
 * thread until MyTimerTask cancels it.
 */
package com.android.hht.superapp;

import java.util.Timer;

	class GetflagThread implements Runnable {

		GetflagThread(final DeviceControlActivity activity){
			this.activity = activity;
			listActivity = null;
		}
		final DeviceControlActivity activity;

		public void run() {			
			if (listActivity != null) {
				run(listActivity);
				return;
			}
			activity.timer = new Timer();
			activity.timer.schedule(new MyTimerTask(activity), 0, 10);				
		}
	
	final DeviceListActivity listActivity;

	GetflagThread(DeviceListActivity deviceListActivity){
		activity = null;
		listActivity = deviceListActivity;
	}

	private void run(DeviceListActivity activity) {
		activity.timer = new Timer();
		activity.timer.schedule(new MyTimerTask(activity), 0, 10);
	}
	}
