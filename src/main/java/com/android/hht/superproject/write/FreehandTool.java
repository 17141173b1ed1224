/*
 * Brush that paints one growing path, either with a bitmap tiled from the canvas origin so it
 * restores the matching pixels, or, with no bitmap, by clearing pixels to transparent. Moves
 * extend the path and ask the view to redraw, and each draw after a move adds a dashed circle of
 * the pen width at the latest point. Releasing clears that flag, so the committed stroke carries
 * no circle.
 */
package com.android.hht.superproject.write;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.SurfaceView;

/**
 * 沿路径用背景图覆盖（无背景时清除）的画笔工具
 */
class FreehandTool extends PaintTool {

	/**
	 * Set by each move and cleared by the next draw, so the circle shows once per move.
	 */
	boolean dirty = false;

	private boolean erasing = false;

	Path path = new Path();

	float lastX, lastY;

	private Shader shader;

	FreehandTool() {
		strokeWidth = 30;
		type = 6;
	}

	FreehandTool(float x, float y, float width, int color,
			PaintListener listener, SurfaceView view, Bitmap bitmap) {
		super(color, view);
		strokeWidth = width;
		path.moveTo(x, y);
		path.lineTo(x, y);
		lastX = x;
		lastY = y;
		setListener(listener);
		type = 6;
		// The bitmap must line up with the target canvas origin for the shader to repaint the
		// right pixels.
		if (bitmap != null) {
			shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT,
					Shader.TileMode.REPEAT);
		}
	}

	private void drawDashedCircle(Canvas canvas) {
		// 设置画笔
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setColor(Color.GRAY);
		// Dashes and gaps of 5 pixels each.
		float intervals[] = { 5.0F, 5.0F, 5.0F, 5.0F };
		p.setPathEffect(new DashPathEffect(intervals, 1.0F));
		canvas.drawCircle(lastX, lastY, strokeWidth / 2, p);
	}

	@Override
	public void onMove(float x, float y, int objectId) {
		super.onMove(x, y, objectId);
		lastX = x;
		lastY = y;
		dirty = true;
		path.lineTo(x, y);
		erasing = true;
		view.invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		// 创建画笔
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setDither(true);
		p.setColor(Color.WHITE);
		p.setStrokeWidth(strokeWidth);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeJoin(Paint.Join.ROUND);// 设置笔锋弧度
		p.setStrokeCap(Paint.Cap.ROUND);
		if (null != shader) {
			p.setShader(shader);
		} else {
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));// 设置清除模式
		}
		canvas.drawPath(path, p);// 这里绘制时会将整条路径重新绘制一遍
		if (dirty) {
			drawDashedCircle(canvas);
			dirty = false;
		}
	}

	@Override
	public void onUp(float x, float y, int objectId) {
		super.onUp(x, y, objectId);
		lastX = x;
		lastY = y;
		this.dirty = false;
		erasing = false;
		view.invalidate();
	}
}
