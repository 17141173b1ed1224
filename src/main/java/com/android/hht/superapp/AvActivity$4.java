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
 * Connectivity receiver. It passes the current network type to the AV control on every change, and
 * leaves the course when no network is connected.
 */
class AvActivity$4 extends BroadcastReceiver
{
  final AvActivity this$0;

  AvActivity$4(AvActivity activity)
  {
    this.this$0 = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    ConnectivityManager connectivityManager = (ConnectivityManager)this.this$0.getSystemService("connectivity");
    NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(0);
    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
    NetworkInfo ethernetInfo = connectivityManager.getNetworkInfo(9);
    if (mobileInfo != null)
      LogUtils.e("AvActivity", "WL_DEBUG netinfo 000 mobile = " + mobileInfo.isConnected());
    if (wifiInfo != null)
      LogUtils.e("AvActivity", "WL_DEBUG netinfo 111 wifi = " + wifiInfo.isConnected());
    if (ethernetInfo != null)
      LogUtils.e("AvActivity", "WL_DEBUG netinfo 222 ethernet = " + ethernetInfo.isConnected());
    int netType = Util.getNetWorkType(this.this$0.mContext);
    Log.e("AvActivity", "WL_DEBUG connectionReceiver getNetWorkType = " + netType);
    this.this$0.mQavsdkControl.setNetType(netType);
    // The exit path needs both mobile and wifi info present and disconnected. If either is null,
    // only the type update happens.
    if ((mobileInfo != null) && (!mobileInfo.isConnected()) && (wifiInfo != null) && (!wifiInfo.isConnected()))
    {
      LogUtils.e("AvActivity", "WL_DEBUG connectionReceiver no network = ");
      // A connected ethernet link keeps the user in the course.
      if ((ethernetInfo == null) || (!ethernetInfo.isConnected()))
      {
        Toast.makeText(this.this$0.mContext, this.this$0.mContext.getString(2131230758), 0).show();
        // Only a non-speaker tears down the room session here. The speaker just finishes the
        // activity.
        if (!this.this$0.mCourseInfoEntity.bIsSpeaker)
        {
          Session.getSession().put("GroupID", this.this$0.mCourseInfoEntity.relationId);
          this.this$0.mQavsdkApplication.exitPlusPlus();
          this.this$0.stopOrientationListener();
          // The timers are cancelled only after mIsSuccess has been set.
          if (this.this$0.mIsSuccess)
          {
            this.this$0.mChatTimer.cancel();
            this.this$0.mVideoTimer.cancel();
            this.this$0.mHeartClickTimer.cancel();
          }
          TIMManager.getInstance().removeMessageListener(this.this$0.msgListener);
          this.this$0.mQavsdkControl.exitRoom();
          if (this.this$0.wakeLock.isHeld())
            this.this$0.wakeLock.release();
          this.this$0.mQavsdkApplication.setCurCourseInfo(null);
        }
        this.this$0.finish();
        // Sets isUpdateCourseList so the course list can be reloaded after this screen.
        Session.getSession().put("isUpdateCourseList", Boolean.valueOf(true));
      }
    }
  }
}
