/*
 * Shows exam scores in a pull-to-refresh list filled with ten entries generated locally in
 * initDatas. onCreate creates mDatas before initView, initDatas and updateUI, because updateUI
 * hands mDatas to a new StudentScoreAdapter on its first call and on later calls only notifies the
 * adapter of changes.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.hht.superapp.adapter.StudentScoreAdapter;
import com.android.hht.superapp.entity.StudentScore;
import com.android.hht.superproject.view.SuperPullRefreshListView;

import java.util.ArrayList;

public class StudentScoreActivity extends RootActivity implements View.OnClickListener{

	private TextView title;
	private SuperPullRefreshListView studentScoreLV;
	private StudentScoreAdapter studentScoreAdapter;
	private ArrayList mDatas = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_score);
		
		mDatas = new ArrayList<StudentScore>();
		initView();
		initDatas();
		updateUI();
	}

	private void initDatas() {
		for (int i = 0; i < 10; i++) {
			// For i = 3 this gives "3月份化学考试", class "初三3班", date "2016-3-08" and the two score
			// strings "63" and "83".
			StudentScore ss = new StudentScore(i+"月份化学考试", "化学","初三"+i+"班","2016-"+i+"-08", "6"+i, "8"+i);
			mDatas.add(ss);
		}
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("学生成绩");
		studentScoreLV = (SuperPullRefreshListView) findViewById(R.id.studentscore_list);
		studentScoreLV.setCanRefresh(true);
	}
   
	private void updateUI() {
		// The adapter is built once and holds mDatas, so later updates must change that same list
		// and then call notifyDataSetChanged.
		if (studentScoreAdapter == null) {
			studentScoreAdapter = new StudentScoreAdapter(this, mDatas);
			studentScoreLV.setAdapter(studentScoreAdapter);
		} else {
			studentScoreAdapter.notifyDataSetChanged();
		}
		
	}
	
	@Override
	public void onClick(View arg0) {
		
	}
	
}
