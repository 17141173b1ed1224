/*
 * Lets a teacher page through submitted answers, grade them, recommend them and attach voice
 * remarks, working on a submission list shared by reference with the exam or homework detail
 * screen picked by the isExam extra. The pager holds one WorkAnswerDetailView per submission plus
 * a final submitter-list page, and its current item is the index every handler and background task
 * uses into both mSubmitWorkInfoEntityList and mWorkAnswerDetailViewList. Grading, recommending
 * and deleting recordings run as AsyncTasks that call the server and then update the entry and the
 * views in onPostExecute. A voice remark goes from a press-and-hold in onTouch through
 * startRecording and stopRecording to UploadWorkDialog, then through onActivityResult into
 * SubmitCorrectVoiceAsyncAccessTask, which posts the file and adds the returned record to the
 * current submission. Session flags tell other screens to refresh after a change.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hht.superapp.adapter.HomeWorkTeacherRecordListAdapter;
import com.android.hht.superapp.adapter.HomeWorkTeacherRecordListAdapter.OnDeleteItemListener;
import com.android.hht.superapp.dialog.UploadWorkDialog;
import com.android.hht.superapp.entity.HomeWorkAttachmentEntity;
import com.android.hht.superapp.entity.SubmitWorkInfoEntity;
import com.android.hht.superapp.entity.WorkInfoEntity;
import com.android.hht.superapp.im.Constant;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.HttpClientUtil;
import com.android.hht.superapp.util.HttpStatusCodeHandler;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.util.MultipartProgressListener;
import com.android.hht.superapp.util.Session;
import com.android.hht.superapp.util.SuperConstants;
import com.android.hht.superapp.view.CustomViewPager;
import com.android.hht.superapp.view.WorkAnswerDetailView;
import com.android.hht.superapp.view.WorkAnswerSubmitPersonView;
import com.android.hht.superproject.dialog.ConfirmDialog;
import com.android.hht.superproject.dialog.ConfirmListener;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 老师批量纠错界面
 * 
 * @Title: HomeWorkNewCorrectListActivity.java
 */
