/*
 * Builds the rows of a teacher post feed from TeacherRoundEntity items: name, time, text with an
 * optional highlighted parent reference, and a rounded avatar. Each bind attaches a fresh
 * ContentClickListener for expand and collapse, and starts a TextLineTask that decides, after the
 * text is set, whether the seven-line clip and toggle are needed. Avatar taps reach this adapter's
 * onClick, which finds the entry through the holder's stored position. Depending on the flag set
 * by setIsGoneSchool, it then opens either a contact page or a teacher space.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hht.superapp.ContactInfoActivity;
import com.android.hht.superapp.TeacherActivity;
import com.android.hht.superapp.entity.TeacherRoundEntity;
import com.android.hht.superproject.R;
import com.android.hht.superproject.util.AppUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;

public class TeacherDetailAdapter extends BaseAdapter implements OnClickListener {
	
	Context mContext;
	private LayoutInflater inflater;
	/**
	 * Chooses where an avatar tap goes. It is false by default, so without a setIsGoneSchool call
	 * taps open TeacherActivity.
	 */
	private boolean isGoneSchool;
	private BitmapUtils bitmapUtils;
	
	private ArrayList lists;
	
	public TeacherDetailAdapter(Context context, ArrayList data) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.lists = data;
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return lists.size();
	}
	
	public ArrayList getData(){
		return this.lists;
	}

	@Override
	public Object getItem(int pos) {
		return lists.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TeacherDetailViewHolder holder = null;
		if(null == convertView){
			convertView = inflater.inflate(R.layout.layout_teacher_detail_item, null);
			holder = new TeacherDetailViewHolder(this);
			holder.icon = (ImageView) convertView.findViewById(R.id.teacher_detail_icon);
			holder.type = (ImageView) convertView.findViewById(R.id.teacher_detail_type);
			holder.name = (TextView) convertView.findViewById(R.id.teacher_detail_name);
			holder.time = (TextView) convertView.findViewById(R.id.teacher_detail_time);
			holder.content = (TextView) convertView.findViewById(R.id.teacher_detail_content);
			holder.moreContent = (TextView) convertView.findViewById(R.id.teacher_detail_more_content);
			
			convertView.setTag(holder);
			
			// The icon carries its holder so one shared listener can find the row. Because the
			// holder's position is updated on every bind, recycled icons point at the current
			// entry.
			holder.icon.setTag(holder);
			holder.icon.setOnClickListener(this);
		}else{
			holder = (TeacherDetailViewHolder)convertView.getTag();
		}
		final TeacherRoundEntity entity = (TeacherRoundEntity)lists.get(position);
		holder.position = position;
		holder.time.setText(entity.time);
		// The literal string "null" counts as a missing name, so realname is used instead.
		if(entity.name != null && !"null".equals(entity.name)){
			holder.name.setText(entity.name);
		}else{
			holder.name.setText(entity.realname);
		}
		
		if(entity.content != null && !"".equals(entity.content)){
			holder.content.setVisibility(View.VISIBLE);
			holder.moreContent.setVisibility(View.VISIBLE);
			// With a parent name, the text reads: the prefix string, the parent name in blue
			// through an HTML font tag, a full-width colon and space, then the content. For
			// example, parent "A" and content "ok" give prefix + blue "A" + "： ok".
			if(entity.parentName != null && !"".equals(entity.parentName) && !"null".equals(entity.parentName)){
				String parentStr = mContext.getString(R.string.teacher_ques_parent_ques);
				Spanned ret = Html.fromHtml(parentStr + "<font color=#4497df>" + 
									entity.parentName + "</font>" + "： " + entity.content);
				holder.content.setText(ret);
			}else{
				holder.content.setText(entity.content);
			}
			
			// Each bind replaces the listener, and the new one starts collapsed, so a recycled
			// row's toggle state resets along with its content.
			holder.moreContent.setOnClickListener(new ContentClickListener(TeacherDetailAdapter.this, holder));
			new TextLineTask(TeacherDetailAdapter.this, holder.content, holder.moreContent).execute();
		}else{
			// Rows with empty content hide both views, so neither the line task nor the toggle
			// runs for them.
			holder.content.setVisibility(View.GONE);
			holder.moreContent.setVisibility(View.GONE);
		}
		
		// With no icon path, no load starts and the avatar view shows the default head.
		if(!TextUtils.isEmpty(entity.iconPath)){
			bitmapUtils.display(holder.icon, entity.iconPath, new BitmapLoadCallBack<View>() {
				
					@Override
					public void onLoadCompleted(View view, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
						// The radius is half the shorter side: a 200x120 bitmap gives r = 120 / 2
						// = 60 for AppUtils.toRoundBitmap.
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();
					    int r = 0;
					    
					    //取最短边做边长   
					    if(width < height){   
					       r = width;   
					    }else{    
					       r = height;   
					    }
					    
					    // 构建一个bitmap
					    r = r / 2;
					    Bitmap backgroundBmp = AppUtils.toRoundBitmap(bitmap, r);
					    ((ImageView) view).setImageBitmap(backgroundBmp);
					}
					
					@Override
					public void onLoadFailed(View view, String uri, Drawable drawable) {
					}
				});
		}else{
			holder.icon.setImageResource(R.drawable.common_head);
		}
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		TeacherDetailViewHolder holder = (TeacherDetailViewHolder) v.getTag();
		int position = holder.position;
		TeacherRoundEntity entity = (TeacherRoundEntity)lists.get(position);
		Intent intent = new Intent();
		// Entries with user type "2" get a toast instead of the contact page. Other types open it
		// with usertype and uid.
		if(isGoneSchool){
			if(!"2".equals(entity.userType)){
				intent.setClass(mContext, ContactInfoActivity.class);
				intent.putExtra("usertype", entity.userType);
				intent.putExtra("uid", entity.uid);
				mContext.startActivity(intent);
			}else{
				AppUtils.showToast(mContext, R.string.json_parent_no_deal);
			}
		}else{
			// Otherwise the teacher space receives name, uid, icon path, and a school string that
			// AppUtils.buildSchoolInfo builds from subject, grade and school.
			String schoolName = AppUtils.buildSchoolInfo(entity.subject, entity.grade, entity.school);
			intent.setClass(mContext, TeacherActivity.class);
			intent.putExtra("user_name", entity.name);
			intent.putExtra("user_school", schoolName);
			intent.putExtra("user_uid", entity.uid);
			intent.putExtra("user_icon", entity.iconPath);
			mContext.startActivity(intent);
		}
		
	}
	
	public void setIsGoneSchool(boolean isGoneSchool){
		this.isGoneSchool = isGoneSchool;
	}


}
