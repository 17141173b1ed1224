/*
 * TextView that is laid out left-aligned and vertically centred, then shifted right by
 * DrawableCenter during drawing, so its left drawable and text appear together in the middle.
 * DrawableCenter's offset assumes the gravity set in the constructor.
 */
package com.android.hht.superapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that centres its left drawable together with the text.
 */
public class DrawableCenterTextView extends TextView {

	public DrawableCenterTextView(Context context) {
		this(context, null);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(DrawableCenter.GRAVITY);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		DrawableCenter.draw(this, canvas, () -> super.onDraw(canvas));
	}
}
