/*
 * Reacts to connectivity broadcasts for the group call screen: it logs the mobile, Wi-Fi and
 * Ethernet states and passes the current network type to the AV control. When mobile and Wi-Fi are
 * both present but disconnected and Ethernet is not connected, it shows a network error toast and
 * finishes the activity. A participant who is not the speaker first leaves the room, releasing
 * timers, the message listener, the wake lock and the stored call info.
 */
package com.android.hht.superapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.android.hht.superapp.avcontrol.Util;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.util.Session;
import com.tencent.TIMManager;

/**
 * <p>可根据获取的网络状态做相应的处理</p>
 */
class NetworkChangeReceiver extends BroadcastReceiver {
	final GroupPhoneActivity activity;

	NetworkChangeReceiver(GroupPhoneActivity context) {
		this.activity = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo ethernetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

		if (mobileInfo != null) {
			LogUtils.e("GroupPhoneActivity", "WL_DEBUG netinfo 000 mobile = " + mobileInfo.isConnected());
		}

		if (wifiInfo != null) {
			LogUtils.e("GroupPhoneActivity", "WL_DEBUG netinfo 111 wifi = " + wifiInfo.isConnected());
		}

		if (ethernetInfo != null) {
			LogUtils.e("GroupPhoneActivity", "WL_DEBUG netinfo 222 ethernet = " + ethernetInfo.isConnected());
		}

		int type = Util.getNetWorkType(activity.mContext);
		Log.e("GroupPhoneActivity", "WL_DEBUG connectionReceiver getNetWorkType = " + type);
		activity.mQavsdkControl.setNetType(type);

		// Both infos must be non-null, so on a device that reports no mobile network info this
		// branch is never taken and the activity stays open.
		if (mobileInfo != null && !mobileInfo.isConnected() && wifiInfo != null
				&& !wifiInfo.isConnected()) {
			LogUtils.e("GroupPhoneActivity", "WL_DEBUG connectionReceiver no network = ");

			// A connected Ethernet link counts as network, so the toast and teardown are skipped.
			if (ethernetInfo != null && ethernetInfo.isConnected()) {
				return;
			}

			Toast.makeText(activity.mContext, activity.mContext.getString(R.string.error_net),
					Toast.LENGTH_SHORT).show();

			if (!activity.mGroupPhoneInfoEntity.bIsSpeaker) {
				Session.getSession().put("GroupID", activity.mGroupPhoneInfoEntity.relationId);
				activity.mQavsdkApplication.exitPlusPlus();

				activity.stopOrientationListener();
				// The timers are cancelled only once mIsSuccess is set, which happens alongside
				// call setup in AvActionReceiver.
				if (activity.mIsSuccess) {
					activity.mChatTimer.cancel();
					activity.mVideoTimer.cancel();
					activity.mHeartClickTimer.cancel();
				}
				TIMManager.getInstance().removeMessageListener(activity.msgListener);

				activity.mQavsdkControl.exitRoom();
				// Released only when held, because releasing a wake lock that is not held throws.
				if (activity.wakeLock.isHeld()) {
					activity.wakeLock.release();
				}
				activity.mQavsdkApplication.setGroupPhoneInfo(null);
			}

			// Reached by the speaker as well, who skips the room teardown above.
			activity.finish();
		}
	}
}
