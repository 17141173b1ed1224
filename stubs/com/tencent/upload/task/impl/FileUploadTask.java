package com.tencent.upload.task.impl;

import com.android.hht.superproject.util.StoragePaths;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

// Stand-in for the cloud upload SDK's file upload: PUTs the file to the backend stand-in's file
// store (StoragePaths.serverUrl + files/bucket/dest) on its own thread and reports that URL.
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
		new Thread() {
			public void run() {
				upload();
			}
		}.start();
	}

	private void upload() {
		final long total = new File(srcPath).length();
		String error = null;
		String url = null;
		try {
			URI base = new URI(StoragePaths.serverUrl);
			URI dest = new URI(base.getScheme(), null, base.getHost(), base.getPort(),
					"/files/" + bucket + (destPath.startsWith("/") ? "" : "/") + destPath, null, null);
			// reported as the cloud gives it, ending in the file's own name
			url = dest.toString();
			HttpURLConnection conn = (HttpURLConnection) new URL(dest.toASCIIString()).openConnection();
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(total);
			copy(new FileInputStream(srcPath), conn.getOutputStream());
			if (conn.getResponseCode() != 200)
				error = "HTTP " + conn.getResponseCode();
			conn.disconnect();
		} catch (Exception e) {
			error = String.valueOf(e);
		}
		final String err = error;
		final String fileUrl = url;
		post(new Runnable() {
			public void run() {
				// A cancel only mutes the callbacks, and the PUT itself still completes, unlike
				// the SDK, where cancel stops the transfer.
				if (isCancelled())
					return;
				// SENDING is reported only after the transfer has ended, followed by a single
				// progress call with the full size, where the SDK reports these while sending.
				listener.onUploadStateChange(TaskState.SENDING);
				if (err != null) {
					listener.onUploadStateChange(TaskState.FAILED);
					listener.onUploadFailed(-1, err);
					return;
				}
				listener.onUploadProgress(total, total);
				listener.onUploadStateChange(TaskState.SUCCEED);
				FileInfo info = new FileInfo();
				info.url = fileUrl;
				listener.onUploadSucceed(info);
			}
		});
	}

	static void copy(InputStream in, OutputStream out) throws Exception {
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
		} finally {
			in.close();
			out.close();
		}
	}
}
