/*
 * Runs the screen for creating a homework or editing one passed in as a WorkInfoEntity, with a
 * title, a deadline, content, up to MAX_VIEW_NUM attachments and the classes to send to.
 * Attachments live only as children of mLlFiles, each tagged with a ViewHolder giving its path,
 * type and recording seconds; submitWork and the click handlers read the list from there. The
 * deadline is kept in my_year, my_month and my_day, which calcDate, the date picker and the
 * edit-mode prefill all write and formatDate renders. submitWork validates the form and builds an
 * entity: with attachments it first opens UploadWorkDialog and submits from onActivityResult;
 * without them it runs SubmitWorkAsyncAccessTask at once. The class list is fetched in the
 * background when the screen opens.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hht.superapp.adapter.HomeWorkClassListAdapter;
import com.android.hht.superapp.dialog.UploadWorkDialog;
import com.android.hht.superapp.entity.ClassInfo;
import com.android.hht.superapp.entity.WorkInfoEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.util.Session;
import com.android.hht.superapp.util.SuperConstants;
import com.android.hht.superapp.view.MyListView;
import com.android.hht.superapp.view.ScrollViewEdit;
import com.android.hht.superproject.PictureClassActivity;
import com.android.hht.superproject.PictureShowActivity;
import com.android.hht.superproject.dialog.ConfirmDialog;
import com.android.hht.superproject.dialog.ConfirmListener;
import com.android.hht.superproject.json.ResultChecker;
import com.android.hht.superproject.type.SelectFileType;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.FileUtils;
import com.android.hht.superproject.util.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 新建/编辑作业界面:提交作业,成功后结束Activity,否则显示提示信息
 */
public class HomeWorkNewEditActivity extends RootActivity implements OnClickListener, ConfirmListener {

	private final static String TAG = "HomeWorkNewEditActivity";
	// 弹出菜单
	private PopupWindow uploadWindow;

	/**
	 * Title input; initView gives it a clear icon on its right that shows while it has focus and
	 * text.
	 */
	EditText titleEdit;
	private EditText contentEdit;
	TextView dateText;

	/**
	 * Limit on the attachment count across images, recordings and documents together; each add
	 * button checks mLlFiles' child count against it.
	 */
	private final static int MAX_VIEW_NUM = 10;

	/**
	 * Drawable of the clear icon while it is shown, or null when hidden; the title's touch
	 * listener uses its size to hit-test taps, so null turns that test off.
	 */
	Drawable dRight = null;
	private Calendar calendar;
	/**
	 * Deadline parts; my_month is zero-based like Calendar.MONTH, and formatDate adds 1 for
	 * display.
	 */
	int my_year;
	int my_month;
	int my_day;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (1) maps to index 0.
	 */
	private static final String[] WEEK_NAME = { "周日", "周一", "周二", "周三", "周四",
			"周五", "周六" };
	Context mContext;

	/**
	 * Names camera photos by capture time to the second, so two shots within one second get the
	 * same name.
	 */
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
	/**
	 * Path of the photo the camera is asked to write; doTakeCameraFromFile sets it and the
	 * CALL_SYSTEM_CAMERA result reads it back, as the camera intent returns no path.
	 */
	private String fullpath = null;

	/**
	 * Horizontal strip around mLlFiles; it is hidden when no attachment is left and shown again by
	 * addAttachmentView.
	 */
	HorizontalScrollView mHsvFiles;
	LinearLayout mLlFiles;

	/**
	 * Side of the square attachment thumbnail in pixels, set in initView to 48dp.
	 */
	private int mIntImageWidth = 0;
	/**
	 * Width in dp for attachment names, scaled by density in initView and then used in pixels by
	 * setText.
	 */
	private float mfTextWidth = 70.0f;

	// 图片，录音，文件标识
	private static final int TYPE_IMAGE = 0;
	/**
	 * Type codes stored in ViewHolder.type and used to choose the icon, the click action and
	 * whether deleting also removes the file from disk.
	 */
	private static final int TYPE_RECORD = 1;
	private static final int TYPE_DOC = 2;

	/**
	 * Comma-separated class ids sent with the work; filled from the adapter when commit is tapped
	 * or from a CALL_SELECT_CLASS result, and submitWork refuses to go on while it is empty.
	 */
	private String mStrSelectClassID = null;

	private String mStrSelectClassName = null;

	/**
	 * Player for the recording being played, or null; it is released on completion, on stop, on a
	 * failed start and in onDestroy.
	 */
	MediaPlayer mPlayer = null;
	boolean mIsVoicePalying = false;

	/**
	 * Work being edited, or null for a new one; it decides the screen title, the prefill, the
	 * locked classes and whether submission calls edit or create.
	 */
	WorkInfoEntity mWorkInfoEntity = null;

	/**
	 * Edit area told about mSvContent in initView so it can coordinate with the outer scroll view.
	 */
	private ScrollViewEdit mScrollViewEdit = null;

	// 作业对下的班级信息列表
	ArrayList mClassInfoList = new ArrayList();
	// 班级列表适配器
	HomeWorkClassListAdapter mAdapter = null;

	/**
	 * Preview/review mode, read from the intent: content and tools panels are hidden, the content
	 * becomes K_Code_K_Name, the title uses the passed subject and the work is created with type
	 * "4".
	 */
	boolean isPreviewReview = false;

	/**
	 * Panels hidden in preview/review mode, where content is not typed.
	 */
	private LinearLayout mLlContent = null;
	private LinearLayout mLlTools = null;

	/**
	 * Subject passed in preview/review mode; getDefaultWorkTitle uses it in place of the stored
	 * teaching subject.
	 */
	private String mSubject = null;

	/**
	 * K_Code and K_Name come from the intent in preview/review mode and are joined with "_" as the
	 * work content.
	 */
	private String K_Code = null;

	private String K_Name = null;

	/**
	 * Row that toggles isSyncGroups and the switch image beside it.
	 */
	private LinearLayout mLlSync = null;
	private ImageView mIvGroups = null;

	/**
	 * Sent only when a new work is created; editing ignores it.
	 */
	boolean isSyncGroups = false;

	/**
	 * Outer scroll view of the form.
	 */
	private ScrollView mSvContent;

