/*
 * Records the pointer's trail as a path and erases the pixels under it with a round stroke of the
 * given width instead of painting a colour. The constructor starts the path at the touch point.
 * onMove extends the path and asks the view to redraw. draw renders the path with the CLEAR
 * transfer mode.
 */
package com.android.hht.superproject.write;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.SurfaceView;

/**
 * 橡皮擦：沿路径清除像素
 */
class EraserTool extends PaintTool {
	Path path = new Path();

	EraserTool(float x, float y, float strokeWidth, int color,
			PaintListener listener, SurfaceView view) {
		super(color, view);
		this.strokeWidth = strokeWidth;
		path.moveTo(x, y);
		// The zero-length segment with round caps makes a single tap erase a dot.
		path.lineTo(x, y);
		setListener(listener);
		type = 5;
	}

	@Override
	public void onMove(float x, float y, int objectId) {
		super.onMove(x, y, objectId);
		path.lineTo(x, y);
		view.invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeJoin(Paint.Join.ROUND);
		p.setStrokeCap(Paint.Cap.ROUND);
		p.setStrokeWidth(strokeWidth);
		// CLEAR makes the covered pixels transparent in the canvas being drawn into.
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPath(path, p);
	}
}
