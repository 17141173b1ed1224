package com.android.hht.superapp;

import com.android.hht.superapp.entity.DeviceInfo;

import java.util.TimerTask;

class MyTimerTask extends TimerTask {
	
	MyTimerTask(final DeviceControlActivity activity){
		super();
		this.activity = activity;
	}
	

	final DeviceControlActivity activity;

	
	public void run() {			
			// 是否有窗帘或者插座设备
			if (activity.flag) {
					activity.timer.cancel();
					DeviceInfo info =new DeviceInfo();
					info.setDeviceId(0);
					info.setDeviceType("environment");
					info.setDeviceName(activity.getString(R.string.environment_manger));
					for(int i=0;i<activity.deviceList.size();i++){
						if(((DeviceInfo) activity.deviceList.get(i)).getDeviceType()=="environment"){
							activity.deviceList.remove(i);
						}
					}
					activity.deviceList.add(info);
	
					activity.handler.sendEmptyMessage(1);// DEVICE_SEARCH
					activity.flag = false;
					activity. envirflags = true;
				} 				
			
			}
}
