// Stand-in for the app's backend server: homework, its classes, students' replies and marks, activities.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.now;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Kinds kept in the store: "homeworks" {work_id, work_title, work_type, work_desc, work_author,
 * work_needmark, files[]}, "homework_classes" {wkc_id, wkc_work, wkc_class, wkc_date, wkc_expire},
 * "homework_replies" {re_id, wkc_id, uid, re_create, re_res ("" until marked), re_recommend, files[]},
 * "homework_reminds" {wkc_id, uid, students[]}, "proactives" and "proactive_joins" {uid, proactive_id},
 * "workcodes" {code, uid}, "knowledges" (preview/review topics), "homework_videos", "homework_questions"
 * {hwe_id, hwe_questionid, hwe_hwid = work_id, hwe_af}: the questions the exam page put in an exam homework.
 */
final class HomeworkApi {

	private HomeworkApi() {
	}

	static void register(BackendServer s) {
		Store st = s.store;
		s.on("api/hworknew/listhworksbyclassid", r -> list(st, r));
		s.on("api/hwork/createHomework", r -> {
			List<String> classes = ids(r.param("classes", ""));
			if (r.param("work_title", "").isEmpty() || classes.isEmpty() || st.user(r.param("work_author")) == null) {
				return fail("参数错误");
			}
			String id = st.newId();
			JSONObject w = obj("work_id", id, "work_title", r.param("work_title"), "work_type", r.param("work_type", "0"),
					"work_desc", r.param("work_desc", ""), "work_author", r.param("work_author"), "work_needmark", "0",
					"files", files(s, r.param("files")));
			st.kind("homeworks").put(w);
			for (String c : classes) {
				addWkc(st, id, c, r.param("work_expire", "0"));
			}
			return ok(obj("work_id", id));
		});
		s.on("api/hwork/EditHomework", r -> {
			JSONObject w = Store.first(st.kind("homeworks"), "work_id", r.param("wid"));
			List<String> classes = ids(r.param("classes", ""));
			if (w == null || classes.isEmpty()) {
				return fail("作业不存在");
			}
			w.put("work_title", r.param("work_title", "")).put("work_desc", r.param("work_desc", ""));
			// fids: the files the app had, re-uploaded in files with the ones it still shows
			JSONArray kept = new JSONArray();
			List<String> fids = ids(r.param("fids", ""));
			JSONArray old = w.optJSONArray("files");
			for (int i = 0; i < old.length(); i++) {
				if (!fids.contains(old.getJSONObject(i).optString("hwf_id"))) {
					kept.put(old.getJSONObject(i));
				}
			}
			JSONArray added = files(s, r.param("files"));
			for (int i = 0; i < added.length(); i++) {
				kept.put(added.get(i));
			}
			w.put("files", kept);
			JSONArray wkcs = st.kind("homework_classes");
			for (int i = wkcs.length() - 1; i >= 0; i--) {
				JSONObject k = wkcs.getJSONObject(i);
				if (k.optString("wkc_work").equals(w.optString("work_id"))) {
					if (classes.remove(k.optString("wkc_class"))) {
						k.put("wkc_expire", r.param("work_expire", k.optString("wkc_expire")));
					} else {
						wkcs.remove(i);
					}
				}
			}
			for (String c : classes) {
				addWkc(st, w.optString("work_id"), c, r.param("work_expire", "0"));
			}
			return ok(null);
		});
		s.on("api/hwork/remindToReplyHwork", r -> {
			JSONObject k = wkc(st, r.param("wkc_id"));
			if (k == null) {
				return fail("作业不存在");
			}
			JSONArray left = new JSONArray();
			for (JSONObject p : notCommitted(st, k)) {
				left.put(p.optString("id"));
			}
			if (left.length() == 0) {
				return fail("学生已全部提交");
			}
			st.kind("homework_reminds").put(obj("wkc_id", k.optString("wkc_id"), "uid", r.param("uid", ""), "students", left));
			return ok(null);
		});
		s.on("api/hwork/commitHomework", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject re : Store.where(st.kind("homework_replies"), "wkc_id", r.param("wkc_id"))) {
				JSONObject p = Store.first(st.students, "id", re.optString("uid"));
				JSONObject o = new JSONObject(re.toString()).put("realname", p == null ? "" : p.optString("name"))
						.put("avatar", p == null ? "" : p.optString("avatar")).put("re_resstatus", !re.optString("re_res").isEmpty());
				out.put(o);
			}
			return ok(out);
		});
		BackendServer.Handler notCommit = r -> {
			JSONObject k = wkc(st, r.param("wkc_id"));
			JSONArray out = new JSONArray();
			for (JSONObject p : k == null ? new ArrayList<JSONObject>() : notCommitted(st, k)) {
				out.put(obj("uid", p.optString("id"), "realname", p.optString("name"), "avatar", p.optString("avatar")));
			}
			return ok(out);
		};
		s.on("api/hworknew/notCommitStudentmsg", notCommit);
		s.on("api/hwork/notCommitStudent", notCommit);
		s.on("api/hworknew/gomark", r -> {
			JSONObject bands = obj("0", 0, "20", 0, "50", 0, "80", 0, "100", 0);
			int have = 0;
			int wait = 0;
			for (JSONObject re : Store.where(st.kind("homework_replies"), "wkc_id", r.param("wkc_id"))) {
				String res = re.optString("re_res");
				if (res.isEmpty()) {
					wait++;
				} else {
					have++;
					bands.put(res, bands.optInt(res) + 1);
				}
			}
			return ok(obj("havemark", have, "waitmark", wait, "studentsinfo", bands));
		});
		s.on("api/hworknew/getstudentsbyres", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject re : Store.where(st.kind("homework_replies"), "wkc_id", r.param("wkc_id"))) {
				JSONObject p = Store.first(st.students, "id", re.optString("uid"));
				if (p != null && re.optString("re_res").equals(r.param("result"))) {
					out.put(obj("uid", p.optString("id"), "realname", p.optString("name"), "avatar", p.optString("avatar")));
				}
			}
			return ok(out);
		});
		// the correction screen sends the reply id as hwa_id
		s.on("api/hworknew/submitcorrect", r -> {
			JSONObject re = Store.first(st.kind("homework_replies"), "re_id", r.param("hwa_id", r.param("reid")));
			if (re == null) {
				return fail("作业不存在");
			}
			String score = r.param("score", r.param("result", ""));
			re.put("re_res", "999".equals(score) ? "" : score);
			return ok(null);
		});
		// a teacher's comment file (hwf_type 3) on a reply
		s.on("api/hwork/homeworkFile", r -> {
			String id = r.param("att_id", r.param("fileid"));
			JSONArray replies = st.kind("homework_replies");
			for (int i = 0; i < replies.length(); i++) {
				JSONArray f = replies.getJSONObject(i).optJSONArray("files");
				for (int j = 0; f != null && j < f.length(); j++) {
					if (f.getJSONObject(j).optString("hwf_id").equals(id) && f.getJSONObject(j).optInt("hwf_type") == 3) {
						f.remove(j);
						return ok(null);
					}
				}
			}
			return fail("文件不存在");
		});
		// a teacher's annotated copy of answer pictures: each record names the answer file by hwf_id
		BackendServer.Handler markOfImg = r -> {
			List<String[]> recs = records(r.param("files"));
			if (Store.first(st.kind("homework_replies"), "re_id", r.param("reid", r.param("subqid"))) == null || recs.isEmpty()) {
				return fail("作业不存在");
			}
			for (String[] f : recs) {
				JSONObject file = replyFile(st, f[4]);
				if (file != null) {
					file.put("mark", new JSONArray().put(obj("hwf_path", f[3], "hwf_url", url(s, f[3], f[0]))));
				}
			}
			return ok(null);
		};
		s.on("api/hworknew/submitmarkofimg", markOfImg);
		s.on("api/examwork/submitexecmarkofimg", markOfImg);
		// an exam question's answers: the students' app keeps one reply per question (qid) of an exam
		s.on("api/examwork/workqres", r -> {
			JSONObject k = wkc(st, r.param("wkcid"));
			if (k == null) {
				return fail("作业不存在");
			}
			JSONArray out = new JSONArray();
			for (JSONObject p : st.studentsOfClass(k.optString("wkc_class"))) {
				JSONObject re = new JSONObject();
				for (JSONObject a : Store.where(st.kind("homework_replies"), "wkc_id", k.optString("wkc_id"))) {
					re = a.optString("uid").equals(p.optString("id")) && a.optString("qid").equals(r.param("qid")) ? a : re;
				}
				JSONArray files = new JSONArray();
				JSONArray given = re.optJSONArray("files");
				for (int i = 0; given != null && i < given.length(); i++) {
					JSONObject f = given.getJSONObject(i);
					JSONArray marks = new JSONArray();
					for (int j = 0; f.has("mark") && j < f.getJSONArray("mark").length(); j++) {
						JSONObject m = f.getJSONArray("mark").getJSONObject(j);
						marks.put(obj("hwf_path", m.optString("hwf_path"), "okurl", m.optString("hwf_url")));
					}
					files.put(new JSONObject(f.toString()).put("okurl", f.optString("hwf_url")).put("markfile", marks));
				}
				out.put(obj("hasdoneq", re.has("re_id") ? 1 : 0, "realname", p.optString("name"), "avatar", p.optString("avatar"),
						"hwa_content", re.optString("hwa_content"), "re_id", re.optString("re_id"),
						"hwa_recommend", re.optInt("re_recommend"), "hasmarkq", re.optString("re_res").isEmpty() ? 0 : 1,
						"hwa_markres", re.optString("re_res"), "subqinfofiles", files,
						"myWorkSubinfo", obj("wkm_class", k.optString("wkc_class"), "wkm_uid", p.optString("id"))));
			}
			return ok(obj("classSubInfo", out));
		});
		// a voice comment (multipart: hwa_id = reply id, file), kept as a file of type 3 on the reply
		s.on("api/hworknew/addmarkvoice", r -> {
			JSONObject re = Store.first(st.kind("homework_replies"), "re_id", r.param("hwa_id"));
			byte[] data = r.files.get("file");
			if (re == null || data == null) {
				return fail("作业不存在");
			}
			String id = st.newId();
			String folder = "/work/mark/" + id + "/";
			s.putFile("work" + folder + r.param("file"), data);
			String url = url(s, folder, r.param("file"));
			re.getJSONArray("files").put(obj("hwf_id", id, "hwf_type", 3, "hwf_path", folder, "hwf_url", url, "hwf_length", 0));
			return ok(null).put("result", obj("hwf_id", id, "strAttachmentFileName", folder + "_" + url));
		});
		s.on("api/hworknew/recommendwork", r -> {
			JSONObject re = Store.first(st.kind("homework_replies"), "re_id", r.param("reid"));
			if (re == null) {
				return fail("作业不存在");
			}
			re.put("re_recommend", 1);
			return ok(null);
		});
		// preview/review work: the students' app keeps percent, compdesc, desc, timespan (s) and video on each reply
		s.on("api/lele/ledetailres", r -> {
			JSONObject k = wkc(st, r.param("wcid"));
			if (k == null) {
				return fail("作业不存在");
			}
			List<JSONObject> replies = Store.where(st.kind("homework_replies"), "wkc_id", k.optString("wkc_id"));
			JSONArray done = new JSONArray();
			JSONArray left = new JSONArray();
			int percent = 0;
			int time = 0;
			JSONObject descs = new JSONObject();
			String desc = "";
			for (JSONObject re : replies) {
				JSONObject p = Store.first(st.students, "id", re.optString("uid"));
				done.put(obj("uid", re.optString("uid"), "realname", p == null ? "" : p.optString("name"),
						"avatar", p == null ? "" : p.optString("avatar")));
				percent += re.optInt("percent");
				time += re.optInt("timespan");
				descs.put(re.optString("compdesc"), descs.optInt(re.optString("compdesc")) + 1);
				desc = descs.getInt(re.optString("compdesc")) > descs.optInt(desc) ? re.optString("compdesc") : desc;
			}
			for (JSONObject p : notCommitted(st, k)) {
				left.put(obj("realname", p.optString("name")));
			}
			JSONObject res = replies.isEmpty() ? null
					: obj("percent", percent / replies.size(), "desc", desc, "timespan", time / replies.size());
			return ok(obj("commitnum", replies.size(), "num", st.studentsOfClass(k.optString("wkc_class")).size(),
					"commitres", res, "uncommitstu", left, "commitstu", done));
		});
		s.on("api/lele/studetailres", r -> {
			for (JSONObject re : Store.where(st.kind("homework_replies"), "wkc_id", r.param("wcid"))) {
				if (re.optString("uid").equals(r.param("uid"))) {
					return ok(obj("percent", re.optInt("percent"), "compdesc", re.optString("compdesc"),
							"desc", re.optString("desc"), "video", re.optInt("video")));
				}
			}
			return fail("学生未提交");
		});
		// the videos the exam page attached to a video homework ("homework_videos", hwv_hwid = work_id);
		// count: the students who have handed it in
		s.on("api/exam/videowork", r -> {
			JSONObject k = wkc(st, r.param("wcid"));
			if (k == null) {
				return fail("作业不存在");
			}
			return ok(obj("count", Store.where(st.kind("homework_replies"), "wkc_id", k.optString("wkc_id")).size(),
					"videos", new JSONArray(Store.where(st.kind("homework_videos"), "hwv_hwid", k.optString("wkc_work")))));
		});
		s.on("api/hwork/homeworkByid", r -> {
			JSONObject k = wkc(st, r.param("wkc_id"));
			if (k == null) {
				return fail("作业不存在");
			}
			if (r.param("wkc_expire") != null) {
				k.put("wkc_expire", r.param("wkc_expire"));
			}
			return ok(k);
		});
		s.on("api/hwork/homeworkToOtherClass", r -> {
			if (Store.first(st.kind("homeworks"), "work_id", r.param("wkc_work")) == null) {
				return fail("作业不存在");
			}
			for (String c : ids(r.param("wkc_class", ""))) {
				addWkc(st, r.param("wkc_work"), c, r.param("wkc_expire", "0"));
			}
			return ok(null);
		});
		// the code a homework page signs the teacher in with
		s.on("api/userstep/workcode", r -> {
			if (st.user(r.param("uid", "")) == null) {
				return fail("用户不存在");
			}
			String code = st.newId();
			st.kind("workcodes").put(obj("code", code, "uid", r.param("uid")));
			return ok(code);
		});
		// the homework and exam page: only the functions the app calls in it
		s.putFile("dist/index.html", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><script>"
				+ "function secDateCallback(t){}function backQstate(w,q,d){}function closePicView(){NativeInterface.finish();}"
				+ "</script></body></html>").getBytes(StandardCharsets.UTF_8));
		// the knowledge tree "knowledges" (subject, grade, chapter, knowledge, linked by K_Fatherid)
		s.on("api/outerknowledge/gradeAndSubject", r -> {
			List<JSONObject> subjects = Store.where(st.kind("knowledges"), "K_Fatherid", "0");
			return ok(obj("subjects", new JSONArray(subjects), "grades", children(st, subjects)));
		});
		s.on("api/outerknowledge/chapterAndKnowledges", r -> {
			List<JSONObject> chapters = Store.where(st.kind("knowledges"), "K_Fatherid", r.param("fatherid", ""));
			return ok(obj("chapters", new JSONArray(chapters), "knowledges", children(st, chapters)));
		});
		// status: "1" not begun, "2" open, "3" ended
		s.on("api/proactive/proactives", r -> {
			String uid = r.param("uid", "");
			int limit = Integer.parseInt(r.param("limit", "10"));
			int from = (Integer.parseInt(r.param("page", "1")) - 1) * limit;
			JSONArray all = st.kind("proactives");
			JSONArray out = new JSONArray();
			long now = System.currentTimeMillis() / 1000;
			for (int i = from; i < all.length() && i < from + limit; i++) {
				JSONObject p = new JSONObject(all.getJSONObject(i).toString());
				boolean joined = joined(st, uid, p.optString("proactive_id"));
				p.put("attended", joined ? "1" : "0").put("status", now > p.optLong("proactive_endtime") ? "3"
						: now < p.optLong("proactive_begtime") ? "1" : "2");
				out.put(p);
			}
			return ok(out);
		});
		s.on("api/proactive/joinProactive", r -> {
			String uid = r.param("uid", "");
			if (st.user(uid) == null || Store.first(st.kind("proactives"), "proactive_id", r.param("proactive_id")) == null) {
				return fail("活动不存在");
			}
			if (!joined(st, uid, r.param("proactive_id"))) {
				st.kind("proactive_joins").put(obj("uid", uid, "proactive_id", r.param("proactive_id")));
			}
			return ok(null);
		});
	}

	private static boolean joined(Store st, String uid, String id) {
		for (JSONObject j : Store.where(st.kind("proactive_joins"), "uid", uid)) {
			if (j.optString("proactive_id").equals(id)) {
				return true;
			}
		}
		return false;
	}

	/** Each node's children, keyed by its Know_id. */
	private static JSONObject children(Store st, List<JSONObject> nodes) throws Exception {
		JSONObject out = new JSONObject();
		for (JSONObject n : nodes) {
			out.put(n.optString("Know_id"), new JSONArray(Store.where(st.kind("knowledges"), "K_Fatherid", n.optString("Know_id"))));
		}
		return out;
	}

	private static List<String> ids(String csv) {
		List<String> out = new ArrayList<String>();
		for (String id : csv.split(",")) {
			if (!id.trim().isEmpty()) {
				out.add(id.trim());
			}
		}
		return out;
	}

	private static void addWkc(Store st, String work, String cls, String expire) {
		st.kind("homework_classes").put(obj("wkc_id", st.newId(), "wkc_work", work, "wkc_class", cls,
				"wkc_date", now(), "wkc_expire", expire));
	}

	private static JSONObject wkc(Store st, String id) {
		return Store.first(st.kind("homework_classes"), "wkc_id", id);
	}

	/** The records "name|size|ext|folder|seconds" (or hwf_id for marks) joined by ':', sent in Base64. */
	private static List<String[]> records(String b64) {
		List<String[]> out = new ArrayList<String[]>();
		String text = b64 == null ? "" : new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
		for (String rec : text.split(":")) {
			String[] f = rec.split("\\|");
			if (f.length >= 5) {
				f[4] = f[4].trim();
				out.add(f);
			}
		}
		return out;
	}

	/** Where the upload stand-in keeps a file sent to the "work" bucket under folder (files/bucket/folder/name). */
	private static String url(BackendServer s, String folder, String name) {
		return s.baseUrl() + CircleApi.encode("files/work" + folder + name);
	}

	private static JSONArray files(BackendServer s, String b64) {
		JSONArray out = new JSONArray();
		for (String[] f : records(b64)) {
			out.put(obj("hwf_id", s.store.newId(), "hwf_path", f[3], "hwf_url", url(s, f[3], f[0]), "hwf_size", f[1],
					"hwf_ext", f[2], "hwf_length", Integer.parseInt(f[4])));
		}
		return out;
	}

	/** The file hwf_id of any reply, or null. */
	private static JSONObject replyFile(Store st, String id) throws Exception {
		JSONArray replies = st.kind("homework_replies");
		for (int i = 0; i < replies.length(); i++) {
			JSONArray f = replies.getJSONObject(i).optJSONArray("files");
			for (int j = 0; f != null && j < f.length(); j++) {
				if (f.getJSONObject(j).optString("hwf_id").equals(id)) {
					return f.getJSONObject(j);
				}
			}
		}
		return null;
	}

	private static List<JSONObject> notCommitted(Store st, JSONObject k) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : st.studentsOfClass(k.optString("wkc_class"))) {
			boolean done = false;
			for (JSONObject re : Store.where(st.kind("homework_replies"), "wkc_id", k.optString("wkc_id"))) {
				done |= re.optString("uid").equals(p.optString("id"));
			}
			if (!done) {
				out.add(p);
			}
		}
		return out;
	}

	// teacherid, classid (absent for all classes), pageSize, page, type (56: question homework, kinds 5 and 6)
	private static JSONObject list(Store st, Request r) throws Exception {
		String cls = r.param("classid", "");
		boolean questions = "56".equals(r.param("type"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray works = st.kind("homeworks");
		for (int i = works.length() - 1; i >= 0; i--) {
			JSONObject w = works.getJSONObject(i);
			boolean kind = Arrays.asList("5", "6").contains(w.optString("work_type"));
			if (!w.optString("work_author").equals(r.param("teacherid")) || kind != questions) {
				continue;
			}
			List<JSONObject> wkcs = Store.where(st.kind("homework_classes"), "wkc_work", w.optString("work_id"));
			JSONArray to = new JSONArray();
			JSONArray classes = new JSONArray();
			JSONObject shown = null;
			for (JSONObject k : wkcs) {
				JSONObject c = st.classById(k.optString("wkc_class"));
				to.put(obj("wkc_class", k.optString("wkc_class")));
				classes.put(obj("class_id", k.optString("wkc_class"), "class_name", c == null ? "" : c.optString("name")));
				if (shown == null && (cls.isEmpty() || cls.equals(k.optString("wkc_class")))) {
					shown = k;
				}
			}
			if (shown == null) {
				continue;
			}
			List<JSONObject> replies = Store.where(st.kind("homework_replies"), "wkc_id", shown.optString("wkc_id"));
			int marked = 0;
			for (JSONObject re : replies) {
				marked += re.optString("re_res").isEmpty() ? 0 : 1;
			}
			JSONObject row = new JSONObject(w.toString());
			for (String key : new String[] { "wkc_id", "wkc_date", "wkc_expire" }) {
				row.put(key, shown.optString(key));
			}
			rows.add(row.put("wkc_markcount", String.valueOf(marked)).put("commitCount", replies.size())
					.put("notCommitCount", notCommitted(st, shown).size()).put("worktoclasses", to)
					.put("classes", classes).put("questions", new JSONArray(Store.where(st.kind("homework_questions"), "hwe_hwid", w.optString("work_id"))))
					.put("work_qnum", 0));
		}
		int size = Integer.parseInt(r.param("pageSize", "20"));
		int from = (Integer.parseInt(r.param("page", "1")) - 1) * size;
		return ok(new JSONArray(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))));
	}
}
