package com.android.hht.superapp.whiteboard;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.SurfaceView;

/**
 * Freehand pen stroke.
 */
public class MyPath extends Action {
	protected Path path = new Path();

	MyPath(int x, int y, float size, int color, PathInfo pathInfo, SurfaceView view) {
		super(x, y, size, color, pathInfo, view);
		type = 0;
		path.moveTo(x, y);
		path.lineTo(x, y);
	}

	/** 从上一点连到 (x, y) */
	public void move(int lastX, int lastY, int x, int y) {
		pathmove(x, y, mActionId);
	}

	@Override
	public void pathmove(float x, float y, int actionId) {
		path.quadTo(endX, endY, (endX + x) / 2, (endY + y) / 2);
		super.pathmove(x, y, actionId);
		view.invalidate();
	}

	@Override
	public void up(float x, float y, int actionId) {
		path.lineTo(x, y);
		super.up(x, y, actionId);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawPath(path, newPaint(Paint.Style.STROKE));
	}
}
