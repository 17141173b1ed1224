/*
 * Shows the class circle feed for the logged-in user, 20 posts per page, with a header of
 * shortcuts and a dropdown that filters by class. executTask starts a background load of page
 * pageNum for classid; the refresh and load-more listeners, class picks, edit results and resume
 * checks set pageNum (and, for class picks and edit results, classid) first and then call it.
 * refreshType decides whether a result replaces mLists or is appended to it and whether a progress
 * dialog shows. Tapping the class label fetches the class list in the background and opens the
 * popup; choosing an entry reloads the feed from page 1.
 */
package com.android.hht.superapp.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.hht.superapp.CLassVoteActivity;
import com.android.hht.superapp.ClassNoticeActivity;
import com.android.hht.superapp.ClassRoundEditActivity;
import com.android.hht.superapp.ClassRoundMessageActivity;
import com.android.hht.superapp.LoginActivity;
import com.android.hht.superapp.R;
import com.android.hht.superapp.SickLeaveActivity;
import com.android.hht.superapp.SuperActivity;
import com.android.hht.superapp.adapter.CLassRoundAdapter;
import com.android.hht.superapp.adapter.ClassListAdpter;
import com.android.hht.superapp.adapter.ClassListAdpter.OnClassClickListener;
import com.android.hht.superapp.entity.ClassInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.net.JsonParse;
import com.android.hht.superapp.util.Session;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.view.SuperPullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassRoundFragment extends Fragment implements View.OnClickListener,
		OnClassClickListener {
	private View view;
	private static final int CLASS_ROUND_EDIT = 10;// 发表说说的requestCode

	/**
	 * Pull-to-refresh feed list; its first row is the header with the shortcuts and the class
	 * selector.
	 */
	SuperPullRefreshListView classListView;

	/**
	 * List inside the class popup, bound by initPopup.
	 */
	ListView classView;

	private TextView tvUnread; // 上一次未读数量
	/**
	 * Class selector label in the header; it shows the chosen class name and carries the dropdown
	 * arrow.
	 */
	TextView classes;

	// 班级列表
	ArrayList mLists = null;
	/**
	 * Entries of the class popup, with index 0 standing for all classes; kept between taps, so the
	 * popup can still open with the last list when a fetch fails.
	 */
	ArrayList<ClassInfo> mClassInfoList = new ArrayList<ClassInfo>();

	CLassRoundAdapter classRoundAdapter = null;
	ClassListAdpter classAdapter;

	/**
	 * Page requested by the next feed load, starting at 1; callers set it before executTask.
	 */
	int pageNum = 1;
	String uid = null; // 获取uid

	PopupWindow classPopup;

	PreferenceStore userSp; // 存放用户信息
	/**
	 * Class filter for the feed; null means all classes.
	 */
	String classid = null;

	private LinearLayout userNull;
	// 0:不刷新
	// 1:下拉刷新
	// 2:上拉加载
	int refreshType;
	private ImageView unreadImg;// 班级圈是否有新留言
	private TextView dataNull;// 如果没有数据显示没有记录

	private ClassStateReceiver classReceiver;// 接收班级变更通知的Receiver

	/**
	 * Last count given to updateUnread; updateRedTip hides the title bar dot only while it is 0 or
	 * less.
	 */
	private int unreadNum = 0;

	/**
	 * 刷新类型,上拉加载,下拉刷新,无需刷新
	 * 
	 * @param reType
	 */
	final void executTask(int reType) {
		// The user id is read again on each call, so logging in or out is picked up by the next
		// load; an empty id shows the login prompt instead of the list and starts no request.
		uid = userSp.getString("user_id", null);
		this.refreshType = reType;
		if (!TextUtils.isEmpty(uid)) {
			dataNull.setVisibility(View.VISIBLE);
			classListView.setVisibility(View.VISIBLE);
			userNull.setVisibility(View.GONE);
			// Without a network no task starts and only a toast appears.
			if (AppUtils.isNetworkAvailable(getActivity())) {
				// Runs on the shared thread pool, so it does not wait behind other AsyncTasks on
				// the default serial executor.
				new ClassRoundContentAsyncTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				AppUtils.showToast(getActivity(), R.string.network_unavailable);
			}
		} else {
			dataNull.setVisibility(View.GONE);
			classListView.setVisibility(View.GONE);
			userNull.setVisibility(View.VISIBLE);

		}
	}

	private void executeClassTask() {
		if (AppUtils.isNetworkAvailable(getActivity())) {
			new ClassInfokAsynTask()
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							new Void[0]);
		} else {
			AppUtils.showToast(getActivity(), R.string.network_unavailable);
		}
	}

	/**
	 * Loads one feed page for uid, classid and pageNum. The background part only fills loaded and
	 * the result map; the UI thread then merges loaded into mLists and updates the list and its
	 * load-more state.
	 */
	private class ClassRoundContentAsyncTask extends
			AsyncTask<Void, Void, HashMap> {
		// filled off the UI thread, handed to mLists in onPostExecute
		final ArrayList loaded = new ArrayList();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only a plain load (type 0) shows a blocking dialog; pull-refresh and load-more rely
			// on the list's own indicators.
			if (refreshType == 0) {
				AppUtils.showProgressDialog(getActivity());
			}
		}

		@Override
		protected HashMap doInBackground(Void... params) {
			HashMap map = null;
			JSONObject json = null;
			// Page size is fixed at 20 posts.
			json = HttpDao.getClassDynamicInfo(uid, classid, pageNum, 20);

			if (json != null) {
				map = JsonResultParser.parseMap(json);
				// The map is returned even when success is not "true", so onPostExecute can show
				// the server's message.
				String success = (String) map.get("success");

				if ("true".equals(success)) {
					int length = parseData(json, loaded);
					// The total is stored as a string, so every value read back from the map is a
					// string; if reading the data object fails it is "0".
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

			// A null map means no JSON came back, which is shown as a connection failure.
			if (map != null) {
				String success = (String) map.get("success");
				String message = (String) map.get("message");
				String length = (String) map.get("length");
				if ("true".equals(success)) {
					// Types 0 and 1 replace the feed with the new page; type 2 appends it after
					// the posts already shown.
					if (refreshType != 2)
						mLists.clear();
					mLists.addAll(loaded);
					updateRedTip();
					if (!"0".equals(length)) {
						classListView
								.setBackgroundColor(getResources().getColor(
										R.color.group_item_bg_color));
						// Loading more stays on while the server total exceeds the posts held:
						// with a total of 45, the first and second pages leave 20 and then 40
						// shown, so it stays on, and the third page brings 45 and turns it off.
						if (Integer.valueOf(length) > mLists.size()) {
							if (!classListView.isCanLoadMore())
								classListView.setCanLoadMore(true);
						} else {
							if (classListView.isCanLoadMore())
								classListView.setCanLoadMore(false);
						}
					} else {
						// An empty feed turns loading off and switches to the empty-list
						// background.
						if (classListView.isCanLoadMore()) {
							classListView.setCanLoadMore(false);
						}
						classListView.setBackgroundColor(getResources()
								.getColor(R.color.listview_item_bg_spec));
					}
					// The adapter is made once over mLists itself, so later changes to mLists need
					// only notifyDataSetChanged.
					if (classRoundAdapter == null) {
						classRoundAdapter = new CLassRoundAdapter(getActivity(), mLists, uid, classListView);
						classListView.setAdapter(classRoundAdapter);
					} else {
						classRoundAdapter.notifyDataSetChanged();
					}
				} else {
					AppUtils.showToast(getActivity(), message);
				}
			} else {
				AppUtils.showToast(getActivity(), R.string.connectserver_failed);
			}
		}
	}

	/**
	 * 解析返回的jsonarray,把解析出来的对象加入到page中
	 * 
	 * @param json
	 * @return
	 */
	final int parseData(JSONObject json, List page) {
		// Returns the server's total post count, not the number of posts added to page. If reading
		// the data object fails, 0 is returned; if parsing the posts fails, the total already read
		// is still returned.
		int length = 0;
		try {
			JSONObject data = json.getJSONObject("data");
			// A missing total gives 0.
			length = data.optInt("total");
			JsonParse.roudnDataParse(data, page);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return length;
	}

	/**
	 * Binds the footer buttons and the login link to onClick, hands refresh and load-more to the
	 * helper listener classes, and adds the header with the notice, leave, vote and class links as
	 * the list's first row.
	 */
	private void initView() {
		tvUnread = (TextView) view.findViewById(R.id.me_unread_num);
		classListView = (SuperPullRefreshListView) view.findViewById(R.id.class_round_listview);
		dataNull = (TextView) view.findViewById(R.id.roundnull_tv);
		userNull = (LinearLayout) view.findViewById(R.id.userlogin);
		TextView loginNow = (TextView) view.findViewById(R.id.logincheck);
		Button edit = (Button) view.findViewById(R.id.round_edit);
		Button message = (Button) view.findViewById(R.id.round_message);

		loginNow.setOnClickListener(this);
		edit.setOnClickListener(this);
		message.setOnClickListener(this);

		classListView.setCanRefresh(true);
		classListView.setOnRefreshListener(new RefreshListener(this));
		classListView.setOnLoadListener(new LoadMoreListener(this));

		LayoutInflater lf = LayoutInflater.from(getActivity());
		View headview = lf.inflate(R.layout.classround_head, null);

		unreadImg = (ImageView) headview.findViewById(R.id.notice_unread_status);
		TextView notice = (TextView) headview.findViewById(R.id.notice);
		TextView leave = (TextView) headview.findViewById(R.id.leave);
		TextView vote = (TextView) headview.findViewById(R.id.vote);
		classes = (TextView) headview.findViewById(R.id.classes);

		notice.setOnClickListener(this);
		leave.setOnClickListener(this);
		vote.setOnClickListener(this);
		classes.setOnClickListener(this);
		classListView.addHeaderView(headview);

	}

	@SuppressWarnings("rawtypes")
	private void intentToActivity(Class cls, int mode) {
		uid = userSp.getString("user_id", "");
		if (!TextUtils.isEmpty(uid)) {
			Intent intent = new Intent(getActivity(), cls);
			if (1 == mode) {
				startActivityForResult(intent, CLASS_ROUND_EDIT);
			} else if (2 == mode) {
				startActivityForResult(intent, 100);
			} else {
				startActivity(intent);
			}
		} else {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		}
	}

	/**
	 * Fetches the user's classes each time the selector is tapped; on the UI thread it replaces
	 * mClassInfoList and opens the popup.
	 */
	private class ClassInfokAsynTask extends AsyncTask<Void, Void, Boolean> {
		// filled off the UI thread, handed to mClassInfoList in onPostExecute
		final ArrayList<ClassInfo> loaded = new ArrayList<ClassInfo>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showProgressDialog(getActivity());
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// This local uid shadows the field, so the task reads the stored id without changing
			// the fragment's copy.
			String uid = userSp.getString("user_id", null);
			JSONObject json = null;

			try {
				json = HttpDao.getClassinfo(uid, "1");
				// A missing response, a failed result or no data array return false before any
				// entry is built, leaving the old list in place.
				if (json == null) {
					return false;
				}

				if (!JsonResultParser.isSuccess(json)) {
					return false;
				}
				JSONArray jArray = json.getJSONArray("data");

				if (jArray == null) {
					return false;
				}

				int length = jArray.length();

				// The dropdown entries are built on the worker thread every time the class selector
				// is tapped, and replace mClassInfoList on the UI thread.
				
				ClassInfo cInfo = null;
				
				cInfo = new ClassInfo("",
						"", getActivity().getString(R.string.all_class),
						"", "","");
				
				// The current filter is marked in the new list: the all-classes entry when classid
				// is null, otherwise the class whose id equals it.
				if(classid == null){
					cInfo.setSelected(true);
				}
				loaded.add(0,cInfo);

				for (int i = 0; i < length; i++) {

					JSONObject item = jArray.getJSONObject(i);

					String useridString = item.optString("uid");
					String classidString = item.optString("class_id");
					String nameString = item.optString("class_name");
					String yearsString = item.optString("class_years");
					String schoolString = item.optString("school_id");
					String schNameString = item.optString("s_name");

					cInfo = new ClassInfo(useridString, classidString,
							nameString, yearsString, schoolString,schNameString);
					
					// equals with a null classid returns false, so no class is marked while all
					// classes are shown.
					if(cInfo.getClassID().equals(classid)){
						cInfo.setSelected(true);
					}
					
					loaded.add(cInfo);
				}

			} catch (Exception e) {

				// An error while reading items keeps the entries built so far, and they still
				// replace the list.
				e.printStackTrace();

			}

			// Any list that was built holds at least the all-classes entry, so false here means
			// nothing was built.
			if (loaded.size() == 0) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			AppUtils.dismissProgressDialog();

			if (result) {
				mClassInfoList.clear();
				mClassInfoList.addAll(loaded);
			}

			// The popup opens only when at least one real class
			// exists besides "all classes".
			if (mClassInfoList.size() > 1) {
				// The adapter is created once over mClassInfoList; later fetches change that list
				// in place and only notify.
				if (classAdapter == null) {
					classAdapter = new ClassListAdpter(ClassRoundFragment.this.getActivity(), mClassInfoList, ClassRoundFragment.this);
					classView.setAdapter(classAdapter);
				} else {
					classAdapter.notifyDataSetChanged();
				}
				//设置下拉标志的方向。 
				Drawable drawable = AppUtils.getRotatedDrawable(getActivity(), R.drawable.arrow_down, 180);
				classes.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
				classPopup.showAsDropDown(classes);
			}
		}

	}

	/**
	 * Builds the full-screen focusable popup once. The background drawable lets touches outside
	 * dismiss it, and a tap on its layout dismisses it through PopupClickListener.
	 */
	private void initPopup() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View layout = inflater.inflate(R.layout.popup_attachment_layout, null);

		classPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		classView = (ListView) layout.findViewById(R.id.listView);
		classPopup.setContentView(layout);
		classPopup.setBackgroundDrawable(new BitmapDrawable());
		classPopup.setFocusable(true);
		classPopup.setOutsideTouchable(true);
		layout.setOnClickListener(new PopupClickListener(this));
		classPopup.setOnDismissListener(new PopupDismissListener(this));
	}

	/**
	 * Listens for the "exit_class" and "add_class" broadcasts through the host activity.
	 */
	private void registerRevice() {
		classReceiver = new ClassStateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("exit_class");
		filter.addAction("add_class");
		getActivity().registerReceiver(classReceiver, filter);
	}

	private class ClassStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	/**
	 * 从班级留言详情中返回时更新列表
	 */
	private void updateListView() {
		// The flag is removed as soon as it is read, so one update causes at most one refresh; a
		// false flag is cleared without reloading.
		Boolean isModifyClassList = (Boolean) Session.getSession().get("isUpdateClassList");
		if (isModifyClassList != null) {
			Session.getSession().remove("isUpdateClassList");
			// 刷新班级圈
			if (isModifyClassList) {
				pageNum = 1;
				// Type 1 reloads page 1 without the progress dialog, as a pull-refresh does.
				executTask(1);
			}

		}
	}

	/**
	 * 更新红点，和标题栏的更新方式不一样
	 */
	final void updateRedTip() {
		// Only loads that replace the feed hide the header dot; appending a page leaves it as it
		// is. The title bar dot is also hidden, through the host cast to SuperActivity, only while
		// unreadNum is 0 or less.
		if (2 != refreshType) {
			unreadImg.setVisibility(View.GONE);
			// 额外修改标题栏红点状态
			if (unreadNum <= 0) {
				((SuperActivity)getActivity()).unreadGone();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.class_round_layout, container, false);

		// Order matters here: userSp and mLists must exist before executTask reads the user id and
		// the task fills the list, and initView must run before executTask, which shows or hides
		// its views. updateUnread then applies any count given before the view existed.
		userSp = new PreferenceStore(getActivity(), "UserInfo");
		mLists = new ArrayList();
		initView();
		updateUnread(unreadNum);
		executTask(0);
		initPopup();
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the edit screen is handled. It resets the filter to all
		// classes, reloads page 1 and marks entry 0 as the selected class in the popup list.
		if (resultCode == getActivity().RESULT_OK) {
			switch (requestCode) {
			case CLASS_ROUND_EDIT:// 发表说说后重新加载全部班级的列表
				classid = null;
				pageNum = 1;
				executTask(0);
				int size = mClassInfoList.size();
				// The popup list is empty until the selector has been tapped once; in that case
				// only the feed reloads.
				if(size > 0){
					mClassInfoList.get(0).setSelected(true);
					ClassInfo cInfo = mClassInfoList.get(0);
					classes.setText(cInfo.getClassName());
					for(int i = 1; i < size; i++){
						mClassInfoList.get(i).setSelected(false);
					}
				}
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		updateListView();
	}

	/**
	 * 更新班级圈未读消息
	 * 
	 * @param num
	 *            未读消息数
	 */
	public void updateUnread(int num) {
		// Stored even before the view exists, so updateRedTip can check it later.
		unreadNum = num;

		// Counts 1 to 9 show as they are, 10 to 99 padded with a space on each side, and 100 or
		// more, such as 150, as " 99+ "; 0 or a negative count hides the badge.
		if (tvUnread != null) {
			// 未读消息数
			if (num > 0 && num < 10) {
				tvUnread.setText(num + "");
				tvUnread.setVisibility(View.VISIBLE);
			} else if (num >= 10 && num < 100) {
				tvUnread.setText(" " + num + " ");
				tvUnread.setVisibility(View.VISIBLE);
			} else if (num >= 100) {
				tvUnread.setText(" 99+ ");
				tvUnread.setVisibility(View.VISIBLE);
			} else {
				tvUnread.setVisibility(View.GONE);
			}
		}
	}

	// 更新班级圈中班级红点
	public void updateUnreadRound(int num) {
		// Null until initView runs, so calls made before the view exists are ignored.
		if (unreadImg != null) {
			if (num > 0) {
				unreadImg.setVisibility(View.VISIBLE);
			} else {
				unreadImg.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Footer and header buttons open their screens through intentToActivity, which sends a
		// logged-out user to login; tapping the class label fetches the classes and opens the
		// popup.
		switch (v.getId()) {
		case R.id.logincheck:
			startActivity(new Intent(getActivity(), LoginActivity.class));
			break;
		case R.id.notice:
			intentToActivity(ClassNoticeActivity.class, 0);
			break;
		case R.id.leave:
			intentToActivity(SickLeaveActivity.class, 0);
			break;
		case R.id.vote:
			intentToActivity(CLassVoteActivity.class, 0);
			break;
		case R.id.round_edit:
			intentToActivity(ClassRoundEditActivity.class, 1);
			break;
		case R.id.round_message:
			intentToActivity(ClassRoundMessageActivity.class, 2);
			break;
		case R.id.classes:
			executeClassTask();
			break;
		}
	}

	@Override
	public void onClassClick(int position) {
		if (classPopup != null) {
			// Closing the popup also restores the down arrow through PopupDismissListener.
			classPopup.dismiss();
		}
		
		ClassInfo cInfo = mClassInfoList.get(position);
		classes.setText(cInfo.getClassName());
		// Position 0 is the all-classes entry, which clears the filter.
		if(position == 0){
			classid = null;
		}else{
			classid = cInfo.getClassID();
		}
		// 切换班级后从第一页开始加载
		pageNum = 1;
		executTask(0);
	}
}
