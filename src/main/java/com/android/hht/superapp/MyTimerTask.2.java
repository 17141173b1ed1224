package com.android.hht.superapp;

import com.android.hht.superapp.entity.DeviceInfo;

import java.util.TimerTask;

class MyTimerTask extends TimerTask {

	final DeviceListActivity activity;
	
	MyTimerTask(DeviceListActivity device){
		activity = device;
	}
	
	@Override
	public void run() {
		if (activity.flags) {
			activity.timer.cancel();//结束此定时器，扫描不到就一直扫描
			DeviceInfo devicedata = new DeviceInfo();
			devicedata.setDeviceId(0);
			devicedata.setDeviceType("environment");
			devicedata.setDeviceName(activity.getString(R.string.title_environment));
			for (int i = 0;i < activity.deviceList.size();i++) {
				if ("environment".equals(((com.android.hht.superapp.entity.DeviceInfo) activity.deviceList.get(i)).getDeviceType())) {
					activity.deviceList.remove(i);
				}
			}
			activity.deviceList.add(devicedata);// 把环控设备加入列表中
			activity.handler.sendEmptyMessage(1);
			activity.flags = false;
			activity.envirflags = true;
		}
	}
}
