package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.hht.superapp.adapter.CLassRoundAdapter;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.net.JsonParse;
import com.android.hht.superapp.util.Session;
import com.android.hht.superproject.json.ResponseParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.view.OnLoadMoreListener;
import com.android.hht.superproject.view.OnRefreshListener;
import com.android.hht.superproject.view.SuperPullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 班级圈
 * 
 */
public class ClassRoundActivity extends RootActivity implements
		View.OnClickListener {
	SuperPullRefreshListView classListView;// 刷新
	TextView tvUnread;

	ArrayList mLists = null;
	CLassRoundAdapter classRoundAdapter = null;
	/**
	 * 班级圈编辑正常返回requestCode
	 */
	private static final int CLASS_ROUND_EDIT = 10;
	int refreshType;
	/**
	 * 当前页码
	 */
	int pageNum = 1;
	String uid = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_round_layout);
		PreferenceStore ps = new PreferenceStore(this, "UserInfo");
		uid = ps.getString("user_id", null);
		mLists = new ArrayList();
		initView();
		executTask(0);
	}

	/**
	 * init view
	 */
	private void initView() {
		tvUnread = (TextView) findViewById(R.id.toast_class_round_tv);
		classListView = (SuperPullRefreshListView) findViewById(R.id.class_round_ptr_lv);
		Button btnDir = (Button) findViewById(R.id.class_round_message_btn);
		Button btnExit = (Button) findViewById(R.id.class_round_back_btn);
		btnDir.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		// 设置可刷新
		classListView.setCanRefresh(true);
		classListView.setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				pageNum = 1;
				executTask(1);
				classListView.onRefreshComplete();
			}

		});
		classListView.setOnLoadListener(new OnLoadMoreListener() {
			public void onLoadMore() {
				pageNum = pageNum + 1;
				executTask(2);
				classListView.onLoadMoreComplete();
			}
		});
	}

	/**
	 * 数据解析
	 * 
	 * @param jsonObject
	 * @return
	 */
	final int parseData(JSONObject jsonObject) {
		int length = 0;
		if (refreshType != 2) {
			mLists.clear();
		}
		JSONObject data_obj;
		try {
			data_obj = jsonObject.getJSONObject("data");
			length = data_obj.optInt("total");
			JsonParse.roudnDataParse(data_obj, mLists);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return length;
	}

	/**
	 * 发送异步请求
	 * 
	 * @param type
	 */
	final void executTask(int type) {
		refreshType = type;
		if (AppUtils.isNetworkAvailable(ClassRoundActivity.this)) {
			new ClassRoundContentAsyncTask()
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			AppUtils.showToast(this, R.string.error_net);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CLASS_ROUND_EDIT:
				pageNum = 1;
				executTask(0);
				break;

			default:
				break;
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		new UnreadMessagesNumForMobileAsyncAccessTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		updateListView();
	}

	/**
	 * 按会话中的标记刷新列表
	 */
	private void updateListView() {
		Boolean result = (Boolean) Session.getSession().get(
				"isUpdateClassList");
		if (null != result) {
			Session.getSession().remove("isUpdateClassList");
			if (result) {
				pageNum = 1;
				executTask(1);
			}

		}

	}

	class ClassRoundContentAsyncTask extends AsyncTask<Void, Void, HashMap> {
		@Override
		protected HashMap doInBackground(Void... params) {
			JSONObject jsonObject = null;
			HashMap map = null;
			jsonObject = HttpDao.getClassDynamicInfo(uid, "0",
					pageNum, 20);
			if (null != jsonObject) {
				map = ResponseParser
						.parseResponse(jsonObject);
				if ("true".equals(map.get("success"))) {
					int length = parseData(jsonObject);
					map.put("length", String.valueOf(length));
				}
			}
			return map;
		}

		@Override
		protected void onPostExecute(HashMap map) {
			super.onPostExecute(map);
			if (refreshType == 0) {
				AppUtils.dismissProgressDialog();
			}
			if (null != map) {
				String success = (String) map.get("success");
				String message = (String) map.get("message");
				String length = (String) map.get("length");
				if ("true".equals(success)) {
					if (!"0".equals(length)) {
						classListView.setBackgroundColor(ClassRoundActivity.this.getResources().getColor(R.color.Transaparent));
						if (Integer.valueOf(length) > mLists.size()) {
							classListView.setCanLoadMore(true);
						} else {
							classListView.setCanLoadMore(false);
						}
					}else{
						classListView.setBackgroundColor(ClassRoundActivity.this.getResources().getColor(R.color.White));
					}
					if (classRoundAdapter == null) {
						classRoundAdapter = new CLassRoundAdapter(
								ClassRoundActivity.this, mLists, uid,classListView);
						classListView.setAdapter(classRoundAdapter);
					} else {
						classRoundAdapter.notifyDataSetChanged();
					}

				} else {
					AppUtils.showToastMessage(ClassRoundActivity.this, message);
				}
			} else {
				AppUtils.showToast(ClassRoundActivity.this,
						R.string.network_error);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (refreshType == 0) {
				AppUtils.showProgressDialog(ClassRoundActivity.this);
			}
		}
	}

	/**
	 * Unread messages number for mobile
	 * 
	 */
	class UnreadMessagesNumForMobileAsyncAccessTask extends
			AsyncTask<Void, Object, Boolean> {

		private int unreadCountJsq = 0; // 教师圈未读消息条数
		private int unreadCountBjq = 0; // 班级圈未读消息条数

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			PreferenceStore ps = new PreferenceStore(ClassRoundActivity.this,
					"UserInfo");
			String user_id = ps.getString("user_id", null);
			JSONObject jsonObject = HttpDao.unreadMessagesNumForMobile(user_id);
			if (jsonObject == null) {
				return false;
			} else {
				try {
					JSONObject dataObject = jsonObject.optJSONObject("data");
					if (dataObject != null) {
						unreadCountJsq = Integer.parseInt(dataObject
								.optString("jsq"));
						unreadCountBjq = Integer.parseInt(dataObject
								.optString("bjq"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				return jsonObject.optBoolean("success");
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (unreadCountBjq > 0 && unreadCountBjq < 10) {
				tvUnread.setText(new StringBuilder(String.valueOf(unreadCountBjq))
						.toString());
				tvUnread.setVisibility(View.VISIBLE);
			} else if (unreadCountBjq >= 10 && unreadCountBjq < 100) {
				tvUnread.setText(" " + unreadCountBjq + " ");
				tvUnread.setVisibility(View.VISIBLE);
			} else if (unreadCountBjq >= 100) {
				tvUnread.setText(" " + "99+" + " ");
				tvUnread.setVisibility(View.VISIBLE);
			} else
				tvUnread.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.class_round_message_btn:
			startActivityForResult(new Intent(ClassRoundActivity.this,
					ClassRoundMessageActivity.class), 100);
			break;
		case R.id.class_round_back_btn:
			startActivityForResult(new Intent(ClassRoundActivity.this,
					ClassRoundEditActivity.class), CLASS_ROUND_EDIT);
			break;
		}
	}
}
