/*
 * Settings screen. It shows the app version, a cache size summed from two folders, and the logout
 * controls only when a user id is stored, and it routes row taps to other activities. Tapping
 * "clean cache" opens a dialog whose two buttons report back to this class's onClick. Confirming
 * logout calls dialogConfrim, which clears login state and broadcasts USER_OUT. A callback
 * registered under TAG for CALLBACK_EXIST_UPDATE shows the update badge, which is also shown at
 * startup when the has_new_version preference is set.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.service.IMService;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.util.HHTUtils;
import com.android.hht.superapp.util.Session;
import com.android.hht.superapp.util.SuperConstants;
import com.android.hht.superproject.dialog.ConfirmDialog;
import com.android.hht.superproject.dialog.ConfirmListener;
import com.android.hht.superproject.update.UpdateDialog;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 设置界面
 */
public class SettingActivity extends RootActivity implements View.OnClickListener, ConfirmListener {
	/**
	 * The broadcast action sent after logout is confirmed.
	 */
	private static final String USER_OUT = "user_out";
	/**
	 * The key under which the update callback is registered with CallbackUtils.
	 */
	public static String TAG = "SettingActivity";
	private LinearLayout ll_contain;
	ImageView exist_update;
	private RelativeLayout update_apk;
	private Dialog dialog;
	private Button back_btn;
	private String user_uid;
	private Context mContext = null;
	private TextView clean_cache_size;
	private String cache;
	/**
	 * Both folders are measured in initView and emptied by the clear button in the cache dialog.
	 */
	String work_path = SuperConstants.CACHE_DATA_PATH + "work/";
	String screen_path = Environment.getExternalStorageDirectory() + "/大小屏互动/";
	/**
	 * Sizes from AppUtils.getFolderSize. The total is displayed with an "MB" suffix.
	 */
	private float work_cache;
	private float screen_cache;
	private float all_cache;
	/**
	 * Only the single-bundle callback does anything, and it just reveals the update badge. The
	 * list callback ignores its input.
	 */
	CallbackBundle cb = new CallbackBundle() {

		@Override
		public void IMcallback(List bundles) {

		}

		@Override
		public void callback(Bundle bundle) {
			exist_update.setVisibility(View.VISIBLE);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hht_setting);
		mContext = this;
		// Registered before initView, which assigns exist_update, the view the callback shows.
		CallbackUtils.registerCallback(TAG, CallbackBundleType.CALLBACK_EXIST_UPDATE, cb);
		initView();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initView() {

		PreferenceStore ps = new PreferenceStore(mContext, "UserInfo");
		// An empty id means no logged-in user. It hides the exit button and ll_contain below.
		user_uid = ps.getString("user_id", "");
		back_btn = (Button) this.findViewById(R.id.back_btn);
		TextView title_tv = (TextView) this.findViewById(R.id.title_tv);
		title_tv.setText(R.string.setting_text);
		ll_contain = (LinearLayout) findViewById(R.id.ll_contain);
		RelativeLayout set_security = (RelativeLayout) findViewById(R.id.set_security);
		RelativeLayout inform_setting = (RelativeLayout) findViewById(R.id.inform_setting);
		RelativeLayout general_setting = (RelativeLayout) findViewById(R.id.general_setting);
		update_apk = (RelativeLayout) findViewById(R.id.update_apk);
		TextView version = (TextView) findViewById(R.id.version);
		version.setText(getVerson());
		RelativeLayout suggest_tick = (RelativeLayout) findViewById(R.id.suggest_tick);
		RelativeLayout about_us = (RelativeLayout) findViewById(R.id.about_us);
		RelativeLayout clean_cache = (RelativeLayout) findViewById(R.id.clean_cache);
		clean_cache_size = (TextView) findViewById(R.id.clean_cache_size);
		Button exist = (Button) findViewById(R.id.exist);
		// all_cache is assigned only after both sizes are read. If either call throws, it stays 0
		// and the label shows "0.0MB", so the still-null cache string is never displayed.
		try {
			work_cache = AppUtils.getFolderSize(new File(work_path));
			screen_cache = AppUtils.getFolderSize(new File(screen_path));
			all_cache = work_cache + screen_cache;
			// Two decimals, labeled "MB": 3.456 gives "3.46", 0.5 gives "0.50".
			DecimalFormat df = new DecimalFormat("0.00");
			cache = df.format(all_cache) + "MB";
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A zero total is shown as "0.0MB".
		if (all_cache == 0.0) {
			clean_cache_size.setText("0.0MB");
		} else {
			clean_cache_size.setText(cache);
		}

		if (!TextUtils.isEmpty(user_uid)) {
			exist.setVisibility(View.VISIBLE);
			ll_contain.setVisibility(View.VISIBLE);
		} else {
			exist.setVisibility(View.GONE);
			ll_contain.setVisibility(View.GONE);
		}
		// 点击事件
		back_btn.setOnClickListener(this);
		clean_cache.setOnClickListener(this);
		update_apk.setOnClickListener(this);
		suggest_tick.setOnClickListener(this);
		about_us.setOnClickListener(this);
		exist.setOnClickListener(this);
		set_security.setOnClickListener(this);
		inform_setting.setOnClickListener(this);
		general_setting.setOnClickListener(this);
		exist_update = (ImageView) findViewById(R.id.exist_update);
		PreferenceStore preferenceStore = new
				PreferenceStore(SettingActivity.this, "Settings");
		// Set elsewhere; here it only decides whether the update badge starts visible.
		boolean hasNewVersion = preferenceStore.getBoolean("has_new_version", false);
		if (hasNewVersion) {

			exist_update.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View view) {
		// Also handles btn_end and btn_clear, because cleanCacheShowShow registers this activity
		// as the listener for the cache dialog's buttons.
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.set_security:// 账号与安全
			Intent accountSecurityIntent = new Intent(mContext, AccountSecurityActivity.class);
			startActivity(accountSecurityIntent);
			break;
		case R.id.inform_setting:// 通知提醒
			Intent notificationIntent = new Intent(mContext, NotificationAlertActivity.class);
			startActivity(notificationIntent);
			break;
		case R.id.general_setting:// 通用设置
			Intent generalIntent = new Intent(mContext, GeneralSettingsActivity.class);
			startActivity(generalIntent);
			break;
		case R.id.clean_cache:// 清理缓存
			cleanCacheShowShow();
			break;
		case R.id.update_apk:// 检查更新
			updateApk();
			break;
		case R.id.suggest_tick:// 建议反馈
			Intent suggestIntent = new Intent(mContext, SuggessTickActivity.class);
			startActivity(suggestIntent);
			break;
		case R.id.about_us:// 关于我们
			Intent aboutUsIntent = new Intent(mContext, AboutUsActivity.class);
			startActivity(aboutUsIntent);
			break;
		case R.id.exist:// 退出
			ConfirmDialog confirmDialog = new ConfirmDialog(this);
			confirmDialog.showContent(R.string.exit_exist);
			confirmDialog.setConfirmListener(this);
			break;
		case R.id.btn_end:
			// dialog is non-null here, because these buttons receive this listener only inside
			// cleanCacheShowShow, which calls useDialog.
			dialog.cancel();
			break;
		case R.id.btn_clear:
			// After clearing, all_cache keeps its old nonzero value, so reopening the dialog takes
			// the branch that shows cache. That is why cache is also set to "0.0MB" below.
			AppUtils.deleteFolder(work_path, false);
			AppUtils.deleteFolder(screen_path, false);
			clean_cache_size.setText("0.0MB");
			cache = "0.0MB";
			dialog.cancel();
			break;
		}
	}

	/**
	 * 获取版本号
	 * @return 当前应用的版本号
	 */
	private String getVerson() {
		// Returns null if the package lookup throws.
		String version = null;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/*确认退出后注销登录*/
	@Override
	public void dialogConfrim() {
		// Sets isUpdateClassList to true in the Session before login state is torn down.
		Session.getSession().put("isUpdateClassList", true);
		NotificationManager notificationManager =
				(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		// getInstance can return null, so logout is skipped when no IM service instance exists.
		IMService imService = IMService.getInstance();
		if (imService != null) {
			imService.logout();
		}
		PreferenceStore ps = new PreferenceStore(mContext, "UserInfo");
		// Clearing UserInfo removes user_id, so the next time this screen opens, the exit button
		// and ll_contain are hidden.
		ps.clear();
		Intent intent = new Intent(USER_OUT);
		sendBroadcast(intent);
		finish();
	}

	/*清理缓存弹出对话框*/
	private void cleanCacheShowShow() {
		View view = View.inflate(mContext, R.layout.touxiang, null);
		TextView txtCache = (TextView) view.findViewById(R.id.txt_cache_text);
		// 显示缓存大小
		if (all_cache == 0.0) {
			txtCache.setText("0.0MB");
		} else {
			txtCache.setText(cache);
		}

		TextView btnEnd = (TextView) view.findViewById(R.id.btn_end);
		TextView btnClear = (TextView) view.findViewById(R.id.btn_clear);
		btnEnd.setOnClickListener(this);
		btnClear.setOnClickListener(this);
		useDialog(view);
	}

	/*初始化对话框*/
	private void useDialog(View view) {
		// Each call creates a new dialog and overwrites the field, which is the one the btn_end
		// and btn_clear handlers cancel.
		dialog =
				new Dialog(this, android.R.style.Theme_Dialog);
		// The attributes object returned by getAttributes is changed in place to wrap its content
		// and center it.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(view);
		dialog.show();

	}

	/* 更新app版本 */
	private void updateApk() {
		String versionName = String.valueOf(HHTUtils.getVersionName(mContext));
		PreferenceStore preferenceStore = new PreferenceStore(mContext, "Settings");
		// When this flag is set, the stored version and change log are shown instead of starting a
		// new update check.
		boolean flag = preferenceStore.getBoolean("new_apk_in_download", false);
		if (flag) {
			showUpdateLog(preferenceStore.getString("version", ""), preferenceStore.getString("log", ""));
		} else {
			// Starts an update check, passing the app identifier and the current version name.
			new UpdateDialog(this).execute("SuperJJTeacher", versionName);
		}
	}

	/*显示新版本log对话框*/
	private void showUpdateLog(String version, String log) {
		// A local dialog, separate from the cache-dialog field. Both of its buttons only dismiss
		// it.
		final Dialog dialog = new Dialog(this, R.style.mystyle);
		dialog.setContentView(R.layout.return_school);
		TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
		TextView update_log = (TextView) dialog.findViewById(R.id.content);
		View left_btn = dialog.findViewById(R.id.btn_end);
		TextView right_btn = (TextView) dialog.findViewById(R.id.btn_clear);
		View.OnClickListener updateLogListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		};
		left_btn.setOnClickListener(updateLogListener);
		right_btn.setOnClickListener(updateLogListener);
		// The stored version string is substituted into the new_version_tip format.
		title.setText(String.format(getResources().getString(R.string.new_version_tip), version));
		update_log.setText(log);
		dialog.show();
	}
}
