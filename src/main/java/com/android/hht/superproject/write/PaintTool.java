/*
 * Base of the drawing tools: stores colour, width, type, id and host view, and forwards down, move
 * and up to an optional PaintListener. Draws nothing itself.
 */
package com.android.hht.superproject.write;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceView;

public class PaintTool {
	// 监听
	private PaintListener listener = null;
	/**
	 * Set by a move and cleared by down; onUp reports to the listener only when a move came in
	 * between.
	 */
	private boolean drawing = false;
	// 工具标签
	public int type = 0, id = -1;
	public float strokeWidth = 1;
	public int color = Color.BLACK;
	protected SurfaceView view = null;

	PaintTool() {
		type = 0;
	}

	/**
	 * @param color
	 * @param view
	 */
	PaintTool(int color, SurfaceView view) {
		this.color = color;
		type = 0;
		this.view = view;
	}

	public int getType() {
		return type;
	}

	public void onMove(float x, float y, int objectId) {
		drawing = true;
		if (listener != null) {
			listener.onMove(x, y, objectId);
		}
	}

	public void onDown(float x, float y, int objectId,
			int defineId, int objectCurrentId) {
		drawing = false;
		if (listener != null) {
			listener.onDown(x, y, objectId, defineId, color,
					strokeWidth, objectCurrentId);
		}
	}

	public void draw(Canvas canvas) {
	}

	public void setListener(PaintListener listener) {
		this.listener = listener;
	}

	public void onUp(float x, float y, int objectId) {
		if (listener != null && drawing) {
			listener.onUp(x, y, objectId);
		}
	}
}
