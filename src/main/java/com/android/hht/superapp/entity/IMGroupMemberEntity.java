package com.android.hht.superapp.entity;

import java.io.Serializable;

/**
 * A member of an IM group.
 */
public class IMGroupMemberEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public String uid;
	public String imsign;
	public String usertype;
	public String avatar;
	public String nickname;
	public String realname;
	public boolean bIsCheck;
}
