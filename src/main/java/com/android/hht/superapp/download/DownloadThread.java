/*
 * Starts one file download with the xUtils HttpUtils client and keeps the returned HttpHandler in
 * a DownloadInfo, so the download can later be paused or cancelled. ProgressCallBack reports
 * progress to the progress bar and percent text passed in here.
 */
package com.android.hht.superapp.download;

import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;

public class DownloadThread {

	String filePath;
	private String target;

	TextView download_percent;
	ProgressBar progressbar;

	private HttpUtils http = new HttpUtils();
	private HttpHandler handler;
	DownloadInfo info = new DownloadInfo();

	public DownloadThread(String filePath, String target,
			ProgressBar progressbar, TextView download_percent) {
		this.filePath = filePath;
		this.target = target;
		this.progressbar = progressbar;
		this.download_percent = download_percent;
	}

	public void start() {
		handler = http.download(filePath, target, true, true,
				new ProgressCallBack(this));
		
		info.setHandler(handler);
		Log.d("DD", handler.toString() + "   对象");
		
		
	}

	/**
	 * stop and cancel depend on start having run first, because the handler is stored only there.
	 */
	public void stop() {
		
		info.getHandler().pause();
	}
	public void cancel() {
		info.getHandler().cancel();
		
	}

}
