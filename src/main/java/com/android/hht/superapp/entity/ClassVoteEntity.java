/*
 * Holds the data for one class vote: its id, title, state, begin and end times, target class,
 * type, voter name and avatar, an add time, a voted flag, a list of voter details and a total.
 * Nearly every value, including times, counts and the total, is kept as a String, so any
 * arithmetic or date comparison needs parsing by the caller. The long constructor fills fifteen
 * fields in one call. vote_push_to_group, v_maxselect, uid and group_voteanswer can be filled only
 * through their setters.
 */
package com.android.hht.superapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassVoteEntity implements Serializable {
	/**
	 * A fixed identifier lets serialized copies stay readable after compatible changes to the
	 * class, such as adding a field.
	 */
	private static final long serialVersionUID = -7895610004663549951L;

	/**
	 * A boolean here but a String in ClassVoteRelease, so copying between the two classes needs an
	 * explicit conversion.
	 */
	private boolean vote_push_to_group;// 是否将投票结果推送到班级群组
	/**
	 * Kept as text, so a limit such as "3" must be parsed before it is compared with the number of
	 * chosen items.
	 */
	private String v_maxselect;// 最多可选择项数
	private String uid;//用户ID
	/**
	 * All vote items sit in one string rather than a list.
	 */
	private String group_voteanswer;// 投票项列表

	private String voteID;// 班级投票ID
	private String avatar;// 投票人头像path
	private String voterName;// 投票人名字
	private String addTime;// 投票添加时间

	private String classID;// 发起投票班级ID
	private String voteTitle;// 投票标题
	private String voteState;// 投票状态
	private String beginTime;// 投票开始时间
	private String endTime;// 投票结束时间
	private String className;// 目标班级名字
	private String voteType;// 投票类型
	private String voters_type;
	private boolean isVote;// 是否已参与投票
	/**
	 * Raw ArrayList with no element type fixed. Serializing the entity also serializes this list,
	 * which works only when every element is Serializable.
	 */
	private ArrayList classVoterDetails;// 投票人详情
	private String voteTotal;//投票总数

	public ClassVoteEntity() {
		super();
	}

	/**
	 * Sets every field except vote_push_to_group, v_maxselect, uid and group_voteanswer. These
	 * stay false or null until their setters run. voteTotal and voters_type come last, after the
	 * list, not beside the other strings.
	 */
	public ClassVoteEntity(String voteID, String avatar, String voterName,
			String addTime, String classID, String voteTitle,
			String voteState, String beginTime, String endTime,
			String className, String voteType, boolean isVote,
			ArrayList classVoterDetails,String voteTotal,String voters_type) {
		super();
		this.voteID = voteID;
		this.avatar = avatar;
		this.voterName = voterName;
		this.addTime = addTime;
		this.classID = classID;
		this.voteTitle = voteTitle;
		this.voteState = voteState;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.className = className;
		this.voteType = voteType;
		this.isVote = isVote;
		this.classVoterDetails = classVoterDetails;
		this.voteTotal=voteTotal;
		this.voters_type = voters_type;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public String getClassID() {
		return classID;
	}

	public String getClassName() {
		return className;
	}

	public ArrayList getClassVoterDetails() {
		return classVoterDetails;
	}

	public String getEndTime() {
		return endTime;
	}
	public String getGroup_voteanswer() {
		return group_voteanswer;
	}

	public String getUid() {
		return uid;
	}
	public String getV_maxselect() {
		return v_maxselect;
	}
	public String getVoteID() {
		return voteID;
	}

	public String getVoteState() {
		return voteState;
	}

	public String getVoteTitle() {
		return voteTitle;
	}

	public String getVoteTotal() {
		return voteTotal;
	}

	public String getVoteType() {
		return voteType;
	}
	/**
	 * Uses a get prefix on a boolean, while isVote below uses is.
	 */
	public boolean getVote_push_to_group() {
		return vote_push_to_group;
	}

	public String getVoterName() {
		return voterName;
	}

	public String getVoters_type() {
		return voters_type;
	}

	/**
	 * The accessor pair is isVote and setVote, so JavaBeans introspection sees a property named
	 * vote rather than isVote.
	 */
	public boolean isVote() {
		return isVote;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setClassVoterDetails(ArrayList classVoterDetails) {
		this.classVoterDetails = classVoterDetails;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setGroup_voteanswer(String group_voteanswer) {
		this.group_voteanswer = group_voteanswer;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setV_maxselect(String v_maxselect) {
		this.v_maxselect = v_maxselect;
	}

	public void setVote(boolean isVote) {
		this.isVote = isVote;
	}

	public void setVoteID(String voteID) {
		this.voteID = voteID;
	}

	public void setVoteState(String voteState) {
		this.voteState = voteState;
	}

	public void setVoteTitle(String voteTitle) {
		this.voteTitle = voteTitle;
	}

	public void setVoteTotal(String voteTotal) {
		this.voteTotal = voteTotal;
	}

	public void setVoteType(String voteType) {
		this.voteType = voteType;
	}
	public void setVote_push_to_group(boolean vote_push_to_group) {
		this.vote_push_to_group = vote_push_to_group;
	}
	public void setVoterName(String voterName) {
		this.voterName = voterName;
	}
	public void setVoters_type(String voters_type) {
		this.voters_type = voters_type;
	}

	/**
	 * Prints eleven fields: ids, title, state, times, class name, type, the voted flag and the
	 * list, whose elements print through their own toString. voterName, addTime, voteTotal,
	 * voters_type and the setter-only fields do not appear.
	 */
	@Override
	public String toString() {
		return "ClassVoteEntity [voteID=" + voteID + ", avatar=" + avatar
				+ ", classID=" + classID + ", voteTitle=" + voteTitle
				+ ", voteState=" + voteState + ", beginTime=" + beginTime
				+ ", endTime=" + endTime + ", className=" + className
				+ ", voteType=" + voteType + ", isVote=" + isVote
				+ ", classVoterDetails=" + classVoterDetails + "]";
	}
	
}
