/*
 * Downloads an APK into DOWNLOAD_APK_PATH as appname plus ".apk" and reports progress through the
 * callback. Each bundle carries progress, appname and appurl. Progress is a percentage after each
 * chunk and -1 on any exception. The notify id is only stored here for the caller.
 */
package com.android.hht.superapp.thread;

import android.os.Bundle;

import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.SuperConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloadThread extends Thread {
	private CallbackBundle mCallback = null;
	private String appname = null;
	private String appurl = null;
	private int iNotifyId = -1;
	private String fullpath = null;
	private int appsize;

	public ApkDownloadThread(CallbackBundle callback, String appname,
			String url, int appsize) {
		mCallback = callback;

		this.appname = appname;
		this.appurl = url;
		this.appsize = appsize;

		fullpath = SuperConstants.DOWNLOAD_APK_PATH + appname + ".apk";
	}

	public String getApkPath() {
		return fullpath;
	}

	public int getNotifyId() {
		return iNotifyId;
	}

	public void run() {
		int percent = 0;
		long completesize = 0;
		int offset = 0;
		// A 512 KB read buffer; each read writes at most this much and triggers one callback.
		byte[] data = new byte[512 * 1024];

		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

		HttpURLConnection connection = null;
		InputStream is = null;
		RandomAccessFile file = null;
		try {
			connection = (HttpURLConnection) new URL(appurl).openConnection();

			if (null == connection) {
				return;
			}
			connection.setConnectTimeout(5000);
			connection.setRequestMethod("GET");
			// Identity encoding keeps the bytes read equal to the file size, which the percentage
			// divides by.
			connection.setRequestProperty("Accept-Encoding", "identity");
			connection.setRequestProperty("RANGE", "bytes=" + 0 + "-"
					+ appsize);
			
			// 判断目录是否存在
			File dir = new File(SuperConstants.DOWNLOAD_APK_PATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			
			file = new RandomAccessFile(fullpath, "rwd");

			if (null == file) {
				return;
			}

			// Truncates any earlier file, so every download starts from byte 0.
			file.setLength(0);
			file.seek(0);

			is = connection.getInputStream();

			if (null == is) {
				return;
			}

			while ((offset = is.read(data, 0, data.length)) != -1) {
				file.write(data, 0, offset);

				completesize += offset;
				// Long arithmetic before the int cast; 1,048,576 of 4,194,304 bytes gives 25. An
				// appsize of 0 makes the division throw, which the catch reports as -1.
				percent = (int) (completesize * 100 / appsize);

				Bundle bundle = new Bundle();
				bundle.putInt("progress", percent);
				bundle.putString("appname", appname);
				bundle.putString("appurl", appurl);
				
				// Called on this download thread once per chunk.
				mCallback.callback(bundle);
			}
		} catch (Exception e) {
			e.printStackTrace();

			Bundle bundle = new Bundle();
			bundle.putInt("progress", -1);
			bundle.putString("appname", appname);
			bundle.putString("appurl", appurl);

			mCallback.callback(bundle);
		} finally {
			if (null != is) {
				try {
					is.close();
					is = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (null != file) {
				try {
					file.close();
					file = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (null != connection) {
				connection.disconnect();
				connection = null;
			}
		}
	}

	public void setNotifyId(int id) {
		iNotifyId = id;
	}
}
