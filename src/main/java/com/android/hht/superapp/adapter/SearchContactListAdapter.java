/*
 * Binds IMAddressEntity search results to contact rows and handles clicks on the avatar, tag icon,
 * row body, phone icon and chat icon. getView builds a row or reuses one and tags each clickable
 * child with its position as a string; showItem then fills in the data. onClick reads that
 * position back to pick the entity and opens the contact screen, starts a call or opens a chat.
 * The list is shared with the caller through getListData and setListData, so editing or replacing
 * it must be followed by notifyDataSetChanged.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.ChatActivity;
import com.android.hht.superapp.ContactInfoActivity;
import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.IMAddressEntity;
import com.android.hht.superproject.update.ImageLoader2;

import java.util.ArrayList;

public class SearchContactListAdapter extends BaseAdapter implements
		OnClickListener {
	private Context mContext = null;

	/**
	 * Every element is cast to IMAddressEntity. A null list counts as empty in getCount.
	 */
	private ArrayList gListData = null;

	private ImageLoader2 mImageDownloadThread = null;

	/**
	 * position and itemtype record what the row was built for, so getView can tell whether a
	 * recycled row still matches the item it is asked to show.
	 */
	class ViewHolder {
		int position = -1;

		int itemtype = -1;
		
		RelativeLayout mRlContent = null;

		ImageView mIvHead = null;
		
		ImageView mIvTag = null;

		TextView mTvUserName = null;

		TextView mTvUserType = null;
		
		ImageView mIvPhone = null;
		
		ImageView mIvChat = null;
	}

	public SearchContactListAdapter(Context context, ArrayList ls) {
		mContext = context;
		gListData = ls;
		mImageDownloadThread = new ImageLoader2();
	}

	/**
	 * Fills a built row from the entity. When usertype is "3" the real name appears under the
	 * nickname with the family icon; any other value hides that line and uses the other icon. The
	 * phone icon looks disabled when there is no number, which matches the check onClick makes
	 * before calling.
	 */
	private void showItem(ViewHolder vh, int position) {
		if (((IMAddressEntity) gListData.get(position)).url != null)
			mImageDownloadThread.display(
					((IMAddressEntity) gListData.get(position)).url,
					vh.mIvHead, mContext, 102);

		vh.mTvUserName
				.setText(((IMAddressEntity) gListData.get(position)).strNickName);
		
		if ("3".equals(((IMAddressEntity) gListData.get(position)).usertype)) {
			vh.mTvUserType
			.setText(((IMAddressEntity) gListData.get(position)).strRealName);
			vh.mTvUserType.setVisibility(View.VISIBLE);
			vh.mIvTag.setImageResource(R.drawable.search_family);
		} else {
			vh.mTvUserType.setText("");
			vh.mTvUserType.setVisibility(View.GONE);
			vh.mIvTag.setImageResource(R.drawable.search_liveon);
		}
		
		if (TextUtils.isEmpty(((IMAddressEntity) gListData.get(position)).strPhoneNumber)) {
			vh.mIvPhone.setImageResource(R.drawable.search_call_unenable);
		} else {
			vh.mIvPhone.setImageResource(R.drawable.search_call_enable);
		}

	}

	@Override
	public int getCount() {
		return (gListData == null) ? 0 : gListData.size();
	}

	@Override
	public Object getItem(int position) {
		if (gListData == null) {
			return null;
		}

		return gListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		if (gListData == null) {
			return 0;
		}

		return position;
	}

	public ArrayList getListData() {
		return gListData;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View convertView = view;
		ViewHolder vh = null;
		if (convertView != null) {
			vh = (ViewHolder) convertView.getTag();
		}

		// A recycled row is kept only for the same position and item type. For example, a row
		// built for position 4 that is offered for position 9 is dropped and a new one is
		// inflated. This keeps the position strings in the child tags right for onClick.
		if (convertView == null
				|| (vh != null && (vh.position != position || vh.itemtype != ((IMAddressEntity) gListData
						.get(position)).itemtype))) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.common_item, null);
			vh.mRlContent = (RelativeLayout) convertView
					.findViewById(R.id.rl_content);
			vh.mIvHead = (ImageView) convertView
					.findViewById(R.id.iv_dshy_head);
			vh.mIvTag = (ImageView) convertView
					.findViewById(R.id.iv_tag);
			vh.mTvUserName = (TextView) convertView
					.findViewById(R.id.tv_dshy_name);
			vh.mTvUserType = (TextView) convertView
					.findViewById(R.id.tv_user_type);
			vh.mIvPhone = (ImageView) convertView.findViewById(R.id.iv_phone);
			vh.mIvChat = (ImageView) convertView.findViewById(R.id.iv_chat);

			// onClick parses these tags back with Integer.parseInt, so each child that has a
			// listener must keep a numeric string as its tag.
			vh.mIvHead.setTag(String.valueOf(position));
			vh.mIvTag.setTag(String.valueOf(position));
			vh.mIvPhone.setTag(String.valueOf(position));
			vh.mIvChat.setTag(String.valueOf(position));
			vh.mRlContent.setTag(String.valueOf(position));
			
			vh.mIvHead.setOnClickListener(this);
			vh.mIvTag.setOnClickListener(this);
			vh.mIvPhone.setOnClickListener(this);
			vh.mIvChat.setOnClickListener(this);
			vh.mRlContent.setOnClickListener(this);

			vh.position = position;
			vh.itemtype = ((IMAddressEntity) gListData.get(position)).itemtype;
			convertView.setTag(vh);
		}

		showItem(vh, position);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		int pos = -1;
		if (R.id.nickname_ll == id) {
			pos = ((ViewHolder)v.getTag()).position;
		} else {
			pos = Integer.parseInt((String) v.getTag());
		}

		switch (id) {
		case R.id.iv_dshy_head:
		case R.id.rl_content:
		case R.id.iv_tag:
		{
			Intent i = new Intent(mContext, ContactInfoActivity.class);
			i.putExtra("uid", ((IMAddressEntity) gListData.get(pos)).uid);
			// The contact screen gets usertype "1" when the entity's strUserType equals the
			// student label resource, and "3" for any other value, null included.
			if (mContext.getResources().getString(R.string.chat_address_student).equals(
					((IMAddressEntity) gListData.get(pos)).strUserType)) {
				i.putExtra("usertype", "1");
			} else {
				i.putExtra("usertype", "3");
			}
			mContext.startActivity(i);
		}
			break;

		case R.id.iv_phone:
			// A missing or empty number does nothing. Otherwise ACTION_CALL dials at once, which
			// needs the CALL_PHONE permission on Android.
			if (!TextUtils.isEmpty(((IMAddressEntity) gListData.get(pos)).strPhoneNumber)) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + ((IMAddressEntity) gListData.get(pos)).strPhoneNumber));
				mContext.startActivity(intent);
			}
			break;
		case R.id.iv_chat:{
			Intent i = new Intent(mContext, ChatActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP brings an existing chat screen to the front and finishes the
			// activities above it, instead of stacking a new one.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("chatType", 0);
			i.putExtra("uid", ((IMAddressEntity) gListData.get(pos)).uid);
			i.putExtra("userName",
					((IMAddressEntity) gListData.get(pos)).strNickName);
			i.putExtra("url", ((IMAddressEntity) gListData.get(pos)).url);
			i.putExtra("IMSign", ((IMAddressEntity) gListData.get(pos)).strIMSign);
			if (mContext.getResources().getString(R.string.chat_address_student).equals(
					((IMAddressEntity) gListData.get(pos)).strUserType)) {
				i.putExtra("usertype", "1");
			} else {
				i.putExtra("usertype", "3");
			}
			mContext.startActivity(i);
		}
			break;
		default:
			break;
		}

	}

	/**
	 * Only the reference changes. The list view shows the new data after notifyDataSetChanged.
	 */
	public void setListData(ArrayList ls) {
		gListData = ls;
	}
}
