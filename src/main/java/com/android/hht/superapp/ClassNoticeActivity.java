/*
 * Shows the logged-in user's class notices in a pull-to-refresh list, fetched from the server 20
 * at a time by the inner AsyncTask. The user id comes from the "UserInfo" preferences, and the
 * login screen opens instead when none is stored. The first load, pull-to-refresh and an OK result
 * from the create or details screens pass a fourth task argument, which restarts at page 1 and
 * replaces the list. Load-more passes three arguments and appends. The task and the activity share
 * CurruntPage and hasMoreDatas, and the page advances only when a full page arrives.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hht.superapp.adapter.ClassNoticeAdapter;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.entity.ClassNoticeInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superproject.json.ResultChecker;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.view.OnLoadMoreListener;
import com.android.hht.superproject.view.OnRefreshListener;
import com.android.hht.superproject.view.SuperPullRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 班级通知列表界面
 * */
public class ClassNoticeActivity extends RootActivity implements
		OnClickListener, OnItemClickListener {

	/**
	 * Request codes for startActivityForResult; every RESULT_OK that comes back under these codes
	 * triggers the same reload from page 1.
	 */
	private static final int RequestCode_Create = 0;
	private static final int RequestCode_Edit = 1;
	private static final int RequestCode_Details_delete = 2;

	Button titleBarRightBtn;

	SuperPullRefreshListView noticeLV;
	LinearLayout noticeEmptyTV;

	/**
	 * Backing list shared with the adapter; only onPostExecute changes it, clearing it on refresh
	 * and appending otherwise, then notifying the adapter.
	 */
	List noticeDataList = new ArrayList();// 数据列表
	ClassNoticeAdapter noticeLVAdapter;

	/**
	 * Page size sent to the server as text; the task compares the returned item count with it as
	 * text to decide whether another page may exist.
	 */
	private static final String DownLoadNumberLimit = "20";
	String uid = null;
	/**
	 * Next page to request; it returns to 1 on any refresh and is incremented by the task only
	 * after a full page.
	 */
	int CurruntPage = 1;
	/**
	 * Cleared once a short page arrives; it then blocks further load-more requests until the next
	 * refresh sets it back to true.
	 */
	boolean hasMoreDatas = true;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back press finishes the activity, and the key is still passed to the superclass
		// afterwards.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void downloadData() {
		PreferenceStore preStore = new PreferenceStore(this, "UserInfo");
		// uid is kept in a field because the refresh and load-more listeners and onActivityResult
		// reuse it without reading preferences again.
		uid = preStore.getString("user_id", null);
		if (!TextUtils.isEmpty(uid)) {
			new DownLoadCLassNoticeTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, uid, DownLoadNumberLimit,
					CurruntPage + "", "Refresh_addnewdata");
		} else {
			startActivity(new Intent(ClassNoticeActivity.this,
					LoginActivity.class));
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classnotice_list);
		initView();
		CurruntPage = 1;
		downloadData();
		MobclickAgent.onEvent(this, "view_notifications", "查看通知次数");
	}

	private void initView() {

		// Before the views are set up, a bundle carrying the messages title goes through
		// CallbackUtils to the callback registered as "IMMsgView" with the unread-message type.
		Bundle callbackBundle = new Bundle();
		callbackBundle.putString("name",
				getString(R.string.messages_title));
		CallbackUtils.callCallback("IMMsgView",
				CallbackBundleType.CALLBACK_UNREAD_MSG, callbackBundle);

		titleBarRightBtn = (Button) this.findViewById(R.id.titlebar_right_btn);
		Button titleBarLeftImageBtn = (Button) this
				.findViewById(R.id.titlebar_left_btn);
		TextView titleBarTitle = (TextView) this
				.findViewById(R.id.titlebar_title);
		noticeLV = (SuperPullRefreshListView) this.findViewById(R.id.lv_notices);
		noticeEmptyTV = (LinearLayout) this
				.findViewById(R.id.tv_notices_empty);

		Button addBtn = (Button) this
				.findViewById(R.id.tv_add);

		titleBarTitle.setText(R.string.classnotice_title);
		// The right title button shows the create icon, but onPostExecute keeps it visible only
		// while notices are listed.
		titleBarRightBtn.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.titlebar_right_create_btn, 0, 0, 0);
		addBtn.setOnClickListener(this);
		titleBarLeftImageBtn.setOnClickListener(this);
		titleBarRightBtn.setOnClickListener(this);

		noticeLVAdapter = new ClassNoticeAdapter(ClassNoticeActivity.this,
				noticeDataList);
		noticeLV.setAdapter(noticeLVAdapter);
		noticeLV.setOnItemClickListener(this);

		noticeLV.setCanRefresh(true);
		noticeLV.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				boolean result = AppUtils
						.isNetworkAvailable(ClassNoticeActivity.this);
				if (result) {
					new DownLoadCLassNoticeTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, uid,
							DownLoadNumberLimit, "1", "Refresh_addnewdata");
					// The refresh indicator stops as soon as the task starts, not when it ends;
					// the progress dialog from onPreExecute covers the wait.
					noticeLV.stopRefresh();
				} else {
					noticeLV.stopRefresh();
					AppUtils
							.showToast(ClassNoticeActivity.this, R.string.dialog_retry_hint_9630);
				}
			}
		});

		noticeLV.setOnLoadListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				boolean result = AppUtils
						.isNetworkAvailable(ClassNoticeActivity.this);
				if (result) {
					if (hasMoreDatas) {
						// Only three arguments are passed here, so the task keeps CurruntPage and
						// appends; for example, after two full pages CurruntPage is 3 and page 3
						// is requested.
						new DownLoadCLassNoticeTask().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, uid,
								DownLoadNumberLimit, CurruntPage + "");
					} else {
						AppUtils.showToast(ClassNoticeActivity.this, R.string.no_more_datas);
					}
					noticeLV.stopLoadMore();
				} else {
					noticeLV.stopLoadMore();
					AppUtils
							.showToast(ClassNoticeActivity.this, R.string.dialog_retry_hint_9630);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_btn: {
			ClassNoticeActivity.this.finish();
		}
			break;
		case R.id.tv_add:
		case R.id.titlebar_right_btn: {
			Intent createIntent = new Intent(ClassNoticeActivity.this,
					ClassNoticeCreateActivity.class);
			startActivityForResult(createIntent, RequestCode_Create);
		}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The position is reduced by one before indexing noticeDataList, so position 1 opens the
		// first notice.
		ClassNoticeInfo noticeInfo = (ClassNoticeInfo) noticeDataList
				.get(position - 1);
		if (noticeInfo != null) {
			Intent intent = new Intent(ClassNoticeActivity.this,
					ClassNoticeInfoActivity.class);
			intent.putExtra("ClassNoticeInfo", noticeInfo);
			startActivityForResult(intent, RequestCode_Details_delete);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled results leave the list untouched; OK results from create or details reload page
		// 1 as a refresh so the change shows.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RequestCode_Create:
				new DownLoadCLassNoticeTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, uid,
						DownLoadNumberLimit, "1", "Refresh_addnewdata");
				break;
			case RequestCode_Edit:
				new DownLoadCLassNoticeTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, uid,
						DownLoadNumberLimit, "1", "Refresh_addnewdata");
				break;
			case RequestCode_Details_delete:
				new DownLoadCLassNoticeTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, uid,
						DownLoadNumberLimit, "1", "Refresh_addnewdata");
				break;
			default:
				break;
			}
		}

	}

	private class DownLoadCLassNoticeTask extends
			AsyncTask<String, Void, Integer> {

		private String resultMessage = null;
		/**
		 * Set on the background thread from the argument count and read later in onPostExecute to
		 * choose between replacing and appending.
		 */
		private boolean isRefresh = false;
		/**
		 * Parsed notices collect here off the UI thread, so noticeDataList itself is only touched
		 * on the UI thread.
		 */
		private List newDatasList = new ArrayList();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils
					.showProgressDialog(ClassNoticeActivity.this);
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Result codes: 0 if an exception is thrown, 1 for no response, 2 when the server
			// reports failure, 3 for a null data array, 4 after parsing.
			Integer result = 0;
			// a fourth argument marks a refresh starting again from the first page
			if (params.length == 4) {
				CurruntPage = 1;
				isRefresh = true;
				hasMoreDatas = true;
			}
			try {
				LogUtils.e("ClassNoticeActivity","请求公告列表的参数 == "+params[0]);
				LogUtils.e("ClassNoticeActivity","请求公告列表的参数 == "+params[1]);
				LogUtils.e("ClassNoticeActivity","请求公告列表的参数 == "+params[2]);
				JSONObject jo = HttpDao.getClassNoticeInfo(params[0], params[1],
						params[2]);
				if (jo == null) {
					result = 1;
				} else {
					boolean isReqNoErrState = ResultChecker.isRequestSuccess(jo);
					if (!isReqNoErrState) {
						
						resultMessage = jo.optString("message");
						result = 2;
					} else {
						// A missing "data" key throws, which leaves the result at 0 and shows the
						// empty view.
						JSONArray datasArray = jo.getJSONArray("data");
						if (!datasArray.equals(null)) {
							int length = datasArray.length();
							for (int i = 0; i < length; i++) {
								JSONObject joDetails = datasArray
										.optJSONObject(i);
								ClassNoticeInfo data = new ClassNoticeInfo(
										joDetails.optString("ann_id"),
										joDetails.optString("annju_id"),
										joDetails.optString("ann_title"),
										joDetails.optString("ann_content"),
										AppUtils
												.formatDateTime(joDetails
														.optString("ann_dateline")
														+ "000"),
										joDetails.optString("annju_recid"),
										joDetails.optString("class_name"),
										joDetails.optString("ann_putid"),
										joDetails.optString("class_nick"),
										joDetails.optString("ann_need_reply"),
										joDetails.optString("reply_num"),
										joDetails.optString("parent_num"),
										joDetails.optString("student_num"));
								newDatasList.add(data);
							}
							// A count equal to the limit moves on to the next page. For example,
							// 20 items make page 2 the next request, while 7 items clear
							// hasMoreDatas.
							if (DownLoadNumberLimit.equals(length + "")) {
								CurruntPage++;
							} else {
								hasMoreDatas = false;
							}
							result = 4;
						} else {
							result = 3;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			AppUtils.dismissProgressDialog();
			AppUtils.dismissProgressDialog();
			LogUtils.e("ClassNoticeActivity","DownLoadCLassNoticeTask onPostExecute result "+result.toString());
			// Codes 0 to 2 show the empty view and hide the list and create button, even if
			// earlier pages were already shown.
			switch (result) {
			case 0:
			case 1:
			case 2:
				noticeEmptyTV.setVisibility(View.VISIBLE);
				noticeLV.setVisibility(View.GONE);
				titleBarRightBtn.setVisibility(View.INVISIBLE);
				break;

			case 3:
				if (isRefresh) {
					noticeLV.setVisibility(View.GONE);
					noticeEmptyTV.setVisibility(View.VISIBLE);
					titleBarRightBtn.setVisibility(View.INVISIBLE);
				} else {
					AppUtils.showToast(ClassNoticeActivity.this, R.string.no_more_datas);
				}
				break;
			case 4:
				// An empty page only shows the no-more toast when appending; on refresh it
				// switches to the empty view.
				if (newDatasList.isEmpty() && !isRefresh) {
					AppUtils.showToast(ClassNoticeActivity.this, R.string.no_more_datas);
				} else if (newDatasList.isEmpty()) {
					noticeEmptyTV.setVisibility(View.VISIBLE);
					noticeLV.setVisibility(View.GONE);
					titleBarRightBtn.setVisibility(View.INVISIBLE);
				} else {
					// Refresh clears old rows so page 1 replaces the list; otherwise the new rows
					// go after the existing ones.
					if (isRefresh) {
						noticeDataList.clear();
					}
					int length = newDatasList.size();
					for (int i = 0; i < length; i++) {
						noticeDataList.add((ClassNoticeInfo) newDatasList
								.get(i));
					}
					if (length > 0) {
						noticeEmptyTV.setVisibility(View.GONE);
						noticeLV.setVisibility(View.VISIBLE);
						titleBarRightBtn.setVisibility(View.VISIBLE);
					} else {
						noticeEmptyTV.setVisibility(View.VISIBLE);
						noticeLV.setVisibility(View.GONE);
						titleBarRightBtn.setVisibility(View.INVISIBLE);
					}
					noticeLVAdapter.notifyDataSetChanged();
					if (isRefresh) {
						// After a refresh the list scrolls back to the top, and the flag is reset
						// for this task instance.
						noticeLV.setSelection(0);
						isRefresh = false;
					}
					// Load-more is turned off once a short page has cleared hasMoreDatas, and
					// turned on again by the next refresh.
					noticeLV.setCanLoadMore(hasMoreDatas);
				}
				break;
			default:
				break;
			}
		}
	}

}
