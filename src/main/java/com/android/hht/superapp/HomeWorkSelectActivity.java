/*
 * Menu where the teacher picks what kind of homework to create. The custom and preview/review
 * choices open their screens at once. The video, exam and question-bank choices first fetch a code
 * for the stored user with JumpExamAsyncAccessTask, then open HomeWorkExamActivity or ExamActivity
 * with that code. Every child screen is started for a result, and RESULT_OK under any of the four
 * request codes makes this screen return RESULT_OK and close. The isExam extra hides the custom
 * choice.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import org.json.JSONObject;

/**
 * 作业选择界面
 * 
 * 
 */
public class HomeWorkSelectActivity extends RootActivity implements View.OnClickListener {
	private boolean isExam = false;// 是否是考试
	/**
	 * Request codes 1 to 4 tell child screens apart in onActivityResult, though all four are
	 * handled the same way.
	 */
	private static final int CALL_NEW_CUSTOM_WORK = 1;// 调用新建自定义项目作业的Request
														// Code
	private static final int CALL_NEW_VIDEO_WORK = 2;// 调用新建视频作业的Request Code
	private static final int CALL_NEW_EXAM_WORK = 3;// 调用新建考试作业的Request Code

	private static final int CALL_NEW_PREVIEW_REVIEW_WORK = 4;// 调用新建预习复习作业的Request
																// Code

	private static final String TAG = "HomeWorkSelectActivity";
	
	Context mContext = null;

	/**
	 * 初始化View
	 * 
	 */
	private void initView() {
		mContext = this;
		isExam = getIntent().getBooleanExtra("isExam", false);
		// 设置标题栏
		TextView mTvTitle = (TextView) findViewById(R.id.title_title);
		mTvTitle.setText(R.string.homework_new_title);

		// 关闭页面
		findViewById(R.id.title_button_back).setOnClickListener(this);

		// 布置自定义项目作业
		findViewById(R.id.homework_choice_custom).setOnClickListener(this);

		// 布置视频作业
		findViewById(R.id.homework_choice_video).setOnClickListener(this);

		// 布置考试作业
		findViewById(R.id.homework_choice_exam).setOnClickListener(this);

		// 预习复习作业
		findViewById(R.id.homework_choice_preview_review).setOnClickListener(this);

		// 题库作业
		findViewById(R.id.homework_choice_libraries).setOnClickListener(this);

		// In exam mode the custom choice is hidden; its click listener stays set but cannot be
		// reached.
		if (isExam) {
			findViewById(R.id.homework_choice_custom).setVisibility(View.GONE);
		}

	}

	/* 设置回调 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CALL_NEW_CUSTOM_WORK:// 自定义作业回调
		case CALL_NEW_VIDEO_WORK:// 视频作业回调

		case CALL_NEW_EXAM_WORK:// 考试布置作业回调
		case CALL_NEW_PREVIEW_REVIEW_WORK:// 预习复习布置作业回调
			// Any other result code keeps the menu open so the teacher can pick again.
			if (Activity.RESULT_OK == resultCode) {
				Intent mIntent = new Intent();
				setResult(resultCode, mIntent);
				this.finish();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_button_back:// 关闭页面
			finish();
			break;
		case R.id.homework_choice_preview_review:// 预习复习作业
			Intent previewReviewIntent = new Intent(HomeWorkSelectActivity.this,
					HomeWorkPreviewReviewActivity.class);
			startActivityForResult(previewReviewIntent, CALL_NEW_PREVIEW_REVIEW_WORK);
			break;
		case R.id.homework_choice_custom:// 布置项目式作业
			Intent customWork = new Intent(HomeWorkSelectActivity.this, HomeWorkNewEditActivity.class);
			startActivityForResult(customWork, CALL_NEW_CUSTOM_WORK);
			break;
		case R.id.homework_choice_video:// 布置视频作业
			// Only the video and exam choices check connectivity first; the question-bank choice
			// starts its task without this check.
			if (!AppUtils.isNetworkConnected(this)) {
				Toast.makeText(this, getString(R.string.network_disconnected),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Type 0 opens the "examnew" page, type 1 "classify" and type 2 the exam paper in
			// ExamActivity. Any other value also opens "examnew".
			new JumpExamAsyncAccessTask(this,0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case R.id.homework_choice_exam:// 布置考试作业
			if (!AppUtils.isNetworkConnected(this)) {
				Toast.makeText(this, getString(R.string.network_disconnected),
						Toast.LENGTH_SHORT).show();
				return;
			}
			new JumpExamAsyncAccessTask(this,1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case R.id.homework_choice_libraries:// 题库作业
			new JumpExamAsyncAccessTask(this,2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;

		default:
			break;
		}
	}
	
	class JumpExamAsyncAccessTask extends AsyncTask<Void, Void, Boolean>{
		/**
		 * type picks the page opened in onPostExecute; code is filled in the background and read
		 * there after doInBackground returns.
		 */
		private int type = 0;
		private String code = "";

		public JumpExamAsyncAccessTask(HomeWorkSelectActivity activity,int type)  {
			this.type = type;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean isSuccess = false;
			try {
				// The user id comes from the "UserInfo" preferences, defaulting to an empty string
				// when none is stored.
				PreferenceStore mUserStore = new PreferenceStore(mContext, "UserInfo");
				String userId = mUserStore.getString("user_id", "");
				JSONObject json = HttpDao.getHworkCode(userId);
				// A null response, a false "success" flag or any exception all give false, and
				// code then stays empty.
				if (json == null) {
					isSuccess = false;
				} else {
					isSuccess = json.optBoolean("success");
					if (isSuccess) {
						// optString yields an empty string if "data" is absent, so code is never
						// null.
						code = json.optString("data");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				isSuccess = false;
			}
			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The indicator from onPreExecute is dismissed on both outcomes; a failure shows no
			// message and opens nothing.
			AppUtils.dismissLoading();
			if (result){
				Intent intent = new Intent(mContext, HomeWorkExamActivity.class);
				intent.putExtra("url", com.android.hht.superapp.util.SuperConstants.HOMEWORK_PAGE_URL);
				switch (type) {
				case 1:
					intent.putExtra("uri", "classify");
					break;
				case 2:// 题库作业: the exam paper page, as the list's type-56 entry opens it
					// setClass retargets the same intent, so ExamActivity still gets the "url" and
					// "code" extras along with isWork.
					intent.setClass(mContext, ExamActivity.class).putExtra("isWork", true);
					intent.putExtra("uri", "cepsimple");
					break;

				default:
					intent.putExtra("uri", "examnew");
					break;
				}
				intent.putExtra("code", code);
				// All three task types share CALL_NEW_EXAM_WORK, so their results all go through
				// the same branch of onActivityResult.
				startActivityForResult(intent, CALL_NEW_EXAM_WORK);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the indicator is already showing
			// while the code is fetched.
			AppUtils.showLoading(mContext);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_select);
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
