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

	public ImageLoadTask(ImageLoader2 imageLoader2, String paramString, ImageView paramImageView,
			int paramInt1, int paramInt2, boolean paramBoolean)
	{
		this.url = paramString;
		this.target = paramImageView;
		this.reqWidth = paramInt1;
		this.reqHeight = paramInt2;
		this.fromNetwork = paramBoolean;
	}

	protected Bitmap decodeBitmap(String[] paramVarArgs)
	{
		Bitmap localObject = null;
		if (this.fromNetwork)
			localObject = AppUtils.loadNetworkBitmap(this.url, this.reqWidth, this.reqHeight);
		else
			localObject = AppUtils.loadLocalBitmap(this.url, this.reqWidth, this.reqHeight);
		return localObject;
	}

	protected void showBitmap(Bitmap paramBitmap)
	{
		if (paramBitmap != null)
			this.target.setImageBitmap(paramBitmap);
	}

	protected Object doInBackground(Object[] paramArrayOfObject)
	{
		return decodeBitmap((String[])(String[])paramArrayOfObject);
	}

	protected void onPostExecute(Object paramObject)
	{
		showBitmap((Bitmap)paramObject);
	}
}
