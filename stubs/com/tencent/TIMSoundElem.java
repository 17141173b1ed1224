package com.tencent;

// Stand-in for the IM SDK's voice element; the data is stored to a file when the message is sent.
public class TIMSoundElem extends TIMElem {
	byte[] data;
	String path = "";
	String url = "";
	private long duration;

	public TIMElemType getType() {
		return TIMElemType.Sound;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getPath() {
		return path;
	}

	public String getUrl() {
		return url;
	}

	public boolean isPlayed() {
		return false;
	}
}
