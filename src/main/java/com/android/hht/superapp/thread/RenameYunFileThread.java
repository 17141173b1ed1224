package com.android.hht.superapp.thread;

import android.os.Handler;

import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superapp.net.HttpDao;

/**
 * Renames a cloud file or folder. On success the containing folder is reloaded and posted with
 * RENAME_SUCCESS; on failure FAIL is posted with RENAME_FAIL and the new name.
 */
public class RenameYunFileThread extends YunFileThread {

	private FileInfo mFileInfo;
	private String mNewName;

	public RenameYunFileThread(Handler handler, String uid, FileInfo fileInfo, String newName) {
		super(handler, uid);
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
		finish(res ? mFileInfo : null, RENAME_SUCCESS, RENAME_FAIL, mNewName);
	}
}
