package com.android.hht.superapp.code;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Holds the scan window that the viewfinder draws: a centred square three quarters of the
 * screen's shorter side.
 */
final class CameraManager {

	private static CameraManager cameraManager;

	private Rect framingRect;

	static CameraManager get() {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
		return cameraManager;
	}

	Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
			int side = Math.min(dm.widthPixels, dm.heightPixels) * 3 / 4;
			int left = (dm.widthPixels - side) / 2;
			int top = (dm.heightPixels - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}
}
