package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.service.IMService;
import com.android.hht.superapp.util.CacheActivity;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import org.json.JSONObject;

/**
 * 登录：手机号或账号加密码。成功后写入 UserInfo，登录即时通讯，重新登录时进入主界面。
 */
public class LoginActivity extends RootActivity implements View.OnClickListener {

	/** 登录信息中写入 UserInfo 的字段 */
	static final String[] USER_KEYS = { "usertype", "realname", "nickname", "avatar", "mobile",
			"imsign", "signature", "tech_subject", "grade", "defaultSchoolName", "userstep" };

	private EditText accountEdit;
	private EditText passwordEdit;
	private boolean relogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		CacheActivity.addActivity(this);
		relogin = getIntent().getBooleanExtra("relogin", false);
		accountEdit = (EditText) findViewById(R.id.login_account);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		Button login = (Button) findViewById(R.id.login_button);
		TextView register = (TextView) findViewById(R.id.login_register);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		String mobile = new PreferenceStore(this, "UserInfo").getString("mobile", "");
		accountEdit.setText(mobile);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button:
			final String account = accountEdit.getText().toString().trim();
			final String password = passwordEdit.getText().toString();
			if (AppUtils.isEmpty(account)) {
				AppUtils.showToast(this, R.string.login_account_hint);
				return;
			}
			if (AppUtils.isEmpty(password)) {
				AppUtils.showToast(this, R.string.login_password_hint);
				return;
			}
			new Thread() {
				@Override
				public void run() {
					JSONObject obj = HttpDao.login(account, password, "1");
					if (JsonResultParser.isSuccess(obj)) {
						saveUserInfo(obj.optJSONObject("data"));
						AppUtils.sendMessage(handler, obj, 0);
					} else {
						AppUtils.sendMessage(handler, obj, 1);
					}
				}
			}.start();
			break;
		case R.id.login_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		default:
			break;
		}
	}

	final void saveUserInfo(JSONObject data) {
		PreferenceStore store = new PreferenceStore(this, "UserInfo");
		store.putString("user_id", data.optString("uid"));
		for (String key : USER_KEYS) {
			store.putString(key, data.optString(key));
		}
		store.putString("logintime", String.valueOf(System.currentTimeMillis() / 1000));
		store.commit();
	}

	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (IMService.getInstance() != null) {
					IMService.getInstance().login(LoginActivity.this);
				}
				if (relogin) {
					startActivity(new Intent(LoginActivity.this, SuperActivity.class));
				}
				finish();
				break;
			case 1:
				AppUtils.showToast(LoginActivity.this, (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};
}
