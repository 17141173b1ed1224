// Stand-in for the app's backend server: a small in-memory HTTP server answering the api/ paths.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replies are always HTTP 200 with the envelope {"success":"true"|"false","message":...,"data":...};
 * an unknown path gives success "false" and 接口不存在. Requests are handled one at a time on the
 * server's dispatcher thread.
 */
public class BackendServer {
	/** Answers one route; returns a whole envelope, built with ok() or fail(). */
	public interface Handler {
		JSONObject handle(Request r) throws Exception;
	}

	public final Store store;
	private final HttpServer server;
	private final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	private BackendServer(int port, File startingData) throws Exception {
		store = new Store(startingData);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		on("api/userstep/login", this::login);
		on("api/login/login", this::login);
		on("api/login/imAccounts", this::imAccounts);
		on("api/user/teacherInfodxx", this::teacherInfo);
		on("api/group/classinfo", this::classinfo);
		on("api/group/classbyuser", this::classinfo);
		on("api/active/activeusersbyclass", this::activeUsersByClass);
		AccountApi.register(this);
		ClassApi.register(this);
		NoticeApi.register(this);
		CircleApi.register(this);
		HomeworkApi.register(this);
		PanApi.register(this);
		DeviceApi.register(this);
		MessageApi.register(this);
		ClassroomApi.register(this);
		TeacherCircleApi.register(this);
		server.start();
	}

