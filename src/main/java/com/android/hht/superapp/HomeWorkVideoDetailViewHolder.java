/*
 * Holds the detail screen's header text views and video list. initView fills them, and the tasks
 * and date listener read them through the activity.
 */
package com.android.hht.superapp;

import android.widget.TextView;

import com.android.hht.superproject.view.SuperPullRefreshListView;

class HomeWorkVideoDetailViewHolder
{
    final HomeWorkVideoDetailActivity activity;
    TextView titleText;//作业详细标题
    TextView timeText;//作业详细提交时间
    TextView dateText;//作业详细完成时间
    TextView dateEndText;//截至时间
    TextView classesText;//班级
    SuperPullRefreshListView workList;
    
    HomeWorkVideoDetailViewHolder(HomeWorkVideoDetailActivity activity)
    {
        super();
        this.activity = activity;
    }
}
