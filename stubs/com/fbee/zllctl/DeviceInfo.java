// Stand-in for the ZigBee gateway SDK's DeviceInfo: one device behind the gateway, with its last set state.
package com.fbee.zllctl;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String deviceName;
	private int uId;
	private byte deviceState;

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getUId() {
		return uId;
	}

	public void setUId(int uId) {
		this.uId = uId;
	}

	public byte getDeviceState() {
		return deviceState;
	}

	public void setDeviceState(byte deviceState) {
		this.deviceState = deviceState;
	}
}
