/*
 * Decodes a bitmap scaled toward a requested width and height in the background, from a network
 * URL or a local path, and sets it on a target ImageView when done; it uses no cache and no view
 * tag.
 */
package com.android.hht.superproject.update;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.android.hht.superproject.util.AppUtils;

class ImageLoadTask extends AsyncTask
{
	private boolean fromNetwork;
	private int reqWidth;
	private int reqHeight;
	private ImageView target;
	private String url;

	public ImageLoadTask(ImageLoader2 imageLoader2, String url, ImageView target,
			int reqWidth, int reqHeight, boolean fromNetwork)
	{
		this.url = url;
		this.target = target;
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
		this.fromNetwork = fromNetwork;
	}

	/**
	 * The execute params are ignored; every input comes from the constructor.
	 */
	protected Bitmap decodeBitmap(String[] params)
	{
		Bitmap bitmap = null;
		if (this.fromNetwork)
			bitmap = AppUtils.loadNetworkBitmap(this.url, this.reqWidth, this.reqHeight);
		else
			bitmap = AppUtils.loadLocalBitmap(this.url, this.reqWidth, this.reqHeight);
		return bitmap;
	}

	protected void showBitmap(Bitmap bitmap)
	{
		if (bitmap != null)
			this.target.setImageBitmap(bitmap);
	}

	protected Object doInBackground(Object[] params)
	{
		return decodeBitmap((String[])params);
	}

	protected void onPostExecute(Object result)
	{
		showBitmap((Bitmap)result);
	}
}
