package com.android.hht.superapp.entity;

import java.io.Serializable;

/**
 * An address book row: a class group (with its member counts) or a person in it.
 */
public class IMAddressEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public String uid;
	public String url;
	public String usertype;
	public String strRealName;
	public String strNickName;
	public String strIMSign;
	public String strPhoneNumber;
	public String strGroupName;
	public String strUserType;
	public String group_id;
	public String class_id;
	public String school;
	public String subject;
	public String grade;
	public int itemtype;
	public int category;
	public int onlineCount;
	public int total;
	public boolean bIsOpen;
	public boolean bIsCheck;
}
