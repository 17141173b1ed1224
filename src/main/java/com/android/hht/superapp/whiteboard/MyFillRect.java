/*
 * Reuses MyRect's shape and only switches style() to FILL, so the rectangle is filled. Its type is
 * 4.
 */
package com.android.hht.superapp.whiteboard;

import android.graphics.Paint;
import android.view.SurfaceView;

/**
 * Filled rectangle.
 */
public class MyFillRect extends MyRect {

	MyFillRect(int x, int y, float size, int color, PathInfo pathInfo, SurfaceView view) {
		super(x, y, size, color, pathInfo, view);
		type = 4;
	}

	@Override
	protected Paint.Style style() {
		return Paint.Style.FILL;
	}
}
