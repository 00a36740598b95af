/*
 * Serializable, mostly read-only profile of the current user: phone and name fields, teaching
 * details, location, uploaded image urls with their review states, balance text, a completeness
 * flag and a last-active time.
 */
package com.mineren.bean;

import java.io.Serializable;

/**
 * userinfo.json 返回的用户信息
 * 审核状态 0：未提交 1：已提交 2：未通过 3：通过
 */
public class UserInfo implements Serializable {

    private String phone;
    private String firstName;
    private String lastName;
    private String realName;
    private String sex;
    private int years;
    private String degree;
    private String course;
    private String province;
    private String city;
    private String district;
    private String address;
    /**
     * Grade is a numeric id, unlike degree and course, which are text.
     */
    private int gradeId;
    private String avatarUrl;
    private String idCardImgUrl;
    private String certImgUrl;
    /**
     * Review states are strings, so the 0 to 3 codes in the class comment arrive as text such as
     * "3" and need string comparison or parsing.
     */
    private String avatarReviewState;
    private String idCardReviewState;
    private String certReviewState;
    /**
     * The balance is kept as display text rather than a number, so any arithmetic has to parse it
     * first.
     */
    private String curAmtStr;
    private boolean complete;
    private long lastActiveTime;

    public String getPhone() {
        return phone;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getRealName() {
        return realName;
    }

    public String getSex() {
        return sex;
    }

    public int getYears() {
        return years;
    }

    /**
     * The only setter in the class; every other field keeps the value it had when the object was
     * filled.
     */
    public void setYears(int years) {
        this.years = years;
    }

    public String getDegree() {
        return degree;
    }

    public String getCourse() {
        return course;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public int getGradeId() {
        return gradeId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getIdCardImgUrl() {
        return idCardImgUrl;
    }

    public String getCertImgUrl() {
        return certImgUrl;
    }

    public String getAvatarReviewState() {
        return avatarReviewState;
    }

    public String getIdCardReviewState() {
        return idCardReviewState;
    }

    public String getCertReviewState() {
        return certReviewState;
    }

    public String getCurAmtStr() {
        return curAmtStr;
    }

    /**
     * Named getComplete rather than isComplete, which matters to any JavaBeans-style mapping that
     * looks up boolean properties by name.
     */
    public boolean getComplete() {
        return complete;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }
}
