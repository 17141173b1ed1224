/*
 * Countdown for the SMS code button of AlertPhoneActivity. While it ticks, the button is disabled
 * and shows the seconds left; when it finishes, the button is re-enabled, its label is restored
 * and the voice entry is shown.
 */
package com.android.hht.superapp;

import android.os.CountDownTimer;
import android.view.View;

class MyCount extends CountDownTimer {
	final AlertPhoneActivity activity;

	public MyCount(AlertPhoneActivity activity,
			long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		// 计时完毕时触发
		activity.btn_send.setClickable(true);
		activity.btn_send.setText(R.string.account_bound_get_code);
		activity.voice_verification_rl.setVisibility(View.VISIBLE);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		activity.btn_send.setClickable(false);
		// 计时过程显示
		activity.btn_send.setText(millisUntilFinished / 1000
				+ activity.getString(R.string.account_bound_get_code));
	}
}
