package com.tencent.av.sdk;

// Stand-in for the AV SDK's requested view description.
public class AVView {
	public int videoSrcType;
	public int viewSizeType;
}
