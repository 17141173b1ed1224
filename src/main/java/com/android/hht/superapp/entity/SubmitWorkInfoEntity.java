package com.android.hht.superapp.entity;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A student's submission of a homework: answer files, correction state, score and the teacher's
 * voice comments (teacherRecordId, teacherRecordPath and teacherRecordTime run in step).
 */
public class SubmitWorkInfoEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public String studentUid;
	public String strRealname;
	public String strAvatar;
	public String strSubmitTime;
	public String class_id;
	public String wkc_id;
	public String re_id;
	public String hwa_id;
	public String hwa_content;
	public boolean isSubmit;
	public boolean isSubmitAnswer;
	public boolean isCorrect;
	public boolean isRecommend;
	public boolean isExpired;
	public int score;
	public int manualScore;
	public ArrayList<String> hwf_id;
	public ArrayList<String> strFilePath;
	public ArrayList<Integer> recordTime;
	public ArrayList<String> teacherFilePath;
	public ArrayList<String> teacherRecordId;
	public ArrayList<String> teacherRecordPath;
	public ArrayList<Integer> teacherRecordTime;

	/**
	 * Adds the voice comment just uploaded: its path and length are the last ones recorded in
	 * work, its id comes from the "result" object of the upload answer.
	 */
	public void addTeachRecord(WorkInfoEntity work, JSONObject result) {
		if (teacherRecordId == null) {
			teacherRecordId = new ArrayList<String>();
			teacherRecordPath = new ArrayList<String>();
			teacherRecordTime = new ArrayList<Integer>();
		}
		JSONObject res = result == null ? null : result.optJSONObject("result");
		teacherRecordId.add(res == null ? "" : res.optString("hwf_id"));
		teacherRecordPath.add(work.strAttachmentFilePath.isEmpty() ? ""
				: work.strAttachmentFilePath.get(work.strAttachmentFilePath.size() - 1));
		teacherRecordTime.add(work.recordTime.isEmpty() ? 0
				: work.recordTime.get(work.recordTime.size() - 1));
	}

	public void deleteTeacherRecordAttachment(int index) {
		teacherRecordId.remove(index);
		teacherRecordPath.remove(index);
		teacherRecordTime.remove(index);
	}
}
