/*
 * Draws a background ring, then the progress clockwise from the top. STROKE shows it as an arc on
 * the ring; FILL shows it as a filled pie slice. For STROKE only, the whole-number percentage is
 * centred inside. Colours, sizes, max, text visibility and style come from XML attributes with
 * defaults. Progress starts at 0 and changes through setProgress, which clamps it to 0..max and
 * asks for a redraw from any thread. Centre and radius come from the width alone, so the view is
 * drawn as if square.
 */
package com.android.hht.superapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.hht.superapp.R;

/**
 * Round progress: a ring with an arc (style 0) or a filled sector (style 1) for the progress and
 * the percentage in the middle.
 */
public class RoundProgressBar extends View {
	public static final int STROKE = 0;
	public static final int FILL = 1;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	private int style;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centre = getWidth() / 2f;
		// Subtracting half the stroke width keeps the ring's stroke inside the view's width.
		float radius = centre - roundWidth / 2;
		paint.setShader(null);
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centre, centre, radius, paint);

		// The long multiply keeps large progress values from overflowing int. For progress 37 of
		// max 200 the text is 18%, truncated from 18.5. A max of 0 or less shows 0%.
		int percent = max > 0 ? (int) (progress * 100L / max) : 0;
		if (textIsDisplayable && style == STROKE) {
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			String text = percent + "%";
			// The baseline sits half a text size below the centre, which centres the digits
			// vertically only roughly.
			canvas.drawText(text, centre - paint.measureText(text) / 2, centre + textSize / 2, paint);
		}

		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundProgressColor);
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
		// For progress 50 of max 200 the sweep is 90 degrees, a quarter turn starting from -90,
		// which is the top.
		float sweep = max > 0 ? 360f * progress / max : 0;
		if (style == STROKE) {
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawArc(oval, -90, sweep, false, paint);
		} else if (progress != 0) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawArc(oval, -90, sweep, true, paint);
		}
	}

	/**
	 * Being synchronized and using postInvalidate lets a worker thread report progress. Clamping
	 * keeps the sweep between 0 and 360 degrees.
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		this.progress = progress > max ? max : progress;
		postInvalidate();
	}

	public void setCricleProgressColor(int color) {
		roundProgressColor = color;
		postInvalidate();
	}
}
