// Stand-in for the ZigBee gateway SDK's Serial: gateways and devices come from lists given with
// addGateway and addDevice; getDevices reports each device by the "com.feibi.callback" broadcast
// and setDeviceState records the state on the listed device.
package com.fbee.zllctl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Serial {

	public static final String ACTION_CALLBACK = "com.feibi.callback";

	private static final List<String[]> GATEWAYS = new ArrayList<String[]>();
	private static final List<DeviceInfo> DEVICES = new ArrayList<DeviceInfo>();

	private Context mContext;
	private String connectedIp;

	public static synchronized void addGateway(String ip, String snid) {
		GATEWAYS.add(new String[] { ip, snid });
	}

	public static synchronized void addDevice(DeviceInfo info) {
		DEVICES.add(info);
	}

	public void setmContext(Context context) {
		mContext = context;
	}

	/** Looks for gateways on the LAN; returns how many were found. */
	public int connectLANZll() {
		synchronized (Serial.class) {
			return GATEWAYS.size();
		}
	}

	public String[] getGatewayIps(int count) {
		return column(count, 0);
	}

	public String[] getBoxSnids(int count) {
		return column(count, 1);
	}

	private String[] column(int count, int col) {
		synchronized (Serial.class) {
			String[] out = new String[Math.min(count, GATEWAYS.size())];
			for (int i = 0; i < out.length; i++) {
				out[i] = GATEWAYS.get(i)[col];
			}
			return out;
		}
	}

	/** Returns 1 when the gateway with this ip and snid is known, else 0. */
	public int connectLANZllByIp(String ip, String snid) {
		synchronized (Serial.class) {
			for (String[] g : GATEWAYS) {
				if (g[0].equals(ip) && g[1].equals(snid)) {
					connectedIp = ip;
					return 1;
				}
			}
		}
		return 0;
	}

	/** Drops the gateway connection; getDevices reports nothing until connectLANZllByIp again. */
	public void releaseSource() {
		synchronized (Serial.class) {
			connectedIp = null;
		}
	}

	public void getDevices() {
		List<DeviceInfo> devices;
		synchronized (Serial.class) {
			devices = connectedIp == null ? new ArrayList<DeviceInfo>() : new ArrayList<DeviceInfo>(DEVICES);
		}
		// the gateway answers later, as the SDK does: after the caller has registered its receiver
		for (final DeviceInfo info : devices) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Intent intent = new Intent(ACTION_CALLBACK);
					intent.putExtra("dinfo", info);
					mContext.sendBroadcast(intent);
				}
			});
		}
	}

	public void setDeviceState(DeviceInfo info, int state) {
		synchronized (Serial.class) {
			for (DeviceInfo d : DEVICES) {
				if (d.getUId() == info.getUId()) {
					d.setDeviceState((byte) state);
				}
			}
		}
	}
}
