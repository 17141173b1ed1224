/*
 * Plain holder for one teachers'-circle message: ids, names, text, date and time as strings, and
 * head_pic and large_display as ints. Nothing is derived; each getter returns its field as stored.
 */
package com.android.hht.superapp.entity;

/**
 * A message of the teachers' circle.
 */
public class TeacherMessageEntity {

	private String resource_id;
	private String people_name;
	private String title_name;
	private String content_introduction;
	private String date;
	private String time;
	/**
	 * An int, unlike the text fields, so a new instance holds 0 here and in large_display.
	 */
	private int head_pic;
	private int large_display;

	public String getResource_id() {
		return resource_id;
	}

	public void setResource_id(String resource_id) {
		this.resource_id = resource_id;
	}

	public String getPeople_name() {
		return people_name;
	}

	public String getTitle_name() {
		return title_name;
	}

	public String getContent_introduction() {
		return content_introduction;
	}

	public void setContent_introduction(String content_introduction) {
		this.content_introduction = content_introduction;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getHead_pic() {
		return head_pic;
	}

	public int getLarge_display() {
		return large_display;
	}
}
