/*
 * Downloads a task's URL into its file on a fresh thread per start, streaming in 8 KB chunks, and
 * turns each stage into a message posted to the main looper, where it is handed to a copy of the
 * listeners registered for that task. Listeners are keyed by the task object itself, so
 * registration must use the same instance that is started. Deleting a task sets its cancelled
 * flag, which the running loop checks per chunk, and drops its listeners, so later messages for it
 * reach no one.
 */
package com.android.hht.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs each started task on its own thread with HttpURLConnection and reports to the listeners
 * registered for it, on the main thread.
 */
public class DownloadTaskManager {

	private static DownloadTaskManager instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Guarded by the manager's lock; a listener added twice is called twice.
	 */
	private final Map<DownloadTask, List<DownloadListener>> listeners = new HashMap<DownloadTask, List<DownloadListener>>();

	/** One manager for the process; the context is not kept. */
	public static synchronized DownloadTaskManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadTaskManager();
		}
		return instance;
	}

	public synchronized void registerListener(DownloadTask task, DownloadListener listener) {
		List<DownloadListener> list = listeners.get(task);
		if (list == null) {
			list = new ArrayList<DownloadListener>();
			listeners.put(task, list);
		}
		list.add(listener);
	}

	/** Forgets the task and its listeners; a running download stops and its partial file is removed. */
	public synchronized void deleteDownloadTask(DownloadTask task) {
		task.cancelled = true;
		listeners.remove(task);
	}

	public void startDownload(final DownloadTask task) {
		// Cleared so a task deleted earlier can run again; it then reports only to listeners
		// registered after the deletion.
		task.cancelled = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(task);
			}
		}).start();
	}

	private void download(DownloadTask task) {
		post(task, START, 0, 0);
		File file = task.getFile();
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long done = 0;
			int percent = -1;
			int n;
			try {
				while ((n = in.read(buf)) != -1) {
					// Checked after each read, so the chunk just read is discarded when the task
					// is cancelled.
					if (task.cancelled) {
						break;
					}
					out.write(buf, 0, n);
					done += n;
					// Progress is posted only when the whole percent changes: with total
					// 1,000,000, 8192 bytes give 0 (posted, as percent starts at -1), 16384 give
					// 1, and so on, about 101 posts in all; with total -1 the percent stays 0 and
					// only the first chunk is posted.
					int p = total > 0 ? (int) (done * 100 / total) : 0;
					if (p != percent) {
						percent = p;
						post(task, PROGRESS, done, total);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (task.cancelled) {
				file.delete();
				post(task, STOP, 0, 0);
			} else {
				post(task, FINISH, 0, 0);
			}
		} catch (IOException e) {
			file.delete();
			post(task, FAIL, 0, 0);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static final int START = 0, PROGRESS = 1, STOP = 2, FAIL = 3, FINISH = 4;

	private void post(final DownloadTask task, final int what, final long done, final long total) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<DownloadListener> list;
				synchronized (DownloadTaskManager.this) {
					list = listeners.get(task);
					if (list == null) {
						return;
					}
					list = new ArrayList<DownloadListener>(list);
				}
				for (DownloadListener l : list) {
					switch (what) {
					case START:
						l.onDownloadStart();
						break;
					case PROGRESS:
						l.onDownloadProgress(done, total, total > 0 ? (int) (done * 100 / total) : 0);
						break;
					case STOP:
						l.onDownloadStop();
						break;
					case FAIL:
						l.onDownloadFail();
						break;
					case FINISH:
						l.onDownloadFinish(task.getFile().getPath());
						break;
					}
				}
			}
		});
	}
}
