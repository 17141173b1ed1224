package com.android.hht.superapp.util;

import android.hardware.Camera;

import java.util.List;

/**
 * Camera size lists; null when the camera reports none.
 */
public class HHSupportedSizesReflect {
	public static List<Camera.Size> getSupportedPictureSizes(Camera.Parameters parameters) {
		return parameters.getSupportedPictureSizes();
	}

	public static List<Camera.Size> getSupportedPreviewSizes(Camera.Parameters parameters) {
		return parameters.getSupportedPreviewSizes();
	}
}
