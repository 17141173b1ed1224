/*
 * Shows a title taken from the "scoreName" extra and closes when the back button is pressed; the
 * screen keeps no other state.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 学生成绩详情：显示从列表传来的成绩名称"scoreName"。
 */
public class StudentScoreDetailActivity extends RootActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_score_detail);
		Button back = (Button) findViewById(R.id.btn_back);
		TextView title = (TextView) findViewById(R.id.tv_title);
		// A missing extra gives null, which the TextView shows as empty text.
		title.setText(getIntent().getStringExtra("scoreName"));
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
