package com.android.hht.superapp.util;

import android.content.Context;

import com.android.hht.superproject.http.JsonResultParser;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain HTTP requests that answer with a JSON reply.
 */
public class HttpClientUtil {

	/**
	 * GETs url, relative to StoragePaths.serverUrl, with the parameters in the query string (a null
	 * value is sent empty). Null on any I/O or parse failure.
	 */
	public static JSONObject sendRequestByGet(Context context, String url, List<NameValuePair> params) {
		Map<String, String[]> map = new LinkedHashMap<String, String[]>();
		for (NameValuePair p : params) {
			map.put(p.getName(), new String[] { p.getValue() == null ? "" : p.getValue() });
		}
		return JsonResultParser.get(map, url);
	}
}
