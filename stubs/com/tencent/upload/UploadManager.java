package com.tencent.upload;

import android.content.Context;

import com.tencent.upload.Const.FileType;
import com.tencent.upload.task.ITask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

// Stand-in for the cloud upload SDK's manager: the "cloud" is the folder cloud/ in the app cache.
// Tasks run at once; their results reach the listeners on the main looper.
public class UploadManager {
	private final File root;
	private final Map<Integer, ITask> tasks = new HashMap<Integer, ITask>();

	public UploadManager(Context context, String appId, FileType type, String persistenceId) {
		root = new File(context.getCacheDir(), "cloud");
	}

	public boolean sendCommand(ITask task) {
		task.run(root);
		return true;
	}

	public boolean upload(ITask task) {
		synchronized (tasks) {
			tasks.put(task.getTaskId(), task);
		}
		task.run(root);
		return true;
	}

	/** A cancelled upload reports nothing more, even when its transfer has already ended. */
	public boolean cancel(int taskId) {
		ITask task;
		synchronized (tasks) {
			task = tasks.remove(taskId);
		}
		if (task == null)
			return false;
		task.cancel();
		return true;
	}
}
