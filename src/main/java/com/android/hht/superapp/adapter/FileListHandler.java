/*
 * Handles result messages for NativeFileManagerAdapter on the handler's thread. On SUCCESS it
 * replaces the adapter's list with the List carried in msg.obj and shows a toast picked by the
 * result code in msg.arg1. It then zeroes the static checkNum on DownloadListActivity, republishes
 * the adapter's own count through updateTitle and redraws. On FAIL it only shows the matching
 * failure toast. The loading indicator is hidden first for every message.
 */
package com.android.hht.superapp.adapter;

import android.os.Handler;
import android.os.Message;

import com.android.hht.superapp.DownloadListActivity;
import com.android.hht.superapp.R;
import com.android.hht.superproject.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

class FileListHandler extends Handler {
	final NativeFileManagerAdapter owner;

	FileListHandler(NativeFileManagerAdapter adapter) {
		owner = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		AppUtils.hideLoading();
		// 根据不同的消息类型执行不同的UI操作!
		switch (msg.what) {
		case NativeFileManagerAdapter.SUCCESS:
			// The list is created when missing so the addAll below always has a target; clearing
			// in place keeps the same list object the adapter already reads.
			if (owner.mDatas == null)
				owner.mDatas = new ArrayList();
			else
				owner.mDatas.clear();
			// A null msg.obj leaves the adapter with an empty list rather than the old rows.
			List list = (List) msg.obj;
			if (list != null)
				owner.mDatas.addAll(list);
			// msg.arg1 为具体操作的结果码
			switch (msg.arg1) {
			case 200:
				AppUtils.showToast(owner.mContext, R.string.file_query_success);
				break;
			case 300:
				AppUtils.showToast(owner.mContext, R.string.file_move_success);
				break;
			case 302:
				AppUtils.showToast(owner.mContext, R.string.file_copy_success);
				break;
			case 400:
				AppUtils.showToast(owner.mContext, R.string.file_delete_success);
				break;
			case 500:
				AppUtils.showToast(owner.mContext,
						R.string.file_rename_success);
				break;
			}
			if (owner.mDatas == null || owner.mDatas.size() < 0) {
				break;
			}
			DownloadListActivity.checkNum = 0;
			owner.updateTitle();

			owner.notifyDataSetChanged();
			break;
		case NativeFileManagerAdapter.FAIL:
			switch (msg.arg1) {
			case 201:
				AppUtils.showToast(owner.mContext, R.string.file_query_fail);
				break;
			case 301:
				AppUtils.showToast(owner.mContext, R.string.file_move_fail);
				break;
			case 401:
				AppUtils.showToast(owner.mContext, R.string.file_delete_fail);
				break;
			case 501:
				AppUtils.showToast(owner.mContext, R.string.file_rename_fail);
				break;
			}
			break;
		}

		// Runs for every message, including FAIL and unknown what values, so the list is redrawn
		// even when no data changed.
		owner.notifyDataSetChanged();
		super.handleMessage(msg);
	}
}
