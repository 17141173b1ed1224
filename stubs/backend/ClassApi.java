// Stand-in for the app's backend server: classes (create, join, members, leave, rename), praise and attendance.
package backend;

import static backend.BackendServer.now;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A class's code is its "validkey" (digits). Praises are the store's "praises" {student_id,
 * class_id, tid, content_id, dateline}, chosen from "praise_contents". Attendance is built from the
 * store's "checkins" {student_id, time in seconds}: a first check-in after 08:00 is late; a day on
 * which some student of the class checked in is a school day, and a student without a check-in
 * that day missed it.
 */
final class ClassApi {

	private static final Random RANDOM = new Random();

	private ClassApi() {
	}

	static void register(BackendServer s) {
		Store st = s.store;
		s.on("api/group/class", r -> create(st, r));
		s.on("api/group/Joinclass", r -> join(st, r));
		s.on("api/group/classlist", r -> members(st, r));
		s.on("api/group/exitclass", r -> exit(st, r));
		s.on("api/group/updateclass", r -> rename(st, r));
		s.on("api/active/allactiveusers", r -> student(st, r));
		s.on("api/group/praisecontent", r -> BackendServer.ok(st.kind("praise_contents")));
		s.on("api/group/addpraise", r -> praise(st, r));
		s.on("api/group/studentbyclasstime", r -> praised(st, r));
		s.on("api/user/findAttendancesByDate", r -> day(st, r));
		s.on("api/user/countAttendancesByDateAndClass", r -> count(st, r));
	}

	private static JSONObject done(String message) {
		return BackendServer.obj("success", "true", "message", message);
	}

	private static JSONObject create(Store st, Request r) {
		JSONObject u = st.user(r.param("uid"));
		if (u == null) {
			return BackendServer.fail("用户不存在");
		}
		String name = r.param("name", "");
		if (name.isEmpty() || r.param("years", "").isEmpty()) {
			return BackendServer.fail("班级名称和入学年份不能为空");
		}
		String school = r.param("school", u.optString("school_id"));
		JSONObject sc = Store.first(st.kind("schools"), "id", school);
		String schoolName = sc != null ? sc.optString("name")
				: school.equals(u.optString("school_id")) ? u.optString("school_name") : "";
		String code;
		do {
			code = String.valueOf(100000 + RANDOM.nextInt(900000));
		} while (Store.first(st.classes, "validkey", code) != null);
		String id = st.newId();
		st.classes.put(BackendServer.obj("id", id, "name", name, "years", r.param("years"), "school_id", school,
				"school_name", schoolName, "grade", "", "teacher_uid", u.optString("uid"), "teachers", new JSONArray(),
				"validkey", code, "group_id", "g" + id));
		return BackendServer.ok(BackendServer.obj("code", code, "class_id", id));
	}

