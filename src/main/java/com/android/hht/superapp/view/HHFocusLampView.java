/*
 * Spotlight overlay: a grey layer with a transparent circular hole, outlined by a red ring while
 * no finger is down. onTouchEvent uses distinguishDownPosition to classify the press. A drag
 * starting outside the ring moves the hole, a drag starting on the ring resizes it, and a press
 * inside the hole is passed to View's own handling. The hole stays centred on the view until the
 * first touch clears isInit.
 */
package com.android.hht.superapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HHFocusLampView extends View {

	private static final int COLOR_BACKGROUND = 0xffa9a9a9;

	private static final int COLOR_RING = 0xffff0000;

	private static final int RING_WIDTH = 20;

	private static final int DOWN_BACKGROUND = 2;

	private static final int DOWN_INIT = 1;

	private static final int DOWN_RING = 3;

	private static final int DOWN_TRANSCIRCLE = 4;

	private Paint paint = null;

	private Paint paintIn = null;

	private boolean isDown = false;

	private boolean isInit = true;

	/**
	 * Radius of the hole in pixels. Ring drags clamp it to at least 1.
	 */
	private float radiusTransparent = 100;

	private float centerX = -1;

	private float centerY = -1;

	private int downFlag = DOWN_INIT;

	private float lastX = -1;

	private float lastY = -1;

	public HHFocusLampView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public HHFocusLampView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HHFocusLampView(Context context) {
		super(context);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(COLOR_RING);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(RING_WIDTH);

		paintIn = new Paint();
		paintIn.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Re-centring on every draw until the first touch keeps the hole centred through size
		// changes. After that, drags own the centre. The centre uses integer division of the size.
		if (isInit) {
			centerX = getWidth() / 2;
			centerY = getHeight() / 2;
		}
		// The grey is drawn into an offscreen layer so that the DST_OUT circle erases only that
		// grey, not whatever lies under the view. Restoring then composites the holed layer.
		int saveLayer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
				Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		canvas.drawColor(COLOR_BACKGROUND);
		canvas.drawCircle(centerX, centerY, radiusTransparent, paintIn);
		canvas.restoreToCount(saveLayer);

		if (!isDown) {
			// The stroke is centred on r - 1 + 10, so with r = 100 it covers 99 to 119, the same
			// band that distinguishDownPosition treats as the ring.
			canvas.drawCircle(centerX, centerY, radiusTransparent - 1
					+ RING_WIDTH / 2, paint);
		}
	}

	private int distinguishDownPosition(float x, float y) {
		float distance = getDistance(x, y);
		// With r = 100: a distance under 99 is the hole, 99 to 119 is the ring, and over 119 is
		// the background.
		if (distance < radiusTransparent - 1) {
			return DOWN_TRANSCIRCLE;
		} else if (distance <= radiusTransparent + RING_WIDTH - 1) {
			return DOWN_RING;
		} else if (distance > radiusTransparent + RING_WIDTH - 1) {
			return DOWN_BACKGROUND;
		}
		return DOWN_INIT;
	}

	private float getDistance(float x, float y) {
		float dx = Math.abs(x - centerX);
		float dy = Math.abs(y - centerY);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		performClick();
		boolean isOnTouchEvent = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isDown = true;
			if (isInit) {
				isInit = false;
			}
			float x = event.getX();
			float y = event.getY();
			downFlag = distinguishDownPosition(x, y);
			if ((downFlag == DOWN_BACKGROUND || downFlag == DOWN_RING)) {
				lastX = x;
				lastY = y;
			} else {
				// Presses inside the hole are passed to View's own handling, and their moves
				// change neither centre nor radius.
				isOnTouchEvent = super.onTouchEvent(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			x = event.getX();
			y = event.getY();
			if (downFlag == DOWN_BACKGROUND) {
				centerX += x - lastX;
				centerY += y - lastY;
			}
			if (downFlag == DOWN_RING) {
				// The radius changes by how much the finger moved away from the centre. Going from
				// distance 110 to 130 adds 20.
				float distance = getDistance(lastX, lastY);
				float nowDistance = getDistance(x, y);
				radiusTransparent += nowDistance - distance;
				if (radiusTransparent < 1) {
					radiusTransparent = 1;
				}
			}

			lastX = x;
			lastY = y;
			this.postInvalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			isOnTouchEvent = super.onTouchEvent(event);
			// Falls through so a cancelled gesture ends the press like UP.
		case MotionEvent.ACTION_UP:
			lastX = -1;
			lastY = -1;
			downFlag = DOWN_INIT;
			isDown = false;
			this.postInvalidate();
			break;
		default:
			isOnTouchEvent = super.onTouchEvent(event);
			break;
		}
		return isOnTouchEvent;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

}
