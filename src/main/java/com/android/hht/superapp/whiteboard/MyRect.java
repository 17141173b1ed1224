package com.android.hht.superapp.whiteboard;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceView;

/**
 * Rectangle outline spanned by the down point and the last point.
 */
public class MyRect extends Action {

	MyRect(int x, int y, float size, int color, PathInfo pathInfo, SurfaceView view) {
		super(x, y, size, color, pathInfo, view);
		type = 2;
	}

	protected Paint.Style style() {
		return Paint.Style.STROKE;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawRect(Math.min(startX, endX), Math.min(startY, endY),
				Math.max(startX, endX), Math.max(startY, endY), newPaint(style()));
	}
}
