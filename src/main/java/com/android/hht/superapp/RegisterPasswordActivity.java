/*
 * Takes the mobile and SMS code passed from the previous screen, asks for a password twice and
 * registers on a worker thread. A successful reply is stored before the main thread is told, and
 * only then does RegisterSuccessfulActivity open.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.CacheActivity;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;

import org.json.JSONObject;

/**
 * 注册第三步：设置密码并注册，成功后如登录一样保存用户信息并进入注册成功页。
 */
public class RegisterPasswordActivity extends RootActivity implements View.OnClickListener {
	private static final int HANDLER_REG_SUCCESS = 0;
	private static final int HANDLER_REG_FAIL = 1;
	private static final int MIN_PASSWORD_LENGTH = 6;
	private EditText et_password, et_password_again;
	String mobile, code, password;
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_password);
		CacheActivity.addActivity(this);
		mContext = this;
		// Both extras go to HttpDao.reg unchanged, so they must come from the previous step.
		mobile = getIntent().getStringExtra("mobile");
		code = getIntent().getStringExtra("code");
		initView();
	}

	private void initView() {
		AppUtils.initTitleBar(this, R.string.register_password_title, this);
		et_password = (EditText) findViewById(R.id.et_register_password);
		et_password_again = (EditText) findViewById(R.id.et_register_password_again);
		Button done = (Button) findViewById(R.id.btn_register_done);
		done.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_register_done:
			password = et_password.getText().toString();
			String again = et_password_again.getText().toString();
			// Length counts characters as typed, spaces included: "12345" is refused, "123456"
			// goes on to the match check.
			if (TextUtils.isEmpty(password) || password.length() < MIN_PASSWORD_LENGTH) {
				AppUtils.showToast(mContext, R.string.register_password_short);
			} else if (!password.equals(again)) {
				AppUtils.showToast(mContext, R.string.register_password_differ);
			} else if (AppUtils.checkNetwork(mContext)) {
				register();
			}
			break;
		}
	}

	private void register() {
		AppUtils.showProgressDialog(mContext);
		new Thread() {
			public void run() {
				JSONObject json = HttpDao.reg(mobile, password, "1", code);
				// The reply's data is saved only on success; sendReply then routes either outcome
				// to the handler.
				if (JsonResultParser.isSuccess(json)) {
					// the reply signs the new teacher in, as a sign-in's does
					LoginActivity.saveUserInfo(mContext, json.optJSONObject("data"));
				}
				AppUtils.sendReply(handler, json, HANDLER_REG_SUCCESS, HANDLER_REG_FAIL);
			}
		}.start();
	}

	Handler handler = new AppUtils.ReplyHandler(this, HANDLER_REG_FAIL) {
		@Override
		protected void onReply(Message msg) {
			// This screen is not finished and stays on the back stack.
			startActivity(new Intent(mContext, RegisterSuccessfulActivity.class));
		}
	};
}
