// Stand-in for the app's backend server: the teachers' circle (api/teacircle/...) and the message centre of both
// circles (api/messagecenter/...).
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.now;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store kinds: "teaResources" posts (r_pid the forwarded root post, r_ref the post forwarded,
 * files F_*), "teaLikes", "teaCollects", "teaComments" (c_pid the comment answered), "teaFollows"
 * (f_uid follows follow_uid), "teaSearches" (keywords searched) and "messages" (the message centre,
 * mc_module_type "teacircle" for this circle, mc_function_type "class_classicle" for the class circle;
 * mc_status "1" once listed). A user's ui_type is "0" unless set; "2" is an
 * institution. Times in seconds.
 */
final class TeacherCircleApi {

	private TeacherCircleApi() {
	}

	static void register(BackendServer s) {
		Store st = s.store;
		s.on("api/teacircle/resources", r -> ok(obj("resources", posts(st, page(feed(st, r), r), r.param("uid")))));
		s.on("api/teacircle/resource", r -> {
			JSONObject p = Store.first(st.kind("teaResources"), "r_id", r.param("r_id"));
			JSONArray out = new JSONArray();
			if (p != null) {
				p.put("r_views", p.optInt("r_views") + 1);
				out.put(post(st, p, r.param("uid")));
			}
			return ok(obj("resources", out, "total", out.length()));
		});
		s.on("api/teacircle/createResource", r -> {
			if (st.user(r.param("uid")) == null) {
				return fail("用户不存在");
			}
			st.kind("teaResources").put(obj("r_id", st.newId(), "r_uid", r.param("uid"), "r_time", now(),
					"r_content", r.param("content", ""), "r_pid", "0", "files", files(s, r.param("files"))));
			return ok(null);
		});
		s.on("api/teacircle/forwardResource", r -> {
			JSONObject ref = Store.first(st.kind("teaResources"), "r_id", r.param("referer"));
			if (ref == null) {
				return fail("分享不存在");
			}
			forward(st, r.param("uid"), r.param("parent_id"), ref, r.param("content", ""));
			if ("1".equals(r.param("comment"))) {
				comment(st, r.param("uid"), ref, r.param("content", ""), null);
			}
			return ok(null);
		});
		s.on("api/teacircle/commentResource", r -> {
			JSONObject p = Store.first(st.kind("teaResources"), "r_id", r.param("r_id"));
			if (p == null || r.param("comment", "").isEmpty()) {
				return fail(p == null ? "分享不存在" : "评论内容不能为空");
			}
			comment(st, r.param("uid"), p, r.param("comment"), r.param("c_id"));
			if ("1".equals(r.param("forward"))) {
				forward(st, r.param("uid"), r.param("parent_resource_id"), p, r.param("comment"));
			}
			return ok(null);
		});
		s.on("api/teacircle/likeResource", r -> mark(st, r, "teaLikes", "ua", "赞了你的分享", true));
		s.on("api/teacircle/dislikeResource", r -> mark(st, r, "teaLikes", "ua", null, false));
		s.on("api/teacircle/collectResource", r -> mark(st, r, "teaCollects", "uc", "收藏了你的分享", true));
		s.on("api/teacircle/cancleCollection", r -> mark(st, r, "teaCollects", "uc", null, false));
		s.on("api/teacircle/deleteResource", r -> {
			JSONObject p = Store.first(st.kind("teaResources"), "r_id", r.param("r_id"));
			if (p == null || !p.optString("r_uid").equals(r.param("uid"))) {
				return fail("只能删除自己的分享");
			}
			remove(st.kind("teaResources"), p);
			return ok(null);
		});
		s.on("api/teacircle/forwards", r -> rows(st, r, st.kind("teaResources"), "r_ref", "r_uid", null));
		s.on("api/teacircle/collects", r -> rows(st, r, st.kind("teaCollects"), "r_id", "uc_uid", null));
		s.on("api/teacircle/likes", r -> rows(st, r, st.kind("teaLikes"), "r_id", "ua_uid", null));
		s.on("api/teacircle/comments", r -> rows(st, r, st.kind("teaComments"), "r_id", "c_uid", st.kind("teaComments")));
		s.on("api/teacircle/homepage", r -> homepage(st, r));
		s.on("api/teacircle/follow", r -> follow(st, r.param("uid"), r.param("follow_uid")) ? ok(null) : fail("已关注或用户不存在"));
		s.on("api/teacircle/followByBatch", r -> {
			for (String id : r.param("follow_uids", "").split(",")) {
				follow(st, r.param("uid"), id);
			}
			return ok(null);
		});
		s.on("api/teacircle/unfollow", r -> {
			JSONObject f = followOf(st, r.param("uid"), r.param("follow_uid"));
			if (f == null) {
				return fail("尚未关注");
			}
			remove(st.kind("teaFollows"), f);
			return ok(null);
		});
		s.on("api/teacircle/recommendByBatch", r -> {
			// school "1": teachers of the user's school; otherwise of the user's subject or grade. Followed ones are left out.
			JSONObject me = st.user(r.param("uid"));
			boolean school = "1".equals(r.param("school"));
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (int i = 0; me != null && i < st.users.length(); i++) {
				JSONObject u = st.users.optJSONObject(i);
				if (u != me && "1".equals(u.optString("usertype", "1")) && (school ? same(u, me, "school_id") : same(u, me, "subject_id") || same(u, me, "grade_id"))
						&& followOf(st, me.optString("uid"), u.optString("uid")) == null) {
					found.add(u);
				}
			}
			return ok(obj("userinfos", users(st, page(found, r), r.param("uid")), "total", found.size()));
		});
		s.on("api/teacircle/hotSearch", r -> {
			Map<String, Integer> count = new LinkedHashMap<String, Integer>();
			JSONArray all = st.kind("teaSearches");
			for (int i = 0; i < all.length(); i++) {
				count.merge(all.optString(i), 1, Integer::sum);
			}
			List<String> keys = new ArrayList<String>(count.keySet());
			keys.sort((a, b) -> count.get(b) - count.get(a));
			JSONArray out = new JSONArray();
			for (String k : keys.subList(0, Math.min(keys.size(), Integer.parseInt(r.param("limit", "10"))))) {
				out.put(obj("h_keyword", k, "h_count", count.get(k)));
			}
			return ok(out);
		});
		s.on("api/teacircle/suggestion", r -> {
			List<JSONObject> found = teachers(st, r.param("keywords", ""), null);
			return ok(users(st, found.subList(0, Math.min(found.size(), Integer.parseInt(r.param("limit", "10")))), null));
		});
		s.on("api/teacircle/search", r -> search(st, r));
		s.on("api/teacircle/saveToPan", r -> CircleApi.saveToPan(st, r, st.kind("teaResources")));
		s.on("api/messagecenter/messages", r -> {
			List<JSONObject> shown = page(messages(st, r), r);
			for (JSONObject m : shown) {
				m.put("mc_status", "1");
			}
			return ok(obj("messages", new JSONArray(shown)));
		});
		// jsq: unread messages of the teachers' circle, bjq: of the class circle.
		s.on("api/messagecenter/unreadMessagesNumForMobile", r -> {
			int jsq = 0;
			int bjq = 0;
			for (JSONObject m : newest(st.kind("messages"), m -> m.optString("mc_receiver_uid").equals(r.param("uid"))
					&& "0".equals(m.optString("mc_status")))) {
				jsq += "teacircle".equals(m.optString("mc_module_type")) ? 1 : 0;
				bjq += "class_classicle".equals(m.optString("mc_function_type")) ? 1 : 0;
			}
			return ok(obj("jsq", String.valueOf(jsq), "bjq", String.valueOf(bjq)));
		});
		s.on("api/messagecenter/deleteMessages", r -> {
			for (JSONObject m : messages(st, r)) {
				remove(st.kind("messages"), m);
			}
			return ok(null);
		});
	}

