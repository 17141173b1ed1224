/*
 * Backs the contact ListView with one flat list of group header rows plus the members of each
 * expanded group. The constructor fills gListData with headers only. Tapping a header flips that
 * group's bIsOpen, and recombinantData rebuilds the flat list and refreshes the view. getView
 * picks or reuses a row view by itemtype (0 header, 1 contact, 2 count row); createViewHolder
 * binds the child views and routes their clicks to onClick, and showItem fills them. A
 * ModifyNicknameCallback registered for CALLBACK_MODIFY_GROUP_NICKNAME edits member entries from
 * outside.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.ChatActivity;
import com.android.hht.superapp.ContactInfoActivity;
import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.entity.IMAddressEntity;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superproject.update.ImageLoader2;

import java.util.ArrayList;

/**
 * 自定义实现BaseAdapter类
 * 
 * @Description: 通讯录ListView的自定义适配器，分组可展开或收起
 * 
 */
public class IMAddressListAdapter extends BaseAdapter implements View.OnClickListener {
	
	private static final String TAG = "IMAddressListAdapter";

	// 上下文参数
	Context mContext = null;
	
	/**
	 * Self reference through which ModifyNicknameCallback asks for a redraw.
	 */
	IMAddressListAdapter mAdapter = null;

	// ListView的数据集合
	private ArrayList gListData = new ArrayList();
	
	/**
	 * Group headers. The category field of any row is used as an index into this list, and entry i
	 * pairs with the member list at index i of mFriendListEntity.
	 */
	ArrayList mCategoryEntity=null;
	/**
	 * A list of member lists, parallel to mCategoryEntity, so it needs one inner list per header
	 * index.
	 */
	ArrayList mFriendListEntity=null;
	
	private ImageLoader2 mImageDownloadThread = null;
	
	/**
	 * Created at field initialisation so it already exists when the constructor registers it.
	 */
	private CallbackBundle mCallbackBundleModifyGroupNickname = new ModifyNicknameCallback(
			this);

	/**
	 * 带参数构造函数
	 * 
	 * @param context
	 *            上下文参数
	 * @param categoryEntity
	 *            分组数据集合
	 * @param friendEntity
	 *            各分组的联系人数据集合
	 */
	public IMAddressListAdapter(Context context, ArrayList categoryEntity,ArrayList friendEntity) {
		
		this.mContext = context;
		mAdapter = this;
		mCategoryEntity=categoryEntity;
		mFriendListEntity=friendEntity;
		
		mImageDownloadThread=new ImageLoader2();

		// Only headers are added here, whatever their bIsOpen flags say, so members appear only
		// after the first recombinantData call.
		for (int i = 0; i < categoryEntity.size(); i++) {
			gListData.add((IMAddressEntity)categoryEntity.get(i));
		}
		
        CallbackUtils.registerCallback("IMAddressListAdapter",
                CallbackBundleType.CALLBACK_MODIFY_GROUP_NICKNAME,
                mCallbackBundleModifyGroupNickname);
	}
	
	/**
	 * 动态生成View
	 * @param position 当前item下标
	 * @return 对应类型的item视图
	 */
	private View dynamicCreateView(int position){
		// The layout depends only on the entity's itemtype; any type other than 0, 1 or 2 yields
		// no view.
		View view;
		switch (((IMAddressEntity) gListData.get(position)).itemtype) {
		case 0:
			view=LayoutInflater.from(mContext).inflate(R.layout.address_categorylist_item, null);
			break;
		case 1:
			view=LayoutInflater.from(mContext).inflate(R.layout.address_friendlist_item, null);
			break;
		case 2:
			view=LayoutInflater.from(mContext).inflate(R.layout.address_categorycount_item, null);
			break;
		default:
			view=null;
			break;
		}
		return view;
	}
	
