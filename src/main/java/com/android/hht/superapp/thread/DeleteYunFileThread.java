package com.android.hht.superapp.thread;

import android.os.Handler;
import android.os.Message;

import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.UIHandlerContants;

import java.util.List;

/**
 * Deletes the checked cloud files and folders of the list. When all deletes succeed the
 * containing folder is reloaded and posted with DELETE_SUCCESS, otherwise FAIL with DELETE_FAIL.
 */
public class DeleteYunFileThread extends Thread implements UIHandlerContants {

	private Handler mHandler;
	private String mUid;
	private List mDatas;

	public DeleteYunFileThread(Handler handler, String uid, List datas) {
		mHandler = handler;
		mUid = uid;
		mDatas = datas;
	}

	public void run() {
		boolean res = true;
		FileInfo first = null;
		for (Object item : mDatas.toArray()) {
			FileInfo info = (FileInfo) item;
			if (!info.getChecked()) {
				continue;
			}
			if (first == null) {
				first = info;
			}
			if (info.isFolder()) {
				res &= HttpDao.deleteFolder(info.getId());
			} else {
				res &= HttpDao.deleteFile(info.getId());
			}
		}
		if (res && first != null) {
			new YunNextFolderThread(mHandler, mUid, first.getFId(), first.getPath(), DELETE_SUCCESS).start();
		} else {
			Message message = new Message();
			message.what = FAIL;
			message.arg1 = DELETE_FAIL;
			mHandler.sendMessage(message);
		}
	}
}
