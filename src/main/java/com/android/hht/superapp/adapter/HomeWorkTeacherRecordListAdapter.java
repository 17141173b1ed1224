/*
 * Shows recorded voice attachments as list rows with a duration label, a play area and a delete
 * icon that is hidden when no delete listener is given. Tapping a row plays its audio file.
 * getView inflates or reuses a row and puts one ViewHolder in the tags of the row, the delete icon
 * and the play area, so the shared onClick can read the row's current position. mPlayer,
 * mIsVoicePalying and currentPalyingIV together track the clip now playing, and
 * stopCurrentPttMedia resets them. Deletion is handed to the listener, while remove drops a row
 * and refreshes the list.
 */
package com.android.hht.superapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.HomeWorkNewAnswerActivity;
import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.HomeWorkAttachmentEntity;
import com.android.hht.superapp.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class HomeWorkTeacherRecordListAdapter extends BaseAdapter implements
		android.view.View.OnClickListener {
	private static final String TAG = "HomeWorkTeacherRecordListAdapter";
	Context mContext = null;

	/**
	 * Holds HomeWorkAttachmentEntity items, cast at each read; the constructor replaces this empty
	 * default with the caller's list reference, so both sides see the same rows.
	 */
	ArrayList gListData = new ArrayList();

	private OnDeleteItemListener mOnDeleteItemListener = null;

	private HomeWorkTeacherRecordListAdapter mAdapter = null;

	MediaPlayer mPlayer = null;

	/**
	 * Set true only after start() succeeds; set back to false on completion or in
	 * stopCurrentPttMedia.
	 */
	boolean mIsVoicePalying = false;

	/**
	 * Icon of the row whose clip is playing; onClick compares it by identity with a holder's icon
	 * to tell whether the tap hit the playing row.
	 */
	ImageView currentPalyingIV = null;

	public HomeWorkTeacherRecordListAdapter(Context context,
			ArrayList listData, OnDeleteItemListener listener) {
		super();
		mContext = context;
		gListData = listData;
		mOnDeleteItemListener = listener;
		mAdapter = this;
	}

	private View dynamicCreateView(int position) {
		return LayoutInflater.from(mContext).inflate(
				R.layout.homework_answer_record_listitem, null);
	}

	/**
	 * The type stored here is what getView later compares to decide whether a recycled row can be
	 * reused for another entity.
	 */
	private ViewHolder createViewHolder(
			View inputTeacherFeedbackConvertView, int position) {
		ViewHolder holder = new ViewHolder();
		holder.type = ((HomeWorkAttachmentEntity) gListData.get(position)).type;
		holder.tvSeq = (TextView) inputTeacherFeedbackConvertView
				.findViewById(R.id.tv_seq);
		holder.rlSound = (RelativeLayout) inputTeacherFeedbackConvertView
				.findViewById(R.id.rl_sound);
		holder.ivRecord = (ImageView) inputTeacherFeedbackConvertView
				.findViewById(R.id.iv_record);
		holder.tvTime = (TextView) inputTeacherFeedbackConvertView
				.findViewById(R.id.tv_time);

		holder.ivDel = (ImageView) inputTeacherFeedbackConvertView
				.findViewById(R.id.iv_del);
		if (mOnDeleteItemListener != null) {
			holder.ivDel.setTag(holder);
			holder.ivDel.setOnClickListener(this);
		} else {
			holder.ivDel.setVisibility(View.GONE);
		}
		holder.rlSound.setTag(holder);
		holder.rlSound.setOnClickListener(this);
		return holder;
	}

	private void showItem(final ViewHolder holder,
			final int position) {
		// Sequence numbers are 1-based, e.g. position 0 gives "1", though the label is then
		// hidden.
		final int count = position + 1;

		String num = new StringBuilder().append(count).toString();
		holder.tvSeq.setText(num);
		holder.tvSeq.setVisibility(View.GONE);

		// Reads holder.position, which getView sets to the same value just before this call; a
		// duration of 12 shows as 12".
		String timesecond = new StringBuilder().append(
				((HomeWorkAttachmentEntity) gListData.get(holder.position)).second)
				.append("\"").toString();
		holder.tvTime.setText(timesecond);
	}

	/**
	 * 返回数据源的数目。
	 */
	public int getCount() {

		return gListData == null ? 0 : gListData.size();
	}

	/**
	 * 根据指定的位置返回所关联的数据.
	 */
	public Object getItem(int position) {
		return gListData == null ? null : gListData.get(position);
	}

	/**
	 * 根据指定行返回列表项ID。
	 */

	public long getItemId(int position) {
		return gListData == null ? 0 : position;
	}

	public ArrayList getListData() {
		return gListData;
	}

	/**
	 * Replaces the rows; the caller refreshes the list.
	 */
	public void update(ArrayList listData) {
		// Only swaps the list reference and does not call notifyDataSetChanged, unlike remove.
		gListData = listData;
	}

	/**
	 * 为列表项提供显示用的View。
	 */
	public View getView(int position, View inputTeacherFeedbackConvertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (inputTeacherFeedbackConvertView == null) {
			inputTeacherFeedbackConvertView = dynamicCreateView(position);
			holder = createViewHolder(inputTeacherFeedbackConvertView, position);
			inputTeacherFeedbackConvertView.setTag(holder);
		} else {
			holder = (ViewHolder) inputTeacherFeedbackConvertView
					.getTag();
			// A recycled row built for another entity type is dropped and a new one inflated;
			// dynamicCreateView ignores its position, so only the holder's type differs.
			if (holder.type != ((HomeWorkAttachmentEntity) gListData
					.get(position)).type) {
				inputTeacherFeedbackConvertView = dynamicCreateView(position);
				holder = createViewHolder(inputTeacherFeedbackConvertView,
						position);
				inputTeacherFeedbackConvertView.setTag(holder);
			}
		}

		// Must be set on every bind, because showItem and the click handlers read the position
		// from the holder, not from the view.
		holder.position = position;
		showItem(holder, position);
		return inputTeacherFeedbackConvertView;
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		final ViewHolder holder = (ViewHolder) view
				.getTag();

		final int position = holder.position;
		switch (viewId) {
		case R.id.iv_del:
			// Stops playback first if the deleted row is the one playing, then reports the
			// position; the adapter itself removes nothing here.
			if (mIsVoicePalying && holder.ivRecord == currentPalyingIV) {
				stopCurrentPttMedia();
			}
			if (mOnDeleteItemListener != null) {
				mOnDeleteItemListener.onDeleteCompleted(position);
			}
			return;
		case R.id.rl_sound:
			// Requires the adapter to be built with an Activity context, or this cast throws
			// ClassCastException.
			Activity activity = (Activity) mContext;
			if (activity instanceof HomeWorkNewAnswerActivity) {
				((HomeWorkNewAnswerActivity) activity)
						.stopCurrentPttMedia();
			}
			if (mIsVoicePalying) {
				// A tap on another row stops the old clip and falls through to start the new one.
				boolean isSelfClicked = false;
				if (currentPalyingIV == holder.ivRecord) {
					isSelfClicked = true;
				}
				stopCurrentPttMedia();
				// clicking the item that is playing only stops it
				if (isSelfClicked) {
					return;
				}
			}
			// Rows with an empty path do nothing; a missing file is checked later and also plays
			// nothing.
			if (!TextUtils.isEmpty(((HomeWorkAttachmentEntity) gListData
					.get(position)).path)) {
				// onClick already runs on the UI thread, so runOnUiThread runs this at once and
				// prepare() blocks that thread until the file is ready.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (new File(
								((HomeWorkAttachmentEntity) gListData
										.get(position)).path).exists()) {
							try {
								LogUtils.d(TAG,
										"voice status:" + mIsVoicePalying);

								mPlayer = new MediaPlayer();
								mPlayer.setDataSource(((HomeWorkAttachmentEntity) gListData
										.get(position)).path);
								mPlayer.prepare();
								mPlayer.start();
								mIsVoicePalying = true;
								currentPalyingIV = holder.ivRecord;
								currentPalyingIV
										.setImageDrawable(mContext
												.getResources()
												.getDrawable(
														R.drawable.sectiontwohomework_bottom));
								// On natural end the play icon comes back and the player is
								// released, leaving the same state stopCurrentPttMedia would.
								mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										currentPalyingIV
												.setImageDrawable(mContext
														.getResources()
														.getDrawable(
																R.drawable.sectiontwohomework_bottom_play));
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
										"ptt paly  failed" + e.toString());
								if (mPlayer != null) {
									mPlayer.release();
									mPlayer = null;
								}
							} catch (IOException e) {
								LogUtils.e(TAG,
										"ptt paly  failed" + e.toString());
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

		default:
			break;
		}
	}

	public void remove(int index) {
		// Null lists and out-of-range indexes are ignored; otherwise the row is removed and the
		// list refreshed.
		if (gListData != null && index >= 0 && index < gListData.size()) {
			gListData.remove(index);
			notifyDataSetChanged();
		}
	}

	/**
	 * Callable when nothing plays; it still clears the flag and resets the last playing icon,
	 * which stays referenced.
	 */
	public void stopCurrentPttMedia() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		mIsVoicePalying = false;
		if (currentPalyingIV != null) {
			currentPalyingIV.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.sectiontwohomework_bottom_play));
		}
	}

	/**
	 * 删除item时的回调
	 */
	public interface OnDeleteItemListener {

		/**
		 * Receives the adapter position of the row whose delete icon was tapped.
		 */
		void onDeleteCompleted(int position);

	}

	class ViewHolder {
		int position = -1;// 删除用
		/**
		 * Stays -1 until createViewHolder copies the entity type.
		 */
		int type = -1;
		TextView tvSeq = null;
		RelativeLayout rlSound = null;
		ImageView ivRecord = null;
		TextView tvTime = null;
		ImageView ivDel = null;
	}
}
