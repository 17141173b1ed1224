/*
 * Signs a teacher in on a worker thread and routes the outcome to a main-thread handler by message
 * code: 0 for success, 1 for a failed reply, 2 for an account whose mobile still needs
 * verification. On success the reply's data goes into the UserInfo preferences and the IM account
 * into the IM preferences before the message is sent. Code 0 logs into IMService, saves the class
 * contacts, opens SuperActivity when started with "relogin" and closes the screen; code 2 opens
 * VerifyPhoneNumberActivity and, on its result 300, runs the code 0 path.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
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
import com.android.hht.superapp.util.SuperConstants;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import org.json.JSONObject;

/**
 * 登录：手机号或账号加密码。成功后写入 UserInfo（手机号未验证的先验证），登录即时通讯，重新登录时进入主界面。
 */
public class LoginActivity extends RootActivity implements View.OnClickListener {

	/** 登录信息中写入 UserInfo 的字段 */
	static final String[] USER_KEYS = { "usertype", "realname", "nickname", "avatar", "mobile",
			"imsign", "signature", "tech_subject", "grade", "defaultSchoolName", "userstep" };

	private static final int VERIFY_MOBILE = 2;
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
		// The account field starts with the mobile stored at the last sign-in, or empty.
		String mobile = new PreferenceStore(this, "UserInfo").getString("mobile", "");
		accountEdit.setText(mobile);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button:
			// The account is trimmed but the password is sent as typed.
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
					// The request and both saves run on this thread; only the message reaches the
					// main thread.
					JSONObject obj = HttpDao.login(account, password, "1");
					if (JsonResultParser.isSuccess(obj)) {
						saveUserInfo(LoginActivity.this, obj.optJSONObject("data"));
						saveIMAccounts(LoginActivity.this);
						// active "0": the mobile is not verified yet
						AppUtils.sendMessage(handler, obj, "0".equals(obj.optJSONObject("data").optString("active")) ? 2 : 0);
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

	/** Stores a sign-in's reply (also the reply of a registration). */
	static void saveUserInfo(Context context, JSONObject data) {
		PreferenceStore store = new PreferenceStore(context, "UserInfo");
		// The uid is written under both user_id and ui_uid; a key absent from data is stored as an
		// empty string, since optString returns that for it.
		store.putString("user_id", data.optString("uid"));
		store.putString("ui_uid", data.optString("uid"));
		for (String key : USER_KEYS) {
			store.putString(key, data.optString(key));
		}
		// Login time in whole seconds: 5,999 ms since the epoch would be stored as "5".
		store.putString("logintime", String.valueOf(System.currentTimeMillis() / 1000));
		store.commit();
	}

	/** Stores the IM account of the online service (IMAccounts, read by AppUtils.getServiceAccount). */
	static void saveIMAccounts(Context context) {
		JSONObject obj = HttpDao.imAccounts();
		// On a failed reply the earlier stored value is kept.
		if (JsonResultParser.isSuccess(obj)) {
			PreferenceStore store = new PreferenceStore(context, SuperConstants.IM_SHARED);
			store.putString("im_service", obj.optJSONObject("data").optString("im_service"));
			store.commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// VerifyPhoneNumberActivity returns 300 once the mobile is verified
		if (requestCode == VERIFY_MOBILE && resultCode == 300) {
			// Reuses the sign-in success path once verification succeeds; any other result leaves
			// the screen open.
			handler.sendEmptyMessage(0);
		}
	}

	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// When IMService is not running the IM login is skipped.
				if (IMService.getInstance() != null) {
					IMService.getInstance().login(LoginActivity.this);
				}
				// the class contacts, as the start loads them for a teacher already signed in
				MyApplication.getInstance().SaveContacts(LoginActivity.this);
				if (relogin) {
					startActivity(new Intent(LoginActivity.this, SuperActivity.class));
				}
				finish();
				break;
			case 1:
				AppUtils.showToast(LoginActivity.this, (String) msg.obj);
				break;
			case 2:
				startActivityForResult(new Intent(LoginActivity.this, VerifyPhoneNumberActivity.class), VERIFY_MOBILE);
				break;
			default:
				break;
			}
		}
	};
}
