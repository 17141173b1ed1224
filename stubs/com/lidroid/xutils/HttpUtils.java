// Stand-in for xUtils' HttpUtils: downloads a URL to a file with HttpURLConnection on a small thread pool.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

	private static final ExecutorService DOWNLOADS = Executors.newFixedThreadPool(3);

	public HttpUtils() {
	}

	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callback) {
		HttpHandler<File> handler = new HttpHandler<File>(url, target, autoResume, autoRename, callback);
		DOWNLOADS.execute(handler);
		return handler;
	}
}
