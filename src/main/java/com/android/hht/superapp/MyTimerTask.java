/*
 * Polls, every 10 ms, the flag that SmsBroadCastReceiver raises when a curtain or socket is
 * reported. When the flag is set, it adds a single "environment" entry with id 0 to the activity's
 * device list and posts DEVICE_SEARCH so the list is redrawn. The timer is cancelled on that first
 * hit, so one timer adds the entry at most once. Each constructor sets one target activity, and
 * run picks its branch by which is set.
 */
package com.android.hht.superapp;

import com.android.hht.superapp.entity.DeviceInfo;

import java.util.TimerTask;

class MyTimerTask extends TimerTask {
	
	MyTimerTask(final DeviceControlActivity activity){
		super();
		this.activity = activity;
		listActivity = null;
	}
	

	final DeviceControlActivity activity;

	
	public void run() {			
			if (listActivity != null) {
				run(listActivity);
				return;
			}
			// 是否有窗帘或者插座设备
			if (activity.flag) {
					activity.timer.cancel();
					DeviceInfo info =new DeviceInfo();
					info.setDeviceId(0);
					info.setDeviceType("environment");
					info.setDeviceName(activity.getString(R.string.environment_manger));
					// Earlier environment entries are removed before the new one is appended at
					// the end.
					for(int i=0;i<activity.deviceList.size();i++){
						if(((DeviceInfo) activity.deviceList.get(i)).getDeviceType()=="environment"){
							activity.deviceList.remove(i);
						}
					}
					activity.deviceList.add(info);
	
					activity.handler.sendEmptyMessage(DeviceControlActivity.DEVICE_SEARCH);
					activity.flag = false;
					activity. envirflags = true;
				} 				
			
			}

	final DeviceListActivity listActivity;
	
	MyTimerTask(DeviceListActivity device){
		activity = null;
		listActivity = device;
	}
	
	private void run(DeviceListActivity activity) {
		if (activity.flags) {
			activity.timer.cancel();//结束此定时器，扫描不到就一直扫描
			DeviceInfo devicedata = new DeviceInfo();
			devicedata.setDeviceId(0);
			devicedata.setDeviceType("environment");
			devicedata.setDeviceName(activity.getString(R.string.title_environment));
			// This variant locks the list while editing it, because the search code changes the
			// same list on another thread.
			synchronized (activity.deviceList) {
				for (int i = 0;i < activity.deviceList.size();i++) {
					if ("environment".equals(((com.android.hht.superapp.entity.DeviceInfo) activity.deviceList.get(i)).getDeviceType())) {
						activity.deviceList.remove(i);
					}
				}
				activity.deviceList.add(devicedata);// 把环控设备加入列表中
			}
			activity.handler.sendEmptyMessage(DeviceListActivity.DEVICE_SEARCH);
			activity.flags = false;
			activity.envirflags = true;
		}
	}
}
