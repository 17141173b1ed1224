package com.android.hht.superapp.util;

import android.os.Bundle;

import com.tencent.TIMMessage;

import java.util.List;

/**
 * Listener registered with CallbackUtils. A listener overrides the variant it is called with.
 */
public interface CallbackBundle {
	/** Called with the bundle passed to CallbackUtils.callCallback. */
	default void callback(Bundle bundle) {
	}

	/** Called with a plain value, such as a map or an id. */
	default void callback(Object obj) {
	}

	/** Called with a list of IM messages. */
	default void IMcallback(List<TIMMessage> msgs) {
	}
}
