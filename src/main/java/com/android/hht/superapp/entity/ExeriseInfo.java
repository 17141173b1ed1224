/*
 * Carries one record of proactive_ fields plus attended and status, every one a String. Plain
 * getter and setter pairs store and return the values unchanged with no checks, so null and any
 * text are accepted. Fields sit in three blocks: the main set at the top, six audit fields in the
 * middle, and six more at the end. Accessors may use fields declared below them because Java does
 * not tie methods to field order. No constructor is declared, so the default one leaves every
 * field null until a setter runs.
 */
package com.android.hht.superapp.entity;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so Java computes the stream
 * identifier from the class shape. Adding, removing or retyping a member changes that identifier,
 * and older serialized copies then fail to read. No equals or hashCode is overridden, so two
 * instances with identical fields are still distinct keys in a HashMap or HashSet.
 */
public class ExeriseInfo implements Serializable {
	private String proactive_id;
	private String proactive_uid;
	private String proactive_datetime;
	private String proactive_title;
	/**
	 * Held as text, so a value such as "50" must be parsed before any arithmetic. Nothing here
	 * checks its range.
	 */
	private String proactive_percent;
	private String proactive_desc;
	private String proactive_rule;
	private String proactive_winners;
	private String proactive_report;
	private String proactive_fortitle;
	private String proactive_forimg;
	private String proactive_forcontent;
	private String proactive_content;
	/**
	 * Like proactive_spending lower down, this is a string with no numeric checking. The two are
	 * separate fields, and nothing here derives one from the other.
	 */
	private String proactive_cost;
	/**
	 * Begin and end times are independent strings. Nothing here checks their format or requires
	 * the begin time to come before the end time.
	 */
	private String proactive_begtime;
	private String proactive_endtime;
	/**
	 * Kept apart from proactive_estimate_membercount. Both are stored, and neither is computed
	 * from the other.
	 */
	private String proactive_membercount;
	private String proactive_from;
	private String proactive_column;
	/**
	 * Three fixed slots rather than a list, so a fourth value would need a new field and its own
	 * accessor pair.
	 */
	private String proactive_targetcity1;
	private String proactive_targetcity2;
	private String proactive_targetcity3;
	private String proactive_role;
	private String proactive_uptime;

	/**
	 * Reads a field from the middle block below. Every audit getter and setter here refers to
	 * those six later declarations.
	 */
	public String getProactive_auditime() {
		return proactive_auditime;
	}
	public void setProactive_auditime(String proactive_auditime) {
		this.proactive_auditime = proactive_auditime;
	}
	public String getProactive_auditime2() {
		return proactive_auditime2;
	}
	public void setProactive_auditime2(String proactive_auditime2) {
		this.proactive_auditime2 = proactive_auditime2;
	}
	public String getProactive_auditmessage() {
		return proactive_auditmessage;
	}
	public void setProactive_auditmessage(String proactive_auditmessage) {
		this.proactive_auditmessage = proactive_auditmessage;
	}
	public String getProactive_auditstatus() {
		return proactive_auditstatus;
	}
	public void setProactive_auditstatus(String proactive_auditstatus) {
		this.proactive_auditstatus = proactive_auditstatus;
	}
	public String getProactive_audituid() {
		return proactive_audituid;
	}
	public void setProactive_audituid(String proactive_audituid) {
		this.proactive_audituid = proactive_audituid;
	}
	public String getProactive_audituid2() {
		return proactive_audituid2;
	}
	public void setProactive_audituid2(String proactive_audituid2) {
		this.proactive_audituid2 = proactive_audituid2;
	}

	/**
	 * Time and uid fields come in numbered pairs. Each has its own accessors, and nothing here
	 * ties a time to a uid or the first of a pair to the second.
	 */
	private String proactive_auditime;
	private String proactive_auditime2;
	private String proactive_auditmessage;
	private String proactive_auditstatus;
	private String proactive_audituid;
	private String proactive_audituid2;

