package com.android.hht.superapp;

import android.view.MotionEvent;
import android.view.View;

/**
 * Any touch hides the message keyboard. Returning false lets the view still handle the event.
 */
class AvActivity$7 implements View.OnTouchListener
{
  final AvActivity this$0;

  AvActivity$7(AvActivity activity)
  {
    this.this$0 = activity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    this.this$0.hideMsgIputKeyboard();
    return false;
  }
}
