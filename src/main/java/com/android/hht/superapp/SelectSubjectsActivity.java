/*
 * A subject picker for the user whose id is read from "UserInfo". It fetches every subject and the
 * user's current ones in a single request, lets the user choose up to three, and posts the chosen
 * ids. DefaultSubjectAsyncTask fills tmpMap (subject id to TeacherInfo) and setData (the selected
 * ids), and updateUI rebuilds both grids from tmpMap. Grid taps change a subject's select flag and
 * setData together, then rebuild. The save button runs SelectAsyncTask, which sends setData as a
 * comma-joined string and on success sets a session flag and closes.
 */
package com.android.hht.superapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.hht.superapp.adapter.SelectSubjectsAdapter;
import com.android.hht.superapp.entity.TeacherInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.Session;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectSubjectsActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	String subj_id;
	/**
	 * setData must change together with the select flags in tmpMap, because saving sends setData
	 * while the grids are drawn from tmpMap.
	 */
	Set setData = new HashSet();
	String uid = null;

	private GridView gridview_subject;
	private GridView gridview_selectsubject;

	private List selectedList;
	private List mList;
	Context mContext = null;

	/**
	 * Keyed by subject id, so each subject appears once in the grids.
	 */
	HashMap tmpMap = null;

	private SelectSubjectsAdapter adapter;
	private SelectSubjectsAdapter selectedAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subjects_select);

		uid = new PreferenceStore(this, "UserInfo").getString("user_id",
				null);
		mContext = this;
		initView();
		executeAsynvTask();

	}

	// 异步加载数据
	private void executeAsynvTask() {
		if (AppUtils.isNetworkAvailable(mContext)) {
			new DefaultSubjectAsyncTask()
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		} else {
			AppUtils.showToastRes(mContext, R.string.net_work_can_not_use);
		}
	}

	class DefaultSubjectAsyncTask extends
			AsyncTask<Void, Void, HashMap<Boolean, String>> {

		@Override
		protected void onPreExecute() {
			AppUtils.showProgressDialog(mContext);
			// onPreExecute runs on the main thread before doInBackground, so the map exists before
			// the worker fills it.
			tmpMap = new HashMap<String, TeacherInfo>();
			super.onPreExecute();
		}

		@Override
		protected HashMap<Boolean, String> doInBackground(Void... params) {

			HashMap<Boolean, String> result = new HashMap<Boolean, String>();
			JSONObject jsonAll = HttpDao.subjects(uid);
			boolean hasResult = JsonResultParser.isSuccess(jsonAll);
			String message = JsonResultParser.getMessage(jsonAll);
			// The map holds one entry, the success flag mapped to the server message;
			// onPostExecute checks for the key true.
			result.put(hasResult, message);
			if (hasResult) {
				JSONObject dataJson = jsonAll.optJSONObject("data");
				JSONArray all = dataJson.optJSONArray("all");
				JSONArray selected = dataJson.optJSONArray("selected");
				int len1 = all.length();
				int len2 = selected.length();
				for (int i = 0; i < len1; i++) {
					JSONObject json = all.optJSONObject(i);
					String tech_id = json.optString("tech_id");
					String tech_name = json.optString("tech_name");
					TeacherInfo teacherInfo = new TeacherInfo();
					teacherInfo.setSubjectName(tech_name);
					teacherInfo.setSubjectID(tech_id);
					tmpMap.put(tech_id, teacherInfo);
				}

				// Selected entries are stored after all entries under the same tech_id and replace
				// them. So id "5" present in both arrays ends as one TeacherInfo with select set
				// to true.
				for (int i = 0; i < len2; i++) {
					JSONObject json = selected.optJSONObject(i);
					String tech_id = json.optString("tech_id");
					String tech_name = json.optString("tech_name");
					TeacherInfo teacherInfo = new TeacherInfo();
					teacherInfo.setSubjectName(tech_name);
					teacherInfo.setSubjectID(tech_id);
					teacherInfo.setSelect(true);
					tmpMap.put(tech_id, teacherInfo);
					setData.add(tech_id);
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(HashMap<Boolean, String> result) {
			AppUtils.dismissProgressDialog();
			if (result.containsKey(true)) {
				updateUI();
			} else {
				AppUtils.showToast(mContext, result.get(false));
			}

			super.onPostExecute(result);
		}

	}

	// 初始化View
	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		Button main_activity_right_btn = (Button) findViewById(R.id.main_activity_right_btn);
		tv_title.setText(R.string.the_class_subject_arrangement);
		tv_right.setText(R.string.save);
		tv_right.setVisibility(View.VISIBLE);
		main_activity_right_btn.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		gridview_selectsubject = (GridView) findViewById(R.id.gridview_selectsubject);
		gridview_selectsubject.setOnItemClickListener(this);
		gridview_subject = (GridView) findViewById(R.id.gridview_subject);
		gridview_subject.setOnItemClickListener(this);
		gridview_subject.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	// 提交选择结果
	private void selectsubjects() {

		if (AppUtils.isNetworkAvailable(mContext)) {
			new SelectAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			AppUtils.showToastRes(mContext, R.string.net_work_can_not_use);
		}

	}

	class SelectAsyncTask extends
			AsyncTask<Void, Void, HashMap<String, String>> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected HashMap<String, String> doInBackground(Void... params) {
			// Stripping the brackets from the set's toString leaves the ids joined by ", ". For
			// ids 3 and 7 the result is "3, 7", in HashSet iteration order.
			subj_id = setData.toString().substring(1,
					setData.toString().length() - 1);
			JSONObject json = HttpDao.selectSubjects(uid, subj_id, "0");

			return JsonResultParser
					.toResultMap(json);
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			String status = result
					.get(("success"));
			String msg = result
					.get(("message"));
			AppUtils.showToast(SelectSubjectsActivity.this, msg);
			// The server message is toasted whatever the status; only the string "true" sets
			// "isUpdateTeacherList" in the session and closes the screen.
			if ("true".equals(status)) {
				Session.getSession().put(
						"isUpdateTeacherList", true);
				finish();
			}
		}
	}

	// 刷新UI
	final void updateUI() {
		// Both lists are rebuilt from tmpMap on each call, so grid order follows HashMap
		// iteration, not server order. The positions onItemClick receives index these fresh lists.
		selectedList = new ArrayList();
		mList = new ArrayList();

		Iterator iterator = tmpMap.entrySet().iterator();
		while (iterator.hasNext()) {

			Map.Entry entry = (Map.Entry) iterator.next();
			boolean isSelect = ((TeacherInfo) entry.getValue()).isSelect();
			mList.add((TeacherInfo) entry.getValue());
			if (isSelect) {
				selectedList.add((TeacherInfo) entry.getValue());
			}
		}

		selectedAdapter = new SelectSubjectsAdapter(mContext, selectedList,
				true);
		gridview_selectsubject.setAdapter(selectedAdapter);

		adapter = new SelectSubjectsAdapter(mContext, mList, false);
		gridview_subject.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_activity_right_btn:
			finish();
			break;
		case R.id.tv_right:
			// selectedList is null until the first load succeeds, so tapping save before then
			// shows the at-least-one toast.
			if (selectedList != null && selectedList.size() > 0) {
				selectsubjects();
			} else {
				AppUtils.showToastRes(mContext,
						R.string.at_least_choose_a_subject);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		switch (parent.getId()) {
		case R.id.gridview_selectsubject:
			// A tap in the selected grid deselects that subject: the flag is cleared, its id
			// leaves setData, and both grids are redrawn.
			TeacherInfo tmpBean = (TeacherInfo) selectedList
					.get(position);
			tmpBean.setSelect(false);
			setData.remove(tmpBean.getSubjectID());
			tmpMap.put(tmpBean.getSubjectID(), tmpBean);
			updateUI();

			break;
		case R.id.gridview_subject:
			// With three subjects selected, any tap on the full grid shows the limit toast. Below
			// three, tapping a subject that is already selected leaves setData unchanged but still
			// redraws.
			if (selectedList.size() < 3) {
				TeacherInfo bean = (TeacherInfo) mList.get(position);
				if (!bean.isSelect()){
					bean.setSelect(true);
					setData.add(bean.getSubjectID());	
				}
				tmpMap.put(bean.getSubjectID(), bean);
				updateUI();
			} else {
				AppUtils.showToastRes(mContext,
						R.string.check_the_bound_of_a_subject);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen here, then the event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
