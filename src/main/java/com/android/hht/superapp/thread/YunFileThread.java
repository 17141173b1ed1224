package com.android.hht.superapp.thread;

import android.os.Handler;
import android.os.Message;

import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superapp.util.UIHandlerContants;

/**
 * Base of the cloud file changes (delete, move, rename): after a change the folder that held the
 * changed entry is reloaded with YunNextFolderThread.
 */
abstract class YunFileThread extends Thread implements UIHandlerContants {

	protected Handler mHandler;
	protected String mUid;

	YunFileThread(Handler handler, String uid) {
		mHandler = handler;
		mUid = uid;
	}

	/**
	 * Reloads the folder of changed and posts it with code; when changed is null posts FAIL with
	 * failCode in arg1 and obj.
	 */
	protected void finish(FileInfo changed, int code, int failCode, Object obj) {
		if (changed != null) {
			new YunNextFolderThread(mHandler, mUid, changed.getFId(), changed.getPath(), code).start();
		} else {
			Message message = new Message();
			message.what = FAIL;
			message.obj = obj;
			message.arg1 = failCode;
			mHandler.sendMessage(message);
		}
	}
}
