/*
 * Account security screen that shows the bound mobile number and links to the password and phone
 * screens. onCreate reads user_id and mobile from the UserInfo preferences, and initView shows
 * that cached number at once. userInfoTask then starts UserInfoAsyncTask, which fetches the server
 * copy, overwrites mobile and redraws tv_phone. The mobile field is therefore shared with the
 * task, and whatever it holds at click time is passed on to BandPhoneActivity.
 */
package com.android.hht.superapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

public class AccountSecurityActivity extends Activity implements
		View.OnClickListener {
	private RelativeLayout modify_password, bound_phone;
	Context mContext = null;
	TextView tv_phone;
	/**
	 * Both are read from preferences in onCreate with a null default; mobile is later replaced by
	 * the value the server returns.
	 */
	String mobile, user_uid;

	private void initView() {
		Button btn_back = (Button) findViewById(R.id.btn_back);// 返回
		TextView title = (TextView) findViewById(R.id.tv_title);// 标题
		title.setText(R.string.account_security);
		modify_password = (RelativeLayout) findViewById(R.id.rl_modify_password);
		bound_phone = (RelativeLayout) findViewById(R.id.rl_bound_phone);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setText(mobile);

		btn_back.setOnClickListener(this);
		modify_password.setOnClickListener(this);
		bound_phone.setOnClickListener(this);
	}

	/**
	 * 获取服务器端本人信息
	 */
	private void userInfoTask() {
		// With no network the task is not started, and the screen keeps showing the cached number.
		if (AppUtils.isNetworkAvailable(mContext)) {
			new UserInfoAsyncTask(this).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			AppUtils.showToast(mContext, R.string.remind_net_invalible);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.rl_modify_password:
			Intent modify_password = new Intent(mContext, ResultActivity.class);
			startActivity(modify_password);
			break;
		case R.id.rl_bound_phone:
			Intent intent_phone = new Intent(mContext, BandPhoneActivity.class);
			// Passes the number currently held in mobile, which is the server value if the info
			// task has already finished and the cached one otherwise.
			intent_phone.putExtra("mobile", mobile);
			startActivity(intent_phone);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_security);
		mContext = this;
		PreferenceStore prefStore = new PreferenceStore(mContext,
				"UserInfo");
		user_uid = prefStore.getString("user_id", null);
		mobile = prefStore.getString("mobile", null);
		// initView must run before userInfoTask, because the task's onPostExecute writes to
		// tv_phone.
		initView();
		userInfoTask();
	}

}
