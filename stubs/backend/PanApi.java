package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The backend stand-in's routes for the cloud disk (api/pan/*) and the cloud store's upload sign
 * (api/bucket/sign). Folders ("panFolders": Folder_ID, Folder_FID, Folder_Name, uid) and files
 * ("panFiles": F_ID, Folder_id, uid, F_Filename, F_Ext, F_Filesize, F_Filedate, F_Url) are kept
 * in the store; the root folder has id "0". A file's bytes are wherever its F_Url points.
 */
final class PanApi {

	private PanApi() {
	}

	static void register(BackendServer s) {
		Store st = s.store;
		// api/pan/files?uid=&fid=: the folders and files directly in folder fid.
		s.on("api/pan/files", r -> listing(st, r.param("uid"), children(st.kind("panFolders"), r.param("uid"), r.param("fid", "0")),
				children(st.kind("panFiles"), r.param("uid"), r.param("fid", "0"))));
		// api/pan/folderchilds?uid=&pid=: every folder and file below folder pid.
		s.on("api/pan/folderchilds", r -> {
			List<JSONObject> folders = new ArrayList<JSONObject>();
			List<JSONObject> files = new ArrayList<JSONObject>();
			subtree(st, r.param("uid"), r.param("pid", "0"), folders, files);
			return listing(st, r.param("uid"), folders, files);
		});
		// api/pan/filesitem?uid=&key=: folders and files whose name holds key, case ignored.
		s.on("api/pan/filesitem", r -> {
			String key = r.param("key", "").toLowerCase();
			return listing(st, r.param("uid"), named(st.kind("panFolders"), r.param("uid"), "Folder_Name", key),
					named(st.kind("panFiles"), r.param("uid"), "F_Filename", key));
		});
		// POST api/pan/create uid, fid (parent), foldername.
		s.on("api/pan/create", r -> {
			String uid = r.param("uid", ""), parent = r.param("fid", "0"), name = r.param("foldername", "").trim();
			if (name.isEmpty() || !folderOf(st, uid, parent)) {
				return fail("文件夹不存在");
			}
			if (taken(st.kind("panFolders"), uid, parent, "Folder_Name", name, null)) {
				return fail("文件夹已存在");
			}
			JSONObject f = obj("Folder_ID", st.newId(), "Folder_FID", parent, "Folder_Name", name, "uid", uid);
			st.kind("panFolders").put(f);
			return ok(f);
		});
		// POST api/pan/fileup uid, id, fid and newname (rename) or tofid and name (move).
		s.on("api/pan/fileup", r -> {
			String uid = r.param("uid", "");
			JSONObject f = Store.first(st.kind("panFiles"), "F_ID", r.param("id"));
			if (f == null || !uid.equals(f.optString("uid"))) {
				return fail("文件不存在");
			}
			String to = r.param("tofid");
			if (to != null) {
				if (!folderOf(st, uid, to) || taken(st.kind("panFiles"), uid, to, "F_Filename", f.optString("F_Filename"), f)) {
					return fail("移动失败");
				}
				f.put("Folder_id", to);
				return ok(f);
			}
			String name = r.param("newname", "").trim();
			if (name.isEmpty() || taken(st.kind("panFiles"), uid, f.optString("Folder_id"), "F_Filename", name, f)) {
				return fail("文件名已存在");
			}
			f.put("F_Filename", name).put("F_Ext", ext(name));
			return ok(f);
		});
		// POST api/pan/foldername uid, fid (the folder), name.
		s.on("api/pan/foldername", r -> {
			JSONObject f = folder(st, r.param("uid", ""), r.param("fid"));
			String name = r.param("name", "").trim();
			if (f == null || name.isEmpty() || taken(st.kind("panFolders"), f.optString("uid"), f.optString("Folder_FID"), "Folder_Name", name, f)) {
				return fail("重命名失败");
			}
			f.put("Folder_Name", name);
			return ok(f);
		});
		// POST api/pan/folderup uid, fid (the folder), tofid: not into itself or a folder below it.
		s.on("api/pan/folderup", r -> {
			String uid = r.param("uid", ""), to = r.param("tofid", "");
			JSONObject f = folder(st, uid, r.param("fid"));
			if (f == null || !folderOf(st, uid, to) || below(st, to, f.optString("Folder_ID"))
					|| taken(st.kind("panFolders"), uid, to, "Folder_Name", f.optString("Folder_Name"), f)) {
				return fail("移动失败");
			}
			f.put("Folder_FID", to);
			return ok(f);
		});
		// DELETE api/pan/delwpanfile?fid= (the file's id).
		s.on("api/pan/delwpanfile", r -> remove(st.kind("panFiles"), "F_ID", r.param("fid")) ? ok(null) : fail("文件不存在"));
		// DELETE api/pan/delwpan?id=: the folder with everything below it.
		s.on("api/pan/delwpan", r -> {
			JSONObject f = Store.first(st.kind("panFolders"), "Folder_ID", r.param("id"));
			if (f == null) {
				return fail("文件夹不存在");
			}
			List<JSONObject> folders = new ArrayList<JSONObject>();
			List<JSONObject> files = new ArrayList<JSONObject>();
			folders.add(f);
			subtree(st, f.optString("uid"), f.optString("Folder_ID"), folders, files);
			for (JSONObject o : folders) {
				remove(st.kind("panFolders"), "Folder_ID", o.optString("Folder_ID"));
			}
			for (JSONObject o : files) {
				remove(st.kind("panFiles"), "F_ID", o.optString("F_ID"));
			}
			return ok(null);
		});
		// api/pan/downfile?fid=: the file's download URL as data.
		s.on("api/pan/downfile", r -> {
			JSONObject f = Store.first(st.kind("panFiles"), "F_ID", r.param("fid"));
			return f == null ? fail("文件不存在") : ok(f.optString("F_Url"));
		});
		// api/bucket/sign?rootName=: the bucket named rootName and a sign for it.
		s.on("api/bucket/sign", r -> {
			String bucket = r.param("rootName", "");
			return bucket.isEmpty() ? fail("参数错误") : ok(obj("bucketName", bucket, "sign", UUID.randomUUID().toString().replace("-", "")));
		});
	}

