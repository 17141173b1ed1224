/*
 * Shows a homework item's title, content and attachments, with a summary of how many submissions
 * are marked and how many students fall in each score band. initView reads the WorkInfoEntity from
 * the launching intent and fills the header. Each onResume, when there are submissions,
 * GetWorkCorrectInfoAsyncTask refreshes the counts into that same entity, and its onPostExecute
 * makes only the non-empty score bands clickable. Clicking a band runs
 * GetWorkScoreDetailAsyncTask, which opens HomeWorkScoreDetailActivity with that band's students.
 * Attachment tiles are built when a result with request code 5 arrives; tapping a voice tile plays
 * it through the shared mPlayer, mIsVoicePalying and currentPalyingIV state, which
 * stopCurrentPttMedia resets on back and on destroy.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.entity.PersonEntity;
import com.android.hht.superapp.entity.WorkInfoEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.util.SuperConstants;
import com.android.hht.superproject.PictureShowActivity;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点评作业详细界面Activity
 */
public class HomeWorkNewCorrectDetailActivity extends RootActivity implements
		View.OnClickListener {

	/**
	 * Log tag passed to LogUtils in the playback code.
	 */
	private static final String TAG = "HomeWorkNewCorrectDetailActivity";

	/**
	 * Set to this in initView; the tasks and click listeners use it for resources, dialogs and
	 * intents.
	 */
	Context mContext;

	/**
	 * Comes from the launching intent and is dereferenced right away, so it must be present;
	 * GetWorkCorrectInfoAsyncTask overwrites its marking counts from a worker thread.
	 */
	WorkInfoEntity mWorkInfoEntity = null;

	ViewHolder holder;

	/**
	 * Holds at most one player at a time; null while nothing plays, and released either by
	 * stopCurrentPttMedia or by the completion listener.
	 */
	MediaPlayer mPlayer = null;

	/**
	 * Becomes true only after start() returns, so a failed prepare leaves it false.
	 */
	boolean mIsVoicePalying = false;

	/** 当前播放的语音icon */
	ImageView currentPalyingIV = null;

	/** 附件缩略图的宽度，缩略图为方形，所以只需要一个参数 */
	private int mIntImageWidth = 0;

	/** 文件标题的宽度 */
	private float mfTextWidth = 70;

	/**
	 * Disabled and grayed in initView when there are no submissions, and it then never gets a
	 * click listener.
	 */
	Button btnCorrect;

	TextView mTvCorrectInfo = null;

	// 点评详情布局 0-20-50-80-100
	RelativeLayout mRlItem[] = new RelativeLayout[5];

	// 点评详情数量 0-20-50-80-100
	TextView mTvNum[] = new TextView[5];

	/**
	 * Tile type codes kept in AttachmentViewHolder.type; onActivityResult picks one from the file
	 * kind.
	 */
	private static final int TYPE_IMAGE = 0;

	private static final int TYPE_RECORD = 1;

	private static final int TYPE_DOC = 2;

	private View placeholder = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.work_new_correct_detail);

		initView();
	}

	private void initView() {
		mContext = this;

		// The caller must put a WorkInfoEntity under the key "WorkInfoEntity"; the check just
		// below reads commitCount without a null test.
		mWorkInfoEntity = (WorkInfoEntity) getIntent().getSerializableExtra(
				"WorkInfoEntity");

		btnCorrect = (Button) findViewById(R.id.btn_new_correct);

		placeholder = findViewById(R.id.sv_id);

		mTvCorrectInfo = (TextView) findViewById(R.id.tv_work_correct_info);

		// With no submissions the summary shows the all-complete text at once, and onResume skips
		// the server fetch, so this text stays.
		if (mWorkInfoEntity.commitCount == 0) { // 0-当前无作业提交
			mTvCorrectInfo
					.setText(R.string.text_work_correct_work_all_complete);
			btnCorrect.setEnabled(false);
			btnCorrect.setTextColor(getResources().getColor(
					R.color.home_work_text_item_gray));
			mTvCorrectInfo.setVisibility(View.VISIBLE);
		} else {
			btnCorrect.setOnClickListener(this);
		}

		mRlItem[0] = (RelativeLayout) findViewById(R.id.rl_work_item_score_0);
		mRlItem[1] = (RelativeLayout) findViewById(R.id.rl_work_item_score_20);
		mRlItem[2] = (RelativeLayout) findViewById(R.id.rl_work_item_score_50);
		mRlItem[3] = (RelativeLayout) findViewById(R.id.rl_work_item_score_80);
		mRlItem[4] = (RelativeLayout) findViewById(R.id.rl_work_item_score_100);

		mTvNum[0] = (TextView) findViewById(R.id.tv_work_item_score_0);
		mTvNum[1] = (TextView) findViewById(R.id.tv_work_item_score_20);
		mTvNum[2] = (TextView) findViewById(R.id.tv_work_item_score_50);
		mTvNum[3] = (TextView) findViewById(R.id.tv_work_item_score_80);
		mTvNum[4] = (TextView) findViewById(R.id.tv_work_item_score_100);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Converts dp to pixels, e.g. density 2.0 gives 96 px thumbnails and turns the 70 title
		// width into 140 px; the title width is scaled in place, so it assumes initView runs once.
		mIntImageWidth = (int) (48 * dm.density);
		mfTextWidth *= dm.density;

		((TextView) findViewById(R.id.ab_title))
				.setText(getString(R.string.title_name_correctdetail));

		findViewById(R.id.title_back).setOnClickListener(this);

		holder = new ViewHolder();
		holder.titleText = (TextView) findViewById(R.id.homework_title);
		holder.contentText = (TextView) findViewById(R.id.homework_content);
		holder.hsv = (HorizontalScrollView) findViewById(R.id.hsv);
		holder.mLlFiles = (LinearLayout) findViewById(R.id.ll_files);

		// 作业标题
		if (TextUtils.isEmpty(mWorkInfoEntity.strWorkTitle)) {
			holder.titleText.setText("");
		} else {
			holder.titleText.setText(mWorkInfoEntity.strWorkTitle);
		}

		// 作业内容
		if (TextUtils.isEmpty(mWorkInfoEntity.strWorkContent)) {
			// Content is made visible only when non-empty; the title has no such toggle.
			holder.contentText.setText("");
		} else {
			holder.contentText.setText(mWorkInfoEntity.strWorkContent);
			holder.contentText.setVisibility(View.VISIBLE);
		}

		// The attachment strip stays hidden until addAttachmentView adds a tile.
		holder.hsv.setVisibility(View.GONE);
	}

	// 停止播放的语音播放
	final void stopCurrentPttMedia() {
		// 如果在进行播放，则停止
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}

		mIsVoicePalying = false;

		// 恢复语音图标
		if (currentPalyingIV != null) {

			currentPalyingIV.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.mic_play3));
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so the counts refresh after coming back from other screens; the
		// thread pool lets it run alongside other tasks instead of queueing on the serial
		// executor.
		if (mWorkInfoEntity.commitCount > 0) {
			new GetWorkCorrectInfoAsyncTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		}
	}

	@Override
	protected void onDestroy() {
		stopCurrentPttMedia();
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 返回键等同于点击标题栏的返回按钮
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			((Button) findViewById(R.id.title_back)).performClick();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Builds one tile, stores its AttachmentViewHolder as the view tag so the click handler can
	 * find its path and type, and appends it to the strip.
	 */
	private void addAttachmentView(String path, int type, int second) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.attachment_file_item, null);
		AttachmentViewHolder avh = new AttachmentViewHolder();
		avh.tile = view;
		avh.ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
		avh.tvName = (TextView) view.findViewById(R.id.tv_name);
		avh.ivDel = (ImageView) view.findViewById(R.id.iv_del);
		avh.tvTime = (TextView) view.findViewById(R.id.tv_time);
		avh.path = path;
		avh.type = type;
		avh.second = second;
		view.setTag(avh);

		Bitmap bm = null;

		avh.ivDel.setVisibility(View.GONE);

		switch (type) {
		case TYPE_IMAGE:
			// Loads the image bounded to 1024 by 1024 before it is cropped to a small square
			// below.
			bm = AppUtils.loadBitmap(path, 1024, 1024);
			break;

		case TYPE_RECORD:
			bm = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.mic_play3);
			// Shows the recording length with a trailing quote mark, e.g. 15 shows as 15".
			avh.tvTime.setText(second + "\"");
			avh.tvTime.setVisibility(View.VISIBLE);
			break;

		case TYPE_DOC:
			int resId = FileUtils.getFileIconRes(path, true);
			bm = BitmapFactory.decodeResource(mContext.getResources(), resId);
			break;
		}

		// Centre-crops whatever bitmap was chosen to a square of mIntImageWidth pixels.
		bm = ThumbnailUtils.extractThumbnail(bm, mIntImageWidth,
				mIntImageWidth);
		avh.ivPhoto.setImageBitmap(bm);

		AppUtils.setFittedText(avh.tvName, mfTextWidth,
				AppUtils.getFileName(path));

		holder.mLlFiles.addView(view);
		if (holder.hsv.getVisibility() == View.GONE) {
			holder.hsv.setVisibility(View.VISIBLE);
		}

		// 点击附件：图片预览、语音播放或停止、打开文档
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finds the tapped tile by matching each child's tag tile against v.
				int childCount = holder.mLlFiles.getChildCount();
				for (int i = 0; i < childCount; i++) {
					final AttachmentViewHolder avh = (AttachmentViewHolder) holder.mLlFiles
							.getChildAt(i).getTag();
					if (avh != null && avh.tile == v) {
						switch (avh.type) {
						case TYPE_IMAGE:
							// Collects the paths of all image tiles in strip order so the viewer
							// can page through them; e.g. tiles image A, voice, image B: tapping B
							// gives list [A, B] and index 1. With duplicate paths the first match
							// wins.
							ArrayList<String> pathList = new ArrayList<String>();

							for (int j = 0; j < childCount; j++) {
								AttachmentViewHolder childAvh = (AttachmentViewHolder) holder.mLlFiles
										.getChildAt(j).getTag();
								if (childAvh != null && childAvh.type == TYPE_IMAGE) {
									pathList.add(childAvh.path);
								}
							}

							int index = 0;
							for (int j = 0; j < pathList.size(); j++) {
								if (avh.path.equals(pathList.get(j))) {
									index = j;
									break;
								}
							}

							Intent intent = new Intent(mContext,
									PictureShowActivity.class);
							intent.putExtra("pic_current_index", index);
							intent.putStringArrayListExtra("pic_path_list", pathList);
							intent.putExtra("pic_need_delete", false);
							startActivity(intent);
							break;

						case TYPE_RECORD:
							// Tapping the icon that is playing only stops it; tapping another
							// voice tile stops the old clip and then starts the new one.
							boolean isCurrentIcon = false;
							if (mIsVoicePalying) {
								if (currentPalyingIV == avh.ivPhoto) {
									isCurrentIcon = true;
								}
								stopCurrentPttMedia();
								if (isCurrentIcon) {
									break;
								}
							}
							if (!TextUtils.isEmpty(avh.path)) {
								// onClick already runs on the UI thread, so this Runnable runs
								// immediately, and prepare() blocks that thread until the file is
								// ready.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										File file = new File(avh.path);
										// A missing file does nothing, leaving playback stopped.
										if (file.exists()) {
											try {

												LogUtils.d(TAG, "voice status:" + mIsVoicePalying);

												mPlayer = new MediaPlayer();
												mPlayer.setDataSource(avh.path);
												mPlayer.prepare();
												mPlayer.start();
												mIsVoicePalying = true;
												currentPalyingIV = avh.ivPhoto;
												currentPalyingIV.setImageDrawable(mContext
														.getResources().getDrawable(R.drawable.mic_play2));

												// When the clip ends, the icon is restored and the
												// player is released, so the next tap starts fresh.
												mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

													@Override
													public void onCompletion(MediaPlayer mp) {
														currentPalyingIV.setImageDrawable(mContext
																.getResources().getDrawable(R.drawable.mic_play3));
														mIsVoicePalying = false;
														currentPalyingIV = null;
														if (mPlayer != null) {
															mPlayer.release();
															mPlayer = null;
														}
													}
												});

											} catch (IllegalArgumentException e) {
												// The player is released and cleared;
												// mIsVoicePalying was never set, so state stays
												// stopped.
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

						case TYPE_DOC:
							AppUtils.openFile(mContext, avh.path);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request code 5 is handled; any other result is ignored.
		switch (requestCode) {
		case 5:
			if (mWorkInfoEntity.strAttachmentFilePath != null
					&& mWorkInfoEntity.strAttachmentFilePath.size() > 0) {
				String attachmentPath = "";
				String fileName = "";
				String filePath = "";
				for (int index = 0; index < mWorkInfoEntity.strAttachmentFilePath
						.size(); index++) {
					// Each entry is "<dir>_<name>" split at the first underscore, e.g.
					// "abc_photo.jpg" gives dir "abc" and name "photo.jpg"; an entry without an
					// underscore makes substring(0, -1) throw.
					int splitIndex = mWorkInfoEntity.strAttachmentFilePath
							.get(index).indexOf("_");
					attachmentPath = mWorkInfoEntity.strAttachmentFilePath
							.get(index).substring(0, splitIndex);
					fileName = mWorkInfoEntity.strAttachmentFilePath.get(index)
							.substring(splitIndex + 1);
					String rawFileName = AppUtils.getRawFileName(fileName);
					fileName = AppUtils.toStoredFileName(rawFileName);

					// The stored path is WORK_DATA_PATH, then the directory part, then the
					// converted file name, with no separator added here.
					filePath = SuperConstants.WORK_DATA_PATH + attachmentPath
							+ fileName;

					File file = new File(filePath);
					if (file.exists()) {
						// Image is checked first, then audio; any other file becomes a document
						// tile.
						int fileType = 0;
						if (FileUtils.isImageFile(filePath)) {
							fileType = TYPE_IMAGE;
						} else if (FileUtils.isAudioFile(filePath)) {
							fileType = TYPE_RECORD;
						} else {
							fileType = TYPE_DOC;
						}
						// recordTime is read by the same index, so it needs at least as many
						// entries as the attachment list.
						addAttachmentView(filePath, fileType,
								mWorkInfoEntity.recordTime.get(index));
					}
				}

				// Hides the strip again if none of the listed files existed on disk.
				holder.hsv.setVisibility(holder.mLlFiles.getChildCount() > 0 ? View.VISIBLE : View.GONE);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			stopCurrentPttMedia();
			finish();
			break;

		case R.id.btn_new_correct:
			// Opens the marking list and closes this screen; without submissions the button has no
			// listener anyway.
			if (mWorkInfoEntity.commitCount > 0) {
				startActivity(new Intent(this,
						HomeWorkNewCorrectListActivity.class));
				finish();
			}
			break;

		// 0
		case R.id.rl_work_item_score_0:
			// The band strings match the keys read from "studentsinfo"; these rows get this
			// listener only when their band count is above zero.
			new GetWorkScoreDetailAsyncTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, "0");

			break;

		// 20
		case R.id.rl_work_item_score_20:
			new GetWorkScoreDetailAsyncTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, "20");
			break;

		// 50
		case R.id.rl_work_item_score_50:
			new GetWorkScoreDetailAsyncTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, "50");
			break;

		// 80
		case R.id.rl_work_item_score_80:
			new GetWorkScoreDetailAsyncTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, "80");
			break;

		// 100
		case R.id.rl_work_item_score_100:
			new GetWorkScoreDetailAsyncTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, "100");
			break;

		default:
			break;
		}
	}

	/**
	 * Views of the homework header and attachment strip, filled once in initView.
	 */
	class ViewHolder {
		TextView titleText;
		TextView contentText;
		HorizontalScrollView hsv;
		LinearLayout mLlFiles;
	}

	/**
	 * 附件（图片、音频、文档）视图的数据保持器
	 */
	static class AttachmentViewHolder {
		ImageView ivPhoto;
		TextView tvName;
		ImageView ivDel;
		TextView tvTime;
		View tile;
		String path;
		int type;
		int second;
	}

	/**
	 * 异步加载点评信息
	 */
	class GetWorkCorrectInfoAsyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// Runs on a worker thread and writes into the shared entity, which onPostExecute then
			// reads on the UI thread.
			JSONObject json = HttpDao.getWorkMarkInfo(
					mWorkInfoEntity.wkc_id, "0");
			// 请求无返回结果
			if (json == null) {
				return false;
			}
			// 操作是否成功
			if (!JsonResultParser.isSuccess(json)) {
				return false;
			}
			try {
				// 获得点评信息data对象
				JSONObject object = json.optJSONObject("data");
				// A response with no data object still returns true, leaving the earlier counts;
				// optInt gives 0 for any missing key.
				if (object != null) {
					mWorkInfoEntity.havemark = object
							.optInt("havemark");
					mWorkInfoEntity.waitmark = object
							.optInt("waitmark");

					JSONObject studentsinfo = object
							.optJSONObject("studentsinfo");
					if (studentsinfo != null) {
						mWorkInfoEntity.rate0 = studentsinfo
								.optInt("0");
						mWorkInfoEntity.rate20 = studentsinfo
								.optInt("20");
						mWorkInfoEntity.rate50 = studentsinfo
								.optInt("50");
						mWorkInfoEntity.rate80 = studentsinfo
								.optInt("80");
						mWorkInfoEntity.rate100 = studentsinfo
								.optInt("100");
					}
				}

				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs whatever the result is, so after a failed request it shows the counts the
			// entity already held.
			super.onPostExecute(result);

			// 所有作业全部点评
			if (mWorkInfoEntity.waitmark == 0
					&& mWorkInfoEntity.havemark == mWorkInfoEntity.commitCount) {
				mTvCorrectInfo
						.setText(R.string.text_work_correct_work_all_complete);
			} else {
				mTvCorrectInfo
						.setText(String
								.format(mContext
										.getString(R.string.text_work_correct_work_info),
										mWorkInfoEntity.havemark,
										mWorkInfoEntity.waitmark));
			}

			mTvCorrectInfo.setVisibility(View.VISIBLE);

			mTvNum[0]
					.setText(String.format(
							mContext
									.getString(R.string.text_work_correct_score_num),
							mWorkInfoEntity.rate0));

			mTvNum[1]
					.setText(String.format(
							mContext
									.getString(R.string.text_work_correct_score_num),
							mWorkInfoEntity.rate20));

			mTvNum[2]
					.setText(String.format(
							mContext
									.getString(R.string.text_work_correct_score_num),
							mWorkInfoEntity.rate50));

			mTvNum[3]
					.setText(String.format(
							mContext
									.getString(R.string.text_work_correct_score_num),
							mWorkInfoEntity.rate80));

			mTvNum[4]
					.setText(String.format(
							mContext
									.getString(R.string.text_work_correct_score_num),
							mWorkInfoEntity.rate100));

			// 有学生的分数档位才能被点击
			if (mWorkInfoEntity.rate0 > 0) {
				mRlItem[0].setOnClickListener(HomeWorkNewCorrectDetailActivity.this);
			}

			if (mWorkInfoEntity.rate20 > 0) {
				mRlItem[1].setOnClickListener(HomeWorkNewCorrectDetailActivity.this);
			}

			if (mWorkInfoEntity.rate50 > 0) {
				mRlItem[2].setOnClickListener(HomeWorkNewCorrectDetailActivity.this);
			}

			if (mWorkInfoEntity.rate80 > 0) {
				mRlItem[3].setOnClickListener(HomeWorkNewCorrectDetailActivity.this);
			}

			if (mWorkInfoEntity.rate100 > 0) {
				mRlItem[4].setOnClickListener(HomeWorkNewCorrectDetailActivity.this);
			}

			// When nothing waits for marking, the button is relabelled to view all instead of
			// mark.
			if (mWorkInfoEntity.waitmark == 0) {
				btnCorrect.setText(R.string.text_work_correct_view_all);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * 异步加载单个分数点评详情
	 */
	class GetWorkScoreDetailAsyncTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * score is replaced by the band argument; list is filled on the worker thread and read in
		 * onPostExecute.
		 */
		private String score = "0";
		private ArrayList<PersonEntity> list = new ArrayList<PersonEntity>();

		@Override
		protected Boolean doInBackground(String... arg0) {
			score = arg0[0];
			JSONObject json = HttpDao.getWorkScoreDetail(
					mWorkInfoEntity.wkc_id, "0", score);
			// 请求无返回结果
			if (json == null) {
				return false;
			}
			// 操作是否成功
			if (!JsonResultParser.isSuccess(json)) {
				return false;
			}
			try {
				// 获得点评人员列表data对象
				JSONArray jsonarray = json.optJSONArray("data");
				if (jsonarray != null) {
					JSONObject object;
					for (int i = 0; i < jsonarray.length(); i++) {
						// getJSONObject throws if an element is not an object; the catch returns
						// false, but the students parsed so far stay in list.
						object = jsonarray.getJSONObject(i);
						if (object != null) {
							PersonEntity personEntity = new PersonEntity();
							personEntity.uid = object.optString("uid");
							personEntity.realname = object
									.optString("realname");
							personEntity.avatar = object
									.optString("avatar");
							list.add(personEntity);
						}
					}
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Closes the dialog shown in onPreExecute; the next screen opens whenever list has
			// students, even after a partial failure, and an empty list opens nothing.
			AppUtils.dismissLoading();
			if (list.size() > 0) {
				Intent intent = new Intent(mContext,
						HomeWorkScoreDetailActivity.class);
				intent.putExtra("score", score);
				intent.putExtra("list", list);
				mContext.startActivity(intent);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showLoading(mContext);
		}

	}

}
