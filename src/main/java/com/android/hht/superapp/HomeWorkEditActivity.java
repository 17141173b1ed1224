/*
 * Activity for composing a homework entry (title, content, due date, target class and up to ten
 * attachments) and sending it to the server through HttpDao. Attachments are images, documents and
 * voice recordings. Each one is a row in the mLlFiles strip, tagged with a ViewHolder. That strip
 * is the list of record that submitWork reads back. On start, a background task loads the class
 * list and preselects its first class. Publishing checks the form. Without attachments it runs
 * SubmitWorkAsyncAccessTask directly. With attachments it first starts UploadWorkDialog, and that
 * dialog's result in onActivityResult starts the same task with the uploaded names and folder.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

import com.android.hht.superapp.dialog.UploadWorkDialog;
import com.android.hht.superapp.entity.ClassInfo;
import com.android.hht.superapp.entity.WorkInfoEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.util.SuperConstants;
import com.android.hht.superapp.view.ScrollViewEdit;
import com.android.hht.superproject.PictureClassActivity;
import com.android.hht.superproject.PictureShowActivity;
import com.android.hht.superproject.type.SelectFileType;
import com.android.hht.superproject.dialog.ConfirmDialog;
import com.android.hht.superproject.dialog.ConfirmListener;
import com.android.hht.superproject.http.JsonResultParser;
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
 * Serves as the click handler for every control and as the ConfirmListener for the cancel dialog,
 * whose confirmation ends the activity with RESULT_CANCELED.
 */
