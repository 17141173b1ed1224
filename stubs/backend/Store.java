// Stand-in for the app's backend server: the in-memory data (users, classes, students, parents).
package backend;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Records are plain JSONObjects as read from the starting data; handlers add and change them in
 * place. Only the dispatcher thread of the server touches them.
 */
public class Store {
	public final JSONArray users;
	public final JSONArray classes;
	public final JSONArray students;
	public final JSONArray parents;
	/** The starting data; other kinds of records are kept here by name (see kind). */
	private final JSONObject data;
	/** IM sign-in token per uid, issued at the first sign-in. */
	final Map<String, String> signatures = new HashMap<String, String>();
	/** uid of the last user who signed in, or null. */
	String lastUid;
	private long nextId = 100000;

	Store(File startingData) throws Exception {
		JSONObject d = startingData == null ? new JSONObject()
				: new JSONObject(new String(Files.readAllBytes(startingData.toPath()), StandardCharsets.UTF_8));
		users = array(d, "users");
		classes = array(d, "classes");
		students = array(d, "students");
		parents = array(d, "parents");
		data = d;
	}

	/** The records of one kind from the starting data, e.g. "notes"; an empty array kept from now on when absent. */
	public JSONArray kind(String name) {
		JSONArray a = data.optJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			try {
				data.put(name, a);
			} catch (org.json.JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}
		return a;
	}

	private static JSONArray array(JSONObject d, String key) {
		JSONArray a = d.optJSONArray(key);
		return a == null ? new JSONArray() : a;
	}

	/** A fresh numeric id; ids in the starting data stay below 100000. */
	public String newId() {
		return String.valueOf(nextId++);
	}

	public static List<JSONObject> where(JSONArray a, String key, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			if (o != null && value != null && value.equals(o.optString(key))) {
				out.add(o);
			}
		}
		return out;
	}

	public static JSONObject first(JSONArray a, String key, String value) {
		List<JSONObject> l = where(a, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	public JSONObject user(String uid) {
		return first(users, "uid", uid);
	}

	/** The user whose mobile or account name is name. */
	public JSONObject userByLogin(String name) {
		JSONObject u = first(users, "mobile", name);
		return u != null ? u : first(users, "username", name);
	}

	public JSONObject classById(String id) {
		return first(classes, "id", id);
	}

	/** "0" for the class's head teacher, "1" for another teacher of it, null otherwise. */
	public static String teacherRole(JSONObject c, String uid) {
		if (uid.equals(c.optString("teacher_uid"))) {
			return "0";
		}
		JSONArray t = c.optJSONArray("teachers");
		for (int i = 0; t != null && i < t.length(); i++) {
			if (uid.equals(t.optString(i))) {
				return "1";
			}
		}
		return null;
	}

	public List<JSONObject> classesOfTeacher(String uid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < classes.length(); i++) {
			JSONObject c = classes.optJSONObject(i);
			if (c != null && teacherRole(c, uid) != null) {
				out.add(c);
			}
		}
		return out;
	}

	/** Head teacher first, then the other teachers, each a user record. */
	public List<JSONObject> teachersOfClass(JSONObject c) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONObject head = user(c.optString("teacher_uid"));
		if (head != null) {
			out.add(head);
		}
		JSONArray t = c.optJSONArray("teachers");
		for (int i = 0; t != null && i < t.length(); i++) {
			JSONObject u = user(t.optString(i));
			if (u != null && !out.contains(u)) {
				out.add(u);
			}
		}
		return out;
	}

	public List<JSONObject> studentsOfClass(String classId) {
		return where(students, "class_id", classId);
	}

	public List<JSONObject> parentsOfStudent(String studentId) {
		return where(parents, "student_id", studentId);
	}

	/** The IM identifier middle part; the app builds identifiers as uid_imsign_usertype. */
	public static String imsign(JSONObject person, String id) {
		return person.optString("imsign", "im" + id);
	}

	/** A sign-in issues a fresh IM token: an IM client still holding the old one is forced offline. */
	String newSignature(String uid) {
		signatures.remove(uid);
		return signature(uid);
	}

	String signature(String uid) {
		String s = signatures.get(uid);
		if (s == null) {
			s = UUID.randomUUID().toString().replace("-", "");
			signatures.put(uid, s);
		}
		return s;
	}
}
