package com.android.hht.superapp.entity;

/**
 * A leave request of a student.
 */
public class LeaveInfo {

	public String n_id;
	public String n_uid;
	public String n_receiver_uid;
	public String n_content;
	public String n_reply;
	public String n_date;
	public String n_stime;
	public String n_etime;
	public String n_state;
	public String n_status;
	public String n_updatetime;
	public String realname;
	public String head_portrait;
	public String countTime;
}
