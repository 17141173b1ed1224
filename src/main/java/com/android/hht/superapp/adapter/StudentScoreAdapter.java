/*
 * Lists exam score summaries from StudentScore items. Each row shows the score name, the class and
 * exam time, and a line with subject, student count and average. Tapping a row's detail view opens
 * StudentScoreDetailActivity with that score's name as the "scoreName" extra.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.hht.superapp.StudentScoreDetailActivity;
import com.android.hht.superapp.entity.StudentScore;
import com.android.hht.superproject.R;

import java.util.List;

public class StudentScoreAdapter extends BaseAdapter {
	private LayoutInflater layout;
	Context mContext;
	List list;
	public  StudentScoreAdapter(Context context,List mList){
		layout = LayoutInflater.from(context);
		list=mList;
		mContext = context;
	}
	@Override
	public int getCount() {
		// A null list reports zero rows, so the list never asks getView for a position.
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		StudentScoreViewHolder holder = null;
		if(convertView==null){
			holder = new StudentScoreViewHolder();
			convertView = layout.inflate(R.layout.layout_homework_item, null);
			
			holder.scoreName = (TextView) convertView.findViewById(R.id.student_score_name);
			holder.classNameAndTime = (TextView) convertView.findViewById(R.id.student_score_class_name_time);
			holder.subjectAndNunmberAndAverage = (TextView) convertView.findViewById(R.id.student_score_subject_number_average);
			holder.scoreDetail = (TextView) convertView.findViewById(R.id.student_score_detail);
			convertView.setTag(holder);
		}else{
			holder = (StudentScoreViewHolder) convertView.getTag();
		}
		holder.scoreName.setText(((StudentScore)list.get(position)).getScoreName());
		// Class name and exam time, separated by two spaces.
		holder.classNameAndTime.setText(((StudentScore)list.get(position)).getClassName()+"  "+((StudentScore)list.get(position)).getExamTime());
		// Labelled subject, student count and average, with each pair separated by two spaces.
		holder.subjectAndNunmberAndAverage.setText("科目："+((StudentScore)list.get(position)).getSubjectName()+"  人数："+((StudentScore)list.get(position)).getStudentNumber()+"  平均分："+((StudentScore)list.get(position)).getAverageScore());
		// Because position is final, the listener reads the entry when tapped. A fresh listener on
		// each bind keeps recycled rows pointing at their current item.
		holder.scoreDetail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,StudentScoreDetailActivity.class);
				intent.putExtra("scoreName", ((StudentScore)list.get(position)).getScoreName());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

}
