/*
 * Fetches a batch of recommended teachers for the stored user on a worker thread and lists them.
 * sendSchoolDate runs the request, turns each entry of "data.userinfos" into a TeacherInfo and
 * posts one of three message codes to handler. The handler builds the adapter on the first
 * success, or shows a toast with the server's message or a generic failure text. user_id must be
 * read in onCreate before sendSchoolDate starts, because the worker thread reads it.
 */
package com.android.hht.superapp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hht.superapp.adapter.TeacherInfoAdapter;
import com.android.hht.superapp.entity.TeacherInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//更多老师
public class OtherTeachersActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	ListView listview_other_teachers;
	// 用于展示返回的老师信息
	List lists;
	/**
	 * Kept distinct from the success and server-error codes 0 and 1 that handleMessage also
	 * switches on.
	 */
	private static final int REQUEST_FAILED = 3;
	TeacherInfoAdapter adapter;
	Context mContext = null;
	public static final String TAG = "OtherTeachersActivity";
	String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_teachers_activity);
		PreferenceStore spUtil = new PreferenceStore(this, "UserInfo");
		user_id = spUtil.getString("user_id", null);
		mContext = this;
		initView();
		sendSchoolDate();
	}

	/**
	 * Created on the main thread with the no-argument constructor, so handleMessage runs on the
	 * main thread and may touch the list view.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case SHOW_RESPONSE_YES:

				lists = (ArrayList) (msg.obj);
				// The adapter is built once, from the first list received; later successes only
				// call notifyDataSetChanged on it.
				if (adapter == null) {
					adapter = new TeacherInfoAdapter(OtherTeachersActivity.this, lists,user_id);
					listview_other_teachers.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			case SHOW_RESPONSE_OTHER_ERROR:
				// The text was extracted by JsonResultParser.parseMessage on the worker thread.
				AppUtils.showToast(getApplicationContext(), msg.obj.toString());
				break;
			case REQUEST_FAILED:
				AppUtils.showToast(mContext, R.string.request_period_abnormal);
				break;
			}
		}

	};

	private void initView() {
		((TextView) findViewById(R.id.title)).setText(R.string.more_teachers);
		((Button) findViewById(R.id.back)).setOnClickListener(this);
		listview_other_teachers = (ListView) findViewById(R.id.listview_other_teachers);
		listview_other_teachers.setOnItemClickListener(this);
	}

	// 网络请求成功
	public static final int SHOW_RESPONSE_YES = 0;
	public static final int SHOW_RESPONSE_OTHER_ERROR = 1;

	private void sendSchoolDate() {
		// Without a network only a toast appears and no request starts, so the list stays empty.
		if (AppUtils.isNetworkAvailable(OtherTeachersActivity.this)) {
			new Thread(new Runnable() {

				@Override
				public void run() {

					// 声明一个list用于向Message传值
					List listArrayList = new ArrayList();
					// Besides the user id, the request always sends the same three fixed string
					// arguments.
					JSONObject resultObject = HttpDao.recommendByBatch(user_id,
							"1", "27", "1");
					// A null result is reported as REQUEST_FAILED, the same as a malformed
					// response.
					if (resultObject == null) {
						handler.sendEmptyMessage(REQUEST_FAILED);
						return;
					}

					// optBoolean yields false when "success" is missing or not a boolean, which
					// sends the response down the error branch.
					boolean success = resultObject.optBoolean("success");
					if (success) {
						JSONObject dataObject = null;
						try {
							dataObject = resultObject.getJSONObject("data");
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(REQUEST_FAILED);
							return;
						}
						dataObject.optString("total");
						JSONArray userinfoArray = null;
						try {
							userinfoArray = dataObject
									.getJSONArray("userinfos");
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(REQUEST_FAILED);
							return;
						}
						int length = userinfoArray.length();
						// optString returns an empty string for an absent field, so a teacher
						// without, say, "subject" shows an empty subject rather than failing.
						for (int i = 0; i < length; i++) {
							JSONObject jsonObject = null;
							try {
								jsonObject = userinfoArray.getJSONObject(i);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							TeacherInfo teacherInfo = new TeacherInfo();
							teacherInfo.setAvatarPath(jsonObject
									.optString("avatar"));
							teacherInfo.setTeacherName(jsonObject
									.optString("realname"));
							teacherInfo.setSubjectName(jsonObject
									.optString("subject"));
							teacherInfo.setGradeName(jsonObject
									.optString("grade"));
							teacherInfo.setSchoolName(jsonObject
									.optString("defaultSchoolName"));
							teacherInfo.setType(jsonObject.optString("ui_type"));
							teacherInfo.setUid(jsonObject.optString("ui_uid"));

							listArrayList.add(teacherInfo);
						}
						// 将Message.obj传回listArrayList
						Message message = new Message();
						message.what = SHOW_RESPONSE_YES;
						message.obj = listArrayList;
						handler.sendMessage(message);

					} else {
						String info = JsonResultParser
								.parseMessage(resultObject);

						Message msg = new Message();
						msg.obj = info;
						msg.what = SHOW_RESPONSE_OTHER_ERROR;
						handler.sendMessage(msg);
					}
				}
			}).start();
		} else {
			AppUtils.showToast(this, R.string.error_net);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long id) {
		
		TeacherInfo teacherInfo = (TeacherInfo) adapter.getItem(postion);

	}

}
