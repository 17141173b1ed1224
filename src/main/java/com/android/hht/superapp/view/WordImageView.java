package com.android.hht.superapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView that writes its content description over its picture, so that a control whose
 * picture is a plain shape still names what a tap on it does. The word follows the view's
 * visibility.
 */
public class WordImageView extends ImageView {

	public WordImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawWord(this, canvas);
	}

	/** One paint for every word: views draw on the UI thread only. */
	private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	static {
		paint.setColor(0xFF222222);
		paint.setShadowLayer(2, 0, 0, Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** Writes the view's content description in its middle: dark on a light edge, at most 12sp, narrowed to fit. */
	static void drawWord(View view, Canvas canvas) {
		CharSequence word = view.getContentDescription();
		if (word == null || word.length() == 0) {
			return;
		}
		float max = 12 * view.getResources().getDisplayMetrics().scaledDensity;
		paint.setTextSize(Math.min(max, view.getWidth() * 0.9f / word.length()));
		canvas.drawText(word.toString(), view.getWidth() / 2f,
				(view.getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
	}
}
