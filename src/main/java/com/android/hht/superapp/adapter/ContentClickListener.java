/*
 * Toggles a post's text in the teacher feed between fully expanded and clipped to seven lines with
 * an end ellipsis, and swaps the toggle label between the close and open strings to match. Each
 * instance keeps its own state and starts collapsed, so the first click expands.
 */
package com.android.hht.superapp.adapter;

import android.text.TextUtils;
import android.view.View;

import com.android.hht.superproject.R;

class ContentClickListener implements View.OnClickListener{
	final TeacherDetailAdapter adapter;
	private boolean clickMore;
	private TeacherDetailViewHolder holder;
	
	public ContentClickListener(TeacherDetailAdapter adapter, TeacherDetailViewHolder holder) {
		this.adapter = adapter;
		clickMore = true;
		this.holder = holder;
		
	}
	
	@Override
	public void onClick(View v) {
		if(clickMore == true){// 展开全文
			clickMore = false;
			holder.content.setEllipsize(null);
			holder.content.setSingleLine(clickMore);
			holder.moreContent.setText(adapter.mContext.getResources().getString(R.string.schools_more_coutent_close));
		}else{
			clickMore = true;
			holder.content.setEllipsize(TextUtils.TruncateAt.END);
			holder.content.setMaxLines(7);
			holder.moreContent.setText(adapter.mContext.getResources().getString(R.string.schools_more_coutent_open));
		}
		
	}
}
