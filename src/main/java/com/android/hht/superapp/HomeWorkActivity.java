/*
 * Shows a teacher's homework assignments in a pull-to-refresh list, fetched from HttpDao 20 at a
 * time on a background thread. onCreate reads the user id from the "UserInfo" preferences and
 * starts the first request. Pull-to-refresh, or coming back from the select screen with RESULT_OK,
 * resets page to 1, bumps requestGeneration, clears the shared list and requests again; load-more
 * just increments page. Each ReqeustAsyncTask snapshots page and generation when it is built,
 * parses the JSON into its own list, and on the main thread appends that list only if the
 * generation still matches. The merged size then decides whether the list or the empty tips show,
 * and the page's item count decides whether more can load.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hht.superapp.adapter.HomeWorkAdapter;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.entity.ExamInfoEntity;
import com.android.hht.superapp.entity.WorkInfoEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superproject.json.JsonResponse;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.view.OnLoadMoreListener;
import com.android.hht.superproject.view.OnRefreshListener;
import com.android.hht.superproject.view.SuperPullRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业列表
 */
public class HomeWorkActivity extends RootActivity implements OnClickListener {

	private static final String TAG = "HomeWorkActivity";
	/**
	 * Request code used when opening HomeWorkSelectActivity; onActivityResult treats this and 11
	 * alike.
	 */
	private static final int REQUEST_CODE = 10;
	String teacherId;
	SuperPullRefreshListView workList;
	HomeWorkAdapter mAdapter;
	/**
	 * 1-based page number sent to the server, read by each task when it is constructed.
	 */
	int page = 1;
	Context mContext;
	TextView editText;
	LinearLayout mLLTips;

	/**
	 * 作业信息实体
	 */
	ArrayList mWorkInfoEntityList = new ArrayList();

	/**
	 * Bumped whenever the list is cleared so that tasks started earlier drop their results; e.g. a
	 * page-2 load starts at generation 0, the user refreshes to generation 1, and that page-2
	 * result is then discarded.
	 */
	int requestGeneration = 0;

