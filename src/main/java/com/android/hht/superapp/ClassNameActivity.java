/*
 * Lets the user pick one entry from a server list, either all subjects or the classes for a given
 * teach_id, chosen by the "type" intent extra, and returns it to the caller. A background thread
 * fetches the list through HttpDao, appends each tech_id/tech_name pair to subjectList as a
 * SubjectInfo, and posts that list or an error string to mHandler. The handler, on the main
 * thread, copies the names into the adapter's array in the same order and checks the row whose
 * name equals the selectName extra. Confirming returns the SubjectInfo at the checked position
 * with result code 200, which relies on list rows and subjectList indices staying aligned.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hht.superapp.entity.SubjectInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ClassNameActivity extends RootActivity implements View.OnClickListener {
	/**
	 * Values of the "type" extra: subject loads every subject, grade loads the classes for
	 * teach_id.
	 */
	private static final String TYPE_SUBJECT = "subject";
	private static final String TYPE_GRADE = "grade";
	private static final String REGISTRATION_FLAG = "registration_flag";
	String[] datas = null;
	List subjectList;
	/**
	 * what codes posted by the fetch threads; success messages carry the SubjectInfo list in obj,
	 * failure messages carry the server's error string.
	 */
	private static final int HANDLER_CONSTANT_SUBJECT_SUCCESS = 0;
	private static final int HANDLER_CONSTANT_SUBJECT_FAIL = 1;
	private static final int HANDLER_CONSTANT_CLASSNAME_SUCCESS = 2;
	private static final int HANDLER_CONSTANT_CLASSNAME_FAIL = 3;
	ListView singleChoiceListView;
	private Intent mIntent;
	private String type;
	private String regiserFlag;
	private TextView title_view;
	String selectName;
	String teach_id;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int selectItem = 0;
			// Only success messages carry an ArrayList; for a failure message obj is a String, so
			// this block is skipped and selectItem stays 0.
			if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
				ArrayList<SubjectInfo> subjects = (ArrayList<SubjectInfo>) msg.obj;
				datas = new String[subjects.size()];
				for (int i = 0; i < subjects.size(); i++) {
					String tech_name = subjects.get(i).getTech_name();
					datas[i] = tech_name;
					// Example: names ["Math", "English"] with selectName "English" give selectItem
					// 1; if several names match the last one wins, and if none matches row 0 is
					// checked.
					if (tech_name.equals(selectName)) {
						singleChoiceListView.setSelection(i);
						selectItem = i;
					}
				}
			}
			switch (msg.what) {
			case HANDLER_CONSTANT_SUBJECT_SUCCESS:
				singleChoiceListView.setAdapter(new ArrayAdapter(
						getApplicationContext(),
						R.layout.app_radio_button,datas));
			
				break;
			case HANDLER_CONSTANT_SUBJECT_FAIL:
				AppUtils.showToast(getApplicationContext(), (String) msg.obj);
				break;
			case HANDLER_CONSTANT_CLASSNAME_SUCCESS:
				singleChoiceListView.setAdapter(new ArrayAdapter(
						getApplicationContext(),
						R.layout.app_radio_button,datas));
				break;
			case HANDLER_CONSTANT_CLASSNAME_FAIL:
				AppUtils.showToast(getApplicationContext(), (String) msg.obj);
				break;

			default:
				break;
			}

			// Runs for every message type after any adapter has been set, so the preselected row
			// shows as checked.
			singleChoiceListView.setItemChecked(selectItem, true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_subject);
		mIntent = getIntent();
		type = mIntent.getStringExtra("type");
		regiserFlag = mIntent.getStringExtra("regiser_flag");
		selectName = mIntent.getStringExtra("selectName");
		teach_id = mIntent.getStringExtra("teach_id");
		// initView must run first because the branches below set text on title_view, which it
		// looks up.
		initView();
		// Created before either fetch thread starts, since both threads append to it and onClick
		// indexes into it.
		subjectList = new ArrayList<SubjectInfo>();
		if (TYPE_SUBJECT.equals(type)) {
			title_view.setText(R.string.title_subject);
			getSubjectInfo();

		} else if (TYPE_GRADE.equals(type)) {
			title_view.setText(R.string.title_grade);
			// Classes depend on a chosen subject: a missing teach_id or "0" skips the request and
			// only shows a hint.
			if (!"0".equals(teach_id) && teach_id != null) {
				getClassName();
			} else {
				AppUtils.showToast(getApplicationContext(),
						getString(R.string.add_friend_after_select_subject));
			}
		}
	}

	private void getClassName() {
		// The request runs off the main thread; its result reaches the views only through
		// mHandler.
		new Thread() {
			@Override
			public void run() {
				JSONObject result = HttpDao.classBySubjectid(teach_id);
				if (JsonResultParser.isSuccess(result)) {
					try {
						// Expects "data" to be an array of objects, each with string tech_id and
						// tech_name; a JSONException is only printed, so no message reaches the
						// handler.
						JSONArray array = (JSONArray) result.get("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = (JSONObject) array.get(i);
							String tech_id = item.getString("tech_id");
							String tech_name = item.getString("tech_name");
							SubjectInfo info = new SubjectInfo();
							info.setTech_id(tech_id);
							info.setTech_name(tech_name);
							subjectList.add(info);
						}
						Message message = new Message();
						message.obj = subjectList;
						message.what = HANDLER_CONSTANT_CLASSNAME_SUCCESS;
						mHandler.sendMessage(message);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// The server's error text becomes obj, which the handler shows as a toast.
					String message = JsonResultParser.getErrorMessage(result);
					Message msg = new Message();
					msg.what = HANDLER_CONSTANT_CLASSNAME_FAIL;
					msg.obj = message;
					mHandler.sendMessage(msg);
				}
			}
		}.start();

	}

	private void getSubjectInfo() {
		new Thread() {
			@Override
			public void run() {
				// Same parsing as getClassName, but for the full subject list and posting the
				// SUBJECT message codes.
				JSONObject result = HttpDao.allsubject();
				if (JsonResultParser.isSuccess(result)) {
					try {
						JSONArray array = (JSONArray) result.get("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = (JSONObject) array.get(i);
							String tech_id = item.getString("tech_id");
							String tech_name = item.getString("tech_name");
							SubjectInfo info = new SubjectInfo();
							info.setTech_id(tech_id);
							info.setTech_name(tech_name);
							subjectList.add(info);
						}
						Message message = new Message();
						message.obj = subjectList;
						message.what = HANDLER_CONSTANT_SUBJECT_SUCCESS;
						mHandler.sendMessage(message);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					String message = JsonResultParser.getErrorMessage(result);
					Message msg = new Message();
					msg.what = HANDLER_CONSTANT_SUBJECT_FAIL;
					msg.obj = message;
					mHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	private void initView() {
		Button titleBack = (Button) findViewById(R.id.btn_title_back);
		title_view = (TextView) findViewById(R.id.title_content);
		TextView action = (TextView) findViewById(R.id.tv_btn_next);
		action.setText(R.string.action_confirm);
		singleChoiceListView = (ListView) findViewById(R.id.lv_data);
		titleBack.setOnClickListener(this);
		action.setOnClickListener(this);
		// The "regiser_flag" extra is compared with the registration_flag value; on a match the
		// title bar, back button and action text are restyled.
		if (REGISTRATION_FLAG.equals(regiserFlag)) {
			findViewById(R.id.rl_tilte).setBackgroundColor(
					getResources().getColor(R.color.title_bg));
			titleBack.setBackgroundResource(R.drawable.title_contact_back);
			title_view.setTextColor(getResources().getColor(
					R.color.title_text_color));
			action.setTextColor(getResources()
					.getColor(R.color.title_text_color));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_title_back:
			finish();
			break;
		case R.id.tv_btn_next:
			int checkedItemPosition = singleChoiceListView
					.getCheckedItemPosition();
			// getCheckedItemPosition returns -1 (ListView.INVALID_POSITION) when nothing is
			// checked; that, or any index past subjectList, leaves the screen open with no result.
			if (checkedItemPosition < 0
					|| checkedItemPosition >= subjectList.size()) {
				break;
			}
			SubjectInfo subjectInfo = (SubjectInfo) subjectList
					.get(checkedItemPosition);
			Intent data = new Intent();
			// The caller gets back the same "type" it passed, plus the chosen SubjectInfo, under
			// result code 200.
			data.putExtra("returnType", type);
			data.putExtra("returnValue", subjectInfo);
			setResult(200, data);
			finish();
			break;
		}

	}
}
