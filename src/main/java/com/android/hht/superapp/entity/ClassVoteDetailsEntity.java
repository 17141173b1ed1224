/*
 * Holds one answer option of a class vote: its id, the vote it belongs to, its text, how many
 * times it was chosen, the total number of choices and an update time, all as strings. It also has
 * a selected flag that defaults to false and a voters_type string. The eight-argument constructor
 * sets every field, while the no-argument constructor leaves the strings null. Counts are kept as
 * text, so nothing here checks that they are numeric or that pollCount stays within
 * allSelectionsCount.
 */
package com.android.hht.superapp.entity;

import java.io.Serializable;

/**
 * 描述 班级投票详情实体类
 */
public class ClassVoteDetailsEntity implements Serializable {


    /**
     * A fixed serialization id, so serialized answers stay readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 9010666907324860935L;
    /**
     * 答案的ID
     */
    private String answerID;
    /**
     * 投票的ID
     */
    private String voteID;
    /**
     * 答案的内容
     */
    private String answer;
    /**
     * 该答案对应被选择次数
     */
    private String pollCount;
    /**
     * 答案修改的时间
     */
    private String answerTime;
    /**
     * 这个选项是否被选中，默认是未选中
     */
    private boolean selected = false;
    /**
     * 该答案对应的总的选择次数
     */
    private String  allSelectionsCount;
    
    /**
     * The voter type string, stored and returned unchanged with no check on its value.
     */
    private String voters_type;

    public ClassVoteDetailsEntity() {

    }
    /**
     * selected is taken as an argument here, so an option can be created already chosen instead of
     * taking the default of false.
     */
    public ClassVoteDetailsEntity(String answerID, String voteID,
            String answer, String pollCount, String answerTime,boolean selected,String allSelectionsCount,String voters_type) {
        this.answerID = answerID;
        this.voteID = voteID;
        this.answer = answer;
        this.pollCount = pollCount;
        this.answerTime = answerTime;
        this.selected=selected;
        this.allSelectionsCount=allSelectionsCount;
        this.voters_type=voters_type;
    }

    public String getAllSelectionsCount() {
        return allSelectionsCount;
    }

    public String getAnswer() {
        return answer;
    }



    public String getAnswerID() {
        return answerID;
    }

    public String getAnswerTime() {
        return answerTime;
    }

    public String getPollCount() {
        return pollCount;
    }

    public String getVoteID() {
        return voteID;
    }
    
    public String getVoters_type() {
        return voters_type;
    }
    public boolean isSelected() {
        return selected;
    }

    public void setAllSelectionsCount(String allSelectionsCount) {
        this.allSelectionsCount = allSelectionsCount;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswerID(String answerID) {
        this.answerID = answerID;
    }

    public void setAnswerTime(String answerTime) {
        this.answerTime = answerTime;
    }

    public void setPollCount(String pollCount) {
        this.pollCount = pollCount;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setVoteID(String voteID) {
        this.voteID = voteID;
    }

    public void setVoters_type(String voters_type) {
        this.voters_type = voters_type;
    }

    /**
     * Reports every field except voters_type.
     */
    @Override
    public String toString() {
        return "ClassVoterEntity [answerID=" + answerID + ", voteID=" + voteID
                + ", answer=" + answer + ", pollCount=" + pollCount
                + ", answerTime=" + answerTime + ", selected=" + selected
                + ", allSelectionsCount=" + allSelectionsCount + "]";
    }

}
