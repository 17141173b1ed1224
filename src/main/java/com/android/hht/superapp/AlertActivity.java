/*
 * Single edit screen for the real name, the nickname or a class name, chosen by the type extra.
 * onCreate copies the user id from preferences and the current values from the intent, and
 * initView titles the screen and prefills the field. The save button validates the entry and
 * starts a background thread: UpdateUserInfoThread for names, UpdateClassThread for a class. Those
 * threads write their results into this activity's package fields and post to AlertHandler, which
 * stores the data and finishes the screen with a result.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

/**
 * 
 * 完善信息界面
 */
public class AlertActivity extends RootActivity implements View.OnClickListener {
	EditText et_name;
	int gender;
	/**
	 * Values shared with the worker threads and AlertHandler: altername and newNickname are the
	 * names sent and returned, the tech_ fields hold what the server returns after a user update,
	 * and cName is the class name sent.
	 */
	String uid, classid, newNickname, altername, tech_subject, tech_gradesub, tech_grade,
			cName;

	Context mContext = null;

	/**
	 * The type extra is compared against these three keys; any other value leaves the title and
	 * field as the layout sets them, and save then does nothing after the network check.
	 */
	private static final String TYPE_REALNAME = "type_realname";
	private static final String TYPE_NICKNAME = "type_nickname";
	private static final String TYPE_CLASSNAME = "type_clsname";

	private String type, realname, nickname, sex, classname;

	/**
	 * Passed through unchanged to the user update request along with the names.
	 */
	String subject, grade, subjectid, gradeid;

	/**
	 * AlertHandler uses ALERTCLASSNAME as the broadcast action and SUCCESS as the result code
	 * after a class rename succeeds.
	 */
	String ALERTCLASSNAME = "100";
	static int SUCCESS = 3;

	/**
	 * Created during construction on the main thread, so its messages are handled there and it may
	 * touch views.
	 */
	Handler handler = new AlertHandler(this);

	private void initView() {

		TextView title = (TextView) findViewById(R.id.tv_title);// 标题
		TextView tv_save = (TextView) findViewById(R.id.tv_save);// 确定
		tv_save.setText(R.string.rl_save);

		Button btn_back = (Button) findViewById(R.id.btn_back);// 返回
		et_name = (EditText) findViewById(R.id.et_name);
		// The realname extra must be non-null for this type, since its length places the cursor at
		// the end of the text.
		if (TYPE_REALNAME.equals(type)) {
			title.setText(R.string.account_realname);
			et_name.setText(realname);
			et_name.setSelection(realname.length());
		}
		if (TYPE_NICKNAME.equals(type)) {
			title.setText(R.string.account_nickname);
			et_name.setText(nickname);
		}
		if (TYPE_CLASSNAME.equals(type)) {
			title.setText(R.string.account_classname);
			et_name.setText(classname);
		}

		btn_back.setOnClickListener(this);
		tv_save.setOnClickListener(this);
	}

	/**
	 * 点击右上角保存上传，关闭此页面返回修改后的名称到个人信息界面
	 */
	final void returnInfo() {
		// Called from AlertHandler once the user update has succeeded; the caller receives both
		// names under the realname and nickname keys.
		Intent intent = new Intent();
		intent.putExtra("realname", altername);
		intent.putExtra("nickname", newNickname);
		setResult(RESULT_OK, intent);
		finish();

	}

	/**
	 * 修改班级信息
	 */
	private void updateClassName() {
		new UpdateClassThread(this).start();
	}

	/**
	 * 更新用户信息
	 */
	private void updateUserInfo() {
		// Gender sent to the server, as PersonInfoActivity codes it: 1 man, 2 woman, 0 otherwise.
		// sex must not be null.
		gender = 0;
		if (sex.equals(getString(R.string.account_man))) {
			gender = 1;
		} else if (sex.equals(getString(R.string.account_women))) {
			gender = 2;
		}
		// The thread reads gender, so it is set before start.
		new UpdateUserInfoThread(this).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_save:
			// The network check runs first, so no validation message is shown while offline.
			if (!AppUtils.isNetworkAvailable(mContext)) {
				AppUtils.showToast(mContext, R.string.remind_net_invalible);
				return;
			}
			if (TYPE_REALNAME.equals(type)) {
				altername = et_name.getText().toString();
				if (TextUtils.isEmpty(altername)) {
					AppUtils.showToast(mContext, R.string.remind_name_empty);
				} else {
					if (AppUtils.containsIllegalChars(altername)) {
						AppUtils.showToast(mContext, R.string.remind_result_name);
					} else {
						// The update sends both names, so the unchanged nickname goes along with
						// the new real name; the nickname branch below does the reverse.
						newNickname = nickname;
						updateUserInfo();
					}
				}
			}
			if (TYPE_NICKNAME.equals(type)) {
				newNickname = et_name.getText().toString();
				if (TextUtils.isEmpty(newNickname)) {
					AppUtils.showToast(mContext, R.string.remind_nickname_empty);
				} else {
					if (AppUtils.containsIllegalChars(newNickname)) {
						AppUtils.showToast(mContext, R.string.remind_result_name);
					} else {
						altername = realname;
						updateUserInfo();
					}
				}
			}
			if (TYPE_CLASSNAME.equals(type)) {
				// The class branch hands the field text to UpdateClassThread, which reads it
				// there.
				updateClassName();
			}

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert);
		mContext = this;
		PreferenceStore prefStore = new PreferenceStore(mContext,
				"UserInfo");
		// An empty string is the default when no user_id is stored.
		uid = prefStore.getString("user_id", "");
		Intent intent = getIntent();
		intent.getStringExtra("alertClass");


		classid = intent.getStringExtra("classid");
		classname = intent.getStringExtra("classname");

		// type selects which field this screen edits; the remaining extras are the current values
		// sent back with any user update.
		type = intent.getStringExtra("type");
		realname = intent.getStringExtra("realname");// 传递进来的真实姓名
		nickname = intent.getStringExtra("nickname");// 传递进来的昵称
		sex = intent.getStringExtra("sex");// 用户选择的性别
		subject = intent.getStringExtra("subject");
		subjectid = intent.getStringExtra("subjectid");
		grade = intent.getStringExtra("grade");
		gradeid = intent.getStringExtra("gradeid");

		initView();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
