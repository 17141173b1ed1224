/*
 * Base for whiteboard shapes. It holds start and end points, stroke width and colour, and updates
 * them as touch events arrive through down, pathmove and up. Each of these also appends the point
 * to the PathInfo when one was given. Subclasses set type in their constructors and override draw,
 * which does nothing here. newPaint gives them a round-joined, anti-aliased paint in the action's
 * colour and width.
 */
package com.android.hht.superapp.whiteboard;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceView;

/**
 * Base whiteboard stroke: start point, end point, colour and width; records its points in the
 * page's PathInfo when one is set.
 */
public class Action {
	public int mActionId = -1;
	protected int type = 0;
	protected float startX, startY, endX, endY;
	protected float size;
	protected int color;
	protected PathInfo pathInfo;
	protected SurfaceView view;

	Action(int x, int y, float size, int color, PathInfo pathInfo, SurfaceView view) {
		// Start and end coincide until a move or up arrives.
		startX = endX = x;
		startY = endY = y;
		this.size = size;
		this.color = color;
		this.pathInfo = pathInfo;
		this.view = view;
	}

	public int GetType() {
		return type;
	}

	/**
	 * down resets both points, so the shape starts fresh from here. Its type, defineId and
	 * actionId arguments are not read.
	 */
	public void down(float x, float y, int type, int defineId, int actionId) {
		startX = endX = x;
		startY = endY = y;
		record(x, y);
	}

	public void pathmove(float x, float y, int actionId) {
		endX = x;
		endY = y;
		record(x, y);
	}

	public void up(float x, float y, int actionId) {
		endX = x;
		endY = y;
		record(x, y);
	}

	private void record(float x, float y) {
		if (pathInfo != null) {
			// The recorded type is the subclass's value, since subclass constructors set it after
			// this constructor returns.
			pathInfo.add(type, x, y, color, size);
		}
	}

	protected Paint newPaint(Paint.Style style) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(color);
		p.setStrokeWidth(size);
		p.setStyle(style);
		p.setStrokeJoin(Paint.Join.ROUND);
		p.setStrokeCap(Paint.Cap.ROUND);
		return p;
	}

	public void draw(Canvas canvas) {
	}
}
