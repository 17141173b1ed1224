/*
 * Keeps a static list of activities so any code can later finish them by class. The first
 * addActivity call also registers one application-wide lifecycle callback that drops each activity
 * from the list when it is destroyed, so finished screens are not held. Adding the same activity
 * again keeps a single entry.
 */
package com.android.hht.superapp.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the screens of the register/login flow so a later screen can finish them by class.
 */
public class CacheActivity {
	private static final List<Activity> sActivities = new ArrayList<Activity>();
	private static boolean sCallbacksRegistered;

	public static void addActivity(Activity activity) {
		if (!sCallbacksRegistered) {
			activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				@Override public void onActivityCreated(Activity a, Bundle b) {}
				@Override public void onActivityStarted(Activity a) {}
				@Override public void onActivityResumed(Activity a) {}
				@Override public void onActivityPaused(Activity a) {}
				@Override public void onActivityStopped(Activity a) {}
				@Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
				@Override public void onActivityDestroyed(Activity a) {
					sActivities.remove(a);
				}
			});
			// Set once registered so later calls never add a second callback.
			sCallbacksRegistered = true;
		}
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
				// Removing through the iterator keeps the loop valid. The class must match
				// exactly, so a subclass of cls is left alone.
				it.remove();
				activity.finish();
			}
		}
	}
}
