package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.hht.superapp.adapter.TeacherFollowAdapter;
import com.android.hht.superapp.entity.TeacherInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首次进入老师圈：推荐一批老师，默认全选，批量关注后关闭。
 */
public class TeacherFollowActivity extends RootActivity implements View.OnClickListener {
	private static final int HANDLER_LOAD_SUCCESS = 0;
	private static final int HANDLER_FOLLOW_SUCCESS = 1;
	private static final int HANDLER_FAIL = 2;
	ArrayList teacherList = new ArrayList();
	private TeacherFollowAdapter mAdapter;
	String uid;
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_follow);
		mContext = this;
		uid = new PreferenceStore(mContext, "UserInfo").getString("user_id", "");
		Button back = (Button) findViewById(R.id.btn_back);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(R.string.teacher_follow_title);
		GridView gridView = (GridView) findViewById(R.id.gv_teacher_follow);
		mAdapter = new TeacherFollowAdapter(mContext, teacherList);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TeacherInfo info = (TeacherInfo) teacherList.get(position);
				info.setSelect(!info.isSelect());
				mAdapter.notifyDataSetChanged();
			}
		});
		back.setOnClickListener(this);
		findViewById(R.id.btn_teacher_follow).setOnClickListener(this);
		if (AppUtils.isNetworkAvailable(mContext)) {
			loadTeachers();
		} else {
			AppUtils.showToast(mContext, R.string.connect_network_plese);
		}
	}

	private void loadTeachers() {
		AppUtils.showProgressDialog(mContext);
		new Thread() {
			public void run() {
				JSONObject json = HttpDao.recommendByBatch(uid, null, null, null);
				if (JsonResultParser.isSuccess(json)) {
					ArrayList list = new ArrayList();
					JSONArray array = json.optJSONObject("data").optJSONArray("userinfos");
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject item = array.optJSONObject(i);
						TeacherInfo info = new TeacherInfo();
						info.setUid(item.optString("ui_uid"));
						info.setTeacherName(item.optString("realname"));
						info.setAvatarPath(item.optString("avatar"));
						info.setSubjectName(item.optString("subject"));
						info.setGradeName(item.optString("grade"));
						info.setSelect(true);
						list.add(info);
					}
					handler.obtainMessage(HANDLER_LOAD_SUCCESS, list).sendToTarget();
				} else {
					AppUtils.sendHandlerMessage(handler, json, HANDLER_FAIL);
				}
			}
		}.start();
	}

	private void follow() {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < teacherList.size(); i++) {
			TeacherInfo info = (TeacherInfo) teacherList.get(i);
			if (info.isSelect()) {
				if (ids.length() > 0) {
					ids.append(",");
				}
				ids.append(info.getUid());
			}
		}
		if (ids.length() == 0) {
			finish();
			return;
		}
		final String followUids = ids.toString();
		AppUtils.showProgressDialog(mContext);
		new Thread() {
			public void run() {
				JSONObject json = HttpDao.followByBatch(uid, followUids, null);
				if (JsonResultParser.isSuccess(json)) {
					handler.sendEmptyMessage(HANDLER_FOLLOW_SUCCESS);
				} else {
					AppUtils.sendHandlerMessage(handler, json, HANDLER_FAIL);
				}
			}
		}.start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AppUtils.dismissProgressDialog();
			switch (msg.what) {
			case HANDLER_LOAD_SUCCESS:
				teacherList.clear();
				teacherList.addAll((ArrayList) msg.obj);
				mAdapter.notifyDataSetChanged();
				break;
			case HANDLER_FOLLOW_SUCCESS:
				finish();
				break;
			case HANDLER_FAIL:
				AppUtils.showToast(mContext, (String) msg.obj);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_teacher_follow:
			follow();
			break;
		}
	}
}
