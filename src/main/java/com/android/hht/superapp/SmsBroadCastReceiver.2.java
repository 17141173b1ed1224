package com.android.hht.superapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fbee.zllctl.DeviceInfo;

class SmsBroadCastReceiver extends BroadcastReceiver {
	
	final DeviceListActivity activity;

	SmsBroadCastReceiver(DeviceListActivity device){
		activity = device;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.deviceInfo = (DeviceInfo) intent.getSerializableExtra("dinfo");
		DeviceInfo deviceinfo = new DeviceInfo();
		deviceinfo = activity.deviceInfo;
		if (deviceinfo.getDeviceName().equals(activity.mcontext.getString(R.string.curtain))) {
			if (!activity.curtainInfoUidList.contains(deviceinfo.getUId())) {
				activity.curtainInfoUidList.add(deviceinfo.getUId());
				activity.curtainInfoList.add(deviceinfo);
            }
			activity.flags = true;
		}
		if (deviceinfo.getDeviceName().equals(activity.mcontext.getString(R.string.socket))) {
			if (!activity.socketInfoUidList.contains(deviceinfo.getUId())) {
				activity.socketInfoUidList.add(deviceinfo.getUId());
				activity.socketInfoList.add(deviceinfo);
            }
			activity.flags = true;
		}
	}
}
