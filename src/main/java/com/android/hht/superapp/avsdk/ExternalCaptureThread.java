package com.android.hht.superapp.avsdk;

import android.content.Context;

/**
 * Feeds an external video source to the AV session while canRun is set. The AV stand-in carries
 * no video, so the thread only keeps its pace until it is stopped.
 */
public class ExternalCaptureThread extends Thread {
	private static final long FRAME_INTERVAL = 66;// about 15 fps
	public volatile boolean canRun = true;
	public ExternalCaptureThread(Context context) {
		super("ExternalCapture");
	}

	@Override
	public void run() {
		while (canRun) {
			try {
				Thread.sleep(FRAME_INTERVAL);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
