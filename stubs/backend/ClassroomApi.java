package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.now;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The backend stand-in's live-class routes (api/classroom/*). A class is seen by its speaker, its
 * invitees and whoever joined it by code; cm_status is worked out for the viewer: 4 the speaker may
 * open it, 1 not open yet, 2 open (5 for its speaker), 3 closed, 0 ended unopened.
 */
final class ClassroomApi {
	/** Minutes before the start from which a class may be entered. */
	static final String LIMIT_TIME = "15";

	private ClassroomApi() {
	}

	static void register(BackendServer s) {
		final JSONArray rooms = new JSONArray();
		s.on("api/classroom/createClassroom", r -> {
			JSONObject u = s.store.user(r.param("uid"));
			if (u == null) {
				return fail("用户不存在");
			}
			String id = s.store.newId();
			JSONObject c = obj("cm_id", id, "uid", u.optString("uid"), "cm_invitation_code", "R" + id,
					"cm_roomid", "", "cm_relationid", "", "cm_login_from", "", "open", false, "closed", false,
					"members", new JSONArray(), "attended", new JSONArray(), "likes", new JSONArray());
			rooms.put(edit(c, r));
			return ok(view(s.store, c, u.optString("uid")));
		});
		s.on("api/classroom/updateClassroom", r -> {
			JSONObject c = Store.first(rooms, "cm_id", r.param("cm_id"));
			return c == null ? fail("课堂不存在") : ok(view(s.store, edit(c, r), c.optString("uid")));
		});
		s.on("api/classroom/classrooms", r -> {
			String uid = r.param("uid", "");
			String today = day(now());
			JSONArray out = new JSONArray();
			for (int i = rooms.length() - 1; i >= 0; i--) {
				JSONObject c = rooms.getJSONObject(i);
				if (sees(c, uid) && (!"today".equals(r.param("type")) || today.equals(day(c.optString("cm_stime"))))) {
					out.put(view(s.store, c, uid));
				}
			}
			return ok(out);
		});
		s.on("api/classroom/showClassroom", r -> {
			JSONObject c = Store.first(rooms, "cm_id", r.param("cm_id"));
			return c == null ? fail("课堂不存在") : ok(obj("classroom", view(s.store, c, r.param("uid", "")),
					"members", people(s.store, c)));
		});
		s.on("api/classroom/classroomMembers", r -> {
			JSONObject c = Store.first(rooms, "cm_id", r.param("cm_id"));
			return c == null ? fail("课堂不存在") : ok(obj("classroom", person(s.store, c.optString("uid")),
					"members", members(s.store, c)));
		});
		// The screens read the message as a code: 0 joined (data: the class), 1 no such code or not
		// open yet, 2 ended without being opened, 3 closed.
		s.on("api/classroom/joinClassroom", r -> {
			JSONObject c = Store.first(rooms, "cm_invitation_code", r.param("cm_invitation_code", "").trim());
			String uid = r.param("uid", "");
			String st = c == null ? "" : status(c, uid);
			String code = c == null || st.equals("1") || st.equals("4") ? "1" : st.equals("0") ? "2" : st.equals("3") ? "3" : "0";
			if (!code.equals("0")) {
				return obj("success", "false", "message", code);
			}
			if (!uid.equals(c.optString("uid")) && !has(c.getJSONArray("members"), uid)) {
				c.getJSONArray("members").put(uid);
			}
			if (!uid.equals(c.optString("uid")) && !has(c.getJSONArray("attended"), uid)) {
				c.getJSONArray("attended").put(uid);
			}
			return obj("success", "true", "message", code, "data", view(s.store, c, uid));
		});
		s.on("api/classroom/quitClassroom", r -> {
			JSONObject c = Store.first(rooms, "cm_id", r.param("cm_id"));
			if (c == null) {
				return fail("课堂不存在");
			}
			JSONArray m = c.getJSONArray("members");
			for (int i = 0; i < m.length(); i++) {
				if (m.optString(i).equals(r.param("uid"))) {
					m.remove(i);
					break;
				}
			}
			return ok(null);
		});
		s.on("api/classroom/openClassroom", r -> {
			JSONObject c = Store.first(rooms, "cm_id", r.param("cm_id"));
			if (c == null || c.optBoolean("closed")) {
				return fail(c == null ? "课堂不存在" : "课堂已结束");
			}
			c.put("open", true).put("cm_login_from", r.param("cm_login_from", ""));
			c.put("cm_actual_stime", c.optString("cm_actual_stime", now()));
			return ok(view(s.store, c, c.optString("uid")));
		});
		s.on("api/classroom/closeClassroom", r -> {
			JSONObject c = Store.first(rooms, "cm_id", r.param("cm_id"));
			if (c == null) {
				return fail("课堂不存在");
			}
			c.put("closed", true).put("cm_actual_etime", now());
			return ok(null);
		});
		s.on("api/classroom/deleteClassroom", r -> {
			for (int i = 0; i < rooms.length(); i++) {
				JSONObject c = rooms.getJSONObject(i);
				if (c.optString("cm_id").equals(r.param("cm_id"))) {
					if (!c.optString("uid").equals(r.param("uid"))) {
						return fail("只有主讲人可以删除课堂");
					}
					rooms.remove(i);
					return ok(null);
				}
			}
			return fail("课堂不存在");
		});
		s.on("api/classroom/likeClassroom", r -> {
			JSONObject c = Store.first(rooms, "cm_id", r.param("cm_id"));
			if (c == null) {
				return fail("课堂不存在");
			}
			// a second like from the same user takes it back
			JSONArray likes = c.getJSONArray("likes");
			int at = likes.length() - 1;
			while (at >= 0 && !likes.optString(at).equals(r.param("uid", ""))) {
				at--;
			}
			if (at < 0) {
				likes.put(r.param("uid", ""));
			} else {
				likes.remove(at);
			}
			return ok(obj("cm_likes", c.getJSONArray("likes").length()));
		});
		s.on("api/classroom/updateRoomid", r -> {
			JSONObject c = Store.first(rooms, "cm_id", r.param("cm_id"));
			if (c == null) {
				return fail("课堂不存在");
			}
			c.put("cm_roomid", r.param("cm_roomid", "")).put("cm_relationid", r.param("cm_relationid", ""));
			return ok(null);
		});
	}

