package com.tencent;

import java.util.ArrayList;

// Stand-in for the IM SDK's message: a list of elements plus sender, time and conversation.
public class TIMMessage {
	final ArrayList<TIMElem> elems = new ArrayList<TIMElem>();
	String sender = "";
	String senderNickname = "";
	long time;// seconds
	TIMConversation conversation;

	public int addElement(TIMElem elem) {
		if (elem == null)
			return 1;
		elems.add(elem);
		return 0;
	}

	public TIMElem getElement(int i) {
		return i >= 0 && i < elems.size() ? elems.get(i) : null;
	}

	public int getElementCount() {
		return elems.size();
	}

	public String getSender() {
		return sender;
	}

	public String getSenderNickname() {
		return senderNickname;
	}

	public long timestamp() {
		return time;
	}

	public TIMConversation getConversation() {
		return conversation;
	}

	/** The copy a receiver gets: same elements, its own conversation. */
	TIMMessage copyTo(TIMConversation conv) {
		TIMMessage m = new TIMMessage();
		m.elems.addAll(elems);
		m.sender = sender;
		m.senderNickname = senderNickname;
		m.time = time;
		m.conversation = conv;
		return m;
	}
}
