/*
 * Lets the user pick a school from a server list filtered by an optional county and a keyword, or
 * hand off to CreateSchoolActivity. searchSchool runs the request on a plain thread, turns the
 * JSON "data" array into TeacherInfo items and posts them to the handler, which swaps them into
 * the list the adapter shows. Area picks and created schools come back through onActivityResult.
 * Either a tapped row or a created school ends the screen with result code 500.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hht.superapp.adapter.SchoolNameAdapter;
import com.android.hht.superapp.entity.TeacherInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择学校：按地区和关键字搜索学校，找不到时可创建学校。
 * 选中后以结果码500返回schoolName、schoolId；创建的学校另带countyId和createSchool_Id。
 */
public class SchoolNameActivity extends RootActivity implements View.OnClickListener {
	private static final String REGISTRATION_SCHOOL_FLAG = "registration_school_flag";
	private static final String REGISTRATION_SCHOOLNAME_FLAG = "registration_schoolname_flag";
	private static final int REQUEST_AREA = 100;
	private static final int REQUEST_CREATE = 101;
	private static final int RESULT_AREA = 200;
	private static final int RESULT_SCHOOL = 500;
	private static final int RESULT_CREATE = 600;
	private static final int HANDLER_SEARCH_SUCCESS = 0;
	private static final int HANDLER_SEARCH_FAIL = 1;
	private EditText et_search;
	private TextView tv_area;
	private ListView lv_school;
	private SchoolNameAdapter mAdapter;
	/**
	 * The same list object is held by the adapter. The handler refills it in place on the UI
	 * thread, so the adapter shows the new rows after notifyDataSetChanged.
	 */
	ArrayList schoolList = new ArrayList();
	String registerSchoolFlag;
	String areaId;//所选区县id，按地区筛选学校
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_name);
		mContext = this;
		registerSchoolFlag = getIntent().getStringExtra("register_school_flag");
		initView();
		// The first load uses an empty keyword and no area. With no network, nothing is loaded and
		// no message is shown here.
		if (AppUtils.isNetworkAvailable(mContext)) {
			searchSchool("");
		}
	}

	private void initView() {
		AppUtils.initTitleBar(this, R.string.school_name_title, this);
		tv_area = (TextView) findViewById(R.id.tv_school_area);
		et_search = (EditText) findViewById(R.id.et_school_search);
		Button search = (Button) findViewById(R.id.btn_school_search);
		TextView create = (TextView) findViewById(R.id.tv_create_school);
		lv_school = (ListView) findViewById(R.id.lv_school_name);
		mAdapter = new SchoolNameAdapter(mContext, schoolList);
		lv_school.setAdapter(mAdapter);
		lv_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TeacherInfo school = (TeacherInfo) mAdapter.getItem(position);
				Intent data = new Intent();
				data.putExtra("schoolName", school.getTeacherName());
				data.putExtra("schoolId", school.getUid());
				setResult(RESULT_SCHOOL, data);
				finish();
			}
		});
		tv_area.setOnClickListener(this);
		search.setOnClickListener(this);
		create.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_school_area:
			Intent areaIntent = new Intent(mContext, SelectProviceActivity.class);
			areaIntent.putExtra("type", "Provice");
			startActivityForResult(areaIntent, REQUEST_AREA);
			break;
		case R.id.btn_school_search:
			// Searches with the trimmed keyword and the current areaId, so a chosen county keeps
			// filtering later keyword searches.
			if (AppUtils.checkNetwork(mContext)) {
				searchSchool(et_search.getText().toString().trim());
			}
			break;
		case R.id.tv_create_school:
			Intent createIntent = new Intent(mContext, CreateSchoolActivity.class);
			// The registration marker is forwarded to the create screen only when this screen was
			// itself opened with it.
			if (REGISTRATION_SCHOOL_FLAG.equals(registerSchoolFlag)) {
				createIntent.putExtra("register_schoolname_flag", REGISTRATION_SCHOOLNAME_FLAG);
			}
			startActivityForResult(createIntent, REQUEST_CREATE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that come back without data, such as from a back press that set no result, are
		// ignored whatever the result code.
		if (data == null) {
			return;
		}
		// Branches on the result code, not the request code: 200 is an area pick and 600 a created
		// school.
		if (RESULT_AREA == resultCode) {
			areaId = data.getStringExtra("countyId");
			tv_area.setText(data.getStringExtra("provice_city_county"));
			// Re-runs the search with the new area and whatever keyword is in the box.
			searchSchool(et_search.getText().toString().trim());
		} else if (RESULT_CREATE == resultCode) {
			// 创建的学校转成选择学校的结果返回
			Intent result = new Intent();
			result.putExtra("schoolName", data.getStringExtra("createSchoolName"));
			result.putExtra("countyId", data.getStringExtra("countyId"));
			result.putExtra("createSchool_Id", data.getStringExtra("createSchool_Id"));
			setResult(RESULT_SCHOOL, result);
			finish();
		}
	}

	/** 每条学校以TeacherInfo保存：uid为学校id，TeacherName为学校名 */
	private void searchSchool(final String key) {
		AppUtils.showProgressDialog(mContext);
		new Thread() {
			public void run() {
				JSONObject json = HttpDao.schoolItems(areaId, key);
				if (JsonResultParser.isSuccess(json)) {
					ArrayList list = new ArrayList();
					JSONArray array = json.optJSONArray("data");
					// A missing array gives an empty list, which the handler reports with the
					// no-school toast.
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject item = array.optJSONObject(i);
						TeacherInfo school = new TeacherInfo();
						// optString gives "" for an absent key, so a row never holds null for its
						// id or name.
						school.setUid(item.optString("id"));
						school.setTeacherName(item.optString("name"));
						list.add(school);
					}
					handler.obtainMessage(HANDLER_SEARCH_SUCCESS, list).sendToTarget();
				} else {
					AppUtils.sendHandlerMessage(handler, json, HANDLER_SEARCH_FAIL);
				}
			}
		}.start();
	}

	Handler handler = new AppUtils.ReplyHandler(this, HANDLER_SEARCH_FAIL) {
		@Override
		protected void onReply(Message msg) {
			// Clears and refills the list the adapter holds instead of replacing it with a new
			// object.
			schoolList.clear();
			schoolList.addAll((ArrayList) msg.obj);
			mAdapter.notifyDataSetChanged();
			if (schoolList.isEmpty()) {
				AppUtils.showToast(mContext, R.string.school_name_none);
			}
		}
	};
}
