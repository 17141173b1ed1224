/*
 * Holds one comment as public String fields with no methods. Code reads and writes them directly,
 * and isPraised is text rather than a boolean.
 */
package com.android.hht.superapp.entity;

import java.io.Serializable;

public class CommentInfo implements Serializable {

	private static final long serialVersionUID = -6262524099341420757L;

	 public String personID ;      //评论人id 
     public String personName ;    //评论人name
     public String personIconPath ;    //评论人头像url
     public String commentContent;  //评论内容
     public String time;            //评论时间
     public String dynamicID;       // 评论动态id

     public String isPraised;      // 是否点赞
	
}
