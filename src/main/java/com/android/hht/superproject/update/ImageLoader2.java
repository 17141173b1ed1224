package com.android.hht.superproject.update;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.StoragePaths;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader2 {

	static final ConcurrentHashMap softCache = new ConcurrentHashMap(5);
	private static final String cacheDir;

	static {
		cacheDir = StoragePaths.imageDir;
	}

	private int reqWidth = 1024;
	private int reqHeight = 1024;

	LoadMode loadMode = LoadMode.CORRECT;

	private final HashMap memoryCache = new LruBitmapCache(this, 5, 0.75F, true);
	private final Handler handler = new Handler();
	private final Runnable clearTask = new ClearCacheRunnable(this);

	@SuppressWarnings("unchecked")
	static DownloadBitmapTask getDownloadTask(ImageView paramImageView) {
		DownloadBitmapTask localObject = null;
		if (paramImageView != null) {
			TaskHolderDrawable localTaskHolderDrawable = (TaskHolderDrawable) paramImageView
					.getTag(paramImageView.getId());
			if (localTaskHolderDrawable != null)
				localObject = localTaskHolderDrawable.getTask();
		}
		return localObject;
	}

	void applyBitmap(ImageView paramImageView, Bitmap paramBitmap,
			int paramInt) {
		if ((paramImageView != null) && (paramBitmap != null)) {
			switch (paramInt) {
			default:
				break;
			case 101:
				paramImageView.setImageBitmap(paramBitmap);
				break;
			case 102:
				paramImageView.setImageBitmap(AppUtils.toRoundBitmap(paramBitmap));
				break;
			case 103:
				paramImageView.setImageBitmap(ThumbnailUtils
						.extractThumbnail(paramBitmap, reqWidth,
								reqHeight));
				break;
			}

		}
	}

	void putMemoryCache(String paramString, Bitmap paramBitmap) {
		if (paramBitmap != null) {
			synchronized (memoryCache) {
				if (memoryCache != null)
					memoryCache.put(paramString, paramBitmap);
			}
		}

	}

	@SuppressWarnings("unchecked")
	private void startLoad(String paramString, ImageView paramImageView,
			int paramInt) {
		if ((paramImageView != null) && (paramString != null)
				&& (cancelIfDifferentUrl(paramString, paramImageView))) {
			switch (loadMode) {
			default:
				break;
			case NO_ASYNC_TASK:
				Bitmap localBitmap2 = downloadBitmap(paramString);
				if (localBitmap2 != null) {
					putMemoryCache(paramString, localBitmap2);
					applyBitmap(paramImageView, localBitmap2, paramInt);
				}
				break;
			case NO_DOWNLOADED_DRAWABLE:
				paramImageView.setMinimumHeight(156);
				new DownloadBitmapTask(this, paramImageView).execute(new String[] {
						paramString, String.valueOf(paramInt) });
				break;
			case CORRECT:
				DownloadBitmapTask localDownloadBitmapTask = new DownloadBitmapTask(
						this, paramImageView);
				TaskHolderDrawable localTaskHolderDrawable = new TaskHolderDrawable(
						localDownloadBitmapTask);
				paramImageView.setTag(paramImageView.getId(),
						localTaskHolderDrawable);
				paramImageView.setMinimumHeight(156);
				if (localDownloadBitmapTask != null)
					localDownloadBitmapTask.execute(new String[] { paramString,
							String.valueOf(paramInt) });
				break;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static boolean cancelIfDifferentUrl(String paramString,
			ImageView paramImageView) {
		boolean bool = true;
			DownloadBitmapTask localAsyncTask = getDownloadTask(paramImageView);
			if (localAsyncTask != null) {
				if ((localAsyncTask.url == null)
						|| (!localAsyncTask.url.equals(paramString))) {
					localAsyncTask.cancel(true);
				} else {
					bool = false;
				}
			}
		return bool;
	}

	private Bitmap loadFromDisk(String paramString) {
		Bitmap bmp = null;
		if (!TextUtils.isEmpty(paramString)) {
			String fileName = getCacheFileName(paramString);
			if (new File(fileName).exists())
				bmp = AppUtils.decodeFile(fileName, reqWidth, reqHeight);
		}
		return bmp;
	}

	final Bitmap downloadBitmap(String paramString) {
		Bitmap loadBitmap = null;
		if (paramString != null) {
			HttpURLConnection conn = null;
			InputStream in = null;
			RandomAccessFile out = null;
			try {
				URL url = new URL(paramString);
				conn = (HttpURLConnection)url.openConnection();
				if (conn != null) {
					conn.setConnectTimeout(5 * 1000);
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Accept-Encoding", "identity");
					in = conn.getInputStream();
				}
				if ( in != null) {
					File dir = new File(cacheDir);
					if (!dir.exists())
						dir.mkdirs();
					out = new RandomAccessFile(getCacheFileName(paramString), "rwd");
					byte[] buffer = new byte[1024 * 80];
					while (true) {
						int len = in.read(buffer);
						if (len == -1) {
							break;
						}
						out.write(buffer, 0, len);
						Thread.sleep(10);
					}
				} else {
					return null;
				}
			} catch(Exception e) {
				e.printStackTrace();
				if (out != null)
					deleteCachedFile(paramString);
			} finally {
				try {
					if (in != null)
						in.close();
					if (out != null)
						out.close();
					if (conn != null)
						conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			loadBitmap = loadFromDisk(paramString);
		}
		return loadBitmap;
	}

	private void scheduleCacheClear() {
		if (handler != null) {
			handler.removeCallbacks(clearTask);
			handler.postDelayed(clearTask, 10 * 1000);
		}
	}

	@SuppressWarnings("unchecked")
	private Bitmap getCachedBitmap(String paramString) {
		Bitmap bitmap = null;
			SoftReference localSoftReference;
			synchronized (memoryCache) {
				if (memoryCache != null) {
					bitmap = (Bitmap) memoryCache.get(paramString);
					if (bitmap != null) {
						memoryCache.remove(paramString);
						memoryCache.put(paramString, bitmap);
						return (Bitmap) bitmap;
					}
				}
			}
			if (softCache != null) {
				localSoftReference = (SoftReference)softCache.get(paramString);
				if (localSoftReference != null) {
					bitmap = (Bitmap) localSoftReference.get();
					if (bitmap != null) {
						return bitmap;
					}
					softCache.remove(paramString);
				}
			}
		return bitmap;
	}

	public void clearCache() {
		if (memoryCache != null) {
			memoryCache.clear();
		}
		if (softCache != null) {
			softCache.clear();
		}
	}

	public void loadAsync(String paramString, ImageView paramImageView,
			int reqWidth, int reqHeight, boolean fromNetwork) {
		new ImageLoadTask(this, paramString, paramImageView, reqWidth, reqHeight,
				fromNetwork).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new String[0]);
	}

	public void display(String url, ImageView imgView, Context context, int displayMode) {
		scheduleCacheClear();
		Bitmap bitmap = loadFromDisk(url);
		if (bitmap == null)
			bitmap = getCachedBitmap(url);
		if (bitmap == null) {
			startLoad(url, imgView, displayMode);
		} else {
			cancelIfDifferentUrl(url, imgView);
			if (imgView != null)
				applyBitmap(imgView, bitmap, displayMode);
		}
	}

	public void displayWithSize(String url, ImageView imgView, Context context, int displayMode,
			int reqWidth, int reqHeight) {
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
		scheduleCacheClear();
		Bitmap localBitmap = loadFromDisk(url);
		if (localBitmap == null)
			localBitmap = getCachedBitmap(url);
		if (localBitmap == null) {
			startLoad(url, imgView, displayMode);
		} else {
			cancelIfDifferentUrl(url, imgView);
			if (imgView != null)
				applyBitmap(imgView, localBitmap, displayMode);
		}
	}

	public boolean deleteCachedFile(String url) {
		boolean flag;
			String fileName = getCacheFileName(url);
			if (TextUtils.isEmpty(fileName)) {
				flag = false;
			} else {
				File localFile = new File(fileName);
				if (localFile.exists())
					localFile.delete();
				 flag = true;
			}
		return flag;
	}

	public String getCacheFileName(String url) {
		String fileName = null;
		if (!TextUtils.isEmpty(url)) {
			try {
				int urlHash = Base64.encodeToString(url.getBytes("UTF-8"), Base64.DEFAULT)
						.hashCode();
				String name = url.substring(url.lastIndexOf("/") + 1);
				// strip the query string
				int queryStart = name.indexOf("?");
				fileName = cacheDir + urlHash + "_"
						+ (queryStart >= 0 ? name.substring(0, queryStart) : name);
			} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
				localUnsupportedEncodingException.printStackTrace();
			}
		}
		return fileName;
	}
}
