/*
 * Checks for an app update off the UI thread, then drives the APK download and install.
 * doInBackground sends the two params and turns a successful JSON reply into an UpdateInfo, or
 * into null. onPostExecute saves the details, may start a Wi-Fi download itself and passes the
 * result to showUpdateInfo. info is set only there, so clean, preDownLoad, recordDownload and
 * dialogConfrim need it to have run with a result.
 */
package com.android.hht.superproject.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.hht.download.DownloadNotificationListener;
import com.android.hht.download.DownloadTask;
import com.android.hht.download.DownloadTaskManager;
import com.android.hht.superproject.R;
import com.android.hht.superproject.model.UpdateInfo;
import com.android.hht.superproject.dialog.CancelListener;
import com.android.hht.superproject.dialog.ConfirmDialog;
import com.android.hht.superproject.dialog.ConfirmListener;
import com.android.hht.superproject.net.JsonRequester;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.FileUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateTask extends AsyncTask<String, Void, UpdateInfo> implements
		View.OnClickListener, ConfirmListener, CancelListener {
	protected final Context context;
	private ConfirmDialog wifiDialog;
	private boolean isForce;
	private UpdateInfo info;
	/**
	 * Static, and formatted in onPostExecute with the version: version 2.1 gives SuperApp-2.1.apk.
	 * Every path built from it assumes that formatting has happened.
	 */
	private static String APKNAME = "SuperApp-%1$s.apk";
	/**
	 * Set by downloadApk and read by UpdateDownloadListener to remove the task once it ends.
	 */
	DownloadTask task;

	public UpdateTask(Context context) {
		this.context = context;
	}

	/**
	 * Deletes the APK, clears the in-download flag and sets the version's status key to -1, which
	 * preDownLoad treats as not downloaded.
	 */
	protected void clean() {
		LogUtils.d("clean apk file");
		File file = new File("/mnt/sdcard/SuperFile/" + APKNAME);
		file.delete();
		PreferenceStore store = new PreferenceStore(context, "Settings");
		store.putBoolean("new_apk_in_download", false);
		store.putInt(info.getVersion(), -1);
		store.commit();
	}

	@Override
	public void dialogCancel() {
		if (isForce)
			exit();
	}

	@Override
	public void dialogConfrim() {
		downloadApk(info.getUrl(), context.getResources().getString(R.string.update_notification_home));
	}

	@Override
	protected UpdateInfo doInBackground(String... params) {
		if (TextUtils.isEmpty(params[0])
				|| TextUtils.isEmpty(params[1]))
			return null;
		JSONObject response = JsonRequester.request(params[0], params[1]);
		if (response == null)
			return null;
		if (Boolean.valueOf(JsonResultParser.isSuccess(response))) {
			JSONObject data = response.optJSONObject("data");
			try {
				String hasUpdate = data.getString("hasupdate");
				// In these cases the whole download folder, with any saved APK, is deleted and
				// null is returned.
				if (TextUtils.isEmpty(hasUpdate) || "3".equals(hasUpdate)
						|| "4".equals(hasUpdate)) {
					FileUtils.deleteDir(new File("/mnt/sdcard/SuperFile"));
					return null;
				}
				
				UpdateInfo updateInfo = new UpdateInfo();
				updateInfo.setVersion(data.getString("version"));
				updateInfo.setUrl(data.getString("firewareurl"));
				updateInfo.setLog(data.getString("firewarelog"));
				updateInfo.setForceUpdate(data.getInt("forceupdate"));
				updateInfo.setHasUpdate(hasUpdate);
				return updateInfo;
			} catch (JSONException e) {
			}
		}
		
		return null;
	}

	/**
	 * Registers two listeners: the notification listener and one that records the outcome and
	 * opens the installer.
	 */
	protected void downloadApk(String url, String title) {
		task = new DownloadTask(url, "/mnt/sdcard/SuperFile",
				APKNAME, title, null);
		DownloadTaskManager manager = DownloadTaskManager.getInstance(context);
		manager.registerListener(task, new DownloadNotificationListener(context, task));
		manager.registerListener(task, new UpdateDownloadListener(this));
		manager.startDownload(task);
	}

	protected void exit() {
		AppUtils.exitApp();
	}

	protected void noUpdateInfo() {
		AppUtils.showToast(context, "没有可用更新");
	}

	protected void onPostExecute(UpdateInfo in) {
		AppUtils.dismissProgress();
		if (in != null) {
			APKNAME = String.format(APKNAME, in.getVersion());
			info = in;
			isForce = info.getForceUpdate() == 1;
			PreferenceStore store = new PreferenceStore(context, "Settings");
			store.putString("version", info.getVersion());
			store.putString("log", in.getLog());
			store.putBoolean("new_apk_in_download", false);

			boolean autoDownload = store.getBoolean(
					"wifi_download_newapk", false);
			boolean isWifiConnected = AppUtils.isWifiConnected(context);
			// Auto-download runs only when the wifi_download_newapk preference is true, Wi-Fi is
			// connected and the update is not forced.
			if (autoDownload && isWifiConnected && !isForce) {
				String title = context.getResources().getString(R.string.update_notification_home);
				preDownLoad(in.getUrl(), title);
				Toast.makeText(context, R.string.wifi_auto_download, Toast.LENGTH_SHORT).show();
			}
			
			store.putBoolean("has_new_version", true);
			store.commit();
			// enableDownload matches the auto-download check: setting on, Wi-Fi on and not forced
			// gives true, and any one failing gives false.
			showUpdateInfo(in, !autoDownload || !isWifiConnected
					|| isForce ? false : true);
		} else {
			PreferenceStore store = new PreferenceStore(context, "Settings");
			store.putBoolean("has_new_version", false);
			store.commit();
			noUpdateInfo();
		}
	}

	@Override
	protected void onPreExecute() {
		AppUtils.showProgress(context);
		super.onPreExecute();
	}

	protected void openApk() {
		File file = new File("/mnt/sdcard/SuperFile/" + APKNAME);
		if (file.exists())
			openApk(file);
	}

	protected void openApk(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public abstract void showUpdateInfo(UpdateInfo info, boolean enableDownload);

	protected void preDownLoad(String url, String title) {
		PreferenceStore store = new PreferenceStore(context, "Settings");
		// A status of 1, which recordDownload writes on success, together with a file that still
		// exists opens the installer without downloading again.
		int status = store.getInt(info.getVersion(), -1);
		File file = new File("/mnt/sdcard/SuperFile/" + APKNAME);
	
		if (status == 1 && file.exists()) {
			openApk(file);
		} else {
			clean();
			// Only a connected non-Wi-Fi network shows the tip; with Wi-Fi, or with no network at
			// all, the download starts directly.
			if (!AppUtils.isWifiConnected(context) && AppUtils.isNetworkConnected(context))
				showNotWifiTip();
			else
				downloadApk(url, title);
		}
		
	}

	/**
	 * A failure goes through clean, so a failed download leaves status -1 and no APK file.
	 */
	protected void recordDownload(boolean hasFinished) {
		PreferenceStore store = new PreferenceStore(context, "Settings");
		if (hasFinished) {
			store.putBoolean("new_apk_in_download", false);
			store.putInt(info.getVersion(), 1);
			store.commit();
		} else {
			clean();
		}
	}

	protected void showNotWifiTip() {
		wifiDialog = new ConfirmDialog(context);
		wifiDialog.showTitle(R.string.str_tips);
		wifiDialog.showContent(R.string.str_no_wifi_download_info);
		wifiDialog.setCancelListener(this);
		wifiDialog.setConfirmListener(this);
	}

}
