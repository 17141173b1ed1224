/*
 * Fills the header views from the WorkInfoEntity passed as "detail" and lists one numbered label
 * per entry of its examInfoList; tapping a label opens WorkdetailActivity with that entry and its
 * question id.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hht.superapp.entity.ExamInfoEntity;
import com.android.hht.superapp.entity.WorkInfoEntity;

/**
 * 试卷作业详情：显示"detail"中的标题、班级、截止时间、内容和提交人数，列出试题，点一题看答题详情。
 */
public class HomeWorkExamDetailActivity extends RootActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	WorkInfoEntity mWorkInfoEntity;
	String wkc_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_exam_detail);
		// The intent must carry a WorkInfoEntity under "detail"; every view below reads from it.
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
		// Labels follow examInfoList order, so a list position is also the index into
		// examInfoList: with three entries the labels carry 1, 2, 3 and tapping the second one
		// opens examInfoList.get(1).
		String[] questions = new String[mWorkInfoEntity.examInfoList.size()];
		for (int i = 0; i < questions.length; i++) {
			questions[i] = getString(R.string.exam_detail_question, i + 1);
		}
		ListView list = (ListView) findViewById(R.id.lv_exam_questions);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, questions));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each entry is cast to ExamInfoEntity, so every entry must be one.
		ExamInfoEntity exam = (ExamInfoEntity) mWorkInfoEntity.examInfoList.get(position);
		Intent intent = new Intent(this, WorkdetailActivity.class);
		intent.putExtra("ExamInfoEntity", exam);
		intent.putExtra("question_id", exam.hwe_questionid);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
