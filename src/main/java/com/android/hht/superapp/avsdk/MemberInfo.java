/*
 * Plain value holder for one room member, which the AV control fills with the identifier as both
 * id and name.
 */
package com.android.hht.superapp.avsdk;

/**
 * A member of the AV room: identifier, display name and avatar path.
 */
public class MemberInfo {
	/**
	 * Fields start as empty strings, so an instance made with the no-arg constructor never returns
	 * null unless a setter passes null.
	 */
	private String identifier = "";
	private String userName = "";
	private String headImagePath = "";

	public MemberInfo() {
	}

	public MemberInfo(String identifier, String userName, String headImagePath) {
		this.identifier = identifier;
		this.userName = userName;
		this.headImagePath = headImagePath;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeadImagePath() {
		return headImagePath;
	}

	public void setHeadImagePath(String headImagePath) {
		this.headImagePath = headImagePath;
	}
}
