/*
 * Keeps two CourseListView objects, all courses and today's courses, and shows one at a time
 * inside a FrameLayout; both are given the two tab views. The credit tab opens MyCreditsActivity
 * instead of a list. Both lists are refreshed whenever the activity restarts, not only the one on
 * show.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.hht.superapp.view.CourseListView;
import com.android.hht.superproject.util.AppUtils;

/**
 * 远程课堂：全部课程、今日课程两个列表，由顶部页签切换。
 */
public class RemoteClassroomActivity extends RootActivity implements View.OnClickListener {
	private static final int TYPE_ALL = 0;
	private static final int TYPE_TODAY = 1;
	private TextView tabAll, tabToday;
	private FrameLayout container;
	/**
	 * Indexed by TYPE_ALL and TYPE_TODAY, so those constants must stay 0 and 1.
	 */
	private CourseListView[] courseListViews = new CourseListView[2];
	private int currentType = TYPE_ALL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_classroom);
		initView();
	}

	private void initView() {
		AppUtils.initTitleBar(this, R.string.title_classroom_activity, this);
		tabAll = (TextView) findViewById(R.id.tab_course_all);
		tabToday = (TextView) findViewById(R.id.tab_course_today);
		TextView tabCredit = (TextView) findViewById(R.id.tab_course_credit);
		container = (FrameLayout) findViewById(R.id.fl_course_list);
		tabAll.setOnClickListener(this);
		tabToday.setOnClickListener(this);
		tabCredit.setOnClickListener(this);
		// 两个列表各自加载，页签上显示各自的课程数
		courseListViews[TYPE_ALL] = new CourseListView(this, TYPE_ALL, tabAll, tabToday);
		courseListViews[TYPE_TODAY] = new CourseListView(this, TYPE_TODAY, tabAll, tabToday);
		showList(TYPE_ALL);
	}

	private void showList(int type) {
		currentType = type;
		// Removing first keeps only one list in the container; adding a view that still has a
		// parent throws.
		container.removeAllViews();
		container.addView(courseListViews[type].getView());
		// The selected state marks the tab of the list on show.
		tabAll.setSelected(type == TYPE_ALL);
		tabToday.setSelected(type == TYPE_TODAY);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 从创建、详情等页面返回时刷新
		courseListViews[TYPE_ALL].update();
		courseListViews[TYPE_TODAY].update();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tab_course_all:
			showList(TYPE_ALL);
			break;
		case R.id.tab_course_today:
			showList(TYPE_TODAY);
			break;
		case R.id.tab_course_credit:
			startActivity(new Intent(this, MyCreditsActivity.class));
			break;
		}
	}
}
