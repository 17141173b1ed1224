/*
 * Bitmap-load callback for thumbnails: once the loader delivers a bitmap, it becomes the
 * ImageView's content, and a failed load leaves the view untouched.
 */
package com.android.hht.superproject;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

class CorrectImageLoadCallBack extends BitmapLoadCallBack<View> {
	
	final CorrectImagesTask task;
	
	CorrectImageLoadCallBack(CorrectImagesTask correctImagesTask) {
		task = correctImagesTask;
	}
	
	/**
	 * The container is cast to ImageView; showCorrectImages passes the iv_photo view here.
	 */
	@Override
	public void onLoadCompleted(View container, String uri, Bitmap bitmap,BitmapDisplayConfig config, BitmapLoadFrom from) {
		((ImageView) container).setImageBitmap(bitmap);
	}
	
	@Override
	public void onLoadFailed(View container, String uri, Drawable drawable) {
	}
}
