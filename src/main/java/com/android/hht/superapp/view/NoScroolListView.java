package com.android.hht.superapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Reports its full content height rather than a scrollable window, so a scrolling parent holding
 * it shows every item.
 */
public class NoScroolListView extends ListView
{
  public NoScroolListView(Context context)
  {
    super(context);
  }

  public NoScroolListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public NoScroolListView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  // Measures with an unbounded AT_MOST height so every item is laid out and the list itself never scrolls.
  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
  }
}
