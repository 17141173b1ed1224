package com.tencent;

// Stand-in for the IM SDK's group member entry.
public class TIMGroupMemberInfo {
	private final String user;
	private final String nameCard;

	TIMGroupMemberInfo(String user, String nameCard) {
		this.user = user;
		this.nameCard = nameCard;
	}

	public String getUser() {
		return user;
	}

	public String getNameCard() {
		return nameCard;
	}
}
