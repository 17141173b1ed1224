/*
 * Holds one feed row's views and the list position last bound to it, which the avatar click uses
 * to find its entry.
 */
package com.android.hht.superapp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class TeacherDetailViewHolder {
	
	final TeacherDetailAdapter adapter;
	ImageView icon; //头像
	ImageView type;
	TextView name; //用户名
	TextView time; //时间
	TextView school;//学校名
	TextView content; //发言内容
	TextView moreContent;//更多按钮
	int position;
	
	public TeacherDetailViewHolder(TeacherDetailAdapter adapter) {
		this.adapter = adapter;
		position = -1; // 用来进入老师空间时取信息
	}
}
