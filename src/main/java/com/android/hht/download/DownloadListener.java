package com.android.hht.download;

/** Callbacks of one download, run on the main thread. */
public interface DownloadListener {

	void onDownloadStart();

	/** finishedSize and totalSize in bytes (totalSize -1 when the server gives none), percent 0-100. */
	void onDownloadProgress(long finishedSize, long totalSize, int percent);

	void onDownloadPause();

	void onDownloadStop();

	void onDownloadFail();

	/** filePath is where the file was saved. */
	void onDownloadFinish(String filePath);
}
