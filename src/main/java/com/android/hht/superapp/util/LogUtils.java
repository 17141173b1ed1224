/*
 * Wraps android.util.Log at the debug, info and error levels. The forms without a tag use the
 * fixed tag SuperApp. Each message goes through String.valueOf, so a null message is logged as the
 * text null.
 */
package com.android.hht.superapp.util;

import android.util.Log;

/**
 * Log wrapper. Messages without a tag go under TAG.
 */
public class LogUtils {
	/** Default tag. */
	private static final String TAG = "SuperApp";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, String.valueOf(msg), tr);
	}
}