	/**
	 * 创建ViewHodler
	 * @param view
	 * @param position 当前item下标
	 * @return
	 */
	private AddressViewHolder createViewHolder(View view,int position) {

		// Each clickable view carries the holder as its tag so onClick can read the row's current
		// position from it; type 2 rows get no child views or listeners.
		AddressViewHolder viewHolder;
		viewHolder=new AddressViewHolder();
		switch (((IMAddressEntity) gListData.get(position)).itemtype) {
		case 0:
			viewHolder.itemtype=((IMAddressEntity) gListData.get(position)).itemtype;
			viewHolder.mRlGroup=(RelativeLayout) view.findViewById(R.id.address_category_bg);
			viewHolder.mIvOpen=(ImageView) view.findViewById(R.id.address_open);
			viewHolder.mTvGroupName=(TextView) view.findViewById(R.id.address_class_name);
			viewHolder.mTvNum=(TextView) view.findViewById(R.id.address_class_num);
			viewHolder.mIvOpen.setTag(viewHolder);
			viewHolder.mRlGroup.setTag(viewHolder);
			viewHolder.mIvOpen.setOnClickListener(this);
			viewHolder.mRlGroup.setOnClickListener(this);
			break;
		case 1:
			viewHolder.itemtype=((IMAddressEntity) gListData.get(position)).itemtype;
			viewHolder.mRlContent=(RelativeLayout) view.findViewById(R.id.friend_content);
			viewHolder.mIvHead=(ImageView) view.findViewById(R.id.headimg);
			viewHolder.mIvTag=(ImageView) view.findViewById(R.id.address_name_tag);
			viewHolder.mTvNickName=(TextView) view.findViewById(R.id.username);
			viewHolder.mTvRealName=(TextView) view.findViewById(R.id.address_realname_content);
			viewHolder.mIvPhone=(ImageView) view.findViewById(R.id.address_name_phone);
			viewHolder.mIvChat=(ImageView) view.findViewById(R.id.address_name_chat);
			viewHolder.mIvHead.setTag(viewHolder);
			viewHolder.mIvTag.setTag(viewHolder);
			viewHolder.mIvPhone.setTag(viewHolder);
			viewHolder.mIvChat.setTag(viewHolder);
			viewHolder.mRlContent.setTag(viewHolder);
			viewHolder.mIvHead.setOnClickListener(this);
			viewHolder.mIvTag.setOnClickListener(this);
			viewHolder.mIvPhone.setOnClickListener(this);
			viewHolder.mIvChat.setOnClickListener(this);
			viewHolder.mRlContent.setOnClickListener(this);
			break;
		case 2:
			viewHolder.itemtype=((IMAddressEntity) gListData.get(position)).itemtype;
			break;

		default:
			break;
		}
		return viewHolder;
	}
	
