/*
 * Draws the path built by MyPath with a CLEAR transfer mode, so the stroke's area becomes
 * transparent on the target canvas instead of being painted. Its type is 6.
 */
package com.android.hht.superapp.whiteboard;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.SurfaceView;

/**
 * Clears the pixels along its path.
 */
public class MyEraser extends MyPath {

	MyEraser(int x, int y, float size, int color, PathInfo pathInfo, SurfaceView view) {
		super(x, y, size, color, pathInfo, view);
		type = 6;
	}

	@Override
	public void draw(Canvas canvas) {
		Paint p = newPaint(Paint.Style.STROKE);
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPath(path, p);
	}
}
