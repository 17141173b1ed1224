package com.tencent.upload.task;

import com.tencent.upload.task.data.FileInfo;

// Stand-in for the cloud upload SDK's upload listener.
public interface IUploadTaskListener {
	void onUploadFailed(int errorCode, String errorMsg);

	void onUploadProgress(long totalSize, long sendSize);

	void onUploadStateChange(ITask.TaskState state);

	void onUploadSucceed(FileInfo fileInfo);
}
