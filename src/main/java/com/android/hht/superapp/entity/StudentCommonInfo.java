/*
 * Value holder for one student: the id and class are set only by the five-argument constructor and
 * have no setters, while name, praise count and icon path can be changed later. The no-argument
 * constructor leaves every field null.
 */
package com.android.hht.superapp.entity;

/**
 * A student with the number of praises received.
 */
public class StudentCommonInfo {

	private String uid;
	private String name;
	/**
	 * Kept as text exactly as passed in; nothing here parses or checks it.
	 */
	private String comNum;
	private String iconPath;
	private String classid;

	public StudentCommonInfo() {
	}

	public StudentCommonInfo(String uid, String name, String comNum, String iconPath, String classid) {
		this.uid = uid;
		this.name = name;
		this.comNum = comNum;
		this.iconPath = iconPath;
		this.classid = classid;
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComNum() {
		return comNum;
	}

	public void setComNum(String comNum) {
		this.comNum = comNum;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getClassid() {
		return classid;
	}
}
