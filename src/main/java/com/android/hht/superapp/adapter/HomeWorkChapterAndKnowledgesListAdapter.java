/*
 * Shows an expandable two-level list of chapters (type 2) and their knowledge points (type 3) by
 * flattening it into gListData. Tapping a chapter row or its arrow flips that chapter's bIsOpen
 * flag, and recombinantData rebuilds the flat list from mChapterList. During the rebuild, each
 * open chapter's knowledge points are looked up in mKnowledgesMap by Know_id and inserted after
 * it. The open flags live on the chapter entities themselves, so they survive every rebuild.
 * Tapping a knowledge row starts the detail screen for a result with the subject, K_Code and
 * K_Name.
 */
package com.android.hht.superapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.HomeWorkPreviewReviewDetailActivity;
import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.LeleWorkEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeWorkChapterAndKnowledgesListAdapter extends BaseAdapter
		implements OnClickListener {
	
	private Context mContext = null;
	/**
	 * Kept so a rebuild can scroll back to the chapter that was tapped.
	 */
	private ListView mLvData = null;
	private ArrayList gListData = new ArrayList();
	private String mSubject = null;
	private ArrayList mChapterList = null;
	private HashMap mKnowledgesMap = null;

	public HomeWorkChapterAndKnowledgesListAdapter(Context context, ListView lvData, 
			String subject, ArrayList chapterList, HashMap knowledgesMap) {
		this.mContext = context;
		this.mLvData = lvData;
		this.mSubject = subject;
		this.mChapterList = chapterList;
		this.mKnowledgesMap = knowledgesMap;
		// The list starts as the chapters alone; knowledge rows are added only by recombinantData.
		for (int i = 0; i < chapterList.size(); i++) {
			gListData.add((LeleWorkEntity) chapterList.get(i));
		}
	}

	@Override
	public int getCount() {
		return gListData == null ? 0 : gListData.size();
	}

	@Override
	public Object getItem(int position) {
		return gListData == null ? null : gListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return gListData == null ? 0 : position;
	}

	public ArrayList getListData() {
		return gListData;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = dynamicCreateView(position);
			holder = createViewHolder(convertView, position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Chapter and knowledge rows use different layouts, so a recycled row of the other
			// type is inflated again.
			if (holder.type != ((LeleWorkEntity) gListData.get(position)).type) {
				convertView = dynamicCreateView(position);
				holder = createViewHolder(convertView, position);
				convertView.setTag(holder);
			}
		}
		holder.position = position;
		showItem(holder, position);
		return convertView;
	}

	/**
	 * Type 2 maps to the chapter layout and 3 to the knowledge layout; any other type leaves the
	 * view null.
	 */
	private View dynamicCreateView(int position) {
		View view = null;
		switch (((LeleWorkEntity) gListData.get(position)).type) {
		case 2:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_chapter, null);
			break;
		case 3:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_knowledges, null);
			break;
		default:
			break;
		}
		return view;
	}

	private ViewHolder createViewHolder(View view, int position) {
		ViewHolder holder = new ViewHolder();
		switch (((LeleWorkEntity) gListData.get(position)).type) {
		case 2:
			holder.type = ((LeleWorkEntity) gListData.get(position)).type;
			
			holder.mRlGroup = (RelativeLayout) view
					.findViewById(R.id.rl_group);
			holder.mIvOpen = (ImageView) view
					.findViewById(R.id.iv_left);
			holder.mTvChapter = (TextView) view
					.findViewById(R.id.tv_name);
			// The whole group row and its arrow are both tagged and listened to; onClick routes
			// both ids to the same toggle.
			holder.mIvOpen.setTag(holder);
			holder.mRlGroup.setTag(holder);
			holder.mIvOpen.setOnClickListener(this);
			holder.mRlGroup.setOnClickListener(this);
			break;
		case 3:
			holder.type = ((LeleWorkEntity) gListData.get(position)).type;
			
			holder.mRlContent = (RelativeLayout) view.findViewById(R.id.rl_content);
			holder.mTvKnowledges = (TextView) view
					.findViewById(R.id.tv_name);
			holder.mRlContent.setTag(holder);
			holder.mRlContent.setOnClickListener(this);
			break;
		default:
			break;
		}
		return holder;
	}

	private void showItem(ViewHolder holder, int position) {
		switch (((LeleWorkEntity) gListData.get(position)).type) {
		case 2:
			// An empty or null name shows a blank label instead of stale text from a recycled row.
			if (!TextUtils.isEmpty(((LeleWorkEntity) gListData.get(position)).K_Name)){
				holder.mTvChapter.setText(((LeleWorkEntity) gListData.get(position)).K_Name);
			} else {
				holder.mTvChapter.setText("");
			}
			// Arrow points up for an open chapter and down for a closed one.
			if (((LeleWorkEntity) gListData.get(position)).bIsOpen) {
				holder.mIvOpen.setImageResource(R.drawable.ic_dropdown_up);
			} else {
				holder.mIvOpen.setImageResource(R.drawable.ic_dropdown_down);
			}
			break;
		case 3:
			if (!TextUtils.isEmpty(((LeleWorkEntity) gListData.get(position)).K_Name)) {
				holder.mTvKnowledges.setText(((LeleWorkEntity) gListData.get(position)).K_Name);
			} else {
				holder.mTvKnowledges.setText("");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The position comes from the holder tag, which getView refreshes on each bind.
		ViewHolder holder = (ViewHolder) view.getTag();
		final int position = holder.position;
		Intent intent = null;
		switch (id) {
		case R.id.rl_group:
		case R.id.iv_left:
			if (((LeleWorkEntity) gListData.get(position)).bIsOpen) {
				((LeleWorkEntity) gListData.get(position)).bIsOpen = false;
			} else {
				((LeleWorkEntity) gListData.get(position)).bIsOpen = true;
			}
			recombinantData(position);
			break;
		case R.id.rl_content:
			intent = new Intent(mContext, HomeWorkPreviewReviewDetailActivity.class);
			intent.putExtra("subject", mSubject);
			intent.putExtra("K_Code", ((LeleWorkEntity) gListData.get(position)).K_Code);
			intent.putExtra("K_Name", ((LeleWorkEntity) gListData.get(position)).K_Name);
			((Activity) mContext).startActivityForResult(intent, 0);
			break;
		}
	}

	/**
	 * Rebuilds the flat list: e.g. chapter A open with Know_id mapping to [a1, a2] and chapter B
	 * closed gives [A, a1, a2, B]. Rows above the tapped chapter are unchanged, so postion still
	 * points at it after the rebuild.
	 */
	private void recombinantData(int postion) {
		if (mChapterList != null) {
			gListData.clear();
			for (int i = 0; i < mChapterList.size(); i++) {
				gListData.add((LeleWorkEntity) mChapterList.get(i));
				if (((LeleWorkEntity) mChapterList.get(i)).bIsOpen) {
					if (mKnowledgesMap != null) {
						// The map is keyed by the chapter's Know_id, and each value is that
						// chapter's knowledge list.
						ArrayList knowledgesList = (ArrayList) mKnowledgesMap
								.get(((LeleWorkEntity) mChapterList.get(i)).Know_id);
						for (int j = 0; j < knowledgesList.size(); j++) {
							gListData.add((LeleWorkEntity) knowledgesList.get(j));
						}
					}
				}
			}
			mLvData.setSelection(postion);
			// Invalidates rather than merely notifying a change, so every visible row is rebuilt
			// from the new list.
			notifyDataSetInvalidated();
		}
	}

	/**
	 * Chapter rows fill the group fields and knowledge rows fill the content fields; the others
	 * stay null.
	 */
	class ViewHolder {
		int position;
		int type;
		
		RelativeLayout mRlGroup;
		ImageView mIvOpen;
		TextView mTvChapter;
		
		RelativeLayout mRlContent;
		TextView mTvKnowledges;
		
		ViewHolder() {
			this.position = -1;
			this.type = -1;
			
			this.mRlGroup = null;
			this.mIvOpen = null;
			this.mTvChapter = null;
			
			this.mRlContent = null;
			this.mTvKnowledges = null;
		}
	}
}
