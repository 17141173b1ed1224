package com.android.hht.superapp.entity;

/**
 * A file or folder on the connected computer.
 */
public class HHUSBDriverFileInfo {

	private String name;
	private String path;
	private String size;
	private String date;
	private int imgResId;
	private int count;
	private String returnType;
	private boolean opened;
	private boolean found;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getDate() {
		return date;
	}

	public int getImgResId() {
		return imgResId;
	}

	public void setImgResId(int imgResId) {
		this.imgResId = imgResId;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
	}

	public void setFound(boolean found) {
		this.found = found;
	}
}
