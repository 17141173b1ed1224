package com.tencent.download.core;

// Stand-in for the download SDK's result: where the file was saved.
public class DownloadResult {
	private final String path;

	public DownloadResult(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
