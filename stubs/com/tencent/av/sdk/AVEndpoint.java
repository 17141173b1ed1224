package com.tencent.av.sdk;

import android.os.Handler;
import android.os.Looper;

// Stand-in for the AV SDK's room member. The view-list callback type is reachable both as
// AVEndpoint.RequestViewListCompleteCallback and as AVEndpoint$RequestViewListCompleteCallback.
public class AVEndpoint implements AVEndpointTypes {
	private final String id;

	AVEndpoint(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/** No video is sent; each requested member gets result 0 if it is in some room, else 1. */
	public static void requestViewList(final String[] ids, final AVView[] views, final int count,
			final AVEndpoint$RequestViewListCompleteCallback cb) {
		final int[] results = new int[count];
		int all = 0;
		for (int i = 0; i < count; i++) {
			results[i] = AVRoomMulti.findEndpoint(ids[i]) != null ? 0 : 1;
			all |= results[i];
		}
		final int result = all;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				cb.complete(ids, views, results, count, result);
			}
		});
	}
}
