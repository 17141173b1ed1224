/*
 * Serializable record of one circle post with public fields set directly, as roundSingleDataParse
 * does. A forward nests the original post in parentEntity, so serializing a post also writes its
 * parent.
 */
package com.android.hht.superapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A post of the teachers' circle; a forward carries the original post as parentEntity.
 */
public class TeacherRoundEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String uid;
	public String name;
	public String realname;
	public String iconPath;
	public String userType;
	public String typeDesc;
	public String subject;
	public String grade;
	public String school;
	public String classname;
	public String time;
	public String content;
	/**
	 * Counts kept as strings; the parser defaults each to "0" when its key is missing.
	 */
	public String forward;
	public String collection;
	public String comment;
	public String praise;
	public String views;
	public String parentId;
	public String parentName;
	public boolean isCollect;
	public boolean isPraise;
	/**
	 * Stays null, not empty, when the post has no attachments, so check for null first.
	 */
	public ArrayList<FileInfo> fileList;
	public TeacherRoundEntity parentEntity;
}
