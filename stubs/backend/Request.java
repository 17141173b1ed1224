// Stand-in for the app's backend server: one parsed request (path, method, parameters).
package backend;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {
	/** GET, POST, PUT or DELETE. */
	public final String method;
	/** Full path without the leading slash, e.g. "api/user/updatepass/12". */
	public final String path;
	/** What follows the matched route, without a leading slash, e.g. "12"; "" when none. */
	public final String rest;
	private final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();

	Request(String method, String path, String rest, String query, String body) {
		this.method = method;
		this.path = path;
		this.rest = rest;
		parse(query);
		parse(body);
	}

	private void parse(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq));
			String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
			List<String> list = params.get(k);
			if (list == null) {
				list = new ArrayList<String>();
				params.put(k, list);
			}
			list.add(v);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/** First value of the parameter, or null when absent. */
	public String param(String name) {
		List<String> list = params.get(name);
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/** First value of the parameter, or def when absent or empty. */
	public String param(String name, String def) {
		String v = param(name);
		return v == null || v.isEmpty() ? def : v;
	}

	/** Every value of a repeated parameter; empty when absent. */
	public List<String> params(String name) {
		List<String> list = params.get(name);
		return list == null ? new ArrayList<String>() : list;
	}
}
