/*
 * Keeps MyCircle's geometry but returns FILL from style(), so draw fills the circle. Its type is
 * 5.
 */
package com.android.hht.superapp.whiteboard;

import android.graphics.Paint;
import android.view.SurfaceView;

/**
 * Filled circle.
 */
public class MyFillCircle extends MyCircle {

	MyFillCircle(int x, int y, float size, int color, PathInfo pathInfo, SurfaceView view) {
		super(x, y, size, color, pathInfo, view);
		type = 5;
	}

	@Override
	protected Paint.Style style() {
		return Paint.Style.FILL;
	}
}
