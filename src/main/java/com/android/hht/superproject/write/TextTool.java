/*
 * Draws the text field at the start point, in LineTool's colour, with a text size scaled from the
 * stroke width, and sets type to 4.
 */
package com.android.hht.superproject.write;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceView;

/**
 * 文字绘制实体：在起点写入 text
 */
class TextTool extends LineTool {
	String text = "";

	TextTool(float startX, float startY, float strokeWidth, int color,
			PaintListener listener, SurfaceView view) {
		super(startX, startY, strokeWidth, color, listener, view);
		type = 4;
	}

	@Override
	public void draw(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(color);
		// Four times the stroke width, but never below 16: width 2 gives 8, raised to 16; width 5
		// gives 20.
		p.setTextSize(Math.max(16, strokeWidth * 4));
		canvas.drawText(text, startX, startY, p);
	}
}
