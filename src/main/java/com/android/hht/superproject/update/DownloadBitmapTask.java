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

	public DownloadBitmapTask(ImageLoader2 imageLoader2, ImageView paramImageView)
	{
		this.owner = imageLoader2;
		this.imageViewRef = new WeakReference(paramImageView);
	}

	protected Bitmap decodeInBackground(String[] paramVarArgs)
	{
		url = paramVarArgs[0];
		this.displayMode = paramVarArgs[1];
		return owner.downloadBitmap(url);
	}

	protected void onBitmapLoaded(Bitmap paramBitmap)
	{
		if (isCancelled())
			paramBitmap = null;
		if (paramBitmap != null)
		{
			owner.putMemoryCache(url, paramBitmap);
			if (imageViewRef != null)
			{
				ImageView localObject = (ImageView)imageViewRef.get();
				if (((this == ImageLoader2.getDownloadTask(localObject)) || (owner.loadMode != LoadMode.CORRECT)) && 
					localObject != null && paramBitmap != null)
					owner.applyBitmap(localObject, paramBitmap, Integer.valueOf(displayMode));
			}
		}
	}

	protected Object doInBackground(Object[] paramArrayOfObject)
	{
		return decodeInBackground((String[])(String[])paramArrayOfObject);
	}

	protected void onPostExecute(Object paramObject)
	{
		onBitmapLoaded((Bitmap)paramObject);
	}
}
