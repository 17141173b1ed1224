/*
 * Shows a progress screen that uploads local files one at a time and returns their remote paths to
 * the calling Activity. onCreate builds a queue of every file passed in "list", followed by each
 * image again for its thumbnail, then posts message 1. Message 1 uploads the entry at
 * mCurUploadIndex; the success callback stores the result, advances the index and posts 1 again,
 * or 2 once the queue is done. Message 0 ends with RESULT_CANCELED, 2 returns the result arrays,
 * and 3 advances the spinner frame. isDestroy stops results and new uploads once the screen is
 * destroyed.
 */
package com.android.hht.superapp.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superproject.RootActivity;
import com.android.hht.superapp.upload.UploadFileManager;
import com.android.hht.superapp.upload.UploadFileManager.UploadCallBack;
import com.android.hht.superapp.util.SuperConstants;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.FileUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.tencent.upload.task.ITask.TaskState;
import com.tencent.upload.task.data.FileInfo;

import java.io.File;
import java.util.ArrayList;

public class UploadDialog extends RootActivity {
	private static final String TAG = "UploadDialog";
	
	Context mContext = null;
	private String uid = null;
	/**
	 * Holds the original paths at positions 0 to mRealFileCount-1, then a second copy of each
	 * image path for thumbnail upload.
	 */
	ArrayList mUploadList = new ArrayList();
	int mCurUploadIndex = 0;// 上传文件的下标
	int mUploadTotal = 0;// 上传文件总数
	int mRealFileCount = 0;//原始图片总数
	TextView mTvProg = null;
	String mStrUploadPath = null;
	private ImageView mIvPb = null;
	private int index = 0;
	/**
	 * Maps a thumbnail's queue position minus mRealFileCount to its original's position; list
	 * [a.doc, b.jpg, c.png] gives queue [a.doc, b.jpg, c.png, b.jpg, c.png] and map entries 1 and
	 * 2.
	 */
	int []thumbnailFileIndex = null; 
	String []resultDatas = null;
	/**
	 * Entries stay "0" for originals that are not images, since no thumbnail is made for them.
	 */
	String []resultThumbnailDatas = null;
	
	String bucketType = "teacircle";
	int thumbnilWidth = 80;//Intent.getIntExtra("width", defaultValue)
	int thumbnilHeight = 80;//Intent.getIntExtra("height", defaultValue)
	boolean isDestroy=false;
	/*
	 * 通过KEYCODE_BACK键取消上传
	 */
	@Override
	public boolean dispatchKeyEvent(android.view.KeyEvent event) {
		// Only the key-down event cancels, so the matching key-up does not run the cancel a second
		// time.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			UploadFileManager.getInstance().cancelUpoad();
			setResult(RESULT_CANCELED, new Intent());
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	};

