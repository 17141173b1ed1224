/*
 * Binds ClassVoteEntity items into rows showing voter, class, time, title, total vote count and a
 * nested list of vote options, reusing views through a ViewHolder. The button label and colour
 * come from the vote state and from whether the comma-separated voters_type contains "teacher".
 * Tapping the button opens the vote details screen for a result, passing the whole entity and its
 * maximum selection count.
 */
package com.android.hht.superapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hht.superapp.CLassVoteDetailsActivity;
import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.ClassVoteDetailsEntity;
import com.android.hht.superapp.entity.ClassVoteEntity;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superproject.util.AppUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.Serializable;
import java.util.List;

public class CLassVoteAdapter extends BaseAdapter {
	
	private LayoutInflater layout;
	Activity mContext;
	private static final String TAG = "CLassVoteAdapter";
	/**
	 * Raw list cast to ClassVoteEntity on each read; getCount tolerates null but getItem and
	 * getView do not.
	 */
	List mDatas;
	public CLassVoteAdapter(Activity context, List datas) {
		layout = LayoutInflater.from(context);
		this.mDatas = datas;
		this.mContext = context;
	}

	@Override
	public int getCount() {

		// A null list shows zero rows.
		return mDatas != null ? mDatas.size() : 0;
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
	public View getView(final int i, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;

		if (null == convertView) {
			holder = new ViewHolder();
			convertView = layout.inflate(R.layout.classvote_list_item, null);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.user_header);
			holder.addTime = (TextView) convertView
					.findViewById(R.id.vote_item_time);
			holder.classname = (TextView) convertView
					.findViewById(R.id.vote_item_classname);
			holder.state = (TextView) convertView
					.findViewById(R.id.vote_item_state);
			holder.voteTitle = (TextView) convertView
					.findViewById(R.id.vote_item_title);
			holder.totalVoteCount = (TextView) convertView
					.findViewById(R.id.vote_item_totalVoteCount);
			holder.voterName = (TextView) convertView
					.findViewById(R.id.vote_item_name);
			holder.detailsItemLayout = (ListView) convertView
					.findViewById(R.id.vote_item_content);
			holder.commite = (Button) convertView
					.findViewById(R.id.vote_item_commite);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A loader is constructed on every bind.
		BitmapUtils bitmapUtils = new BitmapUtils(mContext);
		LogUtils.e(TAG, "avatarPath == " + ((ClassVoteEntity) mDatas.get(i)).getAvatar());
		// Cleared first so a recycled row shows no stale avatar; it stays empty when the path is
		// empty or the load fails.
		holder.avatar.setImageDrawable(null);
		if(!TextUtils.isEmpty(((ClassVoteEntity) mDatas.get(i)).getAvatar())){
			bitmapUtils.display(holder.avatar, ((ClassVoteEntity) mDatas.get(i))
					.getAvatar(),new BitmapLoadCallBack<View>(){
				@Override
				public void onLoadCompleted(View container, String uri, Bitmap bitmap,
						BitmapDisplayConfig config, BitmapLoadFrom from) {
					// The crop radius is half the shorter side, e.g. 100x150 gives 100 / 2 = 50.
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					height = width < height ? width : height;
					int radius = height / 2;
					((ImageView) container).setImageBitmap(AppUtils
							.toRoundBitmap(bitmap, radius));	
				}
				@Override
				public void onLoadFailed(View container, String uri,
						Drawable drawable) {
				}
			});
		}
		

		// A fresh listener is set on every bind, capturing the final i so it always opens the row
		// currently shown.
		holder.commite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						CLassVoteDetailsActivity.class);
				intent.putExtra("ClassVoteEntity", (Serializable)mDatas.get(i));
				intent.putExtra("Maxselect", ((ClassVoteEntity)mDatas.get(i)).getV_maxselect());
				// Request code 100 identifies this launch when the result returns to the
				// activity's onActivityResult.
				mContext.startActivityForResult(intent, 100);
			}
		});

		holder.voterName.setText(((ClassVoteEntity) mDatas.get(i))
				.getVoterName());
		holder.addTime
				.setText(((ClassVoteEntity) mDatas.get(i)).getAddTime());
		holder.classname.setText(((ClassVoteEntity) mDatas.get(i))
				.getClassName());
		String state = ((ClassVoteEntity) mDatas.get(i)).getVoteState();
		
		String voters_type = ((ClassVoteEntity) mDatas.get(i)).getVoters_type();
		LogUtils.e("voters_type == " +voters_type);
		// True only if one comma-separated token equals "teacher" exactly: "parent,teacher"
		// matches, while "parent, teacher" does not because tokens are not trimmed; null or empty
		// gives false.
		boolean isContainTecher = false;
		if (!TextUtils.isEmpty(voters_type)) {
			String[] v_type = voters_type.split(",");
			for (int j = 0; j < v_type.length; j++) {
				if("teacher".equals(v_type[j])){
					isContainTecher = true;
					break;
				}else{
					isContainTecher = false;
				}
			}
		}
		
		// Only "0" counts as finished; any other value, null included, shows the vote as ongoing.
		if ("0".equals(state)) {
			holder.state.setText(R.string.vote_finish);
			holder.state.setBackgroundResource(R.drawable.vote_finish_icon);
			holder.commite.setText(R.string.vote_already);
			holder.commite.setTextColor(mContext.getResources().getColor(
				R.color.grey5));
		} else {
			holder.state.setText(R.string.vote_going);
			holder.state.setBackgroundResource(R.drawable.vote_going_icon);
			
			boolean isVote = ((ClassVoteEntity) mDatas.get(i)).isVote();
			// When teachers are not among the voters the row is shown as already voted, with the
			// grey label.
			if(!isContainTecher){
				isVote = true;
			}
			if (isVote) {
				holder.commite.setText(R.string.vote_already);
				holder.commite.setTextColor(mContext.getResources().getColor(
					R.color.grey5));
			}else{
			holder.commite.setText(R.string.vote_commite);
			holder.commite.setTextColor(mContext.getResources().getColor(
					R.color.orange));
			}
		}
		
		holder.voteTitle.setText(((ClassVoteEntity) mDatas.get(i))
				.getVoteTitle());
		
		// The total comes from the first detail entry, so the details list must hold at least one
		// entry; it is formatted into the total_vote_count string.
		String totleVote = ((ClassVoteDetailsEntity)((ClassVoteEntity) mDatas.get(i))
				.getClassVoterDetails().get(0)).getAllSelectionsCount();
		String stringVote = mContext.getResources().getString(
				R.string.total_vote_count);
		holder.totalVoteCount.setText(String.format(stringVote, totleVote));
		// A new nested adapter is built on every bind from the same details list.
		CLassVotetDetailsAdapter adapter = new CLassVotetDetailsAdapter(
				mContext,
				((ClassVoteEntity) mDatas.get(i)).getClassVoterDetails(), true);
		holder.detailsItemLayout.setAdapter(adapter);
		return convertView;
	}

	/**
	 * Cached child views of one row, stored as the row's tag so recycled rows skip the lookups.
	 */
	class ViewHolder {
		ImageView avatar;
		TextView voterName;
		TextView addTime;
		TextView classname;
		TextView state;
		TextView voteTitle;
		TextView totalVoteCount;
		ListView detailsItemLayout;
		Button commite;
	}

}
