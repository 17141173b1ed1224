package com.android.hht.superapp;

import android.util.Log;

import com.tencent.TIMCallBack;

/**
 * Quit-group callback. Both outcomes are only logged, and no state changes.
 */
class AvActivity$8 implements TIMCallBack
{
  final AvActivity this$0;

  AvActivity$8(AvActivity activity)
  {
    this.this$0 = activity;
  }

  @Override
  public void onError(int code, String desc)
  {
    Log.e("AvActivity", "quit group error " + code + " " + desc);
  }

  @Override
  public void onSuccess()
  {
    Log.e("AvActivity", "delete group success");
    Log.d("AvActivity", "WL_DEBUG onDestroy");
  }
}
