/*
 * Static helpers for the LAN transfer: Wi-Fi state, the local IPv4 and MAC addresses, a folder's
 * total size and the free space on external storage. Each lookup returns false, null or 0 when its
 * system service or listing is unavailable, rather than throwing.
 */
package com.android.hht.superapp.ipmsg;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class IpMsgUtils {

	public static boolean isWifiActive(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service means the method reports that Wi-Fi is not connected.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	/**
	 * The first IPv4 address that is not loopback, or null.
	 */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements()) {
				Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getLocalMacAddress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (wm == null) {
			return null;
		}
		WifiInfo info = wm.getConnectionInfo();
		// Null when the Wi-Fi service or its connection info is missing.
		return info == null ? null : info.getMacAddress();
	}

	/**
	 * Total length of the files under dir.
	 */
	public static long getDirSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		// listFiles gives null for a plain file or an unreadable folder, so either counts as 0,
		// not as the file's own length.
		if (files == null) {
			return 0;
		}
		for (File f : files) {
			// Recurses into subfolders, so the total counts file bytes at every depth.
			size += f.isDirectory() ? getDirSize(f) : f.length();
		}
		return size;
	}

	/**
	 * Free bytes on external storage.
	 */
	public static long getAvailaleSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBytes();
	}
}
