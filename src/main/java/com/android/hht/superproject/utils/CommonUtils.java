package com.android.hht.superproject.utils;

import android.content.Context;

import com.android.hht.superproject.util.AppUtils;

import java.util.Arrays;

/**
 * Older name of AppUtils, plus the byte helpers of the device search.
 */
public class CommonUtils extends AppUtils {
	/** len bytes of data from offset. */
	public static byte[] extractHex(byte[] data, int offset, int len) {
		return Arrays.copyOfRange(data, offset, offset + len);
	}

	/** Unsigned big-endian value of bytes; {0x00, 0x1F, 0x90} gives 8080. */
	public static int hexToInt(byte[] bytes) {
		int value = 0;
		for (byte b : bytes) {
			value = (value << 8) | (b & 0xFF);
		}
		return value;
	}

	public static void showToastText(Context context, String msg) {
		showToast(context, msg);
	}
}
