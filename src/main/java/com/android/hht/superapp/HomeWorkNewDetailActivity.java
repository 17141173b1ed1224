/*
 * Shows one homework assignment to a teacher and lets them edit it, move its due date, remind
 * students and open the correction report. initView reads the WorkInfoEntity from the "detail"
 * extra and fills the header views. It then does one of three things: opens the attachment
 * download dialog (request 5), loads the preview/review summary, or loads the submitted-students
 * list. Background tasks fill the two static student lists, and the show methods bind those lists
 * to HomeWorkSubmitListAdpter inside mFlContainer, caching each inflated list view in
 * mSubmitInfoView. Voice attachment tiles share one MediaPlayer, tracked by mPlayer,
 * mIsVoicePalying and currentPalyingIV and reset by stopCurrentPttMedia.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hht.superapp.adapter.HomeWorkSubmitListAdpter;
import com.android.hht.superapp.dialog.DownloadWorkDialog;
import com.android.hht.superapp.entity.ClassInfo;
import com.android.hht.superapp.entity.SubmitWorkInfoEntity;
import com.android.hht.superapp.entity.WorkInfoEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.util.SuperConstants;
import com.android.hht.superapp.view.MyListView;
import com.android.hht.superproject.PictureShowActivity;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.FileUtils;
import com.android.hht.superproject.util.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 作业详情
 */
