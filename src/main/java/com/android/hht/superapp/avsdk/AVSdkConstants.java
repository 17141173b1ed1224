/*
 * Holds shared constants for the audio/video SDK code: an error code base, string keys for locally
 * stored user fields, the app ID and account type taken from the IM Constant class, and codes for
 * CDN link modes.
 */
package com.android.hht.superapp.avsdk;

import com.android.hht.superapp.im.Constant;

public class AVSdkConstants {
	public static final int DEMO_ERROR_BASE = -99999999;
	/**
	 * Error codes count up from the base, so this one is -99999998.
	 */
	public static final int DEMO_ERROR_NULL_POINTER = (DEMO_ERROR_BASE + 1);

	public static final String LOCAL_DATA = "local_data";
	public static final String LOCAL_USERNAME = "username";
	public static final String LOCAL_USERSIG = "Usersig";
    public static final String LOCAL_ENV = "Env";

	// //////////////////////////////////////////////////////////////////////////////////////
	// 以下为相关参数设置
	// //////////////////////////////////////////////////////////////////////////////////

    public static final String LOCAL_PHONE = "phonenumber";
    public static final String LOCAL_SEX = "sex";
    public static final String LOCAL_HEAD_IMAGE_PATH = "HeadImagePath";
    public static final String LOCAL_ADDR = "UserAddr";
    public static final String LOCAL_PRAISECOUNT = "PraiseCount";
    public static final String LOCAL_SIGNATURE = "UserSignature";
    public static final String LOCAL_CONSTELLATION = "UserConstellation";


	//应用ID和账号类型
	public static final int    APPID = Constant.SDK_APPID;
	public static final String ACCOUNTTYPE = Constant.ACCOUNT_TYPE;

	//CDN链接方式
	public static final int    FLV  = 1;
	public static final int    HLS  = 2;
	public static final int    RTMP = 5;
}
