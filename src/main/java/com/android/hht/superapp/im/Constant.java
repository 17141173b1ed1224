package com.android.hht.superapp.im;

import com.android.hht.superproject.util.StoragePaths;

/**
 * IM and AV account settings, and the folder for recorded voice clips.
 */
public class Constant {
	public static final int SDK_APPID = 1400000001;
	public static final String ACCOUNT_TYPE = "1001";
	public static final String OPEN_APPID = "1400000001";

	/** Voice (push-to-talk) recordings, under the SuperFile cache folder. */
	public static final String PPT_CACHE_DIR = StoragePaths.cacheDir + "ptt/";
}
