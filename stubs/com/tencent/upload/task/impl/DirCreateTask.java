package com.tencent.upload.task.impl;

import com.tencent.upload.Const.FileType;
import com.tencent.upload.task.ITask;

import java.io.File;

// Stand-in for the cloud upload SDK's folder creation; fails with -178 when the folder exists.
public class DirCreateTask extends ITask {
	public interface IListener {
		void onSuccess(CmdTaskRsp cmdRsp);

		void onFailure(int retCode, String retMsg);
	}

	public static class CmdTaskRsp {
	}

	private final String bucket;
	private final String path;
	private final IListener listener;

	public DirCreateTask(FileType type, String bucket, String path, String attr, IListener listener) {
		this.bucket = bucket;
		this.path = path;
		this.listener = listener;
	}

	/**
	 * This makes a local folder under root, not a cloud one, and it ignores the type and attr
	 * arguments.
	 */
	@Override
	public void run(File root) {
		final File dir = target(root, bucket, path);
		final boolean existed = dir.isDirectory();
		final boolean made = !existed && dir.mkdirs();
		post(new Runnable() {
			public void run() {
				if (existed)
					listener.onFailure(-178, "path already exists");
				else if (made)
					listener.onSuccess(new CmdTaskRsp());
				else
					listener.onFailure(-1, "cannot create " + path);
			}
		});
	}
}
