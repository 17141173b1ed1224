// Stand-in for xUtils' LogUtils: debug logging.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "xUtils";

	public static void d(String content) {
		Log.d(TAG, content);
	}
}
