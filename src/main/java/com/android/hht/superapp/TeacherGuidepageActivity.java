/*
 * Subject-picking screen that loads every subject from the server, preselects the teacher's own
 * subject, lets the user toggle others in a grid and submits the chosen ids. Network work runs on
 * plain threads that report through the Handler with one of four codes. The Handler runs on the
 * thread that created the activity and updates the grid, shows toasts or moves on to
 * TeacherFollowActivity. mList holds the grid items and lists_data the selected ids; both are
 * filled while loading and changed by grid taps.
 */
package com.android.hht.superapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.android.hht.superapp.adapter.TeacherGuidepageAdapter;
import com.android.hht.superapp.entity.TeacherInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherGuidepageActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	GridView gridview_subject;
	List mList;
	String uid;
	/**
	 * The first two codes report the subject load, and the last two report the submission.
	 */
	private static final int REQUEST_SUCCESS = 0;
	private static final int REQUEST_FAILED = 1;
	private static final int ADD_SUCCESS = 2;// 添加关注
	private static final int ADD_FAILED = 3;
	Context mContext = null;
	String subject;
	TeacherGuidepageAdapter adapter;
	String subj_id;
	/**
	 * Selected subject ids in pick order; its toString form is what gets submitted.
	 */
	ArrayList lists_data = new ArrayList();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_guidepage);
		mContext = this;

		PreferenceStore preferenceStore = new PreferenceStore(this,
				"UserInfo");
		uid = preferenceStore.getString("user_id", null);
		// The teacher's own subject name, matched against loaded names to preselect and lock that
		// subject.
		subject = preferenceStore.getString("tech_subject",
				null);
		mList = new ArrayList();
		initView();
		sendSubjectsRequest();
	}

	private void initView() {
		gridview_subject = (GridView) findViewById(R.id.gridview_guidepage_subject);
		gridview_subject.setOnItemClickListener(this);
		gridview_subject.setSelector(new ColorDrawable(Color.TRANSPARENT));
		Button nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);

	}

	private void sendSelectSubjects() {
		boolean isConnect = AppUtils.isNetworkConnected(TeacherGuidepageActivity.this);
		if (isConnect) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					JSONObject resultObject = HttpDao.selectSubjects(uid,
							subj_id, "0");
					if (resultObject != null) {
						HashMap resultMap = JsonResultParser
								.parse(resultObject);
						String success = (String) resultMap.get("success");
						String message = (String) resultMap.get("message");
						// The server message rides in obj so that a refused submission can show
						// it. A null response sends no text, which falls back to the generic
						// failure toast.
						Message msg = new Message();
						msg.obj = message;
						if ("true".equals(success)) {
							msg.what = ADD_SUCCESS;
						} else {
							msg.what = ADD_FAILED;
						}
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(ADD_FAILED);
					}
				}
			}).start();

		} else {
			AppUtils.showToast(TeacherGuidepageActivity.this,
					R.string.msg_error_connect_network);
		}
	}

	private void sendSubjectsRequest() {
		boolean isConnect = AppUtils.isNetworkConnected(TeacherGuidepageActivity.this);
		if (isConnect) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					JSONObject resultObject = HttpDao.allsubject();
					if (resultObject == null) {
						handler.sendEmptyMessage(REQUEST_FAILED);
					} else {
						// Success here is read as a JSON boolean, unlike the string "true" check
						// used for the submission.
						boolean success = resultObject.optBoolean("success");
						if (success) {
							try {
								JSONArray jsonarray = resultObject
										.getJSONArray("data");
								int length = jsonarray.length();
								for (int i = 0; i < length; i++) {
									JSONObject jsonobject = jsonarray
											.optJSONObject(i);
									String tech_id = jsonobject
											.optString("tech_id");
									String tech_name = jsonobject
											.optString("tech_name");
									TeacherInfo mTeacherInfo = new TeacherInfo();
									mTeacherInfo.setTeacherName(tech_name);
									mTeacherInfo.setUid(tech_id);
									mList.add(mTeacherInfo);

									// The matching id is selected at load time without a tap, and
									// because taps on it are ignored it cannot be removed.
									if (tech_name.equals(subject)) {
										lists_data.add(tech_id);
									}

								}
								// Sent only after the whole loop, so the handler sees a fully
								// built mList.
								handler.sendEmptyMessage(REQUEST_SUCCESS);

							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(REQUEST_FAILED);
							}
						}
					}
				}

			}).start();
		} else {
			AppUtils.showToast(TeacherGuidepageActivity.this,
					R.string.msg_error_connect_network);
		}
	}

	/**
	 * Created during field initialization, so it already exists when onCreate starts the first
	 * thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_SUCCESS:
				// The first success builds the adapter with the subject name; any later success
				// only refreshes it.
				if (adapter == null) {
					adapter = new TeacherGuidepageAdapter(mContext, mList,
							subject);
					gridview_subject.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			case REQUEST_FAILED:
				AppUtils.showToast(mContext, R.string.load_failed);
				break;
			case ADD_SUCCESS:
				Intent intent = new Intent(mContext, TeacherFollowActivity.class);
				startActivity(intent);
				finish();
				break;
			case ADD_FAILED:
				if (msg.obj != null) {
					AppUtils.showToast(mContext, (String) msg.obj);
				} else {
					AppUtils.showToast(mContext, R.string.load_failed);
				}

				break;
			default:
				break;
			}
		};

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// ArrayList.toString gives "[a, b]", and cutting the first and last characters leaves
			// "a, b", e.g. ids 3 and 7 give "3, 7". An empty list gives "[]", hence the empty
			// string and the choose-type toast.
			subj_id = lists_data.toString().substring(1,
					(lists_data.toString().length() - 1));
			if (subj_id != null && !"".equals(subj_id)) {
				sendSelectSubjects();
			} else {
				AppUtils.showToast(getApplicationContext(), getString(R.string.lease_choose_type));
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> av, View view, int position, long id) {
		TeacherInfo teacherInfo = (TeacherInfo) mList.get(position);
		if (!(teacherInfo.getTeacherName().equals(subject))) {
			if (teacherInfo.isSelect()) {
				teacherInfo.setSelect(false);
				lists_data.remove(teacherInfo.getUid());
			} else {
				// A new pick is refused once three ids are already held, and the preselected own
				// subject counts toward them.
				if (lists_data.size() > 2) {
					AppUtils.showToast(
							getApplicationContext(),
							getString(R.string.lease_choose_two));
				} else {
					teacherInfo.setSelect(true);
					lists_data.add(teacherInfo.getUid());
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
}
