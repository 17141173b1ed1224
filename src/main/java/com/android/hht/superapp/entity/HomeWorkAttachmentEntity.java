package com.android.hht.superapp.entity;

/**
 * An attachment of a homework answer; second is the length of a recording.
 */
public class HomeWorkAttachmentEntity {

	public int type;
	public String path;
	public String content;
	public int second;
}
