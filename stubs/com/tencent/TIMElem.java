package com.tencent;

// Stand-in for the IM SDK's message element base.
public abstract class TIMElem {
	public abstract TIMElemType getType();
}
