/*
 * Builds one WorkAnswerDetailView page per submission in the list HomeWorkNewDetailActivity holds
 * in its static field, opens at the "position" extra, and on each page change stops the old page's
 * voice playback before switching. A page's submission is downloaded the first time it is shown;
 * the download reports back through onActivityResult with CALL_WORK_ANSWER_DOWNLOAD, which marks
 * the current page downloaded and fills it.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.hht.superapp.adapter.MyPagerAdapter;
import com.android.hht.superapp.entity.SubmitWorkInfoEntity;
import com.android.hht.superapp.entity.WorkInfoEntity;
import com.android.hht.superapp.view.WorkAnswerDetailView;

import java.util.ArrayList;

/**
 * 查看学生提交的作业：每份提交一页，从点击的"position"开始，左右滑动切换。
 * 提交列表取自HomeWorkNewDetailActivity已加载的列表。
 */
public class HomeWorkNewAnswerActivity extends RootActivity implements View.OnClickListener {
	private static final int CALL_WORK_ANSWER_DOWNLOAD = 1;
	private static final String WORK_TYPE_EXAM = "2";
	private ViewPager container;
	private TextView title;
	ArrayList<WorkAnswerDetailView> mWorkAnswerDetailViewList = new ArrayList<WorkAnswerDetailView>();
	ArrayList<SubmitWorkInfoEntity> mSubmitWorkInfoEntityList;
	private int currentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_new_answer);
		WorkInfoEntity workInfo = (WorkInfoEntity) getIntent().getSerializableExtra("WorkInfoEntity");
		// Pages use the exam layout only when the passed work's type is "2"; a missing
		// WorkInfoEntity counts as not an exam.
		boolean isExam = workInfo != null && WORK_TYPE_EXAM.equals(workInfo.work_type);
		currentIndex = getIntent().getIntExtra("position", 0);
		mSubmitWorkInfoEntityList = HomeWorkNewDetailActivity.mSubmitWorkInfoEntityList;

		Button back = (Button) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.tv_title);
		back.setOnClickListener(this);
		container = (ViewPager) findViewById(R.id.vp_work_answer);
		ArrayList listViews = new ArrayList();
		for (int i = 0; i < mSubmitWorkInfoEntityList.size(); i++) {
			WorkAnswerDetailView view = new WorkAnswerDetailView(this, isExam,
					mSubmitWorkInfoEntityList.get(i), i);
			mWorkAnswerDetailViewList.add(view);
			listViews.add(view.getView());
		}
		container.setAdapter(new MyPagerAdapter(listViews));
		container.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Must run before currentIndex changes, as it stops the media of the page at
				// currentIndex, the one being left.
				stopCurrentPttMedia();
				currentIndex = position;
				showPage();
			}
		});
		container.setCurrentItem(currentIndex);
		// Called directly because opening at position 0 leaves the pager on its current page,
		// which fires no onPageSelected.
		showPage();
	}

	/** 标题显示学生姓名，首次显示的页下载提交内容 */
	private void showPage() {
		// Guards an empty submission list or a "position" past its end, e.g. position 3 with 3
		// submissions shows nothing.
		if (currentIndex >= mWorkAnswerDetailViewList.size()) {
			return;
		}
		title.setText(mSubmitWorkInfoEntityList.get(currentIndex).strRealname);
		WorkAnswerDetailView view = mWorkAnswerDetailViewList.get(currentIndex);
		if (!view.getIsDownload()) {
			view.dowanloadWorkSubmitInfo(this, CALL_WORK_ANSWER_DOWNLOAD);
		}
	}

	/** 停止当前页正在播放的语音 */
	public void stopCurrentPttMedia() {
		if (currentIndex < mWorkAnswerDetailViewList.size()) {
			mWorkAnswerDetailViewList.get(currentIndex).stopCurrentPttMedia();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (CALL_WORK_ANSWER_DOWNLOAD == requestCode) {
			// The result is applied to the page at currentIndex, so the user must still be on the
			// page that started the download.
			WorkAnswerDetailView view = mWorkAnswerDetailViewList.get(currentIndex);
			view.setIsDownload(true);
			view.dowanloadWorkSubmitSuccess(mSubmitWorkInfoEntityList.get(currentIndex).hwa_content);
		}
	}

	@Override
	protected void onPause() {
		stopCurrentPttMedia();
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
