package com.android.hht.superapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** ImageButton that writes its content description over its picture, as {@link WordImageView} does. */
public class WordImageButton extends ImageButton {

	public WordImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		WordImageView.drawWord(this, canvas);
	}
}
