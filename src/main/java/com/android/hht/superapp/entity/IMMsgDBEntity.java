package com.android.hht.superapp.entity;

/**
 * A row of the chat message table; isSelf and status hold "true" or "false".
 */
public class IMMsgDBEntity {

	public int id;
	public String gid;
	public String uid;
	public String realname;
	public String usertype;
	public String avatar;
	public String time;
	public String message;
	public String isSelf;
	public String status;
}
