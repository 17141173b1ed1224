/*
 * Fetches one image URL off the UI thread through ImageLoader2.downloadBitmap, adds the result to
 * the loader's memory cache and applies it to a weakly held ImageView when the task completes.
 */
package com.android.hht.superproject.update;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class DownloadBitmapTask extends AsyncTask
{
	private String displayMode;
	private final WeakReference imageViewRef;
	final ImageLoader2 owner;
	String url;

	public DownloadBitmapTask(ImageLoader2 imageLoader2, ImageView imageView)
	{
		this.owner = imageLoader2;
		this.imageViewRef = new WeakReference(imageView);
	}

	/**
	 * params must be {url, displayMode as decimal text}, e.g. {url, "102"}, which is how startLoad
	 * builds them.
	 */
	protected Bitmap decodeInBackground(String[] params)
	{
		url = params[0];
		this.displayMode = params[1];
		return owner.downloadBitmap(url);
	}

	protected void onBitmapLoaded(Bitmap bitmap)
	{
		if (isCancelled())
			bitmap = null;
		if (bitmap != null)
		{
			owner.putMemoryCache(url, bitmap);
			if (imageViewRef != null)
			{
				ImageView imageView = (ImageView)imageViewRef.get();
				// In CORRECT mode the view's tag must still name this task, so a view reused for
				// another URL keeps its newer image; the other modes start tasks without tagging
				// the view, so the check is skipped for them.
				if (((this == ImageLoader2.getDownloadTask(imageView)) || (owner.loadMode != LoadMode.CORRECT)) && 
					imageView != null && bitmap != null)
					owner.applyBitmap(imageView, bitmap, Integer.valueOf(displayMode));
			}
		}
	}

	protected Object doInBackground(Object[] params)
	{
		return decodeInBackground((String[])params);
	}

	protected void onPostExecute(Object result)
	{
		onBitmapLoaded((Bitmap)result);
	}
}