	/** port 0 picks a free port; startingData may be null for an empty store. */
	public static BackendServer start(int port, File startingData) {
		try {
			return new BackendServer(port, startingData);
		} catch (Exception e) {
			throw new IllegalStateException("backend did not start", e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** Routes path (and, by longest prefix, anything below it such as path/{id}) to h. */
	public void on(String path, Handler h) {
		routes.put(path.startsWith("/") ? path.substring(1) : path, h);
	}

	/** Makes data available at GET files/name (also what a PUT to files/name stores); null takes it away. */
	public void putFile(String name, byte[] data) {
		if (data == null) {
			files.remove(name);
		} else {
			files.put(name, data);
		}
	}

	public static JSONObject ok(Object data) {
		JSONObject o = obj("success", "true", "message", "操作成功");
		return data == null ? o : put(o, "data", data);
	}

	public static JSONObject fail(String message) {
		return obj("success", "false", "message", message);
	}

	/** Now, in seconds, as the app's records keep times. */
	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** The items of one page (1-based: page, limit) of l. */
	static <T> List<T> page(List<T> l, Request r) {
		int limit = Integer.parseInt(r.param("limit", "20"));
		int from = (Integer.parseInt(r.param("page", "1")) - 1) * limit;
		return from >= l.size() ? new ArrayList<T>() : l.subList(Math.max(from, 0), Math.min(l.size(), from + limit));
	}

	/** A JSONObject from alternating keys and values. */
	public static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			put(o, (String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private static JSONObject put(JSONObject o, String key, Object value) {
		try {
			return o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private String route(String path) {
		String best = null;
		for (String key : routes.keySet()) {
			boolean hit = path.equals(key) || path.startsWith(key)
					&& (key.endsWith("/") || path.charAt(key.length()) == '/');
			if (hit && (best == null || key.length() > best.length())) {
				best = key;
			}
		}
		return best;
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath().substring(1);
			if (path.startsWith("files/") && "PUT".equals(method)) {
				// the cloud store stand-in uploads here
				putFile(path.substring(6), ex.getRequestBody().readAllBytes());
				send(ex, "application/json; charset=utf-8", ok(null).toString().getBytes(StandardCharsets.UTF_8));
				return;
			}
			byte[] file = path.startsWith("files/") ? files.get(path.substring(6)) : null;
			if (file != null && "GET".equals(method)) {
				String type = URLConnection.guessContentTypeFromName(path);
				send(ex, type == null ? "application/octet-stream" : type, file);
				return;
			}
			String key = route(path);
			if (key == null && path.startsWith("files/") && "GET".equals(method)) {
				// a file that isn't there, as a file server answers
				ex.sendResponseHeaders(404, -1);
				return;
			}
			JSONObject out;
			if (key == null) {
				out = fail("接口不存在");
			} else {
				// a multipart body is kept byte for byte (ISO-8859-1); Request splits it
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				String body = "POST".equals(method) || "PUT".equals(method) ? new String(ex.getRequestBody().readAllBytes(),
						type != null && type.startsWith("multipart/") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8) : null;
				String rest = path.substring(key.length());
				rest = rest.startsWith("/") ? rest.substring(1) : rest;
				try {
					out = routes.get(key).handle(new Request(method, path, rest, ex.getRequestURI().getRawQuery(), body));
				} catch (Exception e) {
					out = fail("服务器错误：" + e);
				}
			}
			send(ex, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	// api/userstep/login, api/login/login: username is a mobile or account name.
	private JSONObject login(Request r) {
		JSONObject u = store.userByLogin(r.param("username", ""));
		String type = u == null ? "" : u.optString("usertype", "1");
		if (u == null || !u.optString("password").equals(r.param("password", ""))
				|| !type.equals(r.param("usertype", type))) {
			return fail("用户名或密码错误");
		}
		return ok(signedIn(u));
	}

	/** What a sign-in hands the app: the reply of a sign-in and of a registration. */
	JSONObject signedIn(JSONObject u) {
		String uid = u.optString("uid");
		store.lastUid = uid;
		return obj("uid", uid, "usertype", u.optString("usertype", "1"), "username", u.optString("username"),
				"realname", u.optString("realname"), "nickname", u.optString("nickname"),
				"avatar", u.optString("avatar"), "mobile", u.optString("mobile"),
				"sex", u.optString("sex", "0"), "imsign", Store.imsign(u, uid),
				"signature", store.newSignature(uid), "tech_subject", u.optString("tech_subject"),
				"grade", u.optString("grade"), "defaultSchoolName", u.optString("school_name"),
				"userstep", u.optString("userstep", "3"), "active", u.optString("active", "1"));
	}

	// api/login/imAccounts: the app sends no parameter, so it falls back to the last sign-in.
	// im_service is the online service's IM identifier: the user of usertype "0" in the data.
	private JSONObject imAccounts(Request r) {
		String uid = r.param("uid", store.lastUid);
		JSONObject u = uid == null ? null : store.user(uid);
		if (u == null) {
			return fail("请先登录");
		}
		JSONObject service = Store.first(store.users, "usertype", "0");
		return ok(obj("uid", uid, "imsign", Store.imsign(u, uid), "signature", store.signature(uid), "im_service",
				service == null ? "" : service.optString("uid") + "_" + Store.imsign(service, service.optString("uid")) + "_1"));
	}

	// api/user/teacherInfodxx?teacherId=
	private JSONObject teacherInfo(Request r) {
		JSONObject u = store.user(r.param("teacherId"));
		if (u == null) {
			return fail("用户不存在");
		}
		String uid = u.optString("uid");
		JSONObject myinfo = obj("uid", uid, "realname", u.optString("realname"),
				"nickname", u.optString("nickname"), "gender", u.optString("sex", "0"),
				"avatar", u.optString("avatar"), "mobile", u.optString("mobile"),
				"subject", u.optString("tech_subject"), "subjectid", u.optString("subject_id"),
				"grade", u.optString("grade"), "gradeid", u.optString("grade_id"),
				"defaultSchoolID", u.optString("school_id"), "defaultSchoolName", u.optString("school_name"));
		Map<String, String> schoolNames = new LinkedHashMap<String, String>();
		if (!u.optString("school_id").isEmpty()) {
			schoolNames.put(u.optString("school_id"), u.optString("school_name"));
		}
		JSONArray classes = new JSONArray();
		for (JSONObject c : store.classesOfTeacher(uid)) {
			classes.put(obj("classid", c.optString("id"), "classname", c.optString("name")));
			if (!schoolNames.containsKey(c.optString("school_id"))) {
				schoolNames.put(c.optString("school_id"), c.optString("school_name"));
			}
		}
		JSONArray schools = new JSONArray();
		for (Map.Entry<String, String> e : schoolNames.entrySet()) {
			schools.put(obj("schoolid", e.getKey(), "schoolname", e.getValue()));
		}
		return ok(obj("myinfo", myinfo, "schools", schools, "classes", classes));
	}

	// api/group/classinfo?uid=&usertype=&status= and api/group/classbyuser?uid=: the user's classes.
	// Every membership counts as joined (status "1"); any other status lists nothing.
	private JSONObject classinfo(Request r) {
		String uid = r.param("uid", "");
		if (store.user(uid) == null) {
			return fail("用户不存在");
		}
		JSONArray out = new JSONArray();
		if ("1".equals(r.param("status", "1"))) {
			for (JSONObject c : store.classesOfTeacher(uid)) {
				String id = c.optString("id");
				out.put(obj("uid", uid, "class_id", id, "class_name", c.optString("name"),
						"class_years", c.optString("years"), "school_id", c.optString("school_id"),
						"s_name", c.optString("school_name"), "group_id", c.optString("group_id", id),
						"grade", c.optString("grade"), "class_role", Store.teacherRole(c, uid),
						"studentcnt", String.valueOf(store.studentsOfClass(id).size()),
						"class_validkey", c.optString("validkey")));
			}
		}
		return ok(out);
	}

	// api/active/activeusersbyclass?uid=&classid=: teachers (class_role "0" head, "1" other) then
	// the students' parents (class_role "3"); parent_uid is the member's own id either way.
	private JSONObject activeUsersByClass(Request r) {
		JSONObject c = store.classById(r.param("classid"));
		if (c == null) {
			return fail("班级不存在");
		}
		JSONArray out = new JSONArray();
		for (JSONObject t : store.teachersOfClass(c)) {
			String uid = t.optString("uid");
			out.put(obj("parent_uid", uid, "parentname", t.optString("realname"),
					"class_nick", MessageApi.classNick(c, uid, "1", t.optString("nickname", t.optString("realname"))),
					"imsign", Store.imsign(t, uid), "mobile", t.optString("mobile"),
					"avatar", t.optString("avatar"), "class_role", Store.teacherRole(c, uid),
					"usertype", "1", "studentname", "", "subject", t.optString("tech_subject"),
					"grade", t.optString("grade")));
		}
		for (JSONObject s : store.studentsOfClass(c.optString("id"))) {
			for (JSONObject p : store.parentsOfStudent(s.optString("id"))) {
				String id = p.optString("id");
				out.put(obj("parent_uid", id, "parentname", p.optString("name"),
						"class_nick", MessageApi.classNick(c, id, "3", p.optString("nickname", s.optString("name") + "家长")),
						"imsign", Store.imsign(p, id), "mobile", p.optString("mobile"),
						"avatar", p.optString("avatar"), "class_role", "3", "usertype", "3",
						"studentname", s.optString("name"), "student_id", s.optString("id")));
			}
		}
		return ok(out);
	}
}
