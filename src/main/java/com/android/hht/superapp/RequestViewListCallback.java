/*
 * Receives the completion of an AV endpoint view-list request and only logs that it finished,
 * without using the identifier list, count or result.
 */
package com.android.hht.superapp;

import android.util.Log;

import com.tencent.av.sdk.AVEndpoint;

class RequestViewListCallback extends AVEndpoint.RequestViewListCompleteCallback {
	final GroupPhoneActivity activity;

	RequestViewListCallback(GroupPhoneActivity context) {
		this.activity = context;
	}

	@Override
	protected void OnComplete(String[] identifierList, int count, int result) {
		Log.d("GroupPhoneActivity", "RequestViewListCompleteCallback.OnComplete");
	}
}
