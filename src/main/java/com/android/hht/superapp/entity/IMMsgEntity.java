package com.android.hht.superapp.entity;

import com.tencent.TIMMessage;

/**
 * A row of the message list: an IM conversation or a fixed service entry.
 */
public class IMMsgEntity {

	public int msgType;

	private String name;
	private String nick;
	private String msg;
	private String url;
	private long time;
	private long count;
	private boolean isIMMsg;
	private boolean isGroupMsg;
	private TIMMessage message;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public boolean getIsIMMsg() {
		return isIMMsg;
	}

	public void setIsIMMsg(boolean isIMMsg) {
		this.isIMMsg = isIMMsg;
	}

	public boolean getIsGroupMsg() {
		return isGroupMsg;
	}

	public void setIsGroupMsg(boolean isGroupMsg) {
		this.isGroupMsg = isGroupMsg;
	}

	public TIMMessage getMessage() {
		return message;
	}

	public void setMessage(TIMMessage message) {
		this.message = message;
	}
}
