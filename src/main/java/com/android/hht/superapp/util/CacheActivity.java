package com.android.hht.superapp.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the screens of the register/login flow so a later screen can finish them by class.
 */
public class CacheActivity {
	private static final List<Activity> sActivities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		if (!sActivities.contains(activity)) {
			sActivities.add(activity);
		}
	}

	/**
	 * Finishes and forgets every kept activity of the given class.
	 */
	public static void finishSingleActivityByClass(Class<?> cls) {
		Iterator<Activity> it = sActivities.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			if (activity.getClass().equals(cls)) {
				it.remove();
				activity.finish();
			}
		}
	}
}