	private static JSONObject edit(JSONObject c, Request r) throws Exception {
		for (String k : new String[] { "cm_name", "cm_stime", "cm_etime", "cm_desc", "cm_invitation_list", "cm_for_now" }) {
			c.put(k, r.param(k, c.optString(k)));
		}
		return c;
	}

	private static boolean has(JSONArray a, String v) {
		for (int i = 0; i < a.length(); i++) {
			if (a.optString(i).equals(v)) {
				return true;
			}
		}
		return false;
	}

	private static boolean sees(JSONObject c, String uid) throws Exception {
		return uid.equals(c.optString("uid")) || has(c.getJSONArray("members"), uid)
				|| Arrays.asList(c.optString("cm_invitation_list").split(",")).contains(uid);
	}

	private static String day(String seconds) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(seconds) * 1000));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	private static String status(JSONObject c, String uid) {
		boolean speaker = uid.equals(c.optString("uid"));
		long end = c.optLong("cm_etime");
		if (c.optBoolean("closed")) {
			return "3";
		}
		if (c.optBoolean("open")) {
			return speaker ? "5" : "2";
		}
		if (end < System.currentTimeMillis() / 1000) {
			return "0";
		}
		return speaker ? "4" : "1";
	}

	private static JSONObject view(Store st, JSONObject c, String uid) throws Exception {
		JSONObject speaker = person(st, c.optString("uid"));
		JSONObject v = obj("realname", speaker.optString("realname"), "imsign", speaker.optString("imsign"),
				"avatar", speaker.optString("avatar"), "cm_status", status(c, uid), "limit_time", LIMIT_TIME,
				"cm_number", String.valueOf(c.getJSONArray("members").length()),
				"cm_likes", String.valueOf(c.getJSONArray("likes").length()), "likes", String.valueOf(c.getJSONArray("likes").length()),
				"crm_like_it", has(c.getJSONArray("likes"), uid) ? "1" : "0");
		for (Iterator<String> it = c.keys(); it.hasNext();) {
			String k = it.next();
			if (k.startsWith("cm_") || k.equals("uid")) {
				v.put(k, c.get(k));
			}
		}
		return v;
	}

	private static JSONObject person(Store st, String uid) {
		JSONObject u = st.user(uid);
		return u == null ? obj("uid", uid) : obj("uid", uid, "realname", u.optString("realname"),
				"imsign", Store.imsign(u, uid), "avatar", u.optString("avatar"), "usertype", u.optString("usertype", "1"));
	}

	/** The class's people: its invitees and whoever joined it by code. */
	private static JSONArray people(Store st, JSONObject c) throws Exception {
		Set<String> uids = new LinkedHashSet<String>(Arrays.asList(c.optString("cm_invitation_list").split(",")));
		JSONArray a = c.getJSONArray("attended");
		for (int i = 0; i < a.length(); i++) {
			uids.add(a.optString(i));
		}
		JSONArray out = new JSONArray();
		for (String u : uids) {
			if (!u.isEmpty()) {
				JSONObject p = person(st, u);
				out.put(p.put("crm_usertype", p.optString("usertype")));
			}
		}
		return out;
	}

	private static JSONArray members(Store st, JSONObject c) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray m = c.getJSONArray("members");
		for (int i = 0; i < m.length(); i++) {
			out.put(person(st, m.optString(i)));
		}
		return out;
	}
}
