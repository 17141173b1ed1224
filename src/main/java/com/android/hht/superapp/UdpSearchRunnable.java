/*
 * Listens for UDP packets for DeviceControlActivity until a device whose data starts with "hiteap"
 * announces itself. It then stores that device's http address in SuperConstants.DEVICE_HOST_URL
 * and posts DEVICE_DATA to start the HTTP device search. A timeout, an error, or the radar
 * stopping posts DEVICE_SEARCH_FAILED instead.
 */
package com.android.hht.superapp;

import com.android.hht.superapp.util.SuperConstants;
import com.android.hht.superproject.utils.CommonUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

class UdpSearchRunnable implements Runnable {
	UdpSearchRunnable(final DeviceControlActivity activity){
		this.activity = activity;
	}
	final DeviceControlActivity activity;

	public void run() {
		DatagramSocket ds = null;
		try {
			// Binds to port 2564 + 14188 = 16752.
			ds = new DatagramSocket(2564 + 14188);
			while (activity.isRuning) {

				DatagramPacket dp = new DatagramPacket(new byte[1024], 1024);
				// If 8 seconds pass with no packet, receive throws, and the catch below posts
				// DEVICE_SEARCH_FAILED and ends the loop.
				ds.setSoTimeout(8000);
				ds.receive(dp);
				String hostIp = dp.getAddress().getHostAddress();

				byte[] bs = dp.getData();
				// Only the first six characters of the first 19 bytes are compared with "hiteap".
				String deviceType = new String(bs, 0, 19);

				deviceType = deviceType.substring(0, 6);
				byte[] deviceDataBytes = CommonUtils.extractHex(
						dp.getData(), 0x3c, 3);
				int hostPort = CommonUtils.hexToInt(deviceDataBytes);
				if (deviceType.equals("hiteap")) {
					SuperConstants.DEVICE_HOST_URL = "http://" + hostIp + ":"
							+ hostPort + "/";
					activity.handler.sendEmptyMessage(DeviceControlActivity.DEVICE_DATA);
					break;
				} else {
					// Packets from other devices end the search only once the radar reports it has
					// stopped scanning.
					if (activity.radarView.getBIsStopScan() == true) {
						activity.isRuning = false;
						activity.handler.sendEmptyMessage(DeviceControlActivity.DEVICE_SEARCH_FAILED);
					}
				}

			}

		} catch (Exception e) {
			activity.handler.sendEmptyMessage(DeviceControlActivity.DEVICE_SEARCH_FAILED);
			e.printStackTrace();
		} finally {
			// Closes the socket on every exit: found, timed out, stopped or failed.
			if (ds != null) {
				try {
					ds.disconnect();
					ds.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

}
