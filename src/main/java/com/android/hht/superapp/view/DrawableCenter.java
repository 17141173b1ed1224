package com.android.hht.superapp.view;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * Shift that moves a left drawable and the text to the middle of a TextView.
 */
final class DrawableCenter {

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
}
