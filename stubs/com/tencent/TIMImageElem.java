package com.tencent;

import java.util.ArrayList;

// Stand-in for the IM SDK's image element; the image list is filled when the message is sent.
public class TIMImageElem extends TIMElem {
	private String path = "";
	final ArrayList<TIMImage> images = new ArrayList<TIMImage>();

	public TIMElemType getType() {
		return TIMElemType.Image;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public ArrayList<TIMImage> getImageList() {
		return images;
	}
}
