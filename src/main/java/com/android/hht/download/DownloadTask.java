package com.android.hht.download;

import java.io.File;

/** One file to fetch from url into dir/fileName; title and description are for display. */
public class DownloadTask {

	private final String url;
	private final String dir;
	private final String fileName;
	private final String title;
	private final String description;
	/** Set when the task is deleted; the running download then stops. */
	volatile boolean cancelled;

	public DownloadTask(String url, String dir, String fileName, String title, String description) {
		this.url = url;
		this.dir = dir;
		this.fileName = fileName;
		this.title = title;
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public File getFile() {
		return new File(dir, fileName);
	}
}