	/**
	 * 对年月日的增加,要注意边界条件,最大为2037年12月31日
	 */
	private void calcDate(int n) {
		// Only one carry into the next month is made, so n should not exceed the shortest month
		// length; initView passes 7.
		my_day += n;
		int days;
		// Month lengths use Calendar's zero-based month constants, the same scale my_month holds.
		switch (my_month) {
		case Calendar.JANUARY:
		case Calendar.MARCH:
		case Calendar.MAY:
		case Calendar.JULY:
		case Calendar.AUGUST:
		case Calendar.OCTOBER:
		case Calendar.DECEMBER: // 大月
			days = 31;
			break;
		case Calendar.APRIL:
		case Calendar.JUNE:
		case Calendar.SEPTEMBER:
		case Calendar.NOVEMBER:
			days = 30;
			break;
		case Calendar.FEBRUARY:
			// Gregorian leap year: divisible by 4 but not by 100, or divisible by 400.
			if ((my_year % 4 == 0) && (my_year % 100 != 0)
					|| (my_year % 400 == 0)) {
				days = 29;
			} else {
				days = 28;
			}
			break;
		// Reached only if my_month is outside 0 to 11.
		default:
			days = 30;
		}// 超过当月天数则进到下个月

		// Example: day 28 of a 31-day month plus 7 is 35, which is more than 31, so it becomes day
		// 4 of the next month; past December the month wraps to 0 and the year goes up.
		if (my_day > days) {
			my_day -= days;
			my_month++;
			// 11 is Calendar.DECEMBER, so a value above it leaves the year.
			if (my_month > 11) // 12月
			{
				my_month = 0;
				my_year++;
			}
			// Clamps to the last day of the date picker's range, the same upper bound onClick
			// gives setMaxDate.
			if (my_year > 2037) {
				my_year = 2037;
				my_month = 11;
				my_day = 31;
			}
		}
	}

	/**
	 * Renders the deadline fields with the year, month and day resource strings as separators,
	 * adding 1 to the zero-based month; the result is both shown and later parsed by submitWork
	 * and initView.
	 */
	final String formatDate() {

		return String.format(
				"%02d" + mContext.getString(R.string.str_year) + "%02d"
						+ mContext.getString(R.string.str_month) + "%02d"
						+ mContext.getString(R.string.str_day), my_year,
				my_month + 1, my_day);
	}

	/**
	 * Builds today's date at midnight in the form Date2Millisecond parses, for the picker's
	 * minimum; parsing only works if the year, month and day resource strings match that pattern's
	 * literal characters.
	 */
	private String formateTime() {
		int nYear = calendar.get(Calendar.YEAR);
		int nMonth = calendar.get(Calendar.MONTH);
		int nDay = calendar.get(Calendar.DAY_OF_MONTH);
		return String.format("%02d" + mContext.getString(R.string.str_year)
				+ "%02d" + mContext.getString(R.string.str_month) + "%02d"
				+ mContext.getString(R.string.str_day), nYear, nMonth + 1, nDay)
				+ " 00时00分00秒";
	}

	/**
	 * 得到系统默认的作业标题 日期+课程名+作业
	 */
	private String getDefaultWorkTitle() {
		// Uses today's date from calendar, not the deadline.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 and month from 0, hence --weekDay and ++month
		// below.
		int weekDay = calendar.get(Calendar.DAY_OF_WEEK);

		String subject = null;
		// In preview/review mode the subject comes from the intent; otherwise it is the stored
		// teaching subject, or empty if none is stored.
		if (isPreviewReview) {
			subject = mSubject;
		} else {
			PreferenceStore sharePre = new PreferenceStore(mContext, "UserInfo");
			subject = sharePre.getString("tech_subject", "");
		}

		// Example: month index 2, day 5 and DAY_OF_WEEK 4 give "3", the month string, "5", the day
		// string, then "(周三)", the subject and the homework string.
		return String.format(("%d" + mContext.getString(R.string.str_month)
				+ "%d" + mContext.getString(R.string.str_day)), ++month, day)
				+ "(" + WEEK_NAME[--weekDay] + ")" + subject
				+ mContext.getString(R.string.str_hw);
	}

	/**
	 * 添加附件视图(图片、录音或文件)
	 */
	private void addAttachmentView(String fullpath, int nType, int nRecordTime) {
		// Each attachment is one inflated files_item added to the end of mLlFiles, so the strip's
		// child order is the order submitWork later sends.
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View contentView = inflater.inflate(R.layout.files_item, null);

		// The holder is set as the view's tag; every other method finds an attachment's path, type
		// and length through getTag on mLlFiles' children.
		final ViewHolder viewHolder = new ViewHolder();
		viewHolder.v = contentView;
		viewHolder.ivPhoto = (ImageView) contentView.findViewById(R.id.iv_photo);
		viewHolder.tvName = (TextView) contentView.findViewById(R.id.tv_photo_name);
		viewHolder.ivDel = (ImageView) contentView.findViewById(R.id.iv_delete);
		viewHolder.tvTime = (TextView) contentView.findViewById(R.id.tv_record_time);

		viewHolder.path = fullpath;
		viewHolder.type = nType;
		viewHolder.second = nRecordTime;
		// Recordings also show their length in seconds.
		contentView.setTag(viewHolder);

		Bitmap srcBitmap = null;
		// Recordings also show their length in seconds.
		switch (nType) {
		// The image is decoded at reduced size within 1024 by 1024 before the square thumbnail is
		// cut, which keeps large photos from being fully loaded.
		case TYPE_IMAGE:
			{
				// 获取图片缩略图
				srcBitmap = AppUtils.decodeSampledBitmap(fullpath, 1024, 1024);
				break;
			}

		case TYPE_RECORD:
			{
				// Recordings and documents get a fixed icon instead of a preview; documents pick
				// theirs from the file name.
				srcBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.voice);
				viewHolder.tvTime.setText(nRecordTime + "\"");
				viewHolder.tvTime.setVisibility(View.VISIBLE);
				break;
			}

		case TYPE_DOC:
			{
				// The icon id comes from the file path, so the same extension always shows the
				// same icon.
				int defaultImgID = FileUtils.getFileIconId(fullpath, true);
				srcBitmap = BitmapFactory.decodeResource(mContext.getResources(), defaultImgID);
				break;
			}
		}

		// Crops and scales the source to a square of mIntImageWidth pixels.
		Bitmap desBitmap = ThumbnailUtils.extractThumbnail(srcBitmap,
				mIntImageWidth, mIntImageWidth);
		viewHolder.ivPhoto.setImageBitmap(desBitmap);

		// 设置文件名
		setText(viewHolder.tvName, mfTextWidth, getFilename(fullpath));

		// After adding, the strip is shown if hidden and is scrolled to the right end once layout
		// has run, so the new item is in view.
		mLlFiles.addView(contentView);

		if (mHsvFiles.getVisibility() == View.GONE) {
			mHsvFiles.setVisibility(View.VISIBLE);
		}

		// 移至最右端
		mHsvFiles.post(new Runnable() {

			@Override
			public void run() {
				mHsvFiles.fullScroll(View.FOCUS_RIGHT);
			}

		});

