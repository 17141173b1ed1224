package com.tencent.upload.task;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

// Stand-in for the cloud upload SDK's task; the work is done against a local folder.
public abstract class ITask {
	public enum TaskState {
		WAITING, SENDING, SUCCEED, FAILED, CANCEL
	}

	private static int nextId = 1;
	private static Handler mainHandler;
	private final int taskId;
	private String auth;
	private volatile boolean cancelled;

	protected ITask() {
		synchronized (ITask.class) {
			taskId = nextId++;
		}
	}

	public int getTaskId() {
		return taskId;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public void cancel() {
		cancelled = true;
	}

	protected boolean isCancelled() {
		return cancelled;
	}

	/** Runs the task against the storage root; results go to the listener on the main looper. */
	public abstract void run(File root);

	protected static synchronized void post(Runnable r) {
		if (mainHandler == null)
			mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(r);
	}

	protected static File target(File root, String bucket, String path) {
		return new File(new File(root, bucket), path.startsWith("/") ? path.substring(1) : path);
	}
}
