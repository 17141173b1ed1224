/*
 * Loads a batch of recommended teachers into a grid with every one pre-selected, then sends a
 * single follow request for those still selected. Tapping a cell flips that teacher's selection.
 * Both network calls run on plain threads and report to one handler: a loaded list replaces
 * teacherList in place, and a successful follow closes the screen.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.hht.superapp.adapter.TeacherFollowAdapter;
import com.android.hht.superapp.entity.TeacherInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.net.JsonParse;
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
		// Falls back to an empty string, not null, when no user id is stored, and that value is
		// passed to both requests.
		uid = new PreferenceStore(mContext, "UserInfo").getString("user_id", "");
		AppUtils.initTitleBar(this, R.string.teacher_follow_title, this);
		GridView gridView = (GridView) findViewById(R.id.gv_teacher_follow);
		mAdapter = new TeacherFollowAdapter(mContext, teacherList);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position indexes teacherList directly, since the adapter was built on
				// this list.
				TeacherInfo info = (TeacherInfo) teacherList.get(position);
				info.setSelect(!info.isSelect());
				mAdapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.btn_teacher_follow).setOnClickListener(this);
		if (AppUtils.checkNetwork(mContext)) {
			loadTeachers();
		}
	}

	private void loadTeachers() {
		AppUtils.showProgressDialog(mContext);
		new Thread() {
			public void run() {
				// Only the user id is sent; the other parameters are left null.
				JSONObject json = HttpDao.recommendByBatch(uid, null, null, null);
				if (JsonResultParser.isSuccess(json)) {
					ArrayList list = new ArrayList();
					JSONArray array = json.optJSONObject("data").optJSONArray("userinfos");
					for (int i = 0; array != null && i < array.length(); i++) {
						TeacherInfo info = JsonParse.teacherSingleInfoParse(array.optJSONObject(i));
						// Pre-selected so that tapping follow at once follows the whole batch.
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
		// Joins the selected uids with commas and no trailing separator. For example, selecting
		// "12" and "34" gives "12,34".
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
		// With nothing selected, no request is made and the screen simply closes.
		if (ids.length() == 0) {
			finish();
			return;
		}
		final String followUids = ids.toString();
		AppUtils.showProgressDialog(mContext);
		new Thread() {
			public void run() {
				AppUtils.sendReply(handler, HttpDao.followByBatch(uid, followUids, null),
						HANDLER_FOLLOW_SUCCESS, HANDLER_FAIL);
			}
		}.start();
	}

	Handler handler = new AppUtils.ReplyHandler(this, HANDLER_FAIL) {
		@Override
		protected void onReply(Message msg) {
			switch (msg.what) {
			case HANDLER_LOAD_SUCCESS:
				teacherList.clear();
				teacherList.addAll((ArrayList) msg.obj);
				mAdapter.notifyDataSetChanged();
				break;
			// Only success closes the screen. A failure goes to the handler's fail code and the
			// screen stays open.
			case HANDLER_FOLLOW_SUCCESS:
				finish();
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
