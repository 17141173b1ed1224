package com.android.hht.superproject.model;

/** A new app version offered by the update check. */
public class UpdateInfo {

	private String version;
	private String url;
	private String log;
	/** 1 means the update cannot be skipped. */
	private int forceUpdate;
	private String hasUpdate;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public String getDownloadUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLog() {
		return log;
	}

	public String getUpdateLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public int getForceUpdate() {
		return forceUpdate;
	}

	public int getForceFlag() {
		return forceUpdate;
	}

	public void setForceUpdate(int forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public void setHasUpdate(String hasUpdate) {
		this.hasUpdate = hasUpdate;
	}
}