	/**
	 * attended and status are the only fields without the proactive_ prefix, but their accessors
	 * follow the same pass-through pattern.
	 */
	public String getAttended() {
		return attended;
	}
	public void setAttended(String attended) {
		this.attended = attended;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getProactive_id() {
		return proactive_id;
	}
	public void setProactive_id(String proactive_id) {
		this.proactive_id = proactive_id;
	}
	public String getProactive_uid() {
		return proactive_uid;
	}
	public void setProactive_uid(String proactive_uid) {
		this.proactive_uid = proactive_uid;
	}
	public String getProactive_datetime() {
		return proactive_datetime;
	}
	public void setProactive_datetime(String proactive_datetime) {
		this.proactive_datetime = proactive_datetime;
	}
	public String getProactive_title() {
		return proactive_title;
	}
	public void setProactive_title(String proactive_title) {
		this.proactive_title = proactive_title;
	}
	public String getProactive_percent() {
		return proactive_percent;
	}
	public void setProactive_percent(String proactive_percent) {
		this.proactive_percent = proactive_percent;
	}
	public String getProactive_desc() {
		return proactive_desc;
	}
	public void setProactive_desc(String proactive_desc) {
		this.proactive_desc = proactive_desc;
	}
	public String getProactive_rule() {
		return proactive_rule;
	}
	public void setProactive_rule(String proactive_rule) {
		this.proactive_rule = proactive_rule;
	}
	public String getProactive_winners() {
		return proactive_winners;
	}
	public void setProactive_winners(String proactive_winners) {
		this.proactive_winners = proactive_winners;
	}
	public String getProactive_report() {
		return proactive_report;
	}
	public void setProactive_report(String proactive_report) {
		this.proactive_report = proactive_report;
	}
	public String getProactive_fortitle() {
		return proactive_fortitle;
	}
	public void setProactive_fortitle(String proactive_fortitle) {
		this.proactive_fortitle = proactive_fortitle;
	}
	public String getProactive_forimg() {
		return proactive_forimg;
	}
	public void setProactive_forimg(String proactive_forimg) {
		this.proactive_forimg = proactive_forimg;
	}
	public String getProactive_forcontent() {
		return proactive_forcontent;
	}
	public void setProactive_forcontent(String proactive_forcontent) {
		this.proactive_forcontent = proactive_forcontent;
	}
	public String getProactive_content() {
		return proactive_content;
	}
	public void setProactive_content(String proactive_content) {
		this.proactive_content = proactive_content;
	}
	public String getProactive_cost() {
		return proactive_cost;
	}
	public void setProactive_cost(String proactive_cost) {
		this.proactive_cost = proactive_cost;
	}
	public String getProactive_begtime() {
		return proactive_begtime;
	}
	public void setProactive_begtime(String proactive_begtime) {
		this.proactive_begtime = proactive_begtime;
	}
	public String getProactive_endtime() {
		return proactive_endtime;
	}
	public void setProactive_endtime(String proactive_endtime) {
		this.proactive_endtime = proactive_endtime;
	}
	public String getProactive_membercount() {
		return proactive_membercount;
	}
	public void setProactive_membercount(String proactive_membercount) {
		this.proactive_membercount = proactive_membercount;
	}
	public String getProactive_from() {
		return proactive_from;
	}
	public void setProactive_from(String proactive_from) {
		this.proactive_from = proactive_from;
	}
	public String getProactive_column() {
		return proactive_column;
	}
	public void setProactive_column(String proactive_column) {
		this.proactive_column = proactive_column;
	}
	public String getProactive_targetcity1() {
		return proactive_targetcity1;
	}
	public void setProactive_targetcity1(String proactive_targetcity1) {
		this.proactive_targetcity1 = proactive_targetcity1;
	}
	public String getProactive_targetcity2() {
		return proactive_targetcity2;
	}
	public void setProactive_targetcity2(String proactive_targetcity2) {
		this.proactive_targetcity2 = proactive_targetcity2;
	}
	public String getProactive_targetcity3() {
		return proactive_targetcity3;
	}
	public void setProactive_targetcity3(String proactive_targetcity3) {
		this.proactive_targetcity3 = proactive_targetcity3;
	}
	public String getProactive_role() {
		return proactive_role;
	}
	public void setProactive_role(String proactive_role) {
		this.proactive_role = proactive_role;
	}
	public String getProactive_uptime() {
		return proactive_uptime;
	}
	public void setProactive_uptime(String proactive_uptime) {
		this.proactive_uptime = proactive_uptime;
	}
	public String getProactive_region_id() {
		return proactive_region_id;
	}
	public void setProactive_region_id(String proactive_region_id) {
		this.proactive_region_id = proactive_region_id;
	}
	public String getProactive_filiale_id() {
		return proactive_filiale_id;
	}
	public void setProactive_filiale_id(String proactive_filiale_id) {
		this.proactive_filiale_id = proactive_filiale_id;
	}
	public String getProactive_estimate_membercount() {
		return proactive_estimate_membercount;
	}
	public void setProactive_estimate_membercount(
			String proactive_estimate_membercount) {
		this.proactive_estimate_membercount = proactive_estimate_membercount;
	}
	public String getProactive_spending() {
		return proactive_spending;
	}
	public void setProactive_spending(String proactive_spending) {
		this.proactive_spending = proactive_spending;
	}

	private String proactive_region_id;       //城市id
	private String proactive_filiale_id;      //运营商id
	private String proactive_estimate_membercount;    //预计参与人数
	private String proactive_spending;        //花费
	/**
	 * A String rather than a boolean, so any yes or no test depends on the exact text the caller
	 * stored.
	 */
	private String attended;       			 //是否参加
	private String status;        			 //查询标示

	
}
