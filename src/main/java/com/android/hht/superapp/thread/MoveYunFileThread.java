package com.android.hht.superapp.thread;

import android.os.Handler;
import android.os.Message;

import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.UIHandlerContants;

import java.util.List;

/**
 * Moves the given cloud files and folders into folder toFid. When all moves succeed the source
 * folder is reloaded and posted with MOVE_SUCCESS, otherwise FAIL with MOVE_FAIL.
 */
public class MoveYunFileThread extends Thread implements UIHandlerContants {

	private Handler mHandler;
	private String mUid;
	private List mFiles;
	private String mToFid;

	public MoveYunFileThread(Handler handler, String uid, List files, String toFid) {
		mHandler = handler;
		mUid = uid;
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
		if (res && !mFiles.isEmpty()) {
			FileInfo first = (FileInfo) mFiles.get(0);
			new YunNextFolderThread(mHandler, mUid, first.getFId(), first.getPath(), MOVE_SUCCESS).start();
		} else {
			Message message = new Message();
			message.what = FAIL;
			message.arg1 = MOVE_FAIL;
			mHandler.sendMessage(message);
		}
	}
}
