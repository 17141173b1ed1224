package com.android.hht.superapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;

import java.util.Collections;

import org.robolectric.Robolectric;

/**
 * The app as the host (Robolectric) runs it, for the start and every test (robolectric.properties): the
 * framework's clock reads the wall clock, the phone's gallery answers (stubs/gallery), and the task list names
 * the activity in front, as a phone's would.
 */
public class HostApplication extends MyApplication {

	@Override
	public void onCreate() {
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		Robolectric.setupContentProvider(gallery.Gallery.class, MediaStore.AUTHORITY);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity activity) {
				ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
				task.topActivity = activity.getComponentName();
				shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
			}

			public void onActivityCreated(Activity activity, Bundle state) {}
			public void onActivityStarted(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			public void onActivityDestroyed(Activity activity) {}
		});
		super.onCreate();
	}
}
