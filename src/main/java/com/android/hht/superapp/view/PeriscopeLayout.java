/*
 * Each addHeart call adds one small coloured heart view to this layout and animates it for three
 * seconds along a cubic Bezier curve. The curve runs from a start point to a random spot on the
 * top edge; the heart fades out as it goes and is removed when the animation ends. The two control
 * points are random, one in the lower half and one in the upper half, so each heart takes its own
 * path. BezierEvaluator maps the animation fraction to the PointF that positions the heart.
 */
package com.android.hht.superapp.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * Layout that floats hearts up from a start point along random Bezier curves.
 */
public class PeriscopeLayout extends RelativeLayout {
	private static final int[] COLORS = { 0xFFFF4081, 0xFFFF9800, 0xFF03A9F4, 0xFF8BC34A, 0xFFE91E63 };
	private static final int HEART_SIZE = 60;
	private final Random random = new Random();
	/**
	 * Both start at -1. Any negative value counts as unset, and x and y are checked separately.
	 */
	private float startX = -1, startY = -1;

	public PeriscopeLayout(Context context) {
		super(context);
	}

	public PeriscopeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 心形出发点，未设置时取底部中间 */
	public void setStartPoint(float x, float y) {
		startX = x;
		startY = y;
	}

	public void addHeart() {
		final HeartView heart = new HeartView(getContext(), COLORS[random.nextInt(COLORS.length)]);
		addView(heart, new LayoutParams(HEART_SIZE, HEART_SIZE));
		int w = getWidth(), h = getHeight();
		// In a 400 by 800 layout with no start point set, the heart starts at (170, 740): the
		// top-left corner that centres a 60-pixel heart on the bottom edge.
		PointF start = new PointF(startX < 0 ? (w - HEART_SIZE) / 2f : startX,
				startY < 0 ? h - HEART_SIZE : startY);
		// Math.max(1, ...) keeps nextInt's bound positive when the layout is narrower than a heart
		// or not yet laid out, because nextInt throws for a bound of zero or less.
		PointF end = new PointF(random.nextInt(Math.max(1, w - HEART_SIZE)), 0);
		// The first control point has its y between h/2 and h (lower half); the second has its y
		// between 0 and h/2 (upper half).
		PointF c1 = new PointF(random.nextInt(Math.max(1, w)), random.nextInt(Math.max(1, h / 2)) + h / 2f);
		PointF c2 = new PointF(random.nextInt(Math.max(1, w)), random.nextInt(Math.max(1, h / 2)));
		ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(c1, c2), start, end);
		animator.setDuration(3000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				PointF p = (PointF) animation.getAnimatedValue();
				heart.setX(p.x);
				heart.setY(p.y);
				// Alpha falls linearly from 1 to 0 over the run.
				heart.setAlpha(1 - animation.getAnimatedFraction());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animation) {
				// Removing the view when the run ends stops finished hearts from piling up as
				// children.
				removeView(heart);
			}
		});
		animator.start();
	}

	/** 用两段贝塞尔曲线画出的心形 */
	static class HeartView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path path = new Path();

		HeartView(Context context, int color) {
			super(context);
			paint.setColor(color);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float w = getWidth(), h = getHeight();
			path.reset();
			path.moveTo(w / 2, h * 0.3f);
			// Two cubics run from the notch at 30% height down to the bottom tip and back. Their
			// control points lie beyond the view's edges and above its top, which rounds the two
			// lobes.
			path.cubicTo(w * 0.1f, -h * 0.1f, -w * 0.2f, h * 0.5f, w / 2, h);
			path.cubicTo(w * 1.2f, h * 0.5f, w * 0.9f, -h * 0.1f, w / 2, h * 0.3f);
			canvas.drawPath(path, paint);
		}
	}
}
