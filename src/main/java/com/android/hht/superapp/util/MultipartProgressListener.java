package com.android.hht.superapp.util;

/**
 * Progress of a multipart upload, in bytes.
 */
public interface MultipartProgressListener {
	void start(int total);

	void progress(int progress);

	void end();
}
