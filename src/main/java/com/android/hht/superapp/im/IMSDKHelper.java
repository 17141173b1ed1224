package com.android.hht.superapp.im;

import android.content.Context;

import com.tencent.TIMManager;

/**
 * Starts the IM client once for the process.
 */
public class IMSDKHelper {
	private static boolean clientStarted = false;

	public void init(Context context) {
		TIMManager.getInstance().init(context.getApplicationContext());
		clientStarted = true;
	}

	public boolean getClientStarted() {
		return clientStarted;
	}
}
