package com.tencent.upload;

// Stand-in for the cloud upload SDK's constants.
public class Const {
	public enum FileType {
		File, Photo, Video
	}
}
