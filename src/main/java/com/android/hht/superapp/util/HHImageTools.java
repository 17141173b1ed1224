package com.android.hht.superapp.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * Image loading for the upload screens.
 */
public class HHImageTools {
	public static Bitmap convertToBitmap(String path) {
		return convertToBitmap(path, 0, 0);
	}

	/**
	 * Decodes path so that it fits in w x h, keeping its proportions; 0 for w or h decodes at full
	 * size. Null when the file cannot be decoded.
	 */
	public static Bitmap convertToBitmap(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		float scale = 1f;
		if (w > 0 && h > 0 && width > 0 && height > 0) {
			scale = Math.max((float) width / w, (float) height / h);
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = Math.max(1, (int) scale);
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null || scale <= 1f) {
			return bitmap;
		}
		int dstW = Math.max(1, (int) (width / scale));
		int dstH = Math.max(1, (int) (height / scale));
		if (bitmap.getWidth() == dstW && bitmap.getHeight() == dstH) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, dstW, dstH, true);
	}

	/** File path of a picked image. */
	public static String getAbsoluteImagePath(Uri uri, Activity activity) {
		return new HHFileUtil().getPath(activity, uri);
	}
}
