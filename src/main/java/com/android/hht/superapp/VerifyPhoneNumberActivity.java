/*
 * Verifies the user's phone number. The number field is prefilled from the stored "mobile" value.
 * The user asks for a code by text (`sendmcode` with "1") or by voice (`sendmcode` with "2"), then
 * submits it with `activemobile`. On success the screen returns result code 300 and closes. Two
 * 60-second countdowns drive the UI: `MyCount` locks the send button and shows the seconds left,
 * and `MyCounts` swaps the voice option for a resend countdown. Each network call runs in an
 * `AsyncTask` on the thread pool and reads `user_mobile`, `user_code` and `user_id`, which
 * `onClick` sets on the UI thread just before starting the task.
 */
package com.android.hht.superapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.HashMap;

import org.json.JSONObject;

public class VerifyPhoneNumberActivity extends Activity implements
		View.OnClickListener {

	private EditText phone_num;
	Button btn_send_verification_code;
	private EditText et_verification_code;
	private Button btn_verification;
	MyCount myCountthread;
	/**
	 * Shared with the async tasks. `user_mobile` starts as the stored number and is overwritten
	 * from the input field before each request.
	 */
	String user_mobile, user_code,user_id;
	Context mContext = null;
	RelativeLayout voice_verification_rl;
	private TextView voice_verification_code;
	TextView resending_voice;
	MyCounts myCountthreads;
	/**
	 * Created only by `useDialog` after a voice code is sent; the view_close click cancels it.
	 */
	private Dialog dialog;
	/**
	 * 初始化子控件
	 * */
	private void initView() {

		Button back; // 定这返回按钮变量
		back = (Button) findViewById(R.id.btn_back);
		TextView title_text = (TextView) findViewById(R.id.tv_title);
		phone_num = (EditText) findViewById(R.id.phone_num);
		phone_num.setText(user_mobile);
		btn_send_verification_code = (Button) findViewById(R.id.btn_send_verification_code);
		btn_send_verification_code.setOnClickListener(this);
		et_verification_code = (EditText) findViewById(R.id.et_verification_code);
		btn_verification = (Button) findViewById(R.id.btn_verification);
		voice_verification_rl = (RelativeLayout) findViewById(R.id.voice_verification_rl);
		voice_verification_code = (TextView) findViewById(R.id.voice_verification_code);
		resending_voice = (TextView) findViewById(R.id.resending_voice);
		back.setOnClickListener(this); // 给返回按钮注册时间
		title_text.setText(R.string.checking_number_information);
		voice_verification_code.setOnClickListener(this);
		btn_verification.setOnClickListener(this); // 给验证按钮注册时间
	}

	/**
	 * Voice resend countdown. While it runs, the voice option row stays hidden and the label shows
	 * whole seconds left; for example, 42500 ms shows 42 because the division truncates.
	 * `onFinish` brings the voice option back.
	 */
	class MyCounts extends CountDownTimer {
		public MyCounts(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			voice_verification_rl.setVisibility(View.VISIBLE);
			resending_voice.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			voice_verification_rl.setVisibility(View.GONE);
			resending_voice.setVisibility(View.VISIBLE);
			resending_voice.setText(millisUntilFinished / 1000 + getString(R.string.resending__voice));
		}
	}

	/**
	 * Send-button countdown. Each tick keeps the button unclickable and shows the seconds left.
	 * `onFinish` re-enables it, restores its label and reveals the voice option row.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_send_verification_code.setClickable(true);
			btn_send_verification_code.setText(R.string.send_auth_code);
			voice_verification_rl.setVisibility(View.VISIBLE);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_send_verification_code.setClickable(false);
			btn_send_verification_code.setText(millisUntilFinished / 1000
					+ getString(R.string.auth_code_timer_label));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_send_verification_code:
			// The number is read from the field, so an edited number replaces the stored one.
			user_mobile = phone_num.getText().toString();

			if (AppUtils.isValidMobile(user_mobile)) {
				// 发送验证码
				new VerificationCodeAsyncTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				AppUtils.showToast(mContext, getString(R.string.pls_input_valid_mobile));
			}

			break;

		case R.id.btn_verification:
			user_mobile = phone_num.getText().toString();
			user_code = et_verification_code.getText().toString();

			if (AppUtils.isValidMobile(user_mobile)) {
				// A valid number with an empty code stops here with a toast, and no request is
				// sent.
				if(TextUtils.isEmpty(user_code)){
					AppUtils.showToast(mContext, getString(R.string.mobile_invalid));
					return;
				}
				// 进行验证
				new VerificationAsyncTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

			} else {
				AppUtils.showToast(mContext, getString(R.string.pls_input_valid_mobile));
			}

			break;

		case R.id.voice_verification_code:
			voiceVerification();
			break;

		// This id belongs to the dialog's layout; `createVoiceShow` registers this activity as its
		// listener.
		case R.id.view_close:
			dialog.cancel();
			break;
		}

	}

	/**
	 * An empty number and an invalid number get different toasts; only a valid one goes on to the
	 * network check.
	 */
	private void voiceVerification() {
		user_mobile = phone_num.getText().toString();
        if(!TextUtils.isEmpty(user_mobile)) {
			if (AppUtils.isValidMobile(user_mobile)) {
				sendVoiceCodeTask();
			} else {
				AppUtils.showToast(mContext, R.string.pls_input_valid_mobile);
			}
		}else{
			AppUtils.showToast(mContext, R.string.auth_code_empty_error);
		}
	}

	private void sendVoiceCodeTask() {
		if (AppUtils.isNetworkAvailable(mContext)) {
			new SendVoiceCodeAsyncTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} else {
			AppUtils.showToast(mContext, R.string.no_network_data_load_end);
		}
	}

	class SendVoiceCodeAsyncTask extends AsyncTask<Void, Void, HashMap> {

		@Override
		protected void onPreExecute() {
			AppUtils.showProgressDialog(mContext);
		}

		@Override
		protected HashMap doInBackground(Void... params) {
			HashMap map = null;
			JSONObject jsonObject = HttpDao.sendmcode(user_mobile,
					"activeuser", "2", null);

			if (jsonObject != null) {
				// A null response leaves the map null, and `onPostExecute` then shows nothing.
				map = JsonResultParser.parseResult(jsonObject);
			}
			return map;
		}

		@Override
		protected void onPostExecute(HashMap result) {
			AppUtils.dismissProgressDialog();

			if (result != null) {
				String success = (String) result.get("success");
				String message = (String) result.get("message");

				// Success means the "success" entry equals exactly "true". Only then does the
				// voice countdown start and the dialog open.
				if ("true".equals(success)) {
					AppUtils.showToast(mContext, message);
					myCountthreads.start();
					createVoiceShow();
				} else {
					AppUtils.showToast(mContext, message);
				}
			}
		}
	}

	final void createVoiceShow() {
		View carryWorkView = View.inflate(mContext,
				R.layout.customer_claim_layout, null);
		 Button exit = (Button) carryWorkView.findViewById(R.id.view_close);
		 exit.setOnClickListener(this);
		useDialog(carryWorkView);
	}

	/**
	 * 
	 * 弹出一个窗口
	 * 
	 * @param view
	 */
	private void useDialog(View view) {
		// Sizes the dialog to its content, centres it and gives it a transparent window
		// background, so only the inflated layout is visible.
		dialog = new Dialog(this, android.R.style.Theme_Dialog);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		// dialog设置为透明
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(view);
		dialog.show();
	}

	class VerificationCodeAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String errMsg = null;
			JSONObject jsonObject = HttpDao.sendmcode(user_mobile,
					"activeuser", "1", null);
			// Returns null on success and the server's error message otherwise; `onPostExecute`
			// shows a toast only for a non-null message.
			if (JsonResultParser.isSuccess(jsonObject)) {
				myCountthread.start();
			} else {
				errMsg = JsonResultParser.getErrorMessage(jsonObject);
			}
			return errMsg;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String errMsg) {
			AppUtils.dismissProgressDialog();
			if (errMsg != null) {
				AppUtils.showToast(mContext, errMsg);
			}
		}
	}

	class VerificationAsyncTask extends AsyncTask<Void, Void, HashMap> {

		@Override
		protected HashMap doInBackground(Void... params) {

			HashMap result = null;
			// `user_id` comes from the stored "UserInfo" preferences read in `onCreate`.
			JSONObject jsonObject = HttpDao.activemobile(user_id, user_mobile,
					user_code);
			if (jsonObject != null) {
				result = JsonResultParser.parseResult(jsonObject);
			} else {
				result = JsonResultParser.parseResult(jsonObject);
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(HashMap result) {
			AppUtils.dismissProgressDialog();
			if (result != null) {
				String success = (String) result.get("success");
				String message = (String) result.get("message");
				if ("true".equals(success)) {
					AppUtils.showToast(mContext, message);
					Intent resultIntent = new Intent();
					// Result code 300 tells the caller the number was verified.
					VerifyPhoneNumberActivity.this.setResult(300, resultIntent);
					VerifyPhoneNumberActivity.this.finish();
				} else {
					AppUtils.showToast(mContext, message);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_phone_number);
		mContext = this;
		PreferenceStore sp = new PreferenceStore(mContext,
				"UserInfo");
		user_mobile = sp.getString("mobile", "");
		user_id = sp.getString("user_id", "");
		initView();
		// Both timers are built here before any click can start them: 60 seconds, ticking every
		// second.
		myCountthread = new MyCount(60000, 1000);
		myCountthreads = new MyCounts(60000, 1000);
	}

}
