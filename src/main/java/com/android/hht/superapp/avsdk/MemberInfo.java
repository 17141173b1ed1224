package com.android.hht.superapp.avsdk;

/**
 * A member of the AV room: identifier (kept as the "phone"), display name and avatar path.
 */
public class MemberInfo {
	private String userPhone = "";
	private String userName = "";
	private String headImagePath = "";

	public MemberInfo() {
	}

	public MemberInfo(String userPhone, String userName, String headImagePath) {
		this.userPhone = userPhone;
		this.userName = userName;
		this.headImagePath = headImagePath;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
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
