/*
 * Shows course members as rows with an avatar and a real name. Tapping a row opens the contact
 * screen for that member. getView reuses recycled rows through a ViewHolder whose position is
 * rewritten on each bind. A URL avatar is handed to a shared ImageLoader2; an empty URL shows the
 * default head image. The click listener reads that position back to pick the IMAddressEntity
 * whose uid and usertype are passed on.
 */
package com.android.hht.superapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hht.superapp.ContactInfoActivity;
import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.IMAddressEntity;
import com.android.hht.superproject.update.ImageLoader2;

import java.util.ArrayList;

public class CourseMembersAdapter extends BaseAdapter {
	private static final String TAG = "CourseMembersAdapter";
	Context mContext;
	ArrayList list;
	private LayoutInflater inflater;
	/**
	 * One loader per adapter, created in the constructor and used for every row's avatar.
	 */
	private ImageLoader2 mImageDownloadThread = null;
	


	public CourseMembersAdapter(Context context, ArrayList list) {
		this.mContext = context;
		this.list = list;

		inflater = LayoutInflater.from(mContext);
		mImageDownloadThread = new ImageLoader2();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {
			// The holder is tagged and the click listener attached only when a new view is
			// inflated. Recycled views keep both.
			convertView = inflater.inflate(R.layout.rc_course_members_item,null);
			holder = new ViewHolder();
			holder.member = (LinearLayout) convertView.findViewById(R.id.holo_red_dark);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.username = (TextView) convertView.findViewById(R.id.username);

			convertView.setTag(holder);
			holder.member.setOnClickListener(new MemberClickListener());
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Must be updated on every bind because the view may have shown another member before.
		holder.position = position;

		if (!TextUtils.isEmpty(((IMAddressEntity) list.get(position)).url)) {
			mImageDownloadThread.display(
					((IMAddressEntity) list.get(position)).url,
					holder.avatar, mContext, 102);
		} else {
			// Setting the default explicitly replaces any avatar left on a recycled view.
			holder.avatar.setImageResource(R.drawable.common_head);
		}
		holder.username.setText(((IMAddressEntity) list.get(position))
				.strRealName);

		return convertView;
	}

	/**
	 * Looks up the member by the holder position stored in the clicked view's tag and passes its
	 * uid and usertype to ContactInfoActivity.
	 */
	class MemberClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			String uid = ((IMAddressEntity) list.get(holder.position))
					.uid;

			Intent intent = new Intent(mContext,
					ContactInfoActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra(
					"usertype",
					((IMAddressEntity) list.get(holder.position)).usertype);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Redraws the visible rows from the current contents of the list passed to the constructor.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	static class ViewHolder {
		LinearLayout member;
		int position;
		ImageView avatar;
		TextView username;

	}
}
