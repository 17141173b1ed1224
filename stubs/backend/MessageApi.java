package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.now;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The backend stand-in's routes for one area of the app (registered by BackendServer). */
final class MessageApi {

	private MessageApi() {
	}

	static void register(BackendServer s) {
		Store st = s.store;
		// IM messages waiting for their receiver's client (the IM stand-in's relay).
		final JSONArray waiting = new JSONArray();
		// api/im/send?from=&to=&elems=: to is an IM identifier uid_imsign_usertype of a known person,
		// or a class's group_id, whose members other than the sender each get a copy marked "group".
		s.on("api/im/send", r -> {
			String from = r.param("from", "");
			String to = r.param("to", "");
			JSONArray elems = new JSONArray(r.param("elems", "[]"));
			long time = System.currentTimeMillis() / 1000;
			JSONObject who = person(st, from);
			String nick = who == null ? "" : who.optString("nickname");
			JSONObject c = Store.first(st.classes, "group_id", to);
			if (c != null) {
				List<String> members = members(st, c);
				if (!members.contains(from)) {
					return fail("不是群成员");
				}
				for (String m : members) {
					if (!m.equals(from)) {
						waiting.put(obj("from", from, "nick", nick, "to", m, "group", to, "elems", elems, "time", time));
					}
				}
				return ok(null);
			}
			if (person(st, to) == null) {
				return fail("用户不存在");
			}
			waiting.put(obj("from", from, "nick", nick, "to", to, "elems", elems, "time", time));
			return ok(null);
		});
		// api/im/pull?identifier=: hands over and forgets the messages waiting for identifier (with the sender's nickname).
		s.on("api/im/pull", r -> {
			String id = r.param("identifier", "");
			JSONArray out = new JSONArray();
			for (int i = 0; i < waiting.length();) {
				if (id.equals(waiting.getJSONObject(i).optString("to"))) {
					out.put(waiting.remove(i));
				} else {
					i++;
				}
			}
			return ok(out);
		});
		// api/im/login?identifier=&sig=: code 6208 when a later sign-in of that teacher issued another token.
		s.on("api/im/login", r -> {
			String id = r.param("identifier", "");
			String sig = st.signatures.get(id.split("_")[0]);
			if (person(st, id) == null) {
				return fail("用户不存在");
			}
			return id.endsWith("_1") && sig != null && !sig.equals(r.param("sig", "")) ? obj("success", "false",
					"message", "账号已在其他设备登录", "code", 6208) : ok(null);
		});
		// api/im/groups?identifier=: the class groups the person is a member of, named classid_classname.
		s.on("api/im/groups", r -> {
			JSONArray out = new JSONArray();
			for (int i = 0; i < st.classes.length(); i++) {
				JSONObject c = st.classes.getJSONObject(i);
				if (c.has("group_id") && members(st, c).contains(r.param("identifier", ""))) {
					out.put(obj("group_id", c.getString("group_id"), "name", c.optString("id") + "_" + c.optString("name")));
				}
			}
			return ok(out);
		});
		// api/group/classnickinfo?uid=&usertype=&classid=&classnick=: the member's name in that class.
		s.on("api/group/classnickinfo", r -> {
			JSONObject c = st.classById(r.param("classid"));
			String nick = r.param("classnick", "").trim();
			String key = r.param("uid", "") + "_" + r.param("usertype", "1");
			if (c == null || nick.isEmpty() || !members(st, c).stream().anyMatch(m -> m.startsWith(r.param("uid", "") + "_")
					&& m.endsWith("_" + r.param("usertype", "1")))) {
				return fail("修改失败");
			}
			JSONObject nicks = c.optJSONObject("nicks");
			if (nicks == null) {
				c.put("nicks", nicks = new JSONObject());
			}
			nicks.put(key, nick);
			return ok(null);
		});
		// Feedback to the app's team: api/appnew/usermsg?fromuid=&type=&con=, api/appnew/usermsglist?uid=&page=&pagesize=
		// (newest first).
		s.on("api/appnew/usermsg", r -> {
			JSONObject u = st.user(r.param("fromuid", ""));
			if (u == null || r.param("con", "").trim().isEmpty()) {
				return fail("发送失败");
			}
			st.kind("usermsgs").put(obj("uid", u.optString("uid"), "mes_nickname", u.optString("nickname"),
					"mes_con", r.param("con"), "mes_time", now()));
			return ok(null);
		});
		s.on("api/appnew/usermsglist", r -> {
			List<JSONObject> mine = Store.where(st.kind("usermsgs"), "uid", r.param("uid", ""));
			int size = Math.max(1, Integer.parseInt(r.param("pagesize", "20")));
			int from = (Math.max(1, Integer.parseInt(r.param("page", "1"))) - 1) * size;
			JSONArray out = new JSONArray();
			for (int i = mine.size() - 1 - from; i >= 0 && out.length() < size; i--) {
				out.put(mine.get(i));
			}
			return ok(out);
		});
	}

