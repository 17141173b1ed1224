/*
 * Describes one file or folder entry: icon resource id, name, size text, path, modification time,
 * ids, thumPath, a position and two flags, folder and checked. Five constructors each fill a
 * different subset and leave the rest at Java defaults: null for strings, 0 for numbers and false
 * for both flags. Several fields have two accessor names that reach the same field, so either
 * spelling reads or writes the same value.
 */
package com.android.hht.superapp.entity;

import java.io.Serializable;

public class FileInfo implements Serializable {

	private static final long serialVersionUID = 8186837461881804970L;
	
	private int imageResId;// icon的id
	private String name;// 文件名
	private String size;// 文件大小
	private String path;// 文件路径
	private long lastModified;// 修改时间
	private String createDate;
	private String type;
	private String fId;//folderId
	private String id;
	private String thumPath;
	private int position;
	/**
	 * Both flags start false. Only the constructor taking a boolean sets isFolder. Every other
	 * path needs setFolder or setisFolder.
	 */
	private boolean isFolder = false;
	private boolean isChecked = false;
	
	

	public FileInfo() {
		super();
	}

	/**
	 * Sets only icon, name and size. path stays null and lastModified stays 0.
	 */
	public FileInfo(int imageResId, String name, String size) {
		super();
		this.imageResId = imageResId;
		this.name = name;
		this.size = size;

	}

	/**
	 * The only constructor that sets path and lastModified.
	 */
	public FileInfo(int imageResId, String name, String size, String path, long lastModified) {
		super();
		this.imageResId = imageResId;
		this.name = name;
		this.size = size;
		this.path = path;
		this.lastModified = lastModified;
	}

	public FileInfo(int imageResId, String name, String size,boolean isFolder) {
		super();
		this.imageResId = imageResId;
		this.name = name;
		this.size = size;
		this.isFolder = isFolder;
	}

	/**
	 * Java picks this one over the int-first constructor by the first argument's type. A String
	 * date selects it, and imageResId stays 0.
	 */
	public FileInfo(String createDate, String name, String size) {
		this.createDate = createDate;
		this.name = name;
		this.size = size;
	}

	/**
	 * Returns the same field as isChecked.
	 */
	public boolean getChecked() {
		return isChecked;
	}

	public String getCreateDate() {
		return createDate;
	}

	/**
	 * getFId and getfId read the same fId, and setFId and setfId both write it.
	 */
	public String getFId() {
		return fId;
	}

	public String getId() {
		return id;
	}

	public int getImageResId() {
		return imageResId;
	}

	public long getLastModified() {
		return lastModified;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public int getPosition() {
		return position;
	}

	public String getSize() {
		return size;
	}

	public String getThumPath() {
		return thumPath;
	}

	public String getType() {
		return type;
	}
	
	public String getfId() {
		return fId;
	}
	
	/**
	 * Same field as isFolder(). setisFolder and setFolder both write it.
	 */
	public boolean getisFolder() {
		return isFolder;
	}

	public boolean isChecked() {
		return isChecked;
	}
	
	public boolean isFolder() {
		return isFolder;
	}
	
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setFId(String fId) {
		this.fId = fId;
	}

	public void setFolder(boolean isFolder) {
		this.isFolder = isFolder;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImageResId(int imageResId) {
		this.imageResId = imageResId;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setThumPath(String thumPath) {
		this.thumPath = thumPath;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public void setfId(String fId) {
		this.fId = fId;
	}

	public void setisFolder(boolean isFolder) {
		this.isFolder = isFolder;
	}

	/**
	 * lastModified and thumPath are not printed.
	 */
	@Override
	public String toString() {
		return "FileInfo [imageResId=" + imageResId + ", name=" + name + ", size=" + size + ", path=" + path
				+ ", createDate=" + createDate + ", type=" + type + ", fId=" + fId + ", id=" + id + ", position="
				+ position + ", isFolder=" + isFolder + ", isChecked=" + isChecked + "]";
	}
}
