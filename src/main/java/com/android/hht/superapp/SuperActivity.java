/*
 * Hosts six tab fragments in one container. Each is created on its first selection and afterwards
 * only hidden and shown, so every tab keeps its state while the activity lives. onCreate binds the
 * IM service, starts the classroom LAN link and registers two callbacks under TAG, which onDestroy
 * unregisters. Unread counts for the two circles are fetched on every resume and pushed to the tab
 * badge and to any circle fragment already created. Fragments created later read the stored counts
 * in newTab.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.fragment.ClassRoundFragment;
import com.android.hht.superapp.fragment.FileFragment;
import com.android.hht.superapp.fragment.MainFragment;
import com.android.hht.superapp.fragment.TeachFragment;
import com.android.hht.superapp.fragment.TeacherRoundFragment;
import com.android.hht.superapp.fragment.UserFragment;
import com.android.hht.superapp.ipmsg.IpMsgInterface;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.service.IMService;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.List;

import org.json.JSONObject;

/**
 * 主界面：底部标签切换消息、教学、班级圈、文件、教师圈和我的页面。
 */
public class SuperActivity extends RootActivity implements OnCheckedChangeListener {

	private static final String TAG = "SuperActivity";
	/** 文件操作工具栏，文件列表选中文件时显示 */
	public static View toolsView;
	private View unreadView;
	private MainFragment mainFragment;
	/**
	 * Slots follow the index from onCheckedChanged: 0 message, 1 teach, 2 class circle, 3 file, 4
	 * teacher circle, 5 user.
	 */
	private final Fragment[] fragments = new Fragment[6];
	private Fragment current;
	/** 班级圈、教师圈的未读消息数 */
	private final int[] unread = new int[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_super);
		toolsView = findViewById(R.id.super_tools);
		unreadView = findViewById(R.id.super_unread);
		IMService.bind(this);
		// 与教室电脑的局域网连接
		IpMsgInterface.initIpMsg(getApplicationContext());
		CallbackUtils.registerCallback(TAG, CallbackBundleType.CALLBACK_FORCE_OFFLINE, new CallbackBundle() {
			@Override
			public void callback(Bundle result) {
				// 账号在其他设备登录：清除登录信息并重新登录
				new PreferenceStore(SuperActivity.this, "UserInfo").clear();
				AppUtils.showToast(SuperActivity.this, R.string.force_offline);
				Intent intent = new Intent(SuperActivity.this, LoginActivity.class);
				intent.putExtra("relogin", true);
				startActivity(intent);
				finish();
			}

			@Override
			public void IMcallback(List msg) {
			}
		});
		CallbackUtils.registerCallback(TAG, CallbackBundleType.CALLBACK_SHAKE_TRANSFER_ANSENTRY, new CallbackBundle() {
			@Override
			public void callback(Bundle result) {
				// 电脑端发来文件：打开传输列表
				startActivity(new Intent(SuperActivity.this, DownloadListActivity2.class));
			}

			@Override
			public void IMcallback(List msg) {
			}
		});
		RadioGroup tabs = (RadioGroup) findViewById(R.id.super_tabs);
		tabs.setOnCheckedChangeListener(this);
		// mainFragment is created only by showTab(0), so onResume and onPause depend on this first
		// check reaching the listener.
		tabs.check(R.id.tab_message);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int index;
		switch (checkedId) {
		case R.id.tab_teach:
			index = 1;
			break;
		case R.id.tab_class_round:
			index = 2;
			break;
		case R.id.tab_file:
			index = 3;
			break;
		case R.id.tab_teacher_round:
			index = 4;
			break;
		case R.id.tab_user:
			index = 5;
			break;
		// Any other id, including the message tab, maps to slot 0.
		default:
			index = 0;
			break;
		}
		showTab(index);
	}

	final void showTab(int index) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// The previous tab is hidden in the same transaction, so only one fragment is visible
		// after commit.
		if (current != null) {
			ft.hide(current);
		}
		// A first visit adds a new fragment and later visits reuse it. For example, teach, then
		// file, then teach shows the same TeachFragment again.
		if (fragments[index] == null) {
			fragments[index] = newTab(index);
			ft.add(R.id.super_content, fragments[index]);
		} else {
			ft.show(fragments[index]);
		}
		current = fragments[index];
		ft.commit();
	}

	private Fragment newTab(int index) {
		switch (index) {
		case 1:
			return new TeachFragment();
		case 2:
			ClassRoundFragment classRound = new ClassRoundFragment();
			// Seeds the badge count from the last loadUnread result; it is 0 until a result has
			// arrived.
			classRound.updateUnread(unread[0]);
			return classRound;
		case 3:
			return new FileFragment();
		case 4:
			TeacherRoundFragment teacherRound = new TeacherRoundFragment();
			teacherRound.updateUnread(unread[1]);
			return teacherRound;
		case 5:
			return new UserFragment();
		default:
			mainFragment = new MainFragment();
			return mainFragment;
		}
	}

	/** 班级圈未读消息已全部查看，隐藏标签上的红点 */
	public void unreadGone() {
		unreadView.setVisibility(View.GONE);
	}

	/** 取两个圈子的未读消息数：标签红点和圈子页的消息数 */
	final void loadUnread() {
		final String uid = new PreferenceStore(this, "UserInfo").getString("user_id", null);
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				// With no stored user id no request is made, and onPostExecute then returns early.
				return uid == null ? null : HttpDao.unreadMessagesNumForMobile(uid);
			}

			@Override
			protected void onPostExecute(JSONObject json) {
				// A failed request, or a reply without "data", changes nothing, so the badge keeps
				// its last state.
				JSONObject data = json == null ? null : json.optJSONObject("data");
				if (data == null) {
					return;
				}
				// optInt gives 0 when a key is missing, which hides the badge.
				unread[0] = data.optInt("bjq");
				unread[1] = data.optInt("jsq");
				// The tab badge follows only the class circle count. The teacher circle count goes
				// only to its fragment.
				unreadView.setVisibility(unread[0] > 0 ? View.VISIBLE : View.GONE);
				// Only fragments already created are updated. The casts hold because newTab fills
				// slots 2 and 4 with exactly these types.
				if (fragments[2] != null) {
					((ClassRoundFragment) fragments[2]).updateUnread(unread[0]);
				}
				if (fragments[4] != null) {
					((TeacherRoundFragment) fragments[4]).updateUnread(unread[1]);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs the pending add from onCreate now, so mainFragment is attached before resume() is
		// called on it.
		getFragmentManager().executePendingTransactions();
		mainFragment.resume();
		loadUnread();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mainFragment.pause();
	}

	@Override
	protected void onDestroy() {
		// Unregistering here keeps the callbacks from starting activities after this one is gone.
		CallbackUtils.unRegisterCallback(TAG, CallbackBundleType.CALLBACK_FORCE_OFFLINE);
		CallbackUtils.unRegisterCallback(TAG, CallbackBundleType.CALLBACK_SHAKE_TRANSFER_ANSENTRY);
		IpMsgInterface.destroyIpMsg(false);
		super.onDestroy();
	}
}