	UploadCallBack mUploadCallBack = new UploadCallBack() {
		@Override
		public void onUploadSucceed(FileInfo result) {
			if(!isDestroy){
				if(mCurUploadIndex<mRealFileCount){//原始图片上传成功
					resultDatas[mCurUploadIndex] = result.url;
				}else{//缩略图上传成功
					int index =result.url.lastIndexOf("/");
					String thumbnailName = result.url.substring(index+1);//拿到文件名
					// The stored path is "/" + bucket + "/" + upload folder + the name after the
					// last slash of the returned URL; afterwards the local temporary thumbnail
					// with that name is deleted.
					resultThumbnailDatas[thumbnailFileIndex[mCurUploadIndex-mRealFileCount]] = "/"+bucketType+"/"+mStrUploadPath+thumbnailName;
					String localThumbnailPath=SuperConstants.TEMP_UPLOAD_IMAGE_PATH+thumbnailName;
					File file = new File(localThumbnailPath);
					if(file.exists()){
						file.delete();
					}
				}
				
				// Advancing here is what chains the uploads: the next file starts only after the
				// previous one succeeds.
				mCurUploadIndex++;
				if (mCurUploadIndex < mUploadTotal) {
					mHandler.sendEmptyMessage(1);
				} else {
					mHandler.sendEmptyMessage(2);
				}
			}
		}

		@Override
		public void onUploadStateChange(TaskState state) {

		}

		@Override
		public void onUploadProgress(long totalSize, long uploadedSize) {
			// Each progress report moves the animation one frame; the byte counts are not used.
			mHandler.sendEmptyMessage(3);
		}

		@Override
		public void onUploadFailed(int errorCode, String errorMessage) {
			// Any single failure ends the whole batch with RESULT_CANCELED and no results.
			mHandler.sendEmptyMessage(0);
		}

	};

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent;
			File file ;
			switch (msg.what) {
			case 0:// 失败
				setResult(RESULT_CANCELED);
				finish();
				break;
			case 1:// 开始上传
				if(mCurUploadIndex<mRealFileCount){//上传原图
					// The counter counts originals only; during the thumbnail phase it stays at
					// "n/n".
					mTvProg.setText((mCurUploadIndex + 1) + "/"
							+ mRealFileCount);
				}else{
					mTvProg.setText(mRealFileCount + "/"
							+ mRealFileCount);//显示进度为原图总数
				}
		
				String curUploadFile = (String) mUploadList.get(mCurUploadIndex);
				file = new File(curUploadFile);
				if(file.exists()){
					if(mCurUploadIndex<mRealFileCount){//上传原图
						// Images are compressed before upload, but the remote name is still taken
						// from the original file.
						if(FileUtils.isImage(curUploadFile)){//上传图片
							//压缩原图
							curUploadFile=AppUtils.compressImage(curUploadFile, 1024, 1024, 500);
						}
						UploadFileManager uploadFileManager = UploadFileManager.getInstance()
								.getUploadFileManager(mContext,bucketType, mUploadCallBack);
						String remotePath =mStrUploadPath+file.getName();
						if(!isDestroy){
							uploadFileManager.upload(
									curUploadFile, remotePath);
						}
						
					}else{//上传缩略图
						//生成缩略图
						Bitmap bitmap =AppUtils.createThumbnail(curUploadFile, thumbnilWidth, thumbnilHeight);
						// The temporary folder must exist before the thumbnail bitmap is saved
						// into it.
						File tempFile=new File(SuperConstants.TEMP_UPLOAD_IMAGE_PATH);
						if(!tempFile.exists()){
							tempFile.mkdirs();
						}
						// The same "thumbnail_" name is used locally and remotely, which lets
						// onUploadSucceed find and delete the local copy from the returned URL.
						String thumbnailName="thumbnail_"+file.getName();
						String thumbnail=SuperConstants.TEMP_UPLOAD_IMAGE_PATH+thumbnailName;
						AppUtils.saveBitmap(thumbnail, bitmap);
						UploadFileManager uploadFileManager = UploadFileManager.getInstance()
								.getUploadFileManager(mContext,bucketType, mUploadCallBack);
						String remotePath =mStrUploadPath+thumbnailName;
						if(!isDestroy){
							uploadFileManager.upload(thumbnail, remotePath);
						}
					}
				}else{//文件不存在，上传失败
					// A missing file fails the whole batch rather than skipping that entry.
					mHandler.sendEmptyMessage(0);
					return;
				}
				
				break;
			case 2:// 上传成功，并传递参数到calling Activity
				intent = new Intent();
				intent.putExtra("UploadTeacherDialog.uploadTeacherResult", resultDatas); // 传递上传参数
				intent.putExtra("UploadTeacherDialog.uploadTeacherThumbnailResult", resultThumbnailDatas); // 传递上传参数
				intent.putExtra("path", mStrUploadPath);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 3:
				setProgress();
				break;
			}
		}
	};

	/**
	 * Steps index through 0 to 8, showing frames progress_000 to progress_008, and wraps to 0
	 * after frame 8.
	 */
	final void setProgress() {
		switch (index) {
		case 0:
			mIvPb.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.progress_000));
			break;
		case 1:
			mIvPb.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.progress_001));

			break;
		case 2:
			mIvPb.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.progress_002));

			break;
		case 3:
			mIvPb.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.progress_003));

			break;
		case 4:
			mIvPb.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.progress_004));

			break;
		case 5:
			mIvPb.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.progress_005));
			break;
		case 6:
			mIvPb.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.progress_006));

			break;
		case 7:
			mIvPb.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.progress_007));

			break;
		case 8:
			mIvPb.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.progress_008));

			break;
		}
		index++;
		if (index > 8) {
			index = 0;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_dialog);
		mContext = this;
		uid = new PreferenceStore(mContext, "UserInfo").getString("user_id", null);
		// Each opening of the screen uploads into a new folder made from the stored user id and
		// the current time in milliseconds.
		mStrUploadPath = uid + "/" + System.currentTimeMillis() + "/";

		Intent outIntent = getIntent();
		thumbnilWidth = outIntent.getIntExtra("width", 80);
		thumbnilHeight = outIntent.getIntExtra("height", 80);
		String title = outIntent.getStringExtra("title");
		ArrayList data = (ArrayList) outIntent.getSerializableExtra("list");
		bucketType=outIntent.getStringExtra("bucket");
		final TextView tv = (TextView) findViewById(R.id.progresstitle);
		mTvProg = (TextView) findViewById(R.id.tv_prog);
		mIvPb = (ImageView) findViewById(R.id.pb);
		setProgress();
		if (!TextUtils.isEmpty(title)) {
			tv.setText(title);
		}
		// With a missing or empty list nothing is uploaded and the screen stays open until back is
		// pressed.
		if (data != null && data.size() > 0) {
			mUploadList.addAll(data);
			mRealFileCount=data.size();
			thumbnailFileIndex=new int [mRealFileCount];
			int index=0;//统计图片在原图列表中的下标
			// Only images are queued a second time; thumbnailFileIndex records, in order, where
			// each of them sits in the original list.
			for(int i=0;i<mRealFileCount;i++){//添加图片，方便生成缩略图
				if(FileUtils.isImage((String) data.get(i))){
					mUploadList.add((String) data.get(i));
					thumbnailFileIndex[index]=i;
					index++;
				}
			}
			mUploadTotal = mUploadList.size();
			if (mUploadTotal > 0) {
				
				mTvProg.setText((mCurUploadIndex + 1) + "/"
						+ mRealFileCount);
				
				resultDatas = new String[mRealFileCount];
				resultThumbnailDatas = new String[mRealFileCount];
				// Non-image entries keep "0", which marks them as having no thumbnail in the
				// returned array.
				for(int i=0;i<mRealFileCount;i++){//缩略图结果默认为"0"
					resultThumbnailDatas[i]="0";
				}
				mHandler.sendEmptyMessage(1);
			}
		}
	}
	@Override
	public void onDestroy() {
		// Set before super.onDestroy so any upload callback that arrives afterwards is ignored.
		isDestroy=true;
		super.onDestroy();
	};
}
