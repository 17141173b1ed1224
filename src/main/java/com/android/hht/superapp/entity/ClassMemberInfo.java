/*
 * Holds one class member's id, real name, gender and avatar address as strings, all set through
 * setters. Only the default constructor exists, so every field starts null. It is Serializable
 * without a declared serialVersionUID, so the runtime derives one from the class structure.
 */
package com.android.hht.superapp.entity;

import java.io.Serializable;

/**
 * 描述 班级成员实体类
 */
public class ClassMemberInfo implements Serializable {

    /**
     * 成员的ID
     */
    private String uid;
    /**
     * 成员的姓名
     */
    private String realname;
    /**
     * 成员的性别
     */
    private String gender;
    /**
     * 成员的头像的地址
     */
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public String getRealname() {
        return realname;
    }

    public String getUid() {
        return uid;
    }

    public void setAvatar(String avatarUrl) {
        this.avatar = avatarUrl;
    }

    public void setGender(String sex) {
        this.gender = sex;
    }

    public void setRealname(String realName) {
        this.realname = realName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
