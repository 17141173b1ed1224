/*
 * Lists CommentInfo entries in one of two modes chosen at construction: type 0 shows each
 * commenter's name and comment text, any other type shows names with a praise marker instead of
 * text. Rows are inflated once and their MyDynamicBottomViewHolder is reused through the view tag,
 * and the adapter is the click listener for each row's icon.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.CommentInfo;

import java.util.ArrayList;

public class MyDynamicBottomAdapter extends BaseAdapter implements View.OnClickListener{

	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList mDatas = new ArrayList();
	/**
	 * Fixed for the adapter's life; 0 means comment text, any other value means praise mode.
	 */
	private int type;
	public MyDynamicBottomAdapter(int type,Context context, ArrayList mDatas) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.type = type;
		this.mDatas = mDatas;
	}

	public int getCount() {
		return mDatas.size();
	}

	public Object getItem(int position) {
		return mDatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MyDynamicBottomViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new MyDynamicBottomViewHolder(this);
			TextView text = new TextView(mContext);
			convertView = inflater.inflate(R.layout.mylist_bottom_item, null);
			viewHolder.comment_icon = (ImageView) convertView.findViewById(R.id.comment_icon);
			viewHolder.comment_name = (TextView) convertView
					.findViewById(R.id.comment_name);
			viewHolder.comment_content = (TextView) convertView
					.findViewById(R.id.comment_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyDynamicBottomViewHolder) convertView.getTag();
		}
		// Set on every bind, but always to this same adapter, so repeating it is harmless.
		viewHolder.comment_icon.setOnClickListener(this);
		viewHolder.comment_name.setText(((CommentInfo)mDatas.get(position)).personName);
		if(type==0){
			viewHolder.comment_content.setText(((CommentInfo)mDatas.get(position)).commentContent);
		}else{
			// In praise mode the text is cleared either way; only rows whose isPraised equals "1"
			// get the drawable on the left, and others have their drawables removed so a recycled
			// row does not keep an earlier icon.
			if(((CommentInfo)mDatas.get(position)).isPraised.equals("1")){
				viewHolder.comment_content.setText("");
				viewHolder.comment_content.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unpraise, 0, 0, 0);
			}else{
				viewHolder.comment_content.setText("");
				viewHolder.comment_content.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		}
		
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		MyDynamicBottomViewHolder viewHolder = (MyDynamicBottomViewHolder)v.getTag();
		
		switch(id){
		case R.id.comment_icon:
			
			break;
			
		

		}
	}
}
