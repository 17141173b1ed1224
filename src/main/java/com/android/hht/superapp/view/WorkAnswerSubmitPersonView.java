package com.android.hht.superapp.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.android.hht.superapp.HomeWorkExamActivity;
import com.android.hht.superapp.HomeWorkNewDetailActivity;
import com.android.hht.superapp.adapter.HomeWorkPersonListAdapter;

/**
 * Last page of the correcting pager: everyone who handed the work in, with their correct state.
 * Exams and homework keep their lists on different screens, picked by the "isExam" extra.
 */
public class WorkAnswerSubmitPersonView {
	private GridView mView;

	public WorkAnswerSubmitPersonView(Context context) {
		boolean isExam = ((Activity) context).getIntent().getBooleanExtra("isExam", false);
		mView = new GridView(context);
		mView.setNumColumns(4);
		mView.setAdapter(new HomeWorkPersonListAdapter(context, isExam
				? HomeWorkExamActivity.mSubmitWorkInfoEntityList
				: HomeWorkNewDetailActivity.mSubmitWorkInfoEntityList, true));
	}

	public View getView() {
		return mView;
	}
}
