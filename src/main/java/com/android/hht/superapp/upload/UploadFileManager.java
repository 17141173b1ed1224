/*
 * Uploads files to cloud storage and downloads them through one shared object that callers set up
 * with a context and a storage type before use. For an upload, it reuses a bucket and signature
 * cached in preferences while they are still valid, or fetches new ones in the background. It then
 * creates each folder of the remote path one level at a time, chaining through SDK callbacks,
 * sends the file, and relays progress and results to the UploadCallBack. Downloads use a separate
 * Downloader built by getDownloadManager and return early when a cached file already exists.
 */
package com.android.hht.superapp.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.tencent.download.Downloader;
import com.tencent.download.Downloader.DownloadListener;
import com.tencent.download.core.DownloadResult;
import com.tencent.upload.Const.FileType;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask.TaskState;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.DirCreateTask;
import com.tencent.upload.task.impl.DirCreateTask.CmdTaskRsp;
import com.tencent.upload.task.impl.FileUploadTask;

import org.json.JSONObject;

import java.io.File;

/**
 * 上传管理
 */
public class UploadFileManager {
	/**
	 * Created lazily by getInstance and shared by every caller, so each configure call replaces
	 * the managers, type and callbacks for all users.
	 */
	private static UploadFileManager instance = null;
	private static final String APPID = "YOUR_APP_ID";
	private static final FileType FILETYPE = FileType.File;
	// 上传上下文管理器
	Context mContext = null;
	/**
	 * Built by getUploadFileManager; directory creation, the upload itself and cancelUpoad all go
	 * through it.
	 */
	private UploadManager mUploadManager = null;

	// 下载上下文管理器
	private Downloader mDownloaderManager = null;
	// 上传管理回调
	UploadCallBack mUploadCallback = null;
	// 下载管理回调
	DownloadCallBack mDownloadCallback = null;
	// 上传空间
	String mBucketName = null;
	// 签名
	private String mSign = null;
	// 上传的文件路径
	String mSrcPath = null;
	// 上传的目标路径
	String mDestPath = null;
	// 文件存储路径
	String mType = null;

	/**
	 * Holds only the most recent directory command, since each folder level replaces it.
	 */
	private DirCreateTask filetask = null;
	// 上传任务管理
	private FileUploadTask task = null;

	// 构造方法
	private UploadFileManager() {

	}

	/**
	 * 上传回调接口
	 */
	public interface UploadCallBack {
		// 上传失败
		public void onUploadFailed(int errorCode, String errorMsg);

		// 上传进度
		public void onUploadProgress(long totalSize, long sendSize);

		// 文件状态改变
		public void onUploadStateChange(TaskState state);

		// 上传成功
		public void onUploadSucceed(FileInfo fileInfo);
	}

	public interface DownloadCallBack {

		public void onDownloadCanceled(String url);

		public void onDownloadFailed(String url, DownloadResult result);

		public void onDownloadProgress(String url, long total, float progress);

		public void onDownloadSucceed(String url, DownloadResult result);
	}

	/**
	 * 上传文件
	 * 
	 * @param context
	 * @param type
	 */
	public UploadFileManager getUploadFileManager(Context context, String type) {
		this.mContext = context;
		this.mType = type;
		// Each call builds a new UploadManager, and the first overload leaves any callback set
		// earlier in place.
		this.mUploadManager = new UploadManager(context, APPID, FILETYPE, type);
		return this;
	}

	/**
	 * @param context
	 * @param type
	 * @param callBack
	 */
	public UploadFileManager getUploadFileManager(Context context, String type,
			UploadCallBack callBack) {
		this.mContext = context;
		this.mUploadCallback = callBack;
		this.mType = type;
		this.mUploadManager = new UploadManager(context, APPID, FILETYPE, type);
		return this;
	}

	/**
	 * 下载
	 * 
	 * @param context
	 * @param path
	 * @param callBack
	 */
	public UploadFileManager getDownloadManager(Context context, String path,
			DownloadCallBack callBack) {
		// The callback is set before delegating, so the listener built later by executorDownload
		// forwards to it.
		this.mDownloadCallback = callBack;
		return getDownloadManager(context, path);
	}

