package com.tencent;

// Stand-in for the IM SDK's group tip element (member joined or quit).
public class TIMGroupTipsElem extends TIMElem {
	private final TIMGroupTipsType tipsType;
	private final String groupName;

	TIMGroupTipsElem(TIMGroupTipsType tipsType, String groupName) {
		this.tipsType = tipsType;
		this.groupName = groupName;
	}

	public TIMElemType getType() {
		return TIMElemType.GroupTips;
	}

	public TIMGroupTipsType getTipsType() {
		return tipsType;
	}

	public String getGroupName() {
		return groupName;
	}
}
