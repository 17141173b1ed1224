/*
 * Groups a course's data as public fields with no methods, so any code reads and overwrites them
 * directly. Times and dates are Strings, while likes, cm_likes, crm_like_it, speakerTime and
 * limit_time are ints.
 */
package com.android.hht.superapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 课程对象 
 */

public class CourseInfoEntity implements Serializable{
	/**
	 * Serializing an instance also writes list, so every element in it must then be Serializable.
	 */
	private static final long serialVersionUID = -7854424701378814661L;
	
	// 课程简介
	public String courseDescription;
	//课程名称
	 public String title;       
	 // 课程id
	 public String  courseId;
	 // 课程关系id
	 public String      relationId;
	 // 课程开始时间
	 public String  startTime;
	 //课程结束时间
	 public String   endTime;
	 //课程负责人 
	 public String       speaker; 
	 //代金券编号  
	 public   String number;
	 //课程状态  
	 public   String   status;           
    //讲课人持续时间
	 public   int  speakerTime;
	 //签名
	 public String imsign;
	 // 房间名字
	  public String roomId;
	  //是否为主讲人 
	  public boolean bIsSpeaker;
	
	// 用户参加名单
	public ArrayList<IMAddressEntity>  list;
	// 动态的点赞数
	public int  likes;
	// 课程点赞数
	public int  cm_likes;
	// 本人是否点赞
	public int  crm_like_it;
	// 课程开始日期
	public String  date;
	// 邀请码  
	public String  invitationCode;
	public int  limit_time;
	public   String uid ;
	
	/**
	 * The cm_ strings are stored as given, with no parsing or checks.
	 */
	public   String cm_login_from;
	public String  cm_etime;
	public String  cm_stime;
	
   
}
