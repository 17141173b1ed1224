package com.tencent;

// Stand-in for the IM SDK's file element; the data is stored to a file when the message is sent.
public class TIMFileElem extends TIMElem {
	byte[] data;
	String path = "";
	String url = "";
	private String fileName = "";
	long fileSize;

	public TIMElemType getType() {
		return TIMElemType.File;
	}

	public void setData(byte[] data) {
		this.data = data;
		fileSize = data == null ? 0 : data.length;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getPath() {
		return path;
	}

	public String getUrl() {
		return url;
	}
}
