package com.tencent;

// Stand-in for the IM SDK's message element kinds.
public enum TIMElemType {
	Text, Image, Sound, File, Custom, GroupTips, GroupSystem
}
