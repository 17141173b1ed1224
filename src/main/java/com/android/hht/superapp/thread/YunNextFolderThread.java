package com.android.hht.superapp.thread;

import android.os.Handler;
import android.os.Message;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.UIHandlerContants;

import java.util.List;

/**
 * Loads the first level of a cloud folder and posts SUCCESS with the FileInfo list in obj and
 * the given result code in arg1 (REQUEST_DATE_SUCCESS when none is given).
 */
public class YunNextFolderThread extends Thread implements UIHandlerContants {

	private Handler mHandler;
	private String mUid;
	private String mFolderId;
	private String mPath;
	private int mCode;

	public YunNextFolderThread(Handler handler, String uid, String folderId, String path) {
		this(handler, uid, folderId, path, REQUEST_DATE_SUCCESS);
	}

	public YunNextFolderThread(Handler handler, String uid, String folderId, String path, int code) {
		mHandler = handler;
		mUid = uid;
		mFolderId = folderId;
		mPath = path;
		mCode = code;
	}

	public void run() {
		List list = HttpDao.getFolderFristLevelchildsList(mUid, mFolderId, mPath);
		Message message = new Message();
		message.what = SUCCESS;
		message.obj = list;
		message.arg1 = mCode;
		mHandler.sendMessage(message);
	}
}
