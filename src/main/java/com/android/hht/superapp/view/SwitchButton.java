/*
 * Draws a CompoundButton as a pill-shaped track coloured by the checked state, with a white circle
 * at the right end when checked and at the left when not. A disabled switch gets a half-white veil
 * on top. Because it is a clickable CompoundButton, a tap toggles the checked state through the
 * base class, and the next draw reflects it.
 */
package com.android.hht.superapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch drawn as a rounded track with a round thumb; a tap toggles it.
 */
public class SwitchButton extends CompoundButton {
	private static final int ON_COLOR = 0xFF4CD964;
	private static final int OFF_COLOR = 0xFFE5E5E5;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchButton(Context context) {
		super(context);
		setClickable(true);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The wanted size is 52 by 32 dp, converted to pixels. resolveSize lets an exact or
		// smaller size from the parent override it.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (32 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		float radius = h / 2;
		paint.setColor(isChecked() ? ON_COLOR : OFF_COLOR);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(Color.WHITE);
		float cx = isChecked() ? w - radius : radius;
		// The thumb's centre sits one radius in from either end, so it fills the rounded end,
		// inset by 2 pixels from the track edge.
		canvas.drawCircle(cx, radius, radius - 2, paint);
		if (!isEnabled()) {
			paint.setColor(0x66FFFFFF);
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
	}
}
