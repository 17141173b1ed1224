/*
 * Shows a class's member list with a footer holding the class details, and lets the user rename
 * the class or leave it. onCreate reads the class fields from the intent and the user id from
 * preferences, shows a progress dialog, and initView starts a background thread that fetches
 * members into classMemberList. Background threads touch no views; they post codes to handler,
 * which builds the adapter and footer on success (0), shows the empty view on failure (1),
 * finishes after leaving the class (2) or toasts a failure (3). Renaming goes through
 * AlertActivity and returns in onActivityResult, and leaving goes through a ConfirmDialog whose
 * confirm callback calls deleteClass.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.adapter.ClassMemberListAdapter;
import com.android.hht.superapp.entity.ClassMemberInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.dialog.ConfirmDialog;
import com.android.hht.superproject.dialog.ConfirmListener;
import com.android.hht.superproject.json.JsonResult;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级信息Activity，显示班级成员及班级基本信息
 */
public class ClassInfoActivity extends RootActivity implements View.OnClickListener,
		ConfirmListener {

	/**
	 * Sent as the "type" extra so AlertActivity knows a class name is being edited.
	 */
	private static final String TYPE_CLASSNAME = "type_clsname";
	/**
	 * Result returned to the caller after leaving the class succeeds.
	 */
	private static final int RESULT_CODE = 200;

	Context mContext = null;
	LinearLayout ic_view;
	String classid;
	String classname;
	String class_validkey;
	String class_years;
	String s_name;
	String uid;
	ArrayList classMemberList;
	ListView lv_class_member;
	private TextView tv_title;

	TextView class_name;
	TextView classid_details_tv;
	/** 学校信息 */
	TextView school_details_tv;
	/** 入学年份 */
	TextView enrollmentyear_details_tv;

	/**
	 * Result sent on back. onCreate resets it to 0 and onActivityResult sets it to 3 after a
	 * rename, so the caller can tell whether the name changed; being static, it is shared across
	 * instances.
	 */
	private static int MODIFY_SUCCESS;
	/**
	 * Used both as the request code for AlertActivity and as the result code that counts as a
	 * rename.
	 */
	private static int SUCCESS = 3;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				AppUtils.dismissProgressDialog();
				// The footer is inflated with the list as parent but not attached, so
				// addFooterView decides its placement. The detail TextViews exist only after this
				// runs, so class_name stays null until the first success message.
				View llFoot = getLayoutInflater()
						.inflate(R.layout.student_info_foot,
								lv_class_member, false);
				ClassMemberListAdapter arrayAdapter = new ClassMemberListAdapter(
						mContext, classMemberList);
				lv_class_member.setAdapter(arrayAdapter);
				RelativeLayout classinfo_alter = (RelativeLayout) llFoot
						.findViewById(R.id.classinfo_alter);
				classinfo_alter.setOnClickListener(ClassInfoActivity.this);

				Button class_delete = (Button) llFoot
						.findViewById(R.id.class_delete);
				school_details_tv = (TextView) llFoot
						.findViewById(R.id.school_details_tv);
				class_name = (TextView) llFoot.findViewById(R.id.class_name);
				enrollmentyear_details_tv = (TextView) llFoot
						.findViewById(R.id.enrollmentyear_details);
				classid_details_tv = (TextView) llFoot
						.findViewById(R.id.classid_details);

				lv_class_member.addFooterView(llFoot);

				school_details_tv.setText(s_name);
				class_name.setText(classname);
				enrollmentyear_details_tv.setText(class_years);
				classid_details_tv.setText(class_validkey);

				class_delete.setOnClickListener(ClassInfoActivity.this);

				lv_class_member
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView parent, View view,
									int position, long id) {
								// Member rows come first, so position is the index into
								// classMemberList; the chosen member's uid, name and avatar go to
								// the student screen with the class id and the current user's uid.
								String child_uid = ((ClassMemberInfo) classMemberList.get(position))
										.getUid();
								String avatar = ((ClassMemberInfo) classMemberList.get(position))
										.getAvatar();
								String stuName = ((ClassMemberInfo) classMemberList.get(position))
										.getRealname();
								Intent i = new Intent(mContext,
										StudentInfoActivity.class);
								i.putExtra("child_uid", child_uid);
								i.putExtra("realname", stuName);
								i.putExtra("classid", classid);
								i.putExtra("uid", uid);
								i.putExtra("avatar", avatar);
								startActivity(i);

							}
						});

				break;
			case 1:
				AppUtils.dismissProgressDialog();
				// The failure path swaps the list for ic_view and shows the message carried in
				// msg.obj.
				lv_class_member.setVisibility(View.GONE);
				ic_view.setVisibility(View.VISIBLE);
				AppUtils.showToast(mContext, (String) msg.obj);
				break;
			case 2:
				AppUtils.showToast(mContext, (String) msg.obj);
				// Sets RESULT_CODE for the caller and broadcasts "exit_class" so receivers
				// registered for that action can react before this screen closes.
				setResult(RESULT_CODE);
				sendBroadcast(new Intent("exit_class"));
				finish();
				break;
			case 3:
				AppUtils.showToast(mContext, (String) msg.obj);
				break;
			}
		}
	};

	/**
	 * 获取班级成员信息
	 */
	private ArrayList getClassMember() {

		// The fetch runs off the main thread, so this method returns at once with the still-empty
		// list. Rows are added from the thread and the adapter is created later on the main thread
		// in case 0, so classMemberList must exist before this is called.
		new Thread() {
			public void run() {
				JSONObject jo;
				jo = HttpDao.getClassList(classid, "1", "2");

				if (JsonResult.isSuccess(jo)) {
					try {
						JSONArray jsonArr = (JSONArray) jo.get("data");

						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jSONObject = (JSONObject) jsonArr.get(i);
							String uid = jSONObject.getString("uid");
							// uid uses getString, so a row without it throws and the load reports
							// code 1; the other fields use optString and fall back to an empty
							// string.
							String realName = jSONObject.optString("realname");
							String gender = jSONObject.optString("gender");
							String avatar = jSONObject.optString("avatar");
							ClassMemberInfo classMemberInfo = new ClassMemberInfo();
							classMemberInfo.setUid(uid);
							classMemberInfo.setRealname(realName);
							classMemberInfo.setAvatar(avatar);
							classMemberInfo.setGender(gender);
							classMemberList.add(classMemberInfo);
						}
						AppUtils.sendMessage(handler, jo, 0);
					} catch (JSONException e) {
						e.printStackTrace();
						AppUtils.sendMessage(handler, jo, 1);
					}
				} else {
					AppUtils.sendMessage(handler, jo, 1);
				}
			}

		}.start();

		return classMemberList;

	}

	private void initView() {
		// Must be created before getClassMember, which fills it from its thread; the reassignment
		// below yields the same list.
		classMemberList = new ArrayList();
		lv_class_member = (ListView) findViewById(R.id.lv_class_member);
		ic_view = (LinearLayout) findViewById(R.id.ic_view);
		tv_title = (TextView) findViewById(R.id.title_view);
		tv_title.setText(R.string.class_information);
		Button back = (Button) findViewById(R.id.back_btn);
		back.setOnClickListener(this);
		classMemberList = getClassMember();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key acts like back_btn, returning MODIFY_SUCCESS on the first press (repeat
		// count 0); key repeats go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			setResult(MODIFY_SUCCESS);
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result of 3 counts as a rename; the new name is read from "className" and shown
		// in the footer, so this needs the footer to have been built.
		if (resultCode == SUCCESS) {
			MODIFY_SUCCESS = resultCode;
			String className = data.getStringExtra("className");
			class_name.setText(className);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			setResult(MODIFY_SUCCESS);
			finish();
			break;
		case R.id.classinfo_alter:

			// Sends the name currently shown in the footer rather than the intent's, so an earlier
			// rename is carried forward.
			String className = class_name.getText().toString();
			Intent intent = new Intent();

			intent.setClass(mContext, AlertActivity.class);
			intent.putExtra("alertClass", className);
			intent.putExtra("classid", classid);
			intent.putExtra("classname", className);
			intent.putExtra("type", TYPE_CLASSNAME);
			this.startActivityForResult(intent, SUCCESS);
			break;
		case R.id.class_delete:
			ConfirmDialog confirmDia = new ConfirmDialog(ClassInfoActivity.this);
			confirmDia.showContent(R.string.ask_delete_class);
			confirmDia.setConfirmListener(this);
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_information);
		mContext = this;
		MODIFY_SUCCESS = 0;
		Intent i = getIntent();
		classid = i.getStringExtra("class_id");
		classname = i.getStringExtra("class_name");
		class_validkey = i.getStringExtra("class_validkey");
		class_years = i.getStringExtra("class_years");
		s_name = i.getStringExtra("s_name");
		// Current user id from the UserInfo preferences, empty if absent; used to leave the class
		// and passed to the student screen.
		uid = new PreferenceStore(mContext, "UserInfo").getString("user_id", "");
		AppUtils.showProgressDialog(mContext);
		initView();

	}

	@Override
	public void dialogConfrim() {
		// Confirm callback from the leave dialog; only confirmation leads to the server call.
		deleteClass();
	}

	/** 删除班级 */
	private void deleteClass() {
		// Leaves the class for the current user on a background thread, and the outcome comes back
		// through handler as code 2 or 3.
		new Thread() {
			public void run() {
				JSONObject jo = HttpDao.exitClass(uid, classid);
				if (JsonResult.isSuccess(jo)) {
					AppUtils.sendMessage(handler, jo, 2);
				} else {
					AppUtils.sendMessage(handler, jo, 3);
				}
			}
		}.start();
	}
}
