/*
 * Carries one class activity post: who posted it and in which class, its text and time, its
 * attached images as paths, URLs and bitmaps, its praise count, the names of those who praised it,
 * and whether the current user praised it. The two constructors fill different sets of fields, so
 * any field a constructor does not take stays null. The image lists are raw Lists that the add
 * methods create on first use. The praised flag is stored as the string "1" or "0" behind boolean
 * accessors. The bitmap fields are transient, so Java serialization skips them.
 */
package com.android.hht.superapp.entity;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述 班级动态实体类
 */
public class ClassDynamicInfo implements Serializable {
    /**
     * A fixed serialization id, so instances written earlier stay readable while the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = -3153982928073901292L;
    /**
     * 班级动态的ID，主键
     */
    private String dynamicID;
    /**
     * 动态所属的成员的ID
     */
    private String personID;
    /**
     * 动态所属的班级的ID
     */
    private String classID;
    /**
     * 班级名称
     */
    private String className;
    /**
     * 动态发布成员的名
     */
    private String personName;
    /**
     * 动态的内容
     */
    private String dynamicContent;
    /**
     * 动态发布的时间
     */
    private String time;
    /**
     * 附带的图片的路径的集合
     */
    private List imagePaths;
    /**
     * 附带的图片的地址的集合
     */
    private List imageUrls;
    /**
     * 附带的图片的集合
     */
    private transient List images;
    /**
     * 该动态的发布者的头像的路径
     */
    private String personIconPath;
    /**
     * 该动态的发布者的头像
     */
    private transient Bitmap personIcon;
    /**
     * 该动态的点赞人数
     */
    private String praiseNum;
    /**
     * 赞此动态的人的姓名
     */
    private String praiseMemberNames;

    /**
     * 当前登录人是否已经赞过此动态
     */
    private String isPraised;

    /**
     * Fills the ids, the class, the content, the time and the praise state. personName, the icon
     * and the image lists stay null, so the first add call creates each list.
     */
    public ClassDynamicInfo(String dynamicID, String personID, String classID, String className,
            String dynamicContent, String time, String praiseNum,
            String isPraised) {
        this.dynamicID = dynamicID;
        this.personID = personID;
        this.classID = classID;
        this.className = className;
        this.dynamicContent = dynamicContent;
        this.time = time;
        this.praiseNum = praiseNum;
        this.isPraised = isPraised;
    }

    /**
     * Fills the display data. The ids and isPraised stay null, so getIsPraised returns false until
     * setIsPraised runs. The given lists are stored as they are, so later add calls append to
     * those same list objects.
     */
    public ClassDynamicInfo(String personName, String dynamicContent,
            String time, String personIconPath, List imagePaths, List imageUrls, String praiseNum,
            String praiseMemberNames) {
        this.personName = personName;
        this.dynamicContent = dynamicContent;
        this.time = time;
        this.personIconPath = personIconPath;
        this.imagePaths = imagePaths;
        this.imageUrls=imageUrls;
        this.praiseMemberNames = praiseMemberNames;
        this.praiseNum = praiseNum;
    }

    /**
     * Skips null or empty paths and creates the list on the first accepted path. Duplicates are
     * appended as they come; for example, adding "a", then "", then "a" gives [a, a].
     */
    @SuppressWarnings("unchecked")
    public void addImagePaths(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            if (imagePaths == null) {

                imagePaths = new ArrayList<String>();
            }
            imagePaths.add(imagePath);
        }
    }
    /**
     * Follows the same rule as addImagePaths, but for the URL list: empty input is ignored and the
     * list is created lazily.
     */
    @SuppressWarnings("unchecked")
    public void addImageUrls(String imageUri) {
        if (!TextUtils.isEmpty(imageUri)) {
            if (imageUrls == null) {

                imageUrls = new ArrayList<String>();
            }
            imageUrls.add(imageUri);
        }
    }

    /**
     * Ignores null bitmaps. The list it builds is transient, so it is empty of content (null)
     * again after Java deserialization.
     */
    @SuppressWarnings("unchecked")
    public void addImages(Bitmap images) {
        if (images != null) {
            if (this.images == null) {

                this.images = new ArrayList<Bitmap>();
            }
            this.images.add(images);
        }
    }

    public String getClassID() {
        return classID;
    }

    public String getClassName() {
        return className;
    }

    public String getDynamicContent() {
        return dynamicContent;
    }

    public String getDynamicID() {
        return dynamicID;
    }

    /**
     * Returns null when no path was ever added or passed in.
     */
    public List getImagePaths() {
        return imagePaths;
    }

    public List getImageUrls() {
        return imageUrls;
    }

    public List getImages() {
        return images;
    }

    /**
     * Returns true only when the stored string is exactly "1". A null, an empty string, "0" or any
     * other text gives false.
     */
    public boolean getIsPraised() {
        if (isPraised != null && !isPraised.isEmpty()
                && isPraised.equals("1")) {
            return true;
        }
        return false;
    }

    public String getPersonID() {
        return personID;
    }

    public Bitmap getPersonIcon() {
        return personIcon;
    }

    public String getPersonIconPath() {
        return personIconPath;
    }

    public String getPersonName() {
        return personName;
    }

    public String getPraiseMemberNames() {
        return praiseMemberNames;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public String getTime() {
        return time;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setDynamicContent(String dynamicContent) {
        this.dynamicContent = dynamicContent;
    }

    public void setDynamicID(String dynamicID) {
        this.dynamicID = dynamicID;
    }

    public void setImagePaths(List imagePaths) {
        this.imagePaths = imagePaths;
    }

    public void setImageUrls(List imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setImages(List images) {
        this.images = images;
    }

    /**
     * Stores the flag as "1" or "0" so that getIsPraised reads it back; for example, passing true
     * stores "1", which then reads as true.
     */
    public void setIsPraised(boolean isPraised) {
        if (isPraised) {
            this.isPraised = "1";
        } else {
            this.isPraised = "0";
        }
    }

    public void setPersonID(String personID) {
        this.personID = personID;
    }

    /**
     * The icon bitmap is transient, so it does not survive Java serialization and is null in a
     * deserialized copy until it is set again.
     */
    public void setPersonIcon(Bitmap personIcon) {
        this.personIcon = personIcon;
    }

    public void setPersonIconPath(String personIconPath) {
        this.personIconPath = personIconPath;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public void setPraiseMemberNames(String praiseMemberNames) {
        this.praiseMemberNames = praiseMemberNames;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Includes the image paths and bitmaps, but not the ids, the class fields, the URLs or the
     * praised flag.
     */
    @Override
    public String toString() {
        return "ClassDynamicInfo [personName=" + personName
                + ", dynamicContent=" + dynamicContent + ", time=" + time
                + ", imagePaths=" + imagePaths + ", images=" + images
                + ", personIconPath=" + personIconPath + ", personIcon="
                + personIcon + ", praiseNum=" + praiseNum
                + ", praiseMemberNames=" + praiseMemberNames + "]";
    }
}