	/** The records of a, newest first, that pass keep. */
	private static List<JSONObject> newest(JSONArray a, java.util.function.Predicate<JSONObject> keep) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = a.length() - 1; i >= 0; i--) {
			JSONObject o = a.optJSONObject(i);
			if (o != null && keep.test(o)) {
				out.add(o);
			}
		}
		return out;
	}

	private static void remove(JSONArray a, JSONObject o) {
		for (int i = a.length() - 1; i >= 0; i--) {
			if (a.opt(i) == o) {
				a.remove(i);
			}
		}
	}

	/** type "all": every post; "follow": posts of the teachers the user follows; "share": the user's own. */
	private static List<JSONObject> feed(Store st, Request r) {
		String uid = r.param("uid", "");
		String type = r.param("type", "all");
		return newest(st.kind("teaResources"), p -> "all".equals(type)
				|| "follow".equals(type) && followOf(st, uid, p.optString("r_uid")) != null
				|| "share".equals(type) && uid.equals(p.optString("r_uid")));
	}

	private static boolean same(JSONObject a, JSONObject b, String key) {
		return !a.optString(key).isEmpty() && a.optString(key).equals(b.optString(key));
	}

	private static JSONObject followOf(Store st, String uid, String other) {
		for (JSONObject f : Store.where(st.kind("teaFollows"), "f_uid", uid)) {
			if (f.optString("follow_uid").equals(other)) {
				return f;
			}
		}
		return null;
	}

	private static boolean follow(Store st, String uid, String other) {
		if (st.user(uid) == null || st.user(other) == null || uid.equals(other) || followOf(st, uid, other) != null) {
			return false;
		}
		st.kind("teaFollows").put(obj("f_uid", uid, "follow_uid", other, "f_time", now()));
		message(st, uid, other, "follow", null, "关注了你");
		return true;
	}

	/** A circle message to the receiver about what sender did; none to oneself. */
	private static void message(Store st, String sender, String receiver, String function, String rid, String what) {
		JSONObject u = st.user(sender);
		if (u != null && !sender.equals(receiver)) {
			st.kind("messages").put(obj("mc_id", st.newId(), "mc_uid", sender, "mc_receiver_uid", receiver,
					"mc_module_type", "teacircle", "mc_function_type", function, "mc_status", "0", "mc_date", now(),
					"mc_resource_id", rid == null ? "" : rid, "mc_content", u.optString("realname") + what,
					"realname", u.optString("realname"), "avatar", u.optString("avatar")));
		}
	}

	/** The user's messages, narrowed to module_type and function_type when sent. */
	private static List<JSONObject> messages(Store st, Request r) {
		String uid = r.param("uid", "");
		String module = r.param("module_type");
		String function = r.param("function_type");
		return newest(st.kind("messages"), m -> uid.equals(m.optString("mc_receiver_uid"))
				&& (module == null || module.equals(m.optString("mc_module_type")))
				&& (function == null || function.equals(m.optString("mc_function_type"))));
	}

	private static void forward(Store st, String uid, String root, JSONObject ref, String content) {
		String pid = Store.first(st.kind("teaResources"), "r_id", root) != null ? root : ref.optString("r_id");
		st.kind("teaResources").put(obj("r_id", st.newId(), "r_uid", uid, "r_time", now(), "r_content", content,
				"r_pid", pid, "r_ref", ref.optString("r_id"), "files", new JSONArray()));
		message(st, uid, ref.optString("r_uid"), "forward", ref.optString("r_id"), "转发了你的分享");
	}

	private static void comment(Store st, String uid, JSONObject p, String text, String cid) {
		JSONObject answered = cid == null ? null : Store.first(st.kind("teaComments"), "c_id", cid);
		st.kind("teaComments").put(obj("c_id", st.newId(), "c_uid", uid, "r_id", p.optString("r_id"), "c_comment", text,
				"c_date", now(), "c_pid", answered == null ? "0" : cid));
		message(st, uid, p.optString("r_uid"), "comment", p.optString("r_id"), "评论了你的分享：" + text);
		if (answered != null && !answered.optString("c_uid").equals(p.optString("r_uid"))) {
			message(st, uid, answered.optString("c_uid"), "comment", p.optString("r_id"), "回复了你：" + text);
		}
	}

	/** Like or collect (on) and undo (off): one record per user and post in kind, keys prefix_id/prefix_uid/prefix_time. */
	private static JSONObject mark(Store st, Request r, String kind, String prefix, String what, boolean on) {
		String uid = r.param("uid", "");
		JSONObject p = Store.first(st.kind("teaResources"), "r_id", r.param("r_id"));
		if (p == null || st.user(uid) == null) {
			return fail("分享不存在");
		}
		JSONObject had = null;
		for (JSONObject m : Store.where(st.kind(kind), "r_id", p.optString("r_id"))) {
			had = uid.equals(m.optString(prefix + "_uid")) ? m : had;
		}
		if (on == (had != null)) {
			return fail(on ? "已经操作过了" : "尚未操作");
		}
		if (on) {
			st.kind(kind).put(obj(prefix + "_id", st.newId(), prefix + "_uid", uid, "r_id", p.optString("r_id"), prefix + "_time", now()));
			message(st, uid, p.optString("r_uid"), "teaLikes".equals(kind) ? "like" : "collect", p.optString("r_id"), what);
		} else {
			remove(st.kind(kind), had);
		}
		return ok(null);
	}

	/** One page of the records of kind whose key is r_id, each with its author (user key) and, for comments, the name answered. */
	private static JSONObject rows(Store st, Request r, JSONArray kind, String key, String user, JSONArray comments) throws JSONException {
		List<JSONObject> all = newest(kind, o -> o.optString(key).equals(r.param("r_id")));
		JSONArray out = new JSONArray();
		for (JSONObject o : page(all, r)) {
			JSONObject row = person(st, new JSONObject(o.toString()), o.optString(user));
			JSONObject answered = comments == null ? null : Store.first(comments, "c_id", o.optString("c_pid"));
			JSONObject au = answered == null ? null : st.user(answered.optString("c_uid"));
			row.put("parent_realname", au == null ? "" : au.optString("realname"));
			out.put(row);
		}
		return ok(obj("resources", out, "total", all.size()));
	}

	/** Adds the teacher's card fields to o. */
	private static JSONObject person(Store st, JSONObject o, String uid) throws JSONException {
		JSONObject u = st.user(uid);
		u = u == null ? new JSONObject() : u;
		o.put("ui_uid", uid);
		o.put("realname", u.optString("realname"));
		o.put("avatar", u.optString("avatar"));
		o.put("subject", u.optString("tech_subject"));
		o.put("grade", u.optString("grade"));
		o.put("school", u.optString("school_name"));
		o.put("defaultSchoolName", u.optString("school_name"));
		o.put("ui_type", u.optString("ui_type", "0"));
		o.put("ui_desc", u.optString("ui_desc"));
		return o;
	}

	private static int count(JSONArray a, String key, String value) {
		return Store.where(a, key, value).size();
	}

	/** A post as the app reads it, seen by viewer (like and collect are the viewer's). */
	private static JSONObject post(Store st, JSONObject p, String viewer) throws JSONException {
		String id = p.optString("r_id");
		JSONObject o = person(st, new JSONObject(p.toString()), p.optString("r_uid"));
		o.put("r_forward", count(st.kind("teaResources"), "r_ref", id));
		o.put("r_comment", count(st.kind("teaComments"), "r_id", id));
		o.put("r_like", count(st.kind("teaLikes"), "r_id", id));
		o.put("r_collect", count(st.kind("teaCollects"), "r_id", id));
		o.put("r_views", p.optInt("r_views"));
		boolean like = false;
		boolean collect = false;
		for (JSONObject m : Store.where(st.kind("teaLikes"), "r_id", id)) {
			like |= m.optString("ua_uid").equals(viewer);
		}
		for (JSONObject m : Store.where(st.kind("teaCollects"), "r_id", id)) {
			collect |= m.optString("uc_uid").equals(viewer);
		}
		o.put("like", like ? 1 : 0);
		o.put("collect", collect ? 1 : 0);
		JSONObject parent = "0".equals(p.optString("r_pid", "0")) ? null : Store.first(st.kind("teaResources"), "r_id", p.optString("r_pid"));
		if (parent != null) {
			o.put("parent", post(st, parent, viewer));
		} else if (!"0".equals(p.optString("r_pid", "0"))) {
			// the original is deleted
			o.put("parent", person(st, obj("r_id", p.optString("r_pid"), "r_content", "该分享已删除", "r_pid", "0"), ""));
		}
		return o;
	}

	private static JSONArray posts(Store st, List<JSONObject> l, String viewer) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject p : l) {
			out.put(post(st, p, viewer));
		}
		return out;
	}

	private static JSONArray users(Store st, List<JSONObject> l, String viewer) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject u : l) {
			String id = u.optString("uid");
			out.put(person(st, new JSONObject(), id).put("follow", viewer != null && followOf(st, viewer, id) != null ? 1 : 0));
		}
		return out;
	}

	/** Teachers whose name, school or subject holds the keyword; institution true/false/null narrows by ui_type "2". */
	private static List<JSONObject> teachers(Store st, String keyword, Boolean institution) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < st.users.length(); i++) {
			JSONObject u = st.users.optJSONObject(i);
			String text = u.optString("realname") + " " + u.optString("school_name") + " " + u.optString("tech_subject");
			if ("1".equals(u.optString("usertype", "1")) && !keyword.isEmpty() && text.contains(keyword)
					&& (institution == null || institution == "2".equals(u.optString("ui_type")))) {
				out.add(u);
			}
		}
		return out;
	}

	/** The files parameter: Base64 of "name|size|ext|path|thumb" entries joined by commas. */
	private static JSONArray files(BackendServer s, String b64) {
		JSONArray out = new JSONArray();
		if (b64 == null || b64.isEmpty()) {
			return out;
		}
		String text = new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
		for (String entry : text.split(",")) {
			String[] f = (entry + "|||||").split("\\|", -1);
			out.put(obj("F_ID", s.store.newId(), "F_Filename", f[0], "F_Filesize", f[1], "F_Ext", f[2],
					"F_Url", CircleApi.fileUrl(s, f[3]), "F_Thumb", CircleApi.fileUrl(s, f[4])));
		}
		return out;
	}

	// api/teacircle/homepage?uid= (whose page)&current_uid= (viewer)&type=dynamic|follow|fans
	private static JSONObject homepage(Store st, Request r) throws JSONException {
		String uid = r.param("uid", "");
		String viewer = r.param("current_uid", "");
		if (st.user(uid) == null) {
			return fail("用户不存在");
		}
		List<JSONObject> dynamic = newest(st.kind("teaResources"), p -> uid.equals(p.optString("r_uid")));
		List<JSONObject> follows = new ArrayList<JSONObject>();
		List<JSONObject> fans = new ArrayList<JSONObject>();
		for (JSONObject f : newest(st.kind("teaFollows"), f -> true)) {
			if (uid.equals(f.optString("f_uid")) && st.user(f.optString("follow_uid")) != null) {
				follows.add(st.user(f.optString("follow_uid")));
			}
			if (uid.equals(f.optString("follow_uid")) && st.user(f.optString("f_uid")) != null) {
				fans.add(st.user(f.optString("f_uid")));
			}
		}
		JSONObject info = person(st, new JSONObject(), uid);
		info.put("ui_dynamic", dynamic.size());
		info.put("ui_follow", follows.size());
		info.put("ui_fans", fans.size());
		info.put("follow", followOf(st, viewer, uid) != null ? 1 : 0);
		String type = r.param("type", "dynamic");
		JSONArray list = "dynamic".equals(type) ? posts(st, page(dynamic, r), viewer)
				: users(st, page("follow".equals(type) ? follows : fans, r), viewer);
		return ok(obj("userinfo", info, "resources", list));
	}

	// api/teacircle/search?uid=&keywords=&type=comprehensive|teacher|institution|follow|my
	private static JSONObject search(Store st, Request r) throws JSONException {
		String uid = r.param("uid", "");
		String keyword = r.param("keywords", "");
		String type = r.param("type", "comprehensive");
		if ("comprehensive".equals(type) && "1".equals(r.param("page", "1")) && !keyword.isEmpty()) {
			st.kind("teaSearches").put(keyword);
		}
		if ("teacher".equals(type) || "institution".equals(type)) {
			return ok(obj("resources", users(st, page(teachers(st, keyword, "institution".equals(type)), r), uid)));
		}
		List<JSONObject> found = newest(st.kind("teaResources"), p -> !keyword.isEmpty()
				&& p.optString("r_content").contains(keyword)
				&& (!"follow".equals(type) || followOf(st, uid, p.optString("r_uid")) != null)
				&& (!"my".equals(type) || uid.equals(p.optString("r_uid"))));
		JSONArray teachers = "comprehensive".equals(type) && "1".equals(r.param("page", "1"))
				? users(st, teachers(st, keyword, null), uid) : new JSONArray();
		return ok(obj("resources", posts(st, page(found, r), uid), "userinfos", teachers));
	}
}
