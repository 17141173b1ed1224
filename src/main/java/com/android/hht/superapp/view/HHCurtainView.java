package com.android.hht.superapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class HHCurtainView extends View {

	private static final String TAG = "CurtainView";

	/**
	 * Serves three purposes: the width of the touch band along each edge, the inset of the guide
	 * lines, and (times three) the size below which an edge drag may no longer shrink the view.
	 */
	private static final int offset = 40;

	private static final int LEFT = 2;

	private static final int TOP = 1;

	private static final int BOTTOM = 3;

	private static final int RIGHT = 4;

	private static final int LEFT_TOP = 5;

	private static final int RIGHT_TOP = 6;

	private static final int LEFT_BOTTOM = 7;

	private static final int RIGHT_BOTTOM = 8;

	private static final int CENTER = 9;

	/**
	 * Bounds captured at ACTION_DOWN and then moved edge by edge during an edge drag; -1 when no
	 * gesture is in progress.
	 */
	private int oriLeft = -1;

	private int oriRight = -1;

	private int oriTop = -1;

	private int oriBottom = -1;

	private int dragDirection = -1;

	/**
	 * Raw screen coordinates of the last applied move. Raw values are used because the view moves
	 * under the finger, which would skew coordinates local to the view.
	 */
	private int moveStartX = -1;

	private int moveStartY = -1;

	private Paint paint = null;

	private PathEffect dashPath = null;

	private Path path = null;

	public HHCurtainView(Context context) {
		super(context);
		init();
	}

	public HHCurtainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HHCurtainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 获取手触摸边界的哪个方向，来对控件做出不同的处理
	 */
	protected int getDirection(View view, int x, int y) {
		int left = view.getLeft();
		int right = view.getRight();
		int bottom = view.getBottom();
		int top = view.getTop();
		Log.e(TAG, "getDirection( x= " + x + " , y= " + y);

		if (x < offset && y < offset) {
			return LEFT_TOP;
		} else if (y < offset && right - left - x < offset) {
			return RIGHT_TOP;
		} else if (x < offset && bottom - top - y < offset) {
			return LEFT_BOTTOM;
		} else if (right - left - x < offset && bottom - top - y < offset) {
			return RIGHT_BOTTOM;
		} else if (x < offset) {
			return LEFT;
		} else if (y < offset) {
			return TOP;
		} else if (right - left - x < offset) {
			return RIGHT;
		} else if (bottom - top - y < offset) {
			return BOTTOM;
		}
		return CENTER;
	}

	private void init() {
		paint = new Paint();
		dashPath = new DashPathEffect(new float[] { 10, 5, 10, 5 }, 1);
		path = new Path();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.STROKE);
		paint.setPathEffect(dashPath);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		// The path is reset only once, so each drawPath strokes every segment added so far. The
		// result is still the same four lines.
		path.reset();
		path.moveTo(0, offset);
		path.lineTo(w, offset);
		canvas.drawPath(path, paint);
		path.moveTo(offset,0);
		path.lineTo(offset, h);
		canvas.drawPath(path, paint);
		path.moveTo(w - offset, 0);
		path.lineTo(w - offset, h);
		canvas.drawPath(path, paint);
		path.moveTo(0, h - offset);
		path.lineTo(w, h - offset);
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// performClick runs for every event of every action, not just once per tap.
		performClick();
		boolean isOnTouchEvent = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			moveStartX = (int) event.getRawX();
			moveStartY = (int) event.getRawY();
			oriLeft = getLeft();
			oriTop = getTop();
			oriRight = getRight();
			oriBottom = getBottom();
			dragDirection = getDirection(this, (int) event.getX(),
					(int) event.getY());
			Log.e(TAG, "" + dragDirection);
			break;
		case MotionEvent.ACTION_MOVE:
			// A move that arrives without a preceding DOWN is skipped, because the start position
			// is still -1.
			if (moveStartX != -1 && moveStartY != -1) {
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				Log.e(TAG, "onTouchEvent-ACTION_MOVE: x = " + x + " , y = " + y);
				int moveX = x - moveStartX;
				int moveY = y - moveStartY;
				// Moves under 3 px on both axes are dropped without updating the start point, so
				// small steps add up. Two 2 px steps give a total delta of 4 from the start, and
				// that applies drag(4, …).
				if (Math.abs(moveX) < 3 && Math.abs(moveY) < 3) {
					Log.e(TAG, "onTouchEvent-ACTION_MOVE: return moveX" + moveX
							+ " , moveY = " + moveY);
					break;
				}
				drag(moveX, moveY);
				this.postInvalidate();
				Log.e(TAG, "onTouchEvent-ACTION_MOVE: drag moveX" + moveX
						+ " , moveY = " + moveY);
				// Resetting the start point makes the next delta incremental rather than measured
				// from the original touch.
				moveStartX = x;
				moveStartY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			moveStartX = -1;
			moveStartY = -1;
			oriLeft = -1;
			oriRight = -1;
			oriTop = -1;
			oriBottom = -1;
			dragDirection = -1;
			break;
		default:
			isOnTouchEvent = super.onTouchEvent(event);
			break;
		}

		return isOnTouchEvent;
	}

	/**
	 * Edge cases add the delta to the saved ori* bounds and then lay the view out with them.
	 * CENTER lays itself out from the current bounds, so the final layout is skipped for it.
	 */
	private void drag(int moveX, int moveY) {
		switch (dragDirection) {
		case LEFT:
			left(moveX);
			break;

		case TOP:
			top(moveY);
			break;
		case RIGHT:
			right(moveX);
			break;

		case BOTTOM:
			bottom(moveY);
			break;

		case LEFT_TOP:
			left(moveX);
			top(moveY);
			break;

		case RIGHT_TOP:
			right(moveX);
			top(moveY);
			break;

		case LEFT_BOTTOM:
			left(moveX);
			bottom(moveY);
			break;

		case RIGHT_BOTTOM:
			right(moveX);
			bottom(moveY);
			break;

		case CENTER:
			center(moveX, moveY);
			break;
		default:
			break;
		}
		if (dragDirection != CENTER) {
			layout(oriLeft, oriTop, oriRight, oriBottom);
		}
	}

	/**
	 * Once the laid-out height is under 120 px, moves that would shrink the view from the bottom
	 * (negative moveY) are dropped, while growing moves are still applied. The check uses the last
	 * layout, so one large step can still take the height below 120, for example 122 - 10 = 112.
	 */
	private void bottom(int moveY) {

		if (getHeight() < offset * 3 && moveY < 0) {

		} else {
			oriBottom += moveY;
		}
	}

	private void right(int moveX) {

		if (getWidth() < offset * 3 && moveX < 0) {

		} else {
			oriRight += moveX;
		}
	}

	/**
	 * For the top edge, a positive moveY shrinks the view, so that is the direction blocked below
	 * 120 px.
	 */
	private void top(int moveY) {

		if (getHeight() < offset * 3 && moveY > 0) {

		} else {
			oriTop += moveY;
		}
	}

	private void left(int moveX) {

		if (getWidth() < offset * 3 && moveX > 0) {

		} else {
			oriLeft += moveX;
		}
	}

	/**
	 * Keeps the size and shifts all four bounds by the delta. The ori* fields are not touched,
	 * because they are used only by edge drags and the direction is fixed for the whole gesture.
	 */
	private void center(int moveX, int moveY) {
		int left = getLeft() + moveX;
		int top = getTop() + moveY;
		int right = left + getWidth();
		int bottom = top + getHeight();
		layout(left, top, right, bottom);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
