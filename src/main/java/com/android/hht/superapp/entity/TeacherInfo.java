/*
 * Serializable holder for one teacher's profile: identity, avatar, subject, grade, school,
 * classes, user type and the two view flags follow and select. Instances are filled field by field
 * through setters, as teacherSingleInfoParse does from a JSON user record, and the screens read
 * them back through the getters. Being Serializable, a whole instance, including both String
 * arrays, can go through Java serialization.
 */
package com.android.hht.superapp.entity;

import java.io.Serializable;

/**
 * A teacher as shown in search, follow and profile screens.
 */
public class TeacherInfo implements Serializable {

	/**
	 * Pinned at 1 so serialized instances stay readable across builds as long as the field set
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String uid;
	private String teacherName;
	private String petName;
	private String avatarPath;
	private String sex;
	private String mobile;
	private String subjectID;
	private String subjectName;
	private String gradeID;
	private String gradeName;
	private String schoolName;
	/**
	 * Separate from schoolName: teacherSingleInfoParse fills only the single "school" string, so
	 * this array stays null for teachers built there.
	 */
	private String[] schoolNames;
	private String[] className;
	/**
	 * Filled from "ui_type", with its readable text in typeDesc from "ui_desc".
	 */
	private String type;
	private String typeDesc;
	/**
	 * teacherSingleInfoParse sets this true only when the JSON "follow" is exactly 1; 0, a missing
	 * key or any other number gives false.
	 */
	private boolean follow;
	/**
	 * Not set by the parser, so it starts false.
	 */
	private boolean select;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getPetName() {
		return petName;
	}

	public void setPetName(String petName) {
		this.petName = petName;
	}

	public String getAvatarPath() {
		return avatarPath;
	}

	public void setAvatarPath(String avatarPath) {
		this.avatarPath = avatarPath;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSubjectID() {
		return subjectID;
	}

	public void setSubjectID(String subjectID) {
		this.subjectID = subjectID;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public void setGradeID(String gradeID) {
		this.gradeID = gradeID;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String[] getSchoolNames() {
		return schoolNames;
	}

	public void setSchoolNames(String[] schoolNames) {
		this.schoolNames = schoolNames;
	}

	public String[] getClassName() {
		return className;
	}

	public void setClassName(String[] className) {
		this.className = className;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeDesc() {
		return typeDesc;
	}

	public void setTypeDesc(String typeDesc) {
		this.typeDesc = typeDesc;
	}

	public boolean isFollow() {
		return follow;
	}

	public void setFollow(boolean follow) {
		this.follow = follow;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
