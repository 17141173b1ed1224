package com.android.hht.superproject.json;

import com.android.hht.superproject.http.JsonResultParser;

import java.util.HashMap;

import org.json.JSONObject;

/** Reply readers; see JsonResultParser. */
public class ResponseParser {

	public static boolean isSuccess(JSONObject json) {
		return JsonResultParser.isSuccess(json);
	}

	public static HashMap<String, String> parseResponse(JSONObject json) {
		return JsonResultParser.toResultMap(json);
	}
}
