package com.android.hht.superapp.entity;

/**
 * A file or folder offered for selection.
 */
public class SelectFileItemEntity {

	public String name;
	public String path;
	public int type;
}
