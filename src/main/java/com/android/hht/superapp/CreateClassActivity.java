/*
 * A form for creating a class from a school, an enrolment year and a class name. The school
 * defaults to the stored profile and can be changed through SchoolNameActivity's result. The year
 * is picked from a dialog list of the last 16 years and is remembered in the "my_class_info"
 * store. Submitting checks the name, then a worker thread calls HttpDao.createClass and posts to
 * the handler. On success, the handler returns the code and name with result 300 and, when
 * launched with the main flag, opens MyClassActivity.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.adapter.YearListViewAdpter;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class CreateClassActivity extends RootActivity implements View.OnClickListener {
	private static final String TYPE_SCHOOL = "school";
	private static final int HANDLER_CREATECLASS_SUCCESS = 2;
	private static final int HANDLER_CREATECLASS_FAIL = 3;
	private static final String MYCLASS_TYPE = "myclass_type";
	private static final String MAIN_CREATECLAEE_TYPE = "main_createclass_type";
	private static final int SHARE_CODE = 300;
	Context mContext;
	TextView year;
	Dialog dialog;
	private ListView lv_enrol;
	/**
	 * Holds Integer years, newest first. Its index matches the dialog row position used by the
	 * item click.
	 */
	ArrayList yearList;
	private String schoolName;
	String schoolId;
	private String countyId;
	private TextView school_name_tv;
	String getyear;
	String class_name;
	EditText et_class_name;
	PreferenceStore createClassSp;
	String mainCreateclassFlag;
	String uid;
	/**
	 * Written by the worker thread before it posts success, then read by the handler.
	 */
	String code;

	private void SekectEnrolShow() {

		View v = View.inflate(mContext, R.layout.custom_activity_second_enrol_year, null);
		lv_enrol = (ListView) v.findViewById(R.id.lv_enrol_year);

		Time t = new Time();
		t.setToNow();// 取得系统时间。

		// The list runs from the current year Y down to Y-15.
		int years = t.year;
		yearList = new ArrayList();
		for (int i = 0; i < 16; i++) {
			yearList.add(years);
			years--;
		}

		YearListViewAdpter adpter = new YearListViewAdpter(mContext, yearList);
		lv_enrol.setAdapter(adpter);

		// onClick attaches the item listener to lv_enrol after this returns, so lv_enrol must be
		// assigned before then.
		useDialog(v);

	}

	/**
	 * Checks school, then year, then name, and only the first empty field gets a toast. A request
	 * is sent only when all three are non-empty.
	 */
	private void createClass() {
		String createYear = year.getText().toString();
		String schoolNameTest = school_name_tv.getText().toString();
		String createClassName = et_class_name.getText().toString();
		if (TextUtils.isEmpty(schoolNameTest)) {
			AppUtils.showToastRes(getApplicationContext(), R.string.toast_choose_class);
		} else if (TextUtils.isEmpty(createYear)) {
			AppUtils.showToastRes(getApplicationContext(), R.string.toast_choose_year);
		} else if (TextUtils.isEmpty(createClassName)) {
			AppUtils.showToastRes(getApplicationContext(), R.string.toast_enter_class_name);
		} else {
			sendMessage();
		}

	}

	private void initView() {
		// Restores the last picked year, or "" on first use.
		String getEnrolYear = createClassSp.getString("enorl_year", "");
		RelativeLayout rl_school_name = (RelativeLayout) findViewById(R.id.rl_school_name);
		RelativeLayout rl_school_year = (RelativeLayout) findViewById(R.id.rl_school_year);
		Button btn_enrol_next = (Button) findViewById(R.id.btn_enrol_next);
		et_class_name = (EditText) findViewById(R.id.et_create_class_name);
		TextView topTitleTv = (TextView) findViewById(R.id.ac_head_title_tv);
		topTitleTv.setText(R.string.creating_class);
		Button topHeadBackIB = (Button) findViewById(R.id.ac_head_back_btn);
		year = (TextView) findViewById(R.id.tv_create_year);
		year.setText(getEnrolYear);
		school_name_tv = (TextView) findViewById(R.id.tv_create_school);
		if (!TextUtils.isEmpty(schoolName)) {
			school_name_tv.setText(schoolName);
		}
		topHeadBackIB.setOnClickListener(this);
		rl_school_year.setOnClickListener(this);
		rl_school_name.setOnClickListener(this);
		btn_enrol_next.setOnClickListener(this);

	}

	/**
	 * Created on the main thread, so the messages run on the UI thread. The worker thread only
	 * reports through it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_CREATECLASS_SUCCESS:
					AppUtils.dismissProgressDialog();
					MobclickAgent.onEvent(CreateClassActivity.this, "create_class", "创建班级");
					Intent resultIntent = new Intent();
					resultIntent.putExtra("code", code);
					resultIntent.putExtra("class_name", class_name);
					// Set before finish so the calling activity receives the code and name with
					// result code 300.
					setResult(SHARE_CODE, resultIntent);
					// 从mainactivity跳转进来
					if (MAIN_CREATECLAEE_TYPE.equals(mainCreateclassFlag)) {
						Intent intent = new Intent(mContext, MyClassActivity.class);
						intent.putExtra("code", code);
						intent.putExtra("class_name", class_name);
						intent.putExtra("myclass", MYCLASS_TYPE);
						startActivityForResult(intent, 2);
					}
					CreateClassActivity.this.finish();
					break;

				case HANDLER_CREATECLASS_FAIL:
					AppUtils.showToast(getApplicationContext(), msg.obj.toString());
					AppUtils.dismissProgressDialog();
					break;

			}
		}
	};

	private void sendMessage() {
		AppUtils.showProgressDialog(mContext);
		new Thread() {
			@Override
			public void run() {
				createClassSp = new PreferenceStore(mContext,
						"my_class_info");
				String className = et_class_name.getText().toString();
				// Re-read from the views on the worker thread. These are the values createClass
				// just validated.
				String enrolYear = year.getText().toString();
				JSONObject result = HttpDao.createClass(uid, className, enrolYear,
						schoolId);
				if (JsonResultParser.isSuccess(result)) {
					JSONObject data;
					try {
						data = (JSONObject) result.get("data");
						code = data.getString("code");
						AppUtils
								.sendHandlerMessage(handler, result, HANDLER_CREATECLASS_SUCCESS);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					AppUtils.sendHandlerMessage(handler, result, HANDLER_CREATECLASS_FAIL);
				}
			}
		}.start();

	}

	private void useDialog(View v) {
		// 创建自定义样式dialog
		dialog = new Dialog(this, android.R.style.Theme_Dialog);
		WindowManager.LayoutParams lparams = dialog.getWindow().getAttributes();
		// 宽度
		lparams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// 高度
		lparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 居中
		lparams.gravity = Gravity.CENTER;
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(v);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		// Only result code 500 with data is handled. When a countyId is present, schoolId is
		// replaced by createSchool_Id.
		if (500 == resCode && data != null) {
			Bundle bundle = data.getExtras();
			schoolName = bundle.getString("schoolName");
			schoolId = bundle.getString("schoolId");
			countyId = bundle.getString("countyId");
			if (countyId != null) {
				schoolId = bundle.getString("createSchool_Id");
			}
			school_name_tv.setText(schoolName);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ac_head_back_btn:
				finish();
				break;
			case R.id.rl_school_name:
				Intent intent = new Intent(mContext, SchoolNameActivity.class);
				intent.putExtra("type", TYPE_SCHOOL);
				startActivityForResult(intent, 0);
				break;

			case R.id.rl_school_year:
				SekectEnrolShow();
				// A fresh listener is attached each time, because SekectEnrolShow inflates a new
				// list view on every open.
				lv_enrol.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos,
											long id) {

						getyear = yearList.get(pos).toString();
						year.setText(getyear);
						createClassSp = new PreferenceStore(CreateClassActivity.this,
								"my_class_info");
						// Saved so initView pre-fills this year the next time the screen opens.
						createClassSp.putString("enorl_year", getyear);
						createClassSp.commit();
						dialog.dismiss();
					}

				});
				break;
			case R.id.btn_enrol_next:
				class_name = et_class_name.getText().toString();
				// The illegal-character check runs before createClass's emptiness checks.
				if (AppUtils.hasIllegalChars(class_name)) {
					AppUtils.showToast(getApplicationContext(), "班级名称含有非法字符");
				} else {
					createClass();
				}

				break;
			default:
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_enrol_class_info);
		mContext = this;
		Intent intent = getIntent();
		// Compared with MAIN_CREATECLAEE_TYPE on success to decide whether MyClassActivity is
		// opened.
		mainCreateclassFlag = intent.getStringExtra("main_createclass");
		PreferenceStore userInfoStore = new PreferenceStore(mContext,
				"UserInfo");
		// The user id and default school come from the "UserInfo" store and are "" when absent.
		uid = userInfoStore.getString("user_id", "");
		schoolName = userInfoStore.getString("defaultSchoolName", "");
		schoolId = userInfoStore.getString("defaultSchoolID", "");
		createClassSp = new PreferenceStore(mContext,
				"my_class_info");

		// Must run after createClassSp and schoolName are set, because it reads both.
		initView();
	}

}