	/**
	 * Rebuilds gListData from scratch. For example, group A open with 2 members and group B closed
	 * give the rows A, a1, a2, B, which is 4 rows. Nothing happens when mCategoryEntity is null.
	 */
	private void recombinantData(){
		if (null!=mCategoryEntity) {
			gListData.clear();
			for (int i = 0; i < mCategoryEntity.size(); i++) {
				gListData.add((IMAddressEntity)mCategoryEntity.get(i));
				// Uses the header's own index i to find its members, so both lists must stay in
				// the same order.
				if (((IMAddressEntity)mCategoryEntity.get(i)).bIsOpen && null!=mFriendListEntity) {
					for (int j = 0; j < ((ArrayList)mFriendListEntity.get(i)).size(); j++) {
						gListData.add((IMAddressEntity)((ArrayList)mFriendListEntity.get(i)).get(j));
					}
				}
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 对ListView数据的显示
	 * @param viewHolder
	 * @param position 当前显示的item下标
	 */
	private void showItem(AddressViewHolder viewHolder,int position){
		
		// Header rows take their arrow image from the open state of the mCategoryEntity entry at
		// the row's category index, not from the row entity itself.
		switch (((IMAddressEntity) gListData.get(position)).itemtype) {
		case 0:
			viewHolder.mTvGroupName.setText(((IMAddressEntity)gListData.get(position)).strGroupName);
			viewHolder.mTvNum.setText(""+String.valueOf(((IMAddressEntity)gListData.get(position)).total));
			if (((IMAddressEntity)mCategoryEntity.get(((IMAddressEntity)gListData.get(position)).category)).bIsOpen) {
				viewHolder.mIvOpen.setImageResource(R.drawable.at_categorylist_ic_uparrow2);
			}else {
				viewHolder.mIvOpen.setImageResource(R.drawable.at_categorylist_ic_downarrow2);
			}
			break;
			
		case 1:
			if (!TextUtils.isEmpty(((IMAddressEntity)gListData.get(position)).url)) {
				mImageDownloadThread.display(((IMAddressEntity)gListData.get(position)).url, viewHolder.mIvHead, mContext,102);
			} else {
				viewHolder.mIvHead.setImageResource(R.drawable.common_head);
			}
			if (!TextUtils.isEmpty(((IMAddressEntity)gListData.get(position)).strNickName)) {
				viewHolder.mTvNickName.setText(((IMAddressEntity)gListData.get(position)).strNickName);
			}else {
				viewHolder.mTvNickName.setText("");
			}
			// The real name is shown only for usertype "3", which also gets the teacher tag; every
			// other usertype has this text cleared and hidden and gets the student tag.
			if ((!TextUtils.isEmpty(((IMAddressEntity)gListData.get(position)).strRealName))&&"3".equals(((IMAddressEntity)gListData.get(position)).usertype)) {
				viewHolder.mTvRealName.setText(((IMAddressEntity)gListData.get(position)).strRealName);
			}else {
				viewHolder.mTvRealName.setText("");
			}
			// Choosing the phone image by whether a number exists matches onClick, where an empty
			// number makes a tap on the phone icon do nothing.
			if (TextUtils.isEmpty(((IMAddressEntity)gListData.get(position)).strPhoneNumber)) {
				viewHolder.mIvPhone.setImageResource(R.drawable.at_contactinfo_ic_phone3);
			}else {
				viewHolder.mIvPhone.setImageResource(R.drawable.at_contactinfo_ic_phone2);
			}
			if ("3".equals(((IMAddressEntity)gListData.get(position)).usertype)) {
				viewHolder.mTvRealName.setVisibility(View.VISIBLE);
				viewHolder.mIvTag.setImageResource(R.drawable.img_adress_teacher);
			}else {
				viewHolder.mTvRealName.setVisibility(View.GONE);
				viewHolder.mIvTag.setImageResource(R.drawable.img_address_student);
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	public int getCount() {
		return null == gListData ? 0 : gListData.size();
	}

	@Override
	public Object getItem(int position) {
		return null == gListData ? null : gListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return null == gListData ? 0 : position;
	}
	/**
	 * Returns the adapter's live list, so changes made by a caller alter the rows directly.
	 */
	public ArrayList getListData() {
		return gListData;
	}

	/**
	 * item的view的重用
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled view is kept only if its holder's itemtype matches the new row; headers and
		// contacts use different layouts, so a mismatch forces a fresh inflate.
		AddressViewHolder viewHolder;
		if (null == convertView) {
			convertView=dynamicCreateView(position);
			viewHolder=createViewHolder(convertView, position);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AddressViewHolder) convertView
					.getTag();
			if (viewHolder.itemtype!=((IMAddressEntity) gListData.get(position)).itemtype) {
				convertView=dynamicCreateView(position);
				viewHolder=createViewHolder(convertView, position);
				convertView.setTag(viewHolder);
			}
		}

		// Refreshed on every bind because a holder moves between rows; onClick relies on it to
		// find the row currently shown.
		viewHolder.position = position;
		showItem(viewHolder,position);
		return convertView;

	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		// Every view that routes clicks here has an AddressViewHolder as its tag, set in
		// createViewHolder.
		int position = ((AddressViewHolder) v.getTag()).position;
		
		switch (id) {
		case R.id.address_category_bg:
		case R.id.address_open:
			// Groups with a total of 0 ignore taps, so an empty group never expands.
			if (((IMAddressEntity)mCategoryEntity.get(((IMAddressEntity)gListData.get(position)).category)).total>0) {
				if (((IMAddressEntity)mCategoryEntity.get(((IMAddressEntity)gListData.get(position)).category)).bIsOpen) {
					((IMAddressEntity)mCategoryEntity.get(((IMAddressEntity)gListData.get(position)).category)).bIsOpen=false;
				}else {
					((IMAddressEntity)mCategoryEntity.get(((IMAddressEntity)gListData.get(position)).category)).bIsOpen=true;
				}
				// Expanding or collapsing shifts the positions of all later rows; the redraw
				// writes the new positions back into the holders.
				recombinantData();
			}
			break;
		case R.id.headimg:
		case R.id.friend_content:
		case R.id.address_name_tag:
			Intent contactInfoI=new Intent(mContext,ContactInfoActivity.class);
			contactInfoI.putExtra("uid", ((IMAddressEntity)gListData.get(position)).uid);
			// The usertype extra is "1" when strUserType equals the student string resource and
			// "3" in every other case, including null.
			if (mContext.getResources().getString(R.string.chat_address_student).equals(((IMAddressEntity)gListData.get(position)).strUserType)) {
				contactInfoI.putExtra("usertype", "1");
			}else {
				contactInfoI.putExtra("usertype", "3");
			}
			mContext.startActivity(contactInfoI);
			break;
		case R.id.address_name_phone:
			// ACTION_CALL dials directly and needs the CALL_PHONE permission.
			if (!TextUtils.isEmpty(((IMAddressEntity)gListData.get(position)).strPhoneNumber)) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+((IMAddressEntity)gListData.get(position)).strPhoneNumber)); 
				mContext.startActivity(intent);
			}
			break;
		case R.id.address_name_chat:
			Intent chatIntent=new Intent(mContext,ChatActivity.class);
			// If ChatActivity is already in the task, the activities above it are closed and that
			// instance receives the intent.
			chatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Direct chats use chatType 0 with a uid; GroupChatClickListener uses 1 with a
			// groupID.
			chatIntent.putExtra("chatType", 0);
			chatIntent.putExtra("uid", ((IMAddressEntity)gListData.get(position)).uid);
			chatIntent.putExtra("userName", ((IMAddressEntity)gListData.get(position)).strNickName);
			chatIntent.putExtra("IMSign", ((IMAddressEntity)gListData.get(position)).strIMSign);
			chatIntent.putExtra("url", ((IMAddressEntity)gListData.get(position)).url);
			if (mContext.getResources().getString(R.string.chat_address_student).equals(((IMAddressEntity)gListData.get(position)).strUserType)) {
				chatIntent.putExtra("usertype", "1");
			}else {
				chatIntent.putExtra("usertype", "3");
			}
			mContext.startActivity(chatIntent);
			break;

		}

	}

	

}
