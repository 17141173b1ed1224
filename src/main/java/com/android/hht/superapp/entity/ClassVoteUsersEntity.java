/*
 * Stores one voter's uid, avatar path and name behind plain accessors. The values come from the
 * three-argument constructor or from the setters.
 */
package com.android.hht.superapp.entity;

import java.io.Serializable;

public class ClassVoteUsersEntity implements Serializable{
	/**
	 * Same number as ClassVoteEntity's serialVersionUID. Java checks it only against streams of
	 * the same class name, so the match has no effect.
	 */
	private static final long serialVersionUID = -7895610004663549951L;

	

	private String uid;//投票人ID
	private String avatar;// 投票人头像path
	private String voterName;// 投票人名字
	
	public ClassVoteUsersEntity() {
		super();
	}

	public ClassVoteUsersEntity(String uid, String avatar, String voterName) {
		super();
		this.uid = uid;
		this.avatar = avatar;
		this.voterName = voterName;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getUid() {
		return uid;
	}

	public String getVoterName() {
		return voterName;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setVoterName(String voterName) {
		this.voterName = voterName;
	}

	@Override
	public String toString() {
		return "ClassVoteUsersEntity [uid=" + uid + ", avatar=" + avatar
				+ ", voterName=" + voterName + "]";
	}
	
	
}
