package com.android.hht.superapp.entity;

import java.io.Serializable;

/**
 * An IM group and the class it belongs to.
 */
public class IMGroupEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public String groupID;
	public String groupName;
	public String classID;
	public String classNick;
}
