package com.tencent.upload.task.data;

// Stand-in for the cloud upload SDK's stored-file result.
public class FileInfo {
	public String url;
}
