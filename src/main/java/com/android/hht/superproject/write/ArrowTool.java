/*
 * Draws an arrow as a LineTool line plus two wing strokes at the end point. It reuses the line's
 * start, end tracking and paint, and differs only in its type code and drawing.
 */
package com.android.hht.superproject.write;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceView;

/**
 * 箭头绘制实体：起点到终点的直线，终点处两条箭翼
 */
class ArrowTool extends LineTool {

	ArrowTool(float startX, float startY, float strokeWidth, int color,
			PaintListener listener, SurfaceView view) {
		super(startX, startY, strokeWidth, color, listener, view);
		type = 2;
	}

	@Override
	public void draw(Canvas canvas) {
		Paint p = newPaint();
		canvas.drawLine(startX, startY, endX, endY, p);
		// A zero-length line has no direction, so no wings are drawn.
		if (startX == endX && startY == endY) {
			return;
		}
		// 箭翼长度随线宽变化，与线成 30 度
		double angle = Math.atan2(endY - startY, endX - startX);
		// Wings are at least 20 px long and grow to four stroke widths, so a width of 8 gives 32.
		float wing = Math.max(20, strokeWidth * 4);
		for (double side : new double[] { Math.PI / 6, -Math.PI / 6 }) {
			// Adding PI turns the direction back toward the start, so the wings trail behind the
			// tip.
			double a = angle + Math.PI + side;
			canvas.drawLine(endX, endY, (float) (endX + wing * Math.cos(a)),
					(float) (endY + wing * Math.sin(a)), p);
		}
	}
}
