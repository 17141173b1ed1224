/*
 * Collects a new teacher's real name, subject and grade, where subject and grade are picked in
 * ClassNameActivity and come back as SubjectInfo through onActivityResult. Next checks that the
 * name is non-empty, that both ids are set and that the network is up, then sends everything with
 * the stored user id on a worker thread. On success the values are written to UserInfo with
 * userstep "2" and, on the main thread, PerfectSchoolActivity is opened over this screen.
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
import android.widget.TextView;

import com.android.hht.superapp.entity.SubjectInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.CacheActivity;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import org.json.JSONObject;

/**
 * 注册后完善资料：姓名、学科、年级，保存后进入完善学校页。
 */
public class PerfectInforActivity extends RootActivity implements View.OnClickListener {
	private static final String TYPE_SUBJECT = "subject";
	private static final String TYPE_GRADE = "grade";
	private static final String REGISTRATION_FLAG = "registration_flag";
	/**
	 * REQUEST_CODE starts the picker; RESULT_CODE is what the picker returns when an item was
	 * chosen.
	 */
	private static final int REQUEST_CODE = 100;
	private static final int RESULT_CODE = 200;
	private static final int HANDLER_SAVE_SUCCESS = 0;
	private static final int HANDLER_SAVE_FAIL = 1;
	private EditText et_realname;
	private TextView tv_subject, tv_grade;
	String user_id, realname, subject, grade;
	String subjectID, gradeID;
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_infor);
		CacheActivity.addActivity(this);
		mContext = this;
		// Read from what the sign-in or registration reply saved; empty if nothing was saved.
		user_id = new PreferenceStore(mContext, "UserInfo").getString("user_id", "");
		initView();
	}

	private void initView() {
		AppUtils.initTitleBar(this, R.string.perfect_infor_title, this);
		et_realname = (EditText) findViewById(R.id.et_perfect_realname);
		tv_subject = (TextView) findViewById(R.id.tv_perfect_subject);
		tv_grade = (TextView) findViewById(R.id.tv_perfect_grade);
		Button next = (Button) findViewById(R.id.btn_perfect_next);
		findViewById(R.id.rl_perfect_subject).setOnClickListener(this);
		findViewById(R.id.rl_perfect_grade).setOnClickListener(this);
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.rl_perfect_subject:
			selectItem(TYPE_SUBJECT, tv_subject);
			break;
		case R.id.rl_perfect_grade:
			selectItem(TYPE_GRADE, tv_grade);
			break;
		case R.id.btn_perfect_next:
			realname = et_realname.getText().toString().trim();
			if (TextUtils.isEmpty(realname)) {
				AppUtils.showToast(mContext, R.string.perfect_infor_name_empty);
			} else if (TextUtils.isEmpty(subjectID) || TextUtils.isEmpty(gradeID)) {
				AppUtils.showToast(mContext, R.string.perfect_infor_select_empty);
			} else if (AppUtils.checkNetwork(mContext)) {
				saveInfor();
			}
			break;
		}
	}

	/** 学科、年级都由ClassNameActivity选择，结果码200带回returnType和returnValue */
	private void selectItem(String type, TextView current) {
		Intent intent = new Intent(mContext, ClassNameActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("regiser_flag", REGISTRATION_FLAG);
		intent.putExtra("selectName", current.getText().toString());
		// The current subject id goes along for both kinds of choice; it is null until a subject
		// is picked.
		intent.putExtra("teach_id", subjectID);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; any result with code 200 and data is taken.
		if (RESULT_CODE == resultCode && data != null) {
			String returnType = data.getStringExtra("returnType");
			SubjectInfo item = (SubjectInfo) data.getSerializableExtra("returnValue");
			if (TYPE_SUBJECT.equals(returnType)) {
				// 换学科后原年级不再对应
				if (!item.getTech_id().equals(subjectID)) {
					grade = null;
					gradeID = null;
					tv_grade.setText("");
				}
				subject = item.getTech_name();
				subjectID = item.getTech_id();
				tv_subject.setText(subject);
			} else if (TYPE_GRADE.equals(returnType)) {
				grade = item.getTech_name();
				gradeID = item.getTech_id();
				tv_grade.setText(grade);
			}
		}
	}

	private void saveInfor() {
		AppUtils.showProgressDialog(mContext);
		new Thread() {
			public void run() {
				JSONObject json = HttpDao.maketwo(user_id, realname, subject, grade,
						subjectID, gradeID, "1");
				// Preferences change only on success, so a failed save leaves the stored profile
				// as it was.
				if (JsonResultParser.isSuccess(json)) {
					PreferenceStore store = new PreferenceStore(mContext, "UserInfo");
					store.putString("realname", realname);
					store.putString("tech_subject", subject);
					store.putString("grade", grade);
					store.putString("userstep", "2");
					store.commit();
				}
				AppUtils.sendReply(handler, json, HANDLER_SAVE_SUCCESS, HANDLER_SAVE_FAIL);
			}
		}.start();
	}

	Handler handler = new AppUtils.ReplyHandler(this, HANDLER_SAVE_FAIL) {
		@Override
		protected void onReply(Message msg) {
			// This screen is not finished, so back returns to it.
			startActivity(new Intent(mContext, PerfectSchoolActivity.class));
		}
	};
}
