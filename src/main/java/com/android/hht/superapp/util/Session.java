/*
 * Process-wide key-value store. getSession creates a single instance on the first call and returns
 * that instance afterwards, and get, put and remove all act on its one HashMap. cleanUpSession
 * empties the map but keeps the instance.
 */
package com.android.hht.superapp.util;

import java.util.HashMap;

public class Session {
	private HashMap        _objectContainer;
	private static Session session = null;

	private Session() {
		this._objectContainer = new HashMap();
	}

	public static Session getSession() {
		if (session == null) {
			session = new Session();
			return session;
		}
		return session;
	}

	public void cleanUpSession() {
		this._objectContainer.clear();
	}

	/**
	 * Returns null for a key that was never put or was removed.
	 */
	public Object get(Object key) {
		return this._objectContainer.get(key);
	}

	public void put(Object key, Object value) {
		this._objectContainer.put(key, value);
	}

	public void remove(Object key) {
		this._objectContainer.remove(key);
	}
}
