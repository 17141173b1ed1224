package com.android.hht.superproject.parser;

import com.android.hht.superproject.http.JsonResultParser;

import java.util.HashMap;

import org.json.JSONObject;

/** Reply reader; see JsonResultParser. */
public class ResultParser {

	public static HashMap<String, String> parseResult(JSONObject json) {
		return JsonResultParser.toResultMap(json);
	}
}
