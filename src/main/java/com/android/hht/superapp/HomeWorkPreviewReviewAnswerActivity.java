/*
 * Shows one student's result summary for a homework item. initView reads a SubmitWorkInfoEntity
 * ("entity") and a "wkc_id" from the launching intent, binds the achievement image and four text
 * views, and starts GetLeleWorkAnswerDetailAsyncAccessTask with the student's uid and wkc_id. That
 * task fills these package-visible views once the data arrives. Without a network the screen shows
 * a toast and closes.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hht.superapp.entity.SubmitWorkInfoEntity;
import com.android.hht.superproject.util.AppUtils;

public class HomeWorkPreviewReviewAnswerActivity extends RootActivity implements
		View.OnClickListener {
	@SuppressWarnings("unused")
	private static final String TAG = "HomeWorkAnswerActivity";

	Context mContext;

	/**
	 * Read from the intent extras; only its studentUid is used, as the task's request parameter.
	 */
	private SubmitWorkInfoEntity mSubmitWorkInfoEntity = null;
	private String wkc_id = null;
	
	/**
	 * Package-visible so the task's onPostExecute can set the image and texts.
	 */
	ImageView mIvAchievement  = null;
	
	TextView mTvWorkCorrectRate = null;
	TextView mTvWorkVedioProgress = null;
	TextView mTvWorkKnowledgeMastery = null;
	TextView mTvWorkPerformance = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_work_preview_review_answer);
		initView();
	}

	private void initView() {
		mContext = this;
		// The "entity" extra must be present, because studentUid is read from it when the task
		// starts.
		mSubmitWorkInfoEntity = (SubmitWorkInfoEntity) getIntent().getSerializableExtra(
				"entity");
		wkc_id = getIntent().getStringExtra("wkc_id");

		TextView mainText = (TextView) findViewById(R.id.tv_main_text);
		mainText.setText(R.string.home_work_preview_review_result);

		findViewById(R.id.btn_hht_switch).setOnClickListener(this);
		mIvAchievement = (ImageView) findViewById(R.id.iv_achievement);
		mTvWorkCorrectRate = (TextView) findViewById(R.id.tv_work_correct_rate);
		mTvWorkVedioProgress = (TextView) findViewById(R.id.tv_work_vedio_progress);
		mTvWorkKnowledgeMastery = (TextView) findViewById(R.id.tv_work_knowledge_mastery);
		mTvWorkPerformance = (TextView) findViewById(R.id.tv_work_performance);
		
		// The views are bound before the task starts because its onPostExecute writes into them.
		if (AppUtils.isNetworkAvailable(this)) {
			new GetLeleWorkAnswerDetailAsyncAccessTask(this,mSubmitWorkInfoEntity.studentUid,wkc_id).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			AppUtils.showToast(this, R.string.not_network);
			// With nothing to load, the screen closes right after the toast.
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_hht_switch:
			finish();
			break;
		}
	}
}
