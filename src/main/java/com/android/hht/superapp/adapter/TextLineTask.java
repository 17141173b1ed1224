/*
 * Does no background work, so that onPostExecute runs later on the UI thread and can read the line
 * count of text just set. If the text runs past seven lines, or is already clipped to exactly
 * seven with an end ellipsis, it clips to seven lines and shows the open label. Otherwise the
 * toggle is hidden.
 */
package com.android.hht.superapp.adapter;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.hht.superproject.R;

class TextLineTask extends AsyncTask<Void, Void, Integer>{
	final TeacherDetailAdapter adapter;
	private TextView content;
	private TextView moreContent;


	public TextLineTask(TeacherDetailAdapter adapter, TextView content, TextView moreContent) {
		super();
		this.adapter = adapter;
		this.content = content;
		this.moreContent = moreContent;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return 1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		int lineCount = content.getLineCount();
		TextUtils.TruncateAt ellipsize = content.getEllipsize();
		if(lineCount > 7 || TextUtils.TruncateAt.END == ellipsize && 7 == lineCount){ // 正文内容超过7行，显示"更多"
			moreContent.setVisibility(View.VISIBLE);
			content.setEllipsize(TextUtils.TruncateAt.END);
			content.setMaxLines(7); // 设置显示最大行数
			moreContent.setText(adapter.mContext.getResources().getString(R.string.schools_more_coutent_open));
		}else{
			moreContent.setVisibility(View.GONE);
		}
	}
	
	
}
