package com.tencent;

// Stand-in for the IM SDK's group summary.
public class TIMGroupBaseInfo {
	private final String groupId;
	private final String groupName;

	TIMGroupBaseInfo(String groupId, String groupName) {
		this.groupId = groupId;
		this.groupName = groupName;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}
}
