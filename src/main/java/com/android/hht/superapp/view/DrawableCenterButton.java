package com.android.hht.superapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/**
 * Button that centres its left drawable together with the text.
 */
public class DrawableCenterButton extends Button {

	public DrawableCenterButton(Context context) {
		super(context);
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	public DrawableCenterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.translate(DrawableCenter.offset(this), 0);
		super.onDraw(canvas);
		canvas.restore();
	}
}
