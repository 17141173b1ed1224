package com.android.hht.superapp;

import com.fbee.zllctl.Serial;

class GetDeviceThread implements Runnable {
	GetDeviceThread(final DeviceControlActivity activity){
		this.activity = activity;
	}
	final DeviceControlActivity activity;

	
	public void run() {
		activity.serial = new Serial();
		activity.serial.setmContext(activity.getApplicationContext());
		int gwnum=activity.serial.connectLANZll();
		if (gwnum>0) {
			String[] gwips=activity.serial.getGatewayIps(gwnum);//获取网关IP
			String[] snids=activity.serial.getBoxSnids(gwnum);//获取网关SNID
			int tag=activity.serial.connectLANZllByIp(gwips[0], snids[0]);
			if (tag>0) {
				activity.serial.getDevices();//发送获取device命令
			}
		}
	}

}
