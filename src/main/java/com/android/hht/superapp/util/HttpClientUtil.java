package com.android.hht.superapp.util;

import android.content.Context;

import com.android.hht.superproject.util.StoragePaths;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Plain HTTP requests that answer with a JSON reply.
 */
public class HttpClientUtil {
	private static final int TIMEOUT = 15000;

	/**
	 * GETs url with the parameters in the query string. A relative url is taken from
	 * StoragePaths.serverUrl. Null on any I/O or parse failure.
	 */
	public static JSONObject sendRequestByGet(Context context, String url, List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder sb = new StringBuilder(url.contains("://") ? url : StoragePaths.serverUrl + url);
			char sep = sb.indexOf("?") < 0 ? '?' : '&';
			for (NameValuePair p : params) {
				sb.append(sep).append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
				sep = '&';
			}
			conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			return new JSONObject(readString(conn.getInputStream()));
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

	/** Reads the stream to its end as UTF-8 and closes it. */
	public static String readString(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}
}
