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

	/** Files of a multipart body by field name; the parameter of that name holds the file's name. */
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

	private void parse(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		if (s.startsWith("--")) {
			parseMultipart(s);
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq));
			String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
			add(k, v);
		}
	}

	private void add(String k, String v) {
		List<String> list = params.get(k);
		if (list == null) {
			list = new ArrayList<String>();
			params.put(k, list);
		}
		list.add(v);
	}

	/** A multipart/form-data body read as ISO-8859-1: fields become parameters, file parts go to files. */
	private void parseMultipart(String s) {
		String boundary = s.substring(0, s.indexOf("\r\n"));
		for (String part : s.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
			if (head < 0 || !m.find() || m.start() > head) {
				continue;
			}
			byte[] value = part.substring(head + 4, part.length() - 2).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
			byte[] text = m.group(2) != null ? m.group(3).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1) : value;
			add(m.group(1), new String(text, java.nio.charset.StandardCharsets.UTF_8));
			if (m.group(2) != null) {
				files.put(m.group(1), value);
			}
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
