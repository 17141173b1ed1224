/*
 * Adds nothing to PreferenceStore; the constructor passes the context and preference name straight
 * to it.
 */
package com.android.hht.superproject.util;

import android.content.Context;

/**
 * Older name of PreferenceStore.
 */
public class SharedPreferenceUtil extends PreferenceStore {
	public SharedPreferenceUtil(Context context, String name) {
		super(context, name);
	}
}
