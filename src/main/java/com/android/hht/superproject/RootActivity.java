/*
 * Base activity that pairs lifecycle analytics calls with a process-wide crash handler. Each
 * onStart installs the activity as the default uncaught-exception handler and saves the previous
 * default. On a crash it logs the throwable and records the package version and the Build fields.
 * It then writes them with the stack trace to a timestamped file under the log directory and posts
 * message 0 to ExitHandler, which shows an error and ends the process.
 */
package com.android.hht.superproject;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.hht.superproject.util.StoragePaths;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RootActivity extends Activity implements
		Thread.UncaughtExceptionHandler {
	Context context;
	private Map<String, String> deviceInfo = new HashMap<String, String>();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
	private Handler exitHandler = new ExitHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.setDebugMode(true); 
		MobclickAgent.openActivityDurationTrack(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// This runs again on every start, so the handler points at whichever activity started
		// last.
		init(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (ex!=null){
			ex.printStackTrace();
			Log.e("RootActivity", String.valueOf(ex.getMessage()));
		}
		
		// hasError is true for any non-null throwable, so the previous handler is only reached
		// when ex is null; every real crash takes the logging and exit path.
		if (!hasError(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// Uses the context stored by init, so init (run from onStart) must have run before a
			// crash can be logged.
			collectDeviceInfo(context);
			saveCrashLog(ex);
			// The exit work is posted rather than done inline, so ExitHandler, created on the main
			// thread with this activity, runs it from the main looper's queue.
			exitHandler.sendEmptyMessage(0);
			// A crash on the main thread has ended its loop, so the loop is run again to take the
			// message.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				Looper.loop();
			}
		}
	}
	
	public void init(Context context){
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	private boolean hasError(Throwable ex) {
		return ex != null;
	}
	
	private String saveCrashLog(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry entry : deviceInfo.entrySet()) {
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			sb.append(key + "=" + value + "\n");
		}

		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		
		// Walks the cause chain, printing each cause's own trace after the main one.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		
		printWriter.close();
		sb.append(writer.toString());
		String fullPath = null;
		
		try {
			long timestamp = System.currentTimeMillis();
			String fileName = "crash-" + dateFormat.format(new Date()) + "-"
					+ timestamp + ".log";
			
			// The file is written only when external storage is mounted.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File dir = new File(StoragePaths.logDir);
				if (!dir.exists()){
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(StoragePaths.logDir+ fileName);
				// The finally closes the stream even if the write fails; that failure reaches the
				// outer catch, and null is returned.
				try {
					fos.write(sb.toString().getBytes());
				} finally {
					fos.close();
				}
			}
			
			fullPath = StoragePaths.logDir + fileName;
			return fullPath;
		} catch (Exception e) {
			Log.e("RootActivity", "an error occured while writing file...", e);
		}
		return null;
	}
	
	private void collectDeviceInfo(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),PackageManager.GET_ACTIVITIES);
			
			if (pi != null) {
				// versionName may be null, so it is stored as the text "null".
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("RootActivity", "an error occured when collect package info", e);
		}
		// Reflection copies every static field of Build by name; a field whose value is null
		// throws on toString and is logged and skipped.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get(null).toString());
			} catch (Exception e) {
				Log.e("RootActivity","an error occured when collect crash info", e);
			}
		}
	}
}
