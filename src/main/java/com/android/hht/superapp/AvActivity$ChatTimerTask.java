package com.android.hht.superapp;

import java.util.TimerTask;

/**
 * Runs on the Timer thread, so it only posts message 258 to mHandler.
 */
class AvActivity$ChatTimerTask extends TimerTask
{
  final AvActivity this$0;

  AvActivity$ChatTimerTask(AvActivity activity)
  {
    this.this$0 = activity;
  }

  @Override
  public void run()
  {
    this.this$0.mHandler.sendEmptyMessage(258);
  }
}
