package com.android.hht.superapp;

import android.util.Log;

import com.tencent.av.sdk.AVEndpoint$RequestViewListCompleteCallback;

/**
 * View-list request callback. The result is only logged; identifiers and count go unused.
 */
class AvActivity$6 extends AVEndpoint$RequestViewListCompleteCallback
{
  final AvActivity this$0;

  AvActivity$6(AvActivity activity)
  {
    this.this$0 = activity;
  }

  protected void OnComplete(String[] identifiers, int count, int result)
  {
    Log.d("AvActivity", "RequestViewListCompleteCallback.OnComplete");
  }
}
