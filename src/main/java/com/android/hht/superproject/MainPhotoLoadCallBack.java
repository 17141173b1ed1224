/*
 * Bitmap-load callback for the large template image shown once the strip is built: the bitmap
 * becomes the view's background drawable rather than its image content, and a failed load changes
 * nothing.
 */
package com.android.hht.superproject;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

class MainPhotoLoadCallBack extends BitmapLoadCallBack<View> {
	
	final CorrectImagesTask task;
	
	MainPhotoLoadCallBack(CorrectImagesTask correctImagesTask) {
		task = correctImagesTask;
	}

	/**
	 * Wrapping the bitmap in a BitmapDrawable lets it fill the view's bounds as a background.
	 */
	@Override
	public void onLoadCompleted(View container, String uri, Bitmap bitmap,BitmapDisplayConfig config, BitmapLoadFrom from) {
		((ImageView) container).setBackgroundDrawable(new BitmapDrawable(bitmap));
	}
	
	@Override
	public void onLoadFailed(View container, String uri, Drawable drawable) {
	}
}
