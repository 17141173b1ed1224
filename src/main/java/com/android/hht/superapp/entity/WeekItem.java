/*
 * One day of the week bar as strings for year, month, day and weekday, plus a position; there is
 * no parsing or validation.
 */
package com.android.hht.superapp.entity;

/**
 * A day of the attendance week bar.
 */
public class WeekItem {

	private String year;
	private String month;
	private String day;
	private String week;
	/**
	 * Can be set here but is not read back by this class.
	 */
	private String pos;

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}
}
