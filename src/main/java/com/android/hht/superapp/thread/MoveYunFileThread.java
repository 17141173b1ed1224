package com.android.hht.superapp.thread;

import android.os.Handler;

import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superapp.net.HttpDao;

import java.util.List;

/**
 * Moves the given cloud files and folders into folder toFid. When all moves succeed the source
 * folder is reloaded and posted with MOVE_SUCCESS, otherwise FAIL with MOVE_FAIL.
 */
public class MoveYunFileThread extends YunFileThread {

	private List mFiles;
	private String mToFid;

	public MoveYunFileThread(Handler handler, String uid, List files, String toFid) {
		super(handler, uid);
		mFiles = files;
		mToFid = toFid;
	}

	public void run() {
		boolean res = true;
		for (Object item : mFiles) {
			FileInfo info = (FileInfo) item;
			if (info.isFolder()) {
				res &= HttpDao.moveFolder(mUid, info.getId(), mToFid);
			} else {
				res &= HttpDao.moveFile(mUid, info.getId(), info.getName(), info.getFId(), mToFid);
			}
		}
		finish(res && !mFiles.isEmpty() ? (FileInfo) mFiles.get(0) : null, MOVE_SUCCESS, MOVE_FAIL, null);
	}
}
