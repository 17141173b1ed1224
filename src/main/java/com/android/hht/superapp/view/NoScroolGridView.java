package com.android.hht.superapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * Reports its full content height rather than a scrollable window, so a scrolling parent holding
 * it shows every row.
 */
public class NoScroolGridView extends GridView
{
  public NoScroolGridView(Context context)
  {
    super(context);
  }

  public NoScroolGridView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public NoScroolGridView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  // Measures with an unbounded AT_MOST height so every row is laid out and the grid itself never scrolls.
  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
  }
}
