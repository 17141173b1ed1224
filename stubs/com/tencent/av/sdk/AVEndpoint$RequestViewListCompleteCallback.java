package com.tencent.av.sdk;

// Stand-in for the AV SDK's view-list callback; callers override one of the OnComplete forms.
public abstract class AVEndpoint$RequestViewListCompleteCallback {
	protected void OnComplete(String[] identifierList, AVView[] viewList, int count, int result) {
	}

	protected void OnComplete(String[] identifierList, int count, int result) {
	}

	protected void OnComplete(String[] identifierList, int[] results, int count) {
	}

	void complete(String[] ids, AVView[] views, int[] results, int count, int result) {
		OnComplete(ids, views, count, result);
		OnComplete(ids, count, result);
		OnComplete(ids, results, count);
	}
}
