package com.android.hht.superapp.entity;

/**
 * An emoji: its drawable and the text it stands for.
 */
public class Emoji {

	public int icon;
	public String character;
}
