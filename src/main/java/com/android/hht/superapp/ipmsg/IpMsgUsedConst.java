/*
 * Path where files from the PC are received, built once at class load and ending in '/'.
 */
package com.android.hht.superapp.ipmsg;

import android.os.Environment;

import com.android.hht.superapp.util.SuperConstants;

public class IpMsgUsedConst {
	// 从电脑接收的文件和目录存放于此
	public static final String RECEIVE_ROOT_PATH = Environment.getExternalStorageDirectory().getPath()
			+ "/" + SuperConstants.LOCAL_FILE + "/" + SuperConstants.LOCAL_SAVE_FROM_PC_FILE + "/";
}
