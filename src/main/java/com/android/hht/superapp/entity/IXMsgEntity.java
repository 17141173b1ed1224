package com.android.hht.superapp.entity;

/**
 * A system message; time is in seconds.
 */
public class IXMsgEntity {

	public String title;
	public String content;
	public long time;
}
