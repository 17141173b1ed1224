package com.android.hht.superapp.entity;

/**
 * A row of the contacts table.
 */
public class IMContactsDBEntity {

	public int id;
	public String uid;
	public String usertype;
	public String nickname;
	public String realname;
	public String imsign;
	public String avatar;
	public String cid;
	public String gid;
}