	/**
	 * A new task captures page and requestGeneration at this moment; the thread pool lets it run
	 * alongside other AsyncTasks instead of queueing behind them.
	 */
	final void executTask() {
		new ReqeustAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void initView() {
		mLLTips = (LinearLayout) findViewById(R.id.llTips);
		workList = (SuperPullRefreshListView) findViewById(R.id.lvHomeWork);
		final Button htn_BackB = (Button) findViewById(R.id.htn_Back);
		editText = (TextView) findViewById(R.id.htn_RightTextB);
		final TextView htnTitle = (TextView) findViewById(R.id.htn_Title);
		htnTitle.setText(R.string.homework);
		editText.setBackgroundResource(R.drawable.add_bg);
		htn_BackB.setOnClickListener(this);
		editText.setOnClickListener(this);
		// The title-bar add button stays hidden until onPostExecute finds at least one item.
		editText.setVisibility(View.INVISIBLE);
		final Button add = (Button) findViewById(R.id.btnAdd);
		add.setOnClickListener(this);
		workList.setCanRefresh(true);
		workList.setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				if (AppUtils.isNetworkConnected(HomeWorkActivity.this)) {
					// Resets to page 1 and clears the list, then tells the adapter the rows
					// are gone.
					page = 1;
					// Bumped before clearing so any request still running for the old list
					// discards its page.
					requestGeneration++;
					mWorkInfoEntityList.clear();
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					executTask();
					// Refresh is marked complete as soon as the task starts, not when it finishes;
					// the progress dialog covers the wait.
					workList.onRefreshComplete();
				} else {
					workList.onRefreshComplete();
					AppUtils.showToast(HomeWorkActivity.this,
							R.string.net_not_connect_warning);
				}
			}
		});
		// 上拉加载的实现
		workList.setOnLoadListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if (AppUtils.isNetworkConnected(HomeWorkActivity.this)) {
					page = page + 1;
					executTask();
					workList.onLoadMoreComplete();
				} else {
					workList.onLoadMoreComplete();
					AppUtils.showToast(HomeWorkActivity.this,
							R.string.net_not_connect_warning);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Both request codes trigger the same full reload.
		case 11:
		case REQUEST_CODE:
			if (Activity.RESULT_OK == resultCode) {
				workList.setCanRefresh(true);
				// Load-more stays off until the first page's result turns it back on with a full
				// page of 20.
				workList.setCanLoadMore(false);
				requestGeneration++;
				mWorkInfoEntityList.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				page = 1;
				executTask();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAdd:
		case R.id.htn_RightTextB:
			Intent intent = new Intent(this, HomeWorkSelectActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.htn_Back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework);
		Bundle bundle = new Bundle();
		bundle.putString("name", getString(R.string.homework));
		// Sends the "IMMsgView" callback an unread-message notice carrying the homework title.
		CallbackUtils.callCallback("IMMsgView",
				CallbackBundleType.CALLBACK_UNREAD_MSG, bundle);
		mContext = this;

		PreferenceStore ps = new PreferenceStore(HomeWorkActivity.this,
				"UserInfo");
		// Null when no user_id is stored; it is passed to HttpDao unchanged.
		teacherId = ps.getString("user_id", null);
		initView();
		if (AppUtils.isNetworkConnected(this)) {
			// Without a network no task runs, so nothing loads until a later pull-to-refresh
			// succeeds.
			executTask();
		} else {
			AppUtils.showToast(this, R.string.net_not_connect_warning);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	class ReqeustAsyncTask extends AsyncTask<Void, Void, Integer> {

		/**
		 * Initialised on the main thread when the task is built, so later changes to page or
		 * requestGeneration do not affect this request.
		 */
		final int mPage = page;
		final int mGeneration = requestGeneration;
		/**
		 * Items are parsed into this task-private list and merged only in onPostExecute, so the
		 * background thread never touches mWorkInfoEntityList.
		 */
		final ArrayList mPageList = new ArrayList();

		@Override
		protected Integer doInBackground(Void... params) {
			// Page size 20 matches the full-page threshold checked in onPostExecute.
			JSONObject object = HttpDao.getHomeWork(teacherId,
					String.valueOf(20), String.valueOf(mPage));
			// A null response yields 0 items; onPostExecute still runs and shows the tips view if
			// the list is empty.
			if (object == null) {
				return 0;
			}
			boolean success = JsonResponse.isSuccess(object);
			LogUtils.e(TAG, "dev debug ============================= object = " + object.toString());
			int workTotal = 0;
			if (success) {
				try {
					JSONArray array = object.getJSONArray("data");
					// The count is the raw array length taken before parsing, so if an element
					// throws, the full length is still returned although mPageList holds fewer
					// items.
					workTotal = array.length();
					for (int i = 0; i < workTotal; i++) {
						JSONObject workInfo = array.getJSONObject(i);
						WorkInfoEntity entity = new WorkInfoEntity();
						entity.work_id = workInfo.optString("work_id");
						entity.wkc_id = workInfo.optString("wkc_id");
						entity.strWorkTitle = workInfo.optString("work_title");
						entity.work_type = workInfo.optString("work_type");
						String time = workInfo.optString("wkc_date");
						// Appending "000" multiplies the timestamp by 1000 as text, e.g. "12"
						// becomes "12000"; a missing field gives just "000".
						entity.strWorkSubmitDate = AppUtils.formatSubmitDate(time + "000");// 发布时间
						String date = workInfo.optString("wkc_expire");
						if (!TextUtils.isEmpty(date)) {
							entity.strWorkFinishDate = AppUtils.formatFinishDate(date);
							// A non-numeric value throws NumberFormatException, which the generic
							// catch swallows, ending parsing of this and all later items.
							entity.lExpiredTime = Long.parseLong(date);
						}
						entity.strWorkContent = workInfo.optString("work_desc");
						entity.commitCount = workInfo.optInt("commitCount");
						entity.notCommitCount = workInfo.optInt("notCommitCount");
						// 拿到该作业的附件信息
						JSONArray attachment = workInfo.optJSONArray("files");
						entity.strAttachmentFilePath = new ArrayList();
						entity.recordTime = new ArrayList();
						if (attachment != null) {
							for (int j = 0; j < attachment.length(); j++) {
								JSONObject attachmentObject = attachment
										.getJSONObject(j);
								String pathName = attachmentObject
										.optString("hwf_path")
										+ "_" + attachmentObject.optString("hwf_url");// 文件路径_地址
								entity.strAttachmentFilePath.add(pathName);
								entity.recordTime.add(attachmentObject.optInt("hwf_length"));
							}
						}
						// 班级
						JSONArray classes = workInfo.optJSONArray("classes");
						if (classes != null) {
							// Names and ids are joined with commas in the same order, e.g. two
							// classes give "A,B" and "1,2"; both fields stay unset when "classes"
							// is absent.
							entity.strSendClassName = "";
							entity.strSendClassId = "";
							for (int j = 0; j < classes.length(); j++) {
								if (j > 0) {
									entity.strSendClassName += ",";
									entity.strSendClassId += ",";
								}
								JSONObject classobject = classes.getJSONObject(j);
								entity.strSendClassName += classobject.optString("class_name");
								entity.strSendClassId += classobject.optString("class_id");
							}
						}
						
						// 测验
						entity.examInfoList = new ArrayList();
						JSONArray examArray = workInfo.optJSONArray("questions");
						if(examArray != null) {
							for (int j = 0; j < examArray.length(); j++) {
								JSONObject examInfo = examArray.getJSONObject(j);
								ExamInfoEntity tempExamInfo = new ExamInfoEntity();
								// Each exam entry inherits the parent work's wkc_id.
								tempExamInfo.wkc_id = entity.wkc_id;
								tempExamInfo.hwe_id = examInfo.optString("hwe_id");
								tempExamInfo.hwe_questionid = examInfo.optString("hwe_questionid");
								tempExamInfo.hwe_hwid = examInfo.optString("hwe_hwid");
								tempExamInfo.hwe_af = examInfo.optString("hwe_af");
								entity.examInfoList.add(tempExamInfo);
							}
						}
						mPageList.add(entity);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return workTotal;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			AppUtils.dismissProgressDialog();
			// The dialog is dismissed before the generation check, so a stale task still closes
			// the spinner before its results are dropped.
			if (mGeneration != requestGeneration) {
				return;
			}
			mWorkInfoEntityList.addAll(mPageList);
			if (null == mAdapter) {
				// The adapter is created once over the shared list, so later clears and additions
				// need only notifyDataSetChanged.
				mAdapter = new HomeWorkAdapter(mContext, mWorkInfoEntityList);
				workList.setAdapter(mAdapter);
			}
			if (mWorkInfoEntityList.size() == 0) {
				workList.setVisibility(View.GONE);
				mLLTips.setVisibility(View.VISIBLE);
				editText.setVisibility(View.INVISIBLE);
			} else {
				workList.setVisibility(View.VISIBLE);
				mLLTips.setVisibility(View.GONE);
				editText.setVisibility(View.VISIBLE);
				// Fewer than 20 items marks the last page; exactly 20 keeps load-more on, and if
				// no more exist the next request returns 0 and switches it off.
				if (result < 20) {
					workList.setCanLoadMore(false);
				} else {
					workList.setCanLoadMore(true);
				}

				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown for every request, including refresh and load-more, and dismissed in
			// onPostExecute.
			AppUtils.showProgressDialog(HomeWorkActivity.this);
		}
	}
}
