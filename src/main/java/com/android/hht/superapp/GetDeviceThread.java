/*
 * Connects through Serial to a gateway on the local network and asks it for its devices, working
 * for either DeviceControlActivity or DeviceListActivity. Each constructor sets one target and
 * nulls the other, and run picks its branch by which one is set. The new Serial replaces the
 * target class's static serial field.
 */
package com.android.hht.superapp;

import com.fbee.zllctl.Serial;

class GetDeviceThread implements Runnable {
	GetDeviceThread(final DeviceControlActivity activity){
		this.activity = activity;
		listActivity = null;
	}
	final DeviceControlActivity activity;

	
	public void run() {
		if (listActivity != null) {
			run(listActivity);
			return;
		}
		activity.serial = new Serial();
		activity.serial.setmContext(activity.getApplicationContext());
		// connectLANZll returns how many gateways were found; the IP and SNID arrays are requested
		// for that count and only the first gateway is connected. For example, 2 found means
		// gwips[0] with snids[0].
		int gwnum=activity.serial.connectLANZll();
		if (gwnum>0) {
			String[] gwips=activity.serial.getGatewayIps(gwnum);//获取网关IP
			String[] snids=activity.serial.getBoxSnids(gwnum);//获取网关SNID
			int tag=activity.serial.connectLANZllByIp(gwips[0], snids[0]);
			if (tag>0) {
				// The return value isn't used; curtains and sockets reach the activities through
				// SmsBroadCastReceiver.
				activity.serial.getDevices();//发送获取device命令
			}
		}
	}

	final DeviceListActivity listActivity;

	GetDeviceThread(DeviceListActivity deviceListActivity) {
		activity = null;
		listActivity = deviceListActivity;
	}

	private void run(DeviceListActivity activity) {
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
