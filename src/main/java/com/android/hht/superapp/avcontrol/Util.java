/*
 * Reports network state for the AV screens as small int codes, and shows or hides a waiting dialog
 * the caller already holds.
 */
package com.android.hht.superapp.avcontrol;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network and waiting-dialog helpers for the AV screens.
 */
public class Util {
	/**
	 * These codes are what getNetWorkType returns and what QavsdkControl keeps as its network
	 * type.
	 */
	public static final int NETTYPE_NONE = 0;
	public static final int NETTYPE_WIFI = 1;
	public static final int NETTYPE_MOBILE = 2;
	public static final int NETTYPE_ETHERNET = 3;

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network both count as unavailable.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** NETTYPE_NONE when nothing is connected. */
	public static int getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return NETTYPE_NONE;
		// Only Wi-Fi and Ethernet get their own codes. Every other connected type, mobile or
		// otherwise, maps to NETTYPE_MOBILE.
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return NETTYPE_WIFI;
		case ConnectivityManager.TYPE_ETHERNET:
			return NETTYPE_ETHERNET;
		default:
			return NETTYPE_MOBILE;
		}
	}

	/** Shows or hides a dialog the activity created; a dialog not yet created is skipped. */
	public static void switchWaitingDialog(Context context, ProgressDialog dialog, int dialogId, boolean show) {
		// The context and dialogId arguments are not used. Only the dialog's own showing state
		// decides the action.
		if (dialog == null)
			return;
		// It acts only when the state must change, so a repeated show or hide does nothing.
		if (show && !dialog.isShowing())
			dialog.show();
		else if (!show && dialog.isShowing())
			dialog.dismiss();
	}
}
