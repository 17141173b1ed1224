package com.android.hht.superproject.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Map;

/**
 * @Modulename PreferenceStore.java
 */
public class PreferenceStore {
	/** Shared preference. */
	protected SharedPreferences	prefs;
	
	/** Editor. */
	protected Editor editor;
	
	/**
	 * Creates the pref store.
	 *
	 * @param context = context
	 * @param name = .xml name
	 */
	public PreferenceStore(Context context,String name) { 
		// One editor is shared by all puts on this store. Its changes are only staged until
		// commit() or clear().
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}
	 
	/**
	 * Get all preview value map with key and value.
	 *
	 * @return Map
	 */
	public Map getAll() {
		return prefs.getAll();
	}
	 /**
 	 * Put a key/value pair int the store.
 	 *
 	 * @param key = key 
 	 * @param value = value 
 	 */
	public void putInt(String key, int value) {
		editor.putInt(key, value);
	}
	 
	/**
	 * put a key/value pair long in the store.
	 *
	 * @param key = key
	 * @param value = value
	 */
	public void putLong(String key,long value) {

		editor.putLong(key, value);
	}
	
	/**
	 * put a key/value pair String in the store.
	 *
	 * @param key = key
	 * @param value = value
	 */
	public void putString(String key,String value){
		editor.putString(key, value); 
	}
	
	/**
	 * put a key/value pair boolean in the store.
	 *
	 * @param key = key
	 * @param value = value
	 */
	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
	}
	 
	/**
	 * Get value from the key.
	 *
	 * @param key = key
	 * @param defValue = defValue
	 * @return int
	 */
	public int getInt(String key, int defValue) {
		// The getters read committed values only. A put is not visible here until commit().
		// Reading a key stored under another type throws ClassCastException.
		return prefs.getInt(key, defValue);
	}

	/**
	 * Get value from the key.
	 *
	 * @param key = key
	 * @param defValue = defValue
	 * @return long
	 */
	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}
	
	/**
	 * Get value from the key.
	 *
	 * @param key = key
	 * @param defValue = defValue
	 * @return String
	 */
	public String getString(String key,String defValue) {
		return prefs.getString(key, defValue);
	}
	
	/**
	 * Commit.
	 */
	public void commit() {
		// commit() writes to disk on the calling thread and blocks until the write finishes.
		editor.commit();
	}
	
	/**
	 * Get value from the key.
	 *
	 * @param key = key
	 * @param defValue = defValue
	 * @return boolean
	 */
	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}
	 /**
	  * Clear.
	  */
	 public void clear() {
		// The editor applies a clear before any staged puts, so puts made before this call are
		// still written.
		editor.clear();
		editor.commit();
	}
	 
}
