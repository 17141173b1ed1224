package com.android.hht.superapp.im;

/**
 * An IM contact as shown in the message list.
 */
public class UserInfo {
	private final String nick;

	public UserInfo(String nick) {
		this.nick = nick;
	}

	public String getNick() {
		return nick;
	}
}