		// The listener is looked up again on each click by matching the clicked view against each
		// child's holder, so it acts on the attachment's current position after others are
		// removed.
		viewHolder.v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only the first child whose root view is the clicked view is handled; the outer
				// break ends the search.
				final int childCount = mLlFiles.getChildCount();
				for (int i = 0; i < childCount; i++) {
					ViewHolder vh = (ViewHolder) mLlFiles.getChildAt(i).getTag();
					// Skips children without a holder and all children other than the clicked one.
					if (vh == null || vh.v != v) {
						continue;
					}

					switch (vh.type) {
						// 查看图片
						case TYPE_IMAGE:
							{
								// The viewer gets every image attachment in strip order and starts
								// at this image's index; a duplicate path resolves to its first
								// position.
								ArrayList<String> picPathList = new ArrayList<String>();
								for (int j = 0; j < childCount; j++) {
									ViewHolder childVh = (ViewHolder) mLlFiles.getChildAt(j).getTag();
									if (childVh != null && childVh.type == TYPE_IMAGE) {
										picPathList.add(childVh.path);
									}
								}

								// Falls back to 0 if the path is not found.
								int imgIndex = 0;
								int size = picPathList.size();
								for (int j = 0; j < size; j++) {
									if (vh.path.equals(picPathList.get(j))) {
										imgIndex = j;
										break;
									}
								}

								Intent intent = new Intent(mContext, PictureShowActivity.class);
								intent.putExtra("pic_current_index", imgIndex);
								intent.putStringArrayListExtra("pic_path_list", picPathList);
								// Opens the viewer in show-only mode with deletion turned off.
								intent.putExtra("pic_need_delete", false);
								startActivity(intent);
								break;
							}


						// 播放录音
						case TYPE_RECORD:
							{
								// Tapping the recording that is playing stops it and ends there;
								// tapping another one stops the current one and then starts the
								// new one.
								if (mIsVoicePalying) {
									boolean isCurrentRecord = false;
									if (currentPalyingIV == vh.ivPhoto) {
										isCurrentRecord = true;
									}

									// Stops before the restart so two players never run at once,
									// and resets the old item's icon.
									stopCurrentPttMedia();
									if (isCurrentRecord) {
										break;
									}
								}

								// Empty paths and files missing from disk are ignored with no
								// message.
								if (!TextUtils.isEmpty(vh.path)) {
									// Playback setup runs on the UI thread because it changes
									// icons and playback state fields.
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											File file = new File(vh.path);
											if (file.exists()) {
												try {
													LogUtils.d(TAG, "voice status:" + mIsVoicePalying);
													// prepare is synchronous, so the file is ready
													// before start; the player stays in mPlayer so stop,
													// completion and onDestroy can release it.
													mPlayer = new MediaPlayer();
													mPlayer.setDataSource(vh.path);
													mPlayer.prepare();
													mPlayer.start();

													mIsVoicePalying = true;
													currentPalyingIV = vh.ivPhoto;
													currentPalyingIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.voice_play));
													// 监听播放是否完成
													mPlayer.setOnCompletionListener(new OnCompletionListener() {

														@Override
														public void onCompletion(MediaPlayer arg0) {
															// On completion the icon goes back to the idle voice
															// image and the playback state is cleared before the
															// player is released.
															currentPalyingIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.voice));
															mIsVoicePalying = false;
															currentPalyingIV = null;
															if (mPlayer != null) {
																mPlayer.release();
																mPlayer = null;
															}
														}

													});
												} catch (IllegalArgumentException e) {
													// A failed start is logged and the player released
													// so no half-built player stays in mPlayer.
													LogUtils.e(TAG, "ptt paly  failed" + e.toString());
													mPlayer.release();
													mPlayer = null;
												} catch (IOException e) {
													LogUtils.e(TAG, "ptt paly  failed" + e.toString());
													mPlayer.release();
													mPlayer = null;
												}
											}
										}

									});
								}
								break;
							}

						// 打开文件
						case TYPE_DOC:
							{
								AppUtils.openFile(mContext, vh.path);
								break;
							}
					}

					break;
				}
			}

		});

		// Deleting also finds the attachment by matching the tapped delete icon against each
		// child's holder.
		viewHolder.ivDel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 找到所在的view
				int childCount = mLlFiles.getChildCount();
				for (int i = 0; i < childCount; i++) {
					ViewHolder vh = (ViewHolder) mLlFiles.getChildAt(i).getTag();
					if (vh == null || vh.ivDel != v) {
						continue;
					}

					// A recording that is playing is stopped before it can be removed.
					if (currentPalyingIV == vh.ivPhoto) {
						stopCurrentPttMedia();
					}

					final String path = vh.path;
					final int type = vh.type;

					// The index and child count are those at tap time; the removal in the dialog
					// callback uses them.
					final int seq = i;

					ConfirmDialog confirm = new ConfirmDialog(mContext);
					confirm.showContent(R.string.hint_del_picture_or_voice);
					confirm.setConfirmListener(new ConfirmListener() {

						@Override
						public void dialogConfrim() {
							// Only recordings are deleted from disk, since this screen created
							// them; images and documents stay as files and are only removed from
							// the list.
							if (TYPE_RECORD == type) {
								File file = new File(path);
								if (file.exists()) {
									file.delete();
								}
							}

							// If the deleted item was the only attachment, the strip is hidden.
							mLlFiles.removeViewAt(seq);
							if (1 == childCount) {
								mHsvFiles.setVisibility(View.GONE);
							}
						}

					});

					break;
				}
			}

		});

	}

	// 文本宽度超出时截断并加上省略号
	public static void setText(TextView textView, float shownWidth, String text) {
		// Shows text whole if it fits in shownWidth pixels; otherwise cuts characters from the
		// end, adding "...", until the measured width fits.
		TextPaint paint = textView.getPaint();
		float fWidth = paint.measureText(text);

		// A width exactly equal to shownWidth still goes to the truncating branch, where the first
		// candidate checked is one character shorter.
		if (fWidth < shownWidth) {
			textView.setText(text);
		} else {
			int nLen = text.length();
			// Tries the longest prefix first, so the first fit is the longest one; if no prefix of
			// one or more characters fits, no text is set and the view keeps whatever it showed.
			for (int i = nLen - 1; i > 0; i--) {
				String strText = text.substring(0, i);
				strText += "...";
				fWidth = paint.measureText(strText);
				if (fWidth <= shownWidth) {
					textView.setText(strText);
					break;
				}
			}
		}
	}

	/**
	 * Thumbnail of the recording that is playing; it is compared with a holder's ivPhoto to tell
	 * whether a tap or deletion targets the current recording.
	 */
	ImageView currentPalyingIV;

	/**
	 * Stops and releases any player, clears the playing flag and resets the current recording's
	 * icon; calling it when nothing plays only resets state.
	 */
	final void stopCurrentPttMedia() {
		//stop current play
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}

		// currentPalyingIV is not cleared here, so its icon is reset again on the next call.
		mIsVoicePalying = false;
		if (currentPalyingIV != null) {
			currentPalyingIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.voice));
		}

	}

	/**
	 * Called when the quit confirmation is accepted; the caller gets RESULT_CANCELED.
	 */
	@Override
	public void dialogConfrim() {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Returns the last path segment, or null for a null or empty path.
	 */
	private String getFilename(String fullpath) {
		if (TextUtils.isEmpty(fullpath)) {
			return null;
		}

		File file = new File(fullpath);
		return file.getName();
	}

	/**
	 * Back is routed through the left button's click so it shows the same quit confirmation
	 * instead of closing at once; only the key-down event is consumed here.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Button mBtnLft = (Button) findViewById(R.id.btn_left);
			mBtnLft.performClick();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Image paths in strip order, handed to the picture picker as the current selection.
	 */
	private ArrayList getPicList() {
		ArrayList picList = new ArrayList();
		int childCount = mLlFiles.getChildCount();
		for (int i = 0; i < childCount; i++) {
			ViewHolder vh = (ViewHolder) mLlFiles.getChildAt(i).getTag();
			if (vh.type == TYPE_IMAGE) {
				picList.add(vh.path);
			}
		}

		return picList;
	}

	/**
	 * 调用相机拍照,照片保存到图片下载目录
	 */
	protected void doTakeCameraFromFile() {
		// The directory is created if needed, then the camera is told to write the photo to a
		// time-named PNG there.
		try {
			String imageRootDir = SuperConstants.DOWNLOAD_IMAGE_PATH;
			File dir = new File(imageRootDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// The name follows formatter's pattern with a ".png" suffix, placed directly after
			// SuperConstants.DOWNLOAD_IMAGE_PATH.
			String fileName = formatter.format(new Date()) + ".png";
			// Kept in the field because the camera result carries no path.
			fullpath = imageRootDir + fileName;

			File imgFile = new File(fullpath);
			Uri imageFileUri = Uri.fromFile(imgFile);

			// 启动Camera的Intent
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera save to this file instead of returning a bitmap.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
			intent.putExtra("orientation", 0);
			startActivityForResult(intent, SuperConstants.CALL_SYSTEM_CAMERA);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request code adds or replaces attachments, sets the class, or starts submission;
		// non-OK results are ignored.
		switch (requestCode) {
		case SuperConstants.CALL_SYSTEM_CAMERA: {
			if (RESULT_OK == resultCode) {
				// 通知相册更新
				File file = new File(fullpath);
				// Asks the media scanner to index the new photo so it shows up in the gallery.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

				addAttachmentView(fullpath, TYPE_IMAGE, 0);
			}
			break;
		}
		case SuperConstants.CALL_SYSTEM_ALBUMS:
			// 弃用之前添加的图片
			if (RESULT_OK == resultCode) {

				// The picker returns the whole image selection, including images already attached,
				// because getPicList was sent to it.
				String[] newAddedPic = data.getStringArrayExtra("SelectPicturesActivity.selectedPicturePath");
				if (newAddedPic == null || newAddedPic.length == 0) {
					AppUtils.showToast(this, R.string.hint_select_work_picture_first);
					break;
				}

				int length = newAddedPic.length;
				// All current image attachments are removed before the new selection is added, so
				// images are replaced while recordings and documents stay; going from the end
				// keeps unvisited indices from shifting.
				for (int i = mLlFiles.getChildCount() - 1; i >= 0; i--) {
					ViewHolder vh = (ViewHolder) mLlFiles.getChildAt(i).getTag();
					if (vh != null && vh.type == TYPE_IMAGE) {
						mLlFiles.removeViewAt(i);
					}
				}

				// Each picked image is added at the end of the strip, after the kept recordings
				// and documents.
				for (int i = 0; i < length; i++) {
					addAttachmentView(newAddedPic[i], TYPE_IMAGE, 0);
				}
			}
			break;

		case SuperConstants.CALL_SYSTEM_FILE:
			// 上传file文件
			if (RESULT_OK == resultCode) {
				String[] newAddedDoc = data.getStringArrayExtra("SelectFileActivity.selectedFilePath");
				if (newAddedDoc == null || newAddedDoc.length == 0) {
					AppUtils.showToast(this, R.string.hint_select_work_doc_first);
					break;
				}

				for (String s : newAddedDoc) {
					addAttachmentView(s, TYPE_DOC, 0);
				}
			}
			break;

		case SuperConstants.CALL_SELECT_CLASS:
			// 选择班级
			if (RESULT_OK == resultCode) {
				// Both id and name must be present; otherwise a hint is shown and the shown class
				// stays as it was.
				mStrSelectClassID = data.getStringExtra("SelectClassActivity.selectedID");
				mStrSelectClassName = data.getStringExtra("SelectClassActivity.selectedName");
				if (TextUtils.isEmpty(mStrSelectClassID)
						|| TextUtils.isEmpty(mStrSelectClassName)) {
					AppUtils.showToast(this, R.string.hint_select_work_class_first);
				} else {
					classText.setText(mStrSelectClassName);
				}
			}
			break;

		case SuperConstants.CALL_WORK_UPLOAD:
			// 附件上传完成后提交作业
			if (RESULT_OK == resultCode) {
				// The upload dialog returns the entity it was given, the uploaded file paths and
				// the server folder, which the submit task turns into the attachment record.
				WorkInfoEntity entity = (WorkInfoEntity) data.getSerializableExtra("work");
				String[] uploadList = data.getStringArrayExtra("UploadWorkDialog.uploadWorkResult");
				String uploadPath = data.getStringExtra("path");
				new SubmitWorkAsyncAccessTask(entity, uploadList, uploadPath)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			break;

		case SuperConstants.CALL_SYSTEM_RECORD:
			// 录音返回
			if (RESULT_OK == resultCode) {
				String recordPath = data.getStringExtra("recordpath");
				// Recording path and length in seconds come from the recording screen; the length
				// defaults to 0.
				int recordTime = data.getIntExtra("recordlength", 0);

				addAttachmentView(recordPath, TYPE_RECORD, recordTime);
			}
			break;

		}
	}

	/**
	 * Class list, shown or hidden by tapping the class row; its adapter is set once the class
	 * fetch succeeds.
	 */
	MyListView lvClass = null;
	private TextView tvWorkClass = null;

	private void initView() {
		// mContext must be set first, as formatDate, getDefaultWorkTitle and the tasks read it.
		mContext = this;
		// A passed-in work means edit mode. Its title, deadline, content, attachments and classes
		// prefill the form.
		mWorkInfoEntity = (WorkInfoEntity) getIntent().getSerializableExtra("work");
		// The preview/review extras below are read only when this flag is set.
		isPreviewReview = getIntent().getBooleanExtra("isPreviewReview", false);

		// 作业班群列表
		lvClass = (MyListView) findViewById(R.id.lvClass);

		// 作业班群对下图标
		tvWorkClass = (TextView) findViewById(R.id.tvWorkClass);

		// 输入内容面板
		mLlContent = (LinearLayout) findViewById(R.id.ll_content);
		// 输入内容工具面板
		mLlTools = (LinearLayout) findViewById(R.id.add_tools);

		// In preview/review mode the content comes from K_Code and K_Name, so the content and
		// tools panels are hidden.
		if (isPreviewReview) {
			Intent intent = getIntent();
			mSubject = intent.getStringExtra("subject");
			K_Code = intent.getStringExtra("K_Code");
			K_Name = intent.getStringExtra("K_Name");

			mLlContent.setVisibility(View.GONE);
			mLlTools.setVisibility(View.GONE);
		}

		// 同步推送班群

		mLlSync = (LinearLayout) findViewById(R.id.ll_sync);
		mIvGroups = (ImageView) findViewById(R.id.iv_groups);

		mLlSync.setOnClickListener(this);

		// Converts the dp sizes to pixels: 48dp thumbnails and the 70dp name width.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Example: at density 2.0 thumbnails are 96 pixels and names get 140 pixels.
		mIntImageWidth = (int) (48 * metrics.density);
		mfTextWidth *= metrics.density;

		mSvContent = (ScrollView) findViewById(R.id.sv_content);
		mHsvFiles = (HorizontalScrollView) findViewById(R.id.hsv_files);
		mLlFiles = (LinearLayout) findViewById(R.id.ll_files);

		titleEdit = (EditText) findViewById(R.id.eTxtHomeworkTitle);

		// 工作内容
		contentEdit = (EditText) findViewById(R.id.eTxtHomeWorkContent);
		// 完成日期
		dateText = (TextView) findViewById(R.id.btnHomeworkFinishDate);
		// 选择日期
		RelativeLayout dateLayout = (RelativeLayout) findViewById(R.id.ll_deadline);
		// 选择班级
		RelativeLayout classLayout = (RelativeLayout) findViewById(R.id.ll_choice_class);
		// 当前班级
		classText = (TextView) findViewById(R.id.txtSelectedClassName);
		// 返回
		Button mBtnLft = (Button) findViewById(R.id.btn_left);
		TextView mTvRgt = (TextView) findViewById(R.id.tv_right);
		TextView mTvTitle = (TextView) findViewById(R.id.tv_custom);
		if (mWorkInfoEntity != null) {
			mTvTitle.setText(R.string.edit_homework);
		} else {
			mTvTitle.setText(R.string.new_homework);
		}
		mTvRgt.setText(R.string.btn_commit);
		mTvRgt.setVisibility(View.VISIBLE);

		// Links the edit area to the outer scroll view.
		mScrollViewEdit = (ScrollViewEdit) findViewById(R.id.scroll_edit);
		mScrollViewEdit.setParentScrollView(mSvContent);

		findViewById(R.id.grapHomeWork).setOnClickListener(this);
		findViewById(R.id.picHomework).setOnClickListener(this);
		findViewById(R.id.voiceHomework).setOnClickListener(this);
		findViewById(R.id.fileHomework).setOnClickListener(this);
		mBtnLft.setOnClickListener(this);
		mTvRgt.setOnClickListener(this);
		classLayout.setOnClickListener(this);
		dateLayout.setOnClickListener(this);

		// 初始化为默认文字
		calendar = Calendar.getInstance(Locale.CHINA);
		// The default deadline is today plus 7 days.
		my_year = calendar.get(Calendar.YEAR);
		my_month = calendar.get(Calendar.MONTH);
		my_day = calendar.get(Calendar.DAY_OF_MONTH);

		// date加7天即为作业完成日期默认内容
		calcDate(7);
		// Shown first; in edit mode it is overwritten by the stored date just below.
		dateText.setText(formatDate());
		// The stored date is split by turning the year and month strings into commas and removing
		// the day string; with Y, M and D as those strings, "12Y3M4D" becomes "12,3,4", giving
		// year 12, month index 2 and day 4 for the picker.
		if (null != mWorkInfoEntity) {
			String workDate = mWorkInfoEntity.strWorkFinishDate;
			if (workDate != null && !TextUtils.isEmpty(workDate)) {
				workDate = workDate.replaceAll(mContext.getString(R.string.str_year), ",");
				workDate = workDate.replaceAll(mContext.getString(R.string.str_month), ",");
				workDate = workDate.replaceAll(mContext.getString(R.string.str_day), "");
				String[] temp = workDate.split(",");
				if (null != temp && temp.length >= 3) {
					my_year = Integer.parseInt(temp[0]);
					// The stored month is one-based, so 1 is taken off for the zero-based field.
					my_month = Integer.parseInt(temp[1]) - 1;
					my_day = Integer.parseInt(temp[2]);
				}
			}
			// The text shows the stored string as is, not a reformatted one.
			dateText.setText(mWorkInfoEntity.strWorkFinishDate);
		}

		titleEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// The clear icon shows only while the title has focus and is non-empty, so setText
				// calls made before the field gains focus do not show it.
				View vFocus = HomeWorkNewEditActivity.this.getWindow().getDecorView().findFocus();
				String text = titleEdit.getText().toString();

				// dRight is kept in step with the drawable so the touch listener's hit test uses
				// the icon's real size.
				if (vFocus == titleEdit && !TextUtils.isEmpty(text) && text.length() != 0) {
					titleEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nav_bar_top_button_delete_normal, 0);
					dRight = mContext.getResources().getDrawable(R.drawable.nav_bar_top_button_delete_normal);
				} else {
					titleEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					dRight = null;
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		titleEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					titleEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nav_bar_top_button_delete_normal, 0);
					dRight = mContext.getResources().getDrawable(R.drawable.nav_bar_top_button_delete_normal);
				} else {
					titleEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					dRight = null;
				}
			}

		});

		// Taps on the clear icon are handled here and consumed, so they never move the cursor.
		titleEdit.setOnTouchListener(new OnTouchListener() {

			// The icon area is the box of the drawable's intrinsic size at the bottom-right corner
			// inside the padding, not the full height of the view.
			private boolean isCheckRight(View v, MotionEvent event) {
				boolean isTouched = false;
				if (dRight != null) {
					int x = (int) event.getX();
					int y = (int) event.getY();

					int right = v.getPaddingRight();
					int bottom = v.getPaddingBottom();
					int ww = dRight.getIntrinsicWidth();
					int dh = dRight.getIntrinsicHeight();

					// Example: a 400-pixel-wide view with right padding 10 and a 40-pixel icon
					// accepts x from 350 to 390.
					if (x >= (v.getWidth() - right - ww)
							&& x <= (v.getWidth() - right)
							&& y >= (v.getHeight() - bottom - dh)
							&& y <= (v.getHeight() - bottom)) {
						isTouched = true;
					}
				}

				return isTouched;
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// A press on the icon is consumed so the release also comes here.
				case MotionEvent.ACTION_DOWN: {
					if (isCheckRight(v, event)) {
						return true;
					}
					break;
				}

				// Releasing on the icon clears the title and keeps focus, so the watcher then
				// hides the icon because the text is empty.
				case MotionEvent.ACTION_UP: {
					if (isCheckRight(v, event)) {
						titleEdit.setText("");
						titleEdit.requestFocus();
						return true;
					}
					break;
				}

				default:
					break;
				}

				return false;
			}

		});

		// Edit mode starts from the stored title; a new work starts from the default title, with
		// the cursor placed at its end.
		String title = mWorkInfoEntity != null ? mWorkInfoEntity.strWorkTitle : getDefaultWorkTitle();
		titleEdit.setText(title);
		titleEdit.setSelection(title.length());

		if (mWorkInfoEntity != null
				&& !TextUtils.isEmpty(mWorkInfoEntity.strWorkContent)) {
			contentEdit.setText(mWorkInfoEntity.strWorkContent);
			contentEdit.setSelection(mWorkInfoEntity.strWorkContent.length());
		}

		if (mWorkInfoEntity != null
				&& mWorkInfoEntity.strAttachmentFilePath != null
				&& mWorkInfoEntity.strAttachmentFilePath.size() > 0) {
			int attachmentSize = mWorkInfoEntity.strAttachmentFilePath.size();
			for (int i = 0; i < attachmentSize; i++) {
				String name = mWorkInfoEntity.strAttachmentFilePath.get(i);
				// Stored names have the form <dir>_<encoded name>: the part before the first
				// underscore is a subfolder of WORK_DATA_PATH and the rest is decoded and mapped
				// to a local file name.
				int index = name.indexOf("_");
				String dir = name.substring(0, index);
				String file = mWorkInfoEntity.strAttachmentFilePath.get(i).substring(index + 1);
				file = AppUtils.decodeFileName(file);
				file = AppUtils.getLocalFileName(file);
				// dir is joined straight to the base path and file straight to dir, with no
				// separator added here.
				String filePath = SuperConstants.WORK_DATA_PATH + dir + file;
				// Attachments not found locally are skipped, so the strip can hold fewer items
				// than the work lists.
				if (new File(filePath).exists()) {
					int type = 0;
					if (FileUtils.isImageFile(filePath)) {
						type = TYPE_IMAGE;
					} else if (FileUtils.isAudioFile(filePath)) {
						type = TYPE_RECORD;
					} else {
						type = TYPE_DOC;
					}
					// recordTime is read at the same index as the path, so the two lists must line
					// up.
					addAttachmentView(filePath, type, mWorkInfoEntity.recordTime.get(i));
				}
			}
		}

		// The class list is fetched last so the pre-selection of the edited work's classes can
		// read mWorkInfoEntity.
		new GetClassInfokAsyncAccessTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Shows the selected class names; it is cleared while the class list is open and refilled from
	 * the adapter when it closes.
	 */
	private TextView classText;// 始终显示所在班级

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.homework_edit);

		// initView must run after setContentView, because it looks up views in the layout.
		initView();
	}

	/**
	 * Loads the teacher's classes into mClassInfoList and, on success, binds them to lvClass
	 * through HomeWorkClassListAdapter.
	 */
	private class GetClassInfokAsyncAccessTask extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A progress dialog covers the fetch and is dismissed in onPostExecute whatever the
			// result.
			AppUtils.showProgressDialog(mContext);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			PreferenceStore shrepre = new PreferenceStore(mContext, "UserInfo");
			// The request uses the stored user id, null if none is stored, with "1" as the second
			// parameter.
			String userId = shrepre.getString("user_id", null);

			try {
				// A null response, an unsuccessful result or a missing data array each returns
				// false before any class is added.
				JSONObject jsonObj = HttpDao.getClassinfo(userId, "1");
				if (jsonObj == null) {
					return false;
				}

				if (!ResultChecker.isSuccess(jsonObj)) {
					return false;
				}

				JSONArray array = jsonObj.getJSONArray("data");
				if (array == null) {
					return false;
				}

				// Each entry becomes one ClassInfo built from its fields with optString, so a
				// missing field becomes an empty string instead of an error.
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					ClassInfo classInfo = new ClassInfo(
							obj.optString("uid"),
							obj.optString("class_id"),
							obj.optString("class_name"),
							obj.optString("class_years"),
							obj.optString("school_id"),
							obj.optString("s_name"));

					// Classes the edited work was already sent to are pre-selected and locked. The
					// match is on whole ids in the classIds string, e.g. "12,", so "2" does not match.
					if (mWorkInfoEntity != null
							&& !TextUtils.isEmpty(mWorkInfoEntity.classIds)
							&& ("," + mWorkInfoEntity.classIds).contains("," + classInfo.getClassID() + ",")) {
						classInfo.setSelected(true);
						classInfo.setIsAllowChanged(false);
					}

					mClassInfoList.add(classInfo);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// Success means at least one class was collected; an exception midway still counts as
			// success if some classes were added before it.
			if (mClassInfoList.size() == 0) {
				return false;
			} else {
				return true;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			AppUtils.dismissProgressDialog();
			if (result) {
				mAdapter = new HomeWorkClassListAdapter(mContext, mClassInfoList);
				lvClass.setAdapter(mAdapter);
			} else {
				Toast.makeText(mContext, mContext.getString(R.string.get_class_info_failed), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Sends the work: edit mode calls editHomework with the work id and the existing attachment
	 * ids, a new work calls createHomework; uploaded attachments are packed into one Base64
	 * record.
	 */
	private class SubmitWorkAsyncAccessTask extends AsyncTask<Void, Integer, Boolean> {

		private WorkInfoEntity entity = null;

		private String[] uploadList = null;

		private String uploadPath = null;

		public SubmitWorkAsyncAccessTask(WorkInfoEntity entity, String[] uploadList, String uploadPath) {
			this.entity = entity;
			this.uploadList = uploadList;
			this.uploadPath = uploadPath;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showProgressDialog(mContext, mContext.getString(R.string.hint_sending_work));
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			PreferenceStore shrepre = new PreferenceStore(mContext, "UserInfo");
			String userId = shrepre.getString("user_id", null);
			// Existing attachment ids of the edited work, joined with commas, e.g. "5,8"; empty
			// for a new work.
			String atd_ids = "";
			if (mWorkInfoEntity != null
					&& mWorkInfoEntity.attachmentId != null) {
				int count = mWorkInfoEntity.attachmentId.size();
				for (int i = 0; i < count; i++) {
					if (i > 0) {
						atd_ids += ",";
					}

					atd_ids += mWorkInfoEntity.attachmentId.get(i);
				}
			}

			JSONObject result = null;

			// 附件列表
			if (uploadList != null && uploadList.length > 0) {
				// Each uploaded file becomes name|size|extension|folder|seconds, with files joined
				// by ":".
				String path = "";
				for (int i = 0; i < uploadList.length; i++) {
					if (i > 0) {
						path += ":";
					}
					// The name is the part after the last "/" of the uploaded path.
					int begin = uploadList[i].lastIndexOf("/");
					path += uploadList[i].substring(begin + 1);
					// The size is that of the local file at the same index in the entity's
					// attachment list, so uploadList must keep the entity's order.
					File file = new File(entity.strAttachmentFilePath.get(i));
					path += "|";
					path += file.length();
					path += "|";
					// The extension is the part after the last ".", e.g. "png" for "a/b/x.png".
					begin = uploadList[i].lastIndexOf(".");
					path += uploadList[i].substring(begin + 1);
					path += "|";
					// Example: "a/b/x.png", a 1200-byte local file, folder "p" and 0 seconds give
					// "x.png|1200|png|/work/p|0".
					path += "/work/" + uploadPath;
					path += "|";
					// Seconds come from recordTime at the same index; it is 0 for images and
					// documents.
					path += entity.recordTime.get(i);
				}

				try {
					// The record string is sent Base64-encoded from its UTF-8 bytes. Base64.DEFAULT
					// wraps lines and adds a trailing newline.
					path = Base64.encodeToString(path.getBytes("UTF-8"), Base64.DEFAULT);

					// 编辑
					if (mWorkInfoEntity != null) {
						// Edit passes title, content, deadline, class ids, the existing attachment
						// ids and the new record.
						result = HttpDao.editHomework(entity.strWorkTitle, entity.strWorkContent, entity.strWorkFinishDate,
								mWorkInfoEntity.work_id, entity.strSendClassId, atd_ids, path);
					} else {
						if (isPreviewReview) {
							// Type "4" marks a preview/review work and "0" a normal one; only
							// creation sends isSyncGroups.
							result = HttpDao.createHomework(isSyncGroups, entity.strWorkTitle, "4",
									entity.strWorkContent, entity.strWorkFinishDate, userId, entity.strSendClassId, path);
						} else {
							result = HttpDao.createHomework(isSyncGroups, entity.strWorkTitle, "0",
									entity.strWorkContent, entity.strWorkFinishDate, userId, entity.strSendClassId, path);
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				// 编辑
				if (mWorkInfoEntity != null) {
					// Without uploaded files the record is null and only the existing attachment
					// ids go with an edit.
					result = HttpDao.editHomework(entity.strWorkTitle, entity.strWorkContent, entity.strWorkFinishDate,
							mWorkInfoEntity.work_id, entity.strSendClassId, atd_ids, null);
				} else {
					if (isPreviewReview) {
						result = HttpDao.createHomework(isSyncGroups, entity.strWorkTitle, "4",
								entity.strWorkContent, entity.strWorkFinishDate, userId, entity.strSendClassId, null);
					} else {
						result = HttpDao.createHomework(isSyncGroups, entity.strWorkTitle, "0",
								entity.strWorkContent, entity.strWorkFinishDate, userId, entity.strSendClassId, null);
					}
				}
			}

			// A null response, which includes a failed encoding, counts as failure.
			if (result != null) {
				LogUtils.e(TAG, "sumbit work result = " + result.toString());
				// Success is the response's boolean "success" field, false if it is absent.
				return result.optBoolean("success");
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			AppUtils.dismissProgressDialog();
			if (result) {
				Toast.makeText(mContext, mContext.getString(R.string.hint_send_work_successfully), Toast.LENGTH_SHORT)
						.show();
				// Sets a shared session flag so the homework list knows to reload, then ends with
				// RESULT_OK.
				Session.getSession().put("isRefreshHomeWorkList", true);
				Intent i = new Intent();
				setResult(RESULT_OK, i);
				finish();
			} else {
				Toast.makeText(mContext, mContext.getString(R.string.hint_send_work_failed), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_sync: {
				// Flips the sync flag and its switch image; the flag is read only when a new work
				// is created.
				if (isSyncGroups) {
					isSyncGroups = false;
					mIvGroups.setImageResource(R.drawable.ic_switch_off);
				} else {
					isSyncGroups = true;
					mIvGroups.setImageResource(R.drawable.ic_switch_on);
				}
				break;
			}

		case R.id.grapHomeWork: {
				// Camera, pictures, voice and file buttons all stop at MAX_VIEW_NUM attachments in
				// total and show the limit in a toast.
				if (mLlFiles.getChildCount() >= MAX_VIEW_NUM) {
					AppUtils.showToast(this, getString(R.string.hint_exceed_max_file_len) + MAX_VIEW_NUM + getString(R.string.column));
					break;
				}
				doTakeCameraFromFile();
			}
			break;

		case R.id.btn_left: {
				ConfirmDialog dialog = new ConfirmDialog(this);
				if (mWorkInfoEntity != null) {
					dialog.showContent(R.string.hint_quit_edit_work);
				} else {
					dialog.showContent(R.string.hint_quit_edit_work_new);
				}

				dialog.setConfirmListener(this);

				break;
			}

		case R.id.tv_right: {
				// The adapter's selection, when present, replaces any earlier selected class
				// before validation; without an adapter, the earlier value is kept.
				if (mAdapter != null) {
					mStrSelectClassID = mAdapter.getSelectClassID();
					mStrSelectClassName = mAdapter.getSelectClassName();
				}
				// submitWork shows its own messages and starts the upload or the submission.
				submitWork(this);

				break;
			}
		case R.id.btn_cancel: {
				uploadWindow.dismiss();
			}
			break;
		case R.id.picHomework: {
				if (mLlFiles.getChildCount() >= MAX_VIEW_NUM) {
					AppUtils.showToast(this, getString(R.string.hint_exceed_max_file_len) + MAX_VIEW_NUM + getString(R.string.column));
					break;
				}
				// The picker gets the limit, the current attachment count and the image paths
				// already attached.
				Intent intent = new Intent(this, PictureClassActivity.class);
				intent.putExtra("bIsWork", true);
				intent.putExtra("pic_max_num", MAX_VIEW_NUM);
				// Current count of all attachments, so the picker can enforce the shared limit.
				intent.putExtra("pic_select_num", mLlFiles.getChildCount());
				intent.putStringArrayListExtra("pic_path_list", getPicList());
				startActivityForResult(intent, SuperConstants.CALL_SYSTEM_ALBUMS);
			}
			break;
		case R.id.fileHomework:
			if (mLlFiles.getChildCount() >= MAX_VIEW_NUM) {
				AppUtils.showToast(this, getString(R.string.hint_exceed_max_file_len) + MAX_VIEW_NUM + getString(R.string.column));
				break;
			}
			// The file picker gets the same limit and count; its result adds documents without
			// removing any.
			Intent intent = new Intent(this, SelectFileActivity.class);
			intent.putExtra("SelectFileActivity.MaxFileNumber", MAX_VIEW_NUM);
			intent.putExtra("SelectFileActivity.selectedFileNumber", mLlFiles.getChildCount());
			intent.putExtra("type", SelectFileType.WORK);
			startActivityForResult(intent, SuperConstants.CALL_SYSTEM_FILE);

			break;

		case R.id.ll_choice_class: {
				// Closing the list shows the adapter's selected names and turns the arrow down;
				// opening it clears the name and turns the arrow up.
				if (lvClass.getVisibility() == View.VISIBLE) {
					if (mAdapter != null) {
						classText.setText(mAdapter.getSelectClassName());
					}
					lvClass.setVisibility(View.GONE);
					tvWorkClass.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_work_class_down, 0);
				} else {
					// The name is blank while the list is open; the adapter holds the selection.
					classText.setText("");
					lvClass.setVisibility(View.VISIBLE);
					tvWorkClass.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_work_class_up, 0);
				}
				break;
			}

		case R.id.voiceHomework:
			if (mLlFiles.getChildCount() >= MAX_VIEW_NUM) {
				AppUtils.showToast(this, getString(R.string.hint_exceed_max_file_len) + MAX_VIEW_NUM + getString(R.string.column));
				break;
			}

			// The recording screen returns a path and length handled under CALL_SYSTEM_RECORD.
			Intent recordIntent = new Intent(this, HomeWorkRecordActivity.class);
			startActivityForResult(recordIntent, SuperConstants.CALL_SYSTEM_RECORD);
			break;

		case R.id.ll_deadline: {
				MyOnDateSetListener listener = new MyOnDateSetListener();

				// The picker opens on the current deadline fields, holding a zero-based month as
				// DatePickerDialog expects.
				MyDatePickerDialog dialog = new MyDatePickerDialog(this, listener, my_year, my_month, my_day);

				DatePicker pickView = dialog.getDatePicker();
				// Earliest choice is today at midnight, so past days cannot be picked.
				pickView.setMinDate(Date2Millisecond(formateTime()));
				// The latest choice matches the year cap in calcDate.
				pickView.setMaxDate(Date2Millisecond("2037年12月31日 23时59分59秒"));
				dialog.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 将"yyyy年MM月dd日 HH时mm分ss秒"格式的日期转换为毫秒数
	 */
	private long Date2Millisecond(String date) {
		// Parsing uses the default time zone and expects the year, month, day, hour, minute and
		// second characters from the pattern.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
		Date parsedDate = null;
		try {
			parsedDate = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return parsedDate.getTime();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases any player still running when the screen is destroyed.
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * 提交作业
	 */
	private void submitWork(Context context) {
		// Playback stops first so it does not run on during the upload dialog or after the screen
		// finishes.
		stopCurrentPttMedia();
		String title = titleEdit.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			// An empty title is replaced by the default one; a non-empty title that AppUtils
			// rejects stops submission.
			title = getDefaultWorkTitle();

		} else if (AppUtils.isInvalidText(title)) {
			Toast.makeText(context, context.getString(R.string.hint_title_invailid_txt), Toast.LENGTH_SHORT).show();
			return;
		}

		// The deadline must be present and a class chosen; each miss shows its own hint.
		String date = dateText.getText().toString().trim();
		if (TextUtils.isEmpty(date)) {
			Toast.makeText(context, context.getString(R.string.hint_select_date_first), Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mStrSelectClassID)) {
			Toast.makeText(context, context.getString(R.string.hint_select_classsample_first), Toast.LENGTH_SHORT).show();
		} else {
			final WorkInfoEntity entity = new WorkInfoEntity();
			entity.strWorkTitle = title;
			// The deadline is set to the last second of the chosen day and converted by
			// AppUtils.convertDate before it is sent.
			entity.strWorkFinishDate = date + " 23时59分59秒";
			// convertDate's result replaces the text built above.
			entity.strWorkFinishDate = AppUtils.convertDate(entity.strWorkFinishDate);
			entity.strSendClassId = mStrSelectClassID;

			// 预习复习作业的内容为 K_Code_K_Name
			if (isPreviewReview) {
				// Preview/review work has no typed content; K_Code and K_Name joined with "_"
				// stand in for it.
				entity.strWorkContent = K_Code + "_" + K_Name;
			} else {
				entity.strWorkContent = contentEdit.getText().toString().trim();
			}

			// Content that AppUtils rejects stops submission; empty content is allowed only when
			// there is an attachment.
			if (AppUtils.isInvalidText(entity.strWorkContent)) {
				Toast.makeText(context, context.getString(R.string.hint_content_invailid_txt), Toast.LENGTH_SHORT).show();
				return;
			}

			int count = mLlFiles.getChildCount();
			// A work needs content or at least one attachment.
			if (TextUtils.isEmpty(entity.strWorkContent) && count == 0) {
				Toast.makeText(context, context.getString(R.string.hint_empty_work_content), Toast.LENGTH_SHORT).show();
				return;
			}

			// The lists are created only when there are attachments, so a work without any keeps
			// both as they were built.
			if (count > 0) {
				entity.strAttachmentFilePath = new ArrayList<String>();
				entity.recordTime = new ArrayList<Integer>();
			}

			// Paths and seconds are taken in strip order into parallel lists, the order the submit
			// task later relies on.
			for (int i = 0; i < count; i++) {
				ViewHolder vh = (ViewHolder) mLlFiles.getChildAt(i).getTag();
				entity.strAttachmentFilePath.add(vh.path);
				entity.recordTime.add(vh.second);
			}

			// 有附件时先上传附件,上传完成后在onActivityResult中提交
			if (entity.strAttachmentFilePath != null
					&& entity.strAttachmentFilePath.size() > 0) {
				// With attachments the upload dialog runs first and its result under
				// CALL_WORK_UPLOAD starts the submission.
				Intent startIntent = new Intent(context, UploadWorkDialog.class);
				startIntent.putExtra("send", true);
				startIntent.putExtra("work", entity);
				startActivityForResult(startIntent, SuperConstants.CALL_WORK_UPLOAD);
			} else {
				// 没有附件的情况,直接提交就ok
				new SubmitWorkAsyncAccessTask(entity, null, null)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	/**
	 * Per-attachment data kept as the tag of each files_item view.
	 */
	static class ViewHolder {
		View v;
		// 文件类型
		int type;

		String path;

		/**
		 * Recording length in seconds, 0 for images and documents.
		 */
		int second;

		ImageView ivDel;

		ImageView ivPhoto;

		TextView tvTime;

		// 文件名称
		TextView tvName;
	}

	/**
	 * Copies the picked date into the deadline fields and refreshes the shown text.
	 */
	class MyOnDateSetListener implements DatePickerDialog.OnDateSetListener {

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// month arrives zero-based from DatePicker and is stored that way.
			my_year = year;
			my_month = month;
			my_day = day;
			dateText.setText(formatDate());
		}
	}

	/**
	 * Date picker using the Holo light theme.
	 */
	class MyDatePickerDialog extends DatePickerDialog {
		public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
				int dayOfMonth) {

			// THEME_HOLO_LIGHT is the theme constant inherited from AlertDialog.
			super(context, THEME_HOLO_LIGHT, callBack, year, monthOfYear,
					dayOfMonth);
		}

		// 不调用父类的onStop,关闭对话框时不触发日期回调
		@Override
		protected void onStop() {

		}
	}

}
