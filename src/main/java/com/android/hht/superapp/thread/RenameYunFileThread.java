package com.android.hht.superapp.thread;

import android.os.Handler;
import android.os.Message;

import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.UIHandlerContants;

/**
 * Renames a cloud file or folder. On success the containing folder is reloaded and posted with
 * RENAME_SUCCESS; on failure FAIL is posted with RENAME_FAIL and the new name.
 */
public class RenameYunFileThread extends Thread implements UIHandlerContants {

	private Handler mHandler;
	private String mUid;
	private FileInfo mFileInfo;
	private String mNewName;

	public RenameYunFileThread(Handler handler, String uid, FileInfo fileInfo, String newName) {
		mHandler = handler;
		mUid = uid;
		mFileInfo = fileInfo;
		mNewName = newName;
	}

	public void run() {
		boolean res;
		if (mFileInfo.isFolder()) {
			res = HttpDao.reFolderName(mUid, mFileInfo.getId(), mNewName);
		} else {
			res = HttpDao.reFileName(mUid, mFileInfo.getId(), mFileInfo.getFId(), mNewName);
		}
		if (res) {
			new YunNextFolderThread(mHandler, mUid, mFileInfo.getFId(), mFileInfo.getPath(), RENAME_SUCCESS).start();
		} else {
			Message message = new Message();
			message.what = FAIL;
			message.obj = mNewName;
			message.arg1 = RENAME_FAIL;
			mHandler.sendMessage(message);
		}
	}
}
