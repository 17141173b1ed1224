/*
 * Draws four evenly spaced concentric rings and, while scanning, a sweep-gradient disc rotated by
 * the current angle. Scanning is driven by a Runnable posted to the view's own queue. It advances
 * the angle by 3 degrees and re-posts itself after 16 ms only while the flag is set. A tap that
 * ends while the view is idle starts a scan and reports true to the listener; callers stop the
 * scan with setIsScan(false).
 */
package com.android.hht.superapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Radar face: rings, and while scanning a rotating sweep. A tap starts a scan and tells the
 * listener.
 */
public class RadarView extends View {

	public interface RadarClickListener {
		void radarClickListener(boolean isEable);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean scanning = false;
	private float angle = 0;
	private RadarClickListener radarClickListener;

	private final Runnable sweep = new Runnable() {
		public void run() {
			angle = (angle + 3) % 360;
			invalidate();
			// Checking the flag here ends the loop after at most one more frame once scanning is
			// cleared.
			if (scanning) {
				postDelayed(this, 16);
			}
		}
	};

	public RadarView(Context context) {
		super(context);
	}

	public RadarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRadarClickListener(RadarClickListener listener) {
		radarClickListener = listener;
	}

	public void setIsScan(boolean isScan) {
		scanning = isScan;
		// Removing any pending run first stops repeated setIsScan(true) calls from starting two
		// loops, which would double the rotation speed.
		removeCallbacks(sweep);
		if (isScan) {
			post(sweep);
		}
		invalidate();
	}

	/** 是否已停止扫描 */
	public boolean getBIsStopScan() {
		return !scanning;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && !scanning) {
			setIsScan(true);
			if (radarClickListener != null) {
				radarClickListener.radarClickListener(true);
			}
		}
		// Returning true claims the whole gesture from ACTION_DOWN on, so ACTION_UP is delivered
		// here.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// The 2-pixel inset keeps the outer ring's stroke from being clipped at the view edge.
		float radius = Math.min(cx, cy) - 2;
		paint.setShader(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(0x8800C0FF);
		for (int i = 1; i <= 4; i++) {
			canvas.drawCircle(cx, cy, radius * i / 4, paint);
		}
		if (scanning) {
			paint.setStyle(Paint.Style.FILL);
			paint.setShader(new SweepGradient(cx, cy, Color.TRANSPARENT, 0xAA00C0FF));
			canvas.save();
			canvas.rotate(angle, cx, cy);
			canvas.drawCircle(cx, cy, radius, paint);
			canvas.restore();
		}
	}
}
