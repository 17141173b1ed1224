package com.android.hht.superapp.entity;

/**
 * A row of the check-in table: a name and two counts.
 */
public class CheckInPerson {

	private String name;
	private String time1;
	private String time2;

	public CheckInPerson() {
	}

	public CheckInPerson(String name, String time1, String time2) {
		this.name = name;
		this.time1 = time1;
		this.time2 = time2;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime1() {
		return time1;
	}

	public void setTime1(String time1) {
		this.time1 = time1;
	}

	public String getTime2() {
		return time2;
	}

	public void setTime2(String time2) {
		this.time2 = time2;
	}
}
