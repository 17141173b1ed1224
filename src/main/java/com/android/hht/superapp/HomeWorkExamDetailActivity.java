package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.hht.superapp.entity.WorkInfoEntity;

/**
 * 试卷作业详情：显示"detail"中的标题、班级、截止时间、内容和提交人数。
 */
public class HomeWorkExamDetailActivity extends RootActivity implements View.OnClickListener {
	WorkInfoEntity mWorkInfoEntity;
	String wkc_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_exam_detail);
		mWorkInfoEntity = (WorkInfoEntity) getIntent().getSerializableExtra("detail");
		wkc_id = getIntent().getStringExtra("wkc_id");
		Button back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(mWorkInfoEntity.strWorkTitle);
		((TextView) findViewById(R.id.tv_exam_class)).setText(mWorkInfoEntity.strSendClassName);
		((TextView) findViewById(R.id.tv_exam_finish_date)).setText(mWorkInfoEntity.strWorkFinishDate);
		((TextView) findViewById(R.id.tv_exam_content)).setText(mWorkInfoEntity.strWorkContent);
		((TextView) findViewById(R.id.tv_exam_submit)).setText(String.format(
				getString(R.string.exam_detail_submit_count), mWorkInfoEntity.commitCount,
				mWorkInfoEntity.notCommitCount));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
