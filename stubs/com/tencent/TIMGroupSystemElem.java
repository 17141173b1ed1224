package com.tencent;

// Stand-in for the IM SDK's group system notice element.
public class TIMGroupSystemElem extends TIMElem {
	private final TIMGroupSystemElemType subtype;
	private final String groupId;

	TIMGroupSystemElem(TIMGroupSystemElemType subtype, String groupId) {
		this.subtype = subtype;
		this.groupId = groupId;
	}

	public TIMElemType getType() {
		return TIMElemType.GroupSystem;
	}

	/**
	 * This stub has only the delete-group notice, unlike the SDK, whose group system notices come
	 * in many subtypes.
	 */
	public TIMGroupSystemElemType getSubtype() {
		return subtype;
	}

	public String getGroupId() {
		return groupId;
	}
}
