/*
 * Loads images into ImageViews from a cache file on disk, from an access-ordered memory map with a
 * soft-reference overflow, or by HTTP download. display and displayWithSize try disk, then memory,
 * then start a load in the style that loadMode chooses; a download is written to the cache file
 * and then decoded from it. In CORRECT mode each view is tagged with its running task, so a later
 * request can cancel a task for another URL. Each display or displayWithSize call also pushes back
 * a delayed clear of both memory caches.
 */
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

	/**
	 * Shared by all loader instances; LruBitmapCache moves evicted entries here as SoftReferences,
	 * so the garbage collector may reclaim them.
	 */
	static final ConcurrentHashMap softCache = new ConcurrentHashMap(5);
	private static final String cacheDir;

	static {
		cacheDir = StoragePaths.imageDir;
	}

	/**
	 * Decode size and thumbnail size; displayWithSize overwrites them, and the new values stay for
	 * later calls.
	 */
	private int reqWidth = 1024;
	private int reqHeight = 1024;

	LoadMode loadMode = LoadMode.CORRECT;

	/**
	 * Access-ordered, so once it holds more than ten bitmaps the least recently used one is
	 * evicted.
	 */
	private final HashMap memoryCache = new LruBitmapCache(this, 5, 0.75F, true);
	private final Handler handler = new Handler();
	private final Runnable clearTask = new ClearCacheRunnable(this);

	@SuppressWarnings("unchecked")
	static DownloadBitmapTask getDownloadTask(ImageView imageView) {
		DownloadBitmapTask task = null;
		if (imageView != null) {
			TaskHolderDrawable holder = (TaskHolderDrawable) imageView
					.getTag(imageView.getId());
			if (holder != null)
				task = holder.getTask();
		}
		return task;
	}

	/**
	 * 101 sets the bitmap as it is, 102 sets a round version from AppUtils.toRoundBitmap, and 103
	 * sets a centered thumbnail of reqWidth by reqHeight; any other mode leaves the view
	 * untouched.
	 */
	void applyBitmap(ImageView imageView, Bitmap bitmap,
			int displayMode) {
		if ((imageView != null) && (bitmap != null)) {
			switch (displayMode) {
			default:
				break;
			case 101:
				imageView.setImageBitmap(bitmap);
				break;
			case 102:
				imageView.setImageBitmap(AppUtils.toRoundBitmap(bitmap));
				break;
			case 103:
				imageView.setImageBitmap(ThumbnailUtils
						.extractThumbnail(bitmap, reqWidth,
								reqHeight));
				break;
			}

		}
	}

	void putMemoryCache(String url, Bitmap bitmap) {
		if (bitmap != null) {
			synchronized (memoryCache) {
				if (memoryCache != null)
					memoryCache.put(url, bitmap);
			}
		}

	}

	@SuppressWarnings("unchecked")
	private void startLoad(String url, ImageView imageView,
			int displayMode) {
		// Nothing starts when the view already carries a live task for the same URL.
		if ((imageView != null) && (url != null)
				&& (cancelIfDifferentUrl(url, imageView))) {
			switch (loadMode) {
			default:
				break;
			// Downloads on the calling thread, so this mode blocks whichever thread called
			// display.
			case NO_ASYNC_TASK:
				Bitmap bitmap = downloadBitmap(url);
				if (bitmap != null) {
					putMemoryCache(url, bitmap);
					applyBitmap(imageView, bitmap, displayMode);
				}
				break;
			// The task is not stored in the view's tag, so cancelIfDifferentUrl can never find or
			// cancel it.
			case NO_DOWNLOADED_DRAWABLE:
				imageView.setMinimumHeight(156);
				new DownloadBitmapTask(this, imageView).execute(new String[] {
						url, String.valueOf(displayMode) });
				break;
			case CORRECT:
				DownloadBitmapTask task = new DownloadBitmapTask(
						this, imageView);
				// The tag is set before the task starts, so the task's completion check and later
				// requests can see it.
				imageView.setTag(imageView.getId(),
						new TaskHolderDrawable(task));
				imageView.setMinimumHeight(156);
				if (task != null)
					task.execute(new String[] { url,
							String.valueOf(displayMode) });
				break;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static boolean cancelIfDifferentUrl(String url,
			ImageView imageView) {
		// Example: a view tagged with a task for a.png that is asked to show b.png cancels that
		// task and returns true; asked for a.png again, it returns false and leaves the running
		// task to finish.
		boolean needsLoad = true;
			DownloadBitmapTask task = getDownloadTask(imageView);
			if (task != null) {
				if ((task.url == null)
						|| (!task.url.equals(url))) {
					task.cancel(true);
				} else {
					needsLoad = false;
				}
			}
		return needsLoad;
	}

	/**
	 * Decodes only an existing cache file for the URL, scaled toward reqWidth by reqHeight;
	 * returns null for an empty URL or a missing file.
	 */
	private Bitmap loadFromDisk(String url) {
		Bitmap bmp = null;
		if (!TextUtils.isEmpty(url)) {
			String fileName = getCacheFileName(url);
			if (new File(fileName).exists())
				bmp = AppUtils.decodeFile(fileName, reqWidth, reqHeight);
		}
		return bmp;
	}

	/**
	 * Streams the response into the cache file in 80 KB chunks and then decodes from that file,
	 * not from the stream. An exception after the file is opened deletes the partial file, so null
	 * results; an exception before that point still decodes any earlier cached copy.
	 */
	final Bitmap downloadBitmap(String url) {
		Bitmap loadBitmap = null;
		if (url != null) {
			HttpURLConnection conn = null;
			InputStream in = null;
			RandomAccessFile out = null;
			try {
				URL imageUrl = new URL(url);
				conn = (HttpURLConnection)imageUrl.openConnection();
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
					out = new RandomAccessFile(getCacheFileName(url), "rwd");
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
					deleteCachedFile(url);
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
			loadBitmap = loadFromDisk(url);
		}
		return loadBitmap;
	}

	/**
	 * Removing the pending post first means the caches clear 10 seconds after the latest display
	 * call, not after the first one.
	 */
	private void scheduleCacheClear() {
		if (handler != null) {
			handler.removeCallbacks(clearTask);
			handler.postDelayed(clearTask, 10 * 1000);
		}
	}

	/**
	 * A memory hit is removed and put back so it moves to the most recent end; a soft entry whose
	 * bitmap was collected is dropped, and null is returned.
	 */
	@SuppressWarnings("unchecked")
	private Bitmap getCachedBitmap(String url) {
		Bitmap bitmap = null;
			SoftReference softReference;
			synchronized (memoryCache) {
				if (memoryCache != null) {
					bitmap = (Bitmap) memoryCache.get(url);
					if (bitmap != null) {
						memoryCache.remove(url);
						memoryCache.put(url, bitmap);
						return bitmap;
					}
				}
			}
			if (softCache != null) {
				softReference = (SoftReference)softCache.get(url);
				if (softReference != null) {
					bitmap = (Bitmap) softReference.get();
					if (bitmap != null) {
						return bitmap;
					}
					softCache.remove(url);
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

	/**
	 * Runs on the thread-pool executor, so several loads run in parallel instead of in turn on
	 * AsyncTask's default serial executor.
	 */
	public void loadAsync(String url, ImageView imageView,
			int reqWidth, int reqHeight, boolean fromNetwork) {
		new ImageLoadTask(this, url, imageView, reqWidth, reqHeight,
				fromNetwork).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new String[0]);
	}

	/**
	 * When a bitmap is found, any tagged task for another URL is cancelled so that its result
	 * cannot later replace this image.
	 */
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
		// These sizes stay in effect for every later decode and thumbnail, including plain display
		// calls.
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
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

	/**
	 * Returns true whenever a file name can be built, whether or not a file existed or was
	 * deleted; returns false when no name can be built, as for an empty URL.
	 */
	public boolean deleteCachedFile(String url) {
		boolean flag;
			String fileName = getCacheFileName(url);
			if (TextUtils.isEmpty(fileName)) {
				flag = false;
			} else {
				File file = new File(fileName);
				if (file.exists())
					file.delete();
				 flag = true;
			}
		return flag;
	}

	/**
	 * The name is cacheDir, then the hash of the URL's Base64 text, an underscore and the last
	 * path segment without its query. For example, ".../img/b.png?x=1" gives cacheDir + hash +
	 * "_b.png". cacheDir is joined with no separator, so it must end with one. Returns null for an
	 * empty URL.
	 */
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
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return fileName;
	}
}
