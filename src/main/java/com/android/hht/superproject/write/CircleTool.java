/*
 * Circle tool whose drag from start to end point sets the diameter: it draws an unfilled circle
 * centred on the midpoint of the two points.
 */
package com.android.hht.superproject.write;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceView;

/**
 * 圆形绘制实体
 */
class CircleTool extends PaintTool {
	/** 绘制图形开始(x,y) */
	float startX = 0, startY = 0;
	/** 绘制图形结束(x,y) */
	float endX = 0, endY = 0;
	/** 绘制圆半径 */
	float radius = 0;

	/**
	 * The no-argument form leaves colour, width and view at the PaintTool defaults.
	 */
	CircleTool() {
		type = 3;
	}

	CircleTool(float startX, float startY, float strokeWidth, int color,
			PaintListener listener, SurfaceView view) {
		super(color, view);
		this.startX = startX;
		this.startY = startY;
		endX = startX;
		endY = startY;
		radius = 0;
		this.strokeWidth = strokeWidth;
		this.setListener(listener);
		type = 3;
	}

	@Override
	public void draw(Canvas canvas) {
		// 创建画笔
		Paint p = new Paint();
		// 设置边缘
		p.setAntiAlias(true);
		// 设置画笔为空心
		p.setStyle(Paint.Style.STROKE);
		// 设置画笔颜色
		p.setColor(this.color);
		// 设置线宽
		p.setStrokeWidth(strokeWidth);
		canvas.drawCircle((startX + endX) / 2, (startY + endY) / 2, radius,
				p);
	}

	@Override
	public void onMove(float x, float y, int objectId) {
		super.onMove(x, y, objectId);
		endX = x;
		endY = y;
		// The radius is half the start-to-end distance: start (0,0) and end (60,80) give distance
		// 100, radius 50, centre (30,40).
		radius = (float) (Math.sqrt((endX - startX) * (endX - startX)
				+ (endY - startY) * (endY - startY)) / 2);
	}

}
