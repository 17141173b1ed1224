/*
 * Binds ChatDataEntity rows to one of two layouts, chosen by whether the sender equals the
 * logged-in IM user, and recycles views through a Holder. Text rows get emoji spans, voice rows
 * show their length and play on tap through one static MediaPlayer, and image rows load through
 * Universal Image Loader. A long press on the content copies its text to the pinned bar and, in a
 * group chat, also stores the message in chats.db. A null mGroup marks a single chat, which hides
 * names and skips storing.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.db.ChatDataDao;
import com.android.hht.superapp.entity.ChatDataEntity;
import com.android.hht.superapp.entity.IMMsgDBEntity;
import com.android.hht.superapp.entity.IMGroupEntity;
import com.android.hht.superapp.im.DateHelper;
import com.android.hht.superapp.im.EmojiUtil;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;

import java.util.ArrayList;

/**
 * Chat rows: own messages on the send layout, others on the received layout. A long press puts
 * the message into the pinned-message bar.
 */
public class ChatMsgListAdapter extends CommonAdapter {
	private static final int TYPE_SEND = 0;
	private static final int TYPE_RECV = 1;
	/** 语音播放器，与聊天界面共用，离开界面时由其释放 */
	public static MediaPlayer mPlayer;

	private String peerAvatarUrl;
	private IMGroupEntity mGroup;
	private TextView mTvTopMsg;
	private String ownClassNick;
	private String myAvatarUrl;
	private LayoutInflater inflater;

	public ChatMsgListAdapter(Context context, ArrayList list, String url, IMGroupEntity group,
			TextView tvTopMsg) {
		super(context, list);
		peerAvatarUrl = url;
		mGroup = group;
		mTvTopMsg = tvTopMsg;
		// The own avatar is read once, so a change after construction is not picked up.
		myAvatarUrl = new PreferenceStore(context, "UserInfo").getString("avatar", null);
		inflater = LayoutInflater.from(context);
		// Initialises the shared loader with default settings only if nothing has done so yet.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	/** 群聊中自己的班级昵称 */
	public void setOwnClassNick(String nick) {
		ownClassNick = nick;
	}

	@Override
	public int getViewTypeCount() {
		// Two types make the list recycle a send layout only into send rows and a received layout
		// only into received rows.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// A null login user makes every row a received row.
		String me = TIMManager.getInstance().getLoginUser();
		return me != null && me.equals(((ChatDataEntity) mDatas.get(position)).msgFrom) ? TYPE_SEND
				: TYPE_RECV;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(type == TYPE_SEND ? R.layout.item_chat_send_message
					: R.layout.item_chat_received_message, null);
			holder = new Holder();
			holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_chatimage);
			// Listeners are attached once per inflated view. They find their row through the
			// position tag set on every bind, so they stay correct after recycling.
			holder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					// in a group a long press pins the message (chats.db, listed by GroupTopMsgActivity)
					if (mGroup != null) {
						ChatDataEntity item = (ChatDataEntity) mDatas.get((Integer) v.getTag());
						IMMsgDBEntity top = new IMMsgDBEntity();
						top.gid = mGroup.groupID;
						top.uid = AppUtils.getUidFromIdentifier(item.msgFrom);
						top.usertype = AppUtils.getUserTypeFromIdentifier(item.msgFrom);
						top.realname = item.userNick;
						// The avatar and isSelf use the same send-or-receive test as the row
						// layout.
						top.avatar = getItemViewType((Integer) v.getTag()) == TYPE_SEND ? myAvatarUrl : peerAvatarUrl;
						// Converts milliseconds to whole seconds, so 12,345 ms gives "12".
						top.time = String.valueOf(item.timestamp / 1000);
						top.message = item.msgContent;
						top.isSelf = String.valueOf(getItemViewType((Integer) v.getTag()) == TYPE_SEND);
						new ChatDataDao(mContext, "chats.db").insert(top);
					}
					if (mTvTopMsg != null) {
						mTvTopMsg.setText(((TextView) v).getText());
						mTvTopMsg.setVisibility(View.VISIBLE);
					}
					// Returning true consumes the press, so the click handler does not also run.
					return true;
				}
			});
			holder.tvContent.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ChatDataEntity item = (ChatDataEntity) mDatas.get((Integer) v.getTag());
					if (item.msgType == TIMElemType.Sound) {
						playVoice(item.dataPath);
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ChatDataEntity entity = (ChatDataEntity) mDatas.get(position);
		// The timestamp is converted from milliseconds to seconds before formatting.
		holder.tvSendTime.setText(DateHelper.getStringFormat(entity.timestamp / 1000, true));
		// a voice note shows its length in seconds, a picture its image, a file its name, a text its emojis
		holder.tvContent.setText(entity.msgType == TIMElemType.Sound ? entity.dataLen + "\"" : entity.msgType == TIMElemType.Text
				? EmojiUtil.getInstace().getSpannableString(mContext, entity.msgContent) : entity.msgContent);
		// Set on every bind, since a recycled view may have shown an image before.
		holder.image.setVisibility(entity.msgType == TIMElemType.Image ? View.VISIBLE : View.GONE);
		if (entity.msgType == TIMElemType.Image) {
			ImageLoader.getInstance().displayImage(entity.dataUrl, holder.image);
		}
		// Must be set on every bind so the listeners above resolve the row this view now shows.
		holder.tvContent.setTag(Integer.valueOf(position));
		String avatar;
		if (type == TYPE_SEND) {
			avatar = myAvatarUrl;
			// In a group, own rows prefer the class nickname when one is set, and otherwise use
			// the nick stored on the message.
			holder.tvUserName.setText(mGroup != null && !TextUtils.isEmpty(ownClassNick) ? ownClassNick
					: entity.userNick);
		} else {
			avatar = peerAvatarUrl;
			holder.tvUserName.setText(entity.userNick);
		}
		// 单聊不显示昵称
		holder.tvUserName.setVisibility(mGroup == null ? View.GONE : View.VISIBLE);
		if (!TextUtils.isEmpty(avatar)) {
			ImageLoader.getInstance().displayImage(avatar, holder.avatar);
		}
		return convertView;
	}

	/** 播放语音，先停掉正在播放的 */
	private static void playVoice(String path) {
		// The player is static, so playing from any adapter instance first stops and releases
		// whatever is already playing.
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
		}
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(path);
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			// When setting the source or preparing fails, the new player is released and cleared,
			// so the next call finds null and skips stop.
			mPlayer.release();
			mPlayer = null;
		}
	}

	static class Holder {
		TextView tvSendTime;
		ImageView avatar;
		TextView tvUserName;
		TextView tvContent;
		ImageView image;
	}
}
