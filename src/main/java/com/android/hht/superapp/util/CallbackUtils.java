package com.android.hht.superapp.util;

import android.os.Bundle;

import com.android.hht.superapp.entity.CallbackBundleType;
import com.tencent.TIMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keyed event bus: a listener is registered under a key and an event type; registering again
 * under the same pair replaces it.
 */
public class CallbackUtils {
	private static final Map<CallbackBundleType, Map<String, CallbackBundle>> sCallbacks = new HashMap<CallbackBundleType, Map<String, CallbackBundle>>();

	public static synchronized void registerCallback(String key, CallbackBundleType type, CallbackBundle callback) {
		Map<String, CallbackBundle> map = sCallbacks.get(type);
		if (map == null) {
			map = new HashMap<String, CallbackBundle>();
			sCallbacks.put(type, map);
		}
		map.put(key, callback);
	}

	public static synchronized void unRegisterCallback(String key, CallbackBundleType type) {
		Map<String, CallbackBundle> map = sCallbacks.get(type);
		if (map != null) {
			map.remove(key);
		}
	}

	/**
	 * Calls the listener registered under key and type on the calling thread: a Bundle (or null)
	 * goes to callback(Bundle), any other value to callback(Object).
	 *
	 * @return true when a listener took the value
	 */
	public static boolean callCallback(String key, CallbackBundleType type, Object value) {
		CallbackBundle callback;
		synchronized (CallbackUtils.class) {
			Map<String, CallbackBundle> map = sCallbacks.get(type);
			callback = map == null ? null : map.get(key);
		}
		if (callback == null) {
			return false;
		}
		if (value == null || value instanceof Bundle) {
			callback.callback((Bundle) value);
		} else {
			callback.callback(value);
		}
		return true;
	}

	/** Hands new IM messages to every listener registered for type. */
	public static void callIMCallback(CallbackBundleType type, List<TIMMessage> msgs) {
		List<CallbackBundle> list;
		synchronized (CallbackUtils.class) {
			Map<String, CallbackBundle> map = sCallbacks.get(type);
			list = map == null ? new ArrayList<CallbackBundle>() : new ArrayList<CallbackBundle>(map.values());
		}
		for (CallbackBundle callback : list) {
			callback.IMcallback(msgs);
		}
	}

	/**
	 * Calls every listener registered for type, whatever its key.
	 *
	 * @return true when at least one listener took the bundle
	 */
	public static boolean callCallback(CallbackBundleType type, Bundle bundle) {
		List<CallbackBundle> list;
		synchronized (CallbackUtils.class) {
			Map<String, CallbackBundle> map = sCallbacks.get(type);
			list = map == null ? new ArrayList<CallbackBundle>() : new ArrayList<CallbackBundle>(map.values());
		}
		for (CallbackBundle callback : list) {
			callback.callback(bundle);
		}
		return !list.isEmpty();
	}
}
