package com.android.hht.superapp.net;

import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superapp.entity.TeacherInfo;
import com.android.hht.superapp.entity.TeacherRoundEntity;
import com.android.hht.superproject.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the "data" of the class circle and teachers' circle replies into entities. Posts and
 * teachers both come in data.resources and are appended to the caller's list.
 */
public class JsonParse {

	/**
	 * Appends one TeacherRoundEntity per post in data.resources.
	 */
	@SuppressWarnings("unchecked")
	public static void roudnDataParse(JSONObject data, List list) throws JSONException {
		JSONArray resources = data.getJSONArray("resources");
		for (int i = 0; i < resources.length(); i++) {
			list.add(roundSingleDataParse(resources.getJSONObject(i)));
		}
	}

	/**
	 * One post. Times are in seconds; a forward (r_pid above 0) carries the original post in
	 * "parent"; attachments come in "files" and fileList stays null when there are none.
	 */
	public static TeacherRoundEntity roundSingleDataParse(JSONObject json) throws JSONException {
		TeacherRoundEntity entity = new TeacherRoundEntity();
		entity.id = json.optString("r_id");
		entity.uid = json.optString("r_uid");
		entity.realname = json.optString("realname");
		// The class nick is shown where there is one, as in the comment lists.
		entity.name = json.optString("class_nick");
		if ("null".equals(entity.name) || "".equals(entity.name)) {
			entity.name = entity.realname;
		}
		entity.iconPath = json.optString("avatar");
		entity.userType = json.optString("ui_type");
		entity.typeDesc = json.optString("ui_desc");
		entity.subject = json.optString("subject");
		entity.grade = json.optString("grade");
		entity.school = json.optString("school");
		entity.classname = json.optString("class_name");
		entity.time = AppUtils.formatTime(json.optString("r_time") + "000");
		entity.content = json.optString("r_content");
		entity.forward = json.optString("r_forward", "0");
		entity.collection = json.optString("r_collect", "0");
		entity.comment = json.optString("r_comment", "0");
		entity.praise = json.optString("r_like", "0");
		entity.views = json.optString("r_views", "0");
		entity.isCollect = json.optInt("collect") == 1;
		entity.isPraise = json.optInt("like") == 1;
		entity.parentId = json.optString("r_pid");
		JSONObject parent = json.optJSONObject("parent");
		if (parent != null) {
			entity.parentEntity = roundSingleDataParse(parent);
		}
		JSONArray files = json.optJSONArray("files");
		if (files != null && files.length() > 0) {
			entity.fileList = new ArrayList<FileInfo>();
			for (int i = 0; i < files.length(); i++) {
				JSONObject file = files.getJSONObject(i);
				FileInfo info = new FileInfo();
				info.setId(file.optString("F_ID"));
				info.setName(file.optString("F_Filename"));
				info.setType(file.optString("F_Ext"));
				info.setSize(file.optString("F_Filesize"));
				info.setPath(file.optString("F_Url"));
				info.setThumPath(file.optString("F_Thumb"));
				entity.fileList.add(info);
			}
		}
		return entity;
	}

	/**
	 * Appends one TeacherInfo per teacher in data.resources; follow is true only for 1.
	 */
	@SuppressWarnings("unchecked")
	public static void teacherInfoParse(JSONObject data, List list) throws JSONException {
		JSONArray resources = data.getJSONArray("resources");
		for (int i = 0; i < resources.length(); i++) {
			list.add(teacherSingleInfoParse(resources.getJSONObject(i)));
		}
	}

	/** One teacher's user record. */
	public static TeacherInfo teacherSingleInfoParse(JSONObject json) {
		TeacherInfo info = new TeacherInfo();
		info.setUid(json.optString("ui_uid"));
		info.setAvatarPath(json.optString("avatar"));
		info.setTeacherName(json.optString("realname"));
		info.setSubjectName(json.optString("subject"));
		info.setGradeName(json.optString("grade"));
		info.setSchoolName(json.optString("school"));
		info.setType(json.optString("ui_type"));
		info.setTypeDesc(json.optString("ui_desc"));
		info.setFollow(json.optInt("follow") == 1);
		return info;
	}
}
