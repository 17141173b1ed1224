/*
 * Runs the upload sequence on the dialog's handler thread. Message 1 uploads the file at
 * mCurUploadIndex. Message 2 returns the work, the URLs and the remote prefix. Message 0 reports
 * failure and closes the dialog, and message 3 advances the loading animation. The messages are
 * posted by UploadWorkDialog.onCreate, UploadWorkCallBack and this handler itself.
 */
package com.android.hht.superapp.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.hht.superapp.R;
import com.android.hht.superapp.upload.UploadFileManager;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.FileUtils;

import java.io.File;

// Messages: 0 = failed, 1 = upload next file, 2 = all done, 3 = progress tick.
class UploadWorkHandler extends Handler {
	final UploadWorkDialog owner;

	UploadWorkHandler(UploadWorkDialog dialog) {
		super();
		owner = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Toast.makeText(owner.mContext, owner.mContext.getString(R.string.work_upload_fail),
					Toast.LENGTH_SHORT).show();
			owner.setResult(Activity.RESULT_CANCELED);
			owner.finish();
			break;
		case 1:
			owner.mTvProg.setText(new StringBuilder()
					.append(owner.mCurUploadIndex + 1).append("/").append(owner.mUploadList.size())
					.toString());
			final String path = (String) owner.mUploadList.get(owner.mCurUploadIndex);
			File uploadFile = new File(path);
			// A missing file fails the whole run through message 0 instead of being skipped.
			if(uploadFile.exists()) {
				boolean match = FileUtils.isImageFile(path);

				String finalPath = path;
				if (match) {
					// Image files are compressed first with the arguments 1024, 1024 and 500, and
					// the path that comes back is uploaded in place of the original.
					finalPath = AppUtils.compressImage((String) owner.mUploadList.get(owner.mCurUploadIndex), 1024, 1024, 500);
				}
				
		        UploadFileManager mUploadFileManager = UploadFileManager.getInstance()
		                .getUploadFileManager(owner.mContext, "work", owner.mUploadCallBack);
		        // The remote name keeps the local file name under the shared prefix, so photo.jpg
		        // becomes "42/1000/photo.jpg".
		        String tempPath = new StringBuilder(String.valueOf(owner.mStrUploadPath)).append(uploadFile.getName()).toString();
		        owner.mUploadAddrList.add(tempPath);
		        mUploadFileManager.upload(finalPath, tempPath);
			} else {
				owner.mHandler.sendEmptyMessage(0);
			}
			break;
		case 2:
			Intent ie = new Intent();
			ie.putExtra("work", owner.mWorkInfoEntity);
			// The caller reads the URLs under this key, in the same order as the work's attachment
			// list.
			ie.putExtra("UploadWorkDialog.uploadWorkResult", owner.resultDatas);
			ie.putExtra("path", owner.mStrUploadPath);
			owner.setResult(Activity.RESULT_OK, ie);
			owner.finish();
			break;
		case 3:
			owner.setProgress();
			break;
		}
	}
}
