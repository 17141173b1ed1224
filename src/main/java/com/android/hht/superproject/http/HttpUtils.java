package com.android.hht.superproject.http;

import org.json.JSONObject;

/** Request and reply helpers; see JsonResultParser. */
public class HttpUtils {

	/** GET with no parameters. */
	public static JSONObject getJson(String path) {
		return JsonResultParser.getJsonObject(path);
	}

	public static String getErrorMessage(JSONObject json) {
		return JsonResultParser.getMessage(json);
	}
}
