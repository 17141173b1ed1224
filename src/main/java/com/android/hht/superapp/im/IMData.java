/*
 * Small wrapper over a private preferences file named "IMData". Each getter reads one key with its
 * default, and each setter writes that key at once with commit.
 */
package com.android.hht.superapp.im;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * IM settings kept in preferences: new-message notification, sound, vibration and the IM user name.
 */
public class IMData {
	private final SharedPreferences prefs;

	public IMData(Context context) {
		prefs = context.getSharedPreferences("IMData", Context.MODE_PRIVATE);
	}

	public boolean getSettingNotification() {
		// The three toggles default to true until the user turns them off.
		return prefs.getBoolean("notification", true);
	}

	public void setSettingNotification(boolean notification) {
		// commit writes synchronously on the calling thread; its boolean result is ignored.
		prefs.edit().putBoolean("notification", notification).commit();
	}

	public boolean getSettingSound() {
		return prefs.getBoolean("sound", true);
	}

	public void setSettingSound(boolean sound) {
		prefs.edit().putBoolean("sound", sound).commit();
	}

	public boolean getSettingVibrate() {
		return prefs.getBoolean("vibrate", true);
	}

	public void setSettingVibrate(boolean vibrate) {
		prefs.edit().putBoolean("vibrate", vibrate).commit();
	}

	public String getUserName() {
		// null until a name has been stored.
		return prefs.getString("username", null);
	}

	public void setUserName(String name) {
		prefs.edit().putString("username", name).commit();
	}
}
