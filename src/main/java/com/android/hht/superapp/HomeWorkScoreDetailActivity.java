/*
 * Shows the score and participants of a homework from the caller's extras. The "score" string is
 * put into a formatted label with a percent sign appended, the size of the serializable "list"
 * extra goes into the participant-count title, and the list feeds a GridView through
 * HomeWorkScorePersonListAdapter. The back button closes the screen.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.hht.superapp.adapter.HomeWorkScorePersonListAdapter;

import java.util.ArrayList;

public class HomeWorkScoreDetailActivity extends RootActivity implements View.OnClickListener {

	private void initViews() {
		String score = getIntent().getStringExtra("score");
		// The caller must supply "list": a missing extra leaves mList null and size() below
		// throws.
		@SuppressWarnings({ "rawtypes", "unchecked" })
		ArrayList mList = (ArrayList) getIntent()
				.getSerializableExtra("list");
		TextView mTvScore = (TextView) findViewById(R.id.exam_score);
		TextView mTvTitle = (TextView) findViewById(R.id.score_title);
		StringBuilder scoreBuilder = new StringBuilder();
		// The percent sign is added after formatting, so a score of "85" ends in "85%".
		scoreBuilder.append(String.format(getString(R.string.homework_score_main), score)).append("%");
		mTvScore.setText(scoreBuilder.toString());
		mTvTitle.setText(String.format(getString(R.string.homework_selecthw_participate),
				mList.size()));

		// 关闭该界面
		findViewById(R.id.btn_back).setOnClickListener(this);
		GridView mGridVeiw = (GridView) findViewById(R.id.people_list);
		HomeWorkScorePersonListAdapter adaper = new HomeWorkScorePersonListAdapter(this, mList);
		mGridVeiw.setAdapter(adaper);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_detail);
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:// 关闭页面
			finish();
			break;
		}
	}
}
