/*
 * Represents one class notice: its id and a separate delete id, the title, content and time, the
 * owning class, the posting member, and reply data. isReply is a string flag, and replyCount,
 * parent_num and studentCount are counts kept as strings that are never parsed here. The
 * thirteen-argument constructor fills every field, while the no-argument constructor leaves them
 * all null for the setters to fill. It is Serializable with a fixed version id.
 */
package com.android.hht.superapp.entity;

import java.io.Serializable;

/**
 * 描述 班级通知实体类
 *
 */
public class ClassNoticeInfo implements Serializable{


    /**
     * A fixed serialization id keeps stored notices readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -7917496738788664700L;

    /**
     * The notice id, kept separately from cn_Delete_ID, which the constructor receives as its own
     * value.
     */
    private String cnID;

    private String cn_Delete_ID;
    /**
     * 通知消息的标题
     */
    private String cnTitle;
    /**
     * 通知消息的内容
     */
    private String cnContent;
    /**
     * 通知消息发布的时间
     */
    private String cnTime;

    /**
     * 通知消息所属的班级名称(如三(1)班)
     */
    private String cnClassName;
    /**
     * 通知消息所属的班级的ID
     */
    private String cnClassID;
    /**
     * 通知消息发布成员的姓名
     */
    private String cnPersonName;
    /**
     * 通知消息发布成员的ID
     */
    private String cnPersonID;

    /**
     * 该通知是否需要回复,为取值“0”：无需要回复, 取值“1”：需要回复
     */
    private String isReply;

    /**
     * 该通知的回复数量 ，当且仅当“is_reply”为1时有效
     */
    private String replyCount;
    
    /**
     * Stored and returned exactly as given, with its own getter and setter; it is not included in
     * toString.
     */
    private String parent_num;
    /**
     * 该通知被家长已阅读的数量 ，当且仅当“is_reply”为1时有效
     */

    private String studentCount;


    public String getParent_num() {
        return parent_num;
    }

    public void setParent_num(String parent_num) {
        this.parent_num = parent_num;
    }

    public ClassNoticeInfo() {

    }

    /**
     * Argument order matters: cnClassID comes before cnClassName and cnPersonID before
     * cnPersonName, the reverse of the field declarations. Swapping them would store ids as names
     * without any error.
     */
    public ClassNoticeInfo(String cnID,String cn_Delete_ID, String cnTitle, String cnContent, String cnTime, String cnClassID,
                           String cnClassName, String cnPersonID, String cnPersonName, String isReply,
                           String replyCount,String parent_num, String studentCount
    ) {
        // Goes through setCnID while the other fields are assigned directly; both ways store the
        // value unchanged.
        setCnID(cnID);
        this.cn_Delete_ID=cn_Delete_ID;
        this.cnTitle = cnTitle;
        this.cnContent = cnContent;
        this.cnTime = cnTime;

        this.cnClassName = cnClassName;
        this.cnClassID = cnClassID;
        this.cnPersonName = cnPersonName;
        this.cnPersonID = cnPersonID;
        this.isReply = isReply;
        this.replyCount = replyCount;
        this.parent_num=parent_num;
        this.studentCount = studentCount;
    }

    public String getCnClassID() {
        return cnClassID;
    }

    public String getCnClassName() {
        return cnClassName;
    }

    public String getCnContent() {
        return cnContent;
    }

    public String getCnID() {
        return cnID;
    }

    public String getCnPersonID() {
        return cnPersonID;
    }

    public String getCnPersonName() {
        return cnPersonName;
    }

    public String getCnTime() {
        return cnTime;
    }

    public String getCnTitle() {
        return cnTitle;
    }

    public String getCn_Delete_ID() {
        return cn_Delete_ID;
    }

    /**
     * Returns the raw string. Nothing here converts it to a boolean, so a null or unexpected text
     * is passed through unchanged.
     */
    public String getIsReply() {
        return isReply;
    }

    /**
     * Returns the count as a string. A null or non-numeric value comes back unchanged, so callers
     * that parse it must handle that case.
     */
    public String getReplyCount() {
        return replyCount;
    }

    public String getStudentCount() {
        return studentCount;
    }

    public void setCnClassID(String cnClassID) {
        this.cnClassID = cnClassID;
    }

    public void setCnClassName(String cnClassName) {
        this.cnClassName = cnClassName;
    }

    public void setCnContent(String cnContent) {
        this.cnContent = cnContent;
    }

    public void setCnID(String cnID) {
        this.cnID = cnID;
    }

    public void setCnPersonID(String cnPersonID) {
        this.cnPersonID = cnPersonID;
    }

    public void setCnPersonName(String cnPersonName) {
        this.cnPersonName = cnPersonName;
    }

    public void setCnTime(String cnTime) {
        this.cnTime = cnTime;
    }

    public void setCnTitle(String cnTitle) {
        this.cnTitle = cnTitle;
    }

    public void setCn_Delete_ID(String cn_Delete_ID) {
        this.cn_Delete_ID = cn_Delete_ID;
    }

    public void setIsReply(String isReply) {
        this.isReply = isReply;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public void setStudentCount(String studentCount) {
        this.studentCount = studentCount;
    }

    /**
     * Leaves out cn_Delete_ID and parent_num.
     */
    @Override
    public String toString() {
        return "ClassNoticeInfo [cnID=" + cnID + ", cnTitle=" + cnTitle
                + ", cnContent=" + cnContent + ", cnTime=" + cnTime
                + ", cnClassName=" + cnClassName + ", cnClassID=" + cnClassID
                + ", cnPersonName=" + cnPersonName + ", cnPersonID="
                + cnPersonID + ", isReply=" + isReply + ", replyCount="
                + replyCount + ", studentCount=" + studentCount + "]";
    }

}
