package com.android.hht.superproject.json;

import com.android.hht.superproject.http.JsonResultParser;

import org.json.JSONObject;

/** Success checks on an API reply; see JsonResultParser. */
public class ResultChecker {

	public static boolean isSuccess(JSONObject json) {
		return JsonResultParser.isSuccess(json);
	}

	public static boolean isRequestSuccess(JSONObject json) {
		return JsonResultParser.isSuccess(json);
	}
}
