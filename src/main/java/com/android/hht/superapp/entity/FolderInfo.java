/*
 * Holds five strings for one folder: creation time, parent folder id, type, name and id. It has
 * plain accessors and a toString that prints all five. Nothing is parsed or checked, so dates and
 * ids stay in whatever text form the caller supplies.
 */
package com.android.hht.superapp.entity;

/**
 * Not Serializable, unlike FileInfo, so it cannot pass through Java serialization on its own.
 */
public class FolderInfo {
	private String folderDate;//新建时间
	private String folderFID;//父文件夹id
	private String foldertype;//文件类型
	private String folderName;//文件夹名称
	private String folderID;//文件夹id
	public FolderInfo() {
		super();
	}
	/**
	 * All five parameters are Strings, so arguments in the wrong order still compile. Keep the
	 * order date, parent id, type, name, id.
	 */
	public FolderInfo(String folderDate, String folderFID, String foldertype, String folderName, String folderID) {
		super();
		this.folderDate = folderDate;
		this.folderFID = folderFID;
		this.foldertype = foldertype;
		this.folderName = folderName;
		this.folderID = folderID;
	}
	public String getFolderDate() {
		return folderDate;
	}
	public String getFolderFID() {
		return folderFID;
	}
	public String getFolderID() {
		return folderID;
	}
	public String getFolderName() {
		return folderName;
	}
	public String getFoldertype() {
		return foldertype;
	}
	public void setFolderDate(String folderDate) {
		this.folderDate = folderDate;
	}
	public void setFolderFID(String folderFID) {
		this.folderFID = folderFID;
	}
	public void setFolderID(String folderID) {
		this.folderID = folderID;
	}
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}
	public void setFoldertype(String foldertype) {
		this.foldertype = foldertype;
	}
	@Override
	public String toString() {
		return "FolderInfo [folderDate=" + folderDate + ", folderFID=" + folderFID + ", foldertype=" + foldertype
				+ ", folderName=" + folderName + ", folderID=" + folderID + "]";
	}
	
	
}
