/*
 * Feeds a ListView of SortModel entries, binding each row to a letter header, an avatar, a name
 * and a formatted subject line. A row's section is the first character of its sort letters.
 * getView shows the header only at the first row whose uppercased first character matches that
 * section, so rows sharing a letter must be contiguous, as a list sorted by sort letters gives.
 * updateListView swaps the backing list and asks the view to redraw.
 */
package com.android.hht.superapp.wxapi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.hht.superproject.R;
import com.android.hht.superproject.update.ImageLoader2;
import com.android.hht.superproject.util.AppUtils;

import java.util.List;

/**
 * 
* @ClassName: SortAdapter
* @Description: 排序好友列表分类字头适配器
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer{
	/**
	 * Holds SortModel items; updateListView replaces the whole list, and nothing here edits it in
	 * place.
	 */
	private List list = null;
	private Context mContext;
	
	public SortAdapter(Context mContext, List list) {
		this.mContext = mContext;
		this.list = list;
	}
	
	/**
	 * 更新类表内容
	 * @param list
	 */
	public void updateListView(List list){
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		final SortModel mContent = (SortModel) list.get(position);
		// Child views are inflated and looked up only for a new row; recycled rows reuse the
		// holder stored in their tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_class_teacher_list, null);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			// 处理头像
			viewHolder.head_pic = (ImageView) view.findViewById(R.id.head_pic);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.task_teacher_titile);
			viewHolder.subject_tv = (TextView) view.findViewById(R.id.subject_tv);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		//根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);
		
		//如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if(position == getPositionForSection(section)){
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		}else{
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		// 头像处理
		String avatar = ((SortModel) list.get(position)).getAvatar();
		// A null avatar shows the default icon; otherwise a new loader instance fetches the image
		// into this row's view.
		if (null == avatar) {
			viewHolder.head_pic.setImageResource(R.drawable.user_icon_default);
		} else {
			ImageLoader2 il = new ImageLoader2();
			il.display(avatar, viewHolder.head_pic, mContext, 102);
		}

		viewHolder.tvTitle.setText(((SortModel) list.get(position)).getName());
		String subject = AppUtils.formatInfo(
				((SortModel)this.list.get(position)).getSubject(),
				((SortModel)this.list.get(position)).getGrade(),
				((SortModel)this.list.get(position)).getSchool());
		viewHolder.subject_tv.setText(subject);
		return view;

	}
	

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		// 处理头像
		ImageView head_pic;
		TextView subject_tv;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		return ((SortModel) list.get(position)).getSortLetters().charAt(0);
	}
	
	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan from the top, so the first matching row wins; returns -1 when no row's first
		// character equals the section.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = ((SortModel) list.get(i)).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 * 
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
