package com.android.hht.superproject.util;

import android.os.Environment;

/**
 * ModuleName StoragePaths.java.
 *
 */
public class StoragePaths {
	/** root directory name. */
	private static final String SUPERFILE_DIR_NAME = "SuperFile";
	
	/** cache directory name. */
	private static final String CACHE_DIR_NAME = "cache";
	
	/** log directory name. */
	private static final String LOG_DIR_NAME = "log";
	
	/** cache directory. */
	public static final String cacheDir = Environment.getExternalStorageDirectory().getPath()+"/"+SUPERFILE_DIR_NAME+"/"+CACHE_DIR_NAME+"/";
	
	/** log directory. */
	public static final String logDir = Environment.getExternalStorageDirectory().getPath()+"/"+SUPERFILE_DIR_NAME+"/"+LOG_DIR_NAME+"/";;
	
	/** correct image directory. */
	public static final String correctImageDir = Environment.getExternalStorageDirectory().getPath()+"/"+SUPERFILE_DIR_NAME+"/CorrectImage/";
	
	/** image cache directory. */
	public static final String imageDir = cacheDir+"image/";
	
	/** temp upload directory. */
	public static final String tempUpDir = imageDir+"tempup/";
	
	/**server URL*/
	public static String	serverUrl = "http://192.168.1.110:8000/";
	
	
}
