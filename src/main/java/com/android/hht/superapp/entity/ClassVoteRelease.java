/*
 * Holds ten String values for one class vote: user id, title, class id, begin and end times,
 * maximum selections, group-push flag, type, vote item list and voters_type. It can be filled in
 * one call through the ten-argument constructor, or field by field through setters that store
 * values unchanged with no checks. No value is parsed here, so a time or count arrives exactly as
 * the caller passed it. toString prints all ten fields.
 */
package com.android.hht.superapp.entity;

import java.io.Serializable;

public class ClassVoteRelease implements Serializable{
	/**
	 * A fixed identifier keeps serialized copies readable after compatible changes, such as adding
	 * a field.
	 */
	private static final long serialVersionUID = 9078599122568305537L;

	
	private String uid;//用户ID
	
	private String v_title;//投票标题
	private String class_id;//班级ID
	private String begin_time;//开始时间
	private String end_time;//结束时间
	private String v_maxselect;//最多可选择项数
	/**
	 * A String here but a boolean in ClassVoteEntity, so moving the flag between the two classes
	 * needs a conversion.
	 */
	private String vote_push_to_group;//是否推送到班级群组
	private String type;//功能类型
	private String group_voteanswer;//投票项列表
	private String voters_type;//投票权限
	public ClassVoteRelease() {
		super();
	}

	

	/**
	 * All ten parameters are Strings, so arguments passed in the wrong order still compile. The
	 * order is uid, title, class id, begin, end, max select, push flag, type, items, voters_type.
	 */
	public ClassVoteRelease(String uid, String v_title, String class_id,
			String begin_time, String end_time, String v_maxselect,
			String vote_push_to_group, String type, String group_voteanswer,String voters_type) {
		super();
		this.uid = uid;
		this.v_title = v_title;
		this.class_id = class_id;
		this.begin_time = begin_time;
		this.end_time = end_time;
		this.v_maxselect = v_maxselect;
		this.vote_push_to_group = vote_push_to_group;
		this.type = type;
		this.group_voteanswer = group_voteanswer;
		this.voters_type = voters_type;
	}



	public String getBegin_time() {
		return begin_time;
	}



	public String getClass_id() {
		return class_id;
	}



	public String getEnd_time() {
		return end_time;
	}



	public String getGroup_voteanswer() {
		return group_voteanswer;
	}



	public String getType() {
		return type;
	}



	public String getUid() {
		return uid;
	}



	public String getV_maxselect() {
		return v_maxselect;
	}



	public String getV_title() {
		return v_title;
	}



	public String getVote_push_to_group() {
		return vote_push_to_group;
	}
	public String getVoters_type() {
		return voters_type;
	}



	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}



	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}



	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}



	public void setGroup_voteanswer(String group_voteanswer) {
		this.group_voteanswer = group_voteanswer;
	}



	public void setType(String type) {
		this.type = type;
	}



	public void setUid(String uid) {
		this.uid = uid;
	}



	public void setV_maxselect(String v_maxselect) {
		this.v_maxselect = v_maxselect;
	}



	public void setV_title(String v_title) {
		this.v_title = v_title;
	}



	public void setVote_push_to_group(String vote_push_to_group) {
		this.vote_push_to_group = vote_push_to_group;
	}
	public void setVoters_type(String voters_type) {
		this.voters_type = voters_type;
	}



	/**
	 * Includes every field, with null printed as "null" for any value never set.
	 */
	@Override
	public String toString() {
		return "ClassVoteRelease [uid=" + uid + ", v_title=" + v_title
				+ ", class_id=" + class_id + ", begin_time=" + begin_time
				+ ", end_time=" + end_time + ", v_maxselect=" + v_maxselect
				+ ", vote_push_to_group=" + vote_push_to_group + ", type="
				+ type + ", group_voteanswer=" + group_voteanswer
				+ ", voters_type=" + voters_type + "]";
	}
	
	
}
