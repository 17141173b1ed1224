/*
 * Holds one member's attendance record: the member id, the name, and the check-in and check-out
 * times with a status for each, all kept as strings. Each field is read and written through its
 * own getter and setter, with no checks or conversion.
 */
package com.android.hht.superapp.entity;

/**
 * 描述 打卡相关信息
 */
public class Attendancesinfo {

    /**
     * 打卡成员id
     */
    private String kquid;
    /**
     * 成员姓名
     */
    private String realname;
    /**
     * 上班签到时间
     */
    private String firsttime;
    /**
     * 上班签到时间状态
     */
    private String firststatus;
    /**
     * 下班签到时间
     */
    private String lasttime;

    /**
     * 下班签到时间状态
     */
    private String laststatus;

    /**
     * Leaves every field null, so callers fill it in through the setters.
     */
    public Attendancesinfo() {

    }

    /**
     * Fills only the name and the two times, so kquid, firststatus and laststatus stay null until
     * their setters run.
     */
    public Attendancesinfo(String realname, String firsttime, String lasttime) {
        this.realname = realname;
        this.firsttime = firsttime;
        this.lasttime = lasttime;
    }

    public String getFirststatus() {
        return firststatus;
    }

    public String getFirsttime() {
        return firsttime;
    }

    public String getKquid() {
        return kquid;
    }

    public String getLaststatus() {
        return laststatus;
    }

    public String getLasttime() {
        return lasttime;
    }

    public String getRealname() {
        return realname;
    }

    public void setFirststatus(String firststatus) {
        this.firststatus = firststatus;
    }

    public void setFirsttime(String firsttime) {
        this.firsttime = firsttime;
    }

    public void setKquid(String kquid) {
        this.kquid = kquid;
    }

    public void setLaststatus(String laststatus) {
        this.laststatus = laststatus;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

}
