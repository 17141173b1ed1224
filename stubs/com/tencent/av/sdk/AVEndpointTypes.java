package com.tencent.av.sdk;

// Carries the member type AVEndpoint.RequestViewListCompleteCallback for the AV stand-in.
public interface AVEndpointTypes {
	abstract class RequestViewListCompleteCallback extends AVEndpoint$RequestViewListCompleteCallback {
	}
}
