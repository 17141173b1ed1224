/*
 * Receives upload events for UploadWorkDialog and turns each into a message for its handler, so
 * the dialog's state is changed on the handler's thread. On success it stores the file's URL and
 * then asks for the next file or signals that all are done.
 */
package com.android.hht.superapp.dialog;

import com.android.hht.superapp.upload.UploadFileManager.UploadCallBack;
import com.tencent.upload.task.ITask.TaskState;
import com.tencent.upload.task.data.FileInfo;

class UploadWorkCallBack implements UploadCallBack {
	final UploadWorkDialog owner;

	UploadWorkCallBack(UploadWorkDialog dialog) {
		owner = dialog;
	}

	@Override
	public void onUploadStateChange(TaskState state) {

	}

	@Override
	public void onUploadProgress(long totalSize, long sendSize) {
		owner.mHandler.sendEmptyMessage(3);
	}

	@Override
	public void onUploadSucceed(FileInfo fileInfo) {
		owner.resultDatas[owner.mCurUploadIndex] = fileInfo.url;
		owner.mCurUploadIndex
				+= 1;
		// With three files, the third success raises the index to 3, which equals the size, so
		// message 2 ends the run.
		if (owner.mCurUploadIndex < owner.mUploadList.size()) {
			owner.mHandler.sendEmptyMessage(1);
		} else {
			owner.mHandler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onUploadFailed(int errorCode, String errMsg) {
		owner.mHandler.sendEmptyMessage(0);
	}
}
