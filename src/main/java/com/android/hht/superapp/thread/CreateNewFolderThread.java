/*
 * Creates a cloud folder through HttpDao on its own thread. On success it starts
 * YunNextFolderThread to reload the parent folder's listing with code CREATE_FOLDER_SUCCESS. On
 * failure it posts FAIL to the handler, with the folder name and CREATE_FOLDER_FAIL.
 */
package com.android.hht.superapp.thread;

import android.os.Handler;
import android.os.Message;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.UIHandlerContants;

public class CreateNewFolderThread extends Thread implements UIHandlerContants {
	
	private Handler mHandler;
	private String mUid;
	private String mParentFolderId;
	private String mFolderName;
	private String mPath;

	public CreateNewFolderThread(Handler handler, String uid, String parentFolderId, String folderName, String path) {
		mHandler = handler;
		mUid = uid;
		mParentFolderId = parentFolderId;
		mFolderName = folderName;
		mPath = path;
	}
	public void run() {

		if (HttpDao.createFolder(mUid, mParentFolderId, mFolderName)) {
			//new 成功，再调用获取文件列表接口
			YunNextFolderThread thread = new YunNextFolderThread(mHandler, mUid, mParentFolderId, mPath, CREATE_FOLDER_SUCCESS);
			thread.start();
		} else {
			//创建文件夹失败
			Message message = new Message();
			message.what = FAIL;
			message.obj = mFolderName;
			message.arg1 = CREATE_FOLDER_FAIL;
			mHandler.sendMessage(message);
		}
	}
}
