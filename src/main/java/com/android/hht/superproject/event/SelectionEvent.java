package com.android.hht.superproject.event;

/** EventBus event of a popup's choice: a receiver list or a vote type. */
public class SelectionEvent {

	private final String content;
	private final boolean receiver;
	private final boolean voteType;

	public SelectionEvent(String content, boolean receiver, boolean voteType) {
		this.content = content;
		this.receiver = receiver;
		this.voteType = voteType;
	}

	public String getContent() {
		return content;
	}

	public boolean isReceiver() {
		return receiver;
	}

	public boolean isVoteType() {
		return voteType;
	}
}
