/*
 * Shows person search results as selectable rows and reports each checkbox change to a
 * PersonSelectCallBack. Selection lives in each IMAddressEntity's bIsCheck flag. onClick toggles
 * it for one row, update resets every flag from a list of selected uids, and showItem copies the
 * flag onto the checkbox whenever a row is bound. Tapping the avatar or the row opens the contact
 * screen, passing the entity's usertype and the cloud-search flag given to the constructor.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.ContactInfoActivity;
import com.android.hht.superapp.R;
import com.android.hht.superapp.RemoteClassroomPersonActivity.PersonSelectCallBack;
import com.android.hht.superapp.entity.IMAddressEntity;
import com.android.hht.superproject.update.ImageLoader2;

import java.util.ArrayList;

public class SearchPersonListAdapter extends BaseAdapter implements
		OnClickListener {
	private Context mContext = null;

	private PersonSelectCallBack callback = null;

	private ArrayList gListData = null;

	private ImageLoader2 mImageDownloadThread = null;

	/**
	 * Passed unchanged to ContactInfoActivity as the "bIsCloudSearch" extra.
	 */
	private boolean bIsCloudSearch = false;

	class ViewHolder {
		int position = -1;

		int itemtype = -1;

		RelativeLayout mRlContent = null;

		ImageView mIvHead = null;

		TextView mTvUserName = null;

		TextView mTvUserSchool = null;

		TextView mTvUserType = null;

		CheckBox mCbSelect = null;
	}

	public SearchPersonListAdapter(Context context, PersonSelectCallBack call,
			ArrayList ls, boolean bIsSearch) {
		mContext = context;
		callback = call;
		gListData = ls;
		mImageDownloadThread = new ImageLoader2();
		bIsCloudSearch = bIsSearch;
	}

	/**
	 * Setting the checkbox from bIsCheck on every bind makes recycled or rebuilt rows show the
	 * stored selection, not a leftover state.
	 */
	private void showItem(ViewHolder vh, int position) {
		if (((IMAddressEntity) gListData.get(position)).url != null)
			mImageDownloadThread.display(
					((IMAddressEntity) gListData.get(position)).url,
					vh.mIvHead, mContext, 102);

		vh.mTvUserName
				.setText(((IMAddressEntity) gListData.get(position)).strRealName);
		vh.mTvUserType
				.setText(((IMAddressEntity) gListData.get(position)).strUserType);
		vh.mCbSelect
				.setChecked(((IMAddressEntity) gListData.get(position)).bIsCheck);

		// Rows with usertype "1" show the school line unless its value is null, empty or the
		// literal text "null". Other rows hide the school and put an icon to the left of the type
		// text.
		if ("1".equals(((IMAddressEntity) gListData.get(position)).usertype)) {
			vh.mTvUserType.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			if (((IMAddressEntity) gListData.get(position)).school == null
					|| TextUtils.isEmpty(((IMAddressEntity) gListData
							.get(position)).school)
					|| "null".equals(((IMAddressEntity) gListData
							.get(position)).school)) {
				vh.mTvUserSchool.setVisibility(View.GONE);
			} else {
				vh.mTvUserSchool
						.setText(((IMAddressEntity) gListData.get(position)).school);
				vh.mTvUserSchool.setVisibility(View.VISIBLE);
			}
		} else {
			vh.mTvUserType.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.search_liveon_selected, 0, 0, 0);
			vh.mTvUserSchool.setVisibility(View.GONE);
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

		// A recycled row is reused only when it was built for this same position and item type.
		// Otherwise a new row is inflated, so the position strings in the child tags stay correct
		// for onClick.
		if (convertView == null
				|| (vh != null && (vh.position != position || vh.itemtype != ((IMAddressEntity) gListData
						.get(position)).itemtype))) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.chat_item, null);
			vh.mRlContent = (RelativeLayout) convertView
					.findViewById(R.id.rl_chat_item);
			vh.mIvHead = (ImageView) convertView
					.findViewById(R.id.iv_dshy_head);
			vh.mTvUserName = (TextView) convertView
					.findViewById(R.id.tv_dshy_name);
			vh.mTvUserSchool = (TextView) convertView
					.findViewById(R.id.tv_user_school);
			vh.mTvUserType = (TextView) convertView
					.findViewById(R.id.tv_user_type);
			vh.mCbSelect = (CheckBox) convertView
					.findViewById(R.id.cb_im_chat_select);

			vh.mIvHead.setTag(String.valueOf(position));
			vh.mCbSelect.setTag(String.valueOf(position));
			vh.mRlContent.setTag(String.valueOf(position));
			vh.mIvHead.setOnClickListener(this);
			vh.mCbSelect.setOnClickListener(this);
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
		// getView stores position strings as the tags, so those taps take the parse branch. The
		// ViewHolder branch applies only if a holder was stored on the row body.
		if (R.id.rl_chat_item == id && v.getTag() instanceof ViewHolder) {
			pos = ((ViewHolder)v.getTag()).position;
		} else {
			pos = Integer.parseInt((String) v.getTag());
		}

		switch (id) {
		case R.id.iv_dshy_head:
		case R.id.rl_chat_item:
			Intent i = new Intent(mContext, ContactInfoActivity.class);
			i.putExtra("uid", ((IMAddressEntity) gListData.get(pos)).uid);
			i.putExtra("bIsCloudSearch", bIsCloudSearch);
			i.putExtra("usertype",
					((IMAddressEntity) gListData.get(pos)).usertype);
			mContext.startActivity(i);
			break;
		case R.id.cb_im_chat_select:
			// The flag is flipped first and the checkbox is then set from it, so the view and the
			// data agree before the callback receives the changed entity.
			if (((IMAddressEntity) gListData.get(pos)).bIsCheck) {
				((IMAddressEntity) gListData.get(pos)).bIsCheck = false;
			} else {
				((IMAddressEntity) gListData.get(pos)).bIsCheck = true;
			}

			((CheckBox) v)
					.setChecked(((IMAddressEntity) gListData.get(pos)).bIsCheck);
			callback.callback((IMAddressEntity) gListData.get(pos));
			break;
		default:
			break;
		}

	}

	public void setListData(ArrayList ls) {
		gListData = ls;
	}

	/**
	 * Marks as checked exactly those entities whose uid appears in list, a list of uid strings,
	 * and unchecks all the others.
	 */
	public void update(ArrayList list) {
		// A null or empty adapter list, or a null list, returns without touching any flag and
		// without refreshing.
		if (gListData == null || gListData.size() == 0 || list == null) {
			return;
		}

		int count = gListData.size();

		int selecteCount = list.size();
		for (int i = 0; i < count; i++) {
			IMAddressEntity addressEntity = (IMAddressEntity) gListData.get(i);

			// Each entity is cleared before the search. For example, list ["7"] over uids "5" and
			// "7" leaves only the second checked, and a null uid never matches.
			addressEntity.bIsCheck = false;

			for (int j = 0; j < selecteCount; j++) {
				if (((String) list.get(j)).equals(addressEntity.uid)) {
					addressEntity.bIsCheck = true;
					break;
				}
			}
		}

		// The flags have changed for possibly every row, so the whole list is redrawn and showItem
		// copies the new states onto the checkboxes.
		notifyDataSetChanged();
	}
}
