package com.tencent;

// Stand-in for one stored size of an IM SDK image element.
public class TIMImage {
	private final TIMImageType type;
	private final String url;

	TIMImage(TIMImageType type, String url) {
		this.type = type;
		this.url = url;
	}

	public TIMImageType getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
}
