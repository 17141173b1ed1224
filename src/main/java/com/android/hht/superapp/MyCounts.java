/*
 * Drives the voice-code entry of AlertPhoneActivity during the countdown that starts after a voice
 * code is sent. It swaps the entry for a remaining-time label and swaps them back at the end.
 */
package com.android.hht.superapp;

import android.os.CountDownTimer;
import android.view.View;

/**
 * 语音验证码的倒计时
 * 
 */
class MyCounts extends CountDownTimer {
	final AlertPhoneActivity activity;

	public MyCounts(AlertPhoneActivity activity,
			long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		// 计时完毕时触发
		activity.voice_verification_rl.setVisibility(View.VISIBLE);
		activity.resending_voice.setVisibility(View.GONE);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Visibility is reset on every tick, so the entry stays hidden for the whole countdown.
		activity.voice_verification_rl.setVisibility(View.GONE);
		activity.resending_voice.setVisibility(View.VISIBLE);
		// 计时过程显示
		activity.resending_voice.setText(millisUntilFinished / 1000
				+ activity.getString(R.string.account_voice_verification_num));
	}
}
