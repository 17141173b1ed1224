package com.android.hht.superproject.http;

import com.android.hht.superapp.util.SuperConstants;
import com.android.hht.superproject.util.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP transport for the app's API and reader of its replies. Paths are relative to
 * StoragePaths.serverUrl (api/device* to the classroom device host, SuperConstants.DEVICE_HOST_URL),
 * read on every call. Each item of a value array is sent as its own key=value pair (null items
 * are left out): GET and DELETE put the pairs in the query string, POST and PUT send them as a
 * UTF-8 form body. A request gives null on any I/O or parse failure.
 * Replies have the envelope {"success":"true"|"false","message":...,"data":...}.
 */
public class JsonResultParser {

	private static final int TIMEOUT = 15000;

	public static JSONObject get(Map<String, String[]> params, String path) {
		return request("GET", params, path);
	}

	public static JSONObject post(Map<String, String[]> params, String path) {
		return request("POST", params, path);
	}

	public static JSONObject put(Map<String, String[]> params, String path) {
		return request("PUT", params, path);
	}

	public static JSONObject delete(Map<String, String[]> params, String path) {
		return request("DELETE", params, path);
	}

	/** Posts a device command; same as post. */
	public static JSONObject send(Map<String, String[]> params, String path) {
		return post(params, path);
	}

	public static JSONObject postRequest(Map<String, String[]> params, String path) {
		return post(params, path);
	}

	/** GET with no parameters. */
	public static JSONObject getJsonObject(String path) {
		return get(new HashMap<String, String[]>(), path);
	}

	private static JSONObject request(String method, Map<String, String[]> params, String path) {
		HttpURLConnection conn = null;
		try {
			String form = encode(params);
			boolean inBody = "POST".equals(method) || "PUT".equals(method);
			String url = (path.startsWith("api/device") ? SuperConstants.DEVICE_HOST_URL : StoragePaths.serverUrl) + path;
			if (!inBody && form.length() > 0) {
				url += (url.indexOf('?') < 0 ? "?" : "&") + form;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (inBody) {
				byte[] body = form.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			return new JSONObject(new String(readBytes(conn.getInputStream()), "UTF-8"));
		} catch (IOException e) {
			return null;
		} catch (JSONException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Reads the stream to its end and closes it. */
	public static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toByteArray();
	}

	private static String encode(Map<String, String[]> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String[]> e : params.entrySet()) {
			if (e.getValue() == null) {
				continue;
			}
			for (String v : e.getValue()) {
				if (v == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(v, "UTF-8"));
			}
		}
		return sb.toString();
	}

	/** True when "success" is the string "true"; a null reply is a failure. */
	public static boolean isSuccess(JSONObject json) {
		return json != null && "true".equals(json.optString("success"));
	}

	public static boolean checkResult(JSONObject json) {
		return isSuccess(json);
	}

	public static boolean isResultOk(JSONObject json) {
		return isSuccess(json);
	}

	/** The reply's "message", or null for a null reply. */
	public static String getMessage(JSONObject json) {
		return json == null ? null : json.optString("message");
	}

	public static String getErrorMessage(JSONObject json) {
		return getMessage(json);
	}

	public static String parseMessage(JSONObject json) {
		return getMessage(json);
	}

	/** Map with "success" ("true"/"false") and "message"; a null reply gives "false" and no message. */
	public static HashMap<String, String> toResultMap(JSONObject json) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("success", String.valueOf(isSuccess(json)));
		map.put("message", getMessage(json));
		return map;
	}

	public static HashMap<String, String> parseResult(JSONObject json) {
		return toResultMap(json);
	}

	public static HashMap<String, String> parseToMap(JSONObject json) {
		return toResultMap(json);
	}

	public static HashMap<String, String> parseMap(JSONObject json) {
		return toResultMap(json);
	}

	public static HashMap<String, String> parse(JSONObject json) {
		return toResultMap(json);
	}

	public static HashMap<String, String> toMap(JSONObject json) {
		return toResultMap(json);
	}
}
