/*
 * Keeps a straight line from a fixed start to an end that follows the pointer, and draws it as a
 * round-capped stroke in the tool's colour and width. Subclasses reuse newPaint and this end
 * tracking.
 */
package com.android.hht.superproject.write;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceView;

/**
 * 直线绘制实体
 */
class LineTool extends PaintTool {
	float startX = 0, startY = 0;
	float endX = 0, endY = 0;

	LineTool(float startX, float startY, float strokeWidth, int color,
			PaintListener listener, SurfaceView view) {
		super(color, view);
		this.startX = startX;
		this.startY = startY;
		// The end starts on the start point, so a draw before any move gives a zero-length line.
		endX = startX;
		endY = startY;
		this.strokeWidth = strokeWidth;
		setListener(listener);
		type = 0;
	}

	/** 更新起点和终点 */
	void updateLine(int startX, int startY, int endX, int endY) {
		this.startX = startX;
		this.startY = startY;
		// Passes objectId 0 through onMove so PaintTool also sees the new end point.
		onMove(endX, endY, 0);
	}

	@Override
	public void onMove(float x, float y, int objectId) {
		super.onMove(x, y, objectId);
		// Only the end follows the pointer. The start stays where the line began.
		endX = x;
		endY = y;
	}

	Paint newPaint() {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeCap(Paint.Cap.ROUND);
		p.setColor(color);
		p.setStrokeWidth(strokeWidth);
		return p;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawLine(startX, startY, endX, endY, newPaint());
	}
}
