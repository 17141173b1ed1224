/*
 * Bundles a type string with a FolderInfo and a FileInfo in one object. The constructor takes
 * both, and nothing enforces that only one is set, so a reader should null-check whichever side it
 * uses.
 */
package com.android.hht.superapp.entity;

/**
 * Not Serializable, unlike FileInfo. Java serialization of an instance throws
 * NotSerializableException.
 */
public class FolderFileEntity {
	private String type;
	private FolderInfo folderInfo;
	private FileInfo fileInfo;
	public FolderFileEntity() {
		super();
	}
	public FolderFileEntity(String type, FolderInfo folderInfo, FileInfo fileInfo) {
		super();
		this.type = type;
		this.folderInfo = folderInfo;
		this.fileInfo = fileInfo;
	}
	public FileInfo getFileInfo() {
		return fileInfo;
	}
	public FolderInfo getFolderInfo() {
		return folderInfo;
	}
	public String getType() {
		return type;
	}
	public void setFileInfo(FileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}
	public void setFolderInfo(FolderInfo folderInfo) {
		this.folderInfo = folderInfo;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * String concatenation prints "null" for any part that is not set.
	 */
	@Override
	public String toString() {
		return "FolderFileEntity [type=" + type + ", folderInfo=" + folderInfo + ", fileInfo=" + fileInfo + "]";
	}
	
	
}
