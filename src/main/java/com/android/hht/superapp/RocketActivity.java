/*
 * Plays a one-second horizontal flight of the rocket view across the screen, then closes with
 * RESULT_OK, so a caller that started it for a result learns that the animation finished.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 发送文件时的火箭动画，isLeftToRight决定飞行方向，飞完以RESULT_OK关闭。
 */
public class RocketActivity extends RootActivity {
	private static final long DURATION = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rocket);
		boolean leftToRight = getIntent().getBooleanExtra("isLeftToRight", true);
		View rocket = findViewById(R.id.iv_rocket);
		// X offsets are in parent widths. Left to right runs from -1 to 1: from one parent width
		// left of the view's place to one parent width right of it. Right to left swaps the signs,
		// and Y stays at 0.
		float from = leftToRight ? -1f : 1f;
		TranslateAnimation fly = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, from,
				Animation.RELATIVE_TO_PARENT, -from, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		fly.setDuration(DURATION);
		fly.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Set before finish so the caller receives the result.
				setResult(RESULT_OK);
				finish();
			}
		});
		rocket.startAnimation(fly);
	}
}
