package com.android.hht.superapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that remembers the file path of the photo it shows.
 */
public class HHPhotoImageView extends ImageView {
	private String path;

	public HHPhotoImageView(Context context) {
		super(context);
	}

	public HHPhotoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
