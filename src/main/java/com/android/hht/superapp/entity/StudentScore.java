/*
 * Read-only record of one exam: all six values go into the constructor and are only read
 * afterwards, since the class has no setters.
 */
package com.android.hht.superapp.entity;

/**
 * An exam of a class with its average score.
 */
public class StudentScore {

	private String scoreName;
	private String subjectName;
	private String className;
	private String examTime;
	private String studentNumber;
	/**
	 * Held as text exactly as passed in; nothing here parses or checks it, so a caller that needs
	 * a number must convert it and handle a bad value.
	 */
	private String averageScore;

	public StudentScore(String scoreName, String subjectName, String className, String examTime, String studentNumber, String averageScore) {
		this.scoreName = scoreName;
		this.subjectName = subjectName;
		this.className = className;
		this.examTime = examTime;
		this.studentNumber = studentNumber;
		this.averageScore = averageScore;
	}

	public String getScoreName() {
		return scoreName;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getClassName() {
		return className;
	}

	public String getExamTime() {
		return examTime;
	}

	public String getStudentNumber() {
		return studentNumber;
	}

	public String getAverageScore() {
		return averageScore;
	}
}
