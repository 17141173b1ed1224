package com.android.hht.superapp.entity;

import java.io.Serializable;

/**
 * 描述 班级的赞消息实体类
 * 
 */
public class ClassPraiseMessageEntity implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized messages readable. All fields are public
	 * strings with no checks.
	 */
	private static final long serialVersionUID = 7368268235746389694L;

	/** 评论时间 comments表 */
	public String comment_datetime;

	/** 评论id comments表 */
	public String comment_id;

	/** 操作用户的id dyact_comments表 */
	public String uid;

	/** 操作用户的头像地址 */
	public String avatar;

	/** 动态id comments表 */
	public String active_id;

	/** 用户的真实姓名 */
	public String realname;

	/** 动态的具体内容 dyact_comments */
	public String active_content;
}
