/*
 * Screen for picking a subject and a grade and listing the chapters and knowledge points for that
 * choice. On creation, if the network is up, initView starts GetWorkSubjectAndGradAsyncTask. That
 * task ends in showSubAndGrade, which sets both labels and starts
 * GetWorkChapterAndKnowledgesAsyncTask; its results go into listChapter and knowledgesMap and are
 * shown through showChapterAndKnowledges. One popup list serves both selectors: type records which
 * one is open, and mCurSubjectIndex and mCurGradeIndex index listSubject and the current subject's
 * grade list. The tasks write these package-visible fields directly.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.adapter.HomeWorkChapterAndKnowledgesListAdapter;
import com.android.hht.superapp.adapter.HomeWorkSubjectAdapter;
import com.android.hht.superapp.entity.LeleWorkEntity;
import com.android.hht.superproject.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class HomeWorkPreviewReviewActivity extends RootActivity implements
		View.OnClickListener {
	private static final String TAG = "HomeWorkPreviewReviewActivity";

	/**
	 * Set to this activity in initView; the tasks use it for the loading indicator and resources.
	 */
	Context mContext;

	private RelativeLayout mRlSubject, mRlGrade;
	private LinearLayout mLLSelect;
	private ListView mLvSub;
	TextView mTvSubject, mTvGrade;
	private ListView mLvData;
	PopupWindow listWindow;
	/**
	 * listSubject holds type-0 subject entities in server order; gradeMap maps a subject's Know_id
	 * to an ArrayList of type-1 grade entities.
	 */
	ArrayList listSubject = new ArrayList();
	HashMap gradeMap = new HashMap();

	/**
	 * Both indexes start at 0; the grade index returns to 0 whenever a different subject is
	 * picked.
	 */
	int mCurSubjectIndex = 0;
	int mCurGradeIndex = 0;

	int type = 0;// 0--subject 1--grade

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_work_preview_review);
		initView(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result for request code 0 is passed on with an empty intent, and this screen
		// closes too.
		switch (requestCode) {
		case 0:
			if (RESULT_OK == resultCode) {
				setResult(resultCode, new Intent());
				finish();
			}
			break;
		}
	}

	private void initPopu() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.homework_list_select_layout, null);
		mLvSub = (ListView) view.findViewById(R.id.lv_data);
		// The popup fills the screen and takes focus; the background drawable lets outside touches
		// and back presses dismiss it.
		listWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		listWindow.setBackgroundDrawable(new BitmapDrawable());
		listWindow.setFocusable(true);
		listWindow.setOutsideTouchable(true);
		mLvSub.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				listWindow.dismiss();
				// The clicked item's id is used as the index into the list the popup is showing.
				switch (type) {
				case 0:
					// The grade index resets because the new subject's grade list may be shorter:
					// subject 0 with grade 3, then subject 1, gives grade 0.
					if (mCurSubjectIndex != (int) id) {
						mCurGradeIndex = 0;
					}
					mCurSubjectIndex = (int) id;
					break;

				default:
					mCurGradeIndex = (int) id;
					break;
				}
				// Selecting an item, even the current one, refreshes the labels and reloads the
				// chapters.
				showSubAndGrade();
			}
		});
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listWindow.dismiss();
			}
		});
		// Dismissal resets both labels to the normal color and down arrow, whichever selector was
		// open.
		listWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mTvSubject.setTextColor(mContext.getResources().getColor(
						R.color.about));
				mTvGrade.setTextColor(mContext.getResources().getColor(
						R.color.about));
				mTvSubject
						.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.home_work_list_down_arrow_light, 0);
				mTvGrade.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.home_work_list_down_arrow_light, 0);
			}
		});

	}

	private void initView(Context mContext) {
		this.mContext = mContext;

		// The popup is built before the click listeners are attached, since those listeners open
		// it.
		initPopu();

		TextView mainText = (TextView) findViewById(R.id.tv_main_text);
		mainText.setText(R.string.home_work_preview_review);

		Button hhtSwitch = (Button) findViewById(R.id.btn_hht_switch);
		hhtSwitch.setOnClickListener(this);

		mRlSubject = (RelativeLayout) findViewById(R.id.rl_subject);
		mRlGrade = (RelativeLayout) findViewById(R.id.rl_grade);

		mLLSelect = (LinearLayout) findViewById(R.id.ll_select);

		mTvSubject = (TextView) findViewById(R.id.tv_subject);
		mTvGrade = (TextView) findViewById(R.id.tv_grade);

		mRlSubject.setOnClickListener(this);
		mRlGrade.setOnClickListener(this);

		mLvData = (ListView) findViewById(R.id.lv_data);

		// Without a network nothing is requested, and the selectors stay inert while listSubject
		// is empty.
		if (AppUtils.isNetworkAvailable(this)) {
			new GetWorkSubjectAndGradAsyncTask(this).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			AppUtils.showToast(this, R.string.not_network);
		}
	}

	/**
	 * Returns null only for null input; a missing key becomes an empty string through optString.
	 * The tasks call this from worker threads.
	 */
	final LeleWorkEntity parsing(JSONObject temp) {
		if (temp == null)
			return null;
		LeleWorkEntity entity = new LeleWorkEntity();
		entity.Know_id = temp.optString("Know_id");
		entity.K_Code = temp.optString("K_Code");
		entity.K_Name = temp.optString("K_Name");
		entity.K_Fatherid = temp.optString("K_Fatherid");
		entity.K_Order = temp.optString("K_Order");
		entity.K_Grade = temp.optString("K_Grade");
		entity.K_Subject = temp.optString("K_Subject");
		entity.K_Version = temp.optString("K_Version");
		entity.k_Column = temp.optString("k_Column");
		entity.K_Type = temp.optString("K_Type");
		return entity;
	}

	/**
	 * Expects listSubject to hold mCurSubjectIndex; the chapter task is only started after
	 * showSubAndGrade has checked that the list is non-empty.
	 */
	final void showChapterAndKnowledges() {
		HomeWorkChapterAndKnowledgesListAdapter adapter = new HomeWorkChapterAndKnowledgesListAdapter(
				mContext, mLvData,
				((LeleWorkEntity) listSubject.get(mCurSubjectIndex)).K_Subject,
				listChapter, knowledgesMap);
		mLvData.setAdapter(adapter);
	}

	/**
	 * Does nothing without subjects; with no grades for the current subject, the grade label and
	 * chapter list keep their old contents.
	 */
	final void showSubAndGrade() {
		if (!listSubject.isEmpty()) {
			mTvSubject
					.setText(((LeleWorkEntity) listSubject.get(mCurSubjectIndex)).K_Subject);
			ArrayList list = (ArrayList) gradeMap
					.get(((LeleWorkEntity) listSubject.get(mCurSubjectIndex)).Know_id);
			if (list != null && !list.isEmpty()) {
				mTvGrade.setText(((LeleWorkEntity) list.get(mCurGradeIndex)).K_Grade);
				// Each call starts a new chapter load for the selected grade's Know_id.
				new GetWorkChapterAndKnowledgesAsyncTask(this,
						 ((LeleWorkEntity) list.get(mCurGradeIndex)).Know_id).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_hht_switch:
			finish();
			break;
		case R.id.rl_subject:
			// The selectors open only after subjects have loaded, so a click before the data
			// arrives is ignored.
			if (!listSubject.isEmpty()) {
				type = 0;
				HomeWorkSubjectAdapter subAdp = new HomeWorkSubjectAdapter(
						this, listSubject);
				mLvSub.setAdapter(subAdp);
				mTvSubject.setTextColor(mContext.getResources().getColor(
						R.color.text_grade_login));
				mTvSubject
						.setCompoundDrawablesWithIntrinsicBounds(0,
								0,
								R.drawable.home_work_list_up_arrow_light,
								0);
				listWindow.showAsDropDown(mLLSelect);
			}
			break;
		case R.id.rl_grade:
			if (!listSubject.isEmpty()) {
				ArrayList list = (ArrayList) gradeMap
						.get(((LeleWorkEntity) listSubject.get(mCurSubjectIndex)).Know_id);
				if (list != null && !list.isEmpty()) {
					type = 1;
					HomeWorkSubjectAdapter gradeAdp = new HomeWorkSubjectAdapter(
							this, list);
					mLvSub.setAdapter(gradeAdp);
					mTvGrade.setTextColor(mContext.getResources().getColor(
							R.color.text_grade_login));
					mTvGrade.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.home_work_list_up_arrow_light,
							0);
					listWindow.showAsDropDown(mLLSelect);
				}
			}
			break;
		}
	}

	/**
	 * listChapter holds type-2 chapter entities; knowledgesMap maps a chapter's Know_id to its
	 * type-3 knowledge entities.
	 */
	ArrayList listChapter = new ArrayList();
	HashMap knowledgesMap = new HashMap();

}
