// Stand-in for Crosswalk's XWalkUIClient: told when an XWalkView page starts and stops loading.
package org.xwalk.core;

public class XWalkUIClient {

	public enum LoadStatus {
		FINISHED, FAILED, CANCELLED
	}

	public XWalkUIClient(XWalkView view) {
	}

	public void onPageLoadStarted(XWalkView view, String url) {
	}

	public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
	}
}
