/*
 * Second registration step: it shows the mobile number from the previous page, takes the code the
 * user enters, and checks it on a background thread. Resend and check both post to one handler. A
 * passed check opens RegisterPasswordActivity with the mobile and code. A successful resend
 * restarts the 60-second timer that keeps the resend button disabled.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.CacheActivity;
import com.android.hht.superproject.util.AppUtils;

/**
 * 注册第二步：校验发到手机上的短信验证码，可重新发送。
 */
public class VerificationCodeActivity extends RootActivity implements View.OnClickListener {
	private static final int HANDLER_RESEND_SUCCESS = 0;
	private static final int HANDLER_CHECK_SUCCESS = 1;
	private static final int HANDLER_FAIL = 2;
	private EditText et_code;
	Button btn_resend;
	/**
	 * Written on the UI thread just before checkCode starts its thread, then read in that thread
	 * and again in the handler, so it must not change between those steps.
	 */
	String mobile;
	String code;
	MyCount myCount;
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_code);
		CacheActivity.addActivity(this);
		mContext = this;
		mobile = getIntent().getStringExtra("mobile");
		initView();
		// 上一页已发送验证码，进入即开始倒计时
		myCount = new MyCount(60000, 1000);
		myCount.start();
	}

	private void initView() {
		AppUtils.initTitleBar(this, R.string.register_code_title, this);
		TextView tv_mobile = (TextView) findViewById(R.id.tv_code_mobile);
		tv_mobile.setText(String.format(getString(R.string.register_code_sent), mobile));
		et_code = (EditText) findViewById(R.id.et_register_code);
		btn_resend = (Button) findViewById(R.id.btn_resend_code);
		Button next = (Button) findViewById(R.id.btn_code_next);
		btn_resend.setOnClickListener(this);
		next.setOnClickListener(this);
	}

	/** 重新发送的倒计时，计时中按钮不可点 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The button becomes clickable again only when the count ends.
			btn_resend.setClickable(true);
			btn_resend.setText(R.string.send_auth_code);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_resend.setClickable(false);
			// Integer division rounds down, so 59,600 ms left shows 59 followed by the label.
			btn_resend.setText(millisUntilFinished / 1000
					+ getString(R.string.auth_code_timer_label));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_resend_code:
			if (AppUtils.checkNetwork(mContext)) {
				resendCode();
			}
			break;
		case R.id.btn_code_next:
			code = et_code.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				AppUtils.showToast(mContext, R.string.auth_code_empty_error);
			} else if (AppUtils.checkNetwork(mContext)) {
				checkCode();
			}
			break;
		}
	}

	private void resendCode() {
		AppUtils.showProgressDialog(mContext);
		new Thread() {
			public void run() {
				// Requests a new code for the same mobile number.
				AppUtils.sendReply(handler, HttpDao.sendmcode(mobile, "reg", "1", null),
						HANDLER_RESEND_SUCCESS, HANDLER_FAIL);
			}
		}.start();
	}

	private void checkCode() {
		AppUtils.showProgressDialog(mContext);
		new Thread() {
			public void run() {
				AppUtils.sendReply(handler, HttpDao.checkmobilecode(mobile, code, "reg"),
						HANDLER_CHECK_SUCCESS, HANDLER_FAIL);
			}
		}.start();
	}

	Handler handler = new AppUtils.ReplyHandler(this, HANDLER_FAIL) {
		@Override
		protected void onReply(Message msg) {
			switch (msg.what) {
			case HANDLER_RESEND_SUCCESS:
				// start on a running or finished timer restarts the full 60 seconds.
				myCount.start();
				break;
			case HANDLER_CHECK_SUCCESS:
				Intent intent = new Intent(mContext, RegisterPasswordActivity.class);
				intent.putExtra("mobile", mobile);
				intent.putExtra("code", code);
				startActivity(intent);
				// This screen is not finished here, so going back from the password page returns
				// to it.
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Cancelled so no later tick touches the button after the activity is destroyed.
		myCount.cancel();
		super.onDestroy();
	}
}
