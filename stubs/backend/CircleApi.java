// Stand-in for the app's backend server: the class circle (api/classicle/...) and class votes (api/vote/...).
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.now;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts are the store's "circle" (r_id, r_uid, class_id, r_content, r_time, files with F_* keys,
 * likes, comments), messages to a post's author are the message centre's "messages" (see
 * TeacherCircleApi, function type class_classicle), votes are "votes" (answers, and
 * ballots of {uid, aids}). Times are seconds; polls and voters are counted from the ballots.
 */
final class CircleApi {

	private CircleApi() {
	}

	static void register(BackendServer s) {
		Store st = s.store;
		s.on("api/classicle/tearcherResources", r -> feed(st, r, null));
		s.on("api/classicle/myResources", r -> feed(st, r, r.param("uid", "")));
		s.on("api/classicle/resource", r -> {
			JSONObject p = Store.first(st.kind("circle"), "r_id", r.param("r_id"));
			return p == null ? fail("动态不存在") : ok(obj("total", 1, "resources", new JSONArray().put(post(st, p, r.param("uid", "")))));
		});
		s.on("api/classicle/createResource", r -> create(s, r));
		s.on("api/classicle/deleteResource", r -> {
			JSONArray all = st.kind("circle");
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).optString("r_id").equals(r.param("r_id"))) {
					all.remove(i);
					return ok(null);
				}
			}
			return fail("动态不存在");
		});
		s.on("api/classicle/likes", r -> listOf(st, r, "likes", "ua_uid"));
		s.on("api/classicle/comments", r -> listOf(st, r, "comments", "c_uid"));
		s.on("api/classicle/likeResource", r -> like(st, r, true));
		s.on("api/classicle/dislikeResource", r -> like(st, r, false));
		s.on("api/classicle/commentResource", r -> comment(st, r));
		s.on("api/classicle/saveToPan", r -> saveToPan(st, r, st.kind("circle")));
		s.on("api/vote/getvotelist", r -> votes(st, r));
		s.on("api/vote/getvote", r -> {
			JSONObject v = Store.first(st.kind("votes"), "vote_id", r.param("vote_id"));
			if (v == null) {
				return fail("投票不存在");
			}
			JSONArray voted = new JSONArray();
			JSONArray ballots = v.getJSONArray("ballots");
			for (int i = 0; i < ballots.length(); i++) {
				voted.put(person(st, ballots.getJSONObject(i).optString("uid")));
			}
			return ok(obj("votedUsers", voted, "selections", selections(v, r.param("uid", ""))));
		});
		s.on("api/vote/createvote", r -> createVote(st, r));
		s.on("api/vote/subvote", r -> subVote(st, r));
		s.on("api/vote/delvote", r -> {
			JSONArray all = st.kind("votes");
			for (int i = 0; i < all.length(); i++) {
				JSONObject v = all.getJSONObject(i);
				if (v.optString("vote_id").equals(r.param("vote_id"))) {
					if (!v.optString("uid").equals(r.param("uid"))) {
						return fail("只能删除自己发起的投票");
					}
					all.remove(i);
					return ok(null);
				}
			}
			return fail("投票不存在");
		});
	}

	/** uid, realname, class_nick and avatar of a teacher, student or parent id. */
	static JSONObject person(Store st, String id) {
		JSONObject u = st.user(id);
		if (u != null) {
			return obj("uid", id, "realname", u.optString("realname"), "class_nick", u.optString("nickname"),
					"avatar", u.optString("avatar"));
		}
		JSONObject p = Store.first(st.parents, "id", id);
		JSONObject c = p == null ? null : Store.first(st.students, "id", p.optString("student_id"));
		return obj("uid", id, "realname", p == null ? "" : p.optString("name"),
				"class_nick", p == null ? "" : p.optString("nickname", (c == null ? "" : c.optString("name")) + "家长"),
				"avatar", p == null ? "" : p.optString("avatar"));
	}

	private static boolean inMyClasses(Store st, String uid, String classIds) {
		for (String id : classIds.split(",")) {
			JSONObject c = st.classById(id.trim());
			if (c != null && Store.teacherRole(c, uid) != null) {
				return true;
			}
		}
		return false;
	}

	private static String classNames(Store st, String classIds) {
		StringBuilder b = new StringBuilder();
		for (String id : classIds.split(",")) {
			JSONObject c = st.classById(id.trim());
			if (c != null) {
				b.append(b.length() > 0 ? "," : "").append(c.optString("name"));
			}
		}
		return b.toString();
	}

	private static JSONObject post(Store st, JSONObject p, String uid) throws Exception {
		JSONObject o = person(st, p.optString("r_uid"));
		boolean liked = false;
		JSONArray likes = p.getJSONArray("likes");
		for (int i = 0; i < likes.length(); i++) {
			liked |= likes.getJSONObject(i).optString("ua_uid").equals(uid);
		}
		return o.put("r_id", p.optString("r_id")).put("r_uid", p.optString("r_uid")).put("ui_type", "1")
				.put("class_name", classNames(st, p.optString("class_id"))).put("r_time", p.optString("r_time"))
				.put("r_content", p.optString("r_content")).put("r_comment", String.valueOf(p.getJSONArray("comments").length()))
				.put("r_like", String.valueOf(likes.length())).put("like", liked ? 1 : 0).put("files", p.getJSONArray("files"));
	}

	// class_id empty, "0" or "null" means all of the user's classes; mine limits to one author.
	private static JSONObject feed(Store st, Request r, String mine) throws Exception {
		String uid = r.param("uid", "");
		String classId = r.param("class_id", "0");
		boolean all = "0".equals(classId) || "null".equals(classId);
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray posts = st.kind("circle");
		for (int i = posts.length() - 1; i >= 0; i--) {
			JSONObject p = posts.getJSONObject(i);
			boolean shown = mine != null ? mine.equals(p.optString("r_uid"))
					: all ? inMyClasses(st, uid, p.optString("class_id"))
					: Arrays.asList(p.optString("class_id").split(",")).contains(classId);
			if (shown) {
				found.add(p);
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject p : page(found, r)) {
			out.put(post(st, p, uid));
		}
		return ok(obj("total", found.size(), "resources", out));
	}

	// files: Base64 of "name|size|ext|path|thumb" entries joined by commas.
	private static JSONObject create(BackendServer s, Request r) throws Exception {
		Store st = s.store;
		String uid = r.param("uid", "");
		String classIds = r.param("class_id", "");
		if (st.user(uid) == null || classIds.isEmpty() || !inMyClasses(st, uid, classIds)) {
			return fail("班级不存在");
		}
		JSONArray files = new JSONArray();
		String encoded = r.param("files", "");
		if (!encoded.isEmpty()) {
			String text = new String(Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8);
			for (String f : text.split(",")) {
				String[] part = f.split("\\|", -1);
				if (part.length < 5) {
					return fail("文件参数错误");
				}
				files.put(obj("F_ID", st.newId(), "F_Filename", part[0], "F_Filesize", part[1], "F_Ext", part[2],
						"F_Url", fileUrl(s, part[3]), "F_Thumb", fileUrl(s, part[4])));
			}
		}
		if (r.param("content", "").isEmpty() && files.length() == 0) {
			return fail("内容不能为空");
		}
		String id = st.newId();
		st.kind("circle").put(obj("r_id", id, "r_uid", uid, "class_id", classIds, "r_content", r.param("content", ""),
				"r_time", now(), "files", files, "likes", new JSONArray(), "comments", new JSONArray()));
		return ok(obj("r_id", id));
	}

	private static JSONObject listOf(Store st, Request r, String kind, String uidKey) throws Exception {
		JSONObject p = Store.first(st.kind("circle"), "r_id", r.param("r_id"));
		if (p == null) {
			return fail("动态不存在");
		}
		List<JSONObject> items = new ArrayList<JSONObject>();
		JSONArray a = p.getJSONArray(kind);
		for (int i = a.length() - 1; i >= 0; i--) {
			items.add(a.getJSONObject(i));
		}
		JSONArray out = new JSONArray();
		for (JSONObject item : page(items, r)) {
			JSONObject o = person(st, item.optString(uidKey));
			for (java.util.Iterator<String> k = item.keys(); k.hasNext();) {
				String key = k.next();
				o.put(key, item.get(key));
			}
			out.put(o);
		}
		return ok(obj("total", items.size(), "resources", out));
	}

	private static void tell(Store st, JSONObject p, String from, String what) throws Exception {
		if (!from.equals(p.optString("r_uid"))) {
			JSONObject who = person(st, from);
			st.kind("messages").put(obj("mc_id", st.newId(), "mc_uid", from, "mc_receiver_uid", p.optString("r_uid"),
					"mc_module_type", "classicle", "mc_function_type", "class_classicle", "mc_status", "0",
					"mc_date", now(), "mc_resource_id", p.optString("r_id"),
					"mc_content", who.optString("class_nick", who.optString("realname")) + what,
					"realname", who.optString("realname"), "avatar", who.optString("avatar")));
		}
	}

	/** A path the app built as /bucket/... (where the upload stand-in put it) as the URL it is served at. */
	static String fileUrl(BackendServer s, String path) {
		return path.startsWith("/") && path.length() > 1 ? s.baseUrl() + encode("files/" + path.split("/")[1] + path) : path;
	}

	/** A URL path with its spaces and non-ASCII characters percent-encoded. */
	static String encode(String path) {
		try {
			return new java.net.URI(null, null, path, null).toASCIIString();
		} catch (java.net.URISyntaxException e) {
			throw new IllegalArgumentException(path, e);
		}
	}

	// POST uid, folderid (a cloud-disk folder, "0" the root), fileid: attachment ids, each followed by a comma.
	static JSONObject saveToPan(Store st, Request r, JSONArray posts) throws Exception {
		String uid = r.param("uid", "");
		String folder = r.param("folderid", "0");
		JSONObject f = Store.first(st.kind("panFolders"), "Folder_ID", folder);
		if (st.user(uid) == null || !"0".equals(folder) && (f == null || !uid.equals(f.optString("uid")))) {
			return fail("文件夹不存在");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (String id : r.param("fileid", "").split(",")) {
			for (int i = 0; !id.isEmpty() && i < posts.length(); i++) {
				JSONObject file = Store.first(posts.getJSONObject(i).getJSONArray("files"), "F_ID", id);
				if (file != null) {
					found.add(file);
					break;
				}
			}
		}
		if (found.isEmpty()) {
			return fail("请选择文件");
		}
		for (JSONObject file : found) {
			PanApi.addFile(st, uid, folder, file.optString("F_Filename"), file.optLong("F_Filesize"), file.optString("F_Url"));
		}
		return ok(null);
	}

	private static JSONObject like(Store st, Request r, boolean on) throws Exception {
		JSONObject p = Store.first(st.kind("circle"), "r_id", r.param("r_id"));
		String uid = r.param("uid", "");
		if (p == null) {
			return fail("动态不存在");
		}
		JSONArray likes = p.getJSONArray("likes");
		for (int i = 0; i < likes.length(); i++) {
			if (likes.getJSONObject(i).optString("ua_uid").equals(uid)) {
				if (on) {
					return fail("已经赞过了");
				}
				likes.remove(i);
				return ok(null);
			}
		}
		if (!on) {
			return fail("还没有赞过");
		}
		likes.put(obj("ua_id", st.newId(), "ua_uid", uid, "ua_time", now(), "ua_usertype", r.param("usertype", "1")));
		tell(st, p, uid, "赞了你的动态");
		return ok(null);
	}

	// c_id names the comment replied to, if any; its author becomes parent_realname.
	private static JSONObject comment(Store st, Request r) throws Exception {
		JSONObject p = Store.first(st.kind("circle"), "r_id", r.param("r_id"));
		String uid = r.param("uid", "");
		if (p == null) {
			return fail("动态不存在");
		}
		if (r.param("comment", "").trim().isEmpty()) {
			return fail("评论内容不能为空");
		}
		JSONObject to = Store.first(p.getJSONArray("comments"), "c_id", r.param("c_id"));
		p.getJSONArray("comments").put(obj("c_id", st.newId(), "c_uid", uid, "c_date", now(),
				"c_comment", r.param("comment"), "c_usertype", r.param("usertype", "1"),
				"parent_realname", to == null ? "" : person(st, to.optString("c_uid")).optString("realname")));
		tell(st, p, uid, "评论了你的动态：" + r.param("comment"));
		return ok(null);
	}

	private static boolean ongoing(JSONObject v) {
		return Long.parseLong(v.optString("end_time", "0")) > System.currentTimeMillis() / 1000;
	}

	private static JSONArray selections(JSONObject v, String uid) throws Exception {
		JSONArray answers = v.getJSONArray("answers");
		JSONArray ballots = v.getJSONArray("ballots");
		int total = 0;
		for (int i = 0; i < ballots.length(); i++) {
			total += ballots.getJSONObject(i).getJSONArray("aids").length();
		}
		JSONArray out = new JSONArray();
		for (int a = 0; a < answers.length(); a++) {
			String aid = answers.getJSONObject(a).optString("answer_id");
			int poll = 0;
			boolean mine = false;
			for (int i = 0; i < ballots.length(); i++) {
				JSONObject b = ballots.getJSONObject(i);
				boolean hit = ("," + b.getJSONArray("aids").join(",").replace("\"", "") + ",").contains("," + aid + ",");
				poll += hit ? 1 : 0;
				mine |= hit && b.optString("uid").equals(uid);
			}
			out.put(obj("vote_id", v.optString("vote_id"), "answer_id", aid, "answer", answers.getJSONObject(a).optString("answer"),
					"poll", String.valueOf(poll), "allSelectionsCount", String.valueOf(total), "selected", mine ? "1" : "0",
					"voters_type", v.optString("voters_type")));
		}
		return out;
	}

	private static JSONObject votes(Store st, Request r) throws Exception {
		String uid = r.param("uid", "");
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray all = st.kind("votes");
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject v = all.getJSONObject(i);
			if (uid.equals(v.optString("uid")) || inMyClasses(st, uid, v.optString("class_id"))) {
				found.add(v);
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject v : page(found, r)) {
			JSONObject o = person(st, v.optString("uid"));
			boolean voted = Store.first(v.getJSONArray("ballots"), "uid", uid) != null;
			out.put(o.put("vote_id", v.optString("vote_id")).put("v_title", v.optString("v_title"))
					.put("isOnGoing", ongoing(v) ? "1" : "0").put("end_time", v.optString("end_time"))
					.put("addtime", v.optString("addtime")).put("v_maxselect", v.optString("v_maxselect"))
					.put("voters_type", v.optString("voters_type")).put("isVote", voted ? "1" : "0")
					.put("class_name", classNames(st, v.optString("class_id"))).put("selections", selections(v, uid)));
		}
		return ok(out);
	}

	// v_maxselect between 1 and the number of answers; the end after now; voters_type required.
	private static JSONObject createVote(Store st, Request r) throws Exception {
		String uid = r.param("uid", "");
		String[] answers = r.param("group_voteanswer", "").split(",");
		int max = Integer.parseInt(r.param("v_maxselect", "1"));
		if (r.param("v_title", "").isEmpty() || answers.length < 2) {
			return fail("投票主题和至少两个选项不能为空");
		}
		if (max < 1 || max > answers.length) {
			return fail("可选项数目不正确");
		}
		if (Long.parseLong(r.param("end_time", "0")) <= System.currentTimeMillis() / 1000) {
			return fail("截止时间须晚于当前时间");
		}
		if (r.param("voters_type", "").isEmpty()) {
			return fail("请选择投票接收人");
		}
		if (st.user(uid) == null || !inMyClasses(st, uid, r.param("class_id", ""))) {
			return fail("班级不存在");
		}
		JSONArray list = new JSONArray();
		for (int i = 0; i < answers.length; i++) {
			list.put(obj("answer_id", String.valueOf(i + 1), "answer", answers[i]));
		}
		String id = st.newId();
		st.kind("votes").put(obj("vote_id", id, "uid", uid, "v_title", r.param("v_title"), "class_id", r.param("class_id"),
				"begin_time", r.param("begin_time", now()), "end_time", r.param("end_time"),
				"v_maxselect", String.valueOf(max), "voters_type", r.param("voters_type"), "type", r.param("type", "0"),
				"addtime", now(), "answers", list, "ballots", new JSONArray()));
		return ok(obj("vote_id", id));
	}

	// aid: the chosen answer ids, comma-separated; one ballot per voter while the vote runs.
	private static JSONObject subVote(Store st, Request r) throws Exception {
		JSONObject v = Store.first(st.kind("votes"), "vote_id", r.param("vote_id"));
		String voter = r.param("voter_uid", r.param("uid", ""));
		if (v == null) {
			return fail("投票不存在");
		}
		if (!ongoing(v)) {
			return fail("投票已结束");
		}
		if (st.user(voter) != null && !Arrays.asList(v.optString("voters_type").split(",")).contains("teacher")) {
			return fail("教师不在投票人之列");
		}
		if (Store.first(v.getJSONArray("ballots"), "uid", voter) != null) {
			return fail("已经投过票了");
		}
		String[] aids = r.param("aid", "").split(",");
		if (r.param("aid", "").isEmpty() || aids.length > Integer.parseInt(v.optString("v_maxselect", "1"))) {
			return fail("选择的项数不正确");
		}
		for (String aid : aids) {
			if (Store.first(v.getJSONArray("answers"), "answer_id", aid) == null) {
				return fail("选项不存在");
			}
		}
		v.getJSONArray("ballots").put(obj("uid", voter, "aids", new JSONArray(Arrays.asList(aids))));
		return ok(null);
	}
}