public class HomeWorkEditActivity extends RootActivity implements OnClickListener,
		ConfirmListener {
	/**
	 * Fetches the classes of the stored user and appends them to mClassInfoList. It is only
	 * started from initView, so the list is filled once per activity.
	 */
	class GetClassInfokAsyncAccessTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			PreferenceStore userStore = new PreferenceStore(mContext,
					"UserInfo");
			// The user id comes from the "UserInfo" preferences, and null is passed on to HttpDao
			// when no id is stored.
			String userId = userStore.getString("user_id",
					null);
			JSONObject resultObject = null;
			try {
				resultObject = HttpDao.getClassinfo(userId, "1");
				// A null response, a failed status or a missing data array each return false right
				// away.
				if (resultObject == null) {
					return false;
				}
				if (!JsonResultParser.isSuccess(resultObject)) {
					return false;
				}
				JSONArray array = resultObject.getJSONArray("data");
				if (array == null) {
					return false;
				}
				for (int i = 0; i < array.length(); i++) {
					JSONObject classObj = array.getJSONObject(i);
					ClassInfo classInfo = new ClassInfo(
							classObj.optString("uid"),
							classObj.optString("class_id"),
							classObj.optString("class_name"),
							classObj.optString("class_years"),
							classObj.optString("school_id"),
							classObj.optString("s_name"));
					mClassInfoList.add(classInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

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
				// The cast is needed because the list is raw. The first class is only preselected
				// when it has a non-empty name; otherwise no class is selected and submitWork
				// refuses to publish until one is chosen.
				ClassInfo info = (ClassInfo) mClassInfoList.get(0);
				if (!TextUtils.isEmpty(info.getClassName())) {
					mStrSelectClassID = info.getClassID();
					mStrSelectClassName = info.getClassName();
					classText.setText(mStrSelectClassName);
				}
			} else {
				Toast.makeText(mContext, mContext.getString(R.string.class_info_not_obtained), Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This loading dialog is closed by dismissProgressDialog in onPostExecute, whatever
			// the result.
			AppUtils.showLoadingDialog(mContext);
		}
	}

	/**
	 * Date picker in the holo light theme. Its onStop is overridden with an empty body, so the
	 * base dialog's stop handling does not run.
	 */
	class MyDatePickerDialog extends DatePickerDialog {

		public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
								  int dayOfMonth) {
			super(context,THEME_HOLO_LIGHT, callBack, year, monthOfYear, dayOfMonth);
		}

		@Override
		protected void onStop() {
		}
	}

	/**
	 * Stores the picked date in my_year, my_month (zero-based) and my_day, which also seed the
	 * picker the next time it opens. It then rewrites dateText, and dateText is what submitWork
	 * reads as the due date.
	 */
	class MyOnDateSetListener implements OnDateSetListener {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			my_day = dayOfMonth;
			my_month = monthOfYear;
			my_year = year;
			dateText.setText(formatDate());
		}

	}

	/**
	 * Sends the homework in one of three ways. An existing entry (mWorkInfoEntity set) gets only
	 * its finish date updated by wkc_id. Otherwise a new entry is created with "4" as the type
	 * argument in preview-review mode and "0" otherwise. The attachment info is passed when
	 * uploadList is non-empty.
	 */
	class SubmitWorkAsyncAccessTask extends AsyncTask<Void, Void, Boolean> {

		private WorkInfoEntity entity = null;
		private String[] uploadList = null;
		private String uploadPath = null;

		public SubmitWorkAsyncAccessTask(final WorkInfoEntity entity,
										 final String[] uploadList, final String uploadPath) {
			this.entity = entity;
			this.uploadList = uploadList;
			this.uploadPath = uploadPath;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			PreferenceStore userStore = new PreferenceStore(mContext,
					"UserInfo");
			String userId = userStore.getString("user_id",
					null);
			JSONObject resultObject = null;
			// Each file becomes "name|size|extension|/work/uploadPath|seconds", with files joined
			// by ":". For uploadList {"d/p.png"}, a 2048-byte local file, uploadPath "u" and 0
			// seconds, this gives "p.png|2048|png|/work/u|0". Index i must match the entity's
			// attachment path and recordTime lists, which submitWork fills in strip order.
			if (uploadList != null && uploadList.length > 0) {
				String infos = "";
				for (int i = 0; i < uploadList.length; i++) {
					if (i > 0) {
						infos += ":";
					}
					// 原始文件名称
					int start = uploadList[i].lastIndexOf("/");
					infos += uploadList[i].substring(start + 1);
					infos += "|";
					// 文件大小
					String localPath = entity.strAttachmentFilePath
							.get(i);
					// The size is read from the local copy, not the uploaded one. A missing file
					// reports length 0.
					File file = new File(localPath);
					infos = infos + file.length();
					// 文件类型
					infos += "|";
					// With no ".", the whole name ends up in the extension field.
					int index = uploadList[i].lastIndexOf(".");
					infos += uploadList[i].substring(index + 1);
					infos += "|";
					// 文件保存路径
					infos += "/work/" + uploadPath;
					// 时长
					infos += "|";
					infos += entity.recordTime.get(i);
				}
				try {
					// Base64.DEFAULT wraps the output into lines and ends it with a newline, and
					// that text is sent as-is.
					infos = android.util.Base64.encodeToString(
							infos.getBytes("UTF-8"), android.util.Base64.DEFAULT);
					// When editing, only the work id and the new finish date are sent; the encoded
					// attachment info built above is not used.
					if (mWorkInfoEntity != null) {
						resultObject = HttpDao.homeworkById(
								mWorkInfoEntity.wkc_id, entity.strWorkFinishDate);
					} else if (isPreviewReview) {
						resultObject = HttpDao.createHomework(isSyncGroups,entity.strWorkTitle,
								"4", entity.strWorkContent,
								entity.strWorkFinishDate, userId,
								entity.strSendClassId, infos);
					} else {
						resultObject = HttpDao.createHomework(isSyncGroups,entity.strWorkTitle,
								"0", entity.strWorkContent,
								entity.strWorkFinishDate, userId,
								entity.strSendClassId, infos);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				if (mWorkInfoEntity != null) {
					resultObject = HttpDao.homeworkById(mWorkInfoEntity.wkc_id,
							entity.strWorkFinishDate);
				} else if (isPreviewReview) {
					resultObject = HttpDao.createHomework(isSyncGroups,entity.strWorkTitle,
							"4", entity.strWorkContent,
							entity.strWorkFinishDate, userId,
							entity.strSendClassId, null);
				} else {
					resultObject = HttpDao.createHomework(isSyncGroups,entity.strWorkTitle,
							"0", entity.strWorkContent,
							entity.strWorkFinishDate, userId,
							entity.strSendClassId, null);
				}
			}

			if (resultObject == null) {
				return false;
			} else {
				LogUtils.e(TAG,
						"sumbit work result = " + resultObject.toString());
				// A response without a boolean "success" field counts as failure.
				return resultObject.optBoolean("success");
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			AppUtils.dismissProgressDialog();
			if (result) {
				Toast.makeText(mContext, mContext.getString(R.string.work_publish_successful), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				// RESULT_OK tells the caller that a homework was published or updated. The
				// activity then closes.
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(mContext, mContext.getString(R.string.work_publish_fails), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showProgressDialog(mContext, mContext.getString(R.string.work_publishing));
		}
	}

	/**
	 * Per-row state stored as the row view's tag. submitWork reads path and second from it, and
	 * the click and delete handlers find their row by comparing v or ivDel.
	 */
	static class ViewHolder {
		ImageView ivDel;
		ImageView ivPhoto;
		String path;
		TextView tvName;
		TextView tvTime;
		int type;
		int second;
		View v;
	}

	/**
	 * Maximum number of attachments of all types combined. Each add button checks the strip's
	 * child count against it, and the album and file pickers also receive it with the current
	 * count.
	 */
	private static final int MAX_VIEW_NUM = 10;
	private static final String TAG = "HomeWorkEditActivity";
	private static final int TYPE_IMAGE = 0;
	private static final int TYPE_RECORD = 1;
	private static final int TYPE_DOC = 2;
	/**
	 * Weekday labels indexed by Calendar.DAY_OF_WEEK - 1. Calendar.SUNDAY is 1, so index 0 is
	 * Sunday.
	 */
	private static final String[] WEEK_NAME = new String[] { "周日", "周一",
			"周二", "周三", "周四", "周五", "周六" };
	private Calendar calendar;
	TextView classText;
	private EditText contentEdit;
	ImageView currentPalyingIV;

	TextView dateText;
	/**
	 * Due date fields. my_month is zero-based like Calendar.MONTH.
	 */
	int my_day;

	int my_month;

	int my_year;
	private EditText titleEdit;
	private PopupWindow uploadWindow;
	/**
	 * Names camera photos by timestamp down to the second, so two shots in the same second map to
	 * the same file.
	 */
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss",
			Locale.getDefault());
	/**
	 * Output path of the pending camera shot. The camera result does not carry the path, so
	 * onActivityResult reads it from here.
	 */
	private String fullpath = null;
	/**
	 * Thumbnail side and name width in pixels. They hold these defaults until initView scales 48
	 * dp and 70 dp by the display density.
	 */
	private int mIntImageWidth = 0;
	private float mfTextWidth = 70;
	HorizontalScrollView mHsvFiles;
	LinearLayout mLlFiles;
	String mStrSelectClassID = null;
	String mStrSelectClassName = null;
	Context mContext;
	MediaPlayer mPlayer = null;

	/**
	 * Playback state, together with mPlayer and currentPalyingIV. The flag is true only between a
	 * successful start and a stop or completion.
	 */
	boolean mIsVoicePalying = false;
	/**
	 * Non-null when editing an existing homework passed in as the "work" extra. It decides the
	 * title text, the cancel message and the submit path.
	 */
	WorkInfoEntity mWorkInfoEntity = null;

	ScrollView mSvContent;
	private ScrollViewEdit mScrollViewEdit = null;
	/**
	 * Raw list of ClassInfo. It is passed as a parcelable list to SelectClassActivity.
	 */
	ArrayList mClassInfoList = new ArrayList();
	/**
	 * Preview-review mode hides the content and tool areas, takes the subject from the intent, and
	 * sends K_Code and K_Name as the content.
	 */
	boolean isPreviewReview = false;
	private LinearLayout mLlContent = null;
	private LinearLayout mLlTools = null;
	private String mSubject = null;
	private String K_Code = null;
	private String K_Name = null;

	/**
	 * Parses text like that from formateTime into epoch milliseconds in the default time zone, for
	 * the date picker's limits.
	 */
	private long Date2Millisecond(String time) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy年MM月dd日 HH时mm分ss秒");
		Date date = null;
		try {
			date = simpleDateFormat.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}

	/**
	 * Inflates one attachment row, fills its ViewHolder, adds it to the end of the strip and wires
	 * its open and delete handlers. Every add path goes through here, so strip order is the order
	 * attachments were added.
	 */
	private void addAttachmentView(final String path, final int type,
			final int second) {
		final View convertView = LayoutInflater.from(mContext).inflate(
				R.layout.item_work_attachment, null);
		ViewHolder holder = new ViewHolder();
		holder.v = convertView;
		holder.ivPhoto = (ImageView) convertView
				.findViewById(R.id.ivWorkAttachmentPhoto);
		holder.tvName = (TextView) convertView
				.findViewById(R.id.tvWorkAttachmentName);
		holder.ivDel = (ImageView) convertView
				.findViewById(R.id.ivWorkAttachmentDelete);
		holder.tvTime = (TextView) convertView
				.findViewById(R.id.tvWorkAttachmentRecordTime);
		holder.path = path;
		holder.type = type;
		holder.second = second;
		convertView.setTag(holder);
		Bitmap bmp;
		switch (type) {
		case TYPE_IMAGE:
			// Images are decoded capped at 1024x1024 before being cut to a square thumbnail.
			// Recordings and documents use bundled icons.
			bmp = AppUtils.decodeBitmap(path,1024,1024);
			break;
		case TYPE_RECORD:
			int resId = R.drawable.home_work_record_play;
			bmp = BitmapFactory.decodeResource(
					mContext.getResources(), resId);
			// A 15-second recording shows 15" under its play icon.
			holder.tvTime.setText(second + "\"");
			holder.tvTime.setVisibility(View.VISIBLE);
			break;
		case TYPE_DOC:
			resId = FileUtils.getFileIconResId(path, true);
			bmp = BitmapFactory.decodeResource(
					mContext.getResources(), resId);
			break;
		default:
			bmp = null;
			break;
		}

		// extractThumbnail scales and center-crops to a mIntImageWidth square. A null bitmap from
		// an unknown type gives no image.
		Bitmap thumb = ThumbnailUtils.extractThumbnail(bmp, mIntImageWidth,
				mIntImageWidth);
		holder.ivPhoto.setImageBitmap(thumb);
		setText(holder.tvName, mfTextWidth, getFilename(path));
		mLlFiles.addView(convertView);
		// The strip stays hidden until the first attachment is added. Deleting the last one hides
		// it again.
		if (mHsvFiles.getVisibility() == View.GONE) {
			mHsvFiles.setVisibility(View.VISIBLE);
		}

		// Both scrolls are posted so they run after the new row has been laid out; scrolling now
		// would stop short of it.
		mSvContent.post(new Runnable() {
			@Override
			public void run() {
				mSvContent.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});

		mHsvFiles.post(new Runnable() {
			@Override
			public void run() {
				mHsvFiles.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			}
		});

		// Finds the tapped row by scanning the strip for the view that was clicked, then acts on
		// its type.
		holder.v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int childCount = mLlFiles.getChildCount();
				for (int i = 0; i < childCount; i++) {
					ViewHolder itemHolder = (ViewHolder) mLlFiles.getChildAt(i)
							.getTag();
					if (itemHolder != null && itemHolder.v == v) {
						Intent intent;
						switch (itemHolder.type) {
						case TYPE_IMAGE:
							// Collects every image path in strip order and opens the viewer at the
							// first entry equal to the tapped path. With duplicate paths, the
							// viewer opens at the earliest one. Deleting in the viewer is turned
							// off.
							ArrayList<String> images = new ArrayList<String>();
							for (int j = 0; j < childCount; j++) {
								ViewHolder otherHolder = (ViewHolder) mLlFiles
										.getChildAt(j).getTag();
								if (otherHolder != null && TYPE_IMAGE == otherHolder.type) {
									images.add(otherHolder.path);
								}
							}

							int index = 0;
							for (int j = 0; j < images.size(); j++) {
								if (itemHolder.path.equals(images.get(j))) {
									index = j;
									break;
								}
							}
							intent = new Intent(mContext,
									PictureShowActivity.class);
							intent.putExtra("pic_current_index", index);
							intent.putStringArrayListExtra(
									"pic_path_list", images);
							intent.putExtra("pic_need_delete",
									false);
							startActivity(intent);
							break;
						case TYPE_RECORD:
							// Tapping the row that is playing stops it and returns, acting as a
							// toggle. Tapping another recording stops the current one and then
							// plays the new one.
							if (mIsVoicePalying) {
								boolean isTheSame = (HomeWorkEditActivity.this.currentPalyingIV == itemHolder.ivPhoto);

								stopCurrentPttMedia();
								if (isTheSame) {
									// 停止正在播放的媒体,不再进行播放其他媒体的逻辑
									return;
								}
							}
							if (!TextUtils.isEmpty(itemHolder.path)) {
								// This click already runs on the UI thread, so runOnUiThread runs
								// the block at once. prepare() therefore blocks the UI while the
								// file loads. A missing file does nothing.
								HomeWorkEditActivity.this.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										File file = new File(itemHolder.path);
										if (file.exists()) {
											try {
												LogUtils.d(TAG, "voice status:"
														+ mIsVoicePalying);
												mPlayer = new MediaPlayer();
												mPlayer.setDataSource(itemHolder.path);
												mPlayer.prepare();
												mPlayer.start();
												// The flag and icon are set only after start
												// succeeds, so a failed start leaves them unchanged.
												mIsVoicePalying = true;
												currentPalyingIV = itemHolder.ivPhoto;
												currentPalyingIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_work_record_stop));
												// On natural completion, the icon goes back to play,
												// the state is cleared and the player is released,
												// so the next tap starts a fresh player.
												mPlayer.setOnCompletionListener(new OnCompletionListener() {

													@Override
													public void onCompletion(MediaPlayer mp) {
														currentPalyingIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_work_record_play));
														mIsVoicePalying = false;
														currentPalyingIV = null;
														if (mPlayer != null) {
															mPlayer.release();
															mPlayer = null;
														}
													}
												});
											} catch (IllegalArgumentException e) {
												LogUtils.e(TAG, "ptt paly  failed" + e.toString());
												if (mPlayer != null) {
													mPlayer.release();
													mPlayer = null;
												}
											} catch (IOException e) {
												LogUtils.e(TAG, "ptt paly  failed" + e.toString());
												if (mPlayer != null) {
													mPlayer.release();
													mPlayer = null;
												}
											}
										}

									}

								});

							}
							break;
						case TYPE_DOC:
							AppUtils.openFile(mContext, itemHolder.path);
							break;
						}
						return;
					}
				}
			}
		});

		// Deletion stops playback first if this row is playing, then asks for confirmation. Only
		// recordings are removed from disk; images and documents keep their files.
		holder.ivDel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int childCount = mLlFiles.getChildCount();
				for (int i = 0; i < childCount; i++) {
					ViewHolder itemHolder = (ViewHolder) mLlFiles.getChildAt(i)
							.getTag();
					if (itemHolder != null && itemHolder.ivDel == v) {

						if (currentPalyingIV == itemHolder.ivPhoto) {
							stopCurrentPttMedia();
						}
						final int type = itemHolder.type;
						final String path = itemHolder.path;
						// The index and the child count are captured when the delete icon is
						// tapped. The confirm callback removes that index and hides the strip if
						// the count was 1.
						final int seq = i;
						ConfirmDialog confirmDialog = new ConfirmDialog(
								mContext);
						confirmDialog.showContent(R.string.confirm_delete_attachment);
						// 注册监听事件
						confirmDialog
								.setConfirmListener(new ConfirmListener() {
									@Override
									public void dialogConfrim() {
										if (TYPE_RECORD == type) {
											File file = new File(path);
											if (file.exists()) {
												file.delete();
											}
										}
										mLlFiles.removeViewAt(seq);
										if (1 == childCount) {
											mHsvFiles.setVisibility(View.GONE);
										}
									}
								});
						break;
					}
				}
			}
		});
	}

	/**
	 * Adds days to the due date and carries over into the next month once, using the month's
	 * length. For example, Jan 28 2024 plus 7 gives day 35 > 31, so it becomes Feb 4. A result
	 * past Dec 2037 is clamped to Dec 31 2037, the picker's maximum.
	 */
	private void calcDate(int days) {
		my_day = my_day + days;
		int maxDay = 30;
		switch (my_month) {
		case 0:
		case 2:
		case 4:
		case 6:
		case 7:
		case 9:
		case 11:
			maxDay = 31;
			break;
		case 1:
			// Leap-year rule: divisible by 4 and not by 100, or divisible by 400. 2024 gives 29
			// days and 1900 gives 28.
			boolean isBigYear = my_year % 4 == 0 && my_year % 100 != 0
					|| my_year % 400 == 0;
			if (isBigYear) {
				maxDay = 29;
			} else {
				maxDay = 28;
			}
			break;
		}
		if (my_day > maxDay) {
			my_day -= maxDay;
			my_month += 1;
			if (my_month > 11) {
				my_month = 0;
				my_year += 1;
			}
			if (my_year > 2037) {
				my_year = 2037;
				my_month = 11;
				my_day = 31;
			}
		}
	}

	/**
	 * Renders the due date with the localized year, month and day strings, adding 1 to the
	 * zero-based month. This text is also what submitWork parses back as the finish date.
	 */
	final String formatDate() {
		return String.format("%02d"+ mContext.getString(R.string.date_year)
				+"%02d"+ mContext.getString(R.string.date_month)
				+"%02d"+ mContext.getString(R.string.date_day), my_year,
				my_month + 1, my_day);
	}

	/**
	 * Builds today's date at midnight from calendar in the same text form that Date2Millisecond
	 * parses, for use as the picker minimum. calendar is read once in initView, so "today" means
	 * the day the screen opened.
	 */
	private String formateTime() {
		int my_year = calendar.get(Calendar.YEAR);
		int my_month = calendar.get(Calendar.MONTH);
		int my_day = calendar.get(Calendar.DAY_OF_MONTH);
		return new StringBuilder(String.format("%02d"+mContext.getString(R.string.date_year)
				+"%02d"+mContext.getString(R.string.date_month)
				+"%02d"+mContext.getString(R.string.date_day),
				my_year, my_month + 1, my_day)).append(" 00时00分00秒")
				.toString();
	}

	/**
	 * Default title: month and day (month + 1), the weekday in parentheses, the subject, then the
	 * work_title_end string. The subject comes from the intent in preview-review mode, and
	 * otherwise from the stored tech_subject, which defaults to empty.
	 */
	private String getDefaultWorkTitle() {
		int my_month = calendar.get(Calendar.MONTH);
		int my_day = calendar.get(Calendar.DAY_OF_MONTH);
		int curWeekday = calendar.get(Calendar.DAY_OF_WEEK);
		String tech_subject = "";
		if (isPreviewReview) {
			tech_subject = mSubject;
		} else {
			PreferenceStore userStore = new PreferenceStore(mContext,
					"UserInfo");
			tech_subject = userStore.getString(
					"tech_subject", "");
		}

		StringBuilder builder = new StringBuilder(String.format("%d"+mContext.getString(R.string.date_month)+"%d"+mContext.getString(R.string.date_day),
				my_month + 1, my_day));
		builder.append("(").append(WEEK_NAME[curWeekday - 1]).append(")").append(tech_subject);
		builder.append(mContext.getString(R.string.work_title_end));
		return builder.toString();
	}

	/**
	 * Returns the last path segment, or null for a null or empty path.
	 */
	private String getFilename(String path) {
		String filename = null;
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			filename = file.getName();
		}
		return filename;
	}

	/**
	 * mContext must be set first because formatDate, getDefaultWorkTitle and the class task all
	 * use it. calendar must exist before calcDate and the title are computed.
	 */
	private void initView() {
		mContext = this;
		mWorkInfoEntity = (WorkInfoEntity) getIntent().getSerializableExtra(
				"work");
		isPreviewReview = getIntent().getBooleanExtra("isPreviewReview", false);
		mLlContent = (LinearLayout) findViewById(R.id.llHomeWorkEditContent);
		mLlTools = (LinearLayout) findViewById(R.id.llHomeWorkEditTools);
		if (isPreviewReview) {
			mSubject = getIntent().getStringExtra("subject");
			K_Code = getIntent().getStringExtra("K_Code");
			K_Name = getIntent().getStringExtra("K_Name");
			mLlContent.setVisibility(View.GONE);
			mLlTools.setVisibility(View.GONE);
		}

		mLlSync = (LinearLayout) findViewById(R.id.ll_work_edit_sync);
		mIvGroups = (ImageView) findViewById(R.id.iv_work_edit_sync);
        mLlSync.setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 48 dp and 70 dp are turned into pixels with the display density. For example, density
		// 2.0 gives a 96 px thumbnail and a 140 px name width.
		mIntImageWidth = (int) (48 * dm.density);

		mfTextWidth = 70 * dm.density;
		mSvContent = (ScrollView) findViewById(R.id.svHomeEditContent);
		mHsvFiles = (HorizontalScrollView) findViewById(R.id.hsvHomeWorkFiles);
		mLlFiles = (LinearLayout) findViewById(R.id.llHomeWorkFiles);
		titleEdit = (EditText) findViewById(R.id.ethomeworktitle);
		contentEdit = (EditText) findViewById(R.id.ethomeworkcontent);
		dateText = (TextView) findViewById(R.id.tvhomeworkdate);
		RelativeLayout timeRLayout = (RelativeLayout) findViewById(R.id.rl_time_edit);
		RelativeLayout classRLayout = (RelativeLayout) findViewById(R.id.class_rl_edit);
		classText = (TextView) findViewById(R.id.tv_class_name_edit);
		Button cancelButton = (Button) findViewById(R.id.tv_cancel_edit);
		TextView publishText = (TextView) findViewById(R.id.tvHomeWorkEditPublish);
		TextView title = (TextView) findViewById(R.id.tvHomeWorkEditTitle);
		if (mWorkInfoEntity != null) {
			title.setText(R.string.work_edit);
		} else {
			title.setText(R.string.work_publish);
		}
		publishText.setText(R.string.publish);
		publishText.setVisibility(View.VISIBLE);
		mScrollViewEdit = (ScrollViewEdit) findViewById(R.id.rlHomeWorkEditRoot);
		mScrollViewEdit.setParentScrollView(mSvContent);

		// 拍照
		findViewById(R.id.llHomeWorkEditCamera).setOnClickListener(this);

		// 相册
		findViewById(R.id.llHomeWorkEditImage).setOnClickListener(this);

		// 录音
		findViewById(R.id.llHomeWorkEditRecord).setOnClickListener(this);

		// 文档
		findViewById(R.id.llHomeWorkEditFile).setOnClickListener(this);
		// 取消
		cancelButton.setOnClickListener(this);

		publishText.setOnClickListener(this);
		classRLayout.setOnClickListener(this);
		timeRLayout.setOnClickListener(this);
		calendar = Calendar.getInstance(Locale.CHINA);
		my_year = calendar.get(Calendar.YEAR);
		my_month = calendar.get(Calendar.MONTH);
		my_day = calendar.get(Calendar.DAY_OF_MONTH);
		// The initial due date is one week after today, counted by calcDate.
		calcDate(7);
		dateText.setText(formatDate());
		String defaultTitle = getDefaultWorkTitle();
		titleEdit.setText(defaultTitle);
		// Places the cursor after the default title so typing appends to it.
		titleEdit.setSelection(defaultTitle.length());
		// The thread-pool executor lets this task run alongside other AsyncTasks instead of
		// queuing behind them on the serial executor.
		new GetClassInfokAsyncAccessTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Shows text whole if it is narrower than maxWidth. Otherwise it drops one trailing character
	 * at a time and appends "..." until the result fits. If even a single character plus "..." is
	 * too wide, the view's text is left unchanged.
	 */
	public static void setText(TextView tv, float maxWidth, String text) {
		TextPaint textPaint = tv.getPaint();
		// 得到使用该paint写上text的时候,像素为多少
		float textPaintWidth = textPaint.measureText(text);
		if (textPaintWidth < maxWidth) {
			tv.setText(text);
		} else {
			for (int i = text.length() - 1; i > 0; i--) {
				// 每次减一个字符
				String shortText = text.substring(0, i) + "...";
				textPaintWidth = textPaint.measureText(shortText);
				if (textPaintWidth <= maxWidth) {
					tv.setText(shortText);
					break;
				}
			}
		}
	}

	/**
	 * Can be called when nothing is playing. It restores the play icon on the last playing row but
	 * leaves currentPalyingIV pointing at it; the toggle check only reads that field while
	 * mIsVoicePalying is true.
	 */
	final void stopCurrentPttMedia() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		mIsVoicePalying = false;
		if (currentPalyingIV != null) {
			currentPalyingIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_work_record_play));
		}
	}

	/**
	 * Checks run in order: playback is stopped; an empty title falls back to the default; emoji in
	 * the title or content are rejected; a class is required; and content or at least one
	 * attachment must be present. The finish date is dateText pushed to 23:59:59 and converted by
	 * AppUtils.toServerDate.
	 */
	private void submitWork(Context context) {
		stopCurrentPttMedia();
		String title = titleEdit.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			title = getDefaultWorkTitle();
		} else if (AppUtils.containsEmoji(title)) {
			Toast.makeText(context, context.getString(R.string.work_tile_not_support_emoji), Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(mStrSelectClassID)) {
			Toast.makeText(context, context.getString(R.string.work_class_not_choose), Toast.LENGTH_SHORT).show();
			return;
		}

		WorkInfoEntity entity = new WorkInfoEntity();
		entity.strWorkTitle = title;
		entity.strWorkFinishDate = dateText.getText().toString().trim();
		entity.strWorkFinishDate += " 23时59分59秒";
		entity.strWorkFinishDate = AppUtils
				.toServerDate(entity.strWorkFinishDate);
		entity.strSendClassId = mStrSelectClassID;

		if (isPreviewReview) {
			// In preview-review mode the content field is K_Code and K_Name joined by "_", and the
			// text box is ignored.
			entity.strWorkContent = K_Code + "_" + K_Name;
		} else {
			entity.strWorkContent = contentEdit.getText().toString().trim();
		}
		if (AppUtils.containsEmoji(entity.strWorkContent)) {
			Toast.makeText(context, context.getString(R.string.work_not_support_emoji), Toast.LENGTH_SHORT).show();
			return;
		}
		int count = mLlFiles.getChildCount();
		if (TextUtils.isEmpty(entity.strWorkContent) && count == 0) {
			Toast.makeText(context, context.getString(R.string.work_content_and_attachments_is_blank), Toast.LENGTH_SHORT)
					.show();
		} else {
			// Attachment paths and recording lengths are copied in strip order, and
			// SubmitWorkAsyncAccessTask pairs them by index with the uploaded names.
			if (count > 0) {
				entity.strAttachmentFilePath = new ArrayList();
				entity.recordTime = new ArrayList();
			}
			for (int i = 0; i < count; i++) {
				ViewHolder holder = (ViewHolder) mLlFiles.getChildAt(i)
						.getTag();
				entity.strAttachmentFilePath.add(holder.path);
				entity.recordTime.add(Integer.valueOf(holder.second));
			}
			if (entity.strAttachmentFilePath != null
					&& entity.strAttachmentFilePath.size() > 0) {
				// With attachments, the entity goes to UploadWorkDialog first. Submission
				// continues in onActivityResult under CALL_WORK_UPLOAD with the entity it returns.
				Intent intent = new Intent(context, UploadWorkDialog.class);
				intent.putExtra("work", entity);
				startActivityForResult(intent, SuperConstants.CALL_WORK_UPLOAD);
			} else {
				new SubmitWorkAsyncAccessTask(entity, null, null)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	/**
	 * Called when the user confirms leaving; closes without publishing.
	 */
	@Override
	public void dialogConfrim() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's down event is taken over. It clicks the cancel button so that
		// leaving goes through the confirm dialog.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Button view = (Button) findViewById(R.id.tv_cancel_edit);
			view.performClick();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * Makes sure the image directory exists, stores a timestamped .png path in fullpath and asks
	 * the camera app to write there. Without a camera app, the exception is only logged and
	 * nothing is added.
	 */
	protected void doTakeCameraFromFile() {
		try {
			String path = SuperConstants.DOWNLOAD_IMAGE_PATH;
			File baseFile = new File(path);
			if (!baseFile.exists()) {
				baseFile.mkdirs();
			}
			String photofilename = formatter.format(new Date());
			String filename = new StringBuilder(photofilename).append(".png")
					.toString();
			fullpath = new StringBuilder(path).append(filename).toString();

			Uri photoUri = Uri.fromFile(new File(fullpath));

			Intent mediaCaptureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			mediaCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			mediaCaptureIntent.putExtra("orientation", 0);
			this.startActivityForResult(mediaCaptureIntent, SuperConstants.CALL_SYSTEM_CAMERA);
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent intent) {
		// Each branch acts only on RESULT_OK, so a cancelled picker, camera or recorder changes
		// nothing.
		switch (requestCode) {
		case SuperConstants.CALL_SYSTEM_CAMERA:
			// 路径处理
			if (Activity.RESULT_OK == resultCode) {
				addAttachmentView(fullpath, TYPE_IMAGE, 0);
			}
			break;
		case SuperConstants.CALL_SYSTEM_ALBUMS:
			if (Activity.RESULT_OK == resultCode) {
				String[] paths = intent
						.getStringArrayExtra("SelectPicturesActivity.selectedPicturePath");
				// Pickers may return several paths at once, and each becomes its own row. The
				// limit is not checked here; the pickers are given the maximum and the current
				// count.
				if (paths != null && paths.length != 0) {
					for (String path : paths) {
						addAttachmentView(path, TYPE_IMAGE, 0);
					}
				} else {
					AppUtils.showToast(this, R.string.have_not_select_pics);
				}
			}
			break;
		case SuperConstants.CALL_SYSTEM_FILE:
			if (Activity.RESULT_OK == resultCode) {
				String[] paths = intent
						.getStringArrayExtra("SelectFileActivity.selectedFilePath");
				if (paths != null && paths.length != 0) {
					for (String path : paths) {
						addAttachmentView(path, TYPE_DOC, 0);
					}
				} else {
					AppUtils.showToast(this, R.string.have_not_select_file);
				}
			}
			break;
		case SuperConstants.CALL_SELECT_CLASS:
			if (Activity.RESULT_OK == resultCode) {
				mStrSelectClassID = intent
						.getStringExtra("SelectClassActivity.selectedID");
				mStrSelectClassName = intent
						.getStringExtra("SelectClassActivity.selectedName");
				// The selected id and name are overwritten before this check, so an empty result
				// clears the previous selection even though a toast is shown.
				if (!TextUtils.isEmpty(mStrSelectClassID) && !TextUtils.isEmpty(mStrSelectClassName)) {
					classText.setText(mStrSelectClassName);
				} else {
					AppUtils.showToast(this, R.string.class_not_choose);
				}
			}
			break;
		case SuperConstants.CALL_WORK_UPLOAD:
			if (Activity.RESULT_OK == resultCode) {
				WorkInfoEntity workInfoEntity = (WorkInfoEntity) intent
						.getSerializableExtra("work");
				String[] uploadList = intent.getStringArrayExtra("UploadWorkDialog.uploadWorkResult");
				String uploadPath = intent.getStringExtra("path");
				// Starts the actual submission with the entity returned by UploadWorkDialog, the
				// uploaded file names and their server folder.
				new SubmitWorkAsyncAccessTask(workInfoEntity, uploadList,
						uploadPath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			break;
		case SuperConstants.CALL_SYSTEM_RECORD:
			if (Activity.RESULT_OK == resultCode) {
				String recordPath = intent.getStringExtra("recordpath");
				// Recording length in seconds, defaulting to 0 when the recorder sends none.
				int recordtime = intent.getIntExtra("recordlength", 0);
				addAttachmentView(recordPath, TYPE_RECORD, recordtime);
			}
			break;
		}
	}
	/**
	 * Sent as the first argument of createHomework. It starts true and is flipped by the sync row,
	 * whose icon shows the current state.
	 */
	boolean isSyncGroups = true;
	private LinearLayout mLlSync;
	private ImageView mIvGroups;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llHomeWorkEditCamera:
			// The same limit check guards all four add buttons, so the strip never grows past
			// MAX_VIEW_NUM through a single tap.
			if (mLlFiles.getChildCount() >= MAX_VIEW_NUM) {
				AppUtils.showTextToast(this, getString(R.string.att_warnning)+MAX_VIEW_NUM+getString(R.string.att_warnning1));
			} else {
				doTakeCameraFromFile();
			}
			break;
		case R.id.llHomeWorkEditImage:
			if (mLlFiles.getChildCount() >= MAX_VIEW_NUM) {
				AppUtils.showTextToast(this, getString(R.string.att_warnning)+MAX_VIEW_NUM+getString(R.string.att_warnning1));
			} else {
				Intent photosIntent = new Intent(HomeWorkEditActivity.this,
						PictureClassActivity.class);
				photosIntent.putExtra("bIsWork", true);
				photosIntent.putExtra("pic_max_num",
						MAX_VIEW_NUM);
				photosIntent.putExtra("pic_select_num",
						mLlFiles.getChildCount());
				startActivityForResult(photosIntent, SuperConstants.CALL_SYSTEM_ALBUMS);
			}
			break;
		case R.id.llHomeWorkEditFile:
			if (mLlFiles.getChildCount() >= MAX_VIEW_NUM) {
				AppUtils.showTextToast(this, getString(R.string.att_warnning)+MAX_VIEW_NUM+getString(R.string.att_warnning1));
			} else {
				Intent fileIntent = new Intent(HomeWorkEditActivity.this,
						SelectFileActivity.class);
				fileIntent.putExtra("SelectFileActivity.MaxFileNumber", MAX_VIEW_NUM);
				fileIntent.putExtra("SelectFileActivity.selectedFileNumber",
						mLlFiles.getChildCount());
		        fileIntent.putExtra("type", SelectFileType.WORK);
				startActivityForResult(fileIntent, SuperConstants.CALL_SYSTEM_FILE);
			}
			break;
		case R.id.llHomeWorkEditRecord:
			if (mLlFiles.getChildCount() >= MAX_VIEW_NUM) {
				AppUtils.showTextToast(this, getString(R.string.att_warnning)+MAX_VIEW_NUM+getString(R.string.att_warnning1));
			} else {
				Intent fileIntent = new Intent(HomeWorkEditActivity.this,
						HomeWorkRecordActivity.class);
				startActivityForResult(fileIntent, SuperConstants.CALL_SYSTEM_RECORD);
			}
			break;
		case R.id.tvHomeWorkEditPublish:
			submitWork(this);
			break;
		case R.id.quick_feiback_submit:
			uploadWindow.dismiss();
			break;
		case R.id.class_rl_edit:
			// The class picker gets the loaded list and the current selection. Its result comes
			// back under CALL_SELECT_CLASS.
			Intent classIntent = new Intent(HomeWorkEditActivity.this,
					SelectClassActivity.class);
			classIntent.putParcelableArrayListExtra(
					"SelectClassActivity.allClassInfos",
					mClassInfoList);
			classIntent.putExtra("SelectClassActivity.haveSelectedClass",
					mStrSelectClassID);
			startActivityForResult(classIntent, SuperConstants.CALL_SELECT_CLASS);
			break;
		case R.id.rl_time_edit:
			MyOnDateSetListener myOnDateSetListener = new MyOnDateSetListener();
			// The picker opens at the current due date. Its range runs from midnight today to the
			// end of 2037, matching the clamp in calcDate.
			MyDatePickerDialog mDatePickerDialog = new MyDatePickerDialog(
					HomeWorkEditActivity.this, myOnDateSetListener, my_year,
					my_month, my_day);
			DatePicker picker = mDatePickerDialog.getDatePicker();
			String time = formateTime();
			picker.setMinDate(Date2Millisecond(time));
			picker.setMaxDate(Date2Millisecond("2037年12月31日 23时59分59秒"));
			mDatePickerDialog.show();
			break;
		case R.id.tv_cancel_edit:
			// Editing and new publishing show different confirmation texts. Both confirm through
			// dialogConfrim.
			if (mWorkInfoEntity != null) {
				ConfirmDialog confirmDialog = new ConfirmDialog(this);
				confirmDialog.showContent(R.string.confirm_cancel_edit_work);
				// 注册监听事件
				confirmDialog.setConfirmListener(this);
			} else {
				ConfirmDialog confirmDialog = new ConfirmDialog(this);
				confirmDialog.showContent(R.string.confirm_cancel_publish_work);
				// 注册监听事件
				confirmDialog.setConfirmListener(this);
			}
			break;
		case R.id.ll_work_edit_sync:
			if (isSyncGroups) {
				isSyncGroups = false;
				mIvGroups
						.setImageResource(R.drawable.attendance_non_reminding);
			} else {
				isSyncGroups = true;
				mIvGroups
						.setImageResource(R.drawable.attendance_reminding);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_edit_activity);
		// The layout must be set before initView, because initView looks up every view by id.
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 销毁正在播放语音的媒体
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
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
