/*
 * Adds no behaviour of its own: the constructor only hands the context and preference name to
 * PreferenceStore, which does all the work.
 */
package com.android.hht.superproject.utils;

import android.content.Context;

import com.android.hht.superproject.util.PreferenceStore;

/**
 * Older name of PreferenceStore.
 */
public class SharedPreferencesHelper extends PreferenceStore {
	public SharedPreferencesHelper(Context context, String name) {
		super(context, name);
	}
}
