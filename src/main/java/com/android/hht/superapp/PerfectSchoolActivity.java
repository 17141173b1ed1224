/*
 * Lets a newly registered user choose a default school, then leaves registration for the main
 * screen. Choosing opens SchoolNameActivity for a result; onActivityResult fills schoolName,
 * schoolId and countyId, saves them in the "school" store and enables the finish button. Finish
 * runs SchoolAsyncTask, which reads those package-visible fields and user_id directly, while
 * "return later" skips the request. Both exits start SuperActivity and close the registration
 * screens by class through CacheActivity.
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

import com.android.hht.superapp.util.CacheActivity;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

public class PerfectSchoolActivity extends Activity implements View.OnClickListener {

	private Button finish;

	String schoolName;
	String schoolId;
	private static final String REGISTRATION_SCHOOL_FLAG = "registration_school_flag";
	private static final String TYPE_SCHOOL = "school";
	String countyId;
	private TextView tv_school;
	String user_id;
	Context mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prefect_school_activity);
		CacheActivity.addActivity(this);
		mContext = this;
		PreferenceStore spUtil = new PreferenceStore(mContext, "UserInfo");
		user_id = spUtil.getString("user_id", null);
		initView();
	}

	private void initView() {
		findViewById(R.id.title_background).setBackgroundColor(
				getResources().getColor(R.color.white));
		Button back = (Button) findViewById(R.id.back);
		back.setBackgroundResource(R.drawable.back_bottom);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.ic_prefect_school);
		title.setTextColor(getResources().getColor(R.color.color_5));

		RelativeLayout school_choose = (RelativeLayout) findViewById(R.id.school_choose);
		tv_school = (TextView) findViewById(R.id.tv_school);
		finish = (Button) findViewById(R.id.finish);
		TextView tv_return_later = (TextView) findViewById(R.id.tv_return_later);
		back.setOnClickListener(this);
		school_choose.setOnClickListener(this);
		finish.setOnClickListener(this);
		tv_return_later.setOnClickListener(this);
		monitorEvent();
	}

	/**
	 * The finish button is enabled only when a school name is shown: at start the text is empty,
	 * so it is disabled until a choice comes back.
	 */
	private void monitorEvent() {
		if (!AppUtils.isEmptyText(tv_school.getText().toString())) {
			finish.setBackgroundResource(R.drawable.regist_text);
			finish.setTextColor(getResources().getColor(R.color.white));
			finish.setEnabled(true);
		} else {
			finish.setBackgroundResource(R.drawable.regist_text_default);
			finish.setTextColor(getResources().getColor(
					R.color.color_verify_code));
			finish.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_return_later:
			// 以后再设置跳转，这里finish所有页面，回到主页面
			Intent finish_registration = new Intent(this,SuperActivity.class);
			startActivity(finish_registration);
			// This list of closed screens matches the one in SchoolAsyncTask.onPostExecute; the
			// two must stay in step.
			CacheActivity.finishSingleActivityByClass(LoginActivity.class);
			CacheActivity.finishSingleActivityByClass(RegisterActivity.class);
			CacheActivity
					.finishSingleActivityByClass(VerificationCodeActivity.class);
			CacheActivity.finishSingleActivityByClass(RegisterPasswordActivity.class);
			CacheActivity.finishSingleActivityByClass(RegisterSuccessfulActivity.class);
			CacheActivity.finishSingleActivityByClass(PerfectInforActivity.class);
			finish();
			break;
		case R.id.school_choose:
			Intent intent = new Intent(mContext, SchoolNameActivity.class);
			intent.putExtra("type", TYPE_SCHOOL);
			intent.putExtra("register_school_flag", REGISTRATION_SCHOOL_FLAG);
			// Request code 0 is never checked; onActivityResult looks only at the result code.
			startActivityForResult(intent, 0);
			break;
		case R.id.finish:
			schoolTask();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final android.content.Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 500 is accepted, so a cancelled pick (0) or a plain RESULT_OK (-1)
		// changes nothing.
		if (500 == resultCode) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				schoolName = bundle.getString("schoolName");
				schoolId = bundle.getString("schoolId");
				countyId = bundle.getString("countyId");
				// When countyId is present the id comes from "createSchool_Id" instead, e.g. a
				// result carrying both ids and a countyId uses the createSchool_Id value.
				if (countyId != null) {
					schoolId = bundle.getString("createSchool_Id");
				}
				tv_school.setText(schoolName);
				monitorEvent();
				// 保存数据
				PreferenceStore schoolStore = new PreferenceStore(mContext,
						"school");
				// The choice is stored locally as soon as it is picked, before any server request.
				schoolStore.putString("school_id", schoolId);
				schoolStore.putString("school_name", schoolName);
				schoolStore.commit();
			}
		}

	};

	/**
	 * 添加默认的学校
	 */
	private void schoolTask() {

		// 判断网络是否可用
		if (AppUtils.isNetworkAvailable(mContext)) {
			// Uses the thread pool executor, so the task runs in parallel rather than on the
			// default serial executor.
			new SchoolAsyncTask(this)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			AppUtils.showToast(mContext, R.string.connect_network_plese);
		}

	}

	/**
	 * Package-visible so SchoolAsyncTask can call it after a successful save.
	 */
	final void userInfoTask() {

		// 判断网络是否可用
		if (AppUtils.isNetworkAvailable(mContext)) {
			new UserInfoAsyncTask(this)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			AppUtils.showToast(mContext, R.string.connect_network_plese);
		}

	}

}