	private static JSONObject join(Store st, Request r) {
		String uid = r.param("uid", "");
		if (st.user(uid) == null) {
			return BackendServer.fail("用户不存在");
		}
		JSONObject c = Store.first(st.classes, "validkey", r.param("classcode"));
		if (c == null) {
			return BackendServer.fail("班级号不存在");
		}
		if (Store.teacherRole(c, uid) != null) {
			return BackendServer.fail("您已在该班级中");
		}
		JSONArray t = c.optJSONArray("teachers");
		if (t == null) {
			t = new JSONArray();
			try {
				c.put("teachers", t);
			} catch (org.json.JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}
		t.put(uid);
		return done("加入班级成功");
	}

	// The class's students as members; uid is the student's id.
	private static JSONObject members(Store st, Request r) {
		if (st.classById(r.param("classid")) == null) {
			return BackendServer.fail("班级不存在");
		}
		JSONArray out = new JSONArray();
		for (JSONObject s : st.studentsOfClass(r.param("classid"))) {
			out.put(BackendServer.obj("uid", s.optString("id"), "realname", s.optString("name"),
					"gender", s.optString("gender", "0"), "avatar", s.optString("avatar")));
		}
		return BackendServer.ok(out);
	}

	private static JSONObject exit(Store st, Request r) {
		String uid = r.param("uid", "");
		JSONObject c = st.classById(r.param("class"));
		if (c == null) {
			return BackendServer.fail("班级不存在");
		}
		String role = Store.teacherRole(c, uid);
		if (role == null) {
			return BackendServer.fail("您不在该班级中");
		}
		try {
			if ("0".equals(role)) {
				c.put("teacher_uid", "");
			} else {
				JSONArray t = c.getJSONArray("teachers");
				for (int i = t.length() - 1; i >= 0; i--) {
					if (uid.equals(t.optString(i))) {
						t.remove(i);
					}
				}
			}
		} catch (org.json.JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return done("退出班级成功");
	}

	private static JSONObject rename(Store st, Request r) throws Exception {
		JSONObject c = st.classById(r.param("classid"));
		if (c == null) {
			return BackendServer.fail("班级不存在");
		}
		if (Store.teacherRole(c, r.param("uid", "")) == null) {
			return BackendServer.fail("您不在该班级中");
		}
		String name = r.param("classname", "").trim();
		if (name.isEmpty()) {
			return BackendServer.fail("班级名称不能为空");
		}
		c.put("name", name);
		return done("修改成功");
	}

	// api/active/allactiveusers?uid=student id: the student ("my") and the student's parents.
	private static JSONObject student(Store st, Request r) {
		JSONObject s = Store.first(st.students, "id", r.param("uid"));
		if (s == null) {
			return BackendServer.fail("学生不存在");
		}
		JSONArray my = new JSONArray().put(BackendServer.obj("gender", s.optString("gender", "0"),
				"studentNumber", s.optString("number"), "NFCKey", s.optString("nfc")));
		JSONArray parents = new JSONArray();
		for (JSONObject p : st.parentsOfStudent(s.optString("id"))) {
			String id = p.optString("id");
			parents.put(BackendServer.obj("image", p.optString("avatar"), "realname", p.optString("name"),
					"class_nick", p.optString("nickname", s.optString("name") + "家长"), "gender", p.optString("gender", "0"),
					"mobile", p.optString("mobile"), "email", p.optString("email"), "imsign", Store.imsign(p, id),
					"uid", id, "usertype", "3"));
		}
		return BackendServer.ok(BackendServer.obj("my", my, "parents", parents));
	}

	// api/group/addpraise?uid=student&classid=&tid=teacher&contentid=
	private static JSONObject praise(Store st, Request r) {
		JSONObject c = st.classById(r.param("classid"));
		JSONObject s = Store.first(st.students, "id", r.param("uid"));
		if (c == null || s == null || !c.optString("id").equals(s.optString("class_id"))) {
			return BackendServer.fail("学生不在该班级中");
		}
		if (Store.teacherRole(c, r.param("tid", "")) == null) {
			return BackendServer.fail("您不在该班级中");
		}
		if (Store.first(st.kind("praise_contents"), "praise_content_id", r.param("contentid")) == null) {
			return BackendServer.fail("表扬内容不存在");
		}
		st.kind("praises").put(BackendServer.obj("student_id", s.optString("id"), "class_id", c.optString("id"),
				"tid", r.param("tid"), "content_id", r.param("contentid"), "dateline", now()));
		return done("表扬成功");
	}

	// The class's students with the praises they got between starttime and endtime (seconds).
	private static JSONObject praised(Store st, Request r) {
		String classId = r.param("classid");
		if (st.classById(classId) == null) {
			return BackendServer.fail("班级不存在");
		}
		long from = Long.parseLong(r.param("starttime", "0"));
		long to = Long.parseLong(r.param("endtime", String.valueOf(Long.MAX_VALUE)));
		JSONArray out = new JSONArray();
		for (JSONObject s : st.studentsOfClass(classId)) {
			int n = 0;
			for (JSONObject p : Store.where(st.kind("praises"), "student_id", s.optString("id"))) {
				long t = p.optLong("dateline");
				n += classId.equals(p.optString("class_id")) && t >= from && t <= to ? 1 : 0;
			}
			out.put(BackendServer.obj("uid", s.optString("id"), "realname", s.optString("name"),
					"praisecnt", String.valueOf(n), "avatar_img", s.optString("avatar"), "class_id", classId));
		}
		return BackendServer.ok(out);
	}

	/** Seconds at the start of the day of a "y-M-d[ H:m:s]" text, or of the given moment when it has a time. */
	private static long seconds(String text) throws ParseException {
		String f = text.trim().contains(" ") ? "y-M-d H:m:s" : "y-M-d";
		return new SimpleDateFormat(f).parse(text.trim()).getTime() / 1000;
	}

	private static String dayOf(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd").format(seconds * 1000);
	}

	/** {first, last} check-in of the student on the day, or null. */
	private static long[] punches(Store st, String studentId, String day) {
		long[] out = null;
		for (JSONObject c : Store.where(st.kind("checkins"), "student_id", studentId)) {
			long t = c.optLong("time");
			if (dayOf(t).equals(day)) {
				out = out == null ? new long[] { t, t } : new long[] { Math.min(out[0], t), Math.max(out[1], t) };
			}
		}
		return out;
	}

	/** "0" on time, "1" late (first check-in after 08:00), "2" no check-in. */
	private static String status(long[] p) {
		if (p == null) {
			return "2";
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(p[0] * 1000);
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) > 8 * 60 ? "1" : "0";
	}

	// api/user/findAttendancesByDate?date=&classid=
	private static JSONObject day(Store st, Request r) throws ParseException {
		if (st.classById(r.param("classid")) == null) {
			return BackendServer.fail("班级不存在");
		}
		String day = dayOf(seconds(r.param("date", "")));
		JSONArray out = new JSONArray();
		for (JSONObject s : st.studentsOfClass(r.param("classid"))) {
			long[] p = punches(st, s.optString("id"), day);
			JSONObject o = BackendServer.obj("realname", s.optString("name"), "firststatus", status(p));
			out.put(p == null ? o : BackendServer.obj("realname", s.optString("name"), "firststatus", status(p),
					"firsttime", String.valueOf(p[0]), "lasttime", String.valueOf(p[1])));
		}
		return BackendServer.ok(out);
	}

	// api/user/countAttendancesByDateAndClass?stime=&etime=&classid=: per student, rows of
	// kq_status "1" (late days) and "2" (missed school days) with num, when num is not 0.
	private static JSONObject count(Store st, Request r) throws ParseException {
		String classId = r.param("classid");
		if (st.classById(classId) == null) {
			return BackendServer.fail("班级不存在");
		}
		long from = seconds(r.param("stime", ""));
		long to = seconds(r.param("etime", ""));
		List<JSONObject> students = st.studentsOfClass(classId);
		TreeSet<String> schoolDays = new TreeSet<String>();
		for (JSONObject s : students) {
			for (JSONObject c : Store.where(st.kind("checkins"), "student_id", s.optString("id"))) {
				if (c.optLong("time") >= from && c.optLong("time") <= to) {
					schoolDays.add(dayOf(c.optLong("time")));
				}
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject s : students) {
			List<String> days = new ArrayList<String>();
			for (String d : schoolDays) {
				days.add(status(punches(st, s.optString("id"), d)));
			}
			for (String k : new String[] { "1", "2" }) {
				int n = Collections.frequency(days, k);
				if (n > 0) {
					out.put(BackendServer.obj("realname", s.optString("name"), "kq_status", k, "num", String.valueOf(n)));
				}
			}
		}
		return BackendServer.ok(out);
	}
}
