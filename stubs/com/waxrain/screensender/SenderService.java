// Stand-in for the screen sender SDK's SenderService: holds the camera frames and sizes the app hands over; nothing is sent.
package com.waxrain.screensender;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.Display;

public class SenderService extends Service {

	public static int mPreviewWidth_wanted = 640;
	public static int mPreviewHeight_wanted = 480;
	public static int mPreviewWidth = mPreviewWidth_wanted;
	public static int mPreviewHeight = mPreviewHeight_wanted;
	public static boolean cameraRGBMode = false;
	public static final Object mImageMutex = new Object();
	public static final Object mCameraMutex = new Object();
	public static byte[] mImageBuffer;
	public static byte[] mCameraBuffer;
	public static Display _display;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
