/*
 * Binds the options of a class vote to rows showing the answer text, its poll count, and a
 * progress bar of that count against the total number of selections. The constructor's flag
 * chooses a summary mode, in which getCount caps the rows at three and every checkbox is hidden.
 * Otherwise the checkbox marks the options the user selected. Rows are recycled through a
 * ViewHodler kept in the view tag.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.ClassVoteDetailsEntity;

import java.util.List;

public class CLassVotetDetailsAdapter extends BaseAdapter {
	/**
	 * Set once in the constructor; true means summary mode, with at most three rows and no
	 * checkboxes.
	 */
	private boolean mFlag = false;
	private LayoutInflater layout;
	private List mDatas;
	private Context mContext;

	public CLassVotetDetailsAdapter(Context context, List datas, boolean flag) {
		layout = LayoutInflater.from(context);
		this.mDatas = datas;
		mFlag = flag;
		mContext = context;
	}

	/**
	 * For example, five options give 3 in flag mode and 5 otherwise, and a null list gives 0
	 * either way.
	 */
	@Override
	public int getCount() {
		// When mFlag is set, at most three options are shown
		return mFlag ? (mDatas != null ? mDatas.size() > 3 ? 3 : mDatas.size()
				: 0) : (mDatas != null ? mDatas.size() : 0);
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
		ViewHodler holder = null;
		if (convertView == null) {
			holder = new ViewHodler();
			convertView = layout.inflate(R.layout.item_list_class_vote_details,
					null);
			holder.checkbox = (CheckBox) convertView
					.findViewById(R.id.item_list_vote_checkbox);
			// The checkbox only displays selection state and does not toggle when tapped.
			holder.checkbox.setClickable(false);
			holder.count = (TextView) convertView
					.findViewById(R.id.item_list_vote_count);
			holder.content = (TextView) convertView
					.findViewById(R.id.item_list_vote_content);
			holder.progressbar = (ProgressBar) convertView
					.findViewById(R.id.item_list_vote_progressbar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		if (mFlag) {
			holder.checkbox.setVisibility(View.GONE);
		} else {
			holder.checkbox.setVisibility(View.VISIBLE);
		}
		// Selected options show the checked drawable; outside flag mode unselected ones go
		// INVISIBLE, which still keeps their layout space.
		if (((ClassVoteDetailsEntity) mDatas.get(position)).isSelected()) {
			holder.checkbox.setVisibility(mFlag ? View.GONE : View.VISIBLE);
			holder.checkbox.setButtonDrawable(R.drawable.check_box);
		} else {

			holder.checkbox.setVisibility(mFlag ? View.GONE : View.INVISIBLE);
			holder.checkbox.setClickable(false);
			holder.checkbox.setButtonDrawable(R.drawable.fore_classvote_check);
		}
		holder.content.setText(((ClassVoteDetailsEntity) mDatas.get(position))
				.getAnswer());
		// The string resource is a format pattern that receives the option's poll count as its
		// single argument.
		holder.count.setText(String.format(mContext.getResources().getString(
				R.string.item_vote_details_count),
				((ClassVoteDetailsEntity) mDatas.get(position)).getPollCount()));
		// Both counts arrive as strings and are parsed, so a max of 30 with progress 12 fills 40%
		// of the bar; a non-numeric value makes parseInt throw NumberFormatException.
		holder.progressbar
				.setMax(Integer
						.parseInt(((ClassVoteDetailsEntity) mDatas.get(position))
								.getAllSelectionsCount()));
		holder.progressbar
				.setProgress(Integer
						.parseInt(((ClassVoteDetailsEntity) mDatas.get(position))
								.getPollCount()));

		return convertView;
	}

	/**
	 * Cached child views of one row, looked up only when the row is first inflated.
	 */
	class ViewHodler {
		CheckBox checkbox;
		TextView content;
		TextView count;
		ProgressBar progressbar;
	}
}
