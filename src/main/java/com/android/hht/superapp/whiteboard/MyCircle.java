package com.android.hht.superapp.whiteboard;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceView;

/**
 * Circle outline whose diameter is the drag from the down point to the last point.
 */
public class MyCircle extends Action {

	MyCircle(int x, int y, float size, int color, PathInfo pathInfo, SurfaceView view) {
		super(x, y, size, color, pathInfo, view);
		type = 3;
	}

	protected Paint.Style style() {
		return Paint.Style.STROKE;
	}

	@Override
	public void draw(Canvas canvas) {
		float radius = (float) Math.hypot(endX - startX, endY - startY) / 2;
		canvas.drawCircle((startX + endX) / 2, (startY + endY) / 2, radius, newPaint(style()));
	}
}
