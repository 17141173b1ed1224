package com.android.hht.superapp.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lidroid.xutils.exception.DbException;

/**
 * Holds the one DownloadManager of the app and keeps the process alive while it is needed.
 */
public class DownloadService extends Service {

	private static DownloadManager DOWNLOAD_MANAGER;

	public static synchronized DownloadManager getDownloadManager(Context context) {
		if (DOWNLOAD_MANAGER == null) {
			DOWNLOAD_MANAGER = new DownloadManager(context.getApplicationContext());
			context.startService(new Intent(context, DownloadService.class));
		}
		return DOWNLOAD_MANAGER;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// running downloads stop with the service and can be resumed later
		if (DOWNLOAD_MANAGER != null) {
			for (int i = 0; i < DOWNLOAD_MANAGER.getDownloadInfoListCount(); i++) {
				try {
					DOWNLOAD_MANAGER.stopDownload(i);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
		super.onDestroy();
	}
}
