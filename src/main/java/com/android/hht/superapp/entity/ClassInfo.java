/*
 * Describes one class that a user belongs to, with its school and enrolment year, plus two flags:
 * selected, which defaults to false, and isAllowChanged, which defaults to true. It implements
 * Parcelable so it can be passed through Android Intents and Bundles. writeToParcel and
 * CREATOR.createFromParcel must use the same field order. Only the six strings and the selected
 * flag cross the parcel, so a rebuilt copy has isAllowChanged back at its default of true.
 */
package com.android.hht.superapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述 班级信息实体类
 */
public class ClassInfo implements Parcelable {
    /**
     * 班级ID
     */
    String classID;
    /**
     * 班级名称
     */
    String className;
    /**
     * 入学年份
     */
    String classYear;
    /**
     * 所属用户的ID
     */
    String userID;
    /**
     * 班级所属学校ID
     */
    String schoolID;
    /**
     * 班级所属学校的名称
     */
    String schoolName;
    /**
     * 是否被选中，默认未选
     */
    boolean selected = false;

    /**
     * 是否允许被切换班级
     */
    private boolean isAllowChanged = true;

    public ClassInfo() {

    }

    /**
     * Takes userID first, which differs from the field order, so callers must pass the user id,
     * class id, class name, year, school id and school name in that order.
     */
    public ClassInfo(String userID, String classID, String className,
            String classYear, String schoolID, String schoolName) {
        this.classID = classID;
        this.className = className;
        this.classYear = classYear;
        this.userID = userID;
        this.schoolID = schoolID;
        this.schoolName = schoolName;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getClassID() {
        return classID;
    }

    public String getClassName() {
        return className;
    }

    public String getClassYear() {
        return classYear;
    }

    public String getSchoolID() {
        return schoolID;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getUserID() {
        return userID;
    }

    public boolean isAllowChanged() {
        return isAllowChanged;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setClassYear(String classYear) {
        this.classYear = classYear;
    }

    public void setIsAllowChanged(boolean isAllowChanged) {
        this.isAllowChanged = isAllowChanged;
    }

    public void setSchoolID(String schoolID) {
        this.schoolID = schoolID;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    @Override
    public String toString() {
        return "ClassInfo [userID=" + userID + ", classID=" + classID
                + ", className=" + className + ", classYear=" + classYear
                + ", schoolID=" + schoolID + ", schoolName=" + schoolName + "]";
    }

    /**
     * Writes userID, classID, className, classYear, schoolID and schoolName, then selected as 1 or
     * 0. Changing this order requires the same change in createFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userID);
        dest.writeString(classID);
        dest.writeString(className);
        dest.writeString(classYear);
        dest.writeString(schoolID);
        dest.writeString(schoolName);
        dest.writeInt(selected ? 1 : 0);
    }

    /**
     * Android finds this public static CREATOR field by name when it rebuilds ClassInfo objects
     * from a parcel.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public ClassInfo createFromParcel(Parcel source) {
            // Starts from the no-argument constructor, so isAllowChanged keeps its default of
            // true.
            ClassInfo classInfo = new ClassInfo();
            classInfo.userID = source.readString();
            classInfo.classID = source.readString();
            classInfo.className = source.readString();
            classInfo.classYear = source.readString();
            classInfo.schoolID = source.readString();
            classInfo.schoolName = source.readString();
            // Any value other than 1 reads back as false; writeToParcel only ever writes 1 or 0.
            classInfo.selected = source.readInt() == 1 ? true : false;
            return classInfo;
        }

        @Override
        public ClassInfo[] newArray(int size) {
            return new ClassInfo[size];
        }
    };
}
