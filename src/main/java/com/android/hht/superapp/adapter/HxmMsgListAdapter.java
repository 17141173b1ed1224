/*
 * Shows chat messages in two row layouts. Messages whose sender is empty or equals the default
 * speaker name use the received layout with a fixed avatar, and all others use the sent layout
 * with the user's stored avatar URL. A time label appears on the first message and wherever
 * DateHelper.LongInterval reports a long enough gap from the previous one. A status icon shows
 * only on the user's own messages, matched by sender against the stored imsign, while sendStatus
 * is false. User details are read from preferences once, in the constructor.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.HxmMsgEntity;
import com.android.hht.superapp.im.DateHelper;
import com.android.hht.superproject.update.ImageLoader2;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.ArrayList;

public class HxmMsgListAdapter extends BaseAdapter {
	private static final String TAG = "HxmMsgListAdapter";
	public static final int TYPE_TEXT_SEND = 0;
	public static final int TYPE_TEXT_RECV = 1;

	private ArrayList listMessage = null;
	private LayoutInflater inflater;
	private Context context;

	private ImageLoader2 mImageDownloadThread = null;

	private String myAvatarUrl;
	private String myUid;
	private String myName;

	public HxmMsgListAdapter(Context context, ArrayList listMessage) {
		this.listMessage = listMessage;
		this.context = context;
		mImageDownloadThread = new ImageLoader2();
		PreferenceStore preferenceStore = new PreferenceStore(context,
				"UserInfo");
		// Defaults to null; an empty or null avatar skips loading on sent rows.
		myAvatarUrl = preferenceStore.getString("avatar", null);
		myUid = preferenceStore.getString("user_id", "");
		// Compared with each message's sender to decide whether the send-status icon may show.
		myName = preferenceStore.getString("imsign", "");
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listMessage != null ? listMessage.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listMessage != null ? listMessage.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// E.g. an empty sender or the default speaker name gives TYPE_TEXT_RECV; any other sender
		// gives TYPE_TEXT_SEND.
		HxmMsgEntity entity = (HxmMsgEntity) listMessage.get(position);
		if (context.getString(R.string.speaker_name_default).equals(
				entity.sender)
				|| TextUtils.isEmpty(entity.sender)) {
			return TYPE_TEXT_RECV;
		} else
			return TYPE_TEXT_SEND;
	}

	private View dynamicCreateView(int position) {
		View view = null;
		switch (getItemViewType(position)) {
		case TYPE_TEXT_SEND:
			view = inflater.inflate(R.layout.hxm_msg_chat_list_send_item, null);
			break;
		case TYPE_TEXT_RECV:
			view = inflater.inflate(R.layout.hxm_msg_chat_list_recv_item, null);
			break;
		// getItemViewType returns only the two constants, so this branch is a fallback that uses
		// the send layout.
		default:
			view = inflater.inflate(R.layout.hxm_msg_chat_list_send_item, null);
		}
		return view;
	}

	private ViewHolder createViewHolder(View view, int position) {
		ViewHolder holder = new ViewHolder();
		// Stored so getView can tell whether a recycled row was built with the layout the new
		// position needs.
		holder.itemType = getItemViewType(position);
		holder.tvSendTime = (TextView) view.findViewById(R.id.tv_send_time);
		holder.avatar = (ImageView) view.findViewById(R.id.iv_avatar);
		holder.tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
		// ivMsgStatus is looked up for every row. getView shows it only for the user's own messages.
		holder.ivMsgStatus = (ImageView) view.findViewById(R.id.tv_sendstatus);
		holder.tvContent = (TextView) view.findViewById(R.id.tv_chatcontent);
		return holder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		HxmMsgEntity entity = (HxmMsgEntity) listMessage.get(position);
		if (convertView == null) {
			convertView = dynamicCreateView(position);
			holder = createViewHolder(convertView, position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			int itemType = getItemViewType(position);
			// getViewTypeCount is not overridden, so the list may pass back a row of the other
			// layout; such a row is replaced by a fresh one.
			if (holder.itemType != itemType) {
				convertView = dynamicCreateView(position);
				holder = createViewHolder(convertView, position);
				convertView.setTag(holder);
			}
		}

		// The first message always shows its time because it has no earlier message to compare
		// with.
		if (position == 0) {
			holder.tvSendTime.setText(DateHelper.getStringFormat(entity.time,
					true));
			holder.tvSendTime.setVisibility(View.VISIBLE);
		} else {
			HxmMsgEntity previous = (HxmMsgEntity) listMessage
					.get(position - 1);
			// When the gap is short the label is hidden explicitly, as a recycled row may still
			// show an older time.
			if (DateHelper.LongInterval(entity.time, previous.time)) {
				holder.tvSendTime.setText(DateHelper.getStringFormat(
						entity.time, true));
				holder.tvSendTime.setVisibility(View.VISIBLE);
			} else {
				holder.tvSendTime.setVisibility(View.GONE);
			}
		}

		// The user-name label is hidden on every row.
		holder.tvUserName.setVisibility(View.GONE);
		switch (getItemViewType(position)) {
		case TYPE_TEXT_SEND:
			// With no stored avatar URL the sent row's avatar is left unchanged, so a recycled row
			// keeps its previous picture.
			if (!TextUtils.isEmpty(myAvatarUrl)) {
				mImageDownloadThread.display(myAvatarUrl, holder.avatar,
						context,
						102);
			}
			break;
		case TYPE_TEXT_RECV:
			holder.avatar.setImageResource(R.drawable.hxm_default_img);
			break;
		default:
			break;
		}

		// findViewById returns null when the layout lacks tv_sendstatus, so both branches check
		// for it before use.
		if(holder.ivMsgStatus != null && myName.equals(entity.sender) && !entity.sendStatus){
			holder.ivMsgStatus.setVisibility(View.VISIBLE);
		} else if (holder.ivMsgStatus != null) {
			holder.ivMsgStatus.setVisibility(View.GONE);
		}
		
		holder.tvContent.setText(entity.msg);

		return convertView;
	}

	static class ViewHolder {
		public int itemType;
		public TextView tvSendTime;
		public TextView tvUserName;
		public ImageView ivMsgStatus;
		public TextView tvContent;
		public ImageView avatar;
	}

}
