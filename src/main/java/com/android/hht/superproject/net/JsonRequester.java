package com.android.hht.superproject.net;

import com.android.hht.superapp.util.SuperConstants;
import com.android.hht.superproject.http.JsonResultParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** Requests of the picture and update screens, sent through JsonResultParser. */
public class JsonRequester {

	/** Version check: the app's name and its current version; data carries hasupdate and the new version's fields. */
	public static JSONObject request(String appName, String version) {
		Map<String, String[]> params = new HashMap<String, String[]>();
		params.put("appname", new String[]{appName});
		params.put("version", new String[]{version});
		return JsonResultParser.get(params, "api/appnew/checkversion");
	}

	/** Template images; data is an array of {img1440, img220}. */
	public static JSONObject fetchCorrectImages() {
		return JsonResultParser.get(new HashMap<String, String[]>(), SuperConstants.GETIMAGETEMPLATE_URL);
	}
}
