/*
 * Mirrors one task's download in a low-importance, ongoing notification with a 0-100 progress bar,
 * posted again on each start and progress callback and cancelled on stop, fail or finish; pause
 * leaves it as it is.
 */
package com.android.hht.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/** Shows a task's progress as a notification, removed when the download ends. */
public class DownloadNotificationListener implements DownloadListener {

	private static final String CHANNEL_ID = "download";

	private final Context context;
	private final DownloadTask task;
	private final NotificationManager manager;
	private final int id;

	public DownloadNotificationListener(Context context, DownloadTask task) {
		this.context = context;
		this.task = task;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id comes from the URL's hash, so two tasks with the same URL share, and
		// replace, one notification.
		id = task.getUrl().hashCode();
	}

	private void show(int percent) {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android O a notification needs a channel; the channel is created on every call,
			// named after the task title.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, task.getTitle(), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(task.getTitle())
				.setContentText(task.getDescription() != null ? task.getDescription() : percent + "%")
				.setProgress(100, percent, false)
				.setOngoing(true);
		manager.notify(id, builder.build());
	}

	@Override
	public void onDownloadStart() {
		show(0);
	}

	@Override
	public void onDownloadProgress(long finishedSize, long totalSize, int percent) {
		show(percent);
	}

	@Override
	public void onDownloadPause() {
	}

	@Override
	public void onDownloadStop() {
		manager.cancel(id);
	}

	@Override
	public void onDownloadFail() {
		manager.cancel(id);
	}

	@Override
	public void onDownloadFinish(String filePath) {
		manager.cancel(id);
	}
}
