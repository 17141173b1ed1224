/*
 * Button that is laid out left-aligned and vertically centred, then shifted right by
 * DrawableCenter during drawing, so its left drawable and text sit together in the middle. The
 * offset calculation assumes the gravity set in the constructor.
 */
package com.android.hht.superapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that centres its left drawable together with the text.
 */
public class DrawableCenterButton extends Button {

	public DrawableCenterButton(Context context) {
		this(context, null);
	}

	public DrawableCenterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(DrawableCenter.GRAVITY);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		DrawableCenter.draw(this, canvas, () -> super.onDraw(canvas));
	}
}
