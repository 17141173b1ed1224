/*
 * Shows the signed-in user's profile header (avatar, name, grade, subject, school) and credits,
 * and sends taps on its menu rows to other screens. Taps go to the login screen when no user id is
 * stored. Profile values are read from the "UserInfo" preference store in three places: initView,
 * onResume, and a broadcast receiver. That receiver, registered in onCreateView and unregistered
 * in onDestroyView, switches between the logged-out and logged-in header layouts. onResume also
 * clears the "my_class_info" store and starts a background request that saves defaultSchoolID back
 * into "UserInfo". user_uid, read in initView and again in onResume, is the login test used by
 * every gated tap.
 */
package com.android.hht.superapp.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.CloudFileActivity;
import com.android.hht.superapp.DownloadListActivity;
import com.android.hht.superapp.ExerciseActivity;
import com.android.hht.superapp.FreshThingsActivity;
import com.android.hht.superapp.LoginActivity;
import com.android.hht.superapp.MyClassActivity;
import com.android.hht.superapp.MyCreditsActivity;
import com.android.hht.superapp.PersonInfoActivity;
import com.android.hht.superapp.R;
import com.android.hht.superapp.SettingActivity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.update.ImageLoader2;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import org.json.JSONObject;

/**
 * 用户页面
 */
public class UserFragment extends Fragment implements View.OnClickListener {

	private View view;
	private ImageView iv_header_before;
	private TextView tv_login;

	/**
	 * Broadcast action carrying an optional avatar bitmap; on receipt the header is refilled from
	 * the stored profile and the logged-in layout is shown.
	 */
	private final String ACTION_NAME = "sendMessage";
	PreferenceStore usersp;
	ImageView iv_header;
	private String img;
	TextView tv_name;
	TextView grade_name;
	TextView subject_teachers;
	TextView school_name;
	/**
	 * Broadcast action for logout, which restores the default avatar and the logged-out layout.
	 */
	private static final String USER_OUT = "user_out";
	String user_uid;
	/**
	 * Sent as the "PersonInfo" extra only with the login intents started from the logged-out
	 * avatar and the login text; the other login redirects carry no extra.
	 */
	private static String personinfologin = "1";
	/**
	 * The receiver and onResume always set rl_header_before and rl_header_after to opposite
	 * visibilities.
	 */
	RelativeLayout rl_header_before;
	RelativeLayout rl_header_after;
	private TextView tv_mycredits;

