package com.android.hht.superapp.thread;

import android.os.Handler;

import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superapp.net.HttpDao;

import java.util.List;

/**
 * Deletes the checked cloud files and folders of the list. When all deletes succeed the
 * containing folder is reloaded and posted with DELETE_SUCCESS, otherwise FAIL with DELETE_FAIL.
 */
public class DeleteYunFileThread extends YunFileThread {

	private List mDatas;

	public DeleteYunFileThread(Handler handler, String uid, List datas) {
		super(handler, uid);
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
		finish(res ? first : null, DELETE_SUCCESS, DELETE_FAIL, null);
	}
}