	public UploadFileManager getDownloadManager(Context context, String path) {
		this.mDownloaderManager = new Downloader(context, APPID, path);
		// Allows up to three concurrent downloads, with HTTP range requests and keep-alive
		// connections enabled.
		mDownloaderManager.setMaxConcurrent(3);
		mDownloaderManager.enableHTTPRange(true);
		mDownloaderManager.enableKeepAlive(true);
		return this;
	}

	public UploadFileManager getSign(String destPath) {
		this.mDestPath = destPath;
		// SignAsynctask reads mSrcPath as it stands at this moment, together with the destination
		// just set.
		new SignAsynctask(this).execute(mType);
		return this;
	}

	/**
	 * 上传文件
	 * 
	 * @param srcPath
	 * @param destPath
	 */
	public void upload(String srcPath, String destPath) {
		this.mSrcPath = srcPath;
		this.mDestPath = destPath;
		// Preferences are opened per type, so each storage type keeps its own time, bucket and
		// sign.
		PreferenceStore store = new PreferenceStore(mContext, mType);
		long time = store.getLong("time", 0);
		long now = System.currentTimeMillis();
		boolean isValid = false;
		// A stored time of 0 means nothing has been cached yet, so a new signature is requested;
		// an exception from the check also leaves isValid false.
		if (time > 0) {
			try {
				isValid = AppUtils.isTimeValid(time, now);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!isValid) {
			// The task takes mSrcPath and mDestPath when it is created, so both must be set before
			// this call.
			new SignAsynctask(this).execute(mType);
		} else {
			mBucketName = store.getString("bucket", null);
			mSign = store.getString("sign", null);
			// When either cached value is empty, nothing starts and no callback fires.
			if (!TextUtils.isEmpty(mBucketName) && !TextUtils.isEmpty(mSign)) {
				createDir(mBucketName, mSign, srcPath, destPath);
			}
		}
	}

	final void createDir(String bucketName, String sign, String srcPath,
			String destPath) {
		StringBuffer sb = new StringBuffer();
		// Example: type "img" and destPath "a/b/c.jpg" give ["img","a","b","c.jpg"]; starting at
		// index 1 makes the first folder "/img/a/", so the type root itself is never created here.
		sb.append(mType).append("/").append(destPath);
		String[] paths = sb.toString().split("/");
		executeCreateDir(bucketName, sign, paths, 1, srcPath, destPath);
	}

	final void executeCreateDir(final String bucketName, final String sign,
			final String[] dirname, final int index, final String srcPath,
			final String destPath) {
		LogUtils.e("UPDATE", "executeCreateDir 当前上传的Bucket ==  " + bucketName);
		// With fewer than three parts, for example "img/c.jpg", there is no folder to create and
		// the upload starts at once.
		if (dirname.length >= 3) {
			String folder = "/";
			// Joins parts 0 through index, so index 2 in the example gives "/img/a/b/".
			for (int i = 0; i <= index; i++) {
				folder += dirname[i];
				folder += "/";
			}
			filetask = new DirCreateTask(FILETYPE, bucketName, folder, "rw",
					new DirCreateTask.IListener() {

						@Override
						public void onSuccess(CmdTaskRsp cmdRsp) {
							// The last element is the file name, so when the next index reaches it
							// every folder exists and the upload starts; otherwise the next level
							// is created from this callback.
							if (index + 1 == dirname.length - 1) {
								executorUpload(bucketName, sign, srcPath,
										destPath);
							} else {
								executeCreateDir(bucketName, sign, dirname,
										index + 1, srcPath, destPath);
							}
						}

						@Override
						public void onFailure(int retCode, String retMsg) {
							// -178: 目录已存在，继续创建下一级或上传
							if (-178 == retCode) {
								if (index + 1 == dirname.length - 1) {
									executorUpload(bucketName, sign, srcPath,
											destPath);
								} else {
									executeCreateDir(bucketName, sign, dirname,
											index + 1, srcPath, destPath);
								}
							} else if (mUploadCallback != null) {
								mUploadCallback.onUploadFailed(retCode, retMsg);
							}
						}

					});

			// The signature must be attached before the command is sent.
			filetask.setAuth(sign);
			mUploadManager.sendCommand(filetask);
		} else {
			executorUpload(bucketName, sign, srcPath, destPath);
		}
	}

	private void executorDownload(String url) {
		// The cache check and getCacheFile use the raw url, while the request uses the joined url.
		String downloadUrl = AppUtils.join(url, "/");
		// Stored in the shared field and replaced on each call; every event goes to
		// mDownloadCallback when one is set.
		listener = new DownloadListener() {

			@Override
			public void onDownloadCanceled(String url) {
				if (mDownloadCallback != null) {
					mDownloadCallback.onDownloadCanceled(url);
				}
			}

			@Override
			public void onDownloadFailed(String url, DownloadResult result) {
				if (mDownloadCallback != null) {
					mDownloadCallback.onDownloadFailed(url, result);
				}
			}

			@Override
			public void onDownloadProgress(String url, long total,
					float progress) {
				// Scales and truncates the fraction, for example 0.456 becomes 45, which arrives
				// at the callback as 45.0.
				int progressInt = (int) (progress * 100);
				if (mDownloadCallback != null) {
					mDownloadCallback.onDownloadProgress(url, total,
							progressInt);
				}
			}

			@Override
			public void onDownloadSucceed(String url, DownloadResult result) {
				if (mDownloadCallback != null) {
					mDownloadCallback.onDownloadSucceed(url, result);
				}
			}
		};

		// An existing cached file ends the call without downloading and without any callback.
		if (mDownloaderManager.hasCache(url)) {
			File file = mDownloaderManager.getCacheFile(url);
			if (file != null && file.exists()) {
				return;
			}
		}
		// The whole downloader cache is cleared before each new download starts.
		mDownloaderManager.cleanCache();
		mDownloaderManager.download(downloadUrl, listener);
	}

	private DownloadListener listener;

	/**
	 * Same flow as the other overload, but events go only to the caller's listener and never to
	 * mDownloadCallback.
	 */
	private void executorDownload(String url, DownloadListener listener) {
		String downloadUrl = AppUtils.join(url, "/");
		if (mDownloaderManager.hasCache(url)) {
			File file = mDownloaderManager.getCacheFile(url);
			if (file != null && file.exists()) {
				return;
			}
		}
		mDownloaderManager.cleanCache();
		mDownloaderManager.download(downloadUrl, listener);
	}

	final void executorUpload(String bucketName, String sign, String srcPath,
			String destPath) {
		LogUtils.e("UPDATE", "executorUpload 当前上传的Bucket ==  " + bucketName);
		StringBuffer sb = new StringBuffer();
		// The remote path gets a leading slash, for example "/img/a/b/c.jpg".
		sb.append("/").append(mType).append("/").append(destPath);
		String remotePath = sb.toString();
		task = new FileUploadTask(bucketName, srcPath, remotePath, mType,
				new IUploadTaskListener() {
					@Override
					public void onUploadFailed(int errorCode, String errorMsg) {
						LogUtils.e("UPDATE", "onUploadFailed == " + errorMsg);
						if (mUploadCallback != null) {
							mUploadCallback.onUploadFailed(errorCode, errorMsg);
						}
					}

					@Override
					public void onUploadProgress(long totalSize, long sendSize) {
						if (mUploadCallback != null) {
							mUploadCallback.onUploadProgress(totalSize,
									sendSize);
						}
					}

					@Override
					public void onUploadStateChange(TaskState state) {
						if (mUploadCallback != null) {
							mUploadCallback.onUploadStateChange(state);
						}
					}

					@Override
					public void onUploadSucceed(FileInfo resFileInfo) {
						if (mUploadCallback != null) {
							// The URL is converted with toHttps only when it is non-empty, and
							// only when a callback is registered to receive it.
							if (!TextUtils.isEmpty(resFileInfo.url)) {
								resFileInfo.url = AppUtils
										.toHttps(resFileInfo.url);
							}
							mUploadCallback.onUploadSucceed(resFileInfo);
						}
					}
				});
		task.setAuth(sign);
		mUploadManager.upload(task);
	}

	/**
	 * 获取实例
	 */
	public static UploadFileManager getInstance() {
		if (instance == null) {
			instance = new UploadFileManager();
		}
		return instance;
	}

	/**
	 * 取消全部下载任务
	 */
	public void cancelAllDownload() {
		mDownloaderManager.cancelAll();
	}

	/**
	 * 取消下载某一个任务
	 * 
	 * @param url
	 * @param listener
	 */
	public void cancelDownload(String url, DownloadListener listener) {
		mDownloaderManager.cancel(url, listener);
	}

	/**
	 * 取消上传任务
	 */
	public boolean cancelUpoad() {
		// Cancels the last task created by executorUpload; task is set nowhere else.
		return mUploadManager.cancel(task.getTaskId());
	}

	/**
	 * 清除缓存
	 */
	public void cleanCache() {
		mDownloaderManager.cleanCache();
	}

	/**
	 * 下载文件
	 * 
	 * @param path
	 *            下载文件路径
	 */
	public void download(String path, String tag) {
		// Downloads through the internal listener, so results reach the DownloadCallBack given to
		// getDownloadManager.
		executorDownload(path);
	}

	/**
	 * 下载文件
	 * 
	 * @param path
	 *            下载文件路径
	 * @param listener
	 *            下载回调
	 */
	public void download(String path, String tag, DownloadListener listener) {
		executorDownload(path, listener);
	}

	/**
	 * 获取已缓存的文件
	 * 
	 * @param path
	 */
	public File getFile(String path) {
		File file = null;
		// Returns the cache file when the downloader reports an entry for path, otherwise null.
		if (mDownloaderManager.hasCache(path)) {
			file = mDownloaderManager.getCacheFile(path);
			if (file != null && file.exists()) {
			}
		}
		return file;
	}

	/**
	 * Static, with an explicit owner, and it copies both paths when constructed, so later upload
	 * calls that change the owner's fields do not affect this request.
	 */
	static class SignAsynctask extends
			AsyncTask<String, Integer, JSONObject> {
		private final UploadFileManager owner;
		private final String srcPath;
		private final String destPath;

		SignAsynctask(UploadFileManager owner) {
			this.owner = owner;
			this.srcPath = owner.mSrcPath;
			this.destPath = owner.mDestPath;
		}

		@Override
		protected JSONObject doInBackground(String... type) {
			// Runs off the main thread and uses only the first argument as the type for the
			// signature request.
			return HttpDao.sign(type[0]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// Expects a "data" object holding "bucketName" and "sign"; a null result or a missing
			// object leads to the failure report below.
			JSONObject data = result == null ? null : result.optJSONObject("data");
			boolean started = false;
			if (data != null) {
				// The owner's bucket name is updated even when the sign turns out to be empty.
				String bucket = owner.mBucketName = data
						.optString("bucketName");
				String sign = data.optString("sign");

				if (!TextUtils.isEmpty(bucket) && !TextUtils.isEmpty(sign)) {
					// 更新时间，空间，授权码
					PreferenceStore store = new PreferenceStore(owner.mContext,
							owner.mType);
					// Saving the current time lets later uploads reuse this bucket and sign while
					// AppUtils.isTimeValid accepts it.
					store.putLong("time", System.currentTimeMillis());
					store.putString("bucket", bucket);
					store.putString("sign", sign);
					store.commit();
					// Runs on the main thread after the request; a null result stores nothing,
					// starts no upload and reports the failure.
					owner.createDir(bucket, sign, srcPath, destPath);
					started = true;
				}
			}
			// Reports code -1 when no usable bucket and sign came back, so the caller learns that
			// nothing was uploaded.
			if (!started && owner.mUploadCallback != null) {
				owner.mUploadCallback.onUploadFailed(-1, "no bucket or sign");
			}
			super.onPostExecute(result);
		}
	}
}