	/** Adds a file to the user's folder; the bytes are served at url. */
	static JSONObject addFile(Store st, String uid, String folderId, String name, long size, String url) {
		JSONObject f = obj("F_ID", st.newId(), "Folder_id", folderId, "uid", uid, "F_Filename", name, "F_Ext", ext(name),
				"F_Filesize", String.valueOf(size), "F_Filedate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "F_Url", url);
		st.kind("panFiles").put(f);
		return f;
	}

	private static JSONObject listing(Store st, String uid, List<JSONObject> folders, List<JSONObject> files) {
		if (st.user(uid) == null) {
			return fail("用户不存在");
		}
		return ok(obj("folders", new JSONArray(folders), "files", new JSONArray(files)));
	}

	private static List<JSONObject> children(JSONArray a, String uid, String parent) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : Store.where(a, "uid", uid)) {
			if (parent.equals(o.has("F_ID") ? o.optString("Folder_id") : o.optString("Folder_FID"))) {
				out.add(o);
			}
		}
		return out;
	}

	private static void subtree(Store st, String uid, String id, List<JSONObject> folders, List<JSONObject> files) {
		files.addAll(children(st.kind("panFiles"), uid, id));
		for (JSONObject f : children(st.kind("panFolders"), uid, id)) {
			folders.add(f);
			subtree(st, uid, f.optString("Folder_ID"), folders, files);
		}
	}

	private static List<JSONObject> named(JSONArray a, String uid, String field, String key) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : Store.where(a, "uid", uid)) {
			if (o.optString(field).toLowerCase().contains(key)) {
				out.add(o);
			}
		}
		return out;
	}

	private static JSONObject folder(Store st, String uid, String id) {
		JSONObject f = Store.first(st.kind("panFolders"), "Folder_ID", id);
		return f != null && uid.equals(f.optString("uid")) ? f : null;
	}

	private static boolean folderOf(Store st, String uid, String id) {
		return "0".equals(id) || folder(st, uid, id) != null;
	}

	/** Whether folder id is folder top or lies below it. */
	private static boolean below(Store st, String id, String top) {
		for (JSONObject f; id != null && !"0".equals(id); id = f == null ? null : f.optString("Folder_FID")) {
			if (id.equals(top)) {
				return true;
			}
			f = Store.first(st.kind("panFolders"), "Folder_ID", id);
		}
		return false;
	}

	/** Whether another record than self in the folder has the name, case ignored. */
	private static boolean taken(JSONArray a, String uid, String parent, String field, String name, JSONObject self) {
		for (JSONObject o : children(a, uid, parent)) {
			if (o != self && o.optString(field).equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	private static boolean remove(JSONArray a, String key, String value) {
		for (int i = 0; i < a.length(); i++) {
			if (value != null && value.equals(a.optJSONObject(i).optString(key))) {
				a.remove(i);
				return true;
			}
		}
		return false;
	}

	private static String ext(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
	}
}
