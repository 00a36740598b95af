/*
 * Holds one teacher entry from the teacher list response: ids, name, avatar, subject and degree,
 * years, a count, location, a feature text and an online state. It has getters only, so nothing
 * here changes the values after they are filled.
 */
package com.mineren.bean;

import java.io.Serializable;

/**
 * teacher/list.json 返回的老师信息
 * onlineState 0：空闲 1：答疑中 其他：离线
 */
public class AskTeacher implements Serializable {

    private long userId;
    private String accid;
    private String firstName;
    private String avatar;
    private String course;
    private String degree;
    private int years;
    private int count;
    private String province;
    private String city;
    private String feature;
    /**
     * Kept as text, so checks against the state codes in the class comment must compare strings
     * such as "0", not ints.
     */
    private String onlineState;

    public long getUserId() {
        return userId;
    }

    public String getAccid() {
        return accid;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCourse() {
        return course;
    }

    public String getDegree() {
        return degree;
    }

    public int getYears() {
        return years;
    }

    public int getCount() {
        return count;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getFeature() {
        return feature;
    }

    public String getOnlineState() {
        return onlineState;
    }
}
