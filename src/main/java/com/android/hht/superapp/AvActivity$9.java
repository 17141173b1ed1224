package com.android.hht.superapp;

import android.util.Log;

import com.tencent.TIMCallBack;

/**
 * Quit-group callback that only logs. Success is logged at info level and errors at error level.
 */
class AvActivity$9 implements TIMCallBack
{
  final AvActivity this$0;

  AvActivity$9(AvActivity avActivity) {
    this.this$0 = avActivity;
  }

  @Override
  public void onError(int code, String desc) {
    Log.e("AvActivity", "quit group error " + code + " " + desc);
  }

  @Override
  public void onSuccess() {
    Log.i("AvActivity", "delete group success");
    Log.i("AvActivity", "WL_DEBUG onDestroy");
  }
}
