package com.android.hht.superapp.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 自定义ViewHolder类
 * @Description: 通讯录ListView的自定义适配器中holder类
 * 
 */
class AddressViewHolder
{
	
    /**
     * Row kind this holder was built for. getView compares it with the row's itemtype to decide
     * whether a recycled view can be reused.
     */
    int itemtype;
    
    //分割线
    RelativeLayout mRlGroup;
    
    //分割线相应的控件
	ImageView mIvOpen;//张开合并控件
	TextView mTvGroupName;//群组名称名
	TextView mTvNum;//群组人数
	
	//联系人信息控件
	RelativeLayout mRlContent;//item背景
	ImageView mIvHead;//联系人头像
	ImageView mIvTag;//师生标记
	TextView mTvNickName;//联系人昵称
	TextView mTvRealName;//联系人真实姓名或班级
	ImageView mIvPhone;//拨号
	ImageView mIvChat;//聊天
	
	
    int position;
    
    AddressViewHolder()
    {
        // -1 marks a holder not yet bound to any row or kind.
        position = -1;
        
        itemtype=-1;
        
        //分割线
        mRlGroup=null;
        
        //分割线相应的控件
    	mIvOpen=null;//张开合并控件
    	mTvGroupName=null;//群组名称名
    	mTvNum=null;//群组人数
    	
    	//联系人信息控件
    	mRlContent=null;//item背景
    	mIvHead=null;//联系人头像
    	mIvTag=null;//师生标记
    	mTvNickName=null;//联系人昵称
    	mTvRealName=null;//联系人真实姓名或班级
    	mIvPhone=null;//拨号
    	mIvChat=null;//聊天
    }
}
