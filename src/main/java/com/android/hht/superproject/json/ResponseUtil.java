package com.android.hht.superproject.json;

import com.android.hht.superproject.http.JsonResultParser;

import org.json.JSONObject;

/** Success check on an API reply; see JsonResultParser. */
public class ResponseUtil {

	public static boolean isSuccess(JSONObject json) {
		return JsonResultParser.isSuccess(json);
	}
}
