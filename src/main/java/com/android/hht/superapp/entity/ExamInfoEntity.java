package com.android.hht.superapp.entity;

import java.io.Serializable;

public class ExamInfoEntity implements Serializable {
	
	/**
	 * hwe_id 成绩ID
	 * hwe_af 成绩内容 分隔为学生问题得分数组
	 * hwe_questionid 问题id
	 * hwe_hwid 课程id
	 * wkc_id 课程关系id
	 */
	private static final long serialVersionUID = 3933636083492050797L;
	public String hwe_id;
	/**
	 * Holds the whole score content as one string. Splitting it into per-question scores is left
	 * to the reader.
	 */
	public String hwe_af;
	public String hwe_questionid;
	public String hwe_hwid;
	public String wkc_id;

}
