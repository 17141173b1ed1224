package com.android.hht.superapp.wxapi;

/**
 * One teacher row of the letter-sorted list: the letter heading it is filed under, the avatar
 * url, the name and the subject, grade and school shown under it.
 */
public class SortModel {
	private String sortLetters;
	private String avatar;
	private String name;
	private String subject;
	private String grade;
	private String school;

	public String getSortLetters() {
		return sortLetters;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getName() {
		return name;
	}

	public String getSubject() {
		return subject;
	}

	public String getGrade() {
		return grade;
	}

	public String getSchool() {
		return school;
	}
}
