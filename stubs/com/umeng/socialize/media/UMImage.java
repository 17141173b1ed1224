// Stand-in for the share SDK's UMImage: an image from the app's resources to go with a share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private final int resId;

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}
}
