/*
 * Lists submitted homework entries from SubmitWorkInfoEntity with the student name, an expired
 * marker and, for corrected entries, a score badge. Each row's holder is tagged on both the row
 * and its inner layout, and getView stores the current position in it, so the click listener can
 * look up the entry and, when it has been submitted, open HomeWorkNewAnswerActivity with the work
 * info and that position.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.HomeWorkNewAnswerActivity;
import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.SubmitWorkInfoEntity;
import com.android.hht.superapp.entity.WorkInfoEntity;

import java.util.ArrayList;

public class HomeWorkSubmitListAdpter extends BaseAdapter {

	Context mContext;
	WorkInfoEntity mWorkInfoEntity;
	/**
	 * This empty list is replaced by whatever the constructor receives.
	 */
	ArrayList submitList = new ArrayList();

	public HomeWorkSubmitListAdpter(Context context,
			WorkInfoEntity workInfoEntity, ArrayList list) {
		mContext = context;
		mWorkInfoEntity = workInfoEntity;
		submitList = list;
	}

	@Override
	public int getCount() {
		return submitList.size();
	}

	@Override
	public Object getItem(int position) {
		return submitList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_submit_homework, null);
			convertView.setTag(holder);
			holder.tvRealname = (TextView) convertView
					.findViewById(R.id.item_submit_homework_sendname);
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.item_submit_homework_typeicon);
			holder.ivScore = (ImageView) convertView
					.findViewById(R.id.item_submit_homework_correct);
			holder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.item_layout);
			convertView.setTag(holder);
			// The click listener is handed itemLayout as its view, so it reads the holder from
			// this tag.
			holder.itemLayout.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on every bind, since recycled rows move to new positions and the click handler reads
		// it only later.
		holder.position = position;

		if (((SubmitWorkInfoEntity) submitList.get(position)).isExpired) {
			// Hidden with INVISIBLE rather than GONE, so the icon's space stays reserved and the
			// row's layout does not shift.
			holder.ivIcon.setVisibility(ImageView.VISIBLE);
		} else {
			holder.ivIcon.setVisibility(ImageView.INVISIBLE);
		}

		if (((SubmitWorkInfoEntity) submitList.get(position)).isCorrect) {
			// Scores 0 and 100 have their own images; any other score, e.g. 85, shows score_close.
			switch (((SubmitWorkInfoEntity) submitList.get(position)).score) {
			case 0:
				holder.ivScore.setBackgroundResource(R.drawable.score_0);
				break;
			case 100:
				holder.ivScore.setBackgroundResource(R.drawable.score_100);
				break;
			default:
				holder.ivScore.setBackgroundResource(R.drawable.score_close);
				break;
			}
			holder.ivScore.setVisibility(RelativeLayout.VISIBLE);
		} else {
			// GONE removes the badge from layout entirely for entries not yet corrected.
			holder.ivScore.setVisibility(RelativeLayout.GONE);
		}

		holder.tvRealname
				.setText(((SubmitWorkInfoEntity) submitList.get(position)).strRealname);

		holder.itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ViewHolder tagHolder = (ViewHolder) view.getTag();

				// Clicks on entries that have not been submitted do nothing.
				if (((SubmitWorkInfoEntity) submitList.get(tagHolder.position)).isSubmit) {
					Intent intent = new Intent(mContext,
							HomeWorkNewAnswerActivity.class);
					intent.putExtra("WorkInfoEntity", mWorkInfoEntity);
					// The activity receives the whole work info plus the row index rather than the
					// clicked entry itself.
					intent.putExtra("position", tagHolder.position);
					mContext.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {

		int position;

		ImageView ivScore;

		ImageView ivIcon;

		TextView tvRealname;

		RelativeLayout itemLayout;

		ViewHolder() {
		}
	}
}
