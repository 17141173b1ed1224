package com.android.hht.superapp.whiteboard;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceView;

/**
 * Straight line from the down point to the last point.
 */
public class MyLine extends Action {

	MyLine(int x, int y, float size, int color, PathInfo pathInfo, SurfaceView view) {
		super(x, y, size, color, pathInfo, view);
		type = 1;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawLine(startX, startY, endX, endY, newPaint(Paint.Style.STROKE));
	}
}
