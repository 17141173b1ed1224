package com.android.hht.superapp;

import com.fbee.zllctl.Serial;

class GetDeviceThread implements Runnable {

	final DeviceListActivity activity;

	GetDeviceThread(DeviceListActivity device) {
		activity = device;
	}

	@Override
	public void run() {
		DeviceListActivity.serial = new Serial();
		DeviceListActivity.serial.setmContext(activity.getApplicationContext());
		int ipnumber = DeviceListActivity.serial.connectLANZll();
		if (ipnumber > 0) {
			String gatewayips[] = DeviceListActivity.serial.getGatewayIps(ipnumber);
			String snids[] = DeviceListActivity.serial.getBoxSnids(ipnumber);
			ipnumber = DeviceListActivity.serial.connectLANZllByIp(gatewayips[0], snids[0]);
			if(ipnumber > 0){
				DeviceListActivity.serial.getDevices();
			}
		}
	}
}
