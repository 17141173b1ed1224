package com.android.hht.superapp.view;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shift that moves a left drawable and the text to the middle of a TextView.
 */
final class DrawableCenter {
	/** Gravity the views are drawn with before the shift. */
	static final int GRAVITY = Gravity.LEFT | Gravity.CENTER_VERTICAL;

	private DrawableCenter() {
	}

	static float offset(TextView view) {
		Drawable left = view.getCompoundDrawables()[0];
		if (left == null) {
			return 0;
		}
		float textWidth = view.getPaint().measureText(view.getText().toString());
		float bodyWidth = textWidth + left.getIntrinsicWidth() + view.getCompoundDrawablePadding();
		float free = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight() - bodyWidth;
		return free > 0 ? free / 2 : 0;
	}

	/** Runs draw, the view's own drawing, shifted by offset(view). */
	static void draw(TextView view, Canvas canvas, Runnable draw) {
		canvas.save();
		canvas.translate(offset(view), 0);
		draw.run();
		canvas.restore();
	}
}