	/** IM identifiers of a class's teachers and its students' parents. */
	static List<String> members(Store st, JSONObject c) {
		List<String> out = new ArrayList<String>();
		for (JSONObject t : st.teachersOfClass(c)) {
			out.add(t.optString("uid") + "_" + Store.imsign(t, t.optString("uid")) + "_1");
		}
		for (JSONObject s : st.studentsOfClass(c.optString("id"))) {
			for (JSONObject p : st.parentsOfStudent(s.optString("id"))) {
				out.add(p.optString("id") + "_" + Store.imsign(p, p.optString("id")) + "_3");
			}
		}
		return out;
	}

	/** The name a member (uid, usertype) set for a class (api/group/classnickinfo), else def. */
	static String classNick(JSONObject c, String uid, String usertype, String def) {
		JSONObject nicks = c.optJSONObject("nicks");
		return nicks == null ? def : nicks.optString(uid + "_" + usertype, def);
	}

	/** A teacher's or parent's profile as api/user/userinfo gives it, or null. */
	static JSONObject profile(Store st, String uid) throws Exception {
		JSONObject u = st.user(uid);
		if (u != null) {
			JSONArray classes = new JSONArray();
			for (JSONObject c : st.classesOfTeacher(uid)) {
				classes.put(obj("class_id", c.optString("id"), "class_name", c.optString("name")));
			}
			return obj("uid", uid, "usertype", u.optString("usertype", "1"), "username", u.optString("username"),
					"realname", u.optString("realname"), "nickname", u.optString("nickname"),
					"mobile", u.optString("mobile"), "gender", userinfoGender(u.optString("sex")), "avatar", u.optString("avatar"),
					"imsign", Store.imsign(u, uid), "subject", u.optString("tech_subject"), "grade", u.optString("grade"),
					"defaultSchoolName", u.optString("school_name"), "classes", classes);
		}
		JSONObject p = Store.first(st.parents, "id", uid);
		if (p == null) {
			return null;
		}
		JSONObject kid = Store.first(st.students, "id", p.optString("student_id"));
		JSONObject c = kid == null ? null : st.classById(kid.optString("class_id"));
		return obj("uid", uid, "usertype", "3", "realname", p.optString("name"), "nickname", p.optString("nickname"),
				"mobile", p.optString("mobile"), "gender", userinfoGender(p.optString("sex")), "avatar", p.optString("avatar"),
				"imsign", Store.imsign(p, uid), "children", kid == null ? "" : kid.optString("name"),
				"classes", new JSONArray().put(obj("class_name", c == null ? "" : c.optString("name"))));
	}

	/** A stored sex (0 保密, 1 男, 2 女, as api/user/teacherInfodxx gives it) in api/user/userinfo's coding (0 男, 1 女, 2 保密). */
	static String userinfoGender(String sex) {
		return "1".equals(sex) ? "0" : "2".equals(sex) ? "1" : "2";
	}

	/** The teacher (usertype 1) or parent (3) an IM identifier names, or null. */
	static JSONObject person(Store st, String identifier) {
		String[] p = identifier.split("_");
		if (p.length != 3) {
			return null;
		}
		JSONObject o = "3".equals(p[2]) ? Store.first(st.parents, "id", p[0]) : st.user(p[0]);
		return o != null && Store.imsign(o, p[0]).equals(p[1]) ? o : null;
	}
}
