package com.android.hht.superapp.entity;

import java.io.Serializable;

/**
 * A classroom device.
 */
public class DeviceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int deviceId;
	private String deviceName;
	private String deviceType;

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
}
