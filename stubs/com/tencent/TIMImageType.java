package com.tencent;

// Stand-in for the IM SDK's image sizes.
public enum TIMImageType {
	Original, Thumb, Large
}
