// Stand-in for the app's backend server: accounts (registration, profile, security, schools, credits, update check).
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.now;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * No SMS is sent: each code issued by sendmcode is kept in the store's "codes" records
 * ({mobile, type, code}), where a run reads it back. The update check offers LATEST, whose file is
 * served at files/SuperApp-LATEST.apk.
 */
final class AccountApi {
	static final String LATEST = "1.1.0";
	private static final Random RANDOM = new Random();

	private AccountApi() {
	}

	static void register(BackendServer s) {
		Store st = s.store;
		// The update file registered here holds 64 KiB of zero bytes rather than a packaged app,
		// so the update check's download succeeds but the file is not a valid APK archive that
		// Android could install.
		s.putFile("SuperApp-" + LATEST + ".apk", new byte[64 * 1024]);
		s.on("api/userstep/checkmobile", r -> Store.first(st.users, "mobile", r.param("mobile")) != null
				? fail("该手机号已注册") : ok(null));
		s.on("api/userstep/sendmcode", r -> sendCode(st, r));
		s.on("api/userstep/checkmobilecode", r -> codeOk(st, r, r.param("type")) ? ok(null) : fail("验证码错误"));
		s.on("api/userstep/reg", r -> {
			String mobile = r.param("username", "");
			if (!codeOk(st, r, "reg")) {
				return fail("验证码错误");
			}
			if (Store.first(st.users, "mobile", mobile) != null) {
				return fail("该手机号已注册");
			}
			JSONObject u = obj("uid", st.newId(), "usertype", r.param("usertype", "1"), "username", mobile, "mobile", mobile,
					"password", r.param("userpassword", ""), "realname", "", "nickname", "", "avatar", "", "sex", "0",
					"userstep", "1");
			st.users.put(u);
			return ok(s.signedIn(u));
		});
		s.on("api/userstep/maketwo", r -> update(st, r.param("uid"), r, "realname", "realname", "subject", "tech_subject",
				"subjectid", "subject_id", "grade", "grade", "gradeid", "grade_id") == null ? fail("用户不存在")
						: ok(obj("userstep", put(st.user(r.param("uid")), "userstep", "2"))));
		s.on("api/userstep/makethree", r -> {
			JSONObject u = st.user(r.param("uid"));
			if (u == null || r.param("schoolname", "").isEmpty()) {
				return fail(u == null ? "用户不存在" : "请选择学校");
			}
			setSchool(st, u, r);
			return ok(obj("userstep", put(u, "userstep", "3")));
		});
		s.on("api/group/Schoolitems", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject o : all(st.kind("schools"))) {
				if (o.optString("name").contains(r.param("key", ""))
						&& (r.param("area") == null || r.param("area").equals(o.optString("area_id")))) {
					out.put(obj("id", o.optString("id"), "name", o.optString("name")));
				}
			}
			return ok(out);
		});
		s.on("api/group/citys", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject o : Store.where(st.kind("areas"), "pid", r.param("pid", "0"))) {
				out.put(obj("area_id", o.optString("area_id"), "name", o.optString("name")));
			}
			return ok(out);
		});
		s.on("api/group/school", r -> {
			if (st.user(r.param("uid")) == null || r.param("name", "").isEmpty()) {
				return fail("请填写学校名称");
			}
			JSONObject school = obj("id", st.newId(), "name", r.param("name"), "area_id", r.param("area", ""),
					"creator", r.param("uid"), "sta", "0");
			st.kind("schools").put(school);
			return ok(obj("id", school.optString("id"), "sta", "0"));
		});
		s.on("api/group/updateDefaultSchool", r -> {
			JSONObject u = st.user(r.param("uid"));
			if (u == null || r.param("schoolname", "").isEmpty()) {
				return fail(u == null ? "用户不存在" : "请选择学校");
			}
			setSchool(st, u, r);
			return ok(null);
		});
		s.on("api/res/allsubject", r -> ok(techList(all(st.kind("subjects")))));
		s.on("api/res/classBySubjectid", r -> ok(techList(Store.where(st.kind("grades"), "subject_id", r.param("subjectid")))));
		s.on("api/user/updateuserinfo", r -> {
			JSONObject u = update(st, r.rest.isEmpty() ? r.param("uid") : r.rest, r, "realname", "realname",
					"nickname", "nickname", "gender", "sex", "mobile", "mobile", "subject", "tech_subject",
					"subjectid", "subject_id", "grade", "grade", "gradeid", "grade_id");
			return u == null ? fail("用户不存在") : ok(obj("subject", u.optString("tech_subject"), "grade", u.optString("grade"),
					"gradesub", u.optString("grade") + u.optString("tech_subject"), "defaultSchoolName", u.optString("school_name")));
		});
		s.on("api/user/cutavatar", r -> {
			JSONObject u = st.user(r.rest);
			if (u == null || r.param("url", "").isEmpty()) {
				return fail("头像上传失败");
			}
			String name = "avatar-" + r.rest + "-" + st.newId() + ".png";
			s.putFile(name, Base64.getMimeDecoder().decode(r.param("url")));
			put(u, "avatar", s.baseUrl() + "files/" + name);
			return msg(ok(obj("avatar", u.optString("avatar"))), "头像修改成功");
		});
		s.on("api/user/userinfo", r -> {
			JSONObject u = MessageApi.profile(st, r.param("uid", ""));
			return u == null ? fail("用户不存在") : ok(u);
		});
		s.on("api/user/updatepass", r -> {
			JSONObject u = st.user(r.rest);
			if (u == null || !u.optString("password").equals(r.param("oldpassword"))) {
				return fail("原密码错误");
			}
			put(u, "password", r.param("userpassword", ""));
			return msg(ok(null), "密码修改成功");
		});
		s.on("api/user/bindmobile", r -> setMobile(st, r, "edit"));
		s.on("api/loginapp/activemobile", r -> setMobile(st, r, "activeuser"));
		s.on("api/appnew/userreport", r -> {
			if (r.param("content", "").isEmpty()) {
				return fail("请输入内容");
			}
			st.kind("reports").put(obj("id", st.newId(), "uid", r.param("uid", ""), "typeid", r.param("typeid", ""),
					"content", r.param("content"), "userinfo", r.param("userinfo", ""),
					"dateline", now()));
			return msg(ok(null), "感谢您的反馈");
		});
		s.on("api/credit/Credit", r -> credits(st, r));
		s.on("api/teacircle/subjects", r -> {
			JSONObject u = st.user(r.param("uid"));
			if (u == null) {
				return fail("用户不存在");
			}
			String chosen = "," + u.optString("circle_subjects") + ",";
			JSONArray selected = new JSONArray();
			for (JSONObject o : all(st.kind("subjects"))) {
				if (chosen.contains("," + o.optString("tech_id") + ",")) {
					selected.put(o);
				}
			}
			return ok(obj("all", techList(all(st.kind("subjects"))), "selected", techList(all(selected))));
		});
		s.on("api/teacircle/selectSubjects", r -> {
			JSONObject u = st.user(r.param("uid"));
			if (u == null || r.param("tech_ids", "").trim().isEmpty()) {
				return fail(u == null ? "用户不存在" : "请至少选择一个学科");
			}
			put(u, "circle_subjects", r.param("tech_ids").replace(" ", ""));
			return msg(ok(null), "保存成功");
		});
		// Made-up path of the app's update check (superproject.net.JsonRequester).
		s.on("api/appnew/checkversion", r -> {
			boolean newer = compare(LATEST, r.param("version", "0")) > 0;
			return ok(obj("hasupdate", newer ? "1" : "3", "version", LATEST,
					"firewareurl", s.baseUrl() + "files/SuperApp-" + LATEST + ".apk",
					"firewarelog", "新版本 " + LATEST, "forceupdate", 0));
		});
	}

	private static JSONObject sendCode(Store st, Request r) {
		String mobile = r.param("mobile", "");
		String type = r.param("type", "");
		JSONObject owner = Store.first(st.users, "mobile", mobile);
		if (!mobile.matches("1\\d{10}")) {
			return fail("请输入正确的手机号");
		}
		if (owner != null && ("reg".equals(type) || !owner.optString("uid").equals(r.param("uid", owner.optString("uid"))))) {
			return fail("该手机号已注册");
		}
		JSONArray codes = st.kind("codes");
		for (int i = codes.length() - 1; i >= 0; i--) {
			if (mobile.equals(codes.optJSONObject(i).optString("mobile")) && type.equals(codes.optJSONObject(i).optString("type"))) {
				codes.remove(i);
			}
		}
		codes.put(obj("mobile", mobile, "type", type, "code", String.format("%06d", RANDOM.nextInt(1000000))));
		return msg(ok(null), "2".equals(r.param("sendway")) ? "语音验证码已发送，请注意接听电话" : "验证码已发送");
	}

	/** True when code is the last one issued to mobile for type. */
	private static boolean codeOk(Store st, Request r, String type) {
		String mobile = r.param("mobile", r.param("username", ""));
		for (JSONObject c : Store.where(st.kind("codes"), "mobile", mobile)) {
			if (c.optString("type").equals(type) && c.optString("code").equals(r.param("code"))) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject setMobile(Store st, Request r, String type) {
		JSONObject u = st.user(r.param("uid"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (!codeOk(st, r, type)) {
			return fail("验证码错误");
		}
		put(u, "mobile", r.param("mobile"));
		put(u, "active", "1");
		return msg(ok(null), "手机号验证成功");
	}

	private static void setSchool(Store st, JSONObject u, Request r) {
		String name = r.param("schoolname");
		JSONObject school = Store.first(st.kind("schools"), "id", r.param("schoolid"));
		if (school == null) {
			school = Store.first(st.kind("schools"), "name", name);
		}
		put(u, "school_id", school == null ? r.param("schoolid", "") : school.optString("id"));
		put(u, "school_name", name);
	}

	// api/credit/Credit?uid=&num=&page=: the newest num log rows (the app asks for all pages so far) and the totals.
	private static JSONObject credits(Store st, Request r) {
		JSONObject u = st.user(r.param("uid"));
		if (u == null) {
			return fail("用户不存在");
		}
		List<JSONObject> logs = Store.where(st.kind("creditlogs"), "uid", u.optString("uid"));
		logs.sort((a, b) -> Long.compare(b.optLong("dateline"), a.optLong("dateline")));
		int credits = 0;
		int total = 0;
		for (JSONObject o : logs) {
			int v = Integer.parseInt(o.optString("wave_credits"));
			credits += v;
			total += Math.max(v, 0);
		}
		int num = Integer.parseInt(r.param("num", "20"));
		return ok(obj("creditlogs", new JSONArray(logs.subList(0, Math.min(num, logs.size()))),
				"member", obj("uid", u.optString("uid"), "realname", u.optString("realname"),
						"credits", String.valueOf(credits), "totalcredits", String.valueOf(total))));
	}

	/** Copies the named parameters (param, field pairs) that are present into the user's record. */
	private static JSONObject update(Store st, String uid, Request r, String... pairs) {
		JSONObject u = st.user(uid);
		for (int i = 0; u != null && i < pairs.length; i += 2) {
			if (r.param(pairs[i]) != null) {
				put(u, pairs[i + 1], r.param(pairs[i]));
			}
		}
		return u;
	}

	private static JSONArray techList(List<JSONObject> list) {
		JSONArray out = new JSONArray();
		for (JSONObject o : list) {
			out.put(obj("tech_id", o.optString("tech_id"), "tech_name", o.optString("tech_name")));
		}
		return out;
	}

	private static List<JSONObject> all(JSONArray a) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			out.add(a.optJSONObject(i));
		}
		return out;
	}

	/** Compares dotted version numbers. */
	static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = number(x, i) - number(y, i);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int number(String[] parts, int i) {
		String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	private static String put(JSONObject o, String key, Object value) {
		try {
			o.put(key, value);
		} catch (org.json.JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return String.valueOf(value);
	}

	private static JSONObject msg(JSONObject reply, String message) {
		put(reply, "message", message);
		return reply;
	}
}
