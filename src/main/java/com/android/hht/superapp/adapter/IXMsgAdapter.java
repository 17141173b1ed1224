/*
 * Lists system messages of one kind, chosen by the type given to the constructor, with each row
 * showing a formatted time, a title and content text. Tapping navigates only from the first row:
 * to HomeWorkNavigationActivity when the type is 0, and to ClassNoticeNavigationActivity for any
 * other type. Rows are recycled through a ViewHolder whose position is updated on every bind.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hht.superapp.ClassNoticeNavigationActivity;
import com.android.hht.superapp.HomeWorkNavigationActivity;
import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.IXMsgEntity;
import com.android.hht.superapp.im.DateHelper;

import java.util.ArrayList;

public class IXMsgAdapter extends BaseAdapter {

	private static final String TAG = "IXMsgAdapter";

	private LayoutInflater inflater;
	Context mContext;

	private ArrayList mDatas;
	/**
	 * 0 selects the homework destination; any other value selects class notices.
	 */
	int msgType;

	public IXMsgAdapter(Context context, ArrayList listRecentMsg, int type) {
		mContext = context;
		mDatas = listRecentMsg;
		msgType = type;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IXMsgEntity entity = (IXMsgEntity) mDatas.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.im_system_msg_item, null);
			holder = new ViewHolder();
			holder.llItem = (LinearLayout) convertView.findViewById(R.id.sys_qrcode_action);
			holder.time = (TextView) convertView.findViewById(R.id.tv_sys_msg_time);
			holder.title = (TextView) convertView.findViewById(R.id.tv_ix_title);
			holder.content = (TextView) convertView.findViewById(R.id.tv_ix_content);
			convertView.setTag(holder);
			// Attached once per inflated row; the destination is decided from holder.position at
			// click time, not from the position when the row was created.
			holder.llItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewHolder holder = (ViewHolder) v.getTag();
					int position = holder.position;
					if(msgType == 0){
						if (position == 0) {
						Intent intent = new Intent(mContext,
								HomeWorkNavigationActivity.class);
						mContext.startActivity(intent);
						}
					} else {
						if (position == 0) {
							Intent intent = new Intent(mContext,
									ClassNoticeNavigationActivity.class);
							mContext.startActivity(intent);
						}
					}
				}
			});
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rewritten on every bind so a recycled row responds as its current position.
		holder.position = position;
		holder.time.setText(DateHelper.getStringFormat(entity.time,true));
		// Null or empty title and content are set to "" explicitly so a recycled row does not keep
		// old text.
		if(TextUtils.isEmpty(entity.title)){
			holder.title.setText("");
		} else {
			holder.title.setText(entity.title);
		}
		if(TextUtils.isEmpty(entity.content)){
			holder.content.setText("");
		} else {
			holder.content.setText(entity.content);
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout llItem;
		TextView time;
		TextView title;
		TextView content;
		int position;

		ViewHolder() {
			// -1 marks a holder not yet bound to a row; it matches neither click branch, which act
			// only on 0.
			position = -1;
		}
	}
}
