/*
 * Calls HttpDao.deleteClassNotice on its own thread and prints any exception it throws.
 */
package com.android.hht.superapp.thread;

import com.android.hht.superapp.net.HttpDao;

public class DeleteClassNoticeThread extends Thread {
	
	public DeleteClassNoticeThread() {
	}
	public void run() {
		try {
			HttpDao.deleteClassNotice("", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
