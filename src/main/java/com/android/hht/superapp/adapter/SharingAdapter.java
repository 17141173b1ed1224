/*
 * Backs a share-target list from a plain string array, showing each title with an icon chosen by
 * exact title match. For four known titles, AppUtils decides whether the matching app is
 * installed: if it is, the normal icon is shown, otherwise an invalid icon and a muted title
 * colour. Row views are recycled through SharingViewHolder.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hht.superproject.R;
import com.android.hht.superproject.util.AppUtils;

public class SharingAdapter extends BaseAdapter {

	private String[] mList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Default title colours, captured from a freshly inflated row and reapplied on every bind, so
	 * a muted colour left on a recycled row does not carry over to the next title.
	 */
	private ColorStateList mDefaultTitleColors;

	public SharingAdapter(Context context, String[] list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.length;
	}

	@Override
	public Object getItem(int position) {
		return mList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SharingViewHolder holder = null;
		if (convertView == null) {
			holder = new SharingViewHolder();
			convertView = mInflater.inflate(R.layout.layout_sharing_item, null);
			holder.share_picutue = (ImageView) convertView
					.findViewById(R.id.iv_share_picutue);
			holder.share_title = (TextView) convertView
					.findViewById(R.id.tv_share_title);
			// This is overwritten on each inflation, and every row comes from the same layout
			// resource.
			mDefaultTitleColors = holder.share_title.getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (SharingViewHolder) convertView.getTag();
		}
		// A null title leaves the recycled row showing whatever it held before.
		String title = mList[position];
		if (title != null) {
			holder.share_title.setText(title);
			// The colour is reset first, so each match below only has to change it when the app is
			// missing.
			holder.share_title.setTextColor(mDefaultTitleColors);
			// A title matching none of the four strings keeps whatever background the recycled
			// icon view already had.
			if ("微信好友".equals(title)) {
				if (AppUtils.isWeChatInstalled(mContext)) {
					holder.share_picutue
							.setBackgroundResource(R.drawable.icon_wechat);
				} else {
					holder.share_picutue
							.setBackgroundResource(R.drawable.icon_wechat_invalid);
					holder.share_title.setTextColor(mContext.getResources().getColor(R.color.normallist_left));
				}
			}
			if ("微信朋友圈".equals(title)) {
				if (AppUtils.isWeChatInstalled(mContext)) {
					holder.share_picutue
							.setBackgroundResource(R.drawable.icon_monent);
				} else {
					holder.share_picutue
							.setBackgroundResource(R.drawable.icon_monent_invalid);
					holder.share_title.setTextColor(mContext.getResources().getColor(R.color.normallist_left));
				}
			}
			if ("QQ好友".equals(title)) {
				if (AppUtils.isQQInstalled(mContext)) {
					holder.share_picutue
							.setBackgroundResource(R.drawable.icon_qqshare);
				} else {
					holder.share_picutue
							.setBackgroundResource(R.drawable.icon_qqshare_invalid);
					holder.share_title.setTextColor(mContext.getResources().getColor(R.color.normallist_left));
				}
			}
			if ("QQ空间".equals(title)) {
				if (AppUtils.isQQInstalled(mContext)) {
					holder.share_picutue
							.setBackgroundResource(R.drawable.icon_qzone);
				} else {
					holder.share_picutue
							.setBackgroundResource(R.drawable.icon_qzone_invalid);
					holder.share_title.setTextColor(mContext.getResources().getColor(R.color.normallist_left));
				}
			}
		}
		return convertView;
	}

}
