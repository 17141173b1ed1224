package com.android.hht.superapp.entity;

/**
 * A student in a homework score list.
 */
public class PersonEntity {

	public String uid;
	public String realname;
	public String avatar;
}
