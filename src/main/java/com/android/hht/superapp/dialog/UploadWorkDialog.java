/*
 * Activity shown as a progress dialog that uploads a work's attachment files one at a time, in
 * list order, and returns their URLs to the caller. onCreate copies the attachment paths into
 * mUploadList, sizes resultDatas and posts message 1 to UploadWorkHandler. Each success reported
 * to UploadWorkCallBack stores a URL and advances mCurUploadIndex, then posts 1 again, or 2 after
 * the last file. This activity, the handler and the callback share mCurUploadIndex, mUploadList,
 * resultDatas and mStrUploadPath. Pressing back cancels the upload and finishes with
 * RESULT_CANCELED.
 */
package com.android.hht.superapp.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superproject.RootActivity;
import com.android.hht.superapp.entity.WorkInfoEntity;
import com.android.hht.superapp.upload.UploadFileManager;
import com.android.hht.superapp.upload.UploadFileManager.UploadCallBack;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.ArrayList;

public class UploadWorkDialog extends RootActivity {
	private static final String TAG = "UploadWorkDialog";
	Context mContext = null;
	private String uid = null;
	WorkInfoEntity mWorkInfoEntity = null;
	/**
	 * Local attachment paths in upload order; it is a raw list, so readers cast each element to
	 * String.
	 */
	ArrayList mUploadList = new ArrayList();

	/**
	 * Remote path of each upload that has started, appended in the same order as mUploadList.
	 */
	ArrayList mUploadAddrList = new ArrayList();

	/**
	 * Position of the file now uploading, which is also the slot in resultDatas that receives its
	 * URL.
	 */
	int mCurUploadIndex = 0;

	TextView mTvProg = null;

	/**
	 * Remote folder prefix shared by every file in this run, in the form uid/time/.
	 */
	String mStrUploadPath = null;
	private ImageView mIvPb = null;
	private int index = 0;

	// Shows the next of the nine loading frames, wrapping around after the last.
	final void setProgress() {
		switch (index) {
		case 0:
			mIvPb.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.load01));
			break;
		case 1:
			mIvPb.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.load02));
			break;
		case 2:
			mIvPb.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.load03));
			break;
		case 3:
			mIvPb.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.load04));
			break;

		case 4:
			mIvPb.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.load05));
			break;
		case 5:
			mIvPb.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.load06));
			break;

		case 6:
			mIvPb.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.load07));
			break;
		case 7:
			mIvPb.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.load08));
			break;
		case 8:
			mIvPb.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.load09));
			break;

		default:
			break;

		}
		// Keeps index within 0..8, so each progress message shows the next frame, and load01
		// follows load09.
		index++;
		if (index > 8) {
			index = 0;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		// Only the back key's down event cancels; the up event and every other key go to the
		// default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			UploadFileManager.getInstance().cancelUpoad();

			setResult(RESULT_CANCELED, new Intent());

			finish();
			flag = true;

		} else {

			flag = super.dispatchKeyEvent(event);
		}

		return flag;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_dialog);
		TextView tv = (TextView) findViewById(R.id.progress_title);
		if (getIntent().getBooleanExtra("send", false)) {
			tv.setText(getString(R.string.work_uploading_send));
		} else {
			tv.setText(getString(R.string.work_uploading_edit));
		}
		mContext = this;
		PreferenceStore ps = new PreferenceStore(mContext,
				"UserInfo");
		uid = ps.getString("user_id", null);
		// For example, uid 42 at time 1000 gives "42/1000/"; if no user_id is stored,
		// String.valueOf turns the null into "null".
		mStrUploadPath = new StringBuilder(String.valueOf(uid)).append("/")
				.append(System.currentTimeMillis()).append("/").toString();
		mWorkInfoEntity = (WorkInfoEntity) getIntent().getSerializableExtra(
				"work");
		mTvProg = (TextView) findViewById(R.id.upload_progress_text);
		mIvPb = (ImageView) findViewById(R.id.imageview_pb);

		setProgress();
		if (mWorkInfoEntity.strAttachmentFilePath != null
				&& mWorkInfoEntity.strAttachmentFilePath.size() > 0) {
			mUploadList.addAll(mWorkInfoEntity.strAttachmentFilePath);
		}

		// With no attachments no message is posted, so no upload starts and the dialog stays open
		// until back is pressed.
		if (mUploadList.size() > 0) {
			mTvProg.setText(new StringBuilder()
					.append(mCurUploadIndex + 1).append("/").append(mUploadList.size())
					.toString());
			// One slot per file, filled in list order by UploadWorkCallBack and returned to the
			// caller by message 2.
			resultDatas = new String[mUploadList.size()];
			mHandler.sendEmptyMessage(1);
		}
	}

	String[] resultDatas = null;
	UploadCallBack mUploadCallBack = new UploadWorkCallBack(this);

	/**
	 * Built along with the activity, so the no-argument Handler constructor binds it to the looper
	 * of the thread that creates the activity.
	 */
	Handler mHandler = new UploadWorkHandler(this);
}
