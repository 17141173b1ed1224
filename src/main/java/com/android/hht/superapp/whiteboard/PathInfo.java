package com.android.hht.superapp.whiteboard;

import java.util.ArrayList;

/**
 * Record of one page's strokes: each entry is {type, x, y, color, size}.
 */
public class PathInfo {
	public ArrayList points = new ArrayList();

	public void add(int type, float x, float y, int color, float size) {
		points.add(new float[] { type, x, y, color, size });
	}
}
