package com.tencent;

// Stand-in for the IM SDK's custom (byte payload) element.
public class TIMCustomElem extends TIMElem {
	private byte[] data = new byte[0];
	private String desc = "";

	public TIMElemType getType() {
		return TIMElemType.Custom;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
