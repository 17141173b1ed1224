/*
 * Checks a typed mobile for format and network, then on a worker thread asks the server whether
 * the number is free and, only if so, requests an SMS code. Either server reply goes to the
 * main-thread handler; on success VerificationCodeActivity opens with the mobile, leaving this
 * screen on the back stack.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.CacheActivity;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;

import org.json.JSONObject;

/**
 * 注册第一步：输入手机号，检查是否可注册并发送短信验证码。
 */
public class RegisterActivity extends RootActivity implements View.OnClickListener {
	private static final String IMMEDIATELY_REGISTER = "immediately_register";
	private static final int HANDLER_SEND_SUCCESS = 0;
	private static final int HANDLER_SEND_FAIL = 1;
	private EditText et_mobile;
	String mobile;
	private String immediately;//从引导页直接进入注册
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_mobile);
		CacheActivity.addActivity(this);
		mContext = this;
		// Only the value "immediately_register" changes how the login link behaves.
		immediately = getIntent().getStringExtra("immediately");
		initView();
	}

	private void initView() {
		AppUtils.initTitleBar(this, R.string.register_title, this);
		et_mobile = (EditText) findViewById(R.id.et_register_mobile);
		Button next = (Button) findViewById(R.id.btn_register_next);
		TextView login = (TextView) findViewById(R.id.tv_register_login);
		next.setOnClickListener(this);
		login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_register_login:
			// 从引导页进入时没有登录页在下面，需要打开登录页
			if (IMMEDIATELY_REGISTER.equals(immediately)) {
				startActivity(new Intent(mContext, LoginActivity.class));
			}
			finish();
			break;
		case R.id.btn_register_next:
			// Stored in a field so the worker thread and the success handler use the same number.
			mobile = et_mobile.getText().toString().trim();
			if (!AppUtils.isValidMobile(mobile)) {
				AppUtils.showToast(mContext, R.string.pls_input_valid_mobile);
			} else if (AppUtils.checkNetwork(mContext)) {
				sendCode();
			}
			break;
		}
	}

	/** 先检查手机号是否已注册，可注册时发送短信验证码 */
	private void sendCode() {
		AppUtils.showProgressDialog(mContext);
		new Thread() {
			public void run() {
				JSONObject check = HttpDao.checkmobile(mobile);
				// A failed check skips the SMS request, and the check's reply is sent with the
				// failure code instead.
				if (JsonResultParser.isSuccess(check)) {
					// Both outcomes of the SMS request go through sendReply with the success and
					// failure codes.
					AppUtils.sendReply(handler, HttpDao.sendmcode(mobile, "reg", "1", null),
							HANDLER_SEND_SUCCESS, HANDLER_SEND_FAIL);
				} else {
					AppUtils.sendHandlerMessage(handler, check, HANDLER_SEND_FAIL);
				}
			}
		}.start();
	}

	/**
	 * Only the success path is written here; the failure code is handed to ReplyHandler.
	 */
	Handler handler = new AppUtils.ReplyHandler(this, HANDLER_SEND_FAIL) {
		@Override
		protected void onReply(Message msg) {
			Intent intent = new Intent(mContext, VerificationCodeActivity.class);
			intent.putExtra("mobile", mobile);
			startActivity(intent);
		}
	};
}
