package com.tencent.upload.task.impl;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

// Stand-in for the cloud upload SDK's file upload: copies the file into the storage folder and
// reports its file:// URL.
public class FileUploadTask extends ITask {
	private final String bucket;
	private final String srcPath;
	private final String destPath;
	private final IUploadTaskListener listener;

	public FileUploadTask(String bucket, String srcPath, String destPath, String attr, IUploadTaskListener listener) {
		this.bucket = bucket;
		this.srcPath = srcPath;
		this.destPath = destPath;
		this.listener = listener;
	}

	@Override
	public void run(File root) {
		final File dest = target(root, bucket, destPath);
		final long total = new File(srcPath).length();
		String error = null;
		try {
			dest.getParentFile().mkdirs();
			copy(new File(srcPath), dest);
		} catch (Exception e) {
			error = String.valueOf(e);
		}
		final String err = error;
		post(new Runnable() {
			public void run() {
				listener.onUploadStateChange(TaskState.SENDING);
				if (err != null) {
					listener.onUploadStateChange(TaskState.FAILED);
					listener.onUploadFailed(-1, err);
					return;
				}
				listener.onUploadProgress(total, total);
				listener.onUploadStateChange(TaskState.SUCCEED);
				FileInfo info = new FileInfo();
				info.url = "file://" + dest.getAbsolutePath();
				listener.onUploadSucceed(info);
			}
		});
	}

	static void copy(File src, File dest) throws Exception {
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