public class HomeWorkNewCorrectListActivity extends RootActivity implements
		android.view.View.OnClickListener, OnTouchListener,
		OnDeleteItemListener {

	private static final String TAG = "HomeWorkNewCorrectListActivity";

	/**
	 * Request code handed to WorkAnswerDetailView.dowanloadWorkSubmitInfo and matched again in
	 * onActivityResult to finish the download of the current page.
	 */
	private static final int CALL_WORK_ANSWER_DOWNLOAD = 2;

	/**
	 * Cap on teacher recordings per submission; onTouch checks teacherRecordPath.size() against it
	 * on down, move and up, so at 5 recordings no new one can start.
	 */
	private final static int MAX_RECORD_NUM = 5;

	TextView titleText;
	TextView tvOk;
	RelativeLayout mRlTools = null;
	private RelativeLayout mRlRecord = null;
	private LinearLayout mLlRecord = null;
	/**
	 * Raw screen Y of the ACTION_DOWN that started recording; ACTION_MOVE compares against it to
	 * decide whether to cancel.
	 */
	private int downY;
	Button mBtnCorrect = null;
	Button mBtnRecommend = null;
	Button mBtnVoiceList = null;
	Button mBtnError = null;
	Button mBtnHalf = null;
	Button mBtnRight = null;
	TextView mTvRecommend = null;
	TextView mTvTime = null;
	TextView mTvVoiceNum = null;
	/**
	 * The pager whose getCurrentItem() selects the submission that clicks, touches and background
	 * tasks act on.
	 */
	CustomViewPager container = null;
	WorkAnswerSubmitPersonView mWorkAnswerSubmitPersonView = null;
	/**
	 * Same list object as the static field of HomeWorkExamActivity or HomeWorkNewDetailActivity,
	 * so scores and recordings set here are seen by that screen, and onDestroy's clear empties it
	 * there too.
	 */
	ArrayList<SubmitWorkInfoEntity> mSubmitWorkInfoEntityList = null;
	/**
	 * Pager pages: one per submission followed by the submitter-list page, so its size is
	 * submissions + 1 and its last index is the submitter page.
	 */
	List listViews;
	/**
	 * Detail views in the same order as mSubmitWorkInfoEntityList; it has no entry for the
	 * submitter page, which is why indexes are checked against its size.
	 */
	List mWorkAnswerDetailViewList;
	private GridView mGvData = null;
	PopupWindow listWindow = null;
	PopupWindow scoreWindow = null;
	HomeWorkTeacherRecordListAdapter mHomeWorkTeacherRecordListAdapter = null;
	/**
	 * Whether the current press should upload its recording; reset to true on ACTION_DOWN and
	 * cleared when the finger moves too far, so ACTION_UP does not stop the recorder a second
	 * time.
	 */
	boolean isSendVoice = true;
	Context mContext;
	/**
	 * Gives the recording file a second-resolution timestamp in its name.
	 */
	private DateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
	private File mPttFile = null;
	private ImageButton backBtn;
	private TextView mTvError;
	private TextView mTvHalf;
	private TextView mTvRight;
	private MediaRecorder mRecorder = null;
	/**
	 * Holds the start time in milliseconds while recording; stopRecording turns it into the
	 * elapsed milliseconds and then whole seconds.
	 */
	long mPttRecordTime = 0;
	String mStrRecordFilePath = null;

	Timer timer = null;
	/**
	 * Seconds elapsed in the current recording, incremented on the Timer thread and shown by
	 * handler.
	 */
	int mIntRecordTime = 0;
	boolean isExam = false;
	/**
	 * Sent with score, recommend and voice requests; "0" outside exam mode, otherwise taken from
	 * the intent.
	 */
	String wkc_type = "0";

	/**
	 * Whole minutes and leftover seconds, for example 125 gives "02:05"; minutes are not wrapped
	 * into hours, so 3600 gives "60:00".
	 */
	final String formatTime(int time) {
		int minutes = time / 60;
		int seconds = time % 60;
		return String.format("%02d:%02d", minutes, seconds);
	}

	private String getRecordFilePath(String originalPath) {
		String path = "";
		if (originalPath.contains("http://")) {
			int first = originalPath.indexOf("_");
			String before = originalPath.substring(0, first);
			String end = originalPath.substring(first + 1);
			String encodeEnd = AppUtils.encodeFileName(AppUtils.getFileNameFromUrl(end));
			path = SuperConstants.WORK_DATA_PATH + before + encodeEnd;
		}
		return path != "" ? path : originalPath;
	}

	/**
	 * Builds the popup grid that lists the current submission's teacher recordings; it is filled
	 * and shown by the btn_pic branch of onClick.
	 */
	private void initListPopup() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.pop_grid_list, null);
		mGvData = (GridView) contentView.findViewById(R.id.gv_data);
		listWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);

		// Giving the PopupWindow a background drawable is what lets outside touches and the back
		// key dismiss it on older platform versions.
		listWindow.setBackgroundDrawable(new BitmapDrawable());
		listWindow.setFocusable(true);
		listWindow.setOutsideTouchable(true);

		// 在Android软件界面的处理中，如果顶层窗口是PopupWindow，系统会分发给此PopupWindow
		// 窗口内的Android控件，而不分发给其背后的Activity窗口。并且如果界面中有多个PopupWindow
		// 时，系统优先分发给最后显示（新生成的PopupWindow）的窗口，然后才是其有底层的PopupWindow和Activity
		contentView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listWindow.dismiss();
			}
		});
		// btn_pic switches the voice-list button to its pressed image when it opens the popup;
		// dismissing restores the normal background.
		listWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				mBtnVoiceList.setBackgroundResource(R.drawable.selector_bg_red);
			}
		});

	}

	/**
	 * Builds the score popup whose three level entries feed onClick with the tv_score_* ids.
	 */
	private void initScorePopup() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.pop_score_list, null);
		scoreWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);

		scoreWindow.setBackgroundDrawable(new BitmapDrawable());
		scoreWindow.setFocusable(true);
		scoreWindow.setOutsideTouchable(true);

		contentView.findViewById(R.id.tv_score_half_level).setOnClickListener(
				this);
		contentView.findViewById(R.id.tv_score_error_level).setOnClickListener(
				this);
		contentView.findViewById(R.id.tv_score_right_level)
				.setOnClickListener(this);

		// 在Android软件界面的处理中，如果顶层窗口是PopupWindow，系统会分发给此PopupWindow
		// 窗口内的Android控件，而不分发给其背后的Activity窗口。并且如果界面中有多个PopupWindow
		// 时，系统优先分发给最后显示（新生成的PopupWindow）的窗口，然后才是其有底层的PopupWindow和Activity
		contentView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the popup area outside the entries applies showScore(0), which
				// dismisses the window and shows the zero-score highlight.
				showScore(0);
			}
		});

		scoreWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Reads the isRecommend of the submission on the current page at dismiss time, not
				// when the popup was opened.
				if (mSubmitWorkInfoEntityList
						.get(container.getCurrentItem()).isRecommend) {
					mBtnRecommend
							.setBackgroundResource(R.drawable.main_focus_check_icon);
				} else {
					mBtnRecommend
							.setBackgroundResource(R.drawable.main_no_check_icon);
				}
			}
		});

	}

	/**
	 * Reads the mode, picks the shared submission list, wires the views and then builds the pager
	 * and popups; the title uses the first entry, so the list must not be empty or get(0) throws.
	 */
	private void initView() {
		mContext = this;

		isExam = getIntent().getBooleanExtra("isExam", false);
		if (isExam) {
			wkc_type = getIntent().getStringExtra("wkc_type");
			// The static list is taken by reference, not copied, so it must already be filled
			// before this screen starts.
			mSubmitWorkInfoEntityList = HomeWorkExamActivity.mSubmitWorkInfoEntityList;
		} else {
			wkc_type = "0";
			mSubmitWorkInfoEntityList = HomeWorkNewDetailActivity.mSubmitWorkInfoEntityList;
		}

		titleText = (TextView) findViewById(R.id.tv_title_content);
		titleText.setText(String.format(getString(R.string.correct_work),
				mSubmitWorkInfoEntityList.get(0).strRealname));
		tvOk = (TextView) findViewById(R.id.tv_title_ok);
		tvOk.setText(R.string.grade);
		tvOk.setVisibility(View.VISIBLE);
		mRlTools = (RelativeLayout) findViewById(R.id.rel_work_play_tools);

		mRlRecord = (RelativeLayout) findViewById(R.id.rl_record);
		mBtnCorrect = (Button) findViewById(R.id.btn_correct_histroy);
		mBtnRecommend = (Button) findViewById(R.id.iv_work_recommend);
		mBtnVoiceList = (Button) findViewById(R.id.btn_pic);
		mBtnError = (Button) findViewById(R.id.btn_error);
		mBtnHalf = (Button) findViewById(R.id.btn_half);
		mBtnRight = (Button) findViewById(R.id.btn_right);
		mTvRecommend = (TextView) findViewById(R.id.tv_work_recommend);
		mTvTime = (TextView) findViewById(R.id.tv_record_time);
		mTvVoiceNum = (TextView) findViewById(R.id.tv_voice_times);

		mLlRecord = (LinearLayout) findViewById(R.id.rel_record);
		mTvError = (TextView) findViewById(R.id.tv_error);
		mTvHalf = (TextView) findViewById(R.id.tv_half);
		mTvRight = (TextView) findViewById(R.id.tv_right);

		backBtn = (ImageButton) findViewById(R.id.leftImgBtn);
		backBtn.setOnClickListener(this);

		findViewById(R.id.rl_score_error_level).setOnClickListener(this);
		findViewById(R.id.rl_score_half_level).setOnClickListener(this);
		findViewById(R.id.rl_score_right_level).setOnClickListener(this);
		findViewById(R.id.rl_score).setOnClickListener(this);
		mLlRecord.setOnTouchListener(this);
		mLlRecord.setOnClickListener(this);
		tvOk.setOnClickListener(this);
		mBtnCorrect.setOnClickListener(this);
		mBtnVoiceList.setOnClickListener(this);
		// Runs after every button field is assigned, because initViewPager and the popup listeners
		// use mRlTools, tvOk, mBtnVoiceList and mBtnRecommend.
		initViewPager();
		initListPopup();
		initScorePopup();
	}

	/**
	 * Creates every page up front and opens on the first submission with isCorrect false; for
	 * example with three submissions of which the first two are corrected, listViews has 4 pages
	 * and the pager opens on index 2, and if all are corrected it opens on the submitter page at
	 * index 3.
	 */
	private void initViewPager() {
		container = (CustomViewPager) findViewById(R.id.vp_correct_list);

		mWorkAnswerDetailViewList = new ArrayList<WorkAnswerDetailView>();

		listViews = new ArrayList();

		for (int i = 0; i < mSubmitWorkInfoEntityList.size(); i++) {
			WorkAnswerDetailView view = new WorkAnswerDetailView(this, isExam,
					mSubmitWorkInfoEntityList.get(i), i);
			mWorkAnswerDetailViewList.add(view);
			listViews.add(view.getView());
		}
		mWorkAnswerSubmitPersonView = new WorkAnswerSubmitPersonView(HomeWorkNewCorrectListActivity.this);
		listViews.add(mWorkAnswerSubmitPersonView.getView());
		// 默认显示第一份未批改的作业，全部已批改时显示提交名单页
		int lastSubmitAnswerIndext = listViews.size() - 1;
		for (int i = 0; i < mSubmitWorkInfoEntityList.size(); i++) {
			if (!mSubmitWorkInfoEntityList.get(i).isCorrect) {
				lastSubmitAnswerIndext = i;
				break;
			}
		}
		
		container.setAdapter(new MyPagerAdapter(listViews));
		container.setCurrentItem(lastSubmitAnswerIndext);
		// The page-change listener is attached only afterwards, so the first page's download and
		// the tool bar state are handled here by hand.
		downloadAnswer(lastSubmitAnswerIndext);

		container.setOnPageChangeListener(new MyOnPageChangeListener());
		// The submitter page has no grading tools, so the tool bar and grade link are hidden when
		// it is the starting page.
		if (lastSubmitAnswerIndext == listViews.size() - 1) {
			mRlTools.setVisibility(View.GONE);
			tvOk.setVisibility(View.GONE);
		}
	}

	/** Fetches the answer files of the submission shown at position; the result lands in onActivityResult. */
	final void downloadAnswer(int position) {
		// The size check skips the submitter page, and getIsDownload (set in onActivityResult)
		// keeps each page from being fetched again when revisited.
		if (position < mWorkAnswerDetailViewList.size()
				&& !((WorkAnswerDetailView) mWorkAnswerDetailViewList.get(position)).getIsDownload()) {
			((WorkAnswerDetailView) mWorkAnswerDetailViewList.get(position)).dowanloadWorkSubmitInfo(this,
					CALL_WORK_ANSWER_DOWNLOAD);
		}
	}

	/**
	 * Serves prebuilt views: instantiateItem adds the stored view to the pager, destroyItem only
	 * removes it, and the list keeps each view for reuse; the view itself is the page key, so
	 * isViewFromObject is an identity check.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		private final List<View> views;

		public MyPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position) {
			View view = views.get(position);
			collection.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object object) {
			collection.removeView((View) object);
		}
	}

	public class MyOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			downloadAnswer(position);
			if (position == listViews.size() - 1) {
				mRlTools.setVisibility(View.GONE);
				tvOk.setVisibility(View.GONE);
			} else {
				mRlTools.setVisibility(View.VISIBLE);
				// The grade link is hidden in exam mode and for entries whose manualScore is 999,
				// the same value on which SubmitWorkScoreAsyncAccessTask hides it after a
				// successful submit.
				if (isExam
						|| mSubmitWorkInfoEntityList.get(position).manualScore == 999) {
					tvOk.setVisibility(View.GONE);
				} else {
					tvOk.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * Each recognised score (0, 20, 50, 80, 100) dismisses the score popup and sets the three
	 * level buttons and labels; 20, 50 and 80 produce the same look, and any other value changes
	 * nothing.
	 */
	final void showScore(int score) {
		switch (score) {
		case 0:
			scoreWindow.dismiss();
			mBtnError.setBackgroundResource(R.drawable.main_error_icon);
			mBtnHalf.setBackgroundResource(R.drawable.main_no_half_right_icon);
			mBtnRight.setBackgroundResource(R.drawable.main_right_icon);
			mTvError.setTextColor(0xFF52C0E8);
			mTvHalf.setTextColor(getResources().getColor(R.color.text_gray));
			mTvRight.setTextColor(getResources().getColor(R.color.text_gray));
			break;
		case 20:
			scoreWindow.dismiss();
			mBtnError.setBackgroundResource(R.drawable.main_no_error_icon);
			mBtnHalf.setBackgroundResource(R.drawable.main_half_right_icon);
			mBtnRight.setBackgroundResource(R.drawable.main_right_icon);
			mTvError.setTextColor(getResources().getColor(R.color.text_gray));
			mTvHalf.setTextColor(0xFFFFCE57);
			mTvRight.setTextColor(getResources().getColor(R.color.text_gray));
			break;
		case 50:
			scoreWindow.dismiss();
			mBtnError.setBackgroundResource(R.drawable.main_no_error_icon);
			mBtnHalf.setBackgroundResource(R.drawable.main_half_right_icon);
			mBtnRight.setBackgroundResource(R.drawable.main_right_icon);
			mTvError.setTextColor(getResources().getColor(R.color.text_gray));
			mTvHalf.setTextColor(0xFFFFCE57);
			mTvRight.setTextColor(getResources().getColor(R.color.text_gray));
			break;
		case 80:
			scoreWindow.dismiss();
			mBtnError.setBackgroundResource(R.drawable.main_no_error_icon);
			mBtnHalf.setBackgroundResource(R.drawable.main_half_right_icon);
			mBtnRight.setBackgroundResource(R.drawable.main_right_icon);
			mTvError.setTextColor(getResources().getColor(R.color.text_gray));
			mTvHalf.setTextColor(0xFFFFCE57);
			mTvRight.setTextColor(getResources().getColor(R.color.text_gray));
			break;
		case 100:
			scoreWindow.dismiss();
			mBtnError.setBackgroundResource(R.drawable.main_no_error_icon);
			mBtnHalf.setBackgroundResource(R.drawable.main_no_half_right_icon);
			mBtnRight.setBackgroundResource(R.drawable.main_right_full_icon);
			mTvError.setTextColor(getResources().getColor(R.color.text_gray));
			mTvHalf.setTextColor(getResources().getColor(R.color.text_gray));
			mTvRight.setTextColor(0xFFED5765);
			break;
		default:
			break;
		}
	}

	/**
	 * Stops any answer audio playing on the current page first, then creates the file and recorder
	 * and starts the timer.
	 */
	private void startRecording() {
		((WorkAnswerDetailView) mWorkAnswerDetailViewList.get(container
				.getCurrentItem())).stopCurrentPttMedia();
		mTvTime.setText(formatTime(mIntRecordTime));
		try {
			// The cache folder may not exist on first use, and the file cannot be created in a
			// missing folder.
			File file = new File(Constant.PPT_CACHE_DIR);
			if (!file.exists()) {
				file.mkdirs();
			}
			mStrRecordFilePath = Constant.PPT_CACHE_DIR
					+ getString(R.string.im_send_voice_prefix) + "-"
					+ formatter.format(new Date()) + ".mp3";
			mPttFile = new File(mStrRecordFilePath);
			mPttFile.createNewFile();// 创建文件

			// A recorder is built and prepared only when none exists; stopRecording releases and
			// nulls it on every exit that reaches it, so each press normally gets a new one.
			if (mRecorder == null) {
				mRecorder = new MediaRecorder();
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				mRecorder.setOutputFile(mPttFile.getAbsolutePath());
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				mRecorder.setPreviewDisplay(null);
				mRecorder.prepare();
			}
			// Start time is taken just before start(); stopRecording subtracts it to measure the
			// clip.
			mPttRecordTime = System.currentTimeMillis();
			// A recorder error stops recording without uploading.
			mRecorder
					.setOnErrorListener(new MediaRecorder.OnErrorListener() {

						@Override
						public void onError(MediaRecorder mr, int what,
								int extra) {
							stopRecording(false);
						}
					});
			mRecorder.start();
			startTimer();
			// Swiping is disabled while recording so the current item, which later picks the
			// submission the upload goes to, cannot change.
			container.setScanScroll(false);
		} catch (IOException e) {
			LogUtils.e(TAG, "start record error" + e.getMessage());
			e.printStackTrace();
			stopRecording(false);
		} catch (Exception e) {
			LogUtils.e(TAG, "start record error2" + e.getMessage());
			e.printStackTrace();
			stopRecording(false);
		}
	}

	/**
	 * Resets the counter and ticks once a second after a one-second delay; the tick runs on the
	 * Timer thread, so it only bumps the counter and posts to handler, which updates the label on
	 * the main thread, for example showing "01:05" after 65 ticks.
	 */
	private void startTimer() {
		mIntRecordTime = 0;
		if (timer == null)
			timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				mIntRecordTime++;
				handler.sendEmptyMessage(0);
			}
		}, 1000, 1000);
	}

	/**
	 * Returns true only when a clip of at least one second was stopped; with isSend it also opens
	 * UploadWorkDialog, whose answer comes back in onActivityResult under CALL_WORK_UPLOAD. It
	 * blocks the calling thread for 500 ms before stopping the recorder.
	 */
	final boolean stopRecording(boolean isSend) {
		mRlRecord.setVisibility(View.GONE);
		container.setScanScroll(true);
		try {
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		if (mRecorder != null) {
			mRecorder.setOnErrorListener(null);
			stopTimer();
			try {
				// stop() can throw, for example when no audio was captured; the recorder is then
				// released and false returned without the duration check or upload.
				mRecorder.stop();
			} catch (IllegalStateException e) {
				LogUtils.e(TAG, "stop Record error:" + e.getMessage());
				mRecorder.release();
				mRecorder = null;
				return false;
			} catch (Exception e) {
				LogUtils.e(TAG, "stop Record Exception:" + e.getMessage());
				mRecorder.release();
				mRecorder = null;
				return false;
			}

			mRecorder.release();
			mRecorder = null;
			stopTimer();
		}
		// Example: a clip stopped 2,400 ms after start passes the 1,000 ms check and becomes 2
		// seconds, since the division truncates; under 1,000 ms a toast is shown and nothing is
		// sent.
		mPttRecordTime = System.currentTimeMillis() - mPttRecordTime;
		if (mPttRecordTime < 1000) {
			Toast.makeText(this, getString(R.string.record_less),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		mPttRecordTime = mPttRecordTime / 1000;
		if (isSend) {
			// The dialog receives one local path and its duration in seconds, and the same entity
			// comes back in its result.
			WorkInfoEntity work = new WorkInfoEntity();
			work.strAttachmentFilePath = new ArrayList<String>();
			work.recordTime = new ArrayList<Integer>();
			work.strAttachmentFilePath.add(mStrRecordFilePath);
			work.recordTime.add((int) mPttRecordTime);
			Intent intent = new Intent(mContext, UploadWorkDialog.class);
			intent.putExtra("work", work);
			startActivityForResult(intent, SuperConstants.CALL_WORK_UPLOAD);
		}
		return true;
	}

	/**
	 * A cancelled java.util.Timer cannot be scheduled again, so it is dropped here and startTimer
	 * creates a new one next time.
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		mIntRecordTime = 0;
	}

	/**
	 * Created on the main thread with the activity, so handleMessage runs there; the message
	 * content is ignored and only the label is refreshed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mTvTime.setText(formatTime(mIntRecordTime));
		}
	};

	/**
	 * A BACK key-down is routed through the back button's click, so it gets the same playback stop
	 * and the same "ignore while recording" rule as a tap; other keys, and BACK key-up, take the
	 * normal path.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			backBtn.performClick();
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Applies the download to the page shown when the result arrives, and resultCode is not
		// checked.
		case CALL_WORK_ANSWER_DOWNLOAD:
			WorkAnswerDetailView view = ((WorkAnswerDetailView) mWorkAnswerDetailViewList
					.get(container.getCurrentItem()));
			view.setIsDownload(true);
			view.dowanloadWorkSubmitSuccess(mSubmitWorkInfoEntityList
					.get(container.getCurrentItem()).hwa_content);
			break;
		case SuperConstants.CALL_WORK_UPLOAD:
			// The dialog must return the "work" extra and a non-null result array.
			if (RESULT_OK == resultCode) {
				WorkInfoEntity uploadWork = (WorkInfoEntity) data
						.getSerializableExtra("work");
				String[] result = data
						.getStringArrayExtra("UploadWorkDialog.uploadWorkResult");
				// the recording itself is posted (the dialog's "path" is the remote folder)
				new SubmitCorrectVoiceAsyncAccessTask(uploadWork, result, uploadWork.strAttachmentFilePath.get(0))
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			break;
		}
	}

	/**
	 * Every click first stops answer playback on the current submission page, then is ignored
	 * entirely while a recorder exists.
	 */
	@Override
	public void onClick(View v) {
		int currentItem = container.getCurrentItem();
		if (currentItem < mWorkAnswerDetailViewList.size()) {
			((WorkAnswerDetailView) mWorkAnswerDetailViewList
					.get(currentItem)).stopCurrentPttMedia();
		}

		if (mRecorder != null)
			return;
		switch (v.getId()) {
		case R.id.leftImgBtn:
			finish();
			break;
		// The grade link jumps to the submitter page.
		case R.id.tv_title_ok:
			container.setCurrentItem(listViews.size() - 1);
			break;
		case R.id.rl_score_error_level:
			// The tool bar levels send 0, 50 and 100, and only for a submission with
			// isSubmitAnswer set.
			if (mSubmitWorkInfoEntityList.get(currentItem).isSubmitAnswer)
				new SubmitWorkScoreAsyncAccessTask(0)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case R.id.rl_score_half_level:
			if (mSubmitWorkInfoEntityList.get(currentItem).isSubmitAnswer)
				new SubmitWorkScoreAsyncAccessTask(50)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case R.id.rl_score_right_level:
			if (mSubmitWorkInfoEntityList.get(currentItem).isSubmitAnswer)
				new SubmitWorkScoreAsyncAccessTask(100)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case R.id.btn_correct_histroy:
			if (mSubmitWorkInfoEntityList.get(currentItem).isSubmitAnswer) {
				Intent intent = new Intent(this,
						HomeWorkNewCorrectPicActivity.class);
				intent.putExtra("isExam", isExam);
				intent.putExtra("work_index", currentItem);
				// Passes the mode, the submission index and the picture index currently shown so
				// the picture screen can open at the same place.
				intent.putExtra("pic_index", ((WorkAnswerDetailView) mWorkAnswerDetailViewList.get(currentItem)).getPicIndex());
				startActivity(intent);
			}
			break;
		// The score popup entries send 20, 50 and 80 respectively, without the isSubmitAnswer
		// check.
		case R.id.tv_score_half_level:
			new SubmitWorkScoreAsyncAccessTask(20)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case R.id.tv_score_error_level:
			new SubmitWorkScoreAsyncAccessTask(50)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case R.id.tv_score_right_level:
			new SubmitWorkScoreAsyncAccessTask(80)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case R.id.rl_score:
			// Recommending is offered only for a submitted answer that is not yet recommended, and
			// the request is sent only after the dialog confirms.
			if (mSubmitWorkInfoEntityList.get(currentItem).isSubmitAnswer
					&& !mSubmitWorkInfoEntityList.get(container
							.getCurrentItem()).isRecommend) {
				final ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
				confirmDialog.showContent(R.string.confirm_recommend);
				confirmDialog
						.setConfirmListener(new ConfirmListener() {

							@Override
							public void dialogConfrim() {
								new RecommendWorkAsyncAccessTask()
										.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
						});
			}
			break;
		case R.id.btn_pic:
			mBtnVoiceList.setBackgroundResource(R.drawable.correct_work_btn_img_on);
			ArrayList<HomeWorkAttachmentEntity> attachments = new ArrayList<HomeWorkAttachmentEntity>();
			// Pairs teacherRecordPath and teacherRecordTime by index, so both lists must have the
			// same length or get(i) throws.
			for (int i = 0; i < mSubmitWorkInfoEntityList.get(container
					.getCurrentItem()).teacherRecordPath.size(); i++) {
				HomeWorkAttachmentEntity entity = new HomeWorkAttachmentEntity();
				entity.type = 1;
				entity.path = getRecordFilePath(mSubmitWorkInfoEntityList
						.get(container.getCurrentItem()).teacherRecordPath
						.get(i));
				entity.second = mSubmitWorkInfoEntityList.get(
						container.getCurrentItem()).teacherRecordTime.get(i);
				attachments.add(entity);
			}
			mHomeWorkTeacherRecordListAdapter = new HomeWorkTeacherRecordListAdapter(
					this, attachments, this);
			mGvData.setAdapter(mHomeWorkTeacherRecordListAdapter);
			// Places the popup at the bottom, lifted by the tool bar height so the bar stays
			// visible.
			listWindow
					.showAtLocation(v, Gravity.BOTTOM, 0, mRlTools.getHeight());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_correct);
		initView();
	}

	/**
	 * Called by the recording list adapter with the index of the recording to delete; the server
	 * deletes it first and the local entry follows in onPostExecute.
	 */
	@Override
	public void onDeleteCompleted(int deleleIndex) {
		new DeleteWorkFileAsyncAccessTask(deleleIndex)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Sends one score for the submission on the current page, read when doInBackground runs; on
	 * success the entry's manualScore, the level buttons and the list-refresh flag are updated.
	 */
	private class SubmitWorkScoreAsyncAccessTask extends
			AsyncTask<Void, Integer, JSONObject> {

		private final int score;

		public SubmitWorkScoreAsyncAccessTask(int score) {
			this.score = score;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("hwa_id",
					mSubmitWorkInfoEntityList.get(container.getCurrentItem()).re_id));
			parameters.add(new BasicNameValuePair("uid",
					mSubmitWorkInfoEntityList.get(container.getCurrentItem()).studentUid));
			parameters.add(new BasicNameValuePair("score", String.valueOf(score)));
			parameters.add(new BasicNameValuePair("wkc_type", wkc_type));
			return HttpClientUtil.sendRequestByGet(mContext,
					SuperConstants.SUBMITCORRECT_URL, parameters);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (HttpStatusCodeHandler.handleStatusCode(mContext, result)) {
				showScore(score);
				mSubmitWorkInfoEntityList
						.get(container.getCurrentItem()).manualScore = score;
				Session.getSession().put("isRefreshHomeWorkList", true);
				if (score == 999) {
					tvOk.setVisibility(View.GONE);
				}

			}
		}
	}

	private class RecommendWorkAsyncAccessTask extends
			AsyncTask<Void, Integer, JSONObject> {
		/**
		 * Captured when the task is created at confirm time, so the result applies to that
		 * submission even if the page changes while the request runs.
		 */
		private final SubmitWorkInfoEntity work = mSubmitWorkInfoEntityList.get(container.getCurrentItem());

		@Override
		protected JSONObject doInBackground(Void... params) {
			// The teacher id comes from the "UserInfo" preferences; a missing key gives null.
			return HttpDao.recommendWork(new PreferenceStore(mContext, "UserInfo").getString("user_id", null),
					wkc_type, work.re_id, work.class_id);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (HttpStatusCodeHandler.handleStatusCode(mContext, result)) {
				work.isRecommend = true;
				mBtnRecommend.setBackgroundResource(R.drawable.main_focus_check_icon);
			}
		}
	}

	/**
	 * Deletes the recording at deleleIndex of the current submission on the server, then removes
	 * it locally and refreshes the popup grid.
	 */
	private class DeleteWorkFileAsyncAccessTask extends
			AsyncTask<Void, Integer, JSONObject> {

		private final int deleleIndex;

		public DeleteWorkFileAsyncAccessTask(int index) {
			deleleIndex = index;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			// teacherRecordId must line up with teacherRecordPath by index, since the same index
			// deletes the local path later.
			parameters.add(new BasicNameValuePair("att_id",
					(mSubmitWorkInfoEntityList.get(container.getCurrentItem()).teacherRecordId)
							.get(deleleIndex)));
			parameters.add(new BasicNameValuePair("uid",
					mSubmitWorkInfoEntityList.get(container.getCurrentItem()).studentUid));
			return HttpClientUtil.sendRequestByGet(mContext,
					SuperConstants.DELETEWORKFILE_URL, parameters);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (HttpStatusCodeHandler.handleStatusCode(mContext, result)) {
				mSubmitWorkInfoEntityList
						.get(container.getCurrentItem())
						.deleteTeacherRecordAttachment(deleleIndex);
				// The adapter gets a rebuilt list so its positions match the shortened
				// teacherRecordPath.
				mHomeWorkTeacherRecordListAdapter
						.update(changeListData(mSubmitWorkInfoEntityList
								.get(container.getCurrentItem()).teacherRecordPath));
				mHomeWorkTeacherRecordListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * A null list yields an empty list; entries carry the local path, type and the current
	 * submission's record duration.
	 */
	private ArrayList<HomeWorkAttachmentEntity> changeListData(
			List<String> paths) {
		ArrayList<HomeWorkAttachmentEntity> mTempList = new ArrayList<HomeWorkAttachmentEntity>();
		if (paths == null)
			return mTempList;
		for (String path : paths) {
			HomeWorkAttachmentEntity tempItem = new HomeWorkAttachmentEntity();
			tempItem.path = getRecordFilePath(path);
			tempItem.type = 1;
			// mTempList.size() is the loop's running index, so path i gets
			// teacherRecordTime.get(i); with three paths the durations at 0, 1 and 2 are used in
			// order.
			tempItem.second = mSubmitWorkInfoEntityList.get(
					container.getCurrentItem()).teacherRecordTime.get(mTempList.size());
			mTempList.add(tempItem);
		}
		return mTempList;
	}

	/**
	 * Posts the recorded file for the current submission to ADDMARKVOICE_URL and, on success,
	 * stores the returned record on that submission.
	 */
	private class SubmitCorrectVoiceAsyncAccessTask extends
			AsyncTask<Void, Integer, JSONObject> {
		String dialogResult;
		String filePath;
		WorkInfoEntity uploadWork;

		public SubmitCorrectVoiceAsyncAccessTask(WorkInfoEntity uploadWork,
				String[] result, final String filePath) {
			this.uploadWork = uploadWork;
			// Only the first entry of the dialog's result array is kept; a null or empty array
			// throws here.
			this.dialogResult = result[0];
			this.filePath = filePath;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject jsonObj = null;

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			parameters.add(new BasicNameValuePair("hwa_id",
					mSubmitWorkInfoEntityList.get(container.getCurrentItem()).re_id));
			parameters
					.add(new BasicNameValuePair("uid", mSubmitWorkInfoEntityList.get(container.getCurrentItem()).studentUid));
			parameters.add(new BasicNameValuePair("wkc_type", wkc_type));

			if (null != filePath) {
				try {
					// The response is not returned by this call but read afterwards from the
					// static AppUtils.fileUploadResult; upload exceptions are swallowed, leaving
					// jsonObj null unless that field holds text.
					AppUtils.updateTeacherFile(SuperConstants.ADDMARKVOICE_URL, parameters,
							filePath, new MultipartProgressListener() {

								@Override
								public void start(int total) {

								}

								@Override
								public void progress(int progress) {

								}

								@Override
								public void end() {
								}
							});
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
				}
				if (null != AppUtils.fileUploadResult) {
					try {
						jsonObj = new JSONObject(AppUtils.fileUploadResult);

					} catch (JSONException e) {
						e.printStackTrace();
						jsonObj = null;
					}
				}
			}
			return jsonObj;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// A null result or a failed status ends here, before the refresh flag is set.
			if (null == result
					|| false == HttpStatusCodeHandler.handleStatusCode(
							mContext, result)) {

				return;
			} else {
				// When the dialog's first result entry equals "1", a voice upload also records and
				// displays a score of 100.
				if (dialogResult.equals("1")
						&& null != result
						&& HttpStatusCodeHandler.handleStatusCode(mContext,
								result)) {
					mSubmitWorkInfoEntityList
							.get(container.getCurrentItem()).manualScore = 100;
					showScore(100);
				}
				// After this call uploadWork holds the local path and the server file name, and
				// the local and server durations, in that order.
				addPropertyToEntity(uploadWork, result);
				mSubmitWorkInfoEntityList
						.get(container.getCurrentItem()).addTeachRecord(
						uploadWork, result);
				// The adapter reference is dropped; btn_pic builds a fresh one from the updated
				// lists when the popup is next opened.
				mHomeWorkTeacherRecordListAdapter = null;
			}
			// Leaves the home-work list refresh flag true after a successful upload.
			Boolean newsubmit = (Boolean) Session.getSession().get("isRefreshHomeWorkList");
			if(null == newsubmit || false == newsubmit){
				Session.getSession().put("isRefreshHomeWorkList", true);
			}
		}
	}

	/**
	 * Moves to the first submission whose studentUid equals uid; with no match the page stays
	 * unchanged.
	 */
	public void setCurrentItem(String uid) {
		for(int i = 0; i < mSubmitWorkInfoEntityList.size(); i++) {
			if (mSubmitWorkInfoEntityList.get(i).studentUid.equals(uid)) {
				container.setCurrentItem(i);
				break;
			}
		}
	}

	/**
	 * Appends the server's file name and upload time from the response's "result" object; a
	 * missing key throws JSONException, which is only logged, and can leave the name appended
	 * without its time.
	 */
	private void addPropertyToEntity(WorkInfoEntity fileEntity, JSONObject result) {
		try {
			JSONObject resultJson = result.getJSONObject("result");
			fileEntity.strAttachmentFilePath.add(resultJson
					.getString("strAttachmentFileName"));
			fileEntity.recordTime.add(fileEntity.recordTime
					.size(),resultJson.getInt("upload_record_time"));
		} catch (JSONException e) {
			LogUtils.e(TAG, "addPropertyToEntity error" + e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Handles press-and-hold recording on the record area for submitted answers; it always returns
	 * true, so the touch is consumed and the area's click listener does not fire.
	 */
	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		if (mSubmitWorkInfoEntityList.get(container.getCurrentItem()).isSubmitAnswer) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// At the cap a press only shows the limit toast, and the later move and up events
				// return early, so no recorder is started or stopped.
				if (mSubmitWorkInfoEntityList.get(container.getCurrentItem()).teacherRecordPath
						.size() >= MAX_RECORD_NUM) {
					Toast.makeText(
							this,
							String.format(getString(R.string.voice_max_hint),
									MAX_RECORD_NUM), Toast.LENGTH_SHORT).show();
					return true;
				}
				downY = (int) event.getRawY();

				isSendVoice = true;
				mRlRecord.setVisibility(View.VISIBLE);
				startRecording();
				break;
			case MotionEvent.ACTION_UP:
				if (mSubmitWorkInfoEntityList.get(container.getCurrentItem()).teacherRecordPath
						.size() >= MAX_RECORD_NUM) {
					return true;
				}
				if (isSendVoice)
					stopRecording(isSendVoice);
				break;
			case MotionEvent.ACTION_MOVE:
				if (mSubmitWorkInfoEntityList.get(container.getCurrentItem()).teacherRecordPath
						.size() >= MAX_RECORD_NUM) {
					return true;
				}
				// 手指移出录音按钮一个按钮高度以上则取消发送
				int offset = v.getHeight();
				int currentY = (int) event.getRawY();
				if (isSendVoice && Math.abs(currentY - downY) > offset) {
					isSendVoice = false;
					stopRecording(isSendVoice);
				}
				break;

			default:
				break;
			}
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// In exam mode the shared list is emptied here, which also empties HomeWorkExamActivity's
		// static field since it is the same object.
		if(isExam) {
			mSubmitWorkInfoEntityList.clear();
		}
	} 

	@Override
	public void onResume() {
		super.onResume();
		
		// When another screen has set isRefreshHomeWorkCorrectList, the change is passed on to the
		// home-work list flag and the correct-list flag is removed so it runs once, and then the
		// current detail view reloads.
		Boolean oldsubmit = (Boolean)Session.getSession().get("isRefreshHomeWorkCorrectList");
		if(null != oldsubmit && true == oldsubmit) {
			Session.getSession().put("isRefreshHomeWorkList", true);
			Session.getSession().remove("isRefreshHomeWorkCorrectList");
			((WorkAnswerDetailView) mWorkAnswerDetailViewList.get(container.getCurrentItem())).update();
		}
	}
}
