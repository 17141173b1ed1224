/*
 * Carries one assigned video record as public fields, serializable so it can be passed between
 * screens; it has separate ids for deleting the record and for opening the video.
 */
package com.android.hht.superapp.entity;

import java.io.Serializable;

/**
 * 视频听课管理
 * 
 * 
 */
public class VideoInfoEntity implements Serializable {
	private static final long serialVersionUID = 6812839309593853528L;
	public String hwv_id;          //ID（删除时候使用）
	public String hw_videoid;      //视频ID（点击时候使用）
	public String hwv_note;        //视频名称
	public String hwv_hwid;        //作业ID
	public String wkc_id;          //章节ID
	public String app_url;         //视频地址
	public String app_name;        //视频名称
	public int count;              //观看次数
	public String card;            //用户身份证
}
