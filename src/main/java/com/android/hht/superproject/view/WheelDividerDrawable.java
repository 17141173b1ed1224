/*
 * Paints the wheel's selection band. The rows above and below the centre row get the edge colour,
 * the centre row gets the centre colour, and divider lines mark the centre's top and bottom. All
 * geometry comes from itemHeight and wheelSize, with the centre at zero-based row wheelSize/2.
 * Alpha and colour filters are ignored and the opacity is reported as unknown.
 */
package com.android.hht.superproject.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

class WheelDividerDrawable extends Drawable {
	final WheelView wheelView;

	/**
	 * Constructor
	 *
	 * @param wheelView
	 *            The wheel view.
	 */
	WheelDividerDrawable(WheelView wheelView) {
		this.wheelView = wheelView;
	}

	/**
	 * Draw the divider line.
	 *
	 * @param canvas
	 *            The canvas.
	 */
	@Override
	public void draw(Canvas canvas) {
		int width = wheelView.getWidth();
		// New paints are built from the wheel's current colour and width fields on each draw, so
		// changes to those fields show on the next redraw.
		Paint linePaint = new Paint();
        linePaint.setColor(wheelView.dividerColor);
        linePaint.setStrokeWidth(wheelView.dividerWidth);

        Paint centerPaint = new Paint();
        centerPaint.setColor(wheelView.centerColor);

        Paint edgePaint = new Paint();
        edgePaint.setColor(wheelView.edgeColor);

        // With wheelSize 5 and itemHeight 40, the edge fills span y 0 to 80 and 120 to 200,
        // leaving 80 to 120 for the centre row.
        canvas.drawRect(0, 0, width, wheelView.itemHeight * (wheelView.wheelSize/2), edgePaint);
        canvas.drawRect(0, wheelView.itemHeight * (wheelView.wheelSize/2 + 1), width, wheelView.itemHeight * (wheelView.wheelSize), edgePaint);

        //draw the center
        canvas.drawRect(0, wheelView.itemHeight * (wheelView.wheelSize/2), width, wheelView.itemHeight * (wheelView.wheelSize/2 + 1), centerPaint);

        // The lines are drawn after the fills so the centre band does not paint over them.
        canvas.drawLine(0, wheelView.itemHeight * (wheelView.wheelSize/2), width, wheelView.itemHeight * (wheelView.wheelSize/2), linePaint);
        canvas.drawLine(0, wheelView.itemHeight * (wheelView.wheelSize/2 + 1), width, wheelView.itemHeight * (wheelView.wheelSize/2 + 1), linePaint);

	}

	/**
	 * Do nothing.
	 *
	 * @param alpha
	 *            None.
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	/**
	 * Do nothing.
	 *
	 * @param filter
	 *            None.
	 */
	@Override
	public void setColorFilter(ColorFilter filter) {
	}

	/**
	 * Return the opacity.
	 */
	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}
}