@SuppressLint("SimpleDateFormat")
public class HomeWorkNewDetailActivity extends RootActivity implements
		OnClickListener {
	/**
	 * Handled in onActivityResult, where RESULT_OK finishes this screen.
	 */
	private static final int CALL_WORK_EDIT = 101;
	private static final String TAG = "HomeWorkNewDetailActivity";
	
	/**
	 * Attachment kinds chosen in onActivityResult case 5 from the file's kind, and switched on
	 * both when a tile is built and when it is clicked.
	 */
	private static final int TYPE_IMAGE = 0;
	private static final int TYPE_RECORD = 1;
	private static final int TYPE_DOC = 2;
	
	/**
	 * Public and static, so these lists are shared by every instance of this activity and readable
	 * from other classes. initView clears both so a new screen starts empty; the background tasks
	 * then refill them.
	 */
	public static ArrayList<SubmitWorkInfoEntity> mSubmitWorkInfoEntityList = new ArrayList<SubmitWorkInfoEntity>();
	public static ArrayList<SubmitWorkInfoEntity> mUnSubmitWorkInfoEntityList = new ArrayList<SubmitWorkInfoEntity>();
	/**
	 * Set in initView; formateTime reads today's date from it to get the picker's minimum.
	 */
	private Calendar calendar;
	ViewHolder holder;
	Context mContext;
	WorkInfoEntity mWorkInfoEntity;
	/**
	 * The chosen due date, with a zero-based month as Calendar uses. It is seeded in initView from
	 * strWorkFinishDate or today and updated by onDateSet. formatDate reads it, and so do the
	 * due-date and send-to-other-class requests.
	 */
	int my_year, my_month, my_day;
	
	/**
	 * Single player shared by all voice tiles; non-null only while a clip is prepared or playing.
	 */
	MediaPlayer mPlayer = null;
	boolean mIsVoicePalying = false;
	/**
	 * Icon of the voice tile now playing, so its blue icon can be put back to the default when
	 * playback stops or completes.
	 */
	ImageView currentPalyingIV = null;
	/**
	 * Thumbnail edge in pixels, set in initView to 48dp. mfTextWidth starts at 70 and is replaced
	 * by 70dp in pixels before any tile is built.
	 */
	private int mIntImageWidth = 0;
	private float mfTextWidth = 70;

	private FrameLayout mFlContainer;
	private ScrollView mSvContent;
	// 未提交和已提交
	private View[] mSubmitInfoView = new View[2];

	/**
	 * Caches the header views found once in initView; the async tasks and listeners update them
	 * through this holder.
	 */
	class ViewHolder {
		TextView titleText, timeText, dateText, dateEndText, classesText,
				contentText, submitText,unsubmitText, answerTimeText,correctRateText,proficiencyText,previewReviewContentText;
		HorizontalScrollView hsv;
		LinearLayout mLlFiles;
		Button alarm;
		LinearLayout llPreviewReview;
	}

	PopupWindow moreWindow = null;
	/**
	 * Date picker in the holo light theme. Its onStop is overridden without calling super, so the
	 * base dialog's own stop handling does not run when the dialog closes.
	 */
	class MyDatePickerDialog extends DatePickerDialog {

		public MyDatePickerDialog(Context context,
				OnDateSetListener callBack, int year, int monthOfYear,
				int dayOfMonth) {
			super(context, DatePickerDialog.THEME_HOLO_LIGHT,
					callBack, year, monthOfYear, dayOfMonth);
		}

		@Override
		protected void onStop() {
			// 不调用父类实现
			}
	}

	@SuppressLint("SimpleDateFormat")
	private long Date2Millisecond(String stringDate) {
		long millionSeconds = 0; // 毫秒
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy年MM月dd日 HH时mm分ss秒", java.util.Locale.CHINA);
		Date date = null;
		try {
			date = format.parse(stringDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		millionSeconds = date.getTime();

		return millionSeconds;
	}

	/**
	 * Runs when the teacher confirms a date in the picker: it stores the date in
	 * my_year/my_month/my_day, shows it at once, and sends the new deadline to the server.
	 */
	class MyOnDateSetListener implements OnDateSetListener {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			my_year = year;
			my_month = monthOfYear;
			my_day = dayOfMonth;
			String strDate = formatDate();
			holder.dateText.setText(strDate);

			// Appending the last second of the day makes the deadline cover the whole chosen day
			// rather than its first moment.
			String timestamp = AppUtils.toTimestamp(strDate + " 23时59分59秒");

			new ModifyFinishTimeAsyncTask(timestamp).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Builds the displayed date from my_* with the localized year/month/day suffixes. %02d pads to
	 * two digits and the month is shifted from zero-based, so my_month 0 and my_day 5 print as 01
	 * and 05.
	 */
	final String formatDate() {
		return String
				.format("%02d" + mContext.getString(R.string.year) + "%02d"
						+ mContext.getString(R.string.month) + "%02d"
						+ mContext.getString(R.string.day), my_year, my_month+1,
						my_day);
	}

	/**
	 * 当前日期
	 */
	private String formateTime() {
		// Today's date in the same layout as formatDate, fixed at 00:00:00, so Date2Millisecond
		// can turn it into the picker's minimum.
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		return String.format("%02d" + mContext.getString(R.string.year) + "%02d"
				+ mContext.getString(R.string.month) + "%02d"
				+ mContext.getString(R.string.day), year, month+1, day)
				+ " 00时00分00秒";

	}

	/**
	 * Stored as the tag of each attachment tile. tile points back at the tile's own view so the
	 * click handler can match the tapped view to its entry.
	 */
	static class AttachmentViewHolder {
		View tile;
		ImageView ivPhoto;
		TextView tvName,tvTime;
		ImageView ivDel;
		String path;
		int type;
		int second;
	};
	
	/**
	 * Inflates one read-only attachment tile, picks an icon by type, scales it to a square of
	 * mIntImageWidth, ellipsizes the file name to mfTextWidth, appends the tile to holder.mLlFiles
	 * and reveals the scroll strip.
	 */
	private void addAttachmentView(String path, int type, int second) {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.item_work_attachment, null);
		AttachmentViewHolder attachmentViewHolder = new AttachmentViewHolder();
		attachmentViewHolder.tile = v;
		attachmentViewHolder.ivPhoto = (ImageView) v.findViewById(R.id.photo);
		attachmentViewHolder.tvName = (TextView) v.findViewById(R.id.name);
		attachmentViewHolder.ivDel = (ImageView) v.findViewById(R.id.del);
		attachmentViewHolder.tvTime = (TextView) v.findViewById(R.id.time);
		attachmentViewHolder.path = path;
		attachmentViewHolder.type = type;
		attachmentViewHolder.second = second;
		v.setTag(attachmentViewHolder);

		// The delete badge stays hidden because attachments cannot be removed on this screen.
		attachmentViewHolder.ivDel.setVisibility(View.GONE);

		Bitmap bmpIcon = null;
		switch (type) {
		case TYPE_IMAGE: {
			// Images are decoded subsampled to about 1024 pixels on each side before being cut
			// down to the thumbnail, which limits the memory used for large photos.
			bmpIcon = AppUtils.decodeSampledBitmap(path, 1024, 1024);
			break;
		}
		case TYPE_RECORD: {
			bmpIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.vioce_view_default);
			// Voice tiles show their length followed by a double quote, so second 12 reads 12".
			attachmentViewHolder.tvTime.setText(String.valueOf(second) + "\"");
			attachmentViewHolder.tvTime.setVisibility(View.VISIBLE);
			break;
		}
		case TYPE_DOC: {
			int resId = FileUtils.getFileIconRes(path, true);
			bmpIcon = BitmapFactory.decodeResource(mContext.getResources(), resId);
			break;
		}
		default: {
			break;
		}
		}

		// extractThumbnail scales and centre-crops to a square, so wide and tall images both fill
		// the same mIntImageWidth box.
		bmpIcon = ThumbnailUtils.extractThumbnail(bmpIcon, mIntImageWidth,
				mIntImageWidth);

		attachmentViewHolder.ivPhoto.setImageBitmap(bmpIcon);
		AppUtils.setEllipsizedText(attachmentViewHolder.tvName, mfTextWidth, AppUtils.getFileName(path));

		holder.mLlFiles.addView(v);
		if (holder.hsv.getVisibility() == View.GONE) {
			holder.hsv.setVisibility(View.VISIBLE);
		}

		/**
		 * 点击事件
		 */
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Walks the tiles to find the entry whose tile is the tapped view; the break after
				// the switch stops at the first match.
				for ( int i = 0, count = holder.mLlFiles.getChildCount(); i < count; i ++ ) {
					final AttachmentViewHolder tag = (AttachmentViewHolder) holder.mLlFiles.getChildAt(i).getTag();
					if ( tag != null && tag.tile == v ) {
						switch ( tag.type ) {
						case TYPE_IMAGE:
							ArrayList<String> pathList = new ArrayList<String>();
							
							// Collects every image path in tile order so the viewer can page
							// through all images. The start index is the first path equal to the
							// tapped one. For example, tiles image A, voice, image B: tapping B
							// gives the list [A, B] and position 1.
							for ( int j = 0; j < count; j ++ ) {
								AttachmentViewHolder holder = (AttachmentViewHolder) HomeWorkNewDetailActivity.this.holder.mLlFiles.getChildAt(j).getTag();
								if ( holder != null && holder.type == TYPE_IMAGE ) {
									pathList.add(holder.path);
								}
							}
							int position = 0;
							for ( int j = 0; j < pathList.size(); j ++ ) {
								if ( tag.path.equals(pathList.get(j)) ) {
									position = j;
									break;
								}
							}
							Intent intent = new Intent(mContext, PictureShowActivity.class);
							intent.putExtra("pic_current_index", position);
							intent.putStringArrayListExtra("pic_path_list", pathList);
							intent.putExtra("pic_need_delete", false);
							startActivity(intent);
							break;
						case TYPE_RECORD:
							// A tap while audio plays first stops it. If the tap was on the tile
							// already playing, it acts as a stop toggle and ends there; otherwise
							// playback of the new tile follows.
							if (mIsVoicePalying) {
								boolean isCurrentImage = currentPalyingIV == tag.ivPhoto;
								stopCurrentPttMedia();
								if ( isCurrentImage ) {
									break;
								}
							}
							if ( !TextUtils.isEmpty(tag.path) ) {
								// The click already runs on the UI thread, so runOnUiThread runs
								// this at once. prepare() is synchronous, and nothing plays if the
								// file is missing.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if ( new File(tag.path).exists() ) {
											try {
												LogUtils.d(TAG, "voice status:" + mIsVoicePalying);
												mPlayer = new MediaPlayer();
												mPlayer.setDataSource(tag.path);
												mPlayer.prepare();
												mPlayer.start();
												mIsVoicePalying = true;
												currentPalyingIV = tag.ivPhoto;
												currentPalyingIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vioce_view_blue));
												
												// When the clip ends, the icon returns to default,
												// the state flags are cleared and the player is
												// released so the next tap builds a fresh one.
												mPlayer.setOnCompletionListener(new OnCompletionListener() {

													@Override
													public void onCompletion(MediaPlayer mp) {
														currentPalyingIV.setImageDrawable(mContext
																.getResources().getDrawable(
																		R.drawable.vioce_view_default));
														mIsVoicePalying = false;
														currentPalyingIV = null;
														if (mPlayer != null) {
															mPlayer.release();
															mPlayer = null;
														}
													}
												});
											} catch (IllegalArgumentException e) {
												LogUtils.e(TAG,
														"ptt paly  failed"
																+ e.toString());
												mPlayer.release();
												mPlayer = null;
											} catch (IOException e) {
												LogUtils.e(TAG,
														"ptt paly  failed"
																+ e.toString());
												mPlayer.release();
												mPlayer = null;
											}
										}
									}
								});
							}
							break;
						case TYPE_DOC:
							// Documents are handed to AppUtils.openFile, which gets the context
							// and local path.
							AppUtils.openFile(mContext, tag.path);
							break;
						default:
							break;
						}
						break;
					}
				}
			}
		});
	}
	
	/**
	 * Builds the full-screen "more" popup. A background drawable is set so that outside touches
	 * and the back key can dismiss it. Its three buttons route to this activity's onClick, and a
	 * tap anywhere else on its root view closes it.
	 */
	private void initPopu() {
		View v = LayoutInflater.from(this).inflate(R.layout.work_detail_more_popu,
				null);
		moreWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		moreWindow.setBackgroundDrawable(new BitmapDrawable());
		moreWindow.setFocusable(true);
		moreWindow.setOutsideTouchable(true);

		Button modifyBtn = (Button) v.findViewById(R.id.modify);
		Button modifyFinishTimeBtn = (Button) v.findViewById(R.id.modify_finish_time);
		Button backBtn = (Button) v.findViewById(R.id.back_home_work);
		modifyBtn.setOnClickListener(this);
		modifyFinishTimeBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		v.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				moreWindow.dismiss();
			}
		});
	}

	/**
	 * Must run after setContentView because it looks up the views. It reads the intent extras,
	 * fills the header, seeds the picker date, starts the class-list fetch and picks the first
	 * load path.
	 */
	private void initView(Context mContext) {

		this.mContext = mContext;
		mWorkInfoEntity = (WorkInfoEntity) getIntent().getSerializableExtra(
				"detail");
		// isList decides whether "back to homework" only finishes or also starts the homework list
		// screen; isPreviewReview switches to the preview/review layout and loader.
		isList = getIntent().getBooleanExtra("isList", false);
		isPreviewReview = getIntent().getBooleanExtra("isPreviewReview", false);
		mSubmitWorkInfoEntityList.clear();
		mUnSubmitWorkInfoEntityList.clear();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Converts the fixed dp sizes to pixels; at density 2.0 the thumbnail edge is 96 px and
		// the name width is 140 px.
		mIntImageWidth = (int) (48 * dm.density);
		
		mfTextWidth = 70*dm.density;
		mTvWorkCorrectInfo = (TextView) findViewById(R.id.tv_work_correct_info);

		Button btnBack = (Button) findViewById(R.id.more);
		
		TextView btnModify = (TextView) findViewById(R.id.modify_button);
		btnModify.setText(R.string.correct_new_text);
		btnModify.setVisibility(View.VISIBLE);
		TextView rightMostButton = (TextView) findViewById(R.id.public_btn);
		rightMostButton.setText(R.string.action_edit);
		
		mFlContainer = (FrameLayout)findViewById(R.id.fl_container);

		btnBack.setOnClickListener(this);
		btnModify.setOnClickListener(this);
		rightMostButton.setOnClickListener(this);

		mSvContent = (ScrollView)findViewById(R.id.instead_listview_scrollview);
		
		holder = new ViewHolder();
		holder.titleText = (TextView) findViewById(R.id.title_text);
		holder.timeText = (TextView) findViewById(R.id.time_text);
		holder.dateText = (TextView) findViewById(R.id.date_text);
		holder.dateEndText = (TextView) findViewById(R.id.date_end_text);
		holder.classesText = (TextView) findViewById(R.id.classes_text);
		holder.contentText = (TextView) findViewById(R.id.content_text);
		holder.submitText = (TextView) findViewById(R.id.submit_text);
		holder.unsubmitText = (TextView) findViewById(R.id.unsubmit_text);
		holder.hsv = (HorizontalScrollView) findViewById(R.id.hsv);

        holder.mLlFiles = (LinearLayout) findViewById(R.id.ll_files);

		holder.alarm = (Button) findViewById(R.id.alarm);
		holder.llPreviewReview = (LinearLayout)findViewById(R.id.ll_preview_review);
		holder.previewReviewContentText = (TextView)findViewById(R.id.preview_review_content_text);
		holder.correctRateText = (TextView) findViewById(R.id.correct_rate_text);
		holder.proficiencyText = (TextView) findViewById(R.id.proficiency_text);
		holder.answerTimeText = (TextView) findViewById(R.id.answer_time_text);

		holder.submitText.setOnClickListener(this);
		holder.unsubmitText.setOnClickListener(this);
		holder.alarm.setOnClickListener(this);
		holder.previewReviewContentText.setOnClickListener(this);
		
		RelativeLayout modifyCorrectInfo = (RelativeLayout) findViewById(R.id.correct_report_rl);
		modifyCorrectInfo.setOnClickListener(this);

		if (TextUtils.isEmpty(mWorkInfoEntity.strWorkTitle)) {
			holder.titleText.setText("");
		} else {
			holder.titleText.setText(mWorkInfoEntity.strWorkTitle);
		}
		if (TextUtils.isEmpty(mWorkInfoEntity.strWorkSubmitDate)) {
			holder.timeText.setText("");
		} else {
			holder.timeText.setText(mWorkInfoEntity.strWorkSubmitDate);
		}
		if (TextUtils.isEmpty(mWorkInfoEntity.strWorkFinishDate)) {
			holder.dateText.setText("");
		} else {
			holder.dateText.setText(mWorkInfoEntity.strWorkFinishDate);
		}

		// lExpiredTime is in seconds, hence the 1000L factor before comparing with the clock in
		// milliseconds. INVISIBLE rather than GONE keeps the label's space in the layout.
		if (System.currentTimeMillis() >= (mWorkInfoEntity.lExpiredTime * 1000L)) {
			holder.dateEndText.setText(mContext.getString(R.string.hw_expired));
		} else {
			holder.dateEndText.setVisibility(View.INVISIBLE);
		}
		holder.classesText.setText(mWorkInfoEntity.strSendClassName);
		if (TextUtils.isEmpty(mWorkInfoEntity.strWorkContent)) {
			holder.contentText.setText("");
		} else {
			if ( isPreviewReview ) {
				// Preview/review content has the form code_text, split at the first underscore.
				// For example, "K1_Read" sets K_Code to "K1" and shows "Read". With no underscore,
				// or one at index 0, the whole string is shown and K_Code stays empty.
				int index = mWorkInfoEntity.strWorkContent.indexOf("_");
				if ( index > 0 ) {
					K_Code = mWorkInfoEntity.strWorkContent.substring(0, index);
					holder.previewReviewContentText.setText(mWorkInfoEntity.strWorkContent.substring(index + 1));
				} else {
					holder.previewReviewContentText.setText(mWorkInfoEntity.strWorkContent);
				}
				holder.contentText.setVisibility(View.GONE);
				holder.llPreviewReview.setVisibility(View.VISIBLE);
			} else {
				holder.contentText.setText(mWorkInfoEntity.strWorkContent);
				holder.contentText.setVisibility(View.VISIBLE);
				holder.llPreviewReview.setVisibility(View.GONE);
			}
		}

		holder.submitText.setText(mWorkInfoEntity.commitCount+mContext.getString(R.string.have_submit));
		holder.unsubmitText.setText(mWorkInfoEntity.notCommitCount+mContext.getString(R.string.not_submit));
		holder.hsv.setVisibility(View.GONE);
		// The remind button is only useful when someone has not submitted yet.
		if (mWorkInfoEntity.notCommitCount == 0) {
			holder.alarm.setVisibility(View.GONE);
		}
		else
		{
			holder.alarm.setVisibility(View.VISIBLE);
		}

		initPopu();

		// 日期
		calendar = Calendar.getInstance(Locale.CHINA);
		// Without a stored finish date the picker starts on today. Otherwise the fixed substrings
		// assume a yyyy?MM?dd layout with one-character separators; a month substring "04" becomes
		// my_month 3.
		if (TextUtils.isEmpty(mWorkInfoEntity.strWorkFinishDate)) {
			my_year = calendar.get(Calendar.YEAR);
			my_month = calendar.get(Calendar.MONTH);
			my_day = calendar.get(Calendar.DAY_OF_MONTH);
		}
		else
		{
			my_year = Integer.parseInt( mWorkInfoEntity.strWorkFinishDate.substring( 0 , 4 ) );
			my_month = Integer.parseInt( mWorkInfoEntity.strWorkFinishDate.substring( 5 , 7 ) ) - 1;
			my_day = Integer.parseInt( mWorkInfoEntity.strWorkFinishDate.substring( 8 , 10 ) );
		}
		// 可选班级
		new GetClassInfokAsyncAccessTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);

		// 有附件时先打开下载对话框，结果在 onActivityResult 中处理
		if ( mWorkInfoEntity.strAttachmentFilePath != null && mWorkInfoEntity.strAttachmentFilePath.size() > 0 ) {
			// In this branch the student list is not loaded yet: onActivityResult case 5 adds the
			// downloaded tiles and then calls showWorkSubmitInfo(0).
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Intent intent = new Intent(mContext, DownloadWorkDialog.class);
					intent.putExtra("work", mWorkInfoEntity);
					startActivityForResult(intent, 5);
				}
			});
		} else {
			// With no attachments, the preview/review mode loads its summary and both student
			// lists in one request, while normal homework loads the submitted list.
			if ( isPreviewReview ) {
				new GetLeleWorkDetailAsyncAccessTask(mWorkInfoEntity.wkc_id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				showWorkSubmitInfo(0);
			}
		}
	}

	/**
	 * Code prefix split from the preview/review content; passed to the preview detail screen when
	 * the content is tapped.
	 */
	private String K_Code="";
	private boolean isList = false;
	private boolean isPreviewReview = false;
	private TextView mTvWorkCorrectInfo = null;
	/**
	 * Shows how many submissions still await correction. With commitCount 0, or with every listed
	 * submission corrected, the interim message is shown. Otherwise the count of uncorrected
	 * entries fills the format; for example, 5 submitted and 3 corrected shows 2. An empty list
	 * counts as all corrected.
	 */
	final void showCorrectInfo() {
		if (mWorkInfoEntity == null || mSubmitWorkInfoEntityList == null) {
			return;
		}
		
		if (mWorkInfoEntity.commitCount == 0) {
			mTvWorkCorrectInfo.setText(R.string.current_work_do_correct_data_is_interim);
			return;
		}
		int submitCount = mSubmitWorkInfoEntityList.size();
		int correctCount = 0;
		for (int i = 0; i < submitCount; i++) {
			if (mSubmitWorkInfoEntityList.get(i).isCorrect) {
				correctCount++;
			}
		}
		
		if (submitCount == correctCount) {
			mTvWorkCorrectInfo.setText(R.string.current_work_do_correct_data_is_interim);
		} else {
			mTvWorkCorrectInfo.setText(String.format(
				mContext.getString(R.string.current_work_do_correct_data), 
				(submitCount - correctCount)));
		}
	}
	
	
	/**
	 * Preview/review counterpart of showWorkSubmitInfo: it never fetches, because
	 * GetLeleWorkDetailAsyncAccessTask has already filled both static lists. It only inflates on
	 * first use and then swaps the cached view.
	 */
	final void showPreviewReviewWorkSubmitInfo(int index){
		switch (index) {
		case 0:
			if (mSubmitInfoView[0] == null) {
				mSubmitInfoView[0] = LayoutInflater.from(mContext).inflate(
						R.layout.submit_info_listview, null);
				showSubmitInfo();
			} else {
				mFlContainer.removeAllViews();
				mFlContainer.addView(mSubmitInfoView[0]);
			}
			break;
		case 1:
			if (mSubmitInfoView[1] == null) {
				mSubmitInfoView[1] = LayoutInflater.from(mContext).inflate(
						R.layout.unsubmit_info_listview, null);
				showUnSubmitInfo();
			} else {
				mFlContainer.removeAllViews();
				mFlContainer.addView(mSubmitInfoView[1]);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces commitCount with the loaded list size. The adapter is kept in a field so onResume
	 * can refresh it. The list view goes into mFlContainer whether or not it has rows, and the
	 * submit label is updated to the real count.
	 */
	final void showSubmitInfo() {
		mWorkInfoEntity.commitCount = mSubmitWorkInfoEntityList.size();
		if (mWorkInfoEntity.commitCount > 0) {
			MyListView lvList = (MyListView) mSubmitInfoView[0]
					.findViewById(R.id.lv_submit_info);
			mHomeWorkSubmitListAdpter = new HomeWorkSubmitListAdpter(mContext, mWorkInfoEntity, mSubmitWorkInfoEntityList);
			lvList.setAdapter(mHomeWorkSubmitListAdpter);

			TextView tvWorkInfo = (TextView) findViewById(R.id.work_correct_info);
			tvWorkInfo.setText(R.string.work_current_have_been_correct_text);
			
			showCorrectInfo();
		} else {
			mTvWorkCorrectInfo.setText(R.string.current_work_do_correct_data_is_interim);
		}
		mFlContainer.removeAllViews();
		mFlContainer.addView(mSubmitInfoView[0]);
		holder.submitText.setText(mSubmitWorkInfoEntityList.size()+mContext.getString(R.string.have_submit));
	}

	/**
	 * Same as showSubmitInfo for students who have not submitted, but the adapter is not kept, so
	 * onResume does not refresh this list.
	 */
	final void showUnSubmitInfo() {
		mWorkInfoEntity.notCommitCount = mUnSubmitWorkInfoEntityList.size();
		if (mWorkInfoEntity.notCommitCount > 0) {
			MyListView lvList = (MyListView) mSubmitInfoView[1]
					.findViewById(R.id.lv_submit_info);
			lvList.setAdapter(new HomeWorkSubmitListAdpter(mContext, mWorkInfoEntity, mUnSubmitWorkInfoEntityList));
		}
		mFlContainer.removeAllViews();
		mFlContainer.addView(mSubmitInfoView[1]);
		holder.unsubmitText.setText(mUnSubmitWorkInfoEntityList.size()+mContext.getString(R.string.not_submit));
	}

	// homeworkById 修改作业
	class ModifyFinishTimeAsyncTask extends AsyncTask<Void, Void, Boolean> {

		private String timestamp;

		public ModifyFinishTimeAsyncTask(String timestamp) {
			this.timestamp = timestamp;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			AppUtils.showLoading(mContext, mContext.getString(R.string.work_modify));
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// Sends the assignment's wkc_id with the new end-of-day timestamp built in onDateSet.
			// A null response counts as failure.
			JSONObject jsonObj =  HttpDao.homeworkById(mWorkInfoEntity.wkc_id, timestamp);
			if (null == jsonObj) {
				return false;
			}
			LogUtils.e(TAG,
					"abc debug ============================= object = " + jsonObj.toString());
			return JsonResultParser.isSuccess(jsonObj);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			AppUtils.dismissLoading();
			// On success the screen returns RESULT_OK and closes, so the caller can reload the
			// assignment with its new deadline.
			if (result) {
				Toast.makeText(mContext,
						mContext.getString(R.string.work_modify_success),
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(mContext,
						mContext.getString(R.string.work_modify_failed),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 提醒回复
	class RemindToReplyHworkAsyncAccessTask extends
			AsyncTask<Void, Void, Boolean> {
		String wkc_id = null;

		public RemindToReplyHworkAsyncAccessTask(String wkc_id) {
			this.wkc_id = wkc_id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			PreferenceStore store = new PreferenceStore(mContext, "UserInfo");
			String userID = store.getString("user_id", null);
			// The user id comes from the "UserInfo" preferences. Success is read from the
			// response's "success" flag; a failed reminder shows nothing.
			JSONObject object = HttpDao.remindToReplyHwork(userID, wkc_id);
			if (null == object) {
				return false;
			}

			return object.optBoolean("success");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				Toast.makeText(mContext,
						mContext.getString(R.string.remind_to_reply_success),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 可选班级
	class GetClassInfokAsyncAccessTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// Appends every returned class to mClassInfoList without clearing it first. Any
			// exception is only logged, so entries parsed before it stay in the list.
			PreferenceStore store = new PreferenceStore(mContext, "UserInfo");
			String userID = store.getString("user_id", null);
			try {
				JSONObject object = HttpDao.getClassinfo(userID, "1");
				if (null == object) {
					return false;
				}
				if (!JsonResultParser.isSuccess(object)) {
					return false;
				}
				JSONArray jsonArray = object.getJSONArray("data");
				if (null == jsonArray) {
					return false;
				}

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					ClassInfo classinfo = new ClassInfo(
							jsonObj.optString("uid"),
							jsonObj.optString("class_id"),
							jsonObj.optString("class_name"),
							jsonObj.optString("class_years"),
							jsonObj.optString("school_id"),
							jsonObj.optString("s_name"));
					mClassInfoList.add(classinfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reports success when at least one class is in the list, including entries added
			// before an exception.
			return mClassInfoList.size() == 0 ? false : true;
		};

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (!TextUtils.isEmpty(mClassInfoList.get(0).getClassName())) {

				}
			}
		}
	}

	/**
	 * Fetches the submitted answers for this assignment into the shared submitted list, then shows
	 * that list.
	 */
	class GetWorkSubmitInfoAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Clearing on the UI thread before the fetch keeps old entries out when the list is
			// reloaded.
			mSubmitWorkInfoEntityList.clear();
			AppUtils.showLoading(HomeWorkNewDetailActivity.this);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			JSONObject jsonInfo = HttpDao.commitHomework(mWorkInfoEntity.wkc_id);
			if (jsonInfo != null && JsonResultParser.isSuccess(jsonInfo)) {
				try {
					JSONArray dataArray = jsonInfo.getJSONArray("data");
					if (dataArray != null) {
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject dataObject = dataArray.getJSONObject(i);
							SubmitWorkInfoEntity submitWorkInfoEntity = new SubmitWorkInfoEntity();
							submitWorkInfoEntity.isSubmit = true;
							submitWorkInfoEntity.wkc_id = mWorkInfoEntity.wkc_id;
							
							submitWorkInfoEntity.class_id = mWorkInfoEntity.strSendClassId;
							submitWorkInfoEntity.re_id = dataObject.optString("re_id");
							submitWorkInfoEntity.hwa_content = dataObject.optString("hwa_content");
							submitWorkInfoEntity.studentUid = dataObject
									.optString("uid");
							submitWorkInfoEntity.strAvatar = dataObject
									.optString("avatar");
							submitWorkInfoEntity.strRealname = dataObject
									.optString("realname");
							submitWorkInfoEntity.strSubmitTime = dataObject
									.optString("re_create");
							int res_status = dataObject.optInt("re_recommend");
							submitWorkInfoEntity.isRecommend = res_status == 0 ? false
									: true;
							
							// Corrected state comes from re_resstatus, defaulting to false; a
							// score is read only for corrected work.
							submitWorkInfoEntity.isCorrect = dataObject.optBoolean("re_resstatus", false);
							
							if (submitWorkInfoEntity.isCorrect) {
								submitWorkInfoEntity.score = dataObject.optInt("re_res");
							}
							
							// re_create is read as a number and compared with lExpiredTime, which
							// initView treats as seconds. A submission after the deadline is
							// marked late.
							long lSubmitTime = Long.parseLong(submitWorkInfoEntity.strSubmitTime);
							if (lSubmitTime > mWorkInfoEntity.lExpiredTime) {
								submitWorkInfoEntity.isExpired = true;
							}
							else
							{
								submitWorkInfoEntity.isExpired = false;
							}

							// Every list is created even when a student has no files, so adapters
							// can read them without null checks.
							submitWorkInfoEntity.hwf_id = new ArrayList<String>();
							submitWorkInfoEntity.teacherFilePath = new ArrayList<String>();
							submitWorkInfoEntity.recordTime = new ArrayList<Integer>();
							submitWorkInfoEntity.strFilePath = new ArrayList<String>();
							submitWorkInfoEntity.teacherRecordTime = new ArrayList<Integer>();
							submitWorkInfoEntity.teacherRecordPath = new ArrayList<String>();
							submitWorkInfoEntity.teacherRecordId = new ArrayList<String>();
							// A missing "files" key leaves the student without files.
							JSONArray filesArray = dataObject
									.optJSONArray("files");
							if (filesArray != null) {
								for (int j = 0; j < filesArray.length(); j++) {
									JSONObject filesObject = filesArray
											.getJSONObject(j);
									// Each file key joins hwf_path and hwf_url with an underscore.
									String filePath = filesObject
											.optString("hwf_path")
											+ "_"
											+ filesObject.optString("hwf_url");
									String hwf_id = filesObject
											.optString("hwf_id");
									int time = filesObject.optInt("hwf_length");
									int type = filesObject.optInt("hwf_type");
									// Type 2 files are the student's work. Each adds one element
									// to hwf_id, recordTime, strFilePath and teacherFilePath, so
									// these four stay index-aligned. teacherFilePath takes the
									// first "mark" file, or the original when unmarked. Type 3
									// files are teacher comments and fill the three teacherRecord
									// lists. Other types are skipped.
									switch (type) {
									case 2: // 作业记录
										submitWorkInfoEntity.hwf_id.add(hwf_id);
										submitWorkInfoEntity.recordTime
												.add(time);
										submitWorkInfoEntity.strFilePath
												.add(filePath);
										
										JSONArray markArray = filesObject.optJSONArray("mark");
										if (markArray != null && markArray.length() > 0) {
											JSONObject markObject = markArray.optJSONObject(0);
											String markFilePath = markObject.optString("hwf_path")
													+ "_"
													+ markObject.optString("hwf_url");
											submitWorkInfoEntity.teacherFilePath
													.add(markFilePath);
										} else {
											submitWorkInfoEntity.teacherFilePath
													.add(filePath);
										}
										break;
									case 3: // 老师点评
										submitWorkInfoEntity.teacherRecordId
												.add(hwf_id);
										submitWorkInfoEntity.teacherRecordTime
												.add(time);
										submitWorkInfoEntity.teacherRecordPath
											.add(filePath);
										break;
									}
								}
							}

							submitWorkInfoEntity.isSubmitAnswer = true;
							mSubmitWorkInfoEntityList.add(submitWorkInfoEntity);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			AppUtils.dismissLoading();
			// The list is shown even if the request failed, in which case it is empty.
			showSubmitInfo();
		}

	}

	// getNotCommitStudentList
	class GetWorkUnSubmitInfoAsyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mUnSubmitWorkInfoEntityList.clear();
			AppUtils.showLoading(HomeWorkNewDetailActivity.this);
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// For students who have not submitted, only the display name is kept.
			JSONObject jsonObj = HttpDao.getNotCommitStudentList(mWorkInfoEntity.wkc_id);
			if (null == jsonObj) {
				return false;
			}

			if (!JsonResultParser.isSuccess(jsonObj)) {
				return false;
			}

			try {
				JSONArray jsonArray = jsonObj.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject uobj = jsonArray.getJSONObject(i);
					SubmitWorkInfoEntity submitWorkInfoEntity = new SubmitWorkInfoEntity();
					submitWorkInfoEntity.isSubmit = false;
					submitWorkInfoEntity.isExpired = false;
					submitWorkInfoEntity.strRealname = uobj.optString("realname");
					mUnSubmitWorkInfoEntityList.add(submitWorkInfoEntity);
				}
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			AppUtils.dismissLoading();
			// Shown whatever the result, so a failed fetch shows an empty list and a zero count.
			showUnSubmitInfo();

		}

	}
	
	
	/**
	 * Can be called with nothing playing. It stops and releases any player, clears the playing
	 * flag and puts the default icon back on the last playing tile.
	 */
	final void stopCurrentPttMedia() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		mIsVoicePalying = false;
		if (currentPalyingIV != null) {
			currentPalyingIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vioce_view_default));			
		}
	}
	

	/**
	 * 显示提交回答的作业
	 *
	 * @param mWorkType
	 *            0 表示已提交，1 表示未提交
	 */
	private void showWorkSubmitInfo(int mWorkType) {
		// The first request for a type inflates its view and starts the matching fetch, whose
		// onPostExecute attaches the view. Later requests only swap in the cached view, so the
		// data is not fetched again while this screen lives.
		if (mSubmitInfoView[mWorkType] == null) {
			if (mWorkType == 0) {
				mSubmitInfoView[mWorkType] = LayoutInflater.from(mContext).inflate(
						R.layout.submit_info_listview, null);

				new GetWorkSubmitInfoAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else if (mWorkType == 1) {
				mSubmitInfoView[mWorkType] = LayoutInflater.from(mContext).inflate(R.layout.unsubmit_info_listview, null);

				new GetWorkUnSubmitInfoAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} else {
			mFlContainer.removeAllViews();
			mFlContainer.addView(mSubmitInfoView[mWorkType]);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back key presses are redirected to the "more" button, whose handler stops audio and
		// finishes. Returning true consumes the event, so the default back handling never runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			((Button) findViewById(R.id.more)).performClick();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	private class GetWorkRightrateInfoAsyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Void... arg0) {
			// Stores the rate from data.rate into work_rate, then refreshes the correction text on
			// the UI thread.
			JSONObject jsonInfo = HttpDao.getWorkRightrate(mWorkInfoEntity.wkc_id);
			if (jsonInfo != null && JsonResultParser.isSuccess(jsonInfo)) {
				try {
					JSONObject jsonRightrate = jsonInfo.optJSONObject("data");
					if (jsonRightrate != null) {
						mWorkInfoEntity.work_rate = jsonRightrate.optInt("rate");
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			showCorrectInfo();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CALL_WORK_EDIT:
			//修改布置成功
			if (RESULT_OK == resultCode) {
				finish();
			}
			break;
		// The class picker returns the chosen class id; an empty id shows a hint and sends
		// nothing.
		case 4: // 发送给其他班
			if (RESULT_OK == resultCode) {
				String classId = data.getStringExtra("SelectClassActivity.selectedID");
				if (TextUtils.isEmpty(classId)) {
					AppUtils.showToast(HomeWorkNewDetailActivity.this,
							R.string.send_work_to_other_tips);
					return;
				}

				new SendWorkToOtherAsyncTask(classId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			break;
			
		// Rebuilds attachment tiles from files that the download dialog left on disk, then loads
		// the submitted list.
		case 5:
			/*
			 * 作业下载对话框关闭，无论用户是否成功下载作业附件，作业都要显示出来
			 */
			/***
			 * 如果文件本地不存在，不能加载
			 */
			if ( mWorkInfoEntity.strAttachmentFilePath != null && mWorkInfoEntity.strAttachmentFilePath.size() > 0 ) {
				for ( int i = 0; i < mWorkInfoEntity.strAttachmentFilePath.size(); i ++ ) {
					// Each attachment entry has the form fileId_name, split at the first
					// underscore. The local path is WORK_DATA_PATH followed by the id and the
					// sanitized local name. Files not found on disk are skipped. recordTime is
					// read at the same index, so it must align with strAttachmentFilePath.
					int index = mWorkInfoEntity.strAttachmentFilePath.get(i).indexOf("_");
					String fileId = mWorkInfoEntity.strAttachmentFilePath.get(i).substring(0, index);
					String fileName = AppUtils.getLocalName(AppUtils.getSafeName(mWorkInfoEntity.strAttachmentFilePath.get(i).substring(index + 1)));
	
					String filePath = SuperConstants.WORK_DATA_PATH + fileId + fileName;
					if ( new File(filePath).exists() ) {
						int type = 0;
						if ( FileUtils.isImageFile(filePath) ) {
							type = TYPE_IMAGE;
						} else if ( FileUtils.isAudioFile(filePath) ) {
							type = TYPE_RECORD;
						} else {
							type = TYPE_DOC;
						}
						addAttachmentView(filePath, type, mWorkInfoEntity.recordTime.get(i));
					}
				}
				
	        	holder.hsv.setVisibility(View.VISIBLE);
	        	showWorkSubmitInfo(0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This is the title-bar button that the back key also triggers; audio is stopped before
		// leaving.
		case R.id.more:
			stopCurrentPttMedia();
			finish();
			break;
		case R.id.public_btn:
			moreWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		// Opens the editor for a result; RESULT_OK from it closes this screen via
		// onActivityResult.
		case R.id.modify_button: {
			stopCurrentPttMedia();
			
			Intent intent = new Intent(this, HomeWorkNewEditActivity.class);
			intent.putExtra("work", mWorkInfoEntity);
			startActivityForResult(intent, CALL_WORK_EDIT);
		}
			break;
		
		// The correction report only opens when someone has submitted.
		case R.id.correct_report_rl:
			if (mWorkInfoEntity.commitCount == 0) {
				Toast.makeText(mContext, R.string.current_work_no_student_submit, Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, HomeWorkNewCorrectDetailActivity.class);
				intent.putExtra("WorkInfoEntity", mWorkInfoEntity);
				startActivity(intent);
			}
			break;

		case R.id.modify:
			moreWindow.dismiss();
			Intent intent = new Intent(this, HomeWorkNewEditActivity.class);
			intent.putExtra("work", mWorkInfoEntity);
			startActivityForResult(intent, CALL_WORK_EDIT);
			break;
		case R.id.modify_finish_time:
			moreWindow.dismiss();
			MyOnDateSetListener listener = new MyOnDateSetListener();
			// The picker opens on the current due date. It cannot go earlier than today's
			// midnight, and its latest date is the fixed end limit passed to Date2Millisecond.
			MyDatePickerDialog picker = new MyDatePickerDialog(this,
						listener, my_year, my_month,
						my_day);

			DatePicker datePicker = picker.getDatePicker();
			datePicker.setMinDate(Date2Millisecond( formateTime() ));
			datePicker.setMaxDate(Date2Millisecond("2037年12月31日 23时59分59秒"));
			picker.show();
			break;
		case R.id.back_home_work:
			moreWindow.dismiss();
			// From a list the screen just closes to reveal it; otherwise the homework list is
			// started first.
			if ( isList ) {
				finish();
			} else {
				startActivity(new Intent(this, HomeWorkNewActivity.class));
				finish();
			}
			break;
		// Each label switches the container to its list, using the loader that matches the mode.
		case R.id.unsubmit_text: // 未提交
			if ( isPreviewReview ) {
				showPreviewReviewWorkSubmitInfo(1);
			} else {
				showWorkSubmitInfo(1);
			}
			break;
		case R.id.submit_text: // 已提交
			if ( isPreviewReview ) {
				showPreviewReviewWorkSubmitInfo(0);
			} else {
				showWorkSubmitInfo(0);
			}
			break;
		case R.id.alarm: // 提醒回复
			new RemindToReplyHworkAsyncAccessTask(mWorkInfoEntity.wkc_id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case R.id.preview_review_content_text: // 课本复习
		{
			// mContext is this activity, so this starts the preview detail screen on top of it.
			Intent lintent = new Intent(mContext, HomeWorkPreviewReviewDetailActivity.class);
			lintent.putExtra("isDetail", true);
			lintent.putExtra("K_Code", K_Code);
			mContext.startActivity(lintent);
		}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView, which looks up views in it.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home_work_new_detail);
		initView(this);
	}

	@Override
	protected void onDestroy() {
		// Releases the player before the activity goes away so audio does not keep playing.
		stopCurrentPttMedia();
		super.onDestroy();
		System.gc();
	}

	/**
	 * Filled by GetClassInfokAsyncAccessTask with the classes returned for the user.
	 */
	ArrayList<ClassInfo> mClassInfoList = new ArrayList<ClassInfo>();

	// 发送给其他班
	class SendWorkToOtherAsyncTask extends AsyncTask<Void, Void, Boolean> {

		private String classId;

		public SendWorkToOtherAsyncTask(String classId) {
			super();
			this.classId = classId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			AppUtils.showLoading(mContext,
					mContext.getString(R.string.sending_work));
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// Uses work_id rather than wkc_id, with a deadline at the end of the day held in my_*.
			JSONObject object = HttpDao.homeworkToOtherClass(
					mWorkInfoEntity.work_id, classId, AppUtils.toTimestamp(formatDate() + " 23时59分59秒"));
			if (null == object) {
				return false;
			}
			LogUtils.e(TAG,
					"abc debug ============================= object = " + object.toString());
			return JsonResultParser.isSuccess(object);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			AppUtils.dismissLoading();
			if (result) {
				Toast.makeText(mContext,
						mContext.getString(R.string.send_work_success),
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(mContext,
						mContext.getString(R.string.send_work_failed),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	/**
	 * Loads the preview/review summary: submit counts, rate, proficiency, time and both student
	 * lists. It parses into task-owned lists on the background thread and copies them into the
	 * shared static lists only in onPostExecute, so the bound lists change only on the UI thread.
	 */
	public class GetLeleWorkDetailAsyncAccessTask extends
			AsyncTask<Void, Void, Boolean> {

		String wkc_id = null;

		public GetLeleWorkDetailAsyncAccessTask(String wkc_id) {
			this.wkc_id = wkc_id;
		}

		private String correctRate = null;
		private String proficiency = null;
		private String answerTime = null;
		private ArrayList<SubmitWorkInfoEntity> loadedSubmitList = new ArrayList<SubmitWorkInfoEntity>();
		private ArrayList<SubmitWorkInfoEntity> loadedUnSubmitList = new ArrayList<SubmitWorkInfoEntity>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showLoading(mContext);
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {

			// mUncommitstu collects the unsubmitted names joined by ", ".
			mUncommitstu = "";
			loadedSubmitList.clear();
			loadedUnSubmitList.clear();

			PreferenceStore store = new PreferenceStore(mContext, "UserInfo");
			String userId = store.getString("user_id", null);

			JSONObject jsonOb = HttpDao.ledetailres(userId, wkc_id);
			if (null == jsonOb) {
				return false;
			}

			boolean result = jsonOb.optBoolean("success");
			if (!result) {
				return false;
			}

			try {
				JSONObject data = jsonOb.optJSONObject("data");
				if (null == data) {
					return false;
				}
				// The not-submitted count is derived as num minus commitnum; 40 and 25 give 15.
				mWorkInfoEntity.commitCount = data.optInt("commitnum");
				int total = data.optInt("num");
				mWorkInfoEntity.notCommitCount = total
						- mWorkInfoEntity.commitCount;
				JSONObject commitres = data.optJSONObject("commitres");
				if (null != commitres) {
					int percent = commitres.optInt("percent");
					// percent 85 becomes "85%". timespan is divided by 60 with integer truncation,
					// so 150 gives "2".
					correctRate = percent + "%";

					proficiency = commitres.optString("desc");
					int timespan = commitres.optInt("timespan");
					answerTime = (timespan / 60) + "";
				}
				JSONArray uncommitstu = data.optJSONArray("uncommitstu");
				if (null != uncommitstu) {
					for (int i = 0; i < uncommitstu.length(); i++) {
						JSONObject object = uncommitstu.optJSONObject(i);
						if (null != object) {
							if (i > 0) {
								mUncommitstu += ", ";
							}
							mUncommitstu += object.optString("realname");
							SubmitWorkInfoEntity unEntity = new SubmitWorkInfoEntity();
							unEntity.isSubmit = false;
							unEntity.isExpired = false;
							unEntity.strRealname = object.optString("realname");
							loadedUnSubmitList.add(unEntity);
						}
					}

				}
				JSONArray commitstu = data.optJSONArray("commitstu");
				if (null != commitstu) {
					for (int i = 0; i < commitstu.length(); i++) {
						JSONObject object = commitstu.optJSONObject(i);
						if (null != object) {
							SubmitWorkInfoEntity entity = new SubmitWorkInfoEntity();
							entity.studentUid = object.optString("uid");
							entity.strAvatar = object.optString("avatar");
							entity.strRealname = object.optString("realname");
							loadedSubmitList.add(entity);
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Still true if parsing threw partway, so any partial data gets shown.
			return result;
		};

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			AppUtils.dismissLoading();
			// Both shared lists are replaced whatever the result, so a failure can leave them
			// empty.
			mSubmitWorkInfoEntityList.clear();
			mSubmitWorkInfoEntityList.addAll(loadedSubmitList);
			mUnSubmitWorkInfoEntityList.clear();
			mUnSubmitWorkInfoEntityList.addAll(loadedUnSubmitList);

			if (result) {
				// Statistics appear only when someone submitted; a missing value shows the no-data
				// text in the default colour.
				if ( mWorkInfoEntity.commitCount > 0 ) {
					if (!TextUtils.isEmpty(correctRate)) {
						holder.correctRateText.setText(correctRate);
						holder.correctRateText.setTextColor(mContext.getResources().getColor(R.color.lele_correct_report_data_color));
					} else {
						holder.correctRateText.setText(R.string.none_data);
						holder.correctRateText.setTextColor(mContext.getResources().getColor(R.color.lele_correct_report_default_color));
					}
					
					if (!TextUtils.isEmpty(proficiency)) {
						holder.proficiencyText.setText(proficiency);
						holder.proficiencyText.setTextColor(mContext.getResources().getColor(R.color.lele_correct_report_data_color));
					} else {
						holder.proficiencyText.setText(R.string.none_data);
						holder.proficiencyText.setTextColor(mContext.getResources().getColor(R.color.lele_correct_report_default_color));
					}
					
					if (!TextUtils.isEmpty(answerTime)) {
						holder.answerTimeText.setText(answerTime);
						holder.answerTimeText.setTextColor(mContext.getResources().getColor(R.color.lele_correct_report_data_color));
					} else {
						holder.answerTimeText.setText(R.string.none_data);
						holder.answerTimeText.setTextColor(mContext.getResources().getColor(R.color.lele_correct_report_default_color));
					}
				} else {
					holder.correctRateText.setText(R.string.none_data);
					holder.correctRateText.setTextColor(mContext.getResources().getColor(R.color.lele_correct_report_default_color));
					holder.proficiencyText.setText(R.string.none_data);
					holder.proficiencyText.setTextColor(mContext.getResources().getColor(R.color.lele_correct_report_default_color));
					holder.answerTimeText.setText(R.string.none_data);
					holder.answerTimeText.setTextColor(mContext.getResources().getColor(R.color.lele_correct_report_default_color));
				}
				
				holder.submitText.setText(mWorkInfoEntity.commitCount+mContext.getString(R.string.have_submit));
				holder.unsubmitText.setText(mWorkInfoEntity.notCommitCount+mContext.getString(R.string.not_submit));
				
				// Shows the submitted list built from the copied data.
				showPreviewReviewWorkSubmitInfo(0);
			} else {
				holder.correctRateText.setText(R.string.none_data);
				holder.correctRateText.setTextColor(mContext.getResources().getColor(R.color.lele_correct_report_default_color));
				holder.proficiencyText.setText(R.string.none_data);
				holder.proficiencyText.setTextColor(mContext.getResources().getColor(R.color.lele_correct_report_default_color));
				holder.answerTimeText.setText(R.string.none_data);
				holder.answerTimeText.setTextColor(mContext.getResources().getColor(R.color.lele_correct_report_default_color));
			}
		}
	}
	
	/**
	 * Comma-separated names of students who have not submitted, rebuilt by each summary load.
	 */
	String mUncommitstu = "";

	@Override
	protected void onResume() {
		super.onResume();
		if ( mHomeWorkSubmitListAdpter != null ) {
			mHomeWorkSubmitListAdpter.notifyDataSetChanged();
		}
		showCorrectInfo();
	}
	
	/**
	 * Set only by showSubmitInfo; stays null until the submitted list has been bound once.
	 */
	private HomeWorkSubmitListAdpter mHomeWorkSubmitListAdpter = null;
}
