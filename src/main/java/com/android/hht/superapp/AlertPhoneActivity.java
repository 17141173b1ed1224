/*
 * Screen for changing the bound phone number using an SMS or voice code. The send button starts
 * SendPhoneNumberThread, whose success starts the 60-second MyCount timer on btn_send. The voice
 * link starts SendVoiceCodeAsyncTask, whose success starts MyCounts and shows a dialog. The next
 * button starts SendAutoCodeThread to rebind the number with the entered code. All three workers
 * read the fields here and report through PhoneHandler, which on a successful rebind stores the
 * number and moves to BandPhoneActivity.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

/**
 * 修改手机号码，根据页面跳转获取到上一页面的数据，用户可以输入消息获取验证码，正确无误后服务器端返回成功或者失败的消息提示，以及 对用户点击按钮的时间限制，点击一次后，不能在短时间内再次点击备注详见服务器端返回信息。
 * 
 */

public class AlertPhoneActivity extends RootActivity implements View.OnClickListener {
	/**
	 * Read directly by the worker threads when they build their requests.
	 */
	EditText et_phone_num, validate_code;
	Context mContext = null;

	/**
	 * Both are created in onCreate; MyCount drives the SMS button and MyCounts drives the voice
	 * entry.
	 */
	MyCount myCountthread;
	MyCounts myCountthreads;
	/**
	 * 发送验证码的按钮
	 */
	Button btn_send;
	
	/**
	 * user_uid comes from preferences; newPhone is the number used for the SMS code; phone_num is
	 * the number used for the voice code and the rebind, and PhoneHandler later saves it.
	 */
	String user_uid, phone_num, newPhone;
	/**
	 * Built on the main thread during construction, so results posted from worker threads are
	 * handled on it.
	 */
	Handler handler = new PhoneHandler(this);
	/**
	 * The old number from the intent, used only in the label.
	 */
	private String mobile;
	private Dialog dialog;
	private TextView voice_verification_code;
	/**
	 * 语音验证码倒计时期间显示剩余时间
	 */
	TextView resending_voice;
	/**
	 * 语音验证码入口，倒计时期间隐藏
	 */
	RelativeLayout voice_verification_rl;

   /**
    * 创建语音确认的对话框
    */
	final void createVoiceShow() {

		// The dialog's button is btn_isknow, whose click goes through onClick and cancels the
		// dialog.
		View v = View.inflate(mContext, R.layout.dialog_voice_show, null);
		Button btn_isknow = (Button) v.findViewById(R.id.btn_isknow);
		btn_isknow.setOnClickListener(this);
		useDialog(v);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		// Must run after mContext is set in onCreate, since the preference store is built from it.
		PreferenceStore prefstore = new PreferenceStore(mContext,
				"UserInfo");
		user_uid = prefstore.getString("user_id", "");
		Button btn_back = (Button) findViewById(R.id.btn_back);// 返回
		TextView title = (TextView) findViewById(R.id.tv_title);// 标题
		title.setText(R.string.account_phone);
		TextView tv_old_number = (TextView) findViewById(R.id.tv_phone);
		tv_old_number.setText(String.format(getResources().getString(R.string.account_old_mobile), mobile));
		TextView tv_next = (TextView) findViewById(R.id.tv_save);
		tv_next.setText(R.string.account_bound_next);
		et_phone_num = (EditText) findViewById(R.id.et_phone_num);
		validate_code = (EditText) findViewById(R.id.et_validate_code);
		btn_send = (Button) findViewById(R.id.btn_send);
		voice_verification_rl = (RelativeLayout) findViewById(R.id.voice_verification_rl);// 倒计时会影藏的
		voice_verification_code = (TextView) findViewById(R.id.voice_verification_code);// 语音验证码
		resending_voice = (TextView) findViewById(R.id.resending_voice);// 重新发送

		voice_verification_code.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_send.setOnClickListener(this);
	}

	/**
	 * 提交手机号码和验证码进行绑定验证
	 */
	private void sendAutoCode() {

		new SendAutoCodeThread(this).start();

	}

	/**
	 * 发送手机号码，获取验证码
	 */
	private void sendPhoneNumber() {
		// The number is copied here on the main thread; the thread reads newPhone, not the field.
		newPhone = et_phone_num.getText().toString();
		new SendPhoneNumberThread(this).start();

	}
    /**
     * 开启语音验证的异步任务
     */
	private void sendVoiceCodeTask() {
		if (AppUtils.isNetworkAvailable(mContext)) {
			new SendVoiceCodeAsyncTask(this).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			AppUtils.showToast(mContext, R.string.remind_net_invalible);
		}
	}

	/**
	 * 创建弹出对话框设置的设置相关
	 * 
	 * @param view
	 */
	private void useDialog(View view) {
		// Each call builds a new Dialog and replaces the field, so onClick cancels only the last
		// one shown.
		dialog = new Dialog(AlertPhoneActivity.this, android.R.style.Theme_Dialog);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = WindowManager.LayoutParams.WRAP_CONTENT;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.gravity = Gravity.CENTER;
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * 获取编辑框的手机号码，以及验证该手机号码是否正确
	 */
	private void voiceVerification() {
		// Unlike the send button, the voice path checks the number's format as well as whether it
		// is empty before contacting the server.
		phone_num = et_phone_num.getText().toString();
		if (TextUtils.isEmpty(phone_num)) {
			AppUtils.showToast(mContext, R.string.remind_phone_empty);
		} else {
			if (AppUtils.isValidPhone(phone_num)) {
				sendVoiceCodeTask();
			} else {
				AppUtils.showToast(mContext, R.string.remind_phone_invalible);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_save:

			// Checks run in order: number present, number valid, code present, network available;
			// the first failure shows its toast and stops.
			String edit_code = validate_code.getText().toString();
			phone_num = et_phone_num.getText().toString();
			if (TextUtils.isEmpty(phone_num)) {
				AppUtils.showToast(mContext, R.string.remind_phone_empty);
			} else {
				if (AppUtils.isValidPhone(phone_num)) {
					if (TextUtils.isEmpty(edit_code)) {
						AppUtils.showToast(mContext, R.string.remind_code_empty);
					} else {
						if (AppUtils.isNetworkAvailable(mContext)) {
							sendAutoCode();
						} else {
							AppUtils.showToast(mContext,
									R.string.remind_net_invalible);
						}
					}
				} else {
					AppUtils.showToast(mContext, R.string.remind_phone_invalible);
				}
			}
			break;
		case R.id.btn_send:
			// Only emptiness and the network are checked here; the number's format is not checked
			// before the SMS request.
			if (TextUtils.isEmpty(et_phone_num.getText().toString())) {
				AppUtils.showToast(mContext, R.string.remind_phone_empty);
			} else {
				if (AppUtils.isNetworkAvailable(mContext)) {
					sendPhoneNumber();
				} else {
					AppUtils.showToast(mContext, R.string.remind_net_invalible);
				}
			}
			break;
		case R.id.voice_verification_code:
			voiceVerification();
			break;
		case R.id.btn_isknow:
			dialog.cancel();
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_phone);
		mContext = this;
		Intent intent = getIntent();
		mobile = intent.getStringExtra("mobile");
		initView();
		// Both timers are created once here and are started later by the workers after a
		// successful send.
		myCountthread = new MyCount(this, 60000, 1000);//第一位60000是倒计时时间 第二位1000是倒计时间隔时间
		myCountthreads = new MyCounts(this, 60000, 1000);//第一位60000是倒计时时间 第二位1000是倒计时间隔时间
	}

}
