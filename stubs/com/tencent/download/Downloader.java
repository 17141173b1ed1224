package com.tencent.download;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.download.core.DownloadResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

// Stand-in for the download SDK: copies a stored file (file:// URL or path) into the cache folder
// given at construction. Results reach the listener on the main looper.
public class Downloader {
	public interface DownloadListener {
		void onDownloadCanceled(String url);

		void onDownloadFailed(String url, DownloadResult result);

		void onDownloadProgress(String url, long total, float progress);

		void onDownloadSucceed(String url, DownloadResult result);
	}

	private final File cacheDir;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public Downloader(Context context, String appId, String path) {
		cacheDir = new File(path);
	}

	/**
	 * This is ignored here, and so are the two settings below. Each download runs to its end on
	 * the calling thread inside download(), so there is no queue, unlike the SDK's asynchronous
	 * downloads.
	 */
	public void setMaxConcurrent(int max) {
	}

	public void enableHTTPRange(boolean enable) {
	}

	public void enableKeepAlive(boolean enable) {
	}

	public boolean hasCache(String url) {
		return getCacheFile(url).exists();
	}

	public File getCacheFile(String url) {
		return new File(cacheDir, source(url).getName());
	}

	public void cleanCache() {
		File[] files = cacheDir.listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
	}

	public boolean download(final String url, final DownloadListener listener) {
		final File src = source(url);
		final File dest = getCacheFile(url);
		String error = null;
		try {
			cacheDir.mkdirs();
			copy(src, dest);
		} catch (Exception e) {
			error = String.valueOf(e);
		}
		final boolean ok = error == null;
		mainHandler.post(new Runnable() {
			public void run() {
				DownloadResult result = new DownloadResult(dest.getAbsolutePath());
				if (ok) {
					// Progress is reported once, at 1, and only after the copy has finished,
					// whereas the SDK reports it as data arrives.
					listener.onDownloadProgress(url, dest.length(), 1f);
					listener.onDownloadSucceed(url, result);
				} else {
					listener.onDownloadFailed(url, result);
				}
			}
		});
		return true;
	}

	/** Downloads finish when started, so there is nothing left to cancel. */
	public void cancel(String url, DownloadListener listener) {
	}

	public void cancelAll() {
	}

	private static File source(String url) {
		String path = url.startsWith("file:") ? Uri.parse(url).getPath() : url;
		return new File(path == null ? url : path);
	}

	private static void copy(File src, File dest) throws Exception {
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dest);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
