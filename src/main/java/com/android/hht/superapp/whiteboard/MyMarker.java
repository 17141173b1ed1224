/*
 * Draws the MyPath stroke with alpha 0x80, which replaces the colour's own alpha, so what lies
 * beneath shows through. Its type is 7.
 */
package com.android.hht.superapp.whiteboard;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceView;

/**
 * Half-transparent highlighter stroke.
 */
public class MyMarker extends MyPath {

	MyMarker(int x, int y, float size, int color, PathInfo pathInfo, SurfaceView view) {
		super(x, y, size, color, pathInfo, view);
		type = 7;
	}

	@Override
	public void draw(Canvas canvas) {
		Paint p = newPaint(Paint.Style.STROKE);
		p.setAlpha(0x80);
		canvas.drawPath(path, p);
	}
}
