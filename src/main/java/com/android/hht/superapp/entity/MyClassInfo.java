package com.android.hht.superapp.entity;

/**
 * A class of the teacher.
 */
public class MyClassInfo {

	private String class_id;
	private String class_name;
	private String class_validkey;
	private String class_years;
	private String school_name;
	private String studentcnt;

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getClass_validkey() {
		return class_validkey;
	}

	public void setClass_validkey(String class_validkey) {
		this.class_validkey = class_validkey;
	}

	public String getClass_years() {
		return class_years;
	}

	public void setClass_years(String class_years) {
		this.class_years = class_years;
	}

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public String getStudentcnt() {
		return studentcnt;
	}

	public void setStudentcnt(String studentcnt) {
		this.studentcnt = studentcnt;
	}
}
