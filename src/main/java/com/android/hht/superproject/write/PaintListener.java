package com.android.hht.superproject.write;

/**
 * Receives the down, move and up points of the tools drawn on an AnnotateView.
 */
public interface PaintListener {
	void onDown(float x, float y, int objectId, int defineId, int color,
			float strokeWidth, int objectCurrentId);

	void onMove(float x, float y, int objectId);

	void onUp(float x, float y, int objectId);
}
