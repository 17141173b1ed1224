/*
 * Builds a teacher's page of leave requests: it fetches them from the server 20 at a time and
 * shows them in a pull-to-refresh list, and the inflated page is handed out by getView rather than
 * drawn by this view. The constructor reads the user id from preferences, picks untreated or
 * processed requests by type, wires the list's refresh and load-more listeners and starts the
 * first fetch. GetLeaveListAsyncTask appends each fetched page to mMyLeaveInfoList, so the refresh
 * and answer paths clear that list and reset page to 1 before fetching again. Answering goes
 * through makeNote, which stores leave_id, result and reason in fields that
 * MakeAnswerToLeaveListAsyncTask then reads.
 */
package com.android.hht.superapp.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hht.superapp.MakeLeaveActivity;
import com.android.hht.superapp.R;
import com.android.hht.superapp.adapter.LeaveListAdpter;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.entity.LeaveInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.view.OnLoadMoreListener;
import com.android.hht.superproject.view.OnRefreshListener;
import com.android.hht.superproject.view.SuperPullRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MyLeaveListView extends View implements
		LeaveListAdpter.OnAgreeBtnClickListener, OnLoadMoreListener,
		OnRefreshListener {
	/**
	 * Answer codes sent with a reply: AGREE_REQUEST when the agree button is used,
	 * DISAGREE_REQUEST when cb receives a bundle.
	 */
	private static final String AGREE_REQUEST = "2";
	private static final String DISAGREE_REQUEST = "3";
	/**
	 * Status values passed to the list request; type 0 selects UNCONFIRM and any other type
	 * selects CONFIRM.
	 */
	private static final String UNCONFIRM = "untreated";
	private static final String CONFIRM = "processed";

	Context mContext = null;
	int mType = 0;
	private View mView = null;
	TextView mTvNullInfo = null;

	String uid = null;
	/**
	 * One-based number of the next page to fetch; each request asks for 20 rows.
	 */
	int page = 1;
	String status = UNCONFIRM;

	/**
	 * The same list object is handed to the adapter when it is first built, and this class only
	 * appends to it or clears it, never reassigns it.
	 */
	ArrayList mMyLeaveInfoList = null;
	LeaveListAdpter mAdapter;
	SuperPullRefreshListView workList;
	/**
	 * Set by onAgreeBtnClick and read by the answer task, so the id sent is the one from the most
	 * recent click.
	 */
	String leave_id;
	/**
	 * False until a pull refresh or load more; while false, fetches show the blocking dialog, and
	 * once true they end with onRefreshComplete instead.
	 */
	boolean refreshFlag = false;
	String reason;
	String result;

	public MyLeaveListView(Context context, int type) {
		super(context);
		refreshFlag = false;
		mContext = context;
		mType = type;
		if (mType == 0) {
			status = UNCONFIRM;
		} else {
			status = CONFIRM;
		}
		mMyLeaveInfoList = new ArrayList();
		PreferenceStore preferenceStore = new PreferenceStore(mContext,
				"UserInfo");
		uid = preferenceStore.getString("user_id", null);
		mView = LayoutInflater.from(context).inflate(
				R.layout.myleave_listview_style, null);
		mTvNullInfo = (TextView) mView.findViewById(R.id.tv_null_info);
		mTvNullInfo.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.no_infos, 0, 0);
		workList = (SuperPullRefreshListView) mView.findViewById(R.id.lv_works);
		mTvNullInfo.setVisibility(View.GONE);

		workList.setCanRefresh(true);
		workList.setOnRefreshListener(this);
		workList.setOnLoadListener(this);

		if (AppUtils.isNetworkAvailable(mContext)) {
			new GetLeaveListAsyncTask()
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			AppUtils.showToast(mContext, R.string.no_network);
		}

		// cb is already set here because field initializers run before the constructor body.
		CallbackUtils.registerCallback("CALLBACK_DISAGREE_LEAVE_REQUEST",
				CallbackBundleType.CALLBACK_DISAGREE_LEAVE_REQUEST,   cb);

	}

	CallbackBundle cb = new CallbackBundle() {

	@Override
	public void IMcallback(List respone) {
	}

	@Override
	public void callback(Bundle bundle) {
		String reasonText = bundle
				.getString("reasonForTeacher");
		// The reason is sent together with leave_id from the last button click.
		makeNote(DISAGREE_REQUEST, reasonText);

	}

};

	class GetLeaveListAsyncTask extends AsyncTask<Void, Void, Integer> {
		/**
		 * Each task collects its page here, and the rows reach mMyLeaveInfoList only in
		 * onPostExecute on the UI thread.
		 */
		private final ArrayList<LeaveInfo> rows = new ArrayList<LeaveInfo>();

		@Override
		protected void onPreExecute() {
			if (!refreshFlag) {
				AppUtils.showDialog(mContext);
			}
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			JSONObject jo = HttpDao.getTeacherLeaveList(uid,
					String.valueOf(page), String.valueOf(20), status);
			// On a failed response no rows are added, so the task returns 0 and onPostExecute
			// shows only what the list already holds.
			if (JsonResultParser.isSuccess(jo)) {
				try {
					JSONArray ja = jo.getJSONArray("data");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject ob = ja.getJSONObject(i);
						LeaveInfo info = new LeaveInfo();
						info.n_id = ob.optString("n_id");
						info.n_uid = ob.optString("n_uid");
						info.n_receiver_uid = ob.optString("n_receiver_uid");
						info.realname = ob.optString("realname");
						// Appending "000" multiplies the numeric string by 1000 before formatting,
						// so "12" becomes "12000".
						info.n_date = AppUtils.formatDate(ob.optString("n_date")
								+ "000");
						info.n_stime = "开始："
								+ AppUtils.formatTime(ob.optString("n_stime"));
						info.n_etime = "结束："
								+ AppUtils.formatTime(ob.optString("n_etime"));

						// A non-numeric time throws here; the general catch below ends the loop
						// and keeps the rows added before the bad one.
						info.countTime = AppUtils.getCountTime(
								Long.parseLong(ob.optString("n_stime") + "000"),
								Long.parseLong(ob.optString("n_etime") + "000"));
						info.n_status = ob.optString("n_status");
						info.n_content = ob.optString("n_content");
						info.n_reply = ob.optString("n_reply");
						info.n_state = ob.optString("n_state");
						info.n_updatetime = ob.optString("n_updatetime");
						info.head_portrait = ob.optString("avatar");
						rows.add(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return rows.size();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (!refreshFlag) {
				AppUtils.dismissDialog();
			} else {
				workList.onRefreshComplete();

			}
			// Rows are appended, so a fresh list needs a clear and a page reset first, as
			// onRefresh and the answer task do.
			mMyLeaveInfoList.addAll(rows);
			if (mMyLeaveInfoList.size() == 0) {
				mTvNullInfo.setVisibility(View.VISIBLE);
				workList.setBackgroundColor(mContext.getResources().getColor(
						R.color.gray_bg));
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			} else {
				// The adapter is built once; on later loads the same list is changed and the
				// adapter notified.
				if (mAdapter == null) { // 第一次
					mAdapter = new LeaveListAdpter(mType, mContext,
							mMyLeaveInfoList);
					mAdapter.setOnAgreeBtnClickListener(MyLeaveListView.this);
					workList.setAdapter(mAdapter);
					mTvNullInfo.setVisibility(View.GONE);
					workList.setBackgroundColor(mContext.getResources()
							.getColor(R.color.white));
					// A first page with fewer than 20 rows means there is nothing more to load;
					// this flag is only set here, when the adapter is created.
					if (result < 20) {
						workList.setCanLoadMore(false);
					} else {
						workList.setCanLoadMore(true);
					}
				} else {
					mTvNullInfo.setVisibility(View.GONE);
					workList.setBackgroundColor(mContext.getResources()
							.getColor(R.color.white));
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	public View getView() {
		return mView;
	}

	@Override
	public void onAgreeBtnClick(LeaveInfo bean, boolean flag) {
		// Stored before branching because both the agree request and the later disagree answer
		// read leave_id.
		leave_id = bean.n_id;
		if (flag) {
			makeNote(AGREE_REQUEST, "");
		} else {
			// Disagreeing opens a separate screen instead of answering now; the disagree answer is
			// sent when cb receives a bundle.
			Intent intent = new Intent(mContext, MakeLeaveActivity.class);
			intent.putExtra("realname", bean.realname);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Stores the answer code and reason in fields that the task reads on its background thread,
	 * then starts the task.
	 */
	public void makeNote(String note, String Reason) {
		result = note;
		reason = Reason;
		new MakeAnswerToLeaveListAsyncTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	class MakeAnswerToLeaveListAsyncTask extends
			AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showDialog(mContext);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			JSONObject jo = HttpDao.makeAnswerToLeaveList(leave_id, result,
					reason);
			return JsonResultParser.isSuccess(jo);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			AppUtils.dismissDialog();
			if (result) {
				Toast.makeText(mContext, "批阅成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "批阅失败", Toast.LENGTH_SHORT).show();
			}
			// The list is cleared before refetching so the reload replaces rows rather than
			// appending. page returns to 1 so the reload starts from the first page.
			mMyLeaveInfoList.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			page = 1;
			new GetLeaveListAsyncTask()
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onLoadMore() {
		refreshFlag = true;
		if (AppUtils.isNetworkAvailable(mContext)) {
			// The page advances before the fetch, and the new rows are appended after those
			// already shown.
			page++;
			new GetLeaveListAsyncTask()
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			workList.onLoadMoreComplete();
			AppUtils.showToast(mContext, R.string.no_network);
		}
	}

	@Override
	public void onRefresh() {
		refreshFlag = true;
		if (AppUtils.isNetworkAvailable(mContext)) {
			// Clearing and notifying first keeps the adapter in step with an empty list while the
			// first page reloads.
			mMyLeaveInfoList.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			page = 1;
			new GetLeaveListAsyncTask()
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			workList.onRefreshComplete();
			AppUtils.showToast(mContext, R.string.no_network);
		}
	}
}
