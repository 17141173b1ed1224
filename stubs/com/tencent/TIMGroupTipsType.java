package com.tencent;

// Stand-in for the IM SDK's group tip kinds.
public enum TIMGroupTipsType {
	Join, Quit
}
