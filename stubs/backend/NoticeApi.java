// Stand-in for the app's backend server: class notices (api/group/...announce...) and leave notes (api/note/...).
package backend;

import static backend.BackendServer.now;
import static backend.BackendServer.page;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A notice sent to several classes is one record per class in the store's "announces" (annju_id per
 * class, ann_id shared); "replies" holds the ids of the students and parents who replied. Leave
 * notes are the store's "notes": n_status 1 untreated, 2 agreed, 3 refused; times in seconds.
 */
final class NoticeApi {

	private NoticeApi() {
	}

	static void register(BackendServer s) {
		Store st = s.store;
		s.on("api/group/classannounce", r -> list(st, r));
		s.on("api/group/createannInfo", r -> create(st, r));
		s.on("api/group/announceByid", r -> edit(st, r));
		s.on("api/group/annouceById", r -> delete(st, r));
		s.on("api/group/announceinfo", r -> info(st, r));
		s.on("api/note/notesListForTeacher", r -> notes(st, r));
		s.on("api/note/markNote", r -> mark(st, r));
	}

	/** The students of the class and their parents, each as {id, realname, class_nick, avatar}. */
	private static List<JSONObject> members(Store st, String classId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : st.studentsOfClass(classId)) {
			out.add(BackendServer.obj("id", c.optString("id"), "realname", c.optString("name"),
					"class_nick", c.optString("name"), "avatar", c.optString("avatar")));
			for (JSONObject p : st.parentsOfStudent(c.optString("id"))) {
				out.add(BackendServer.obj("id", p.optString("id"), "realname", p.optString("name"),
						"class_nick", p.optString("nickname", c.optString("name") + "家长"), "avatar", p.optString("avatar")));
			}
		}
		return out;
	}

	private static JSONObject list(Store st, Request r) {
		String uid = r.param("uid", "");
		if (st.user(uid) == null) {
			return BackendServer.fail("用户不存在");
		}
		List<JSONObject> mine = new ArrayList<JSONObject>();
		JSONArray all = st.kind("announces");
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject a = all.optJSONObject(i);
			JSONObject c = st.classById(a.optString("class_id"));
			if (c != null && Store.teacherRole(c, uid) != null) {
				mine.add(a);
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject a : page(mine, r)) {
			String classId = a.optString("class_id");
			int students = st.studentsOfClass(classId).size();
			JSONObject poster = st.user(a.optString("ann_putid"));
			JSONArray replies = a.optJSONArray("replies");
			out.put(BackendServer.obj("ann_id", a.optString("ann_id"), "annju_id", a.optString("annju_id"),
					"ann_title", a.optString("ann_title"), "ann_content", a.optString("ann_content"),
					"ann_dateline", a.optString("ann_dateline"), "annju_recid", classId,
					"class_name", st.classById(classId).optString("name"), "ann_putid", a.optString("ann_putid"),
					"class_nick", poster == null ? "" : poster.optString("nickname", poster.optString("realname")),
					"ann_need_reply", a.optString("ann_need_reply", "0"),
					"reply_num", String.valueOf(replies == null ? 0 : replies.length()),
					"student_num", String.valueOf(students),
					"parent_num", String.valueOf(members(st, classId).size() - students)));
		}
		return BackendServer.ok(out);
	}

	// recid: comma-separated class ids, each one of the poster's classes.
	private static JSONObject create(Store st, Request r) {
		String uid = r.param("ann_putid", "");
		if (st.user(uid) == null) {
			return BackendServer.fail("用户不存在");
		}
		if (r.param("ann_title", "").isEmpty() || r.param("ann_content", "").isEmpty()) {
			return BackendServer.fail("标题和内容不能为空");
		}
		String[] ids = r.param("recid", "").split(",");
		for (String id : ids) {
			JSONObject c = st.classById(id.trim());
			if (c == null || Store.teacherRole(c, uid) == null) {
				return BackendServer.fail("班级不存在");
			}
		}
		String annId = st.newId();
		for (String id : ids) {
			st.kind("announces").put(BackendServer.obj("ann_id", annId, "annju_id", st.newId(), "class_id", id.trim(),
					"ann_title", r.param("ann_title"), "ann_content", r.param("ann_content"), "ann_putid", uid,
					"ann_dateline", now(), "ann_need_reply", r.param("ann_need_reply", "0"), "replies", new JSONArray()));
		}
		return BackendServer.ok(BackendServer.obj("ann_id", annId));
	}

	// PUT api/group/announceByid/{ann_id}: every class's copy of the notice changes.
	private static JSONObject edit(Store st, Request r) throws Exception {
		List<JSONObject> copies = Store.where(st.kind("announces"), "ann_id", r.rest);
		if (copies.isEmpty()) {
			return BackendServer.fail("通知不存在");
		}
		if (r.param("ann_title", "").isEmpty() || r.param("ann_content", "").isEmpty()) {
			return BackendServer.fail("标题和内容不能为空");
		}
		for (JSONObject a : copies) {
			a.put("ann_title", r.param("ann_title")).put("ann_content", r.param("ann_content"))
					.put("ann_need_reply", r.param("ann_need_reply", a.optString("ann_need_reply")));
		}
		return BackendServer.ok(null);
	}

	// announceid is the annju_id: the notice leaves that one class. Only its poster may delete it.
	private static JSONObject delete(Store st, Request r) {
		JSONArray all = st.kind("announces");
		for (int i = 0; i < all.length(); i++) {
			JSONObject a = all.optJSONObject(i);
			if (a.optString("annju_id").equals(r.param("announceid"))) {
				if (!a.optString("ann_putid").equals(r.param("senduid"))) {
					return BackendServer.fail("只能删除自己发布的通知");
				}
				all.remove(i);
				return BackendServer.ok(null);
			}
		}
		return BackendServer.fail("通知不存在");
	}

	private static JSONObject info(Store st, Request r) throws Exception {
		JSONObject a = Store.first(st.kind("announces"), "annju_id", r.param("annju_id"));
		if (a == null) {
			return BackendServer.fail("通知不存在");
		}
		JSONArray replies = a.optJSONArray("replies");
		String replied = replies == null ? "" : "," + replies.join(",").replace("\"", "") + ",";
		JSONArray yes = new JSONArray();
		JSONArray no = new JSONArray();
		for (JSONObject m : members(st, a.optString("class_id"))) {
			(replied.contains("," + m.optString("id") + ",") ? yes : no).put(m);
		}
		return BackendServer.ok(BackendServer.obj("ann_id", a.optString("ann_id"), "annju_id", a.optString("annju_id"),
				"ann_title", a.optString("ann_title"), "ann_content", a.optString("ann_content"),
				"reply", BackendServer.obj("reply_students", yes, "not_reply_students", no)));
	}

	private static JSONObject notes(Store st, Request r) {
		String uid = r.param("uid", "");
		boolean untreated = "untreated".equals(r.param("status"));
		List<JSONObject> mine = new ArrayList<JSONObject>();
		JSONArray all = st.kind("notes");
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject n = all.optJSONObject(i);
			if (uid.equals(n.optString("n_receiver_uid")) && untreated == "1".equals(n.optString("n_status", "1"))) {
				mine.add(n);
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject n : page(mine, r)) {
			JSONObject p = Store.first(st.parents, "id", n.optString("n_uid"));
			JSONObject child = p == null ? null : Store.first(st.students, "id", p.optString("student_id"));
			out.put(BackendServer.obj("n_id", n.optString("n_id"), "n_uid", n.optString("n_uid"),
					"n_receiver_uid", uid, "realname", child == null ? "" : child.optString("name"),
					"n_date", n.optString("n_date"), "n_stime", n.optString("n_stime"), "n_etime", n.optString("n_etime"),
					"n_status", n.optString("n_status", "1"), "n_content", n.optString("n_content"),
					"n_reply", n.optString("n_reply"), "n_state", n.optString("n_state", "1"),
					"n_updatetime", n.optString("n_updatetime"), "avatar", p == null ? "" : p.optString("avatar")));
		}
		return BackendServer.ok(out);
	}

	// result 2 agrees, 3 refuses with the reason; a note is marked once.
	private static JSONObject mark(Store st, Request r) throws Exception {
		JSONObject n = Store.first(st.kind("notes"), "n_id", r.param("n_id"));
		String result = r.param("result", "");
		if (n == null) {
			return BackendServer.fail("请假条不存在");
		}
		if (!"2".equals(result) && !"3".equals(result)) {
			return BackendServer.fail("参数错误");
		}
		if (!"1".equals(n.optString("n_status", "1"))) {
			return BackendServer.fail("请假条已处理");
		}
		n.put("n_status", result).put("n_reply", r.param("reason", "")).put("n_updatetime", now());
		return BackendServer.ok(null);
	}
}
