/*
 * Public-field holder with no methods. Any code may read or overwrite its ids, imsign, room,
 * speaker flag, limit_time and member list directly.
 */
package com.android.hht.superapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 群组电话对象 
 */
public class GroupPhoneInfoEntity implements Serializable{
	
	/**
	 * Serializing an instance also writes list, so its elements must be Serializable.
	 */
	private static final long serialVersionUID = 8809470556924380639L;
	
	// 班级id
	public String classID;
	 // 用户id
	 public String  uid;
	 //签名
	 public String imsign;
	 // 房间名字
	  public String roomId;
	  //是否为主讲人 
	  public boolean bIsSpeaker;
	 //存在时间 
	  public int limit_time;
	
	// 用户参加名单
	public ArrayList<IMGroupMemberEntity>  list;
	// 关系id
	 public String  relationId;
	 //代金券编号  
	 public   String number;
	 //课程负责人 
	 public String       speaker; 
   
}
