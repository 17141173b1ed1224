/*
 * Caches one teacher row's avatar, selection dot and three text views for recycling.
 */
package com.android.hht.superapp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class TeacherFollowViewHolder {
	ImageView iv_head;// 头像
	ImageView iv_head_dot;// 教师是否选中
	TextView tv_teacher_name;// 教师姓名
	TextView tv_subject_teacher;// 学科
	TextView tv_grade_name;// 班级
}