	// 广播接收器
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// The filter built in registerBoradcastReceiver admits only ACTION_NAME and USER_OUT.
			if (action.equals(ACTION_NAME)) {

				// The avatar is optional: without it the current image stays and only the text
				// fields refresh.
				Bitmap userHeader = intent.getParcelableExtra("userHeader");
				if (userHeader != null) {
					iv_header.setImageBitmap(userHeader);
				}

				String realname = usersp.getString("realname", "");
				String tech_subject = usersp.getString("tech_subject", "");
				String grade = usersp.getString("grade", "");
				// A missing school name stays null, which leaves the TextView empty.
				String defaultSchoolName = usersp.getString("defaultSchoolName",
						null);

				tv_name.setText(realname);
				// user_technology is a format string whose single slot takes the subject.
				subject_teachers.setText(String.format(
						getResources().getString(R.string.user_technology),
						tech_subject));
				grade_name.setText(grade);
				school_name.setText(defaultSchoolName);

				rl_header_before.setVisibility(View.GONE);
				rl_header_after.setVisibility(View.VISIBLE);
			} else if (action.equals(USER_OUT)) {
				iv_header.setImageResource(R.drawable.ic_user_default_avatar);
				rl_header_after.setVisibility(View.GONE);
				rl_header_before.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_user, container, false);
		// usersp must exist before the receiver is registered and before initView, since both read
		// from it.
		usersp = new PreferenceStore(getActivity(), "UserInfo");
		// Registered on the activity, so it is paired with the unregister in onDestroyView to keep
		// one registration per view.
		registerBoradcastReceiver();
		initView();
		return view;
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(mBroadcastReceiver);
		super.onDestroyView();
	}

	private void initView() {

		// A null default lets AppUtils.isEmpty choose the default avatar when none was saved.
		img = usersp.getString("avatar", null);
		// The empty default matters: TextUtils.isEmpty(user_uid) is the logged-out test in
		// onClick.
		user_uid = usersp.getString("user_id", "");
		String realname = usersp.getString("realname", "");
		String tech_subject = usersp.getString("tech_subject", "");
		String grade = usersp.getString("grade", "");
		String defaultSchoolName = usersp.getString("defaultSchoolName", null);

		TextView tv_top = (TextView) view.findViewById(R.id.tv_top);
		tv_top.setText(R.string.fragment_user);

		rl_header_before = (RelativeLayout) view.findViewById(R.id.rl_header_before);

		iv_header_before = (ImageView) view.findViewById(R.id.iv_header_before);
		tv_login = (TextView) view.findViewById(R.id.tv_login);

		rl_header_after = (RelativeLayout) view.findViewById(R.id.rl_header_after);
		iv_header = (ImageView) view.findViewById(R.id.iv_header);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		grade_name = (TextView) view.findViewById(R.id.grade_name);
		subject_teachers = (TextView) view.findViewById(R.id.subject_teachers);
		school_name = (TextView) view.findViewById(R.id.school_name);

		RelativeLayout newthings_layout = (RelativeLayout) view
				.findViewById(R.id.newthings_layout);
		RelativeLayout cloudfile_layout = (RelativeLayout) view
				.findViewById(R.id.cloudfile_layout);
		RelativeLayout download_layout = (RelativeLayout) view
				.findViewById(R.id.download_layout);
		RelativeLayout exercise_layout = (RelativeLayout) view
				.findViewById(R.id.exercise_layout);

		RelativeLayout classlayout = (RelativeLayout) view
				.findViewById(R.id.classlayout);

		RelativeLayout credits_layout = (RelativeLayout) view
				.findViewById(R.id.credits_layout);
		tv_mycredits = (TextView) view.findViewById(R.id.mycredits);

		RelativeLayout setting_layout = (RelativeLayout) view
				.findViewById(R.id.setting_layout);
		// With no stored avatar address the bundled default is used; otherwise ImageLoader2 loads
		// the stored address into iv_header.
		if (AppUtils.isEmpty(img)){
			iv_header.setImageResource(R.drawable.ic_user_default_avatar);
		} else {
			new ImageLoader2().display(img, iv_header,
					getActivity(), 102);
		}
		tv_name.setText(realname);
		grade_name.setText(grade);
		subject_teachers.setText(String.format(
				getResources().getString(R.string.user_technology),
				tech_subject));
		school_name.setText(defaultSchoolName);

		ImageView iv_bg = (ImageView) view.findViewById(R.id.iv_bg);

		// Every clickable row routes to onClick below, which dispatches by view id.
		iv_bg.setOnClickListener(this);
		newthings_layout.setOnClickListener(this);
		cloudfile_layout.setOnClickListener(this);
		download_layout.setOnClickListener(this);
		setting_layout.setOnClickListener(this);
		classlayout.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		iv_header.setOnClickListener(this);
		iv_header_before.setOnClickListener(this);
		credits_layout.setOnClickListener(this);
		exercise_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newthings_layout:// 新鲜事
			// Gated rows follow one pattern: an empty user_uid opens the login screen instead of
			// the target.
			if (TextUtils.isEmpty(user_uid)) {
				Intent i = new Intent(getActivity(), LoginActivity.class);
				startActivity(i);
			} else {
				startActivity(new Intent(getActivity(),
						FreshThingsActivity.class));
			}
			break;
		case R.id.cloudfile_layout:// 云文件
			if (TextUtils.isEmpty(user_uid)) {
				Intent i = new Intent(getActivity(), LoginActivity.class);
				startActivity(i);
			} else {
				startActivity(new Intent(getActivity(), CloudFileActivity.class));
			}
			break;
		case R.id.classlayout:// 我的班级
			if (TextUtils.isEmpty(user_uid)) {
				Intent i = new Intent(getActivity(), LoginActivity.class);
				startActivity(i);
			} else {
				startActivity(new Intent(getActivity(), MyClassActivity.class));
			}
			break;

		case R.id.credits_layout:// 我的学分
			if (TextUtils.isEmpty(user_uid)) {
				Intent i = new Intent(getActivity(), LoginActivity.class);
				startActivity(i);
			} else {
				startActivity(new Intent(getActivity(), MyCreditsActivity.class));
			}
			break;

		case R.id.exercise_layout:// 我的作业
			// The network check comes before the login check, so an offline tap shows a toast even
			// when logged out.
			if (AppUtils.isNetworkAvailable(getActivity())) {
				if (TextUtils.isEmpty(user_uid)) {
					Intent i = new Intent(getActivity(), LoginActivity.class);
					startActivity(i);
				} else {
					startActivity(new Intent(getActivity(), ExerciseActivity.class));
				}
				
			} else {
				AppUtils.showToast(getActivity(), R.string.network_unavailable);
			}
			
			break;

		case R.id.download_layout:// 下载列表
			if (TextUtils.isEmpty(user_uid)) {
				Intent i = new Intent(getActivity(), LoginActivity.class);
				startActivity(i);
			} else {
				Intent intent = new Intent(getActivity(),
						DownloadListActivity.class);
				// DownloadListActivity is opened with the extra type "1".
				intent.putExtra("type", "1");
				startActivity(intent);
			}
			break;

		case R.id.setting_layout:// 设置
			// Settings open without a login check.
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		case R.id.iv_header_before:
			// The logged-out avatar opens login only when user_uid is empty; if a uid is set, the
			// tap does nothing.
			if (TextUtils.isEmpty(user_uid)) {
				Intent loginIntent = new Intent(getActivity(),
						LoginActivity.class);
				loginIntent.putExtra("PersonInfo", personinfologin);
				startActivity(loginIntent);
			}

			break;

		case R.id.tv_login:// 登录
			// The login text opens login whatever user_uid holds.
			Intent ilogin = new Intent(getActivity(),
					LoginActivity.class);
			ilogin.putExtra("PersonInfo", personinfologin);
			startActivity(ilogin);
			break;

		case R.id.iv_bg:// 个人信息
			if (TextUtils.isEmpty(user_uid)) {
				Intent i = new Intent(getActivity(), LoginActivity.class);
				startActivity(i);
			} else {
				startActivity(new Intent(getActivity(),
						PersonInfoActivity.class));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume wipes the "my_class_info" store.
		PreferenceStore sp = new PreferenceStore(getActivity(), "my_class_info");
		sp.clear();
		user_uid = usersp.getString("user_id", "");
		String realname = usersp.getString("realname", "");
		String tech_subject = usersp.getString("tech_subject", "");
		String grade = usersp.getString("grade", "");
		String defaultSchoolName = usersp.getString("defaultSchoolName", null);
		String userstep = usersp.getString("userstep", null);
		
		// A userstep of "1" shows the logged-out header; any other non-empty value shows the
		// logged-in header filled from the store; null or empty leaves both layouts as they were.
		if (!AppUtils.isEmpty(userstep)) {
			if ("1".equals(userstep)) {
				rl_header_before.setVisibility(View.VISIBLE);
				rl_header_after.setVisibility(View.GONE);
			} else {
				rl_header_before.setVisibility(View.GONE);
				rl_header_after.setVisibility(View.VISIBLE);
				tv_name.setText(realname);
				grade_name.setText(grade);
				subject_teachers.setText(String.format(
						getResources().getString(R.string.user_technology),
						tech_subject));
				school_name.setText(defaultSchoolName);
			}
		}
		// Reads the user_uid refreshed just above, so the request uses the current login.
		getUserInfo();
		
				String user_integral = usersp.getString("user_integral", null);
		// The credits line is hidden when no user_integral is stored; a stored "120" fills the
		// single slot of user_credits.
		if (!AppUtils.isEmpty(user_integral)) {
			tv_mycredits.setVisibility(View.VISIBLE);
			tv_mycredits.setText(String.format(
					getResources().getString(R.string.user_credits),
					user_integral));
		}else{
			tv_mycredits.setVisibility(View.GONE);
		}

	}

	/**
	 * Fetches teacher info on a new thread each time. On success it copies
	 * data.myinfo.defaultSchoolID into the "UserInfo" store and commits; nothing on screen
	 * changes, and a failed result writes nothing.
	 */
	private void getUserInfo() {
		
		new Thread() {
			@Override
			public void run() {
				JSONObject jsonObject = HttpDao
						.teacherInfodxx(user_uid);
				if (JsonResultParser.isSuccess(jsonObject)) {
					// optString gives an empty string when defaultSchoolID is absent, and that
					// empty value is what gets stored.
					JSONObject jo = jsonObject.optJSONObject("data").optJSONObject("myinfo");
					String defaultSchoolID = jo.optString("defaultSchoolID");
					PreferenceStore sp = usersp;
					sp.putString("defaultSchoolID", defaultSchoolID);
					sp.commit();
				}
			}
		}.start();
	}

	// 动态注册广播接收器
	public void registerBoradcastReceiver() {
		// Both actions share one receiver, and onReceive tells them apart by action.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(USER_OUT);
		myIntentFilter.addAction(ACTION_NAME);
		// 注册广播
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
}
