/*
 * Draws a rectangle with the start and end points as opposite corners, ordering them with min and
 * max so a drag in any direction works, and sets type to 1.
 */
package com.android.hht.superproject.write;

import android.graphics.Canvas;
import android.view.SurfaceView;

/**
 * 矩形绘制实体：起点与终点为对角
 */
class RectTool extends LineTool {

	RectTool(float startX, float startY, float strokeWidth, int color,
			PaintListener listener, SurfaceView view) {
		super(startX, startY, strokeWidth, color, listener, view);
		type = 1;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawRect(Math.min(startX, endX), Math.min(startY, endY),
				Math.max(startX, endX), Math.max(startY, endY), newPaint());
	}
}
