/*
 * Turns the pointer's trail into a set of square cells of at least 10 px, then fills each cell
 * with the screenshot's colour at the cell's centre, or gray when there is no screenshot or the
 * centre falls outside it. Cells are stored as long keys in a LinkedHashSet, so each cell is drawn
 * once, in the order it was first touched. The screenshot is taken once, in the constructor, and
 * only when the view is an AnnotateView.
 */
package com.android.hht.superproject.write;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceView;

import java.util.LinkedHashSet;

/**
 * 马赛克：路径经过的方格用格子中心处的画面颜色填满
 */
class MosaicTool extends PaintTool {
	private final LinkedHashSet cells = new LinkedHashSet();
	private final int cellSize;
	private Bitmap source;
	private float lastX, lastY;

	MosaicTool(float x, float y, float strokeWidth, int color,
			PaintListener listener, SurfaceView view) {
		super(color, view);
		this.strokeWidth = strokeWidth;
		// For example, stroke width 8 gives 16 px cells, and any width under 5 gives 10 px.
		cellSize = (int) Math.max(10, strokeWidth * 2);
		setListener(listener);
		type = 7;
		if (view instanceof AnnotateView) {
			source = ((AnnotateView) view).getScreenshot();
		}
		addCell(x, y);
		lastX = x;
		lastY = y;
	}

	private void addCell(float x, float y) {
		if (x >= 0 && y >= 0) {
			// The column goes in the high 32 bits and the row in the low bits. Point (35, 72) with
			// 16 px cells gives column 2, row 4. Negative coordinates are dropped.
			cells.add(Long.valueOf(((long) (x / cellSize) << 32) | (long) (y / cellSize)));
		}
	}

	@Override
	public void onMove(float x, float y, int objectId) {
		super.onMove(x, y, objectId);
		float dx = x - lastX, dy = y - lastY;
		// Samples every half cell along the jump so fast moves leave no gaps. A 40 px move with 16
		// px cells gives ceil(40 / 8) = 5 steps.
		int steps = (int) Math.ceil(Math.max(Math.abs(dx), Math.abs(dy)) / (cellSize / 2f));
		for (int i = 1; i < steps; i++) {
			addCell(lastX + dx * i / steps, lastY + dy * i / steps);
		}
		addCell(x, y);
		lastX = x;
		lastY = y;
		view.invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		Paint p = new Paint();
		for (Object o : cells) {
			long key = ((Long) o).longValue();
			int left = (int) (key >> 32) * cellSize;
			int top = (int) (key & 0xffffffffL) * cellSize;
			int cx = left + cellSize / 2, cy = top + cellSize / 2;
			if (source != null && cx < source.getWidth() && cy < source.getHeight()) {
				p.setColor(source.getPixel(cx, cy));
			} else {
				p.setColor(Color.GRAY);
			}
			canvas.drawRect(left, top, left + cellSize, top + cellSize, p);
		}
	}
}
