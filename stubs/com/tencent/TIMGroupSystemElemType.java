package com.tencent;

// Stand-in for the IM SDK's group system notice kinds.
public enum TIMGroupSystemElemType {
	TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE
}
