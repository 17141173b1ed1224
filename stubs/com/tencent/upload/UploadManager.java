package com.tencent.upload;

import android.content.Context;

import com.tencent.upload.Const.FileType;
import com.tencent.upload.task.ITask;

import java.io.File;

// Stand-in for the cloud upload SDK's manager: the "cloud" is the folder cloud/ in the app cache.
// Tasks run at once; their results reach the listeners on the main looper.
public class UploadManager {
	private final File root;

	public UploadManager(Context context, String appId, FileType type, String persistenceId) {
		root = new File(context.getCacheDir(), "cloud");
	}

	public boolean sendCommand(ITask task) {
		task.run(root);
		return true;
	}

	public boolean upload(ITask task) {
		task.run(root);
		return true;
	}

	/** Tasks finish when started, so there is nothing left to cancel. */
	public boolean cancel(int taskId) {
		return false;
	}
}
