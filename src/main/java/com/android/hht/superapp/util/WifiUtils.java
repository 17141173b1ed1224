/*
 * Wraps the system WifiManager to switch Wi-Fi on, hold a Wi-Fi lock, and build and join a network
 * configuration. The manager comes from the application context, so this object keeps no reference
 * to the given context. The lock is created on the first acquire, under the name given to the
 * constructor, and reused afterwards. Acquire and release both check isHeld, so repeated calls do
 * not stack.
 */
package com.android.hht.superapp.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi switching, joining and locking.
 */
public class WifiUtils {
	private final WifiManager mWifiManager;
	private final String mLockName;
	private WifiManager.WifiLock mWifiLock;

	public WifiUtils(Context context) {
		this(context, "WifiUtils");
	}

	public WifiUtils(Context context, String lockName) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		mLockName = lockName;
	}

	public void openWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	/** Keeps Wi-Fi awake while transfers run. */
	public void acquireWifiLock() {
		if (mWifiLock == null) {
			mWifiLock = mWifiManager.createWifiLock(mLockName);
		}
		if (!mWifiLock.isHeld()) {
			mWifiLock.acquire();
		}
	}

	public void releaseLock() {
		if (mWifiLock != null && mWifiLock.isHeld()) {
			mWifiLock.release();
		}
	}

	/**
	 * Adds the network and connects to it.
	 *
	 * @return true when the network was accepted and enabled
	 */
	public boolean addNetwork(WifiConfiguration config) {
		int netId = mWifiManager.addNetwork(config);
		// addNetwork returns -1 when the system rejects the configuration; in that case
		// enableNetwork is not called. Passing true to enableNetwork disables the other configured
		// networks.
		return netId != -1 && mWifiManager.enableNetwork(netId, true);
	}

	/**
	 * Builds a configuration for ssid.
	 *
	 * @param type 1 open, 2 WEP, 3 WPA/WPA2
	 */
	public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects text values in double quotes, so an ssid of Home becomes
		// "Home". The keys below are quoted the same way.
		config.SSID = "\"" + ssid + "\"";
		if (type == 1) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == 2) {
			config.hiddenSSID = true;
			config.wepKeys[0] = "\"" + password + "\"";
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		} else {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		return config;
	}
}
