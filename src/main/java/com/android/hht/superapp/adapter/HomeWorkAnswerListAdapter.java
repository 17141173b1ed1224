/*
 * Shows a homework answer's attachments as a list. Each item gets one of three row layouts, image,
 * voice record or text, chosen by its type, and a recycled row is reused only when its holder's
 * type matches the item. Tapping an image opens either a full-screen viewer over all image
 * attachments (when workIndex is -1) or the correction screen for that picture. Tapping a voice
 * row plays its file through one shared MediaPlayer. That playback state is shared by onClick, the
 * completion listener and stopCurrentPttMedia, which also stops any audio still playing.
 */
package com.android.hht.superapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.HomeWorkNewAnswerActivity;
import com.android.hht.superapp.HomeWorkNewCorrectPicActivity;
import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.HomeWorkAttachmentEntity;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superproject.PictureShowActivity;
import com.android.hht.superproject.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class HomeWorkAnswerListAdapter extends BaseAdapter implements
		OnClickListener {
	private static final String TAG = "HomeWorkAnswerListAdapter";

	/**
	 * Type codes compared against HomeWorkAttachmentEntity.type; only image, record and text have
	 * row layouts in this adapter.
	 */
	private static final int TYPE_IMAGE = 0;
	private static final int TYPE_RECORD = 1;
	private static final int TYPE_DOC = 2;
	private static final int TYPE_TXT = 3;
	
	Context mContext = null;
	ArrayList gListData = new ArrayList();
	/**
	 * -1 puts image taps in preview mode; any other value is forwarded to the correction screen as
	 * "work_index".
	 */
	private int workIndex = 0;
	/**
	 * The single active player, whether it is playing, and the record icon of the playing row;
	 * together they let a second tap on the same row stop it and a tap on another row switch to
	 * it.
	 */
	MediaPlayer mPlayer = null;
	boolean mIsVoicePalying = false;
	ImageView currentPalyingIV = null;
	private boolean isExam = false;

	public HomeWorkAnswerListAdapter(Context context, boolean bIsExam,
			ArrayList data, int workIndex) {
		mContext = context;
		isExam = bIsExam;
		gListData = data;
		this.workIndex = workIndex;
	}

	@Override
	public int getCount() {
		return gListData == null ? 0 : gListData.size();
	}

	@Override
	public Object getItem(int position) {
		return gListData == null ? null : gListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return gListData == null ? 0 : position;
	}
	
	public ArrayList getListData() {
		return gListData;
	}
	
	/**
	 * Returns the position of the first image attachment, or 0 when there is none; e.g. types
	 * [TXT, IMAGE, IMAGE] give 1, so 0 is returned both for "first item is an image" and "no
	 * image".
	 */
	public int getPicIndex() {
		int pic = 0;  
		for (int i = 0; i < gListData.size(); i++) {
			if (((HomeWorkAttachmentEntity) gListData.get(i)).type == TYPE_IMAGE) {
				pic = i;
				break;
			}
		}
		return pic;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = dynamicCreateView(position);
			holder = createViewHolder(convertView, position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Layouts differ per type, so a recycled row built for another type is discarded and
			// inflated again.
			if (holder.type != ((HomeWorkAttachmentEntity) gListData.get(position)).type) {
				convertView = dynamicCreateView(position);
				holder = createViewHolder(convertView, position);
				convertView.setTag(holder);
			}
		}
		// Refreshed on every bind because click handlers read the position from the holder tag,
		// not from a captured variable.
		holder.position = position;
		showItem(holder, position);
		return convertView;
	}

	/**
	 * Inflates with no parent; any type other than image, record or text leaves the view null.
	 */
	private View dynamicCreateView(int position) {
		View view = null;
		switch (((HomeWorkAttachmentEntity) gListData.get(position)).type) {
		case TYPE_IMAGE:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_answer_list_image, null);
			break;
		case TYPE_RECORD:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_answer_list_sound, null);
			break;
		case TYPE_TXT:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_answer_list_text, null);
			break;
		default:
			break;
		}
		return view;
	}

	/**
	 * Looks up the views of the layout inflated for the same type and tags the clickable ones with
	 * the holder so onClick can recover the row's position.
	 */
	private ViewHolder createViewHolder(View view, int position) {
		ViewHolder holder = new ViewHolder();
		switch (((HomeWorkAttachmentEntity) gListData.get(position)).type) {
		case TYPE_IMAGE:
			holder.type = ((HomeWorkAttachmentEntity) gListData
					.get(position)).type;
			holder.tvSeq = (TextView) view
					.findViewById(R.id.tv_seq);
			holder.ivImage = (ImageView) view
					.findViewById(R.id.iv_answer_image);
			holder.ivImage.setTag(holder);
			holder.ivImage.setOnClickListener(this);
			break;
		case TYPE_RECORD:
			holder.type = ((HomeWorkAttachmentEntity) gListData
					.get(position)).type;
			holder.tvSeq = (TextView) view.findViewById(R.id.tv_seq);
			holder.rlSound = (RelativeLayout) view
					.findViewById(R.id.rl_play_sound);
			holder.ivRecord = (ImageView) view.findViewById(R.id.iv_record);
			holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
			holder.rlSound.setTag(holder);
			holder.rlSound.setOnClickListener(this);
			break;
		case TYPE_TXT:
			holder.type = ((HomeWorkAttachmentEntity) gListData
					.get(position)).type;
			holder.tvSeq = (TextView) view
					.findViewById(R.id.tv_seq);
			holder.tvTxt = (TextView) view.findViewById(R.id.tv_answer_txt);
			// The text view is tagged but gets no click listener, so text rows never reach
			// onClick.
			holder.tvTxt.setTag(holder);
			break;
		default:
			break;
		}
		return holder;
	}

	private void showItem(ViewHolder holder, int position) {
		// Sequence numbers are 1-based: position 0 shows "1".
		int seq = holder.position + 1;
		switch (((HomeWorkAttachmentEntity) gListData.get(position)).type) {
		case TYPE_IMAGE:
			holder.tvSeq.setText(seq + "");
			// The image is decoded again on every bind, with 1024 and 1024 passed as the size
			// arguments; nothing is cached here.
			Bitmap bitmap = AppUtils.decodeScaledBitmap(
					((HomeWorkAttachmentEntity) gListData.get(position)).path,
					1024,
					1024);
			holder.ivImage.setImageBitmap(bitmap);
			break;
		case TYPE_RECORD:
			holder.tvSeq.setText(seq + "");
			// Duration is shown with a trailing double quote, e.g. second 12 displays as 12".
			holder.tvTime.setText(((HomeWorkAttachmentEntity) gListData
					.get(holder.position)).second + "\"");
			break;
		case TYPE_TXT:
			holder.tvSeq.setText(seq + "");
			// A non-empty path means the answer text is read from that file; otherwise the
			// entity's inline content is shown.
			if ( ((HomeWorkAttachmentEntity) gListData.get(holder.position)).path != null && !TextUtils.isEmpty(((HomeWorkAttachmentEntity) gListData.get(holder.position)).path)){
				holder.tvTxt.setText(AppUtils.readTextFile(((HomeWorkAttachmentEntity) gListData.get(holder.position)).path));
			} else {
				holder.tvTxt.setText(((HomeWorkAttachmentEntity) gListData.get(holder.position)).content);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		final ViewHolder holder = (ViewHolder) view.getTag();
		final int position = holder.position;
		switch (id) {
		case R.id.iv_answer_image:
			String imgPath;
			// Builds the list of image paths only; index becomes the number of images before the
			// clicked position, i.e. its slot in pathList. E.g. types [TXT, IMAGE, TXT, IMAGE],
			// click at 3: at i=3 pathList holds one path, so index=1.
			if (-1 == workIndex) {
				// 预览图片
				ArrayList<String> pathList = new ArrayList<String>();
				int index = 0;
				for (int i = 0; i < gListData.size(); i++) {
					if (i == position) {
						index = pathList.size();
					}
					if (((HomeWorkAttachmentEntity) gListData.get(i)).type == TYPE_IMAGE) {
						imgPath = ((HomeWorkAttachmentEntity) gListData.get(i)).path;
						pathList.add(imgPath);
					}
				}
				
				Intent intent = new Intent(mContext, PictureShowActivity.class);
				intent.putExtra("pic_current_index", index);
				intent.putStringArrayListExtra("pic_path_list", pathList);
				intent.putExtra("pic_need_delete", false);
				mContext.startActivity(intent);
			} else {
				// 批改
				Intent intent = new Intent(mContext, HomeWorkNewCorrectPicActivity.class);
				// Unlike the preview branch, pic_index here is the raw list position, counting
				// non-image items too.
				intent.putExtra("isExam", isExam);
				intent.putExtra("work_index", this.workIndex);
				intent.putExtra("pic_index", position);
				mContext.startActivity(intent);
			}
			break;
		case R.id.rl_play_sound:
			// mContext must be an Activity; the answer activity's own player is stopped first so
			// two recordings never play together.
			Activity act = (Activity) mContext;
			if (act instanceof HomeWorkNewAnswerActivity) {
				((HomeWorkNewAnswerActivity)act).stopCurrentPttMedia();
			}
			
			boolean bIsContinue = false;
			// Tapping the row that is already playing only stops it; tapping a different row stops
			// the old one and goes on to play the new one.
			if (mIsVoicePalying) {
				if (currentPalyingIV == holder.ivRecord) {
					bIsContinue = true;
				}
				stopCurrentPttMedia();
				if (bIsContinue) {
					break;
				}
			}
			// An attachment with no path plays nothing.
			if (TextUtils.isEmpty(((HomeWorkAttachmentEntity) gListData
					.get(position)).path)) {
				break;
			}
			// onClick already runs on the UI thread, so this runnable executes immediately rather
			// than later.
			act.runOnUiThread(new Runnable() {
				public void run() {
					File file = new File(((HomeWorkAttachmentEntity) gListData
							.get(position)).path);
					// A missing file is skipped with no message or state change.
					if (file.exists()) {
						try {
							// 播放语音
							LogUtils.d(TAG, "voice status:"
									+ mIsVoicePalying);
							mPlayer = new MediaPlayer();
							mPlayer.setDataSource(((HomeWorkAttachmentEntity) gListData
									.get(position)).path);
							mPlayer.prepare();
							mPlayer.start();
							// The playing state and icon are set only after start succeeds. A
							// failed attempt releases the player and is logged.
							mIsVoicePalying = true;
							currentPalyingIV = holder.ivRecord;
							currentPalyingIV
									.setImageDrawable(mContext.getResources()
											.getDrawable(R.drawable.ptt_media_playing));
							// 监听播放完毕的事件
							mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								// On natural end the icon, flag and row reference are reset and
								// the player released, leaving the adapter ready for the next tap.
								public void onCompletion(
										MediaPlayer arg0) {
									currentPalyingIV
											.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ptt_media_normal));
									mIsVoicePalying = false;
									currentPalyingIV = null;
									if (mPlayer != null) {
										mPlayer.release();
										mPlayer = null;
									}
								}
							});
						} catch (IllegalArgumentException e) {
							if (mPlayer != null) {
								mPlayer.release();
								mPlayer = null;
							}
							LogUtils.e(TAG, "ptt paly  failed"
									+ e.toString());
						} catch (IOException e) {
							if (mPlayer != null) {
								mPlayer.release();
								mPlayer = null;
							}
							LogUtils.e(TAG, "ptt paly  failed"
									+ e.toString());
						}
					}
				}
			});
			break;

		}
	}
	
	/**
	 * 功能描述: 停止当前播放的录音
	 */
	public void stopCurrentPttMedia() {
		// Safe to call when nothing is playing: the player steps are skipped and only the flag and
		// icon are reset.
		if (this.mPlayer != null) {
			this.mPlayer.stop();
			this.mPlayer.release();
			this.mPlayer = null;
		}
		mIsVoicePalying = false;
		if (currentPalyingIV != null) {
			currentPalyingIV.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.ptt_media_normal));
		}
	}

	/**
	 * Only the fields for the holder's type are filled; the rest stay null, and type stays -1 for
	 * unknown item types.
	 */
	class ViewHolder {
		int position;
		
		int type;
		TextView tvSeq;
		ImageView ivImage;
		
		RelativeLayout rlSound;
		ImageView ivRecord;
		TextView tvTime;
		
		TextView tvTxt;
		
		ViewHolder() {
			this.position = -1;
			
			this.type = -1;
			this.tvSeq = null;
			this.ivImage = null;
			
			this.rlSound = null;
			this.ivRecord = null;
			this.tvTime = null;
			
			this.tvTxt = null;
		}
	}

}
